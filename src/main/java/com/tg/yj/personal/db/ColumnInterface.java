/*
 * Holds the table names, column names and CREATE TABLE statements for the app's SQLite database,
 * with one nested interface per table, so the code that creates tables and the code that reads and
 * writes rows use the same strings. Each table gets an autoincrement _id primary key from
 * BaseColumns._ID, which is separate from any COL_ID column the table also has. The message, cloud
 * file and user tables declare no account column of their own, so they use the top-level one.
 */
package com.tg.yj.personal.db;

import android.provider.BaseColumns;

public interface ColumnInterface {
	/**
	 * Inside MessageTab, CloudFileTab and UserInfoTab, and in any class implementing this
	 * interface, an unqualified COL_ACCOUNT resolves to this "ACCOUNT". DialTab and ConstactsTab
	 * hide it with their own lowercase "account".
	 */
	String COL_ACCOUNT="ACCOUNT";

	public interface DialTab {
		String TABLE_NAME = "dial";
		String COL_NAME = "name";
		String COL_PHONE = "phone";
		String COL_ACCOUNT = "account";
		String COL_STATUS = "status";
		String COL_TIME = "time";

		/**
		 * Every CREATE_TABLE string uses "if not exists", so running it against a database that
		 * already has the table does nothing. That is what lets the helper's upgrade path re-run
		 * all of them.
		 */
		String CREATE_TABLE = "create table if not exists " + TABLE_NAME
				+ "( " + BaseColumns._ID + " integer primary key autoincrement ,"
				+ COL_NAME + " text," + COL_PHONE + " text," + COL_TIME
				+ " text," + COL_ACCOUNT + " text," + COL_STATUS + " integer);";
	}
	
	public interface MessageTab {
		String TABLE_NAME = "MESSAGE_TABLE";
		String COL_ID="ID";
		String COL_TITLE = "TITLE";
		String COL_CONTENT = "CONTENT";
		String COL_TIME = "TIME";
		String COL_IS_READ = "IS_READ";

		String CREATE_TABLE = "create table if not exists " + TABLE_NAME
				+ "( " + BaseColumns._ID + " integer primary key autoincrement ,"
				+ COL_ID + " integer," + COL_TITLE + " text," + COL_CONTENT
				+ " text," + COL_ACCOUNT + " text," + COL_IS_READ + " integer," + COL_TIME
				+ " text);";
	}

	public interface ConstactsTab {
		String TABLE_NAME = "constacts";
		String COL_NAME = "name";
		String COL_PHONE = "phone";
		String COL_ACCOUNT = "account";

		String CREATE_TABLE = "create table if not exists " + TABLE_NAME
				+ "( " + BaseColumns._ID + " integer primary key autoincrement ,"
				+ COL_NAME + " text," + COL_ACCOUNT + " text," + COL_PHONE + " text);";
	}
	
	public interface CloudFileTab {
		String TABLE_NAME = "CLOUD_FILE";
		String COL_ID="col_id";
		String COL_FILE_NAME = "fileName";
		String COL_FILE_URL = "fileUrl";
		String COL_FILE_TYPE = "fileType";
		String COL_BEGIN_TIME="beginTime";
		String COL_END_TIME="endTime";
		String COL_FILE_SIZE="fileSize";
		String COL_PATH="path";
		String COL_DATE="date";
		String COL_TYPE="type";

		String CREATE_TABLE = "create table if not exists " + TABLE_NAME
				+ "( " + BaseColumns._ID + " integer primary key autoincrement ,"
				+ COL_ID + " integer," + COL_ACCOUNT + " text," + COL_FILE_NAME
				+ " text," + COL_FILE_URL + " text," + COL_FILE_TYPE+ " text,"
				+ COL_BEGIN_TIME+ " text,"+ COL_END_TIME+ " text,"
				+ COL_FILE_SIZE+ " text,"+ COL_PATH+ " text,"+ COL_DATE
				+ " text,"+ COL_TYPE+ " integer);";
	}
	
	public interface UserInfoTab {
		String TABLE_NAME = "USER_INFO";
		String COL_ID="COL_ID";
		String COL_ACC_NAME="COL_ACC_NAME";
		String COL_ACC_PWD="COL_ACC_PWD";
		String COL_ACC_NICKNAME="COL_ACC_NICKNAME";
		String COL_ACC_SEX="COL_ACC_SEX";
		String COL_ACC_AGE="COL_ACC_AGE";
		String COL_ACC_ICON="COL_ACC_ICON";

		/**
		 * COL_ID is a text column here, so code that reads it back as a number has to parse it.
		 */
		String CREATE_TABLE = "create table if not exists " + TABLE_NAME
				+ "( " + BaseColumns._ID + " integer primary key autoincrement ,"
				+ COL_ID + " text," + COL_ACCOUNT + " text," + COL_ACC_NAME
				+ " text," + COL_ACC_PWD + " text," + COL_ACC_NICKNAME+ " text,"
				+ COL_ACC_SEX+ " integer,"+ COL_ACC_AGE+ " integer,"
				+ COL_ACC_ICON+ " text);";
	}
}
