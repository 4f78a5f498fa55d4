/*
 * Runs the app's startup screen. It shows a welcome page, with guide pages before it on the first
 * launch of a version, then finds a reachable server, gets privacy consent, checks for an upgrade
 * and runs app initialization before opening the main page. Control passes from requestServerIp to
 * enterAfterDelay, then checkPrivacyConsent, then checkStoragePermission or checkUpgrade, then
 * loadProtocolAndUser and requestAppInit. requestAppInit either opens the main page itself or
 * first logs in again through loginBySpecialWay and enterMainPage. These steps share serverIndex,
 * serverUrl, serverReady and retryCount; two timers report slow responses and a third delays the
 * consent step.
 */
package com.gallatix.bank.module.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.AdverList;
import com.gallatix.bank.constant.AdverType;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.constant.ProtocolConfig;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.constant.ebmenu.BusinessHelpInfoManager;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.entity.transcode.ejyhapkupgrade.InPacketapkUpgradeBody;
import com.gallatix.bank.entity.transcode.ejyhapkupgrade.InPacketapkUpgradeEntity;
import com.gallatix.bank.entity.transcode.ejyhapkupgrade.OutPacketapkUpgradeEntity;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhappinit.InPacketappInitBody;
import com.gallatix.bank.entity.transcode.ejyhappinit.InPacketappInitEntity;
import com.gallatix.bank.entity.transcode.ejyhappinit.OutPacketappInitEntity;
import com.gallatix.bank.entity.transcode.ejyhappinit.appFunctionArea;
import com.gallatix.bank.entity.transcode.ejyhappinit.blackList;
import com.gallatix.bank.entity.transcode.ejyhgetprotocol.InPacketgetProtocolBody;
import com.gallatix.bank.entity.transcode.ejyhgetprotocol.InPacketgetProtocolEntity;
import com.gallatix.bank.entity.transcode.ejyhgetprotocol.OutPacketgetProtocolEntity;
import com.gallatix.bank.entity.transcode.ejyhgetuserinfo.InPacketgetUserInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetuserinfo.OutPacketgetUserInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhloadserverinfomap.OutPacketloadServerInfoMapEntity;
import com.gallatix.bank.entity.transcode.ejyhloginbyspecialloginway.InPacketloginBySpecialLoginWayEntity;
import com.gallatix.bank.entity.transcode.ejyhloginbyspecialloginway.OutPacketloginBySpecialLoginWayEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.prefs.PreferenceSettings;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.user.PrivacyActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.user.UserLoginCheckActivity;
import com.gallatix.bank.module.user.UserRegisterActivity;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.module.user.account.LoginHandler;
import com.gallatix.bank.h.session.SessionManager;
import com.gallatix.bank.tracker.ActivityTracker;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.DeviceHelper;
import com.gallatix.bank.utils.common.DialogFactory;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PhoneUtil;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.image.BitmapUtil;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.view.dialog.PageControlView;
import com.gallatix.bank.widget.dialog.PrivacyDialog;
import com.umeng.analytics.MobclickAgent;

import lib.net.http.HttpClient;
import lib.net.http.request.UploadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导航页面
 */

public class ShowNewFunctionActivity extends TitleBarActivity {

    private ViewPager viewPager;
    /**
     * Last selected pager position; onPageSelected compares it with the new position to pick a
     * slide direction.
     */
    private int currentPage = 0;
    private PageControlView loadingDialog;
    private LoginHandler loginHelper;
    private PrivacyDialog privacyDialog;
    /**
     * Set true on the UI thread only after enterAfterDelay has settled a server address; onResume
     * uses it to rerun the consent and upgrade step when the user comes back to this screen.
     */
    private boolean serverReady = false;
    /**
     * The only message value serverCheckHandler reacts to; messages with any other what are
     * ignored.
     */
    private static int MSG_CHECK_SERVER = 1001;
    /**
     * Preference key under which checkUpgrade stores the last server URL that answered with
     * success; requestServerIp falls back to it once every address in Contant.IpList has been
     * tried.
     */
    private static String DEFAULT_IP_KEY = "DEFAULT_IP_URL";
    /**
     * Counts lookups started across all calls, not a list position. With three addresses it
     * reaches 3 after the third attempt, and the next call takes the fallback branch. It is never
     * reset, so a later call that starts again from index 0 is refused.
     */
    private int serverIndex = 0;
    private final int ipCount = Contant.IpList.length;
    /**
     * Built from the first node of a successful lookup, or taken from the saved default; it stays
     * null when neither happened, and checkUpgrade then leaves the saved default untouched.
     */
    private String serverUrl;
    /**
     * Base directory for downloaded images, chosen anew in each ImageDownloadTask.onPreExecute and
     * shared by all download tasks.
     */
    private String storagePath = "";
    private final String imageDir = "image";
    private TextView copyrightView, companyView;
    /**
     * One flag per watch timer, so each slow-response report fires only once even though its timer
     * keeps ticking through the reporting window.
     */
    private boolean serverTimedOut, upgradeTimedOut;
    private boolean hasGuidePages = false;// 默认没有新功能引导页面执行后续流程

    // 请求失败后延时重试，不阻塞主线程
    private Handler retryHandler = new Handler();

    // 所有服务地址都不可用时提示服务器未开放
    private Handler serverCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows the tip only when every listed address has been tried and no server became
            // ready; otherwise the message has no effect.
            if (msg.what == MSG_CHECK_SERVER && serverIndex >= ipCount && !serverReady) {
                serverReady = false;
                showDialogTip(ValueUtil.getString(R.string.string_version_code_server_is_no_open));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Contant.isBackToTop = false;
        ActivityTracker.getInstance().setState(2);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Hides the title bar prepared by super.initTitleBar, so the pager fills the screen.
        mTitleBar.hide();
    }

    @Override
    protected void installViews() {
        BankApp.getInstance().initServices();
        setContentView(R.layout.show_new_function_activity);
        // Fills the application's display metrics from the current screen; the log line reads the
        // width and height back.
        getWindowManager().getDefaultDisplay().getMetrics(BankApp.getInstance().refreshDisplayMetrics());
        LogFactory.e("ShowNewFunctionActivity", "getMetrics |x pix=" + BankApp.getInstance().refreshDisplayMetrics().widthPixels + "|y pix=" + BankApp.getInstance().refreshDisplayMetrics().heightPixels);
        // A rooted device only produces a warning toast; startup continues either way.
        if (getRootAhth()) {
            CommonUtils.showToast("发现您当前的手机已经root，会存在较大的风险，建议您使用非root的手机系统");
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        navigateView = inflater.inflate(R.layout.navigate_view, null);
        ImageView helloImage = (ImageView) navigateView.findViewById(R.id.hello_layout);
        // A welcome image saved earlier by ImageDownloadTask as welcome.tpng is preferred; when
        // BitmapUtil returns null, the bundled background is loaded instead.
        String oem_pagename = BitmapUtil.getImagePath("welcome.tpng");
        if (null != oem_pagename) {
            Glide.with(this).load(oem_pagename).into(helloImage);
        } else {
            Glide.with(this).load(R.drawable.welcome_bg).into(helloImage);
        }

        // Guide pages appear only on the first launch of the installed version. In that case the
        // server lookup waits until the user reaches the welcome page or taps the third guide
        // image, except on channel OEM0006.
        hasGuidePages = ServiceLocator.getSystemService().isFirstLaunchOfVersion();
        if (hasGuidePages) {
            // Records the time of this first launch under the key TIME.
            SpUtils.saveLong(mContext, "TIME", System.currentTimeMillis());
            navPage1 = inflater.inflate(R.layout.navigate_view1, null);
            navPage2 = inflater.inflate(R.layout.navigate_view2, null);
            navPage3 = inflater.inflate(R.layout.navigate_view3, null);
            navPage4 = inflater.inflate(R.layout.navigate_view4, null);

            ImageView navImage1 = (ImageView) navPage1.findViewById(R.id.navImage1);
            ImageView navImage2 = (ImageView) navPage2.findViewById(R.id.navImage1);
            ImageView navImage3 = (ImageView) navPage3.findViewById(R.id.navImage1);
            ImageView navImage4 = (ImageView) navPage4.findViewById(R.id.navImage1);

            // Tapping the third guide image starts the lookup early; requestServerIp refuses a
            // second start, so reaching the last page afterwards does not repeat it.
            navImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasGuidePages) {
                        showProgress(null);
                        requestServerIp(Contant.IpList, 0);// 向服务器请求向,获取mpos
                    }
                }
            });

            MeGridMenu.saveDDFListToNative(null);//此处为清空上次存储的功能菜单
            MeGridMenu.saveMeListToNative(null);
            MeGridMenu.saveAddListToNative(null);

            // Sets the MENU_CONFIG flag and empties LOGIN_ID; with LOGIN_ID empty, enterMainPage
            // later just stores the new username without clearing menus again.
            PreferenceManager.save(new Object[]{Contant.MENU_CONFIG, true});
            PreferenceManager.save(new Object[]{"LOGIN_ID", ""});

            // module_four loads three guide images; other modules load four, though only the first
            // three guide views are ever added to the pager below.
            if (Contant.APP_MODULE.equals("module_four")) {
                Glide.with(this).load(R.drawable.oem001).into(navImage1);
                Glide.with(this).load(R.drawable.oem002).into(navImage2);
                Glide.with(this).load(R.drawable.oem003).into(navImage3);
            } else {
                Glide.with(this).load(R.drawable.guide_sd_1).into(navImage1);
                Glide.with(this).load(R.drawable.guide_sd_2).into(navImage2);
                Glide.with(this).load(R.drawable.guide_sd_3).into(navImage3);
                Glide.with(this).load(R.drawable.guide_sd_4).into(navImage4);
            }
        } else {
            companyView = (TextView) navigateView.findViewById(R.id.navigate_page_company);
            copyrightView = (TextView) navigateView.findViewById(R.id.navigate_page_copyright);
            if (!appConfig.getInstance().getCompanyName().equals("-1")) {
                companyView.setText(appConfig.getInstance().getCompanyName());
            } else {
                companyView.setText(getString(R.string.module_more_version_title2));
            }
            if (!appConfig.getInstance().getCopyright().equals("-1")) {
                copyrightView.setText(appConfig.getInstance().getCopyright());
            } else {
                copyrightView.setText(getString(R.string.module_more_version_title1));
            }
        }
        // navigateView is always added last, so with three guide pages it sits at index 3, and
        // selecting it in onPageSelected starts the server lookup. Channel OEM0006 skips the guide
        // views and gets only the welcome page.
        if (hasGuidePages) {
            if (Contant.APP_MODULE.equals("module_four")) {
                pageViews.add(navPage1);
                pageViews.add(navPage2);
                pageViews.add(navPage3);
            } else {
                if (!Contant.MOBILE_CHANNEL.equals("OEM0006")) {
                    pageViews.add(navPage1);
                    pageViews.add(navPage2);
                    pageViews.add(navPage3);
                }
            }
            pageViews.add(navigateView);
        } else {
            pageViews.add(navigateView);
        }
        // The adapter keeps a reference to pageViews itself, so clearing that list in onDestroy
        // also empties the adapter.
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        // Without guide pages nothing waits for the user, so the lookup starts at once behind a
        // progress dialog.
        if (!hasGuidePages) {
            showProgress(null);
            requestServerIp(Contant.IpList, 0);// 向服务器请求向,获取mpos
        } else {
            // OEM0006 has no guide views in the pager, so here too the lookup starts at once.
            if (Contant.MOBILE_CHANNEL.equals("OEM0006")) {
                showProgress(null);
                requestServerIp(Contant.IpList, 0);// 向服务器请求向,获取mpos
            }
        }
    }

    @Override
    protected void onResume() {
        // Reruns the consent step once the server is known, for example after returning from
        // PrivacyActivity or the browser, and also while consent is still missing.
        // checkPrivacyConsent then shows the dialog again or goes on to checkUpgrade.
        if (serverReady || !PreferenceManager.getConsentStatus()) {
            checkPrivacyConsent();
        }
        super.onResume();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void registerEvents() {

    }

    /**
     * 请求初始化服务器
     */
    private void requestServerIp(final String[] urls, final int index) {
        // A call from the start of the list after a lookup has begun only closes the progress
        // dialog. This stops the guide-image tap and the page selection from starting parallel
        // lookups.
        if (index == 0 && serverIndex > 0) { // 已发起过查询
            dismissDialog();
            return;
        }
        HttpClient httpClient = new HttpClient();
        if (serverIndex >= ipCount) { // all tried: fall back to the saved default url
            // The saved default exists only after an earlier upgrade check succeeded. When it is
            // empty, the server URLs already in Contant are kept, and the flow still moves on
            // through enterAfterDelay.
            String url = PreferenceManager.getValueByKey(DEFAULT_IP_KEY);
            if (!url.isEmpty()) {
                serverUrl = url;
                Contant.setSERVER_URL(serverUrl);
                Contant.setMODULE_USER();
                Contant.setUPLOAD_FILE();
            }
            // The report names the last listed address and is sent whether or not a saved default
            // was found.
            reportUploadError(urls[ipCount - 1], Contant.MODULE_USER);// 上传报错
            enterAfterDelay();
            return;
        }
        // Counted before the request is sent, so a failure that calls back with index + 1 sees the
        // raised count. With two addresses, calls with index 0 and 1 raise it to 2, and the call
        // with index 2 takes the fallback branch before urls[2] is read.
        serverIndex++;

        OutPacketloadServerInfoMapEntity entity = new OutPacketloadServerInfoMapEntity();
        Requestsecurity security = new Requestsecurity();
        String inputData = PostRequest.getPostString(entity.getFunctionName(), security, entity, index);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(inputData);
        } catch (Exception e) {
        }

        // Restarts the slow-response watch for this address: the tick count and report flag are
        // reset, and any timer left from the previous address is cancelled.
        ipTimeoutTicks = 0;
        serverTimedOut = false;
        if(ipTimer != null) {
            ipTimer.cancel();
        }
        ipTimer = new Timer(true);
        ipTimer.schedule(new TimerTask() {
            public void run() {
                ipTimeoutTicks++;
                LogFactory.d("testTime1外", "time=" + ipTimeoutTicks + ";" + "urlip=" + urls[index]);
                // The daemon timer ticks once a second; between the 10th and 12th tick it reports
                // this address once, guarded by serverTimedOut. The timer keeps counting until
                // checkUpgrade or the next address cancels it.
                if(ipTimeoutTicks >= 10*1 && ipTimeoutTicks <= (10*1+2)) {
                    if (!serverTimedOut) {
                        reportUploadError(urls[index], "null");// 上传报错
                        serverTimedOut = true;
                    }
                    LogFactory.d("testTime1内", "urlip=" + urls[index]);
                }
            }
        }, 1000, 1000);

        httpClient.post(urls[index], stringEntity, "text/xml", new UploadCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                String respStr = (String) response;
                try {
                    JSONObject json = new JSONObject(respStr.toString());
                    // The first node of responsebody.mposServer.nodeList supplies protocol, host
                    // and port; a missing key, an empty list or a body that is not JSON throws,
                    // and the catch moves on to the next address.
                    json = json.getJSONObject("responsebody");
                    // 获取json数组
                    JSONArray array = json.getJSONObject("mposServer").getJSONArray("nodeList");
                    // 解析需要的数据
                    JSONObject jobj = array.getJSONObject(0);
                    String protocol = (String) jobj.get("protocol");
                    String ip = (String) jobj.get("ip");
                    if (null != ip) {
                        int port = jobj.getInt("port");
                        Contant.targetIp = ip;
                        String url = protocol + "://" + ip + ":" + port;
                        serverUrl = url;
                        Log.d(TAG, "URL: " + url);
                        Contant.setSERVER_URL(url);
                        Contant.setMODULE_USER();
                        Contant.setUPLOAD_FILE();
                        enterAfterDelay();// 成功后，再请求升级数据
                    } else {
                        // A null ip is treated like a failure and the next address is tried.
                        requestServerIp(urls, index + 1);
                    }
                } catch (Exception e) {
                    requestServerIp(urls, index + 1);
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String ex) {
                super.onFailure(error, statusCode, ex);
                // Network failures also move on to the next address; the chain ends in the
                // fallback branch once serverIndex reaches ipCount.
                requestServerIp(urls, index + 1);
            }
        });
    }

    private void enterAfterDelay() {
        // Waits one second on updateTimer, then marks the server ready and enters the consent
        // step. runOnUiThread is needed because Timer tasks run on the timer's own thread, while
        // the consent step shows dialogs.
        dismissDialog();
        long delay = 1000;
        // The field is only null after onDestroy has cleared it; otherwise the existing timer is
        // reused.
        if (updateTimer == null) {
            updateTimer = new Timer(false);
        }
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        serverReady = true;
                        checkPrivacyConsent();
                    }
                });
            }
        }, delay);
    }

    private void checkPrivacyConsent() {
        // Any earlier dialog is closed first, so calls from both onResume and enterAfterDelay
        // leave a single dialog on screen.
        if (null != privacyDialog && !isFinishing()) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
        // Consent already recorded skips the dialog and goes straight to the upgrade check.
        if (!PreferenceManager.getConsentStatus()) {
            try {
                privacyDialog = new PrivacyDialog(mContext, getResources().getString(R.string.privacy_policy_tip),
                        getResources().getString(R.string.privacy_policy_content),
                        getResources().getString(R.string.thinking_about), getResources().getString(R.string.continue_using)) {
                    @Override
                    public void onCancelAction() {
                        // onCancelAction records consent and continues with the storage permission
                        // step, which always ends in checkUpgrade, either directly or after the
                        // permission answer.
                        PreferenceManager.savaConsentStatus(true);
                        checkStoragePermission();
                    }

                    @Override
                    public void onDetailsAction() {
                        startActivity(new Intent(mContext, PrivacyActivity.class));
                    }

                    @Override
                    public void onOkAction() {
                        // onOkAction closes the dialog and shuts down the app when mContext is
                        // this activity, without recording consent, so the dialog appears again on
                        // the next launch.
                        dismissTipDialog();
                        if (mContext instanceof ShowNewFunctionActivity) {
                            BankApp.getInstance().shutdownApp();
                        }
                    }
                };
                // Not cancelable, so back or a tap outside cannot dismiss it without one of its
                // actions.
                privacyDialog.setCancelable(false);
                privacyDialog.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            checkUpgrade();
        }
    }

    /**
     * Non-daemon timer used by enterAfterDelay; it is cancelled when the user opens the download
     * link, in backToLogin and in onDestroy.
     */
    Timer updateTimer = new Timer(false);

    /**
     * Asks the server chosen by requestServerIp whether this version needs an upgrade. It can run
     * more than once: it ends the consent and permission steps, runs again from onResume and is
     * its own retry target.
     */
    public void checkUpgrade() {
        showProgress(null);
        // The lookup's slow-response watch stops here, because a server has already been settled
        // by the time this runs.
        if (ipTimer != null) {
            ipTimer.cancel();
        }
        final OutPacketapkUpgradeEntity entity = new OutPacketapkUpgradeEntity();// 1获取实体
        entity.setSysType("1");
        entity.setVersion(PhoneUtil.getVersionName());// 版本号
        Requestsecurity requestsecurity = new Requestsecurity();
        String inputData = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);// 2获取封装好的请求报文

        upgradeTimeoutTicks = 0;
        upgradeTimedOut = false;
        if(upgradeTimer != null) {
            upgradeTimer.cancel();
        }
        upgradeTimer = new Timer(true);
        upgradeTimer.schedule(new TimerTask() {
            public void run() {
                upgradeTimeoutTicks++;
                // The same watch as in requestServerIp, with a longer window: one report between
                // the 40th and 60th second unless a response cancels the timer first.
                if(upgradeTimeoutTicks >= 10*4 && upgradeTimeoutTicks <= (10*4+2*10)) {
                    if (!upgradeTimedOut) {
                        reportUploadError("null", Contant.MODULE_USER);// 上传报错
                        upgradeTimedOut = true;
                    }
                    LogFactory.d("testTime2内", "url=" + Contant.MODULE_USER);
                }
            }
        }, 1000, 1000);// 注: 该接口走的是服务器下发的url

        startDoHttp(1, Contant.MODULE_USER, inputData, new Response.Listener() {// 3，http请求
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String str) {// 4接收请求报文
                dismissDialog();
                if (upgradeTimer != null) {
                    upgradeTimer.cancel();
                }
                InPacketapkUpgradeEntity upgradeInPacketEntity = (InPacketapkUpgradeEntity) getInPacketEntity(entity.getFunctionName(), str.toString());// 5.获取应答实体

                if (praseResult(upgradeInPacketEntity)) {// 6响应码处理,判断各响应码
                    // Only an accepted reply makes the current serverUrl the saved default that
                    // requestServerIp falls back to later.
                    if (null != serverUrl) {
                        PreferenceManager.save(new Object[]{DEFAULT_IP_KEY, serverUrl});
                    }
                    boolean forceUpdate = true;
                    String apkType = upgradeInPacketEntity.getResponsebody().getUpgradeFlag();// apk类型
                    // Flag "3" continues without a dialog and records the running version as the
                    // service version; any other flag records the server's apk version and shows
                    // the dialog. forceUpdate starts true, so a null flag gives a forced dialog;
                    // "1" is forced, and other values such as "2" are optional.
                    if (apkType != null && apkType.equals("3")) {// 查看是否需要升级
                        PreferenceSettings.getInstance().setServiceVersion(PhoneUtil.getVersionName());
                        loadProtocolAndUser();
                    } else {
                        PreferenceSettings.getInstance().setServiceVersion(upgradeInPacketEntity.getResponsebody().getApkVersion());// 获取服务器apk版本号；
                        if (apkType != null) {
                            forceUpdate = apkType.equals("1");// 升级类型
                        }
                        showUpgradeDialog(forceUpdate, upgradeInPacketEntity.getResponsebody());// 升级判断框
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
                // Up to maxRetryCount (3) retries one second apart, then the server tip.
                // retryCount is shared with requestAppInit and requestGetProtocol and reset only
                // in loadProtocolAndUser, so retries used here do not reduce those of app init.
                if (retryCount < maxRetryCount) {
                    retryCount++;
                    LogFactory.e("onErrorResponse", "retry cont=" + retryCount);
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkUpgrade();
                        }
                    }, 1000);
                } else {
                    showDialogTip(getString(R.string.string_version_code_server_is_no_open));
                }
            }
        });
    }

    /**
     * Builds the upgrade text and shows a forced or optional dialog; nothing is shown when
     * isLiving is false or the body is null, and then the startup flow stops here.
     */
    private void showUpgradeDialog(boolean forceUpdate, final InPacketapkUpgradeBody body) {
        if (isLiving && body != null) {
            float apkSize = 0;
            try {
                // The size is treated as bytes: "15728640" gives 15728640 / 1024 / 1024 = 15.0,
                // shown as "15M". The int cast truncates, so 1.9 MB shows "1M", and a size that
                // does not parse shows "0M".
                apkSize = (Float.valueOf(body.getApkSize()) / 1024) / 1024;// Apk大小;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String upDateInfo = getString(R.string.module_apkupdate_dialog_new_version) + body.getApkVersion()// 版本号
                    + "\n" + getString(R.string.module_apkupdate_dialog_apk_size) + (int) apkSize + "M"// size大小
                    + "\n" + getString(R.string.module_apkupdate_dialog_updateinfo)// 升级信息
                    + "\n" + body.getApkTips();
            if (forceUpdate) {
                // The forced case gets only the download listener; the optional case below also
                // gets a listener that continues with loadProtocolAndUser.
                showUpdateDialogAPKMust(upDateInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the download link in an app the user picks from a chooser;
                        // updateTimer is cancelled, so no pending delayed step fires afterwards.
                        Uri uri = Uri.parse(body.getApkDownloadPath());// 调用系统浏览器下载
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(Intent.createChooser(intent, getString(R.string.module_apkupdate_show_ie_title)));
                        updateTimer.cancel();
                        updateTimer.purge();
                    }
                });
            } else {
                showUpdateDialogAPK(upDateInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(body.getApkDownloadPath());// 调用系统浏览器下载
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(Intent.createChooser(intent, getString(R.string.module_apkupdate_show_ie_title)));
                        updateTimer.cancel();
                        updateTimer.purge();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadProtocolAndUser();
                    }
                });
            }
        }
    }

    private void loadProtocolAndUser() {
        // Resets the shared retry count so app init gets its own three retries. A non-zero
        // remembered member code also starts the account status query, which runs alongside app
        // init.
        retryCount = 0;
        requestAppInit(ProtocolConfig.UserProtocol);
        if (LoginCache.getInstance().getLastLoginMemberCode() != 0) {
            queryUserInfo();
        }
    }

    /**
     * Slow-response watch for the current server lookup; it is replaced for each address.
     */
    private Timer ipTimer;
    private int ipTimeoutTicks = 0;

    /**
     * Slow-response watch for the upgrade check; the upgrade response handler cancels it.
     */
    private Timer upgradeTimer;
    private int upgradeTimeoutTicks = 0;
    /**
     * Shared retry counter for checkUpgrade, requestAppInit and requestGetProtocol; see
     * checkUpgrade.
     */
    int retryCount = 0;
    int maxRetryCount = 3;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it.
     */
    private int permissionRequestCode = 0x0300;

    /**
     * 查询账户状态
     */
    public void queryUserInfo() {
        // Fetches the last logged-in member's account state and stores its special_type as the
        // login type for the last username. No error listener is passed, and nothing else in the
        // flow waits for this reply.
        final OutPacketgetUserInfoEntity entity = new OutPacketgetUserInfoEntity();
        entity.setMemberCode(LoginCache.getInstance().getLastLoginMemberCode());
        Requestsecurity requestsecurity = new Requestsecurity();
        String inputData = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, inputData, new Response.Listener() {// 接收请求报文
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String str) {
                InPacketgetUserInfoEntity inPacketEntity = (InPacketgetUserInfoEntity) getInPacketEntity(entity.getFunctionName(), str.toString());// 5.获取应答实体
                if (praseResult(inPacketEntity)) {
                    String special_type = inPacketEntity.getResponsebody().getSpecial_type();
                    LoginCache.getInstance().saveLoginType(LoginCache.getInstance().getLastLoginUsername(), special_type);
                }
            }
        });
    }

    /**
     * 应用初始化请求
     *
     * @param type
     */
    public void requestAppInit(final ProtocolConfig type) {
        // The login advertisement keys are emptied before the request, so values from an earlier
        // run do not survive a reply without an advertisement.
        SpUtils.saveString(ShowNewFunctionActivity.this, "CONTENT_URL", "");
        SpUtils.saveString(ShowNewFunctionActivity.this, "TEXT", "");
        SpUtils.saveString(ShowNewFunctionActivity.this, "ADVERTISEMENT_ID", "");
        showProgress(null);
        final OutPacketappInitEntity entity = new OutPacketappInitEntity();// 1获取实体
        entity.setMd5("");
        // The help file timestamp is sent when present, otherwise a fixed timestamp string.
        if (null != BusinessHelpInfoManager.getTimestampFromHelpFile(mContext)) {
            entity.setUpTimestamp(BusinessHelpInfoManager.getTimestampFromHelpFile(mContext));
        } else {
            entity.setUpTimestamp("1234567890");
        }
        entity.setProtocolId(type.getId());
        // protocol_no comes from the previous accepted init; the token is the stored session id,
        // or "0" when none is saved.
        entity.setpNo(PreferenceManager.getValueByKey("protocol_no"));
        String sessionid = PreferenceManager.getValueByKey("session_id");
        if (!TextUtils.isEmpty(sessionid)) {
            entity.setToken(sessionid);
        } else {
            entity.setToken("0");
        }
        entity.setTheme("1");
        Requestsecurity requestsecurity = new Requestsecurity();
        String inputData = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);// 2获取封装好的请求报文
        startDoHttp(1, Contant.MODULE_USER, inputData, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String str) {// 4接收请求报文
                dismissDialog();// 隐藏对话框
                LogFactory.d("test", "appInitResponse:" + str);
                InPacketappInitEntity inPacketappInitEntity = (InPacketappInitEntity) getInPacketEntity(entity.getFunctionName(), str.toString());// 5.获取应答实体
                // Nothing below runs unless praseResult accepts the reply, so a rejected reply
                // leaves the user on this screen.
                if (praseResult(inPacketappInitEntity)) {// 6响应码处理

                    //如果返回状态码是 应答成功 , 则获取响应报文对象
                    InPacketappInitBody inPacketappInitBody = inPacketappInitEntity.getResponsebody();

                    SpUtils.saveBoolean(ShowNewFunctionActivity.this, "auth", inPacketappInitBody.isAuth());
                    SpUtils.saveString(ShowNewFunctionActivity.this, "AUTH_CHANNEL", inPacketappInitBody.getAuthChannel());

                    if (null != inPacketappInitBody.getLogInAdvertisement()) {
                        SpUtils.saveString(ShowNewFunctionActivity.this, "CONTENT_URL", inPacketappInitBody.getLogInAdvertisement().getContentUrl());
                        SpUtils.saveString(ShowNewFunctionActivity.this, "TEXT", inPacketappInitBody.getLogInAdvertisement().getText());
                        SpUtils.saveString(ShowNewFunctionActivity.this, "ADVERTISEMENT_ID", inPacketappInitBody.getLogInAdvertisement().getAdvertisementId());
                    }

                    //广告
                    if (inPacketappInitBody != null) {
                        if (inPacketappInitBody.getAdverList() != null && inPacketappInitBody.getAdverList().size() > 0) {
                            AdverList.setList(AdverType.AdverDDF.getId(), inPacketappInitBody.getAdverList());
                        }
                    }

                    //协议
                    if (inPacketappInitBody != null && inPacketappInitBody.getAgreement() != null) {// 协议有返回值
                        // The agreement text is stored with its number, version and new-flow flag;
                        // the next init then sends this protocol_no.
                        StoragePaths.saveProtocolConfig(type, inPacketappInitBody.getAgreement().getContent());
                        Object[] protocolNo = new Object[]{"protocol_no", inPacketappInitBody.getAgreement().getpNo()};
                        Object[] protocolVersion = new Object[]{"protocol_version",
                                inPacketappInitBody.getAgreement().getVersion()};
                        Object[] protocolIsNewFlow = new Object[]{"protocol_isNewFlow", inPacketappInitBody.getAgreement().getIsNewFlow()};
                        PreferenceManager.save(protocolNo);
                        PreferenceManager.save(protocolVersion);
                        PreferenceManager.save(protocolIsNewFlow);
                    }

                    if (null != inPacketappInitBody && null != inPacketappInitBody.getBlackList()) {
                        ServiceLocator.getBlackListStore().setBlackList(inPacketappInitBody.getBlackList());// 获取黑名单列表
                    }

                    if (null != inPacketappInitBody && null != inPacketappInitBody.getSlotCardBlackList()) {
                        // limitFlag chooses how the POS model lists change: "03" leaves them, "02"
                        // empties all three, and any other value keeps only models whose name
                        // appears in the returned list. For example, allModels [A, B, C] with
                        // returned entries [B] becomes [B]; a name returned twice is kept twice.
                        String limitFlag = inPacketappInitBody.getSlotCardBlackList().getLimitFlag();
                        List<blackList> blackList = inPacketappInitBody.getSlotCardBlackList().getBlackList();
                        List listedModels = new ArrayList();
                        List listedUsbModels = new ArrayList();
                        List listedBluetoothModels = new ArrayList();
                        if (limitFlag.equals("03")) {
                            // 03: 机型列表保持不变
                        } else if (limitFlag.equals("02")) {
                            PosModelRegistry.allModels.clear();
                            PosModelRegistry.bluetoothModels.clear();
                            PosModelRegistry.usbModels.clear();
                        } else {
                            // allModels and usbModels are filtered with the returned list as the
                            // outer loop, bluetoothModels with the loops swapped; so the first two
                            // keep the returned list's order and the last keeps model order.
                            for (blackList blacklist : blackList) {
                                for (int index = 0; index < PosModelRegistry.allModels.size(); index++) {
                                    if (blacklist.getDiviceModel().equals(PosModelRegistry.allModels.get(index).getModel())) {
                                        listedModels.add(PosModelRegistry.allModels.get(index));
                                    }
                                }
                                for (int index = 0; index < PosModelRegistry.usbModels.size(); index++) {
                                    if (blacklist.getDiviceModel().equals(PosModelRegistry.usbModels.get(index).getModel())) {
                                        listedUsbModels.add(PosModelRegistry.usbModels.get(index));
                                    }
                                }

                            }
                            for (int modelIndex = 0; modelIndex < PosModelRegistry.bluetoothModels.size(); modelIndex++) {
                                for (int blackIndex = 0; blackIndex < blackList.size(); blackIndex++) {
                                    if (blackList.get(blackIndex).getDiviceModel().equals(PosModelRegistry.bluetoothModels.get(modelIndex).getModel())) {
                                        listedBluetoothModels.add(PosModelRegistry.bluetoothModels.get(modelIndex));
                                    }
                                }
                            }
                            // Each static list is cleared and refilled in place rather than
                            // replaced, so any holder of the same list object sees the change.
                            PosModelRegistry.allModels.clear();
                            PosModelRegistry.allModels.addAll(listedModels);
                            PosModelRegistry.usbModels.clear();
                            PosModelRegistry.usbModels.addAll(listedUsbModels);
                            PosModelRegistry.bluetoothModels.clear();
                            PosModelRegistry.bluetoothModels.addAll(listedBluetoothModels);
                        }
                    }
                    //功能菜单版本号, 初始化时, 从服务器请求

                    if (null != inPacketappInitBody) {
                        int serverGridVersionCode = inPacketappInitBody.getFunctionConfigVersion();// 服务器中最新菜单版本号
                        Object[] versionMenu = new Object[]{"icon_V", serverGridVersionCode};
                        int nativeGridVersionCode = (Integer) PreferenceManager.get(new Object[]{"icon_V", 0});
                        // Menu caches are cleared when the stored version differs from the
                        // server's and the server did not send -1; the server value is saved
                        // either way. Stored 5 and server 6 clears and saves 6; server -1 keeps
                        // the caches but saves -1, so the next real version clears them.
                        if (nativeGridVersionCode != serverGridVersionCode && serverGridVersionCode != -1) {
                            MeGridMenu.saveDDFListToNative(null);
                            MeGridMenu.saveMeListToNative(null);
                            MeGridMenu.saveAddListToNative(null);
                        }
                        PreferenceManager.save(versionMenu);
                    }

                    //初始化菜单函数
                    if (null != inPacketappInitBody && null != inPacketappInitBody.getFunctionArea()) {
                        HashMap<String, List<FunctionList>> fm = new HashMap<String, List<FunctionList>>();
                        HashMap<String, List<appFunctionArea>> appFunctionAreaMap = new HashMap<String, List<appFunctionArea>>();

                        // An empty function area list shows a tip and returns before any
                        // navigation, leaving the user on this screen.
                        if (0 >= inPacketappInitBody.getFunctionArea().size()) {
                            showDialogTip("功能未开启");
                            return;
                        }
                        final List<FunctionList> functionListAll = new ArrayList<FunctionList>();
                        final List<appFunctionArea> appFunctionAreas = new ArrayList<appFunctionArea>();
                        boolean isMe = true;
                        // Page "00" is skipped; disabled entries (isEnabled 0) are removed in
                        // place; page "01" fills the Me icons; and all page "02" areas are merged
                        // into one DDF function list plus a list of the areas.
                        for (appFunctionArea function : inPacketappInitBody.getFunctionArea()) {
                            String page = function.getPage();
                            if ("00".equals(page)) {//00首页tabbar无需获取此处数据;
                            } else {
                                List<FunctionList> funList = function.getFunctionList();
                                for (Iterator<FunctionList> it = funList.iterator(); it.hasNext(); ) {
                                    FunctionList fl = it.next();
                                    if (fl.getIsEnabled() == 0) {
                                        it.remove();
                                    }
                                }
                                if (null != funList && funList.size() > 0) {
                                    if (page.equals("01")) {
                                        isMe = false;
                                        fm.put(IconType.IconME.getId(), funList);
                                        IconList.setMap(fm);
                                    } else if (page.equals("02")) {
                                        appFunctionAreas.add(function);
                                        functionListAll.addAll(funList);
                                    }
                                }
                            }
                        }

                        // isMe stays true unless a page "01" with at least one enabled function
                        // was seen; without one, the flow stops with the same tip.
                        if (isMe) {
                            showDialogTip("功能未开启");
                            return;
                        }

                        // The DDF list is put into the same map that may already hold the Me list,
                        // and setMap is called again so both keys are stored together.
                        fm.put(IconType.IconDDF.getId(), functionListAll);
                        IconList.setMap(fm);

                        appFunctionAreaMap.put(IconType.IconDDF_AllArea.getId(), appFunctionAreas);
                        IconList.setAreaMap(appFunctionAreaMap);

                    }
                    //OEM配置相关处理
                    if (null != inPacketappInitBody && null != inPacketappInitBody.getPersonalConfig()) {
                        com.gallatix.bank.entity.transcode.ejyhappinit.appConfig personalConfig = inPacketappInitBody.getPersonalConfig();
                        appConfig.getInstance().setCompanyName(personalConfig.getCompanyName());
                        appConfig.getInstance().setCopyright(personalConfig.getCopyright());
                        appConfig.getInstance().setFinancialProductName(personalConfig.getFinancialProductName());
                        appConfig.getInstance().setNavigationPageTitle(personalConfig.getNavigationPageTitle());
                        appConfig.getInstance().setWebsiteUrl(personalConfig.getWebsiteUrl());
                        appConfig.getInstance().setFirstPageImageUrl(personalConfig.getFirstPageImageUrl());
                        appConfig.getInstance().setOemLogoUrl(personalConfig.getOemLogoUrl());
                        appConfig.getInstance().setBackgroundImageUrl(personalConfig.getBackgroundImageUrl());
                        appConfig.getInstance().setFontColor(personalConfig.getFontColor());
                        Object[] companyName = new Object[]{"oem_company_name", personalConfig.getCompanyName()};
                        Object[] copyright = new Object[]{"oem_copyright_name", personalConfig.getCopyright()};
                        PreferenceManager.save(companyName);
                        PreferenceManager.save(copyright);

                        // Each image downloads only when its URL differs from the one saved under
                        // its key. The new URL is saved at once, and ImageDownloadTask resets the
                        // key to empty on failure, so the next init tries again. The welcome image
                        // is saved as welcome.tpng, the file installViews looks for.
                        if (personalConfig.getFirstPageImageUrl() != null && !personalConfig.getFirstPageImageUrl().equals("")) {
                            String oem_page = PreferenceManager.getValueByKey("oem_page_url_name");
                            if (!personalConfig.getFirstPageImageUrl().equals(oem_page)) {
                                new ImageDownloadTask(personalConfig.getFirstPageImageUrl(), "welcome", "oem_page_url_name").execute();
                                Object[] pageUrl = new Object[]{"oem_page_url_name", personalConfig.getFirstPageImageUrl()};
                                PreferenceManager.save(pageUrl);
                            }
                        }
                        if (personalConfig.getBackgroundImageUrl() != null && !personalConfig.getBackgroundImageUrl().equals("")) {
                            String oem_main = PreferenceManager.getValueByKey("oem_mainbg_url_name");
                            if (!personalConfig.getBackgroundImageUrl().equals(oem_main)) {
                                new ImageDownloadTask(personalConfig.getBackgroundImageUrl(), "mainbg", "oem_mainbg_url_name").execute();
                                Object[] mainBgUrl = new Object[]{"oem_mainbg_url_name", personalConfig.getBackgroundImageUrl()};
                                PreferenceManager.save(mainBgUrl);
                            }
                        }
                        if (personalConfig.getOemLogoUrl() != null && !personalConfig.getOemLogoUrl().equals("")) {
                            String oem_logo = PreferenceManager.getValueByKey("oem_logo_url_name");
                            if (!personalConfig.getOemLogoUrl().equals(oem_logo)) {
                                new ImageDownloadTask(personalConfig.getOemLogoUrl(), "oemlogo", "oem_logo_url_name").execute();
                                Object[] logoUrl = new Object[]{"oem_logo_url_name", personalConfig.getOemLogoUrl()};
                                PreferenceManager.save(logoUrl);
                            }
                        }
                    }
                    //session校验
                    if (null != inPacketappInitBody && null != inPacketappInitBody.getTokenValid()) {
                        // With a non-zero last member code, tokenValid "0" restores cookie and
                        // keys and logs in again, "1" restores them and opens the main page, and
                        // any other value does nothing. Without a member code, or without
                        // tokenValid, the main page opens directly.
                        if (LoginCache.getInstance().getLastLoginMemberCode() != 0) {
                            if (inPacketappInitBody.getTokenValid().equals("0")) {
                                // The relogin is posted to the UI thread because loginBySpecialWay
                                // shows a progress dialog.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UserRegisterActivity.isRegistering = true;
                                        String macKey = PreferenceManager.getValueByKey("mac_key");
                                        String pinKey = PreferenceManager.getValueByKey("pin_key");
                                        String cookie = PreferenceManager.getValueByKey("session_id");
                                        SessionManager.getInstance().setCookie(cookie);
                                        initKeys(macKey, pinKey);
                                        loginBySpecialWay();
                                    }
                                });
                            } else if (inPacketappInitBody.getTokenValid().equals("1")) {
                                SessionManager.getInstance().setCookie(PreferenceManager.getValueByKey("session_id"));
                                initKeys(PreferenceManager.getValueByKey("mac_key"), PreferenceManager.getValueByKey("pin_key"));
                                startActivity(new Intent(ShowNewFunctionActivity.this, Contant.getMainPageActivity()));
                                finish();
                            }
                        } else {
                            startActivity(new Intent(ShowNewFunctionActivity.this, Contant.getMainPageActivity()));
                            finish();
                        }
                    } else {
                        startActivity(new Intent(ShowNewFunctionActivity.this, Contant.getMainPageActivity()));
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (retryCount < maxRetryCount) {
                    retryCount++;
                    LogFactory.e("onErrorResponse", "retry cont=" + retryCount);
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestAppInit(ProtocolConfig.UserProtocol);
                        }
                    }, 1000);
                } else {
                    showDialogTip(getString(R.string.string_version_code_server_is_no_open));
                }
            }
        });
    }

    private void loginBySpecialWay() {
        dismissDialog();
        showProgress(ValueUtil.getString(R.string.string_user_set_lock_tip02));
        final String username = LoginCache.getInstance().getLastLoginUsername();
        // Logs in the remembered member again with login type "3" without asking for input.
        // PinManager.encryptNoCard, run over the member code with "3" appended, gives the PIN
        // block sent as fingerPwd and the MAC and random placed in the request security.
        EncryptResult result = PinManager.getInstance().encryptNoCard(LoginCache.getInstance().getLastLoginMemberCode()+"3", "000000");
        final OutPacketloginBySpecialLoginWayEntity entity = new OutPacketloginBySpecialLoginWayEntity();
        entity.setMemberCode(LoginCache.getInstance().getLastLoginMemberCode());
        entity.setType("3");
        entity.setLoginID(username);
        entity.setMobile(username);
        entity.setFingerPwd(result.getPinBlock());
        entity.setCreateChannel("APP");
        // Location fields are filled only when the app holds an address detail; coordinates are
        // sent as "longitude:latitude".
        if (BankApp.getInstance().getAddressDetail() != null) {
            entity.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
            entity.setCity(BankApp.getInstance().getAddressDetail().getCity());
            entity.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            entity.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            entity.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            entity.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }

        // Set before the request because enterMainPage reads it to compare with the stored
        // LOGIN_ID.
        UserLoginCheckActivity.presetUsername = username;
        Requestsecurity requestsecurity = new Requestsecurity();
        requestsecurity.setData(result.getMac());
        requestsecurity.setRandom(result.getRandom());
        String inputData = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, inputData, new Response.Listener() {// 3，http请求
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String str) {// 4接收请求报文
                dismissDialog();
                LogFactory.d("test", "loginBySpecialResponse" + str);
                InPacketloginBySpecialLoginWayEntity inPacketEntity = (InPacketloginBySpecialLoginWayEntity) getInPacketEntity(entity.getFunctionName(), str.toString());// 5.获取应答实体

                Gson gson = new Gson();
                // On success the login advertisements are stored, LoginHandler takes the reply and
                // enterMainPage opens the main page; the sticky event still reaches subscribers
                // that register later. No error listener is passed here.
                if (praseResult(inPacketEntity)) {
                    AdverList.setList(AdverType.AdverLogin.getId(), inPacketEntity.getResponsebody().getAdverList());

                    loginHelper = new LoginHandler(mContext, inPacketEntity.getResponsebody(), "3");
                    enterMainPage(loginHelper);

                    //EventBus 登录成功后发送事件
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new LoginHelper());
                } else {
                    dismissDialog();
                }

            }
        });
    }

    private void enterMainPage(LoginHandler loginHandler) {

        // The analytics sign-in is recorded only when Umeng is enabled for this OEM.
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onProfileSignIn("" + ServiceLocator.getConfig().getDataProvider().getMemberCode());//登录成功保存此次登录的用户ID
        }

        loginHandler.onLoginSuccess();
        Object[] loginId = new Object[]{"LOGIN_ID", UserLoginCheckActivity.presetUsername};
        // A user other than the stored LOGIN_ID clears the DDF and Me menu caches and sets
        // MENU_CONFIG; the same user, or an empty stored id, only saves the id. Stored "a" and new
        // "b" clears; stored "" and new "b" just saves "b".
        if (!TextUtils.isEmpty(PreferenceManager.getValueByKey("LOGIN_ID"))) {
            if (UserLoginCheckActivity.presetUsername.equals(PreferenceManager.getValueByKey("LOGIN_ID"))) {
                PreferenceManager.save(loginId);
            } else {
                MeGridMenu.saveDDFListToNative(null);
                MeGridMenu.saveMeListToNative(null);
                PreferenceManager.save(new Object[]{Contant.MENU_CONFIG, true});
                PreferenceManager.save(loginId);
            }
        } else {
            PreferenceManager.save(loginId);
        }
        // 进入主界面
        startActivity(new Intent(this, Contant.getMainPageActivity()));
        finish();
    }


    @Override
    public void requestGetProtocol(final ProtocolConfig type) {
        showProgress(null);
        // 1获取实体
        final OutPacketgetProtocolEntity entity = new OutPacketgetProtocolEntity();// 用户协议实体
        // Sends the md5 stored for this protocol; any accepted reply opens the main page, and new
        // content is first stored with its number and version.
        entity.setMd5(StoragePaths.loadProtocolConfig(type));// 当前用户协议存储的md5
        entity.setProtocolId(type.getId());// 用户协议的id

        Requestsecurity requestsecurity = new Requestsecurity();
        String inputData = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);// 2获取封装好的请求报文
        startDoHttp(1, Contant.MODULE_USER, inputData, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String str) {
                dismissDialog();// 隐藏对话框
                InPacketgetProtocolEntity inPacketEntity = (InPacketgetProtocolEntity) getInPacketEntity(entity.getFunctionName(), str.toString());// 5.获取应答实体
                if (praseResult(inPacketEntity)) {// 6响应码处理
                    InPacketgetProtocolBody responsebody = inPacketEntity.getResponsebody();

                    if (null != responsebody.getContent()) {
                        StoragePaths.saveProtocolConfig(type, responsebody.getContent());
                        Object[] protocolNo = new Object[]{"protocol_no", responsebody.getpNo()};
                        Object[] protocolVersion = new Object[]{"protocol_version", responsebody.getVersion()};
                        PreferenceManager.save(protocolNo);
                        PreferenceManager.save(protocolVersion);
                    }
                    // 进入主界面
                    startActivity(new Intent(ShowNewFunctionActivity.this, Contant.getMainPageActivity()));
                    finish();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (retryCount < maxRetryCount) {
                    retryCount++;
                    LogFactory.e("onErrorResponse", "retry cont=" + retryCount);
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Retries always ask for the user protocol, whatever type the first
                            // call used, and they count against the shared retryCount.
                            requestGetProtocol(ProtocolConfig.UserProtocol);
                        }
                    }, 1000);
                } else {
                    showDialogTip(getString(R.string.string_version_code_server_is_no_open));
                }
            }
        });
    }


    //	-----------for page--------
    View navPage1 = null;
    View navPage2 = null;
    View navPage3 = null;
    View navPage4 = null;
    View navigateView = null;

    /**
     * Tracks page selection: while guide pages are shown, selecting position 3 or 4 starts the
     * server lookup, and every selection updates currentPage.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    // A slide animation is prepared only when the new page is next to the previous
                    // one, running from the old index to the new one.
                    if (currentPage == position + 1) {
                        animation = new TranslateAnimation(position + 1, position, 0, 0);
                    }
                    break;
                case 1:
                    if (currentPage == position - 1) {
                        animation = new TranslateAnimation(position - 1, position, 0, 0);
                    } else if (currentPage == position + 1) {
                        animation = new TranslateAnimation(position + 1, position, 0, 0);
                    }
                    break;
                case 2:
                    if (currentPage == position - 1) {
                        animation = new TranslateAnimation(position - 1, position, 0, 0);
                    } else if (currentPage == position + 1) {
                        animation = new TranslateAnimation(position + 1, position, 0, 0);
                    }
                    break;
                case 3:
                    if (currentPage == position - 1) {
                        animation = new TranslateAnimation(position - 1, position, 0, 0);
                    } else if (currentPage == position + 1) {
                        animation = new TranslateAnimation(position + 1, position, 0, 0);
                    }

                    // With three guide pages, position 3 is the welcome page; the guard in
                    // requestServerIp stops a repeat selection from starting another lookup.
                    if (hasGuidePages) {
                        showProgress(null);
                        requestServerIp(Contant.IpList, 0);// 向服务器请求向,获取mpos
                    }
                    break;
                case 4:
                    if (currentPage == position - 1) {
                        animation = new TranslateAnimation(position - 1, position, 0, 0);
                    } else if (currentPage == position + 1) {
                        animation = new TranslateAnimation(position + 1, position, 0, 0);
                    }

                    if (hasGuidePages) {
                        showProgress(null);
                        requestServerIp(Contant.IpList, 0);// 向服务器请求向,获取mpos
                    }
                    break;
                default:
                    break;
            }
            currentPage = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    ArrayList<View> pageViews = new ArrayList<View>();
    ViewPagerAdapter pagerAdapter = null;

    /**
     * Serves the prebuilt page views by position. instantiateItem adds a view to the pager and
     * returns it as its key, isViewFromObject compares by identity, and destroyItem removes the
     * view again, so each view is reused rather than inflated.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private List<View> views = new ArrayList<View>();

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(views.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are just the position as text, for example "2".
            return "" + position;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(views.get(position));
            return views.get(position);
        }

        public void recycleAllViews() {
            // Passes every page view to releaseViews to recycle its bitmaps.
            for (View view : views) {
                releaseViews(view);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    // 返回登录页
    public void backToLogin() {
        // Cancels the pending delayed step, stores "1" under a key equal to the running version
        // name, and opens the login screen.
        updateTimer.cancel();
        updateTimer.purge();
        PreferenceManager.save(new String[]{PhoneUtil.getVersionName(), "1"});
        startActivity(new Intent(this, UserLoginActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit dialog instead of leaving this screen; returning false does not mark
        // the event as handled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            DialogFactory.newExitDialog(this).show();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending retry runnables are removed, so checkUpgrade, requestAppInit or
        // requestGetProtocol cannot run after the activity is gone; the three timers are cancelled
        // and nulled for the same reason.
        retryHandler.removeCallbacksAndMessages(null);

        if (null != ipTimer) {
            ipTimer.cancel();
            ipTimer.purge();
            ipTimer = null;
        }
        if (null != upgradeTimer) {
            upgradeTimer.cancel();
            upgradeTimer.purge();
            upgradeTimer = null;
        }
        if (null != updateTimer) {
            updateTimer.cancel();
            updateTimer.purge();
            updateTimer = null;
        }
        if (dialogApk != null) {
            dialogApk.dismiss();
            dialogApk = null;
        }

        // pageViews is the same list the adapter holds, so clearing it also empties the adapter.
        pageViews.clear();
        pageViews = null;
        System.gc();
    }

    /**
     * Recycles the background bitmap of hello_layout and releases the m_ican and navImage1 images
     * of one page, skipping any view the page does not contain.
     */
    private void releaseViews(View navPage) {
        if (null != navPage) {
            View helloImage = navPage.findViewById(R.id.hello_layout);
            if(null != helloImage) {
                Drawable drawable = helloImage.getBackground();
                Bitmap mBitmap = ((BitmapDrawable) drawable).getBitmap();
                if (null != mBitmap && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
            }
            ImageView iconImage = (ImageView) navPage.findViewById(R.id.m_ican);
            if (null != iconImage) {
                releaseImageViewResouce(iconImage);
            }
            ImageView navImage = (ImageView) navPage.findViewById(R.id.navImage1);
            if (null != navImage) {
                releaseImageViewResouce(navImage);
            }
        }
    }

    /**
     * Recycles the bitmap once if not already recycled, then gives the view an empty
     * BitmapDrawable so it no longer refers to the recycled bitmap.
     */
    public void recycleBackground(View view, Bitmap mBitmap) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            try {
                mBitmap.recycle();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 置空图片
        view.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Downloads one image into the image directory. onPreExecute prepares the directory and an
     * empty temp file on the UI thread, doInBackground fetches the URL and renames the temp file
     * to the target, and onPostExecute removes the temp file and clears urlKey when that did not
     * happen.
     */
    class ImageDownloadTask extends AsyncTask<Void, Integer, Void> {
        private URL url;
        private String fileName;
        private File mImageFile;
        private File mTempFile;
        private String urlKey;
        /**
         * Set only when the rename in doInBackground succeeds; onPostExecute treats false as
         * failure.
         */
        private boolean downloaded = false;

        public ImageDownloadTask(String url, String fileName) {
            // The stored name gets ".tpng" appended, so "welcome" becomes "welcome.tpng", the name
            // installViews asks BitmapUtil for.
            this.fileName = fileName + ".tpng";
            try {
                this.url = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        public ImageDownloadTask(String url, String fileName, String urlKey) {
            this(url, fileName);
            this.urlKey = urlKey;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!downloaded) {
                if (mTempFile != null && mTempFile.exists()) {
                    mTempFile.delete();
                }
                // Clearing the saved URL makes the next app init see a different URL and download
                // again.
                if (urlKey != null) {
                    PreferenceManager.save(new Object[]{urlKey, ""});
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared picture directory is preferred; only when it is empty does the external
            // storage root serve as the base.
            storagePath = StoragePaths.getPicDir();// 统一路径
            if (TextUtils.isEmpty(storagePath)) {
                try {
                    storagePath = Environment.getExternalStorageDirectory().getPath();// 获取SD卡的根目录
                } catch (Exception e) {
                    LogFactory.d(TAG, ValueUtil.getString(R.string.string_CrashHandler_tip01));
                }
            }
            // For base "/x" this gives "/x/image/", holding for example welcome.tpng and
            // welcome.tpng.tmp.
            String imagePath = storagePath + File.separator + imageDir + File.separator;

            File mPath = new File(imagePath);// 将目录和父目录都建立
            if (!mPath.exists()) {
                mPath.mkdirs();
            }
            mImageFile = new File(mPath, fileName);
            mTempFile = new File(mPath, fileName + ".tmp");
            // A temp file left from an earlier attempt is deleted before a new empty one is
            // created.
            if (mTempFile.exists()) {
                mTempFile.delete();
            }
            try {
                mTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpURLConnection connection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                connection = (HttpURLConnection) url.openConnection();// 设置http的相关参数
                // Only connecting is limited to 5 seconds; no read timeout is set.
                connection.setConnectTimeout(5000); // 设置超时间为5秒
                connection.setRequestMethod("GET"); // 设置请求方式为GET
                is = connection.getInputStream(); // 获得输入流，用于读取资源
                int code = connection.getResponseCode(); // 得到响应码
                // Any status other than HTTP 200 leaves downloaded false, so onPostExecute cleans
                // up; an error status usually makes getInputStream throw first, which the catch
                // below handles with the same result.
                if (code == HttpURLConnection.HTTP_OK) {
                    // The whole body is buffered in memory in reads of up to 10 KB, then written
                    // to the temp file in one call.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();// 定义一个输出流存读取到的数据
                    byte[] buffer = new byte[1024 * 10];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) { // 从输入流读取数据
                        baos.write(buffer, 0, len); // 将读取到的数据写入输出流
                    }
                    baos.close(); // 关闭资源
                    is.close();
                    byte[] result = baos.toByteArray();
                    fos = new FileOutputStream(mTempFile);
                    fos.write(result);
                    fos.close();
                    // The existing image stays in place until the temp file is fully written; only
                    // then is it deleted, just before the rename.
                    if (mImageFile.exists()) {
                        mImageFile.delete();
                    }
                    downloaded = mTempFile.renameTo(mImageFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the streams again and disconnects on every path,
                // including after an exception.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }
    }

    private void reportUploadError(String urlIp, String url) {
        // Sends an error report only when Umeng is enabled for this OEM, with one "key=value" line
        // each for the address, URL, network state, app version, device model, SDK level, device
        // id and channel code.
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.reportError(this, "uriIp=" + urlIp + "\n" +
                    "uri=" + url + "\n" +
                    "netState=" + checkNetState().toString() + "\n" +
                    "appVersion=" + PhoneUtil.getVersionName() + "\n" +
                    "deviceModel=" + DeviceHelper.getDeviceModel() + "\n" +
                    "deviceVersion=" + Build.VERSION.SDK_INT + "\n" +
                    "deviceId=" + DeviceHelper.getDeviceId() + "\n" +
                    "oemCode=" + Contant.MOBILE_CHANNEL);
        }
    }

    private void checkStoragePermission() {
        // On Android 6.0 (API 23) and later, read and write storage permissions are requested
        // together only while read permission is missing and no rationale is due. In every other
        // case the flow goes straight to checkUpgrade.
        if (isMarshmallowOrLater()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            permissionRequestCode);
                } else {
                    checkUpgrade();
                }
            } else {
                checkUpgrade();
            }
        } else {
            checkUpgrade();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is not checked: granted or denied, startup continues with the upgrade check.
        checkUpgrade();
    }

    public boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
