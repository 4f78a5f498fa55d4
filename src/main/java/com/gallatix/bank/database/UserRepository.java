package com.gallatix.bank.database;

import com.gallatix.bank.gen.UserDao;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.notice.UserNotice;

import java.util.List;

import org.greenrobot.a.g.m;

public class UserRepository {

	/**
	 * Keyed on notice id. The second call runs only when the lookup yields null.
	 */
	public static void saveUserIfAbsent(UserNotice notice) {
		UserNotice tempUser = BankApp.getInstance().getDaoSession().getUserDao().m()
			.a(UserDao.Properties.NoticeId.a((Object) notice.getNoticeId()), new m[0]).m();
		if (tempUser == null)
			BankApp.getInstance().getDaoSession().getUserDao().e(notice);
	}

	public static void updateUser(UserNotice notice) {
		UserNotice tempUser = BankApp.getInstance().getDaoSession().getUserDao().m()
			.a(UserDao.Properties.NoticeId.a((Object) notice.getNoticeId()), new m[0]).m();

		// A stored record with this notice id must exist, or this throws NullPointerException. Its
		// message id overwrites the caller's.
		notice.setMessageId(tempUser.getMessageId());

		BankApp.getInstance().getDaoSession().getUserDao().l(notice);
	}

	public static List<UserNotice> loadAllUsers() {
		return BankApp.getInstance().getDaoSession().getUserDao().m().g();
	}

}
