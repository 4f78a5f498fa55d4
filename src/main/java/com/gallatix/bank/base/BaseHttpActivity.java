/*
 * Provides the shared request and response handling for HTTP screens. startDoHttp checks
 * connectivity, wraps the JSON body in a StringBodyRequest tagged with mActivityId and queues it
 * on the inherited mRequestQueue. getInPacketEntity turns a response string into an entity by
 * loading the entity class by name through reflection. praseResult then reads the head's respCode
 * and either reports success or shows the dialog or opens the screen tied to that code, and a head
 * with activeStatus "1" also starts showAdverDialog, which shows the returned image in
 * dialogActive. Volley failures go to praseVolleyError, and onDestroy cancels this activity's
 * tagged requests and background tasks.
 */
package com.gallatix.bank.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.gallatix.bank.http.StringBodyRequest;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.ActiveList;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.InPacketgetActiveInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.InPacketgetActiveInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.OutPacketgetActiveInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginEntity;
import com.gallatix.bank.entity.transcode.ejyhloginbyverifycode.InPacketloginByVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhloginforfingerpwd.InPacketloginForFingerPwdEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.error2.ErrorInfo;
import com.gallatix.bank.framework.core.AppConfig;
import com.gallatix.bank.framework.service.BackgroundService;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.log.AppLogger;
import com.gallatix.bank.module.mainpage.ActiveEntryClickHandler;
import com.gallatix.bank.module.mainpage.MainPageActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewAuthActivity;
import com.gallatix.bank.module.store.StoreRealNameAttestatonActivity;
import com.gallatix.bank.module.user.UserLoginCheckActivity;
import com.gallatix.bank.network.ConnectivityChecker;
import com.gallatix.bank.packet.model.JsonRequestPacket;
import com.gallatix.bank.packet.model.JsonResponse;
import com.gallatix.bank.packet.model.TimestampEntity;
import com.gallatix.bank.h.session.SessionManager;
import com.gallatix.bank.timeout.TimeoutReceiver;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * @description HTTP协议网络请求Activity基类
 */
public abstract class BaseHttpActivity extends NfcBaseActivity {

    /**
     * The activity-entry dialog currently shown, if any; showAdverDialog dismisses and replaces
     * it, and controllerListener reads it to reveal the image once loaded.
     */
    private Dialog dialogActive;
    /**
     * Request timeout in milliseconds: 1000 * 60 = 60000, used as the initial timeout of every
     * retry policy built in this class.
     */
    final int RETRY_LATEY_TIME = 1000 * 60;//一分钟超时等待


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * HTTP协议请求接口
     */
    public void startDoHttp(int method, String url, String requestJson, Response.Listener<String> onResponseListener) {
        // With no network the request is never built: the progress dialog is dismissed, a
        // no-network tip is shown and neither listener is ever called. Otherwise every failure
        // goes through the default error listener below, which dismisses the dialog before
        // praseVolleyError picks the message.
        if (!ConnectivityChecker.isNetworkAvailable(BankApp.getInstance())) {
            dismissDialog();
            showDialogTip(getResources().getString(R.string.network_error_alert_nonet));
            return;
        }
        Response.ErrorListener onErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                praseVolleyError(volleyError);
            }
        };
        StringBodyRequest request = new StringBodyRequest(method, url, requestJson, onResponseListener, onErrorListener);
        if (requestJson != null) {
            LogFactory.e("startDoHttp", "content = " + requestJson);
        }
        // Volley's DefaultRetryPolicy takes the timeout, the retry count and the backoff
        // multiplier: 60000 ms, one retry, multiplier 1.0, so a request is sent at most twice
        // before the error listener fires.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(RETRY_LATEY_TIME, 1, 1.0f);
        request.setRetryPolicy(retryPolicy);
        // Tagging with mActivityId lets onDestroy cancel all of this activity's pending requests
        // with a single cancelAll call.
        request.setTag(mActivityId);
        mRequestQueue.add(request);
        // Below API 21 the queue is started again after each add; from API 21 on, adding the
        // request is all this method does.
        if (Build.VERSION.SDK_INT < 21) {
            mRequestQueue.start();
        }
    }

    /**
     * Works like the overload above, except that the caller's error listener replaces the default
     * one. On failure the progress dialog is not dismissed and praseVolleyError is not called
     * unless that listener does so. The URL is also logged here.
     */
    public void startDoHttp(int method, String url, String requestJson, Response.Listener<String> onResponseListener, Response.ErrorListener onErrorListener) {
        if (!ConnectivityChecker.isNetworkAvailable(BankApp.getInstance())) {
            dismissDialog();
            showDialogTip(getResources().getString(R.string.network_error_alert_nonet));
            return;
        }
        LogFactory.e("startDoHttp", "url = " + url);
        StringBodyRequest request = new StringBodyRequest(method, url, requestJson, onResponseListener, onErrorListener);
        if (requestJson != null) {
            LogFactory.e("startDoHttp", "content = " + requestJson);
        }
        RetryPolicy retryPolicy = new DefaultRetryPolicy(RETRY_LATEY_TIME, 1, 1.0f);
        request.setRetryPolicy(retryPolicy);
        request.setTag(mActivityId);
        mRequestQueue.add(request);
        if (Build.VERSION.SDK_INT < 21) {

            mRequestQueue.start();

        }
    }

    //活动入口

    public void showAdverDialog() {
        // Asks the server for the current activity entry and shows its image in a dialog. It runs
        // when a response head, other than its own answer's, carries activeStatus "1".
        final OutPacketgetActiveInfoEntity requestEntity = new OutPacketgetActiveInfoEntity();
        // A member code of 0 ends the method before any request is built, so no dialog appears.
        Long membercode  = 0L;
        membercode = ServiceLocator.getConfig().getDataProvider().getMemberCode();
        if(membercode == 0L)
            return;
        requestEntity.setMemberCode(membercode);
        Requestsecurity requestsecurity = new Requestsecurity();
        String content = PostRequest.getPostString(requestEntity.getFunctionName(), requestsecurity, requestEntity);
        // Method 1 is Volley's POST; the body is the packet PostRequest.getPostString builds from
        // the function name, a new Requestsecurity and the member code.
        startDoHttp(1, Contant.MODULE_USER, content, new Response.Listener() {

            @Override
            public void onResponse(Object object) {
                String response = (String) object;
                handleActiveResponse(response);
            }

            public void handleActiveResponse(String response) {
                dismissDialog();
                // The entity class is derived from the request's function name. praseResult
                // returns false for a null result, so a failed parse shows its generic tip and no
                // dialog.
                InPacketgetActiveInfoEntity inpacket = (InPacketgetActiveInfoEntity) getInPacketEntity(requestEntity.getFunctionName(), response.toString());
                if (praseResult(inpacket)) {
                    InPacketgetActiveInfoBody inPacketgetActiveInfoBody=inpacket.getResponsebody();
                    // Only the first entry of the list is used, and only when its image address is
                    // non-empty; an empty list leaves any current dialog as it is.
                    if (inPacketgetActiveInfoBody.getActivityList().size()>0 && !StringUtil.isEmpty(inPacketgetActiveInfoBody.getActivityList().get(0).getActiveImage())) {
                        // Dismissing the previous dialog before the field is overwritten keeps at
                        // most one entry dialog on screen; otherwise the old one would stay up
                        // with no reference left to close it.
                        if (dialogActive != null) {
                            dialogActive.dismiss();
                        }
                        final ActiveList active = inPacketgetActiveInfoBody.getActivityList().get(0);
                        dialogActive = new Dialog(mContext,R.style.AdverDialog);
                        dialogActive.setContentView(R.layout.adver_dialog);
                        SimpleDraweeView active_img = (SimpleDraweeView) dialogActive.findViewById(R.id.active_img);
                        active_img.setOnClickListener(new ActiveEntryClickHandler(mContext, dialogActive, active));
                        ImageView dismiss_active = (ImageView) dialogActive.findViewById(R.id.dismiss_active);
                        dismiss_active.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //关闭dialog
                                dialogActive.dismiss();
                            }
                        });
                        // The back key and outside touches do not cancel this dialog; the dismiss
                        // image closes it.
                        dialogActive.setCancelable(false);
                        Uri uri = Uri.parse(active.getActiveImage());
                       // Fresco loads the image from the entry's address asynchronously, so
                       // controllerListener's callbacks arrive after the dialog is already
                       // showing.
                       DraweeController controller  =  Fresco.newDraweeControllerBuilder().setUri(uri)
                                .setControllerListener(controllerListener).build();
                        active_img.setController(controller);
                        dialogActive.show();
                    }
                }
            }
        });
    }

    /**
     * Fresco callbacks for the entry image; every override except onFinalImageSet only forwards to
     * the base class. It reads the dialogActive field at callback time, so it reaches whichever
     * dialog is current then.
     */
    ControllerListener  controllerListener = new BaseControllerListener() {
        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            super.onSubmit(id, callerContext);
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            // The image view is set visible only once the final image is in place.
            dialogActive.findViewById(R.id.active_img).setVisibility(View.VISIBLE);
        }
    };

    /**
     * 解析网络请求包
     */
    public boolean praseResult(JsonResponse inpacket) {
        // Returns true only for respCode "200"; every other outcome shows feedback and returns
        // false. Example: when getInPacketEntity fails to parse, it returns null, which lands in
        // the first check below and shows the generic tip.
        dismissDialog();
        // This check must come first: every code helper below calls getRespCode().equals, which
        // needs a non-null head and code.
        if (inpacket == null || inpacket.getResponsehead() == null || inpacket.getResponsehead().getRespCode() == null) {
            showDialogTip(ValueUtil.getString(R.string.string_AbsNetActivity_tip01));
            return false;
        }
        // The entry check runs before any code check, so it fires even when the same response
        // carries an error code.
        if(inpacket.getResponsehead().getActiveStatus() != null && inpacket.getResponsehead().getActiveStatus().equals("1")
                && !(inpacket instanceof InPacketgetActiveInfoEntity)){
            Log.i("test","-----showAdverDialog-----");
           showAdverDialog();
        }
        // Each helper tests its own literal codes and none share a value, so at most one branch
        // below matches a given response.
        boolean isSucess = isSucessedResultCode(inpacket);
        if (isSucess) {

            return true;
        } else if (isSessionTimeout(inpacket)) {
            //sessionid 超时
            showPayResultDialog(inpacket.getResponsehead().getRespMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the dialog's button hands the session-timeout message to
                    // TimeoutReceiver.sendTimeout instead of handling the timeout in this
                    // activity.
                    TimeoutReceiver.sendTimeout(ValueUtil.getString(R.string.string_session_timeout));
                }
            });
        } else if (isNeedVerifyByLoginCode(inpacket)) {  //tips: 登录时需要动态验证码
            // For code "407", the login ID from any of the three login response types is stored in
            // the static UserLoginCheckActivity.presetUsername before that screen opens. Other
            // response types leave the static field unchanged, so it may still hold an earlier
            // value.
            String message = inpacket.getResponsehead().getRespMsg();
            if (inpacket instanceof InPacketloginEntity) {
                InPacketloginBody inPacketloginBody = ((InPacketloginEntity) inpacket).getResponsebody();
                boolean mIsNotNullinPacket = (inPacketloginBody != null && inPacketloginBody.getLoginID() != null);
                if (mIsNotNullinPacket) {
                    UserLoginCheckActivity.presetUsername = ((InPacketloginEntity) inpacket).getResponsebody().getLoginID();
                }
            } else if (inpacket instanceof InPacketloginForFingerPwdEntity) {
                InPacketloginBody inPacketloginBody = ((InPacketloginForFingerPwdEntity) inpacket).getResponsebody();
                boolean mIsNotNullinPacket = (inPacketloginBody != null && inPacketloginBody.getLoginID() != null);
                if (mIsNotNullinPacket) {
                    UserLoginCheckActivity.presetUsername = ((InPacketloginForFingerPwdEntity) inpacket).getResponsebody().getLoginID();
                }
            } else if (inpacket instanceof InPacketloginByVerifyCodeEntity) {
                InPacketloginBody inPacketloginBody = ((InPacketloginByVerifyCodeEntity) inpacket).getResponsebody();
                boolean mIsNotNullinPacket = (inPacketloginBody != null && inPacketloginBody.getLoginID() != null);
                if (mIsNotNullinPacket) {
                    UserLoginCheckActivity.presetUsername = ((InPacketloginByVerifyCodeEntity) inpacket).getResponsebody().getLoginID();
                }
            }

            Intent intent = new Intent(mContext, UserLoginCheckActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP reuses the check screen if it is already on top instead of
            // stacking another. The server message travels as an extra keyed by that activity's
            // simple class name.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(UserLoginCheckActivity.class.getSimpleName(), message);
            startActivity(intent);
            Log.d("UserLoginCheckActivity"," tag-n debug jump UserLoginCheckActivity");
            return false;
        } else if (isNeedRiskManage(inpacket)) {   //tips: 刷卡失败 需要认证风控
            // Code "21003" shows a fixed prompt rather than the server's message. Only the right
            // button acts, opening StoreRNSuperAttNewAuthActivity; leftBtDo is empty.
            ConfirmDialog confirmDialog = new ConfirmDialog(mContext, "提示",
                    "交易受限,请您先进行当前所刷银行卡认证", "取消", "前往") {
                @Override
                public void rightBtDo() {
                    startActivity(new Intent(mContext, StoreRNSuperAttNewAuthActivity.class));
                }

                @Override
                public void leftBtDo() {
                }
            };
            confirmDialog.show();
        } else if (isQiDaiManage(inpacket)) {      //tips: 风险控制再次提交
            // Codes "91000" and "17100" both show the server message in a dialog that cannot be
            // cancelled, and either button finishes this activity.
            ConfirmDialog qidaiManage = new ConfirmDialog(mContext, "提示",
                    inpacket.getResponsehead().getRespMsg(), "确定") {
                @Override
                public void leftBtDo() {
                    finish();
                }

                @Override
                public void rightBtDo() {
                    finish();
                }
            };
            qidaiManage.setCancelable(false);
            qidaiManage.setCanceledOnTouchOutside(false);
            qidaiManage.show();
        } else if (isNeedManual(inpacket)) { //商户请联系客服人员处理
            ConfirmDialog confirmDialog = new ConfirmDialog(mContext, "提示",
                    inpacket.getResponsehead().getRespMsg(), "确定") {
                @Override
                public void leftBtDo() {
                    finish();
                }

                @Override
                public void rightBtDo() {
                    finish();
                }
            };
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        } else if (isGoToSupper(inpacket)) {  //tips: 商户名称校正
            // Code "120001" keeps this activity open and starts StoreRNSuperAttNewActivity on top
            // once the button is tapped, while "120002" goes to MainPageActivity and finishes this
            // one.
            showPayResultDialog(inpacket.getResponsehead().getRespMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //显示确认框 跳转商户名称校正
                    startActivity(new Intent(mContext, StoreRNSuperAttNewActivity.class));
                }
            });
        } else if (isCheckSupperToMain(inpacket)) { //tips: 商户认证项检查
            showPayResultDialog(inpacket.getResponsehead().getRespMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到主页
                    startActivity(new Intent(mContext, MainPageActivity.class));
                    finish();
                }
            });

        } else if (isImageFailure(inpacket)) { // 重认证
            // Either image-failure code offers StoreRealNameAttestatonActivity, launched through
            // mContext with the boolean extra "imageFail" set to true.
            final String message = inpacket.getResponsehead().getRespMsg();
            ConfirmDialog confirmationDialog = new ConfirmDialog(mContext, "提示",
                    message, "取消", "去认证") {
                @Override
                public void rightBtDo() {
                    Intent intent = new Intent(mContext, StoreRealNameAttestatonActivity.class);
                    intent.putExtra("imageFail", true);
                    mContext.startActivity(intent);

                }

                @Override
                public void leftBtDo() {

                }
            };
            confirmationDialog.show();
        } else {
            // Unmatched codes fall back to the server's message, or to a fixed no-data tip when
            // that message is empty.
            if (StringUtil.isEmpty(inpacket.getResponsehead().getRespMsg())) {
                showDialogTip(getString(R.string.network_error_nodate_return));
            } else {
                Log.d("TAG","启动页就退出了88888888888888");

                showDialogTip(inpacket.getResponsehead().getRespMsg());
            }
        }
        return false;
    }

    /**
     * Runs the same dispatch as the one-argument version, with three differences. The active-info
     * response is not excluded before showAdverDialog. The image-failure branch is absent, so
     * "123596" and "123597" reach the final else. silent only suppresses that final tip. Example:
     * silent true with code "123596" returns false and shows nothing, while praseResult(inpacket)
     * would open the re-authentication dialog.
     */
    public boolean praseResult(JsonResponse inpacket, boolean silent) {
        dismissDialog();
        if (inpacket == null || inpacket.getResponsehead() == null || inpacket.getResponsehead().getRespCode() == null) {
            showDialogTip(ValueUtil.getString(R.string.string_AbsNetActivity_tip01));
            return false;
        }
        if(inpacket.getResponsehead().getActiveStatus() != null && inpacket.getResponsehead().getActiveStatus().equals("1")){
            Log.i("test","-----showAdverDialog-----");
           showAdverDialog();
        }
        LogFactory.d("test", "tag-n isSucessedResultCode(inpacket):  " + isSucessedResultCode(inpacket));
        boolean isSucess = isSucessedResultCode(inpacket);
        if (isSucess) {
            return true;
        } else if (isSessionTimeout(inpacket)) {
            //session处理
            showPayResultDialog(inpacket.getResponsehead().getRespMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TimeoutReceiver.sendTimeout(ValueUtil.getString(R.string.string_session_timeout));
                }
            });
        } else if (isNeedVerifyByLoginCode(inpacket)) {  //tips: 登录时需要动态验证码
            Log.d("tag", "tag-n debug isNeedVerifyByLoginCode...");
            String message = inpacket.getResponsehead().getRespMsg();
            if (inpacket instanceof InPacketloginEntity) {
                InPacketloginBody inPacketloginBody = ((InPacketloginEntity) inpacket).getResponsebody();
                boolean mIsNotNullinPacket = (inPacketloginBody != null && inPacketloginBody.getLoginID() != null);
                if (mIsNotNullinPacket) {
                    UserLoginCheckActivity.presetUsername = ((InPacketloginEntity) inpacket).getResponsebody().getLoginID();
                }
            } else if (inpacket instanceof InPacketloginForFingerPwdEntity) {
                InPacketloginBody inPacketloginBody = ((InPacketloginForFingerPwdEntity) inpacket).getResponsebody();
                boolean mIsNotNullinPacket = (inPacketloginBody != null && inPacketloginBody.getLoginID() != null);
                if (mIsNotNullinPacket) {
                    UserLoginCheckActivity.presetUsername = ((InPacketloginForFingerPwdEntity) inpacket).getResponsebody().getLoginID();
                }
            } else if (inpacket instanceof InPacketloginByVerifyCodeEntity) {
                InPacketloginBody inPacketloginBody = ((InPacketloginByVerifyCodeEntity) inpacket).getResponsebody();
                boolean mIsNotNullinPacket = (inPacketloginBody != null && inPacketloginBody.getLoginID() != null);
                if (mIsNotNullinPacket) {
                    UserLoginCheckActivity.presetUsername = ((InPacketloginByVerifyCodeEntity) inpacket).getResponsebody().getLoginID();
                }
            }

            Intent intent = new Intent(mContext, UserLoginCheckActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(UserLoginCheckActivity.class.getSimpleName(), message);
            startActivity(intent);
            return false;
        } else if (isNeedRiskManage(inpacket)) {   //tips: 刷卡失败 需要认证风控
            ConfirmDialog confirmDialog = new ConfirmDialog(mContext, "提示",
                    "交易受限,请您先进行当前所刷银行卡认证", "取消", "前往") {
                @Override
                public void rightBtDo() {
                    startActivity(new Intent(mContext, StoreRNSuperAttNewAuthActivity.class));
                }

                @Override
                public void leftBtDo() {
                }
            };
            confirmDialog.show();
        } else if (isQiDaiManage(inpacket)) {      //tips: 风险控制再次提交
            ConfirmDialog qidaiManage = new ConfirmDialog(mContext, "提示",
                    inpacket.getResponsehead().getRespMsg(), "确定") {
                @Override
                public void leftBtDo() {
                    finish();
                }

                @Override
                public void rightBtDo() {
                    finish();
                }
            };
            qidaiManage.setCancelable(false);
            qidaiManage.setCanceledOnTouchOutside(false);
            qidaiManage.show();
        } else if (isNeedManual(inpacket)) { //商户请联系客服人员处理
            ConfirmDialog confirmDialog = new ConfirmDialog(mContext, "提示",
                    inpacket.getResponsehead().getRespMsg(), "确定") {
                @Override
                public void leftBtDo() {
                    finish();
                }

                @Override
                public void rightBtDo() {
                    finish();
                }
            };
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        } else if (isGoToSupper(inpacket)) {  //tips: 商户名称校正
            showPayResultDialog(inpacket.getResponsehead().getRespMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //显示确认框 跳转商户名称校正
                    startActivity(new Intent(mContext, StoreRNSuperAttNewActivity.class));
                }
            });
        } else if (isCheckSupperToMain(inpacket)) { //tips: 商户认证项检查
            showPayResultDialog(inpacket.getResponsehead().getRespMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到主页
                    startActivity(new Intent(mContext, MainPageActivity.class));
                    finish();
                }
            });

        } else {
            if (silent) {
                return false;
            }
            if (StringUtil.isEmpty(inpacket.getResponsehead().getRespMsg())) {
                showDialogTip(getString(R.string.network_error_nodate_return));
            } else {
                showDialogTip(inpacket.getResponsehead().getRespMsg());
            }
        }
        return false;
    }

    private void refreshSession(JsonResponse inpacket) {
        if (!StringUtil.isEmpty(inpacket.getResponsehead().getSessionId())) {
            SessionManager.getInstance().setCookie(inpacket.getResponsehead().getSessionId());
        }
    }

    /**
     * 解析网络异常
     */
    public boolean praseVolleyError(VolleyError volleyError) {
        // For errors of type NoConnectionError, a ping decides which tip to show. The progress indicator stays up
        // until the ping result arrives. Both paths return true.
        if (volleyError instanceof NoConnectionError) {
            showProgress(null);
            new PingTask().execute(new String[0]);
            return true;
        }
        // Every other error type gets its text from ErrorInfo, is shown as a tip and is reported
        // to AppLogger. The default listener in startDoHttp dismisses the progress dialog before
        // calling here.
        String errorMessage = ErrorInfo.getErrorMessage(volleyError, false);
        showDialogTip(errorMessage);
        AppLogger.reportException(volleyError);
        return true;
    }

    /**
     * 根据packet返回的结果码判断请求是否成功
     */
    public boolean isSucessedResultCode(JsonResponse inpacket) {
        // Only the exact string "200" counts as success. Like the other code checks, it assumes a
        // non-null head and respCode, which praseResult verifies first.
        if (inpacket.getResponsehead().getRespCode().equals("200")) {
            return true;
        }
        return false;
    }

    protected boolean isPacketInnerResultSucessed(String resultCode) {

        // Separate from the head code: true only for a non-null inner result code equal to "1", so
        // null, "0" and "01" all give false.
        return resultCode != null && resultCode.equals("1");
    }

    /**
     * 根据packet返回的结果码判断请求是否session超时
     */
    protected boolean isSessionTimeout(JsonResponse inpacket) {
        // Code "403" selects the session-timeout branch in both praseResult versions.
        if (inpacket.getResponsehead().getRespCode().equals("403")) {
            return true;
        }
        return false;
    }

    /**
     * 根据packet返回的结果码判断是否需要进行短信验证操作
     */
    protected boolean isNeedVerifyByLoginCode(JsonResponse inpacket) {
        // Code "407" selects the branch that stores the login ID and opens UserLoginCheckActivity.
        if (inpacket.getResponsehead().getRespCode().equals("407")) {
            return true;
        }
        return false;
    }

    /**
     * 根据packet返回的结果码判断是否需要进行风控认证操作
     */
    protected boolean isNeedRiskManage(JsonResponse inpacket) {
        // Code "21003" selects the fixed card-authentication prompt.
        if (inpacket.getResponsehead().getRespCode().equals("21003")) {
            return true;
        }
        return false;
    }

    /**
     * 根据packet返回的结果码判断是否风险控制再次提交
     */
    protected boolean isQiDaiManage(JsonResponse inpacket) {
        // Code "91000" selects the non-cancellable message dialog that finishes the activity.
        if (inpacket.getResponsehead().getRespCode().equals("91000")) {
            return true;
        }
        return false;
    }

    protected boolean isNeedManual(JsonResponse inpacket) {
        // Code "17100" leads to the same kind of non-cancellable dialog as "91000".
        if (inpacket.getResponsehead().getRespCode().equals("17100")) {
            return true;
        }
        return false;
    }

    /**
     * 根据packet返回的结果码判断是否商户名称校正
     */
    protected boolean isGoToSupper(JsonResponse inpacket) {
        // Code "120001" selects the dialog leading to StoreRNSuperAttNewActivity.
        if (inpacket.getResponsehead().getRespCode().equals("120001")) {
            return true;
        }
        return false;
    }


    /**
     *  根据packet返回的res判断更改图片时传图片失败为重认证
     */
    protected boolean isImageFailure(JsonResponse inpacket) {
        // Either of the two codes counts. Only the one-argument praseResult consults this check.
        if (
        		inpacket.getResponsehead().getRespCode().equals("123596") ||
        		inpacket.getResponsehead().getRespCode().equals("123597")
        ) {
            return true;
        }
        return false;
    }

    /**
     * 根据packet返回的结果码判断是否商户认证项检查
     */
    protected boolean isCheckSupperToMain(JsonResponse inpacket) {
        // Code "120002" selects the dialog that returns to MainPageActivity.
        if (inpacket.getResponsehead().getRespCode().equals("120002")) {
            return true;
        }
        return false;
    }

    protected String getOutPacketString(TimestampEntity outPacketEntity) {
        // Puts the entity in a one-entry map under the fixed key "ModelKey", then lets
        // JsonRequestPacket.serializeModelKey produce the request string.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ModelKey", outPacketEntity);
        JsonRequestPacket<TimestampEntity> requestpacket = new JsonRequestPacket<TimestampEntity>(map);
        return requestpacket.serializeModelKey();
    }

    @SuppressWarnings("unchecked")
    public <T> T getInPacketEntity(String functionName, String jsonResponse) {
        // Example: functionName "getActiveInfo" gives
        // "com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.InPacketgetActiveInfoEntity". The
        // package part is lowercased and the class part is not, so the function name's case must
        // match the class name.
        String className = String.format("com.gallatix.bank.entity.transcode.ejyh%s.InPacket%sEntity",
                functionName.toLowerCase(), functionName);
        // Any failure, whether no class matches the function name or the parse fails, is logged
        // through CommonUtils and becomes null, which praseResult treats as a failed response. The
        // cast to T is unchecked, so a wrong target type fails at the caller's assignment, not
        // here.
        try {
            return (T) commonParse(jsonResponse, className);
        } catch (Exception e) {
            CommonUtils.handleExcetionLog(mContext, e);
        }
        return null;
    }

    public static Object commonParse(String jsonStr, String className) throws Exception {
        // The JsonResponse constructor sits outside the try, so its exceptions propagate without
        // the stack trace print. Class.forName fails for an unknown name, and that failure is
        // printed and rethrown instead of returning null.
        JsonResponse jsonResponse = new JsonResponse(jsonStr);
        try {
            Class entityClass = Class.forName(className);
            return jsonResponse.parseData(entityClass);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Deprecated
    public void addCommonTask(AppConfig appConfig) {
        // Stamping the task with mActivityId is what lets cancelCommonTask remove it when this
        // activity is destroyed.
        appConfig.setActivityId(mActivityId);
        BackgroundService.getInstance().submitTask(appConfig);
    }


    /**
     * 取消所有处理
     */
    private void cancelCommonTask() {
        // The null check covers the case where no service instance is available, so cancelTask is
        // never called on null.
        if (BackgroundService.getInstance() != null) {
            BackgroundService.getInstance().cancelTask(mActivityId);
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    protected void refreshGetErrCode(String RespCode, String RespMsg) {
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, background tasks and Volley requests tagged with mActivityId
        // are cancelled, so their listeners are not delivered to a destroyed activity.
        super.onDestroy();
        cancelCommonTask();
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(mActivityId);
        }
    }




    /**
     * Runs Ping off the main thread, then reports on the main thread, where onPingResult dismisses
     * the progress that praseVolleyError showed. The execute arguments are ignored; runPing always
     * pings one fixed host.
     */
    private class PingTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return runPing((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPingResult((String) result);
        }

        protected String runPing(String... params) {
            return Ping("www.baidu.com");
        }

        protected void onPingResult(String result) {
            super.onPostExecute(result);
            dismissDialog();
            // A successful ping picks string_version_code_server_is_no_open. Any other result
            // picks string_version_code_net_not_ok, including "faild" and the empty string Ping
            // returns after an exception.
            if ("success".equals(result)) {
                showDialogTip(ValueUtil.getString(R.string.string_version_code_server_is_no_open));
            } else {
                showDialogTip(ValueUtil.getString(R.string.string_version_code_net_not_ok));
            }
        }
    }

    /**
     * Ping 命令
     */
    public String Ping(String host) {
        // Returns "success" for exit status 0 and "faild" for any other status. It stays empty if
        // exec or waitFor throws. Callers compare only against "success".
        String result = "";
        Process process = null;
        try {
            // Sends one echo request (-c 1) with an overall deadline of 10 seconds (-w 10), so
            // waitFor can block the calling thread for about that long.
            process = Runtime.getRuntime()
                    .exec("ping -c 1 -w 10 " + host);

            int status = process.waitFor();

            // The output is read only after the process has exited and is only printed; the result
            // depends solely on the exit status.
            InputStream input = process.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            in.close();

            System.out.println("Return ============" + buffer.toString());


            if (status == 0) {
                result = "success";
            } else {
                result = "faild";
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Destroying the process in finally releases it even when waiting or reading throws.
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }


}
