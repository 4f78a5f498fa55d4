/*
 * Holds the app's global settings: server addresses, response codes, storage keys and switches,
 * plus the choice of home-page module. SERVER_URL is built first from a system property.
 * MODULE_USER and UPLOAD_FILE are then derived from it. Later address changes go through
 * setSERVER_URL followed by setMODULE_USER and setUPLOAD_FILE. APP_MODULE, MOBILE_CHANNEL and
 * SUGGESTION_LIST are read from string resources during class initialization, so the application
 * instance must already exist when Contant is first touched. Three helpers turn APP_MODULE into a
 * module number, the home Activity class and the call that closes that Activity.
 */
package com.gallatix.bank.constant;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.module.mainpage.MainPageActivity;
import com.gallatix.bank.module.mainpage_module2.AbsContentActivityModuleTwo;
import com.gallatix.bank.module.mainpage_module3.AbsContentActivityModuleThree;
import com.gallatix.bank.module.mainpage_module4.AbsContentActivityModuleFour;
import com.gallatix.bank.utils.common.ValueUtil;

public class Contant {
    // 服务器地址可由设置 gallatix.server（如 http://127.0.0.1:38080）指定
    public static String SERVER_URL = System.getProperty("gallatix.server", "http://203.0.113.1:38080") + "/gallatix-server" ;
    public static final boolean WHOLE_ENCRYPT = true;//全局加密开关
    public static final String auth = "auth";
    public static final String APP_PLATFORM = "9900";//平台来源
    public static final String APP_CHANEL = "APP";//终端来源
    public static final String RESPONSE_SUCESS_CODE = "200";//正确返回码
    public static final String RESPONSE_SESSION_TIMEOUT_CODE = "403";//session失效返回码
    public static final String RESPONSE_NEED_VERIFY_CODE = "407";
    public static final String RESPONSE_FAIL_CODE = "201";//错误返回码
    public static final String RESPONSE_GOTO_SUPER = "120001";//跳转到超级签约接口
    public static final String RESPONSE_NEED_RISK_CODE = "21003";//触发风控
    public static final String RESPONSE_QIDAI_CODE = "91000";//触发启贷
    public static final String RESPONSE_CHECKSUPER_TOMAIN = "120002";
    public static final String PROJECT_NAME = "DDF";//项目名称
    public static final String COPYRIGHT_NAME = "oem_copyright_name";//开发者版权
    public static final String ID_CARD_FAIL = "123597";//身份证认证失败
    public static final String IMAGE_FAILURE = "123596";//图片验证失败
    public static final String COMPANY_NAME = "oem_company_name";//开发者公司名称
    public static final String FIRST_PAGE_URL="oem_page_url_name";//第一张图片展示
    public static final String LOGO_PAGE_URL="oem_logo_url_name";//logo图片展示
    public static final String MAINBG_PAGE_URL="oem_mainbg_url_name";//主页面背景图片
    public static String UP_TIME_STAMP="UP_TIME_STAMP";
    public static final String IS_REPORT="IS_REPORT";
    public static final String VIP_END_TIME = "VIP_END_TIME";//会员过期时间
    public static final String IS_UP_VIP = "IS_UP_VIP";
    public static String MENU_CONFIG="MENU_CONFIG";//当前app菜单配置信息
    public static String PAY_SCENE="PAY_SCENE";//收款场景
    public static String PHONE_QUERY_HISTORY="PHONE_QUERY_HISTORY";//手机号码历史查询
    public static boolean isAppDebug = true;
    public static boolean isBackToTop = false;
    public static boolean isDebug = true;
    public static boolean paySwitch = true;
    public static final String RESPONSE_NEED_MANUAL = "17100";
    public static String targetIp = "203.0.113.1";
    public static final String MAP_SDK_NAME = "baidu";
    /**
     * Resolved through BankApp.getInstance() while the class initializes, so loading Contant
     * before the application object exists fails here. Its value selects the branch in
     * getAppModule, getMainPageActivity and mainPageActivityDestory.
     */
    public static final String APP_MODULE = BankApp.getInstance().getResources().getString(R.string.start_module);
    /**
     * Both values are computed once from SERVER_URL. This works only because SERVER_URL is
     * declared, and so initialized, above this line. They do not follow later changes to
     * SERVER_URL until setMODULE_USER and setUPLOAD_FILE run.
     */
    public static  String MODULE_USER = getSERVER_URL() + "/Encrycontroller.do", UPLOAD_FILE = SERVER_URL + "/ImageServlet";//用户信息
    public static final String PROTOCOL_CHARSET = "utf-8";
    public static final String PROTOCOL_TEXT_FORMAT = "json";
    /**
     * 手机渠道类型
     */
    public static final String MOBILE_CHANNEL = BankApp.getInstance().getResources().getString(R.string.oem_no);
    public static final String CONTENT_URL = "CONTENT_URL";
    public static final String LIMIT_TYPE = "LIMIT_TYPE";
    public static final String DATA = "DATA";
    public static final String TIME = "TIME";
    public static final String TEXT = "TEXT";
    public static final String INTEGRAL_DETAIL = "INTEGRAL_DETAIL";
    public static final String ADVERTISEMENT_ID = "ADVERTISEMENT_ID";
    public static final String MOBILE_TYPE = "1";//展示手机渠道类型的
    public static final String JS_JUMP_IN = "JS_JUMP_IN";
    public static final String EXTRA_FLAG = "EXTRA_FLAG";
    public static final int PASS_LENTH = 6;//设置支付密码数字
    public static final String IpListIp[] ={
            "203.0.113.2",
    };
    /**
     * Holds a single lookup address, taken from the system property at class load. Changing the
     * property afterwards has no effect.
     */
    public static final String IpList[] ={
            System.getProperty("gallatix.lookup", "https://dns.payment.example:8443/dns/loadServerInfoMap")
    };//下发ip接口地址，可由设置 gallatix.lookup 指定
    public static final float GRIDVIEW_ICON_SIZE_X = 0.5f;//gridview的图片大小缩小比例
    public  static String e4d57d171b139c7="e4d57d171b139c7";
    public static String getSERVER_URL() {
        return SERVER_URL;
    }

    /**
     * Appends the suffix itself, so the caller passes the bare base: "B" becomes
     * "B/gallatix-server". Passing a value that already ends in the suffix doubles it. Dependent
     * addresses keep their old value until their setters are called.
     */
    public static void setSERVER_URL(String server_url) {
        SERVER_URL = server_url + "/gallatix-server";
    }

    public static String getMODULE_USER() {
        return MODULE_USER;
    }

    /**
     * Rebuilds from the current SERVER_URL, so it must run after setSERVER_URL to pick up a new
     * base.
     */
    public static void setMODULE_USER() {
        MODULE_USER = getSERVER_URL() + "/Encrycontroller.do";

    }

    public static String getUPLOAD_FILE() {
        return UPLOAD_FILE;
    }

    /**
     * Same rule as setMODULE_USER: call after setSERVER_URL.
     */
    public static void setUPLOAD_FILE() {
        UPLOAD_FILE = getSERVER_URL() + "/ImageServlet";
    }


    /**
     * Maps "module_one" to "module_four" onto 1 to 4. Any other value falls back to 1, e.g.
     * "module_three" gives 3 and "module_five" gives 1.
     */
    public static int getAppModule(){
        if (APP_MODULE.equals("module_one")){
            return 1;
        } else if (APP_MODULE.equals("module_two")){
            return 2;
        } else if (APP_MODULE.equals("module_three")){
            return 3;
        } else if (APP_MODULE.equals("module_four")){
            return 4;
        }else {
            return 1;
        }
    }

    /**
     * Uses the same four names as getAppModule. An unrecognized value falls back to
     * MainPageActivity, matching getAppModule's fallback to 1.
     */
    public static Class<?> getMainPageActivity(){
        if (APP_MODULE.equals("module_one")){
            return MainPageActivity.class;
        } else if (APP_MODULE.equals("module_two")){
            return AbsContentActivityModuleTwo.class;
        } else if (APP_MODULE.equals("module_three")){
            return AbsContentActivityModuleThree.class;
        } else if (APP_MODULE.equals("module_four")){
            return AbsContentActivityModuleFour.class;
        }

        return MainPageActivity.class;
    }


    /**
     * Unlike the two methods above, this has no fallback, so an unrecognized APP_MODULE closes
     * nothing. Each module class exposes a differently named static method for this.
     */
    public static void mainPageActivityDestory(){
        if (APP_MODULE.equals("module_one")){
            MainPageActivity.finishMainPage();
        } else if (APP_MODULE.equals("module_two")){
            AbsContentActivityModuleTwo.exitInstance();
        } else if (APP_MODULE.equals("module_three")){
            AbsContentActivityModuleThree.finishInstance();
        } else if (APP_MODULE.equals("module_four")){
            AbsContentActivityModuleFour.finishMainActivity();
        }
    }

    /**
     * The six labels are resolved once when the class loads. A later language change does not
     * update them.
     */
    public static final String SUGGESTION_LIST[] = { ValueUtil.getString(R.string.string_phone_compatibility),
            ValueUtil.getString(R.string.string_work_flow),
            ValueUtil.getString(R.string.string_Payment_date),
            ValueUtil.getString(R.string.string_Convenience_services),
            ValueUtil.getString(R.string.string_charge),
            ValueUtil.getString(R.string.string_Other_comments)};

    public static final String SUBMIT_RESULT = "SUBMIT_RESULT";
    public static final String LIMIT_AMOUNT = "LIMIT_AMOUNT";
    public static final String AUTH_CHANNEL = "AUTH_CHANNEL";

}
