package com.tg.yj.personal.db;

import com.tg.yj.personal.app.TgApplication;

import java.util.List;

/**
 * Data access of the screens that have no Context at hand: the current user's messages in
 * MESSAGE_TABLE, through DatabaseStore.
 */
public class DBService {

	private static DBService instance;

	private final MessageDao messageDao = new MessageDao();

	/**
	 * synchronized, so two threads never make two instances.
	 */
	public static synchronized DBService getInstance() {
		if (instance == null) {
			instance = new DBService();
		}
		return instance;
	}

	public MessageDao getMessageDao() {
		return messageDao;
	}

	/** Messages of the logged-in account, newest first. */
	public static class MessageDao {

		public List query() {
			// The account is read at each call, so after a change of user the new user's messages
			// are read.
			return store().getMessageList(TgApplication.getCurrentUser().getAccount());
		}

		/**
		 * Deletes only the current account's messages.
		 */
		public void deleteAll() {
			store().deleteAllMessageByAccount(TgApplication.getCurrentUser().getAccount());
		}

		private DatabaseStore store() {
			return DatabaseStore.getInstance(TgApplication.getContext());
		}
	}
}
