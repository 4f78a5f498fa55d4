/*
 * Binds the user-info section of a host TitleBarActivity: the constructor finds views by ID on the
 * host, fills them from the login data in ServiceLocator, wires taps that open the medal, level,
 * experience, device and activation screens, and sends three server queries whose listeners fill
 * the experience bar, device count and activation code. Requests, response parsing and result
 * checks all go through the host's startDoHttp, getInPacketEntity and praseResult. Location
 * results arrive through uiHandler from a LocationRequester started at the end of the constructor.
 * loginBody and sharedRequestQueue are static, so every construction refreshes the login data for
 * all instances and all panels share one Volley queue.
 */
package com.gallatix.bank.module.mainpage_module4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.InPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.OutPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.entity.transcode.ejyhqueryexp.InPacketqueryExpEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryexp.OutPacketqueryExpEntity;
import com.gallatix.bank.entity.transcode.ejyhquickpaymaninit.InPacketquickPayManInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickpaymaninit.OutPacketquickPayManInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.device.DeviceMyDeviceActivity;
import com.gallatix.bank.module.even.QueryExpActivity;
import com.gallatix.bank.module.even.QueryLevelActivity;
import com.gallatix.bank.module.jihuoma.GotojihuomaActivity;
import com.gallatix.bank.module.mainpage.RealNameAuthClickListener;
import com.gallatix.bank.module.mainpage_module3.TextRoundCornerProgressBar;
import com.gallatix.bank.module.medalapply.MedalApplayActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.location.LocationRequester;

/**
 * 用户基本信息模块
 *
 */
public class UserInfoPanel implements View.OnClickListener {
    /**
     * Static and reassigned in every constructor call, so all panels read the data provider
     * captured by the most recent construction.
     */
    private static InPacketloginBody loginBody;
    private TextView mobileText;

    // 等级模块
    private LinearLayout medalLayout, levelLayout, expLayout,
            deviceLayout, activationLayout;
    private TextView levelText, certStatusText, medalCountText, levelNumText,
            nameText, nickNameText, nickText;
    private ImageView passIcon;
    private Context context;

    TextRoundCornerProgressBar expProgressBar;

    RequestQueue requestQueue;
    /**
     * Created once on the application context by the first panel and reused by every later one;
     * nothing here stops it.
     */
    private static RequestQueue sharedRequestQueue;
    ImageLoader imageLoader;
    private static String logTag = "a";
    TitleBarActivity activity;
    ImageView headImage;
    LinearLayout addressLayout;
    TextView addressText;
    private String defaultText = "";

    /**
     * The whole binding pass happens here, so it must be called after the host has set its content
     * view. Most lookups are null-checked, letting layouts that lack a given row still bind.
     */
    public UserInfoPanel(TitleBarActivity activity) {
        loginBody = ServiceLocator.getConfig().getDataProvider();
        this.context = activity;
        this.activity = activity;
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        requestQueue = sharedRequestQueue;
        // Each panel gets its own loader, but the app-wide image cache lets avatars fetched
        // elsewhere be reused.
        imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());
        medalLayout = (LinearLayout) activity.findViewById(R.id.ll_item_xunzhang_four);
        levelLayout = (LinearLayout) activity.findViewById(R.id.ll_item_level_four);
        expLayout = (LinearLayout) activity.findViewById(R.id.ll_item_exp_four);
        deviceLayout = (LinearLayout) activity.findViewById(R.id.ll_item_device_four);
        activationLayout = (LinearLayout)activity.findViewById(R.id.ll_item_jihema_four);
        LinearLayout lookInfoLayout = (LinearLayout)activity.findViewById(R.id.module_user_user_to_look_information1);
        headImage = (ImageView) activity.findViewById(R.id.image_head_portrait_four);
        if (headImage != null) {
            headImage.setOnClickListener(this);

            // 获得View当前的布局参数
            ViewGroup.LayoutParams params = headImage.getLayoutParams();
            // 宽高设为显示屏一定比例大小
            params.height = params.width = BankApp.getInstance().refreshDisplayMetrics().widthPixels / 4;
            // 以新的布局参数改变当前View的大小
            headImage.setLayoutParams(params);
            String loadUrl = ServiceLocator.getConfig()
                    .getDataProvider().getUserHeadUrl();
            if (loadUrl != null) {
                ImageLoader.ImageListener listener = ImageListeners.get(headImage,
                        R.drawable.maletwo,
                        R.drawable.maletwo, true);
                imageLoader.get(loadUrl, listener);

            }
        }
        bindUserInfo(activity);

        ViewGroup medalView = (ViewGroup) activity.findViewById(R.id.ll_item_xunzhang_four);
        if (medalView != null) {
            medalView.setOnClickListener(this);
        }
        medalCountText = (TextView) activity.findViewById(R.id.item_body_xunzhang_count_four);
        if (medalCountText != null) {
            // Left at the layout's own text when the medal count is empty; a count of "3" shows
            // "已获得3枚".
            if (StringUtil.isNotEmpty((loginBody.getUserHaveMedal())))
                medalCountText.setText("已获得" + loginBody.getUserHaveMedal()
                        + "枚");
        }


        ViewGroup levelView = (ViewGroup) activity.findViewById(R.id.ll_item_level_four);
        if (levelView != null) {
            levelView.setOnClickListener(this);
        }
        levelNumText = (TextView) activity.findViewById(R.id.item_body_level_num_four);
        if (levelNumText != null) {
            // A level of "5" shows "Lv.5"; an empty level leaves the layout text.
            if (StringUtil.isNotEmpty((loginBody.getUserLevel())))
                levelNumText.setText("Lv." + loginBody.getUserLevel());
        }

        ViewGroup expView = (ViewGroup) activity.findViewById(R.id.ll_item_exp_four);
        TextRoundCornerProgressBar expBar = (TextRoundCornerProgressBar) activity.findViewById(R.id.textprogress_exp_four);
        if (expView != null) {
            expView.setOnClickListener(this);
        }
        // Queries are sent only when a login ID is present, so a signed-out state sends no
        // requests.
        if (loginBody != null && loginBody.getLoginID() != null) {
            // 加载经验值进度
            loadExpProgress(expBar);
        }

        ViewGroup deviceView = (ViewGroup) activity.findViewById(R.id.ll_item_device_four);
        TextView deviceCountText = (TextView) activity.findViewById(R.id.item_body_level_device_four);
        if (deviceView != null) {
            deviceView.setOnClickListener(this);
        }
        if (loginBody != null && loginBody.getLoginID() != null) {
            // 加载设备数量
            loadDeviceCount(deviceCountText);
        }

        ViewGroup activationView = (ViewGroup) activity.findViewById(R.id.ll_item_jihema_four);
        TextView activationCodeText = (TextView) activity.findViewById(R.id.item_body_level_jihema_four);

        ServiceLocator.getConfig().getDataProvider();
        // Any enabled code other than "01" (for example "02") makes the row inert and fetches the
        // code from the server; null or "01" shows "未激活" and makes the row open the activation
        // flow on tap.
        if (ServiceLocator.getConfig() != null && ServiceLocator.getConfig().getDataProvider() != null && ServiceLocator.getConfig().getDataProvider()
                .getLoginID() != null) {
            // 加载激活码
            String enabledCode = ServiceLocator.getConfig().getDataProvider().getEnabledCode();
            if(enabledCode!=null&&!enabledCode.equals("01")){
                activationLayout.setOnClickListener(null);
                loadActivationCode(activationCodeText);
            }else{
                activationCodeText.setText("未激活");
                activationLayout.setOnClickListener(this);
            }
        }

        addressLayout = (LinearLayout) activity.findViewById(R.id.user_address_layout_four);
        if(addressLayout!=null){
            activity.findViewById(R.id.user_address_layout_four).setOnClickListener(this);
        }
        addressText = (TextView) activity.findViewById(R.id.module_page_wallet_store_addr_messege_four);
        if (addressText!=null){
            // Placeholder shown until a location arrives; the optional font color goes through
            // Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
            addressText.setText(activity.getResources().getString(R.string.main_me_not_address)+" : "+activity.getResources().getString(R.string.main_me_not_find_address));
            if(appConfig.getInstance().getFontColor()!=null) {
                addressText.setTextColor(Color.parseColor(appConfig.getInstance().getFontColor()));
            }
        }
        // Results come back through uiHandler, which handles what codes 1 and 2.
        new LocationRequester(activity,uiHandler);


    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item_xunzhang_four:
                activity.startActivity(new Intent(activity,
                        MedalApplayActivity.class));
                break;
            case R.id.ll_item_exp_four:
                //跳转经验值进度
                activity.startActivity(new Intent(activity,
                        QueryExpActivity.class));
                break;
            case R.id.ll_item_level_four:
                activity.startActivity(new Intent(activity,
                        QueryLevelActivity.class));
                break;
            case R.id.ll_item_device_four:
                activity.startActivity(new Intent(activity,
                        DeviceMyDeviceActivity.class));
                break;
            case R.id.ll_item_jihema_four:
                // Only a cert status of exactly "1" opens the activation screen; any other value,
                // null included, shows the real-name prompt instead.
                if("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){
                    Log.i("tester", "--status--" + ServiceLocator.getConfig()
                            .getDataProvider().getCertStatus());
                    activity.startActivity(new Intent(activity,
                            GotojihuomaActivity.class));
                }else{
                    activity.showDialogTip("请先完成实名认证");
                }
                break;
            case R.id.image_head_portrait_four:
                pickAvatar();
                break;
        }
    }

    // 修改头像
    private void pickAvatar() {
        // Hands this panel's avatar view to the host before opening the host's picker dialog.
        activity.image = headImage;
        activity.ShowPickDialog();
    }

    /**
     * 当前用户基本信息
     */
    private void bindUserInfo(Activity activity) {
        mobileText = (TextView) activity
                .findViewById(R.id.page_grade_user_mobile_value_four);
        if (mobileText != null) {
            mobileText.setText(loginBody.getMobile());
        }
        passIcon = (ImageView) activity.findViewById(R.id.img_pass_icon_four);
        // The pass icon is shown only when both cert status and super cert status are "1"; a null
        // or any other value in either gives the passnot icon.
        if(loginBody!=null&&loginBody.getCertStatus()!=null&&loginBody.getSuperCertStatus()!=null
                &&loginBody.getCertStatus().equals("1")&&loginBody.getSuperCertStatus().equals("1")){
            passIcon.setBackgroundResource(R.drawable.pass);
        }else{
            passIcon.setBackgroundResource(R.drawable.passnot);
        }

        // Tapping the icon is handled by RealNameAuthClickListener on the host.
        passIcon.setOnClickListener(new RealNameAuthClickListener(this.activity));
    }

    /**
     * 查询设备数量
     */
    private void loadDeviceCount(final TextView deviceCountText) {
        // Shows the size of the returned device list as the count, so three devices show "3"; no
        // progress dialog is shown, and on a failed result the text keeps its previous value.
        final OutPacketgetDeviceListEntity outPacketlogin = new OutPacketgetDeviceListEntity();
        outPacketlogin.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity security = new Requestsecurity();

        String json_bind = PostRequest.getPostString(
                outPacketlogin.getFunctionName(), security, outPacketlogin);
        activity.startDoHttp(1, Contant.MODULE_USER, json_bind,
                new Response.Listener() {
                    public void onResponse(Object response) {
                        String dataRet = (String) response;
                        handleResponse(dataRet);
                    }

                    public void handleResponse(String dataRet) {
                        LogFactory.d("test", "response" + dataRet);
                        InPacketgetDeviceListEntity inpacket = (InPacketgetDeviceListEntity) activity
                                .getInPacketEntity(
                                        outPacketlogin.getFunctionName(),
                                        dataRet.toString());
                        Gson gson = new Gson();
                        if (activity.praseResult(inpacket)) {
                            //设备数量
                            int deviceSize = inpacket
                                    .getResponsebody().getDeviceList().size();
                            String deviceCount = deviceSize + "";
                            deviceCountText.setText(deviceCount);
                        }
                    }
                });
    }

    /**
     * 查询激活码
     */
    private void loadActivationCode(final TextView activationCodeText) {
        // An active flag of "1" shows the returned code; any other flag shows "未激活", and a failed
        // result leaves the text unchanged.
        final OutPacketquickPayManInitEntity outPacketlogin = new OutPacketquickPayManInitEntity();
        outPacketlogin.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity security = new Requestsecurity();

        String json_bind = PostRequest.getPostString(
                outPacketlogin.getFunctionName(), security, outPacketlogin);
        activity.startDoHttp(1, Contant.MODULE_USER, json_bind,
                new Response.Listener() {
                    public void onResponse(Object response) {
                        String dataRet = (String) response;
                        handleResponse(dataRet);
                    }

                    public void handleResponse(String dataRet) {
                        LogFactory.d("test", "response" + dataRet);
                        InPacketquickPayManInitEntity inpacket = (InPacketquickPayManInitEntity) activity
                                .getInPacketEntity(
                                        outPacketlogin.getFunctionName(),
                                        dataRet.toString());
                        Gson gson = new Gson();
                        if (activity.praseResult(inpacket)) {
                            String flag = inpacket.getResponsebody().getActiveFlag();
                            String activateCode = inpacket.getResponsebody().getActivateCode();
                            if(flag.equals("1")){
                                activationCodeText.setText(activateCode);
                            }else{
                                activationCodeText.setText("未激活");
                            }

                        }
                    }
                });
    }

    /**
     * Public so the experience bar can be reloaded. The progress shown here is closed first thing
     * in the response handler.
     */
    public void loadExpProgress(final TextRoundCornerProgressBar expBar) {
        final OutPacketqueryExpEntity outPacketlogin = new OutPacketqueryExpEntity();
        outPacketlogin.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity security = new Requestsecurity();

        String json_bind = PostRequest.getPostString(
                outPacketlogin.getFunctionName(), security, outPacketlogin);
        activity.showProgress(null);
        activity.startDoHttp(1, Contant.MODULE_USER, json_bind,
                new Response.Listener() {
                    public void onResponse(Object response) {
                        String dataRet = (String) response;
                        handleResponse(dataRet);
                    }

                    public void handleResponse(String dataRet) {
                        activity.dismissDialog();
                        LogFactory.d("test", "response" + dataRet);
                        InPacketqueryExpEntity inpacket = (InPacketqueryExpEntity) activity
                                .getInPacketEntity(
                                        outPacketlogin.getFunctionName(),
                                        dataRet.toString());
                        Gson gson = new Gson();
                        if (activity.praseResult(inpacket) && inpacket != null) {

                            // The label is exp, a space and the percentage; exp "120" with
                            // percentage "40" gives "120 40%", and an exp of "0" is shown as "0%"
                            // alone.
                            String exp = inpacket.getResponsebody()
                                    .getExp()
                                    + " "
                                    + inpacket.getResponsebody()
                                    .getPercentage() + "%";
                            if (inpacket.getResponsebody().getExp()
                                    .equals("0")) {
                                exp = "0%";
                            }
                            expBar.setProgressText(exp);
                            // The bar's secondary progress is the percentage parsed as a float,
                            // 40.0 in the example; a non-numeric value throws
                            // NumberFormatException.
                            expBar.setSecondaryProgress(Float.parseFloat(inpacket.getResponsebody().getPercentage()));
                        }
                    }
                });

    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * panel, which must therefore have one, normally the main thread.
     */
    Handler uiHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only an AddressDetile with a non-null address replaces the placeholder,
                    // shown as the label, " : " and the address.
                    if (msg.obj != null && msg.obj instanceof AddressDetile) {
                        AddressDetile address = (AddressDetile) msg.obj;
                        if (address.getAddress() != null && addressText!=null) {
                            addressText.setText(activity
                                    .getResources().getString(
                                            R.string.main_me_not_address)
                                    + " : " + address.getAddress());
                        }
                    }
                    break;
                // A location failure closes the host's progress dialog and shows a toast; with no
                // break it continues into default, which only breaks.
                case 2:
                    activity.dismissDialog();
                    CommonUtils.showToast(ValueUtil.getString(R.string.string_no_get_current_location));

                default:
                    break;
            }
        };
    };

}
