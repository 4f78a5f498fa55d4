/*
 * Handles taps on the real-name verification entry. Users with no data provider or no login ID are
 * sent to the login screen. A cached certified flag shows a success tip at once; otherwise the
 * audit result is fetched from the server and each result code gets its own dialog. When a
 * FormLineItemView was supplied, the status text is also written into that row. The context must
 * be a TitleBarActivity, because requests and dialogs go through it. showSuperAuthResult is a
 * separate entry point: it fetches the super-authentication status and combines it with a
 * real-name result the caller already holds.
 */
package com.gallatix.bank.module.mainpage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.InPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.OutPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.InPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.OutPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.quickstart.QuickStartItemView;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.module.store.StoreRealNameAttestatonActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.utils.CertificationDialogs;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.view.FormLineItemView;

/**
 * Acts both as a plain view click listener and as a quick-start item listener; onItemClick
 * forwards to onClick, so both paths behave the same way.
 */
public class RealNameAuthClickListener implements View.OnClickListener, QuickStartItemView.ItemClickListener {
    private Context context;
    /**
     * This is null when the one-argument constructor is used; every status update checks for null,
     * so in that case the listener only shows dialogs.
     */
    private FormLineItemView formLineItem;

    public RealNameAuthClickListener(Context context) {
        this.context = context;
    }

    public RealNameAuthClickListener(Context context, FormLineItemView formLineItem) {
        this.context = context;
        this.formLineItem = formLineItem;
    }

    @Override
    public void onClick(View v) {
        //判断是否登录
        if (ServiceLocator.getConfig().getDataProvider() == null || ServiceLocator.getConfig().getDataProvider().getLoginID() == null) {
            context.startActivity(new Intent(context, UserLoginActivity.class));
            Contant.mainPageActivityDestory();
        } else {
            // "1" is the cached certified flag that handleAuditResult stores on "0000". Once set,
            // later taps show success without a network request. A null cert status starts the query.
            if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                ((TitleBarActivity) context).showDialogTip("认证", "实名认证成功");
            } else {
                // Both this call and the success tip above cast context to TitleBarActivity, so
                // any other kind of Context throws ClassCastException here.
                checkAuditResult((TitleBarActivity) context);
            }
        }

    }

    /**
     * 注册审核结果查询
     */
    public void checkAuditResult(final TitleBarActivity activity) {
        // The progress indicator is shown before the request is built.
        activity.showProgress(null);
        // The request carries only the login ID. Its function name is used both to build the body
        // and to parse the reply, so the same entity must be used for both steps.
        final OutPacketgetAuditResultEntity request = new OutPacketgetAuditResultEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity security = new Requestsecurity();
        // The body combines the function name, a new empty Requestsecurity and the request entity.
        String body = PostRequest.getPostString(request.getFunctionName(), security, request);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        // Request code 1 goes to the user module. The listener receives the raw response as an
        // Object and casts it to String.
        activity.startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogFactory.d("test", "response" + response);
                // The reply is parsed by function name, so the cast must match the packet type
                // that belongs to that name.
                InPacketgetAuditResultEntity entity = (InPacketgetAuditResultEntity) activity.getInPacketEntity(request.getFunctionName(), response.toString());
                // When praseResult rejects the packet, nothing further happens here and the row
                // status is not touched.
                if (activity.praseResult(entity)) {
                    // 实名认证审核结果code 0011：未认证，0101：认证中，0000：已认证。
                    handleAuditResult(activity, entity.getResponsebody()
                            .getResult(), entity.getResponsebody().getRefuseMsg());
                }
            }
        });
    }

    /**
     * Maps the audit code to UI. With 0011, the certification dialog opens and the row shows 未认证.
     * With 0101, an information dialog opens. With 9999, the dialog shows the refusal reason and
     * an apply button. With 0000, the certified flag is cached. Any other code does nothing, and a
     * null result throws NullPointerException at the first equals call.
     */
    private void handleAuditResult(final TitleBarActivity activity, String result, String refuseMsg) {
        if (result.equals("0011")) {// 未认证
            CertificationDialogs.showCertificationDialog(context, true);
            if (formLineItem != null) {
                formLineItem.setTitleAndValue("", "未认证");
            }
        } else if (result.equals("0101")) {// 认证中
            // A single 取消 button is passed and both callbacks are empty, so this dialog only
            // informs.
            new ConfirmDialog(activity, "认证", "实名认证审核中", "取消") {
                @Override
                public void rightBtDo() {

                }

                @Override
                public void leftBtDo() {
                }
            }.show();
            if (formLineItem != null) {
                formLineItem.setTitleAndValue("", "认证中");
            }
        } else if (result.equals("9999")) {// 认证失败
            // String concatenation turns a null refuseMsg into the text "null". The right button
            // opens the real-name application screen.
            new ConfirmDialog(activity, "认证", "实名认证未通过，原因：" + refuseMsg + "。请点击立即申请。", "取消", "立即申请") {
                @Override
                public void rightBtDo() {
                    activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
                }

                @Override
                public void leftBtDo() {
                }
            }.show();
            if (formLineItem != null) {
                // A refused audit shows the same row text as 0011 (未认证).
                formLineItem.setTitleAndValue("", "未认证");
            }
        } else if (result.equals("0000")) {
            //已认证
            ServiceLocator.getConfig().getDataProvider().setCertStatus("1");
            // The flag has already been set to "1" here, so the next onClick shows this tip
            // without sending a request.
            activity.showDialogTip("认证", "实名认证成功");
            if (formLineItem != null) {
                formLineItem.setTitleAndValue("", "已认证");
            }
        }
    }


    /**
     * 展示超级认证信息
     */
    public void showSuperAuthResult(final TitleBarActivity activity, final String realNameResult, final String realNameRefuseMsg) {
        // No progress indicator is shown in this method, but dismissDialog runs once the reply
        // parses successfully.
        final OutPacketsuperAuthResultEntity postEntity = new OutPacketsuperAuthResultEntity();
        postEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity security = new Requestsecurity();
        String body = PostRequest.getPostString(postEntity.getFunctionName(), security, postEntity);
        activity.startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                InPacketsuperAuthResultEntity entity = (InPacketsuperAuthResultEntity) activity
                        .getInPacketEntity(postEntity.getFunctionName(), response.toString());
                if (activity.praseResult(entity)) {
                    activity.dismissDialog();
                    // The super-authentication result uses the same codes as real-name: 0011 not
                    // applied, 0101 under review, 9999 refused.
                    String result = entity.getResponsebody().getResult();
                    String refuseMsg = entity.getResponsebody().getRefuseMsg();
                    // Branches first on the caller's realNameResult, then on the super result. For
                    // example, realNameResult "0000" with result "9999" shows the super refusal
                    // reason and a button to StoreRNSuperAttNewActivity. With "0011", the super
                    // result is ignored, and unknown codes show nothing.
                    if ("0011".equals(realNameResult)) {
                        // 实名认证未审核，跳转到认证申请界面
                        activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
                    } else if ("0000".equals(realNameResult)) {
                        // 实名已认证，判断超级认证状态
                        if ("0011".equals(result)) {//超级认证未申请
                            new ConfirmDialog(activity, "认证", "实名认证成功\n超级认证还没申请，请点击立即申请", "取消", "立即申请") {
                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
                                }

                                @Override
                                public void leftBtDo() {

                                }
                            }.show();
                        } else if ("0101".equals(result)) {//超级认证审核中
                            ((TitleBarActivity) context).showDialogTip("认证", "实名认证成功\n超级认证审核中");
                        } else if ("9999".equals(result)) {//超级认证失败
                            new ConfirmDialog(activity, "认证", "实名认证成功\n超级认证未通过\n原因：" + refuseMsg + "。请点击立即申请",
                                    "取消", "立即申请") {
                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
                                }

                                @Override
                                public void leftBtDo() {

                                }
                            }.show();
                        }


                    } else if ("0101".equals(realNameResult)) {
                        // 实名认证待审核
                        if ("0011".equals(result)) {//超级认证未申请
                            new ConfirmDialog(activity, "认证", "实名认证待审核\n超级认证还没申请，请点击立即申请",
                                    "取消", "立即申请") {
                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
                                }

                                @Override
                                public void leftBtDo() {

                                }
                            }.show();
                        } else if ("0101".equals(result)) {//超级认证审核中
                            ((TitleBarActivity) context).showDialogTip("认证", "实名认证待审核\n超级认证待审核。");
                        } else if ("9999".equals(result)) {//超级认证失败
                            new ConfirmDialog(activity, "认证", "实名认证待审核\n超级认证未通过\n原因：" + refuseMsg + "。请点击立即申请",
                                    "取消", "立即申请") {
                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
                                }

                                @Override
                                public void leftBtDo() {

                                }
                            }.show();
                        }

                    } else if ("9999".equals(realNameResult)) {
                        // 实名认证失败
                        if ("0011".equals(result)) {//超级认证未申请
                            // Under a refused real-name result, each button opens the real-name
                            // application screen, whatever the super result is, and the message
                            // uses realNameRefuseMsg rather than refuseMsg.
                            new ConfirmDialog(activity, "认证", "实名认证未通过\n原因：" + realNameRefuseMsg + "。请点击立即申请", "取消", "立即申请") {
                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
                                }

                                @Override
                                public void leftBtDo() {

                                }
                            }.show();
                        } else if ("0101".equals(result)) {//超级认证审核中
                            new ConfirmDialog(activity, "认证", "超级认证待审核\n实名认证未通过\n原因：" + realNameRefuseMsg + "。请点击立即申请",
                                    "取消", "立即申请") {
                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
                                }

                                @Override
                                public void leftBtDo() {

                                }
                            }.show();

                        } else if ("9999".equals(result)) {//超级认证失败
                            // Both refusal reasons appear in one message; each null reason is
                            // rendered as "null".
                            new ConfirmDialog(activity, "认证", "实名认证未通过\n原因：" + realNameRefuseMsg + "。请点击立即申请\n超级认证未通过，原因：" + refuseMsg + "。",
                                    "取消", "立即申请") {
                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
                                }

                                @Override
                                public void leftBtDo() {

                                }
                            }.show();
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onItemClick(View v) {
        // Delegates to onClick, so quick-start items get the same login check and status query.
        onClick(v);
    }

}
