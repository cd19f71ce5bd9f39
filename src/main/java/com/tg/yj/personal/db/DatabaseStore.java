/*
 * Reads and writes the app's local records (cloud files, contacts, dial history, messages and user
 * profiles) through one DatabaseHelper, turning cursor rows into entity objects and entity fields
 * into ContentValues. Every instance method except hasUnReadMessage is synchronized on the single
 * instance, so calls that share the database field run one at a time. Each call opens the
 * database, does its work and closes it. addCloudFile and addUser first look up and delete
 * matching rows, which opens and closes the database, and then reopen it to insert. The contact
 * and dial lookups and deletes take the account from TgApplication's current user, not from a
 * parameter.
 */
package com.tg.yj.personal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.ContactsInfo;
import com.tg.yj.personal.entity.DialInfo;
import com.tg.yj.personal.entity.MessageEntity;
import com.tg.yj.personal.entity.UserInfo;
import com.tg.yj.personal.entity.album.CloudFileInfo;
import com.tg.yj.personal.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DatabaseStore implements ColumnInterface {

	/**
	 * Singleton stuff
	 */
	private static DatabaseStore sharedInstance = null;

	private DatabaseHelper mDbOpenHelper;
	/**
	 * Shared handle that most of the cloud file, message and user methods reassign on each call;
	 * because those methods are synchronized, only one call uses it at a time.
	 */
	SQLiteDatabase database;

	private DatabaseStore(Context c) {
		mDbOpenHelper = new DatabaseHelper(c);
	}

	/**
	 * Builds the single instance lazily on the first call. The Context passed then is the one
	 * handed to the helper, and contexts from later calls are ignored.
	 */
	public static DatabaseStore getInstance(Context c) {
		if (sharedInstance == null) {
			sharedInstance = new DatabaseStore(c);
		}

		return sharedInstance;
	}

	/**
	 * Replaces any stored file of the same name for this account. It lists the account's rows of
	 * the same fileType and, for each one whose name matches, deletes by account and name, which
	 * removes that name under any fileType. Example: with rows x.jpg and y.jpg of type "img",
	 * adding x.jpg deletes the old x.jpg and then inserts the new row. The database is reopened
	 * before the insert because getCloudFileList and deleteCloudFile each close it.
	 */
	public synchronized void addCloudFile(CloudFileInfo c) {
		List<CloudFileInfo> localCloudFileInfoList=getCloudFileList(c.account,c.fileType);
		for (CloudFileInfo localInfo : localCloudFileInfoList) {
			if (localInfo.fileName.equals(c.fileName)&&localInfo.account.equals(c.account)) {
				deleteCloudFile(c.account,localInfo.fileName+"");
			}
		}
		database = mDbOpenHelper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CloudFileTab.COL_ID, c.id);
		contentValues.put(COL_ACCOUNT, c.account);
		contentValues.put(CloudFileTab.COL_FILE_NAME, c.fileName);
		contentValues.put(CloudFileTab.COL_FILE_TYPE, c.fileType);
		contentValues.put(CloudFileTab.COL_FILE_URL, c.fileUrl);
		contentValues.put(CloudFileTab.COL_BEGIN_TIME, c.beginTime);
		contentValues.put(CloudFileTab.COL_END_TIME, c.endTime);
		contentValues.put(CloudFileTab.COL_FILE_SIZE, c.fileSize);
		contentValues.put(CloudFileTab.COL_DATE, c.date);
		contentValues.put(CloudFileTab.COL_PATH, c.sdPath);
		contentValues.put(CloudFileTab.COL_TYPE, c.type);
		database.insert(CloudFileTab.TABLE_NAME, null, contentValues);
		database.close();
	}
	/**
	 * Returns the account's row whose path equals path, copied into a new CloudFileInfo. If
	 * several rows match, the fields of the last one win; if none match, the object keeps its
	 * default field values. Exceptions during the query are logged and the partly filled object is
	 * still returned.
	 */
	public synchronized CloudFileInfo getCloudFile(String account,String path) {
		CloudFileInfo c=new CloudFileInfo();
		database = mDbOpenHelper.getReadableDatabase();
		try {
			Cursor cu = database.query(CloudFileTab.TABLE_NAME, null, COL_ACCOUNT
					+ " =? AND "+CloudFileTab.COL_PATH+" = ? ",
					new String[] { account,path}, null, null, null, null);
			while (cu.moveToNext()) {
				c.account = cu.getString(cu.getColumnIndex(COL_ACCOUNT));
				if(c.account.equals(account)){
					
					c.id = cu.getInt(cu.getColumnIndex(CloudFileTab.COL_ID));
					c.fileName = cu.getString(cu.getColumnIndex(CloudFileTab.COL_FILE_NAME));
					c.fileType = cu.getString(cu.getColumnIndex(CloudFileTab.COL_FILE_TYPE));
					c.fileUrl = cu.getString(cu.getColumnIndex(CloudFileTab.COL_FILE_URL));
					c.beginTime = cu.getString(cu.getColumnIndex(CloudFileTab.COL_BEGIN_TIME));
					c.endTime = cu.getString(cu.getColumnIndex(CloudFileTab.COL_END_TIME));
					// fileSize is declared as a text column, and getDouble has SQLite convert the
					// stored value to a number.
					c.fileSize = cu.getDouble(cu.getColumnIndex(CloudFileTab.COL_FILE_SIZE));
					c.date =cu.getString(cu.getColumnIndex(CloudFileTab.COL_DATE));
					c.sdPath =cu.getString(cu.getColumnIndex(CloudFileTab.COL_PATH));
					c.type =cu.getInt(cu.getColumnIndex(CloudFileTab.COL_TYPE));
				}
			} 
		} catch (Exception e) {
			LogUtil.e("Exception -- "+e.getMessage());
		}
		LogUtil.e("id -- "+c.toString());
		return c;
	}
	
	/**
	 * Lists the account's files of one fileType as CloudFileInfo objects in a raw List, with no
	 * ORDER BY. Any exception is swallowed, so the caller gets the rows read before it, or an
	 * empty list.
	 */
	public synchronized List getCloudFileList(String account,String fileType) {
		database = mDbOpenHelper.getReadableDatabase();
		List l = new ArrayList();
		try {
			Cursor c = database.query(CloudFileTab.TABLE_NAME, null, COL_ACCOUNT
					+ " =? AND "+CloudFileTab.COL_FILE_TYPE+" = ? ",
					new String[] { account,fileType}, null, null, null, null);
			while (c.moveToNext()) {
				CloudFileInfo cloudFile=new CloudFileInfo();
				cloudFile.account = c.getString(c.getColumnIndex(COL_ACCOUNT));
				if(cloudFile.account.equals(account)){
					
					cloudFile.id = c.getInt(c.getColumnIndex(CloudFileTab.COL_ID));
					cloudFile.fileName = c.getString(c.getColumnIndex(CloudFileTab.COL_FILE_NAME));
					cloudFile.fileType = c.getString(c.getColumnIndex(CloudFileTab.COL_FILE_TYPE));
					cloudFile.fileUrl = c.getString(c.getColumnIndex(CloudFileTab.COL_FILE_URL));
					cloudFile.beginTime = c.getString(c.getColumnIndex(CloudFileTab.COL_BEGIN_TIME));
					cloudFile.endTime = c.getString(c.getColumnIndex(CloudFileTab.COL_END_TIME));
					cloudFile.fileSize = c.getDouble(c.getColumnIndex(CloudFileTab.COL_FILE_SIZE));
					cloudFile.date =c.getString(c.getColumnIndex(CloudFileTab.COL_DATE));
					cloudFile.sdPath =c.getString(c.getColumnIndex(CloudFileTab.COL_PATH));
					cloudFile.type =c.getInt(c.getColumnIndex(CloudFileTab.COL_TYPE));
					l.add(cloudFile);
				}
			}
			if (c != null) {
				c.close();
				database.close();
			}
		} catch (Exception e) {
		}
		return l;
	}
	
	/**
	 * Deletes every row with this account and file name, whatever its fileType.
	 */
	public synchronized void deleteCloudFile(String account,String fileName) {
		database = mDbOpenHelper.getReadableDatabase();
		database.delete(CloudFileTab.TABLE_NAME, COL_ACCOUNT+" =? and "+CloudFileTab.COL_FILE_NAME+" =? ", new String[]{account,fileName});
		database.close();
	}

	/**
	 * Inserts one contact under the account carried by the ContactsInfo itself and returns the new
	 * row id, which insert sets to -1 on failure.
	 */
	public synchronized long addContacts(ContactsInfo c) {
		SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
		ContentValues vals = new ContentValues();
		vals.put(ConstactsTab.COL_NAME, c.getName());
		vals.put(ConstactsTab.COL_PHONE, c.getPhone());
		vals.put(ConstactsTab.COL_ACCOUNT, c.getAccount());
		long rowId = db.insert(ConstactsTab.TABLE_NAME, null, vals);
		db.close();

		return rowId;
	}

	/**
	 * Returns true when at least one contact with this phone exists under the signed-in user's
	 * account; account stays null when no user is signed in.
	 */
	public synchronized boolean isExist(String phone) {
		String account = null;
		if (TgApplication.getCurrentUser() != null) {
			account = TgApplication.getCurrentUser().getAccount();
		}
		boolean isExist = false;
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		Cursor c = db.query(ConstactsTab.TABLE_NAME, null, ConstactsTab.COL_PHONE
				+ " = ? and " + ConstactsTab.COL_ACCOUNT + "=?", new String[] { phone,
				account }, null, null, null);
		while (c.moveToNext()) {
			isExist = true;
		}
		if (c != null) {
			c.close();
			db.close();
		}
		return isExist;
	}

	/**
	 * Removes every contact row with this phone under the current account, so repeated inserts of
	 * the same number all go at once.
	 */
	public synchronized void deleteContacts(String phone) {
		String account = null;
		if (TgApplication.getCurrentUser() != null) {
			account = TgApplication.getCurrentUser().getAccount();
		}
		SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
		db.delete(ConstactsTab.TABLE_NAME, ConstactsTab.COL_PHONE + "=? and "
				+ ConstactsTab.COL_ACCOUNT + "=?", new String[] { phone, account });
		db.close();
	}

	/**
	 * Returns the name and phone of the last matching row for the current account, or null when
	 * nothing matches; the account field of the result is left unset.
	 */
	public synchronized ContactsInfo getContacts(String phone) {
		String account = null;
		if (TgApplication.getCurrentUser() != null) {
			account = TgApplication.getCurrentUser().getAccount();
		}
		ContactsInfo c = null;
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		Cursor cu = db.query(ConstactsTab.TABLE_NAME, null, ConstactsTab.COL_PHONE
				+ " = ? and " + ConstactsTab.COL_ACCOUNT + "=?", new String[] { phone,
				account }, null, null, null);
		while (cu.moveToNext()) {
			c = new ContactsInfo();
			c.setName(cu.getString(cu.getColumnIndex(ConstactsTab.COL_NAME)));
			c.setPhone(cu.getString(cu.getColumnIndex(ConstactsTab.COL_PHONE)));
		}
		if (cu != null) {
			cu.close();
			db.close();
		}
		return c;
	}

	/**
	 * Returns all contacts of the current account, newest insert first, because _id grows with
	 * each insert.
	 */
	public synchronized List getContactsList() {
		String account = null;
		if (TgApplication.getCurrentUser() != null) {
			account = TgApplication.getCurrentUser().getAccount();
		}
		List l = new ArrayList();
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		Cursor c = db.query(ConstactsTab.TABLE_NAME, null, ConstactsTab.COL_ACCOUNT
				+ "=?", new String[] { account }, null, null,
				BaseColumns._ID + " desc");
		while (c.moveToNext()) {
			ContactsInfo c1 = new ContactsInfo();
			c1.setName(c.getString(c.getColumnIndex(ConstactsTab.COL_NAME)));
			c1.setPhone(c.getString(c.getColumnIndex(ConstactsTab.COL_PHONE)));
			l.add(c1);
		}
		if (c != null) {
			c.close();
			db.close();
		}
		return l;
	}

	/**
	 * Prefix search: the phone "138" becomes the pattern "138%", which matches every stored number
	 * starting with 138, newest first. A % or _ inside phone acts as a LIKE wildcard.
	 */
	public synchronized List getContactsList(String phone) {
		String account = null;
		if (TgApplication.getCurrentUser() != null) {
			account = TgApplication.getCurrentUser().getAccount();
		}
		List l = new ArrayList();
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		Cursor c = db.query(ConstactsTab.TABLE_NAME, null, ConstactsTab.COL_PHONE
				+ " like ? and " + ConstactsTab.COL_ACCOUNT + "=?", new String[] {
				phone + "%", account }, null, null, BaseColumns._ID + " desc");
		while (c.moveToNext()) {
			ContactsInfo c1 = new ContactsInfo();
			c1.setName(c.getString(c.getColumnIndex(ConstactsTab.COL_NAME)));
			c1.setPhone(c.getString(c.getColumnIndex(ConstactsTab.COL_PHONE)));
			l.add(c1);
		}
		if (c != null) {
			c.close();
			db.close();
		}
		return l;
	}

	/**
	 * Stores one call record under the account held by the DialInfo and returns the new row id, or
	 * -1 when the insert fails.
	 */
	public synchronized long addDial(DialInfo d) {
		SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
		ContentValues vals = new ContentValues();
		vals.put(DialTab.COL_NAME, d.getName());
		vals.put(DialTab.COL_PHONE, d.getPhone());
		vals.put(DialTab.COL_STATUS, d.getStatus());
		vals.put(DialTab.COL_TIME, d.getTime());
		vals.put(DialTab.COL_ACCOUNT, d.getAccount());
		long rowId = db.insert(DialTab.TABLE_NAME, null, vals);
		db.close();
		return rowId;
	}
	
	/**
	 * Returns up to 100 call records for the current account whose phone starts with the given
	 * digits, ordered by time descending. Because time is a text column, this follows the strings'
	 * sort order.
	 */
	public synchronized List getDialList(String phone) {
		String account = null;
		if (TgApplication.getCurrentUser() != null) {
			account = TgApplication.getCurrentUser().getAccount();
		}

		List l = new ArrayList();
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		Cursor c = db.query(DialTab.TABLE_NAME, null, DialTab.COL_PHONE
				+ " like ? and " + DialTab.COL_ACCOUNT + "=?", new String[] {
				phone + "%", account }, null, null, DialTab.COL_TIME + " desc",
				"100");
		while (c.moveToNext()) {
			DialInfo d = new DialInfo();
			d.setName(c.getString(c.getColumnIndex(DialTab.COL_NAME)));
			d.setPhone(c.getString(c.getColumnIndex(DialTab.COL_PHONE)));
			d.setStatus(c.getInt(c.getColumnIndex(DialTab.COL_STATUS)));
			d.setTime(c.getString(c.getColumnIndex(DialTab.COL_TIME)));
			l.add(d);
		}
		if (c != null) {
			c.close();
			db.close();
		}
		return l;
	}
	
	/**
	 * Same query without the phone prefix: the current account's first 100 call records by
	 * descending time text.
	 */
	public synchronized List getDialList() {
		String account = null;
		if (TgApplication.getCurrentUser() != null) {
			account = TgApplication.getCurrentUser().getAccount();
		}
		
		List l = new ArrayList();
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		Cursor c = db.query(DialTab.TABLE_NAME, null, DialTab.COL_ACCOUNT
				+ "=?", new String[] { account }, null, null, DialTab.COL_TIME
				+ " desc", "100");
		while (c.moveToNext()) {
			DialInfo d = new DialInfo();
			d.setName(c.getString(c.getColumnIndex(DialTab.COL_NAME)));
			d.setPhone(c.getString(c.getColumnIndex(DialTab.COL_PHONE)));
			d.setStatus(c.getInt(c.getColumnIndex(DialTab.COL_STATUS)));
			d.setTime(c.getString(c.getColumnIndex(DialTab.COL_TIME)));
			l.add(d);
		}
		if (c != null) {
			c.close();
			db.close();
		}
		return l;
	}

	/**
	 * Each call inserts a new row even when the account already holds one with this msgId;
	 * removeRead then updates all such rows.
	 */
	public synchronized void addMessage(MessageEntity m) {
		database = mDbOpenHelper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_ACCOUNT, m.account);
		contentValues.put(MessageTab.COL_CONTENT, m.content);
		contentValues.put(MessageTab.COL_TITLE, m.title);
		contentValues.put(MessageTab.COL_TIME, m.time);
		contentValues.put(MessageTab.COL_IS_READ, m.isRead);
		contentValues.put(MessageTab.COL_ID, m.msgId);
		database.insert(MessageTab.TABLE_NAME, null, contentValues);
		database.close();
	}

	/**
	 * Returns all messages of one account, newest first by time text. Exceptions are swallowed,
	 * and the rows read up to that point are returned.
	 */
	public synchronized List getMessageList(String account) {
		database = mDbOpenHelper.getReadableDatabase();
		List l = new ArrayList();
		try {
			Cursor c = database.query(MessageTab.TABLE_NAME, null, COL_ACCOUNT
					+ " =? ",
					new String[] { account}, null, null, MessageTab.COL_TIME+" desc", null);
			while (c.moveToNext()) {
				MessageEntity m = new MessageEntity();
				m.account = c.getString(c.getColumnIndex(COL_ACCOUNT));
				m.content = c.getString(c.getColumnIndex(MessageTab.COL_CONTENT));
				m.title = c.getString(c.getColumnIndex(MessageTab.COL_TITLE));
				m.time = c.getString(c.getColumnIndex(MessageTab.COL_TIME));
				m.isRead = c.getInt(c.getColumnIndex(MessageTab.COL_IS_READ));
				m.msgId = c.getInt(c.getColumnIndex(MessageTab.COL_ID));
				l.add(m);
			}
			if (c != null) {
				c.close();
				database.close();
			}
		} catch (Exception e) {
		}
		return l;
	}
	
	/**
	 * Removes every stored message of the account.
	 */
	public synchronized void deleteAllMessageByAccount(String acc) {
		database = mDbOpenHelper.getReadableDatabase();
		database.delete(MessageTab.TABLE_NAME, COL_ACCOUNT+"=?", new String[]{acc});
		database.close();
	}
	
	
	
	/**
	 * Marks the account's message with this msgId as read by setting IS_READ to 1. msgId is bound
	 * as its decimal string (42 becomes "42"), and the number of updated rows is logged, which is
	 * 0 when none matched.
	 */
	public synchronized void removeRead(String account,long msgId){
		database = mDbOpenHelper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(MessageTab.COL_IS_READ, 1);
		int result=database.update(MessageTab.TABLE_NAME, contentValues, COL_ACCOUNT+"=? AND "+MessageTab.COL_ID+"=?", new String[]{account,msgId+""});
		database.close();
		LogUtil.e("--result = "+result);
	}
	
	/**
	 * Keeps only the entries of getMessageList whose isRead is 0, in the same newest-first order;
	 * an empty list means every message is read or none exist. The method is not synchronized
	 * itself, so it relies on the lock taken inside getMessageList.
	 */
	public List hasUnReadMessage(String acc) {
		List l = new ArrayList();
		List messageList=getMessageList(acc);
		for (int i = 0; i < messageList.size(); i++) {
			MessageEntity entity=(MessageEntity)messageList.get(i);
			if(entity.isRead==0){
				l.add(entity);
			}
		}
		return l;
	}
	
	
	/**
	 * Keeps one row per account: an existing row for a non-empty account is deleted before the new
	 * one is inserted, so saving a profile again overwrites it.
	 */
	public synchronized void addUser(UserInfo user) {
		if(getUser(user.getAccount())!=null&&!TextUtils.isEmpty(user.getAccount())){
			deleteUser(user.getAccount());
		}
		database = mDbOpenHelper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_ACCOUNT, user.getAccount());
		contentValues.put(UserInfoTab.COL_ACC_AGE, user.getAccAge());
		contentValues.put(UserInfoTab.COL_ACC_ICON, user.getAccIcon());
		contentValues.put(UserInfoTab.COL_ACC_NAME, user.getAccName());
		contentValues.put(UserInfoTab.COL_ACC_NICKNAME, user.getAccNickName());
		contentValues.put(UserInfoTab.COL_ACC_PWD, user.getAccPwd());
		contentValues.put(UserInfoTab.COL_ACC_SEX, user.getAccSex());
		contentValues.put(UserInfoTab.COL_ID, user.getId());
		database.insert(UserInfoTab.TABLE_NAME, null, contentValues);
		database.close();
	}
	
	/**
	 * Looks up a profile by account. The selection spells the column "account" while the table
	 * uses "ACCOUNT"; they match because SQLite column names are case-insensitive. Only the first
	 * matching row is read, and null is returned when there is none.
	 */
	public synchronized UserInfo getUser(String account) {
		UserInfo u=null;
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		Cursor c = db.query(UserInfoTab.TABLE_NAME, null, "account=?",
				new String[] { account }, null, null, null);
		if(c.moveToNext()){
			u=new UserInfo();
			// COL_ID is stored as text, so it is parsed back to a long; Long.parseLong throws if
			// the stored text is not a number.
			u.setId(Long.parseLong(c.getString(c.getColumnIndex(UserInfoTab.COL_ID))));
			u.setAccount(c.getString(c.getColumnIndex(COL_ACCOUNT)));
			u.setAccName(c.getString(c.getColumnIndex(UserInfoTab.COL_ACC_NAME)));
			u.setAccIcon(c.getString(c.getColumnIndex(UserInfoTab.COL_ACC_ICON)));
			u.setAccNickName(c.getString(c.getColumnIndex(UserInfoTab.COL_ACC_NICKNAME)));
			u.setAccPwd(c.getString(c.getColumnIndex(UserInfoTab.COL_ACC_PWD)));
			u.setAccAge(c.getInt(c.getColumnIndex(UserInfoTab.COL_ACC_AGE)));
			u.setAccSex(c.getInt(c.getColumnIndex(UserInfoTab.COL_ACC_SEX)));
		}
		if (c != null) {
			c.close();
			db.close();
		}
		return u;
	}
	
	/**
	 * Deletes every profile row for the account; addUser calls it before reinserting.
	 */
	public synchronized void deleteUser(String account) {
		database = mDbOpenHelper.getReadableDatabase();
		database.delete(UserInfoTab.TABLE_NAME, COL_ACCOUNT+"=?", new String[]{account});
		database.close();
	}
}
