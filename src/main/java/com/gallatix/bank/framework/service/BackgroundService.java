/*
 * Android service that owns one CommonOperationService and passes every submitted AppConfig to it.
 * onCreate registers a RefreshUiReceiver on the application, creates the operation service and
 * sends a state broadcast, and only then publishes itself through getInstance. onDestroy clears
 * the instance first, then unregisters the receiver and shuts the operation service down. The
 * static start and stop drive this lifecycle, and getInstance returns null until onCreate has
 * finished and again once onDestroy has begun.
 */
package com.gallatix.bank.framework.service;

import android.content.Intent;
import android.os.IBinder;

import com.gallatix.bank.framework.core.AppConfig;
import com.gallatix.bank.framework.receiver.ServiceStateReceiver;
import com.gallatix.bank.framework.service.base.BaseService;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.message.RefreshUiReceiver;
import com.gallatix.bank.utils.common.LogFactory;

/**
 * 后台服务，将任务交给CommonOperationService执行。
 */
public class BackgroundService extends BaseService {

    private CommonOperationService operationService;
    private RefreshUiReceiver bridge;
    private static final String TAG = BackgroundService.class.getSimpleName();
    /**
     * Holds a value only between the end of onCreate and the start of onDestroy, so callers never
     * reach a service whose operation service is not yet set.
     */
    private static BackgroundService instance = null;

    public static BackgroundService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        LogFactory.d(TAG, "BackgroundService starting...");
        super.onCreate();
        bridge = new RefreshUiReceiver();
        bridge.register(BankApp.getInstance());
        initOperationService();
        ServiceStateReceiver.sendStateBroadcast();
        instance = this;
        LogFactory.d(TAG, "BackgroundService start completed");
    }

    @Override
    public void onDestroy() {
        instance = null;
        if (bridge != null) {
            bridge.unregister(BankApp.getInstance());
        }
        shutdownOperations();
        super.onDestroy();
    }

    /**
     * 初始化CommonOperationService
     */
    private void initOperationService() {
        operationService = new CommonOperationService();
    }

    /**
     * 关闭
     */
    public void shutdownOperations() {
        if (operationService != null) {
            operationService.shutdown();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 归类
     */
    private enum TaskType {
        COMMON, CARD, IMAGE
    }

    /**
     * 分发
     */
    private void dispatch(AppConfig task, TaskType taskType) {
        // Only COMMON reaches a service; CARD and IMAGE fall to the default branch and the task is
        // dropped without notice.
        switch (taskType) {
            case COMMON:
                operationService.submit(task);
                break;
            default:
                break;
        }
    }

    /**
     * 将AppConfig插入到合适的Service中运行
     */
    public void submitTask(AppConfig task) {
        // Every task is tagged COMMON, so all work runs on the single executor of the
        // CommonOperationService.
        dispatch(task, TaskType.COMMON);
    }

    /**
     * 取消标签为tag的任务
     *
     * @param tag 任务标签
     */
    public void cancelTask(String tag) {
        // Matches against the AppConfig activity id that submit stored as each entry's tag.
        operationService.cancelByTag(tag);
    }

    /**
     * 启动BackgroundService
     */
    public static void start() {
        Intent intent = new Intent(BankApp.getInstance(), BackgroundService.class);
        BankApp.getInstance().startService(intent);
    }

    /**
     * 停止BackgroundService
     */
    public static void stop() {
        Intent intent = new Intent(BankApp.getInstance(), BackgroundService.class);
        BankApp.getInstance().stopService(intent);
    }
}
