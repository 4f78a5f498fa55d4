/*
 * Gives every screen that extends it a shared frame: a title bar, a content container that the
 * overridden setContentView methods fill, and a Volley request queue whose HTTPS trust comes from
 * a certificate bundled as a raw resource. onCreate runs the setup only when ActivityTracker
 * reports state 2. In that case it calls initBaseData, then the subclass's installViews and
 * registerEvents hooks, in a fixed order. The lifecycle overrides report to BankApp, restart the
 * screen-timeout timer and raise a lock broadcast when the app returns from the background.
 * refreshWithException turns a MessageEntity into either a refresh(extra, result, exception) call
 * or an error dialog. The many dialog helpers share static dialog slots across every instance, so
 * a dialog opened by one screen can be replaced by another.
 */
package com.gallatix.bank.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.GlobalConstant;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.entity.transcode.ejyhcashier.DrawCardListBean;
import com.gallatix.bank.entity.transcode.ejyhcashier.QuickPayCardListBean;
import com.gallatix.bank.error2.ErrorInfo;
import com.gallatix.bank.framework.exception.FrameworkException;
import com.gallatix.bank.framework.core.TransactionCode;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.lock.LockScreenReceiver;
import com.gallatix.bank.message.MessageEntity;
import com.gallatix.bank.module.incrementservice.CommonWebViewActivity;
import com.gallatix.bank.module.login.ShowNewFunctionActivity;
import com.gallatix.bank.module.mainpage.MainPageActivity;
import com.gallatix.bank.module.server.LocServer;
import com.gallatix.bank.timeout.TimeoutReceiver;
import com.gallatix.bank.tracker.ActivityTracker;
import com.gallatix.bank.utils.common.ActivityIdHelper;
import com.gallatix.bank.utils.common.ActivityUtils;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.ConfigUtils;
import com.gallatix.bank.utils.common.DialogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.SystemInfoUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.LineTextEditView;
import com.gallatix.bank.view.TitleBar;
import com.gallatix.bank.view.VerificationCodeView;
import com.gallatix.bank.widget.dialog.ApkUpdateDialog;
import com.gallatix.bank.widget.dialog.BankCardListDialog;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.dialog.PayPasswordDialog;
import com.gallatix.bank.widget.entity.BankCardinfo;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * activity的基类
 */
public abstract class BaseActivity extends Activity {

    /**
     * Set to this activity in initBaseData, so it stays null until onCreate has run the state-2
     * setup; the dialog builders and checkNetState read it.
     */
    protected Context mContext;
    /**
     * The R.id.content container inside base_activity; both setContentView overrides and
     * addErrorView place subclass views here, so it must exist before installViews runs.
     */
    protected LinearLayout mBaseLayout;
    protected TitleBar mTitleBar;
    /**
     * Taken from the BankApp singleton when the object is constructed, before onCreate.
     */
    protected BankApp mGlobal = BankApp.getInstance();

    protected String mActivityName; // 为当前Activity类名的短名称

    /**
     * Computed in the field initializer, so generateActivityId receives this before onCreate runs;
     * setmActivityId can replace it later.
     */
    protected String mActivityId = ActivityIdHelper.generateActivityId(this); // 为当前Activity的Id

    protected boolean hasLoadedFlag = false;
    /**
     * True only between onResume and the next onPause or onStop. Most dialog helpers check it at
     * the moment they run and silently skip the dialog when it is false.
     */
    protected boolean isLiving = false;
    protected RequestQueue mRequestQueue;
    /**
     * mProgressAlert is the single in-place progress dialog; each showProgress variant dismisses
     * and drops the previous one before building a new one.
     */
    protected ProgressDialog mProgressDialog;
    private ProgressDialog mNativeProgressDialog;
    protected AlertDialog mProgressAlert;
    /**
     * Created lazily by exitApp and then reused for every later exit prompt on this activity.
     */
    Dialog exitDialog;
    /**
     * Static, so one slot is shared by every instance of every subclass; a tip dialog shown from
     * any screen replaces the reference held for another, and onDestroy clears a slot only when
     * isOwnDialog shows this activity created it.
     */
    protected static ConfirmDialog dialog;
    protected static ApkUpdateDialog dialogApk;
    protected static ApkUpdateDialog dialogApkMust;
    protected static ApkUpdateDialog dialogNew;
    /**
     * Public static like the field below it, so code outside this class can reach the currently
     * open quick-pay dialogs; the show methods overwrite them on every call.
     */
    public static PayPasswordDialog dialogShortCutPay;//快捷支付的dialog
    public static BankCardListDialog dialogShortCutPayOutCard;//快捷支付出卡的选择dialog
    protected ImageView dismissDialog;
    /**
     * Request code passed to startActivityForResult when appGpsDialog opens the location source
     * settings.
     */
    private int REQUEST_GPS_CODE = 256;
    protected boolean isSuccess = true;
    private final int DEFAULT_DETA = -10000;
    /**
     * Starts at DEFAULT_DETA, -10000, and is not changed anywhere in this class.
     */
    protected int mPWD_KeyBoard_Position_Y = DEFAULT_DETA;
    protected boolean isFirst = false;
    public boolean isSetting = false;

    /**
     * Returns early when the layout already has the requested visibility, so repeated calls do not
     * touch the view.
     */
    protected void setContentVisiblity(int visiblity) {
        if (visiblity == mBaseLayout.getVisibility()) {
            return;
        }
        mBaseLayout.setVisibility(visiblity);
        mBaseLayout.getVisibility();
    }

    /**
     * Read only in onResume: when isNeedLock is false and this flag is true, one resume clears the
     * flag instead of re-arming isNeedLock.
     */
    boolean fromActivityResult = false;//是否是界面带回结果以后，防止锁屏

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the window restarts the shared screen-timeout timer before the event is
        // dispatched, so interaction anywhere in the screen delays the timeout; the null check
        // covers a manager that BankApp has not set.
        if (BankApp.screenTimeoutManager != null) {
            BankApp.screenTimeoutManager.restartTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the two listed tracker states do anything. For -1 the app restarts and this
        // activity finishes; for 2 full setup runs; for any other value neither runs, leaving
        // mBaseLayout and mTitleBar null.
        int state = ActivityTracker.getInstance().getState();
        switch (state) {
            case -1:
                restartApp();
                break;
            case 2:
                if (UmengOemUtil.isAddUmeng()) {
                    // Analytics encryption is switched on only when UmengOemUtil enables the
                    // analytics library for this build.
                    MobclickAgent.enableEncrypt(true);
                }
                if (needObserver()) {
                    BankApp.getInstance().addActivity(this);
                }
                // The order is required: initBaseData installs base_activity and finds mBaseLayout
                // and mTitleBar, which installViews (through setContentView) and initTitleBar
                // depend on; registerEvents comes after the subclass views exist.
                initBaseData();
                installViews();
                initTitleBar();
                registerEvents();
                initTabBar();
                registerBroadcast();
                break;
        }
    }

    /**
     * Static and initially true, so the lock request in onResume fires on the first return from
     * the background; the resume logic re-arms it after a one-off skip.
     */
    protected static boolean isNeedLock = true;


    public String getmActivityId() {
        return mActivityId;
    }

    public void setmActivityId(String mActivityId) {
        this.mActivityId = mActivityId;
    }


    /**
     * Does nothing when base_activity has no R.id.titlebar view; otherwise the left icon finishes
     * the activity.
     */
    protected void initTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setLeftIconRes(R.drawable.main_back, new View.OnClickListener() {

                @Override
                public void onClick(View btn) {
                    // The button is disabled for the span of the finish call and then enabled
                    // again within the same click handler.
                    btn.setClickable(false);
                    BaseActivity.this.finish();
                    btn.setClickable(true);
                }
            });
        }

    }

    /**
     * Called from onCreate before installViews; it must run first because the setContentView
     * overrides below rely on mBaseLayout.
     */
    private void initBaseData() {

        mContext = this;
        mActivityName = this.getClass().getSimpleName();
        // Uses super.setContentView because this class's own override only inflates into
        // mBaseLayout, which is still null at this point.
        super.setContentView(R.layout.base_activity);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mBaseLayout = (LinearLayout) findViewById(R.id.content);
        // The request queue uses this factory for HTTPS through HurlStack; when
        // initSSLSocketFactory returns null, HurlStack keeps the platform's default factory.
        SSLSocketFactory sslSocketFactory = initSSLSocketFactory();//ssl证书校验工厂
        HurlStack httpStack = new HurlStack(null, sslSocketFactory);
        mRequestQueue = Volley.newRequestQueue(mContext, httpStack);
    }


    /**
     * Builds a socket factory whose only trust anchor is the certificate read from
     * R.raw.appserver_produce. The certificate goes into an empty KeyStore under the alias "ca", a
     * TrustManagerFactory is initialised from that store, and a TLS SSLContext is built from its
     * trust managers. Any of the caught exceptions is printed and the method returns null.
     */
    private SSLSocketFactory initSSLSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        CertificateFactory cf = null;
        try {
            //处理证书
            cf = CertificateFactory.getInstance("X.509");
            //获取INputStream
            InputStream cerInput = mContext.getResources().openRawResource(R.raw.appserver_produce);
            //获取证书
            //Certificate证书
            Certificate ca;
            // The inner try/finally closes the raw resource stream whether or not the certificate
            // parses; a close failure is only printed.
            try {
                //生成证书
                ca = cf.generateCertificate(cerInput);
            } finally {
                try {
                    cerInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);

            // Loading with a null stream and password creates an empty store, which must happen
            // before setCertificateEntry can add to it.
            keyStore.load(null, null);
            //存储证书到keyStore
            keyStore.setCertificateEntry("ca", ca);
            //tmf工厂
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            //把keyStore放在tmf
            tmf.init(keyStore);

            SSLContext sslcontext = SSLContext.getInstance("TLS");

            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the context use its default source.
            sslcontext.init(null, tmf.getTrustManagers(), null);

            sslSocketFactory = sslcontext.getSocketFactory();

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Stays null when any step above throws one of the caught exceptions.
        return sslSocketFactory;
    }

    /**
     * Inflates the subclass layout as a child of mBaseLayout, so the title bar from base_activity
     * stays above it. It throws if called before initBaseData has set mBaseLayout.
     */
    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(layoutResID, mBaseLayout);
    }

    @Override
    public void setContentView(View view) {
        // Appends rather than replaces, so calling it twice stacks both views in the container.
        mBaseLayout.addView(view);
    }

    /**
     * Clears every existing child first, so the given view becomes the only content under the
     * title bar.
     */
    public void addErrorView(View view) {
        mBaseLayout.removeAllViews();
        mBaseLayout.addView(view);
    }

    /**
     * Inflates with no root, so layout params on the XML root are dropped and the view gets the
     * container's defaults when added. The inflater uses the parent activity when one exists.
     */
    public void addContentViewInGroup(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(getCurrentParent());
        View view = inflater.inflate(layoutResID, null);
        mBaseLayout.addView(view);
    }

    protected boolean isDebug() {
        return ConfigUtils.isDebug();
    }

    /**
     * Code and message that refreshWithException puts into the FrameworkException when it receives
     * a null parameter array; the two messages are resolved through ValueUtil when the object is
     * constructed.
     */
    private final String UNKNOW_EXCEPTION_CODE = "froad unknow exception";
    private final String UNKNOW_EXCEPTION_MSG = ValueUtil
            .getString(R.string.string_please_refresh_by_unknown_error);
    private final String SERVICE_INFO_ERROR = ValueUtil
            .getString(R.string.string_please_refresh_by_server_error);

    /**
     * Only messag reaches the dialog; it is shown with an empty title and no listener on the
     * parent activity, so isNeedRefresh and title are not read.
     */
    private void showExceptionDialog(boolean isNeedRefresh, String title,
                                     String messag) {
        String tipMsg;

        tipMsg = messag;

        DialogFactory.showNotitleAlert(this.getParent(), tipMsg, "", null);
    }


    /**
     * An empty message is replaced with a generic server-data error string. A message that
     * contains the string_is_mbank_sdcard_authUser text gets the login-failed title instead of the
     * caller's title.
     */
    public void showAlert(String title, String message) {
        if (ValueUtil.isStrEmpty(message)) {
            message = ValueUtil
                    .getString(R.string.string_get_data_from_server_error);
        }
        if (message
                .contains(ValueUtil.getString(R.string.string_is_mbank_sdcard_authUser))) {
            title = ValueUtil.getString(R.string.string_login_fail);
        }

        // A TitleBarActivity shows its dialogs on its parent activity; every other subclass shows
        // them on itself.
        if (this instanceof TitleBarActivity) {
            DialogFactory.showAlert(this.getParent(), message, title);
        } else {
            DialogFactory.showAlert(this, message, title);
        }
    }

    /**
     * 提示窗口，点击确认后销毁整个客户端
     */
    public void showAlertDelayFinished(String title, String message) {
        // On confirm it sends the clean-password broadcast and then shuts down the whole app
        // through BankApp.
        DialogInterface.OnClickListener confirmBtnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendCleanPwdBroadcast();
                BankApp.getInstance().shutdownApp();
            }
        };
        if (this instanceof TitleBarActivity) {
            DialogFactory.showAlert(this.getParent(), message, title,
                    confirmBtnClick);
        } else {
            DialogFactory.showAlert(this, message, title, confirmBtnClick);
        }
    }

    public void showAlertDelayFinishSelf(String title, String message) {
        // On confirm it finishes only this activity, unlike showAlertDelayFinished, which shuts
        // down the app.
        DialogInterface.OnClickListener confirmBtnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        if (this instanceof TitleBarActivity) {
            DialogFactory.showNotitleAlert(
                    this.getParent(), message, title,
                    confirmBtnClick);
        } else {
            DialogFactory.showNotitleAlert(this, message, title,
                    confirmBtnClick);
        }
    }



    /**
     * Dismisses both progress dialogs before showing the alert, then clears the verification-code
     * view and the edit field so the user enters a fresh code; either view may be null and is then
     * skipped.
     */
    public void callShowErrorAlert(String errorMsg, String protocolRandom, VerificationCodeView mVerifyCodeView, LineTextEditView mEditVerify) {
        dismissDialog();
        showAlert(BaseActivity.this.getString(R.string.verify_alert_title),
                errorMsg);
        if (mVerifyCodeView != null) {
            mVerifyCodeView.setEditText("");
            mVerifyCodeView.reset();
        }
        if (mEditVerify != null) {
            mEditVerify.setEditContent("");
        }
    }

    /**
     * Replaces an empty message with the default waiting string, closes any earlier progress
     * dialog and any open shared tip dialog, then shows a full-screen progress alert that neither
     * back nor outside touches can cancel.
     */
    public void showProgress(String string) {
        if (StringUtil.isEmpty(string)) {
            string = ValueUtil.getString(R.string.string_please_waiting);
        }

        if (mProgressAlert != null) {
            mProgressAlert.dismiss();
            mProgressAlert = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Each call builds a new AlertDialog in the ProgressTheme style, since the previous one
        // was dismissed and dropped just above.
        mProgressAlert = new AlertDialog.Builder(mContext, R.style.ProgressTheme)
                .create();
        mProgressAlert.setCancelable(false);
        mProgressAlert.setCanceledOnTouchOutside(false);
        mProgressAlert.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // show() runs before the window content is replaced because AlertDialog installs its own
        // layout while it is being shown; setting mp_progressbar afterwards is what makes the
        // custom layout appear, and the title feature must be requested before show.
        mProgressAlert.show();
        Window window = mProgressAlert.getWindow();
        window.setContentView(R.layout.mp_progressbar);
        // MATCH_PARENT on both axes makes the progress window cover the whole screen.
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        TextView tipmsgTextView = (TextView) mProgressAlert.findViewById(R.id.tvTipMsg);
        tipmsgTextView.setText(string);


    }


    /**
     * Same as the one-argument version, except that isTochCanceal decides whether an outside touch
     * closes the dialog. The back key still cannot close it.
     */
    public void showProgress(String string, boolean isTochCanceal) {
        if (StringUtil.isEmpty(string)) {
            string = ValueUtil.getString(R.string.string_please_waiting);
        }

        if (mProgressAlert != null) {
            mProgressAlert.dismiss();
            mProgressAlert = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        mProgressAlert = new AlertDialog.Builder(mContext, R.style.ProgressTheme)
                .create();
        mProgressAlert.setCancelable(false);
        mProgressAlert.setCanceledOnTouchOutside(isTochCanceal);
        mProgressAlert.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // When the context is a finishing CommonWebViewActivity, show is skipped, but the window
        // content and message are still set on the unshown dialog.
        if (mContext instanceof CommonWebViewActivity) {
            if (!((CommonWebViewActivity) mContext).isFinishing()) {
                mProgressAlert.show();
            }
        } else {
            mProgressAlert.show();
        }

        Window window = mProgressAlert.getWindow();
        window.setContentView(R.layout.mp_progressbar);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        TextView tipmsgTextView = (TextView) mProgressAlert
                .findViewById(R.id.tvTipMsg);
        tipmsgTextView.setText(string);
    }

    /**
     * Adds a close icon from mp_progressbar that dismisses the alert; with couldCancel true the
     * icon is made visible after a delay.
     */
    public void showProgress(String string, boolean isTochCanceal, boolean couldCancel) {
        if (StringUtil.isEmpty(string)) {
            string = ValueUtil.getString(R.string.string_please_waiting);
        }

        if (mProgressAlert != null) {
            mProgressAlert.dismiss();
            mProgressAlert = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        mProgressAlert = new AlertDialog.Builder(mContext, R.style.ProgressTheme)
                .create();
        mProgressAlert.setCancelable(false);
        mProgressAlert.setCanceledOnTouchOutside(isTochCanceal);
        mProgressAlert.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        mProgressAlert.show();
        Window window = mProgressAlert.getWindow();
        window.setContentView(R.layout.mp_progressbar);
        // Looked up only after the custom layout is set, since R.id.dialog_dismiss belongs to
        // mp_progressbar.
        dismissDialog = (ImageView) mProgressAlert.findViewById(R.id.dialog_dismiss);
        dismissDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgressAlert.dismiss();
            }
        });
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        TextView tipmsgTextView = (TextView) mProgressAlert
                .findViewById(R.id.tvTipMsg);
        tipmsgTextView.setText(string);
        if (couldCancel) {
            // The Handler binds to the calling thread's looper, and after 15000 ms, i.e. 15
            // seconds, it reveals the close icon. The runnable reads the dismissDialog field when
            // it runs, so if another three-argument call happened in between, the newer alert's
            // icon is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog.setVisibility(View.VISIBLE);
                }
            }, 15000);
        }
    }
        //以上是mp_progressbar.xml页面


    public boolean isProgressBarShow() {
        // Because dismissDialog does not clear mProgressAlert, this relies on isShowing rather
        // than on the reference alone.
        return mProgressAlert != null && mProgressAlert.isShowing();
    }

    /**
     * Only null is replaced by the default text; an empty string is shown as is, unlike
     * showProgress, which also treats empty as missing.
     */
    protected void showNativeProgress(String string) {
        if (string == null) {
            string = ValueUtil.getString(R.string.string_please_waiting);
        }
        mNativeProgressDialog = DialogFactory.newProgressDialog(
                this.getCurrentParent(), string);
        mNativeProgressDialog.setCanceledOnTouchOutside(false);
        mNativeProgressDialog.setCancelable(false);
        mNativeProgressDialog.show();

    }

    /**
     * Dismisses both kinds of progress dialog but keeps the references, so a later showProgress
     * still finds mProgressAlert and dismisses it again before building a new one.
     */
    public void dismissDialog() {
        if (mProgressAlert != null)
            mProgressAlert.dismiss();
        if (mNativeProgressDialog != null)
            mNativeProgressDialog.dismiss();
    }

    /**
     * Subclasses set their layout here through setContentView; onCreate calls it after mBaseLayout
     * and mTitleBar exist and before initTitleBar.
     */
    protected abstract void installViews();

    /**
     * Climbs getParent links until it reaches an activity with no parent, e.g. child to group to
     * root, and returns that top activity; it returns this when there is no parent.
     */
    protected Activity getRootParent() {
        Activity ac = this;
        while (ac.getParent() != null) {
            ac = ac.getParent();
        }
        return ac;
    }

    @Override
    protected void onDestroy() {
        // Matches the addActivity registration in onCreate: only observed activities report the
        // stop to BankApp.
        if (needObserver()) {
            BankApp.getInstance().onServiceStopped(this);
        }
        // Closes the shared tip dialogs first; the isOwnDialog checks then clear only static slots
        // whose dialog was built on this activity, so dialogs owned by other live screens keep
        // their references.
        dismissTipDialog();
        if (isOwnDialog(dialog)) dialog = null;
        if (isOwnDialog(dialogApk)) dialogApk = null;
        if (isOwnDialog(dialogApkMust)) dialogApkMust = null;
        if (isOwnDialog(dialogNew)) dialogNew = null;
        if (isOwnDialog(dialogShortCutPay)) dialogShortCutPay = null;
        if (isOwnDialog(dialogShortCutPayOutCard)) dialogShortCutPayOutCard = null;
        super.onDestroy();
        // Runs after super.onDestroy; the unregister hook is empty in this class.
        unRegisterBroadcast();
    }

    /**
     * Unwraps the dialog's context through ContextWrapper layers until it reaches this activity or
     * a non-wrapper. A null dialog gives a null context and returns false, as does a dialog
     * created for another activity.
     */
    private boolean isOwnDialog(Dialog dialog) {
        Context context = dialog == null ? null : dialog.getContext();
        while (context instanceof ContextWrapper && context != this) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == this;
    }

    /**
     * Returns the direct parent for an activity hosted in a group, or this activity itself when it
     * has no parent.
     */
    public Activity getCurrentParent() {
        if (this.getParent() == null) {
            return this;
        } else {
            return getParent();
        }
    }

    /**
     * Returns true here; a subclass that returns false skips the BankApp registration in onCreate,
     * the stop and finish reports, and becoming currentActivity in onResume.
     */
    protected boolean needObserver() {
        return true;
    }


    @Override
    protected void onPause() {
        // Cleared before super.onPause, so any delayed dialog runnable that runs from here on sees
        // isLiving as false and shows nothing.
        isLiving = false;
        super.onPause();
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onPause(this);
            // Page end uses the name from ActivityUtils.getRunningActivityName rather than
            // mActivityName.
            MobclickAgent.onPageEnd(ActivityUtils.getRunningActivityName());
        }
        // The keyboard is hidden only when some view holds focus.
        if (this.getCurrentFocus() != null) {
            SystemInfoUtil.hideKeyBoard(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (needObserver()) {
            // Reported on every stop, not only when the activity is finishing.
            BankApp.getInstance().onActivityFinished(this);
        }
        isLiving = false;
    }

    /**
     * Static flag shared across all screens; set through setBackground and consumed by the next
     * onResume of any BaseActivity.
     */
    protected static boolean isBackground = false;

    public static boolean isBackground() {
        return isBackground;
    }

    public static void setBackground(boolean isBg) {
        isBackground = isBg;
    }


    /**
     * Receives results from refreshWithException as (extra, result, exception): exception is null
     * on success and result is null when an ErrorInfo body is present.
     */
    public abstract void refresh(Object... param);

    @Override
    protected void onResume() {
        super.onResume();
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onResume(this);
            MobclickAgent.onPageStart(ActivityUtils.getRunningActivityName());
        }
        if (BankApp.screenTimeoutManager != null) {
            // Each resume restarts the inactivity timer, as every touch does in
            // dispatchTouchEvent.
            BankApp.screenTimeoutManager.restartTimer();
        }
        if (needObserver()) {
            // sendCleanPwdBroadcast sends through this reference, so it points at the last
            // observed activity to resume.
            BankApp.getInstance().currentActivity = this;
        }
        isLiving = true;

        // The background flag is cleared on the first resume after it was set. Trace: with
        // isNeedLock true the lock broadcast fires; with isNeedLock false and fromActivityResult
        // true, only fromActivityResult is cleared and the lock stays off for this return; with
        // both false, isNeedLock is set back to true for the next time.
        if (isBackground) {
            isBackground = false;

            if (isNeedLock) {
                // 需要锁屏
                LockScreenReceiver.broadcastLock("您长时间未操作应用，出于安全考虑，请先进行屏幕解锁");
            } else {
                if (fromActivityResult) {
                    fromActivityResult = false;
                } else {
                    isNeedLock = true;
                }
            }
        }
    }

    //以上是重写这五个生命周期方法 全局的页面隐藏结束isliving继而锁屏


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 若finishing时屏蔽按键
        if (this.isFinishing()) {
            // While the activity is finishing, every key press is consumed here and never reaches
            // the superclass or subclass handlers.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Expects exactly one MessageEntity; any other non-null shape, such as two elements or a
     * different type, does nothing. A null array refreshes with the unknown-exception code and
     * message. Any exception during handling is logged and the progress dialogs are dismissed.
     */
    public void refreshWithException(Object... param) {
        MessageEntity core = null;
        String errCode = "";
        try {

            if (param != null) {
                if ((param.length == 1)
                        && (param[0] instanceof MessageEntity)) {
                    core = (MessageEntity) param[0];
                    errCode = core.getDetail();
                    String errMsg = core.getTitle();
                    ErrorInfo eInfo = core.getBody();
                    boolean isNotify = core.isNotify();
                    boolean isSticky = core.isSticky();
                    Object result = core.getPayload();

                    // The status checks run only when getDetail is non-empty; an empty code falls
                    // through to the ErrorInfo and sticky handling below.
                    if (!ValueUtil.isStrEmpty(errCode)) {
                        // 成功的Code成功，调用refresh方法刷新界面
                        if (isSucessedResCode(errCode)) {
                            refresh(core.getExtra(), result, null);
                            return;
                        } else if (errCode.equals("EBMCBS99")) {
                            dismissDialog();
                            TimeoutReceiver
                                    .sendTimeout(ValueUtil.getString(R.string.string_please_relogin_timeout));
                            return;
                        }
                    }
                    // When an ErrorInfo body is present, isNotify decides between showing its
                    // display message and handing it to refresh as a FrameworkException.
                    if (eInfo != null) {
                        String displayMessage = eInfo.getDisplayMessage();
                        if (isNotify) {
                            dismissDialog();
                            // An activity hosted in a parent shows the message through
                            // showExceptionDialog on that parent; a top-level activity goes
                            // through showErrorMessage.
                            if (this.getParent() != null) {
                                showExceptionDialog(core.isNeedsRefresh(),
                                        getString(R.string.data_error_alert_title),
                                        displayMessage);
                            } else {
                                showErrorMessage(displayMessage);
                            }
                        } else {
                            // The exception code is taken from the extra cast to TransactionCode,
                            // not from errCode; an extra of another type throws, which the outer
                            // catch logs before dismissing the dialogs.
                            this.refresh(
                                    core.getExtra(),
                                    null,
                                    new FrameworkException(((TransactionCode) core
                                            .getExtra()).getCode(),
                                            displayMessage));
                        }
                    } else {
                        // Without ErrorInfo, a non-sticky message is passed to refresh together
                        // with its payload and an exception built from errCode and errMsg.
                        if (!isSticky) {
                            refresh(
                                    core.getExtra(),
                                    result,
                                    new FrameworkException(errCode, errMsg));
                        } else {
                            // A sticky message is shown directly: if the code or the title is
                            // empty, the generic server error text is used instead of errMsg.
                            if (ValueUtil.isStrEmpty(errCode)
                                    || ValueUtil.isStrEmpty(errMsg)) {
                                this.showErrorMessage(SERVICE_INFO_ERROR);
                            } else {
                                dismissDialog();
                                if (this.getParent() != null) {
                                    showExceptionDialog(core.isNeedsRefresh(),
                                            getString(R.string.data_error_alert_title),
                                            errMsg);
                                } else {
                                    showErrorMessage(errMsg);
                                }
                            }
                        }
                    }

                }
            } else {
                this.refresh(null, null, new FrameworkException(
                        UNKNOW_EXCEPTION_CODE, UNKNOW_EXCEPTION_MSG));
            }
        } catch (Exception e) {
            // Covers failures in any branch above, including those thrown by the subclass's
            // refresh.
            CommonUtils.handleExcetionLog(mContext, e);
            dismissDialog();
        }
    }

    /**
     * Only the exact string "000000" counts as success; null or any other code returns false.
     */
    protected boolean isSucessedResCode(String resCode) {
        if (resCode != null && resCode.equals("000000")) {
            return true;
        }
        return false;
    }

    public void showErrorMessage(Bundle errorInfo) {
        this.showErrorMessage(doObtainErrorMessage(errorInfo));
    }

    /**
     * Reads the message stored under the "ErrorInfoKey" key; a null bundle gives null, which
     * showErrorMessage then replaces with the server-busy text.
     */
    protected String doObtainErrorMessage(Bundle errorInfo) {
        if (errorInfo == null)
            return null;
        return errorInfo.getString("ErrorInfoKey");
    }

    /**
     * Returns null for a null exception rather than throwing.
     */
    protected String doObtainErrorMessage(FrameworkException fe) {
        if (fe == null)
            return null;
        return fe.getErrorMessage();
    }

    /**
     * Progress dialogs are dismissed first; a null or empty message becomes the server-busy
     * string, and the alert is shown with an empty title on the parent for a TitleBarActivity.
     */
    public void showErrorMessage(String errorMessage) {
        dismissDialog();
        String dialogContent;

        if (errorMessage == null || "".equals(errorMessage)) {
            dialogContent = ValueUtil
                    .getString(R.string.string_server_busy);
        } else {
            dialogContent = errorMessage;
        }
        if (this instanceof TitleBarActivity) {
            DialogFactory.showNotitleAlert(BaseActivity.this.getParent(),
                    dialogContent, "", null);
        } else {
            DialogFactory.showNotitleAlert(BaseActivity.this, dialogContent,
                    "", null);
        }
    }

    /**
     * Unlike showErrorMessage, this keeps any open progress dialog and uses the data-error title.
     * A null message becomes the getdata error text; an empty one is passed on and replaced inside
     * showAlert.
     */
    public void showErrorMessageNoBack(String errorMessage) {
        String title = this.getString(R.string.data_error_alert_title);
        if (errorMessage != null) {
            showAlert(title, errorMessage);
        } else {
            showAlert(
                    title,
                    ValueUtil
                            .getString(R.string.string_getdata_from_server_error));
        }
    }

    /**
     * Only a Bundle is handled and routed to the Bundle overload; null and every other type are
     * ignored silently.
     */
    public void showErrorMessage(Object errorInfo) {
        if (errorInfo != null) {
            if (errorInfo instanceof Bundle) {
                Bundle bundle = (Bundle) errorInfo;
                this.showErrorMessage(bundle);
            }
        }
    }

    private void initTabBar() {
    }

    private void registerBroadcast() {

    }

    protected abstract void registerEvents();

    private void unRegisterBroadcast() {

    }

    /**
     * Writes the given value into the private mShowing field declared on the dialog's superclass,
     * through reflection. If that class has no such field or access fails, the exception is
     * swallowed and nothing changes.
     */
    public void setDialogAutoDismiss(DialogInterface dialog,
                                     boolean autoDismiss) {
        try {

            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, autoDismiss);

        } catch (Exception e) {

        }
    }

    private void sendCleanPwdBroadcast() {
        // Sent through BankApp's currentActivity rather than this activity, so it depends on
        // onResume having set that reference for an observed screen.
        Intent intent = new Intent(GlobalConstant.CLEAN_PWD_ACTION);
        BankApp.getInstance().currentActivity.sendBroadcast(intent);
    }


    /**
     * Values returned by checkNetState; error is also the result for an available network that
     * none of the branches match.
     */
    public enum NetworkState {
        wifi, wap, net, nonet, error
    }

    /**
     * Trace: no active or unavailable network gives nonet; Wi-Fi gives wifi; mobile with extra
     * info containing "wap" in any case gives wap; mobile with other extra info gives net. Mobile
     * with null extra info, and any other network type, stay at error.
     */
    public NetworkState checkNetState() {

        NetworkState state = NetworkState.error;
        ConnectivityManager mManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            int netType = info.getType();
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = info.getExtraInfo();
                if (extraInfo != null) {
                    if (extraInfo.toLowerCase().contains("wap")) {
                        state = NetworkState.wap;
                    } else {
                        state = NetworkState.net;
                    }
                }
            } else if (netType == ConnectivityManager.TYPE_WIFI) {
                state = NetworkState.wifi;
            }
        } else {
            state = NetworkState.nonet;
        }

        return state;
    }

    /**
     * Every button path shuts down the app. For a wap network the alert has a settings button,
     * which opens the APN settings before shutdown, and an exit button; every other state gets a
     * single button that only shuts down.
     */
    private void showNetErrorAlert(String message, NetworkState networkState) {
        String title = ValueUtil.getString(R.string.string_network_error);
        if (null != networkState && networkState == NetworkState.wap) {
            DialogFactory.showAlertTwoBtnForWapNet(mContext, message, title,
                    ValueUtil.getString(R.string.string_settings),
                    ValueUtil.getString(R.string.string_exit), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DialogFactory.dismissAlertDialog();
                            startAPNSettingActivity();
                            BankApp.getInstance().shutdownApp();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DialogFactory.dismissAlertDialog();
                            BankApp.getInstance().shutdownApp();
                        }
                    });
        } else {
            DialogFactory.showAlert(mContext, message, title,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DialogFactory.dismissAlertDialog();
                            BankApp.getInstance().shutdownApp();
                        }
                    });
        }
    }

    public void startAPNSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
        // Started from mContext, which is this activity, so no new-task flag is needed.
        mContext.startActivity(intent);
    }

    /**
     * The exit dialog is built once per activity and shown again on later calls.
     */
    public void exitApp() {
        if (exitDialog == null) {
            exitDialog = DialogFactory.newExitDialog(this);
        }

        exitDialog.show();
    }

    /**
     * The shared tip dialog is cleared after dismissal, but dialogNew keeps its reference, so
     * onDestroy's isOwnDialog check is what releases it.
     */
    public void dismissTipDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialogNew != null && dialogNew.isShowing()) {
            dialogNew.dismiss();
        }

    }

    /**
     * Shown 200 ms later on the calling thread's looper, then passed to runOnUiThread, so it can
     * be called from the UI thread while another dialog is closing; if the activity stops living
     * in that window, nothing appears.
     */
    public void showImageFailDialog(String message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageFaildialog(message);
                    }
                });
            }
        }, 200);
    }

    /**
     * Same 200 ms delay and isLiving check as the other delayed helpers; the dialog's only action
     * closes it, and in ShowNewFunctionActivity it also shuts down the app.
     */
    public void showDialogTip(final String message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog(message);
                    }
                });
            }
        }, 200);
    }

    /**
     * Posted with a zero delay, so it still runs after the current message finishes rather than
     * immediately inside this call.
     */
    public void newdialog(final String message) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        apple(message);
                    }
                });
            }
        }, 0);
    }

    /**
     * Like newdialog, posted with zero delay; the dialog it shows is not gated on isLiving.
     */
    public void newGpsDialog(final String message) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        appGpsDialog(message);
                    }
                });
            }
        }, 0);
    }

    /**
     * finishSelf decides whether confirming also finishes this activity; the dialog cannot be
     * cancelled with back.
     */
    public void showDialogTip(final String message, final boolean finishSelf) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog(message, finishSelf);
                    }
                });
            }
        }, 200);
    }

    /**
     * Opens the non-cancellable dialog that sends the user to this app's system settings page.
     */
    public void showLocalDialog(final String message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initLocalDialog(message);
                    }
                });
            }
        }, 200);
    }

    /**
     * Unlike the single-message variant, the caller supplies the title, and the progress dialogs
     * stay open.
     */
    public void showDialogTip(final String title, final String message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog(title, message);
                    }
                });
            }
        }, 200);
    }


    /**
     * Runs only while isLiving; it closes the progress dialogs and any shared tip dialog before
     * building a new one in the shared slot. Confirming opens MainPageActivity.
     */
    private void apple(String message) {
        if (isLiving) {
            dismissDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                dialog = new ConfirmDialog(
                        mContext,
                        getResources().getString(R.string.tip),
                        message,
                        getResources().getString(R.string.confirm)) {
                    @Override
                    public void leftBtDo() {
                        dismissTipDialog();
                        Intent intent = new Intent(mContext, MainPageActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void rightBtDo() {
                    }
                };
                // In ShowNewFunctionActivity any dismissal, including the one done by
                // dismissTipDialog in leftBtDo, also shuts down the app.
                if(mContext instanceof ShowNewFunctionActivity){
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            BankApp.getInstance().shutdownApp();
                        }
                    });
                }
                dialog.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Unlike the other builders, this does not check isLiving before dismissing and showing;
     * confirming opens the location source settings for a result with REQUEST_GPS_CODE.
     */
    private void appGpsDialog(String message) {
                dismissDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    dialog = new ConfirmDialog(
                            mContext,
                            getResources().getString(R.string.tip),
                            message,
                            getResources().getString(R.string.confirm)) {

                        @Override
                        public void leftBtDo() {
                            dismissTipDialog();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, REQUEST_GPS_CODE);
                        }

                        @Override
                        public void rightBtDo() {
                        }
                    };
                    dialog.show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

    }

    /**
     * Confirming closes the dialog and finishes this activity.
     */
    private void imageFaildialog(String message) {
        if (isLiving) {
            dismissDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                dialog = new ConfirmDialog(
                        mContext,
                        getResources().getString(R.string.tip),
                        message,
                        getResources().getString(R.string.confirm)) {
                    @Override
                    public void leftBtDo() {
                        dismissTipDialog();
                        finish();
                    }

                    @Override
                    public void rightBtDo() {
                    }
                };
                dialog.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Confirming only closes the dialog, except in ShowNewFunctionActivity, where it also shuts
     * down the app.
     */
    private void dialog(String message) {
        if (isLiving) {
            dismissDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                dialog = new ConfirmDialog(
                        mContext,
                        getResources().getString(R.string.tip),
                        message,
                        getResources().getString(R.string.confirm)) {
                    @Override
                    public void leftBtDo() {
                        dismissTipDialog();
                        if(mContext instanceof ShowNewFunctionActivity){
                            BankApp.getInstance().shutdownApp();
                        }
                    }

                    @Override
                    public void rightBtDo() {
                    }
                };
                dialog.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Both buttons do the same thing: close the dialog, open this package's application-details
     * settings with request code 5, and set isSetting. Back and outside touches cannot close it.
     */
    private void initLocalDialog(String message) {
        if (isLiving) {
            dismissDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                dialog = new ConfirmDialog(
                        mContext,
                        getResources().getString(R.string.tip),
                        message,
                        getResources().getString(R.string.string_settings)) {

                    @Override
                    public void rightBtDo() {
                        dismissTipDialog();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI is built from the application context's package name, so
                        // the settings screen is this app's own.
                        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                        startActivityForResult(intent, 5);
                        isSetting = true;
                    }

                    @Override
                    public void leftBtDo() {
                        dismissTipDialog();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                        startActivityForResult(intent, 5);
                        isSetting = true;
                    }
                };
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When finishSelf is true, confirming finishes the activity before the ShowNewFunctionActivity
     * check. In that activity, shutdownApp is reached from leftBtDo and also from the dismiss
     * listener that dismissTipDialog triggers.
     */
    private void dialog(String message, final boolean finishSelf) {
        if (isLiving) {
            dismissDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                dialog = new ConfirmDialog(
                        mContext,
                        getResources().getString(R.string.tip),
                        message,
                        getResources().getString(R.string.confirm)) {


                    @Override
                    public void leftBtDo() {
                        dismissTipDialog();
                        if (finishSelf) {
                            finish();
                        }
                        if(mContext instanceof ShowNewFunctionActivity){
                            BankApp.getInstance().shutdownApp();
                        }
                    }

                    @Override
                    public void rightBtDo() {

                    }
                };
                if(mContext instanceof ShowNewFunctionActivity){
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            BankApp.getInstance().shutdownApp();
                        }
                    });
                }
                dialog.setCancelable(false);
                dialog.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both button hooks are empty, and unlike the other builders it does not dismiss the progress
     * dialogs first.
     */
    private void dialog(String title, String message) {
        if (isLiving) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                dialog = new ConfirmDialog(
                        mContext,
                        title,
                        message,
                        getResources().getString(R.string.confirm)) {

                    @Override
                    public void leftBtDo() {
                    }

                    @Override
                    public void rightBtDo() {
                    }
                };
                dialog.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delayed by 200 ms like the other tip helpers; the listener receives a null view when the
     * user confirms.
     */
    public void showPayResultDialog(final String message, final View.OnClickListener listener) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payDialog(message, listener);
                    }
                });
            }
        }, 200);
    }

    /**
     * The confirm button calls the listener with a null view only when a listener was given; the
     * dialog cannot be closed with back or an outside touch.
     */
    private void payDialog(String message, final View.OnClickListener listener) {
        if (isLiving) {
            //如果此时dialog显示着，先关闭，显示最后一条信息
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                dialog = new ConfirmDialog(
                        mContext,
                        getResources().getString(R.string.tip),
                        message,
                        getResources().getString(R.string.confirm)) {
                    @Override
                    public void leftBtDo() {
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }

                    @Override
                    public void rightBtDo() {
                    }
                };
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs synchronously with no delay and uses the separate dialogNew slot, so it does not
     * replace the shared tip dialog. The listener, called with a null view, is attached to
     * onCancelClicked, and a null listener throws when that button is pressed.
     */
    public void addCreditCardDialog(final String message, final View.OnClickListener listener) {
        if (isLiving) {
            //如果此时dialog显示着，先关闭，显示最后一条信息
            if (dialogNew != null && dialogNew.isShowing()) {
                dialogNew.dismiss();
            }
            try {
                dialogNew = new ApkUpdateDialog(
                        mContext,
                        getResources().getString(R.string.tip),
                        message,
                        "取消",
                        "去认证") {
                    @Override
                    public void onOkClicked() {
                    }

                    @Override
                    public void onCancelClicked() {
                        listener.onClick(null);
                    }
                };
                dialogNew.setCancelable(false);
                dialogNew.setCanceledOnTouchOutside(false);
                dialogNew.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 弹出快捷支付dialog
     */
    public void showShortCutPayDialog(String title, String message, String leftBtText, String rightBtText, String cardInText, String cardOutText,
                                      final List<QuickPayCardListBean> cardsInArray, final List<DrawCardListBean> cardsOutArray, final View.OnClickListener closeClickListener,
                                      final View.OnClickListener cancelClickListener, final View.OnClickListener okClickListener,
                                      final View.OnClickListener inputClickListener, final View.OnClickListener rightClickListener) {
        // Replaces any open quick-pay dialog with a new PayPasswordDialog that cannot be cancelled
        // by back or outside touches. Each callback forwards to its listener with a null view and
        // every listener must be non-null; the close callback also dismisses the dialog first.
        if (isLiving) {
            if (dialogShortCutPay != null && dialogShortCutPay.isShowing()) {
                dialogShortCutPay.dismiss();
            }
            try {
                dialogShortCutPay = new PayPasswordDialog(
                        mContext,
                        title,
                        message,
                        leftBtText,
                        rightBtText,
                        cardInText,
                        cardOutText,
                        cardsInArray,
                        cardsOutArray) {
                    @Override
                    public void onOkClick() {
                        okClickListener.onClick(null);
                    }

                    @Override
                    public void onCancelClick() {
                        cancelClickListener.onClick(null);
                    }

                    @Override
                    public void onCloseClick() {
                        if (dialogShortCutPay != null && dialogShortCutPay.isShowing()) {
                            dialogShortCutPay.dismiss();
                        }
                        closeClickListener.onClick(null);
                    }

                    @Override
                    public void onPasswordInput() {
                        inputClickListener.onClick(null);
                    }

                    @Override
                    public void onRightClick() {
                        // The dialog's own right-click handling runs before the caller's listener.
                        super.onRightClick();
                        rightClickListener.onClick(null);
                    }
                };

                dialogShortCutPay.setCancelable(false);
                dialogShortCutPay.setCanceledOnTouchOutside(false);
                dialogShortCutPay.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the card-selection dialog in its own static slot; a selection goes to
     * cardSelectListener, close dismisses the dialog and then calls closeClickListener, and
     * onNoCardSelected calls confirmBtnListener, each with a null view where the listener takes
     * one.
     */
    public void showShortCutPaySelectOutCardDialog(String title, String okText, final List<BankCardinfo> cardsArray,
                                                   final View.OnClickListener closeClickListener, BankCardListDialog.CardSelectListener cardSelectListener, View.OnClickListener confirmBtnListener) {
        if (isLiving) {
            if (dialogShortCutPayOutCard != null && dialogShortCutPayOutCard.isShowing()) {
                dialogShortCutPayOutCard.dismiss();
            }
            try {
                dialogShortCutPayOutCard = new BankCardListDialog(
                        mContext,
                        title,
                        cardsArray) {
                    @Override
                    public void onCardSelected(final BankCardinfo selectCard) {
                        cardSelectListener.onCardSelected(selectCard);
                    }

                    @Override
                    public void onCloseClick() {
                        dialogShortCutPayOutCard.dismiss();
                        closeClickListener.onClick(null);
                    }

                    @Override
                    public void onNoCardSelected() {
                        confirmBtnListener.onClick(null);
                    }
                };

                dialogShortCutPayOutCard.setCancelable(false);
                dialogShortCutPayOutCard.setCanceledOnTouchOutside(false);
                dialogShortCutPayOutCard.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always passes true, so the balance message is shown left-aligned after a 200 ms delay.
     */
    public void showBalanceQueryResultDialog(final String message, final View.OnClickListener listener) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payDialog(message, listener, true);
                    }
                });
            }
        }, 200);
    }

    /**
     * Unlike the two-argument version, the listener is called without a null check. isOk is
     * unboxed after show, and when true the message text is left-aligned.
     */
    private void payDialog(String message, final View.OnClickListener listener, final Boolean isOk) {
        if (isLiving) {
            //如果此时dialog显示着，先关闭，显示最后一条信息
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                dialog = new ConfirmDialog(
                        mContext,
                        getResources().getString(R.string.tip),
                        message,
                        getResources().getString(R.string.confirm)) {
                    @Override
                    public void leftBtDo() {
                        listener.onClick(null);
                    }

                    @Override
                    public void rightBtDo() {
                    }
                };
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                if (isOk) {
                    dialog.setMsgGravityLeft();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets Contant.isBackToTop, stops the location service, then starts ShowNewFunctionActivity in
     * a cleared new task and finishes this activity, so the back stack restarts from that screen.
     */
    protected void restartApp() {
        Contant.isBackToTop = true;
        LocServer.stopLocService();
        Intent intent = new Intent(this, ShowNewFunctionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * 禁用字体缩放
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources only for its side effect of resetting a non-default font scale before
        // the superclass handles the change.
        if (newConfig.fontScale != 1)// 非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every resource lookup checks the font scale. When it is not 1, the whole configuration is
     * replaced by defaults from setToDefaults (not only fontScale) and written back, so text
     * ignores the system font size setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {// 非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();// 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }


}
