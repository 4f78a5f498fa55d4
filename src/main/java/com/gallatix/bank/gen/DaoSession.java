package com.gallatix.bank.gen;

import java.util.Map;

import com.gallatix.bank.notice.UserNotice;

import org.greenrobot.a.c_2;
import org.greenrobot.a.e.d_2;

public class DaoSession extends c_2 {

    private final org.greenrobot.a.f.a_2 userDaoConfig;

    private final UserDao userDao;

    public DaoSession(org.greenrobot.a.d.a_2 db, d_2 type, Map<Class<? extends org.greenrobot.a.a_2<?, ?>>, org.greenrobot.a.f.a_2>
            daoConfigMap) {
        super(db);

        // Throws NullPointerException if the map has no entry for UserDao.class.
        userDaoConfig = daoConfigMap.get(UserDao.class).a();
        userDaoConfig.a(type);

        userDao = new UserDao(userDaoConfig, this);

        a(UserNotice.class, userDao);
    }
    
    public void clearCache() {
        userDaoConfig.c();
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
