/*
 * Builds the "more" page, a list of menu rows that open other screens once the user is logged in.
 * installViews inflates the layout, arranges the rows into two menu groups, moves a bottom margin
 * between two rows depending on the build channel, and makes this activity the click handler for
 * every row and for the logout button. onClick sends any tap to the login screen when there is no
 * login ID; otherwise it starts the matching activity or logs out. The version row calls
 * checkAppUpgrade, which posts an upgrade query and turns the reply into a tip, a stored server
 * version and an update dialog.
 */
package com.gallatix.bank.module.mainpage_module3;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhapkupgrade.InPacketapkUpgradeBody;
import com.gallatix.bank.entity.transcode.ejyhapkupgrade.InPacketapkUpgradeEntity;
import com.gallatix.bank.entity.transcode.ejyhapkupgrade.OutPacketapkUpgradeEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.prefs.PreferenceSettings;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.device.DeviceMyDeviceActivity;
import com.gallatix.bank.module.more.ContactOursActivity;
import com.gallatix.bank.module.more.FocusActivity;
import com.gallatix.bank.module.more.SafetyCentreActivity;
import com.gallatix.bank.module.more.ShareDDFActivity;
import com.gallatix.bank.module.more.SuggestionActivity;
import com.gallatix.bank.module.more.UserAgreementActivity;
import com.gallatix.bank.module.profit.ProfitApplyPageActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.PhoneUtil;
import com.gallatix.bank.widget.view.FormLineItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多子页面
 */
public class MainPageActivity_Three_More extends TitleBarActivity implements View.OnClickListener {
    /**
     * Row views looked up by id in installViews; they are null until that method has run.
     */
    private FormLineItemView safetyItem;
    private FormLineItemView deviceManagementItem;
    private FormLineItemView suggestItem;
    private FormLineItemView contactOursItem;
    private FormLineItemView versionItem;
    private FormLineItemView shareItem;
    private FormLineItemView userAgreementItem;
    private FormLineItemView newhandGuideItem;
    /**
     * Same object as this activity; the upgrade request and its callback use it for the progress
     * dialog, the HTTP call and the result dialogs.
     */
    private TitleBarActivity host = this;
    private FormLineItemView walletProfitItem;

    @Override
    protected void registerEvents() {
    }

    @Override
    public void installViews() {
        // The content view must be set first, because every findViewById below searches this
        // layout.
        setContentView(R.layout.fragment_more_two);
        findViewById(R.id.content)
                .setBackgroundColor(getResources().getColor(com.pelnoren.chat.R.color.white));
        safetyItem = (FormLineItemView) findViewById(R.id.module_page_more_safety);
        deviceManagementItem = (FormLineItemView) findViewById(R.id.module_page_more_device_management);
        suggestItem = (FormLineItemView) findViewById(R.id.module_page_more_suggest);
        contactOursItem = (FormLineItemView) findViewById(R.id.module_page_more_contact_ours);
        versionItem = (FormLineItemView) findViewById(R.id.module_page_more_version_information);
        shareItem = (FormLineItemView) findViewById(R.id.module_page_more_shareddf);
        userAgreementItem = (FormLineItemView) findViewById(R.id.module_page_more_user_agreement);
        newhandGuideItem = (FormLineItemView) findViewById(R.id.module_page_more_newhand_guide);
        walletProfitItem = (FormLineItemView) findViewById(R.id.module_page_wallet_profit);


        // First menu group: contact, suggestion and share, with the guide row appended only for
        // the "OEM0001" channel, so the guide is always last when present.
        final List<FormLineItemView> menu1 = new ArrayList<FormLineItemView>();
        menu1.add(contactOursItem);
        menu1.add(suggestItem);
        menu1.add(shareItem);

        // Exactly one row must end the group with the group's bottom margin. With the guide shown,
        // share gives its margin to the guide and drops to 0; for example, a share margin of 12px
        // becomes 0 on share and 12px on the guide.
        if(Contant.MOBILE_CHANNEL.equals("OEM0001")){
            menu1.add(newhandGuideItem);
            //UI: 使"新手引导"、"分享"显示在分组内部
            LinearLayout.LayoutParams shareItemLayoutParams = (LinearLayout.LayoutParams) shareItem.getLayoutParams();
            int orginal_bottomMargin = shareItemLayoutParams.bottomMargin; //保存原始bottomMargin设置，供设置newhandGuide时使用
            shareItemLayoutParams.bottomMargin = 0;
            shareItem.setLayoutParams(shareItemLayoutParams);

            newhandGuideItem.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams newhandGuideItemLayoutParams = (LinearLayout.LayoutParams) newhandGuideItem.getLayoutParams();
            newhandGuideItemLayoutParams.bottomMargin = orginal_bottomMargin;
            newhandGuideItem.setLayoutParams(newhandGuideItemLayoutParams);
        }else{
            // Other channels hide the guide, so its margin is handed to share instead and share
            // becomes the last visible row of the group.
            LinearLayout.LayoutParams newhandGuideItemLayoutParams = (LinearLayout.LayoutParams) newhandGuideItem.getLayoutParams();
            int orginal_bottomMargin = newhandGuideItemLayoutParams.bottomMargin; //保存原始bottomMargin设置，供设置shareItem时使用
            newhandGuideItemLayoutParams.bottomMargin = 0;
            newhandGuideItem.setLayoutParams(newhandGuideItemLayoutParams);
            newhandGuideItem.setVisibility(View.GONE);

            LinearLayout.LayoutParams shareItemLayoutParams = (LinearLayout.LayoutParams) shareItem.getLayoutParams();
            shareItemLayoutParams.bottomMargin = orginal_bottomMargin;
            shareItem.setLayoutParams(shareItemLayoutParams);
        }

        // Second group holds safety and user agreement; the device, wallet profit and version rows
        // join neither list but still get click listeners below.
        final List<FormLineItemView> menu2 = new ArrayList<FormLineItemView>();
        menu2.add(safetyItem);
        menu2.add(userAgreementItem);

        ((TitleBarActivity) mContext).megerFragmentMenuLine(menu1);
        ((TitleBarActivity) mContext).megerFragmentMenuLine(menu2);
        // Every row, and the logout button further down, uses onClick in this class, which tells
        // them apart by view id.
        shareItem.setOnClickListener(this);
        userAgreementItem.setOnClickListener(this);
        contactOursItem.setOnClickListener(this);
        suggestItem.setOnClickListener(this);
        safetyItem.setOnClickListener(this);
        deviceManagementItem.setOnClickListener(this);
        newhandGuideItem.setOnClickListener(this);
        walletProfitItem.setOnClickListener(this);
        String versionName = "";
        // If the package lookup fails, versionName stays empty and the page still loads.
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            versionName = "(" + packageInfo.versionName + ")";
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The version row shows an empty title and a fixed string resource as its value.
        versionItem.setTitleAndValue("", getString(R.string.comment_version_stat));
        versionItem.setOnClickListener(this);


        Button loginout = (Button) findViewById(R.id.bt_module_page_more_loginout);
        loginout.setOnClickListener(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The login check runs before the switch, so with no data provider or no login ID every tap,
     * including version and logout, opens the login screen and returns.
     */
    @Override
    public void onClick(View view) {
        //跳转登录页
        if (ServiceLocator.getConfig().getDataProvider() == null
                || ServiceLocator.getConfig().getDataProvider().getLoginID() == null) {
            startActivity(new Intent(mContext, UserLoginActivity.class));
            Contant.mainPageActivityDestory();//跳转登入页的时候 关闭主页...启动登录页

            return;
        }

        // Ids not matched below fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.module_page_more_safety://安全中心
                Intent safetyCenterIntent = new Intent(mContext,
                        SafetyCentreActivity.class);
                startActivity(safetyCenterIntent);
                break;
            case R.id.module_page_more_suggest://意见建议
                Intent questionActivityIntent = new Intent(mContext,
                        SuggestionActivity.class);
                startActivity(questionActivityIntent);
                break;
            case R.id.module_page_more_device_management://设备管理
                Intent deviceManagementIntent = new Intent(mContext,
                        DeviceMyDeviceActivity.class);
                startActivity(deviceManagementIntent);
                break;
            case R.id.module_page_more_shareddf://分享
                Intent currencyIntent = new Intent(mContext,
                        ShareDDFActivity.class);
                startActivity(currencyIntent);
                break;
            case R.id.module_page_more_contact_ours://联系我们
                Intent helpCenterIntent = new Intent(mContext,
                        ContactOursActivity.class);
                startActivity(helpCenterIntent);
                break;
            case R.id.module_page_more_user_agreement://使用条款

                Intent userProvisionsIntent = new Intent(mContext,
                        UserAgreementActivity.class);
                startActivity(userProvisionsIntent);
                break;
            case R.id.module_page_more_newhand_guide://新手引导
                Intent newHandGuideIntent = new Intent(mContext, FocusActivity.class);
                startActivity(newHandGuideIntent);
                break;
            case R.id.module_page_more_version_information://版本信息
                // Does not start a screen; it sends the upgrade query and shows its result as
                // dialogs.
                checkAppUpgrade();
                break;
            //钱包分润
            case R.id.module_page_wallet_profit:
                Intent walletProfitInetnt = new Intent(mContext, ProfitApplyPageActivity.class);
                startActivity(walletProfitInetnt);
                break;
            // The login screen is started with the extra set to true, then the toast is shown, and
            // only after that is the session cleared through the config's logout.
            case R.id.bt_module_page_more_loginout://退出登录

                startActivity(new Intent(mContext, UserLoginActivity.class)
                        .putExtra("login page not show lockpage", true));
                // 公布退出登录成功的消息
                CommonUtils.showToast(mContext.getResources()
                        .getString(R.string.alert_loginout_success));
                ServiceLocator.getConfig().logout();
                break;


            default:
                break;
        }
    }

    /**
     * host is this activity, which shows the progress dialog and sends the request.
     */
    public void checkAppUpgrade() {

        // A progress dialog is shown first and dismissed at the start of the response handler. The
        // query carries system type "1" and the installed version name.
        if (host != null) {
            host.showProgress(null);
            final OutPacketapkUpgradeEntity upgradeEntity = new OutPacketapkUpgradeEntity();
            upgradeEntity.setSysType("1");
            upgradeEntity.setVersion(PhoneUtil.getVersionName());

            Requestsecurity requestsecurity = new Requestsecurity();
            // The request body is keyed by the entity's function name; the reply is parsed later
            // under the same name.
            final String jsonstr = PostRequest.getPostString(upgradeEntity.getFunctionName(), requestsecurity, upgradeEntity);//  请求报文
            host.startDoHttp(1, Contant.MODULE_USER, jsonstr, new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    // The listener hands the raw response to parseUpgradeResult as a String.
                    parseUpgradeResult((String) response);
                }

                public void parseUpgradeResult(String response) {
                    host.dismissDialog();
                    // Converts the reply text into the upgrade entity matching the function name
                    // of the outgoing request.
                    InPacketapkUpgradeEntity entity = (InPacketapkUpgradeEntity) host.getInPacketEntity(upgradeEntity.getFunctionName(), response.toString());

                    // Nothing after this runs unless praseResult accepts the entity; when it
                    // refuses, the progress dialog is still dismissed.
                    if (host.praseResult(entity)) {

                        if (entity.getResponsebody() == null) {//如果body为空，就停止更新操作
                            return;
                        }
                        String upgradeFlag = entity.getResponsebody().getUpgradeFlag();
                        // A null flag counts neither as latest version nor as forced update.
                        boolean lastVersion = upgradeFlag != null && upgradeFlag.equals("3"); //已经是最新版本
                        if (lastVersion) {//如果什么都不要做，就弹出个提示框
                            // When the server reports the latest version, the stored server
                            // version is set to the installed version name before the tip appears.
                            PreferenceSettings.getInstance().setServiceVersion(PhoneUtil.getVersionName());
                            host.showDialogTip(getString(R.string.module_apkupdate_islast_version));//已经是最新版本
                            return;
                        }

                        InPacketapkUpgradeBody body = entity.getResponsebody();
                        if (null != body) {
                            // For any other flag, the APK version from the reply is stored as the
                            // server version.
                            PreferenceSettings.getInstance().setServiceVersion(entity.getResponsebody().getApkVersion());
                        } else {
                            PreferenceSettings.getInstance().setServiceVersion(entity.getResponsebody().getApkVersion());
                        }

                        // Flag "1" picks the dialog with the download button alone; any other flag
                        // except "3" gets the two-button dialog.
                        boolean immediateUpdate = upgradeFlag != null && upgradeFlag.equals("1");
                        if (null != body) {//如果body为空，就停止更新操作
                            // The size stays 0 when the reply's size text cannot be parsed as a
                            // float, and the message then shows 0M.
                            float mbSize = 0.00f;
                            String strSize = body.getApkSize();
                            try {
                                // The size is read as bytes and divided by 1024 twice to get
                                // megabytes: "5242880" gives 5.0, and "3670016" gives 3.5, which
                                // the message cuts to 3M.
                                mbSize = (Float.valueOf(strSize) / 1024.0f) / 1024.0f;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // The message lists the new version, the size in whole megabytes, then
                            // the update tips on their own line after a blank line.
                            String message = getString(R.string.module_apkupdate_dialog_new_version) + body.getApkVersion() + "\n"
                                    + getString(R.string.module_apkupdate_dialog_apk_size) + (int) mbSize + "M\n\n"
                                    + getString(R.string.module_apkupdate_dialog_updateinfo) + "\n" + body.getApkTips();
                            // The first button opens the download path from the response. The
                            // second listener is empty, so that choice only does what the dialog
                            // itself does. A forced upgrade (flag "1") offers the first button
                            // alone.
                            View.OnClickListener openDownload = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    host.showExplore(body.getApkDownloadPath());
                                }
                            };
                            // The forced dialog returns here, so the two-button dialog below is
                            // never shown for flag "1".
                            if (immediateUpdate) {
                                host.showUpdateDialogAPKMust(message, openDownload);
                                return;
                            }
                            host.showUpdateDialogAPK(message, openDownload, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }
                    }
                }
            });
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // refreshData runs on every resume, after the base class has resumed.
        refreshData();
    }

    public void refreshData() {
    }

    @Override
    protected void initTitleBar() {
        // The base title bar is set up first, so mTitleBar is ready before its title is set.
        super.initTitleBar();
        mTitleBar.setTitleText("更多");
    }
}
