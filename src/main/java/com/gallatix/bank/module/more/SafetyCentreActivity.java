/*
 * Shows the user's security settings (email, gesture lock, security-question status, password
 * reset and gesture removal) and routes each tap. refreshItemStatus runs on every onResume and
 * rebuilds item values from the shared data provider and LoginCache, so changes made on other
 * screens appear on return. Most items first open VerifyLoginPassActivity: onClick stores the
 * screen to open afterwards in the static pendingTarget and sets an action string naming the
 * purpose. Gesture removal uses startActivityForResult with deleteGestureRequestCode.
 * onActivityResult then calls removeGestureLogin, which asks the server to drop the special login
 * way and clears the local gesture record.
 */
package com.gallatix.bank.module.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.InPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.OutPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhisexitquestion.InPacketisExitQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhisexitquestion.OutPacketisExitQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.entity.transcode.ejyhqueryquestion.QuestionListEntity;
import com.gallatix.bank.entity.transcode.ejyhremovespecialloginway.InPacketremoveSpecialLoginWayEntity;
import com.gallatix.bank.entity.transcode.ejyhremovespecialloginway.OutPacketremoveSpecialLoginWayEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.login.JumpTarget;
import com.gallatix.bank.module.store.StoreRealNameAttestationSucessActivity;
import com.gallatix.bank.module.store.StoreRealNameAttestatonActivity;
import com.gallatix.bank.module.store.common.CertificationStatus;
import com.gallatix.bank.module.user.UserGetPassWordByProActivity;
import com.gallatix.bank.module.user.UserSetLock;
import com.gallatix.bank.module.user.UserUpdatePasswordActivity;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.view.FormLineItemView;

import java.util.ArrayList;
import java.util.List;

public class SafetyCentreActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Every onClick branch that opens VerifyLoginPassActivity assigns this before starting that
     * screen. Being static, it outlives this instance and holds only the latest assignment.
     */
    public static JumpTarget pendingTarget;
    /**
     * Request code of the password check that removes the gesture.
     */
    private final int deleteGestureRequestCode = 1394;
    private FormLineItemView deleteGestureItem;
    private FormLineItemView emailItem;
    private FormLineItemView gestureSetItem;
    private FormLineItemView resetPasswordItem;
    private FormLineItemView safeProItem;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        this.mTitleBar.setTitleText(R.string.module_safety_centre_title);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_safety_centre_view);
        this.gestureSetItem = (FormLineItemView) findViewById(R.id.module_safety_centre_updategestrue);
        this.emailItem = (FormLineItemView) findViewById(R.id.module_safety_centre_myemail);
        this.safeProItem = (FormLineItemView) findViewById(R.id.module_page_safe_pro);
        this.resetPasswordItem = (FormLineItemView) findViewById(R.id.module_safety_centre_reset_password);
        this.deleteGestureItem = (FormLineItemView) findViewById(R.id.module_safety_centre_deletegestrue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in installViews picks up changes made by the email, gesture
        // and verification screens each time this one returns to the front.
        refreshItemStatus();
    }

    private void refreshItemStatus() {
        InPacketloginBody loginBody = ServiceLocator.getConfig().getDataProvider();
        // A null email shows the "not set" status string, while an empty string is shown as is.
        this.emailItem.setTitleAndValue("", loginBody.getEmail() != null ? loginBody.getEmail() : getString(R.string.comment_email_stat_false));
        // The gesture counts as set only when LoginCache's login type for this login ID is "1".
        // Values of "0", null or anything else show "not set", and "1".equals avoids a null check.
        this.gestureSetItem.setTitleAndValue("", "1".equals(LoginCache.getInstance().getLoginType(loginBody.getLoginID())) ? getString(R.string.comment_email_stat_true) : getString(R.string.comment_email_stat_false));
        // Security info shows as set only when getIsSecurity() returns exactly "1".
        this.safeProItem.setTitleAndValue("", "1".equals(loginBody.getIsSecurity()) ? getString(R.string.comment_email_stat_true) : getString(R.string.comment_email_stat_false));
        // Only the gesture-set and gesture-delete items are passed to megerFragmentMenuLine.
        List<FormLineItemView> list = new ArrayList<>();
        list.add(this.gestureSetItem);
        list.add(this.deleteGestureItem);
        megerFragmentMenuLine(list);
    }

    // Keeps at most the first three characters before '@' and replaces the rest of the local part with "***"
    private String maskEmail(String email) {
        String result = email;
        if (result != null && result.contains("@")) {
            int index = result.indexOf("@");
            String regexp = "";
            if (index > 3) {
                regexp = regexp + result.substring(0, 3);
            }
            regexp = regexp + "***";
            result = regexp + result.substring(index, result.length());
        }
        return result;
    }

    @Override
    protected void registerEvents() {
        this.gestureSetItem.setOnClickListener(this);
        this.deleteGestureItem.setOnClickListener(this);
        this.emailItem.setOnClickListener(this);
        this.safeProItem.setOnClickListener(this);
        this.resetPasswordItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.module_safety_centre_updategestrue:
                intent = new Intent(this, VerifyLoginPassActivity.class);
                Bundle bundle = new Bundle();
                // The gesture screen is primed with NOT_HAVE_PASS_FIRST whatever the current
                // gesture state is, and it is reached only through password verification.
                bundle.putSerializable("state", UserSetLock.GestureState.NOT_HAVE_PASS_FIRST);
                pendingTarget = new JumpTarget(UserSetLock.class, bundle);
                startActivity(intent);
                return;
            case R.id.module_page_safe_pro:
                // Verification opens only when security info is not yet set to "1". Otherwise the
                // tap does nothing.
                if (!"1".equals(ServiceLocator.getConfig().getDataProvider().getIsSecurity())) {
                    intent = new Intent(this, VerifyLoginPassActivity.class);
                    pendingTarget = new JumpTarget(UserSetLock.class, null);
                    intent.setAction("WANT_TO_SAFE_INFO_SETTING");
                    startActivity(intent);
                    return;
                }
                return;
            case R.id.module_safety_centre_deletegestrue:
                // Worked cases: a null or empty login type shows the "no gesture" tip. "0" with a
                // null lock value shows the same tip. "0" with a stored lock value, or "1", goes
                // on to password verification.
                String gestureStatus = LoginCache.getInstance().getLoginType(ServiceLocator.getConfig().getDataProvider().getLoginID());
                if (TextUtils.isEmpty(gestureStatus)) {
                    showDialogTip(getString(R.string.module_safety_centre_deletegestrue_empty));
                    return;
                } else if (LoginCache.getInstance().getLockValue(ServiceLocator.getConfig().getDataProvider().getLoginID()) == null && gestureStatus.equals("0")) {
                    showDialogTip(getString(R.string.module_safety_centre_deletegestrue_empty));
                    return;
                } else {
                    Intent verifyIntent = new Intent(this, VerifyLoginPassActivity.class);
                    verifyIntent.setAction("WANT_TO_DELETE_GESTRUE");
                    // The target is this screen itself, because the removal runs here in
                    // onActivityResult rather than on another screen.
                    pendingTarget = new JumpTarget(SafetyCentreActivity.class, null);
                    // A result is requested so onActivityResult can match deleteGestureRequestCode
                    // and remove the gesture only after a successful check.
                    startActivityForResult(verifyIntent, deleteGestureRequestCode);
                    return;
                }
            case R.id.module_safety_centre_myemail:
                intent = new Intent(this, VerifyLoginPassActivity.class);
                // The email path reuses UserSetLock as pendingTarget, and the
                // WANT_TO_EMAIL_INFO_SETTING action tells the verification screen which purpose it
                // serves.
                pendingTarget = new JumpTarget(UserSetLock.class, null);
                intent.setAction("WANT_TO_EMAIL_INFO_SETTING");
                startActivity(intent);
                return;
            case R.id.module_safety_centre_reset_password:
                // Password reset opens directly, without the login-password check used by the
                // other items.
                startActivity(new Intent(this.mContext, UserUpdatePasswordActivity.class));
                return;
            default:
                return;
        }
    }

    private void queryCertStatus() {
        showProgress(ValueUtil.getString(R.string.string_requesting));
        final OutPacketgetAuditResultEntity entity = new OutPacketgetAuditResultEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        String body = PostRequest.getPostString(entity.getFunctionName(), new Requestsecurity(), entity);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleCertResponse((String) response);
            }

            public void handleCertResponse(String response) {
                SafetyCentreActivity.this.dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketgetAuditResultEntity inPacket = (InPacketgetAuditResultEntity) SafetyCentreActivity.this.getInPacketEntity(entity.getFunctionName(), response.toString());
                if (SafetyCentreActivity.this.praseResult(inPacket)) {
                    if (CertificationStatus.CertificationSucess.getCode().equals(inPacket.getResponsebody().getResult())) {
                        ServiceLocator.getConfig().getDataProvider().setCertStatus("1");
                        SafetyCentreActivity.this.startActivity(new Intent(SafetyCentreActivity.this.mContext, StoreRealNameAttestationSucessActivity.class).putExtra(CertificationStatus.IntentValue.getKey(), CertificationStatus.CertificationSucess));
                    } else if (CertificationStatus.CertificationFail.getCode().equals(inPacket.getResponsebody().getResult())) {
                        SafetyCentreActivity.this.startActivity(new Intent(SafetyCentreActivity.this.mContext, StoreRealNameAttestatonActivity.class));
                        ((Activity) SafetyCentreActivity.this.mContext).finish();
                    } else if (CertificationStatus.CertificationDisposing.getCode().equals(inPacket.getResponsebody().getResult())) {
                        SafetyCentreActivity.this.startActivity(new Intent(SafetyCentreActivity.this.mContext, StoreRealNameAttestationSucessActivity.class).putExtra(CertificationStatus.IntentValue.getKey(), CertificationStatus.CertificationDisposing));
                    }
                }
            }
        });
    }

    private void querySecurityQuestions() {
        final OutPacketisExitQuestionEntity entity = new OutPacketisExitQuestionEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        String postString = PostRequest.getPostString(entity.getFunctionName(), new Requestsecurity(), entity);
        LogFactory.d("test", "body" + postString);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleQuestionResponse((String) response);
            }

            public void handleQuestionResponse(String response) {
                SafetyCentreActivity.this.dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketisExitQuestionEntity inPacket = (InPacketisExitQuestionEntity) SafetyCentreActivity.this.getInPacketEntity(entity.getFunctionName(), response.toString());
                Gson gson = new Gson();
                LogFactory.d("test", "body" + gson.toJson(inPacket.getResponsebody()));
                LogFactory.d("test", "head" + gson.toJson(inPacket.getResponsehead()));
                if (SafetyCentreActivity.this.praseResult(inPacket)) {
                    List<QuestionListEntity> list = inPacket.getResponsebody().getQuestionList();
                    if (list == null || list.size() != 2) {
                        CommonUtils.showToast(ValueUtil.getString(R.string.string_no_setting_security_tip));
                    } else {
                        SafetyCentreActivity.this.startActivity(new Intent(SafetyCentreActivity.this, UserGetPassWordByProActivity.class).putExtra("mobile", ServiceLocator.getConfig().getDataProvider().getLoginID()).putExtra("problem1", list.get(0).getQuestionName()).putExtra("answer1", list.get(0).getQuestionID()).putExtra("problem2", list.get(1).getQuestionName()).putExtra("answer2", list.get(1).getQuestionID()));
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed verification leaves the gesture in place.
        if (resultCode == RESULT_OK && requestCode == deleteGestureRequestCode) {
            removeGestureLogin();
        }
        // super runs after the local check, so the removal request starts before any base-class
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void removeGestureLogin() {
        final OutPacketremoveSpecialLoginWayEntity entity = new OutPacketremoveSpecialLoginWayEntity();
        // The removal request identifies the user by member code, while the other requests use the
        // login ID.
        entity.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode());
        // No progress dialog is shown for this request, so the handler has nothing to dismiss.
        startDoHttp(1, Contant.MODULE_USER, PostRequest.getPostString(entity.getFunctionName(), new Requestsecurity(), entity), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleRemoveResponse((String) response);
            }

            public void handleRemoveResponse(String response) {
                InPacketremoveSpecialLoginWayEntity inPacket = (InPacketremoveSpecialLoginWayEntity) SafetyCentreActivity.this.getInPacketEntity(entity.getFunctionName(), response);
                // If praseResult fails, the lock value, login type and item text all stay as they
                // were.
                if (SafetyCentreActivity.this.praseResult(inPacket)) {
                    String loginId = ServiceLocator.getConfig().getDataProvider().getLoginID();
                    LoginCache.getInstance().clearLockValue(loginId);
                    // The item is updated at once instead of waiting for the next onResume.
                    SafetyCentreActivity.this.gestureSetItem.setTitleAndValue("", SafetyCentreActivity.this.getString(R.string.comment_email_stat_false));
                    // Login type "0" is saved under the last login username. When that equals the
                    // current login ID, the lock value cleared above is now null, so a later
                    // delete tap lands on the "no gesture" tip.
                    LoginCache.getInstance().saveLoginType(LoginCache.getInstance().getLastLoginUsername(), "0");
                    SafetyCentreActivity.this.showDialogTip(SafetyCentreActivity.this.getString(R.string.module_safety_centre_deletegestrue_sucessed));
                }
            }
        });
    }
}
