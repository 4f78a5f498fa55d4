/*
 * Reads and writes UserNotice rows through the app's greenDAO session, matching rows by noticeId.
 */
package com.gallatix.bank.database;

import com.gallatix.bank.gen.UserDao;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.notice.UserNotice;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class UserRepository {

	/**
	 * Inserts only when no row has this noticeId; unique() expects at most one match.
	 */
	public static void saveUserIfAbsent(UserNotice notice) {
		UserNotice tempUser = BankApp.getInstance().getDaoSession().getUserDao().queryBuilder()
			.where(UserDao.Properties.NoticeId.eq((Object) notice.getNoticeId()), new WhereCondition[0]).unique();
		if (tempUser == null)
			BankApp.getInstance().getDaoSession().getUserDao().insert(notice);
	}

	public static void updateUser(UserNotice notice) {
		UserNotice tempUser = BankApp.getInstance().getDaoSession().getUserDao().queryBuilder()
			.where(UserDao.Properties.NoticeId.eq((Object) notice.getNoticeId()), new WhereCondition[0]).unique();

		// Requires a stored row with this noticeId, else tempUser is null here; the stored
		// messageId is copied onto the notice before the update.
		notice.setMessageId(tempUser.getMessageId());

		BankApp.getInstance().getDaoSession().getUserDao().update(notice);
	}

	public static List<UserNotice> loadAllUsers() {
		return BankApp.getInstance().getDaoSession().getUserDao().queryBuilder().list();
	}

}
