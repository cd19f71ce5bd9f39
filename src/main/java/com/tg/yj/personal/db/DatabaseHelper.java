/*
 * Creates the "tg_db" SQLite database at version 1 with the five tables from ColumnInterface, and
 * re-runs the same creation statements when the database is upgraded.
 */
package com.tg.yj.personal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper implements
		ColumnInterface {

	public DatabaseHelper(Context c) {
		super(c, "tg_db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DialTab.CREATE_TABLE);
		db.execSQL(ConstactsTab.CREATE_TABLE);
		db.execSQL(MessageTab.CREATE_TABLE);
		db.execSQL(CloudFileTab.CREATE_TABLE);
		db.execSQL(UserInfoTab.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This does no harm to existing tables because each statement is "if not exists": only
		// missing tables get created, and existing columns stay unchanged.
		onCreate(db);
		if (oldVersion < 2) {
			upgradeToVersion2(db);
		}
	}

	private void upgradeToVersion2(SQLiteDatabase db) {

	}

}
