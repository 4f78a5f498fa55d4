/*
 * Android Service base that, on create, adds itself to the BankApp instance or stops itself if
 * none exists, and on destroy reports its stop to BankApp. isRegistered asks BankApp whether this
 * service is on record.
 */
package com.gallatix.bank.framework.service.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallatix.bank.global.BankApp;

/**
 * Service基类
 * 在onCreate中将自身实例登记到BankApp，BankApp不存在时停止自身；
 * 在onDestroy中通知BankApp。
 * 另外用isRegistered向BankApp查询自身的登记状态
 */
public class BaseService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (BankApp.getInstance() == null) {
            stopSelf();
        } else {
            BankApp.getInstance().addActivity(this);
        }
    }

    @Override
    public void onDestroy() {
        // Guarded because the service may have been created while BankApp was null.
        if (BankApp.getInstance() != null) {
            BankApp.getInstance().onServiceStopped(this);
        }
        super.onDestroy();
    }

    protected boolean isRegistered() {
        return BankApp.getInstance().isRegistered(this);
    }
}
