/*
 * Runs each AppConfig on the inherited single-thread executor. execute copies the task's display
 * fields into a MessageEntity and sends the params as a JSON request through HttpManager.
 * parseResponse then builds the reply into an entity class that it looks up by name from the
 * transaction code. Any failure, including having no network, becomes an ErrorInfo body via
 * handleError. For tasks whose extra is a TransactionCode, the finally block always broadcasts the
 * MessageEntity through RefreshUiReceiver; other tasks produce no request and no broadcast.
 */
package com.gallatix.bank.framework.service;

import android.os.Bundle;

import com.gallatix.bank.error2.ErrorInfo;
import com.gallatix.bank.framework.core.AppConfig;
import com.gallatix.bank.framework.core.TransactionCode;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.log.AppLogger;
import com.gallatix.bank.message.MessageEntity;
import com.gallatix.bank.message.RefreshUiReceiver;
import com.gallatix.bank.network.ConnectivityChecker;
import com.gallatix.bank.exception.app.CryptoException;
import com.gallatix.bank.exception.app.NetworkException;
import com.gallatix.bank.net.http.HttpManager;
import com.gallatix.bank.packet.PacketSign;
import com.gallatix.bank.packet.model.JsonRequestPacket;
import com.gallatix.bank.packet.model.JsonResponse;
import com.gallatix.bank.packet.model.ModelEntity;
import com.gallatix.bank.utils.common.LogFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 继承了OperationService
 * 用来发送http请求，并解析返回的json数据
 */
public class CommonOperationService extends OperationService {
    private static final String TAG = CommonOperationService.class.getSimpleName();

    /**
     * 当前时间，格式为yyyyMMddHHmmssSSS
     *
     * @return 格式化后的时间
     */
    private String formatTimestamp() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; the
        // pattern yields 17 digits, ending in three millisecond digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 重写执行方法
     * 执行完后广播通知刷新ui
     */
    @Override
    protected void execute(AppConfig task) {
        // Checked once, before the message is built, so that the offline case can fail inside the
        // try below.
        boolean isConnected = ConnectivityChecker.isNetworkAvailable(BankApp.getInstance());
        MessageEntity message = new MessageEntity();
        Object extra = task.getExtra();
        message.setExtra(extra);
        message.setActivityId(task.getActivityId());
        message.setTitle(task.getTitle());
        message.setDetail(task.getDetail());
        Object params = task.getParams();
        if (extra instanceof TransactionCode) {
            TransactionCode transactionCode = (TransactionCode) extra;
            // The code's async flag is kept as the message's deleted flag; handleError later reads
            // it back through isDeleted.
            message.setDeleted(transactionCode.getAsync());
            AppLogger.recordMessage(transactionCode.getCode());
            LogFactory.d(TAG, "excuting task named " + transactionCode.getCode() + " in CommonOperationService.");

            // The sign is built for every code, but only the default branch passes it on.
            PacketSign sign = new PacketSign(transactionCode.getCode(), HttpManager.getSessionKey(),
                    formatTimestamp(), "000000");
            try {
                if (!isConnected) {
                    // Offline is reported by throwing, so the catch and finally still run and the
                    // UI receives an error message rather than nothing.
                    throw new CryptoException();
                }

                /*********正在请求网络**********/
                switch (transactionCode) {
                    case UPDATE_APP_VERSION:
                        JsonRequestPacket updateRequest = new JsonRequestPacket((HashMap<String, Object>) params);
                        String updateResponse = HttpManager.request(updateRequest.serializeModelKey(), transactionCode.getNeedsEncrypt(), transactionCode.getNeedsLogin(), "https://mobile.example:9090/ydmbk/noSessionOpt.do");
                        parseResponse(message, updateResponse, transactionCode.getCode());
                        ModelEntity updatePayload = (ModelEntity) message.getPayload();  // 这里的InPacket根据交易码动态拼装而成
                        break;
                    case ADD_INFO_QUERY:
                        JsonRequestPacket addInfoRequest = new JsonRequestPacket((HashMap<String, Object>) params);
                        String addInfoResponse = HttpManager.request(addInfoRequest.serializeModelKey(), transactionCode.getNeedsEncrypt(), transactionCode.getNeedsLogin(), "https://mobile.example:9090/ydmbk/noSessionOpt.do");
                        parseResponse(message, addInfoResponse, transactionCode.getCode());
                        ModelEntity addInfoPayload = (ModelEntity) message.getPayload();  // 这里的InPacket根据交易码动态拼装而成
                        break;
                    case SYSTEM_NOTICE_INFO_QUERY:
                        JsonRequestPacket noticeRequest = new JsonRequestPacket((HashMap<String, Object>) params);
                        String noticeResponse = HttpManager.request(noticeRequest.serializeModelKey(), transactionCode.getNeedsEncrypt(), transactionCode.getNeedsLogin(), "https://mobile.example:9090/ydmbk/noSessionOpt.do");
                        parseResponse(message, noticeResponse, transactionCode.getCode());
                        ModelEntity noticePayload = (ModelEntity) message.getPayload();  // 这里的InPacket根据交易码动态拼装而成
                        break;
                    case BANK_BULLETIN_QUERY:
                        JsonRequestPacket bulletinRequest = new JsonRequestPacket((HashMap<String, Object>) params);
                        String bulletinResponse = HttpManager.request(bulletinRequest.serializeModelKey(), transactionCode.getNeedsEncrypt(), transactionCode.getNeedsLogin(), "https://mobile.example:9090/ydmbk/noSessionOpt.do");
                        parseResponse(message, bulletinResponse, transactionCode.getCode());
                        ModelEntity bulletinPayload = (ModelEntity) message.getPayload();  // 这里的InPacket根据交易码动态拼装而成
                        break;
                    default:
                        String response = HttpManager.requestToHost(new JsonRequestPacket(sign, (HashMap<String, String>) params).serializeModelKey(),
                                transactionCode.getNeedsEncrypt(), transactionCode.getNeedsLogin());
                        parseResponse(message, response, transactionCode.getCode());
                        ModelEntity payload = (ModelEntity) message.getPayload(); // 这里的InPacket根据交易码动态拼装而成
                        break;
                }
            } catch (Exception e) {
                // Network, parsing and cast failures are caught alike; the message keeps the
                // fields set before the failure and gains an ErrorInfo body.
                handleError(e, message);

            } finally {

                /*********解析完了，通知刷新ui**********/
                Bundle bundle = new Bundle();
                bundle.putSerializable(RefreshUiReceiver.refreshModelKey, message);
                RefreshUiReceiver.sendRefreshWithExtras(bundle);
            }
        }
    }

    /**
     * 出错处理
     */
    private void handleError(Exception e, MessageEntity message) {
        LogFactory.e("error", e.toString());
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setException(e);
        // The message's deleted flag, which holds the transaction code's async flag, is handed to
        // refreshMessage.
        errorInfo.refreshMessage(message.isDeleted());
        message.setBody(errorInfo);
    }

    /**
     * 解析返回包
     *
     * @param message messageentity类
     * @param json    json数据包
     * @param code    不同的交易，返回不同的逻辑代码
     */
    private void parseInPacket(MessageEntity message, JSONObject json, String code) {
        // For code 1234 this looks up com.gallatix.entity.no.no1234.No1234InPacketEntity, which
        // needs a public constructor taking a JSONObject and a public getRemsg method.
        String className = String.format("com.gallatix.entity.no.no%s.No%sInPacketEntity", code, code);
        LogFactory.d(TAG, "InPacket className = " + className);
        String remsg = null;
        Object inPacket = null;
        try {
            Class<?> cls = Class.forName(className);

            // 初始化构造函数的参数类型,这里有一个参数
            Class<?>[] parTypes = new Class<?>[]{JSONObject.class};

            // 初始化构造函数的参数
            Object[] args = new Object[]{json};

            // 获得构造函数
            Constructor<?> cst = cls.getConstructor(parTypes);
            // 实例化,利用构造函数
            if (cst != null) {
                inPacket = cst.newInstance(args);
            }

            Method method = cls.getMethod("getRemsg");
            if (method != null) {
                remsg = (String) method.invoke(inPacket);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogFactory.e(TAG, "====ClassNotFoundException====");
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        message.setPayload(inPacket);
        message.setTitle(remsg);
    }

    /**
     * 解析回执数据包
     *
     * @param message
     * @param json    回执数据包
     * @param code    逻辑代码，处理不同的逻辑层
     * @throws Exception
     */
    private void parseResponse(MessageEntity message, String json, String code) throws Exception {
        // Built outside the try, so any exception from this constructor propagates as is instead
        // of being wrapped in NetworkException.
        JsonResponse<Object> response = new JsonResponse<>(json);
        // For code 1234 this resolves to
        // com.gallatix.bank.entity.transcode.ejyh1234.InPacket1234Entity; if no such class exists,
        // the catch below takes over.
        String className = String.format("com.gallatix.bank.entity.transcode.ejyh%s.InPacket%sEntity", code, code);
        Object inPacket = null;
        Exception exception = null;
        try {
            Class<?> inpacketClass = Class.forName(className);
            inPacket = response.parseData(inpacketClass);
            // Status and title are set only after parseData has succeeded.
            message.setStatus(Integer.valueOf(response.getErrorCode()));
            message.setTitle(response.getErrorInfo());
        } catch (Exception e) {
            exception = e;
        }
        // The payload is set even on failure, so it is null when the class lookup or parseData
        // failed. The cause is then rethrown as a NetworkException for execute's catch.
        message.setPayload(inPacket);
        if (exception != null)
            throw new NetworkException(exception);
    }
}
