/*
 * Application singleton holding process-wide state: the current screen, registered activities and
 * services, a name-keyed fragment cache, display metrics, a location record, a bitmap cache and
 * the database session. onCreate publishes the instance and registers the broadcast receivers;
 * initServices later adds the idle lock timer. Caches and the database are created lazily on first
 * access. shutdownApp finishes every registered activity and service, then ends the process.
 */
package com.gallatix.bank.global;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.base.BaseActivity;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.error.crash.CrashHandler;
import com.gallatix.bank.framework.receiver.ServiceStateReceiver;
import com.gallatix.bank.gen.DaoMaster;
import com.gallatix.bank.gen.DaoSession;
import com.gallatix.bank.global.error.AppErrorReceiver;
import com.gallatix.bank.global.lock.IdleLockTimer;
import com.gallatix.bank.global.lock.LockScreenReceiver;
import com.gallatix.bank.module.server.LocServer;
import com.gallatix.bank.network.NetworkStateReceiver;
import com.gallatix.bank.timeout.TimeoutReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用全局对象：当前界面、主页 Fragment 缓存、图片缓存、屏幕参数、定位信息、登记的界面和服务
 */
public class BankApp extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static BankApp instance;

    /**
     * 无操作超时计时器（手势锁），initServices 后才有
     */
    public static IdleLockTimer screenTimeoutManager;

    /**
     * 当前显示的界面，onResume 时设置
     */
    public Activity currentActivity;

    /**
     * 网络是否可用，NetworkStateReceiver 维护
     */
    public boolean enabled = true;

    // 登记的界面和服务
    private final List<Object> services = new ArrayList<Object>();

    private final HashMap<String, EnestBaseFragment> fragmentMap = new HashMap<String, EnestBaseFragment>();

    /**
     * One shared instance: onCreate fills it and refreshDisplayMetrics hands out this same object.
     */
    private final DisplayMetrics displayMetrics = new DisplayMetrics();

    private AddressDetile addressDetail;

    private ImageLoader.ImageCache imageCache;

    private SQLiteDatabase database;

    private DaoSession daoSession;

    public static BankApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance is non-null for the rest of onCreate.
        instance = this;
        // Copied once at startup; later changes show only if a caller refills the returned object.
        displayMetrics.setTo(getResources().getDisplayMetrics());
        CrashHandler.getInstance().init(Contant.MOBILE_CHANNEL, null);
        // 会话超时（TimeoutReceiver.sendTimeout）和锁屏（LockScreenReceiver.broadcastLock）广播的接收者
        new TimeoutReceiver().register(this);
        new LockScreenReceiver().register(this);
        // 服务器状态（BackgroundService 启动时）、应用错误重启（AppErrorReceiver.broadcastError）和网络状态的接收者
        new ServiceStateReceiver().register(this);
        new AppErrorReceiver().register(this);
        new NetworkStateReceiver().register(this);
    }

    /**
     * 启动页调用：建立无操作超时计时器，超时发出锁屏广播
     */
    public void initServices() {
        // Created at most once per process; repeated calls keep the first timer and its handler.
        if (screenTimeoutManager == null) {
            // Bound to the main looper, so the lock broadcast is sent on the UI thread; only
            // message what == 1 triggers it.
            screenTimeoutManager = IdleLockTimer.getInstance(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        LockScreenReceiver.broadcastLock(null);
                    }
                }
            });
        }
    }

    public String getChannel() {
        return Contant.MOBILE_CHANNEL;
    }

    /**
     * 屏幕参数（共享对象，调用方可用 Display.getMetrics 填充）
     */
    public DisplayMetrics refreshDisplayMetrics() {
        return displayMetrics;
    }

    /**
     * Deduplicated by equals, so registering the same object twice leaves one entry.
     */
    public void addActivity(Object activityOrService) {
        if (!services.contains(activityOrService)) {
            services.add(activityOrService);
        }
    }

    /**
     * Also clears currentActivity when it is this object, so no stale screen reference remains.
     */
    public void onServiceStopped(Object activityOrService) {
        services.remove(activityOrService);
        if (currentActivity == activityOrService) {
            currentActivity = null;
        }
    }

    /**
     * Acts only when the stopping activity is still the current one; if another screen has already
     * become current, nothing changes.
     */
    public void onActivityFinished(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
            // no other screen of the app resumed before this one stopped: the app went to the background
            if (!activity.isFinishing()) BaseActivity.setBackground(true);
        }
    }

    public boolean isRegistered(Object activityOrService) {
        return services.contains(activityOrService);
    }

    /**
     * 退出应用：关闭所有登记的界面和服务后结束进程
     */
    public void shutdownApp() {
        // Iterates over a copy so the list can change during the loop without a
        // ConcurrentModificationException.
        for (Object o : new ArrayList<Object>(services)) {
            if (o instanceof Activity) {
                ((Activity) o).finish();
            } else if (o instanceof Service) {
                ((Service) o).stopSelf();
            }
        }
        services.clear();
        // Ends the process right after requesting finish and stopSelf, so their later lifecycle
        // callbacks may not run.
        System.exit(0);
    }

    public HashMap<String, EnestBaseFragment> getFragmentMap() {
        return fragmentMap;
    }

    public void addFragment(String name, EnestBaseFragment fragment) {
        // A repeated name replaces the earlier fragment.
        fragmentMap.put(name, fragment);
    }

    public EnestBaseFragment getFragment(String name) {
        return fragmentMap.get(name);
    }

    public boolean containsFragment(String name) {
        return fragmentMap.containsKey(name);
    }

    public void resetFragmentMap() {
        fragmentMap.clear();
    }

    public AddressDetile getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(AddressDetile addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void initLocation() {
        // Creates an empty record only if none exists, so one already set by setAddressDetail is
        // kept.
        if (addressDetail == null) {
            addressDetail = new AddressDetile();
        }
    }

    public void startLocation() {
        LocServer.startLocService();
    }

    public ImageLoader.ImageCache getImageCache() {
        // Built on first call and reused, so every caller shares one LRU cache keyed by URL.
        if (imageCache == null) {
            imageCache = new ImageLoader.ImageCache() {
                // Capacity is one eighth of the VM's maximum heap in bytes, matching sizeOf: a 256
                // MB heap gives a 32 MB cache, and a 100x100 ARGB_8888 bitmap costs 40000 bytes.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
                        (int) (Runtime.getRuntime().maxMemory() / 8)) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        return value.getByteCount();
                    }
                };

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            };
        }
        return imageCache;
    }

    public SQLiteDatabase getDatabase() {
        if (database == null) {
            // Opens the writable notice-db database once per process through the DevOpenHelper.
            database = new DaoMaster.DevOpenHelper(this, "notice-db").getWritableDatabase();
        }
        return database;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            // Built over the cached database, so the session and getDatabase share one connection.
            daoSession = new DaoMaster(getDatabase()).newSession();
        }
        return daoSession;
    }
}
