/*
 * Shared key names for intents, preferences and broadcasts, declared in an interface so every
 * field is implicitly public static final. String-literal fields are compile-time constants and
 * are inlined where used. Reading one of them does not initialize the interface. Reading
 * UPDATE_UI_ACTION, CLOSE_ALL_ACTIVITY, NO_DATA_MESSAGE or CLEAN_PWD_ACTION does, and that runs
 * all of their initializers, which need BankApp.getInstance() and the string resources.
 */
package com.gallatix.bank.constant;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.common.ValueUtil;

public interface GlobalConstant {
    String NODE_ID = "node_id";
    String SESSIONID = "session_id";
    String MAINACTIVITYTOADDCAR = "main_to_add_car";
    String MAINACTIVITYTOWZCAR = "main_to_wz_car";
    String ORDERLISTTOREPLACE = "orderlisttoreplace";
    String ORDERPROGRESS = "orderprogress";
    String ORDERPROGRESS_NUMBER = "orderprogress_number";
    String ORDERTOWZXQ_NUMBER = "ordertowzxq_number";
    /**
     * Prefixed with the running package name, so each app build gets its own action string. The
     * same pattern is used for CLOSE_ALL_ACTIVITY and CLEAN_PWD_ACTION.
     */
    String UPDATE_UI_ACTION = BankApp.getInstance().getPackageName()
            + ".UpdateUi";
    String FROM_ACTIVITY = "FROM_ACTIVITY";
    String MACKEY = "mac_key";
    String PINKEY = "pin_key";

    String BILL_NO = "BILLNO";
    String USER_NAME = "UserName";
    String USER_PWD = "UserPassword";
    String FILE_NAME = "BankFile";
    String REMEMBER_USER = "RememberUser";
    String ERRCODE_KEY = "ErrorCodeKey";
    String ERROR_INFO_KEY = "ErrorInfoKey";
    String MODEL_KEY = "ModelKey";
    String RESPONSE_KEY = "RESPCODEKey";
    String DATA_KEY = "DataKey";
    String SUCCESS_KEY = "SuccessOrFail";
    String LAST_REQUEST_TIME = "last_request_time";
    /**
     * "0" marks that a service fee applies and "1" that it does not. Compare against these
     * constants rather than reading the digits as a boolean.
     */
    String NEED_SERVICE_FEE = "0";
    String NOT_NEED_SERVICE_FEE = "1";
    String SEND_NFC_MSG = "SEND_NFC_MSG";
    String NFC_MSG_PREFIXRULE = "SampleUser";
    String FROM_LOGIN = "FromLogin";
    String ADDCARDCARDNUMBER = "addcardcardnumber";
    String ADDCARDISCHANGE = "addcardischange";
    String ANSWER_RESULT = "AnswerResult";
    String WZXQTOORDERDATA = "wzxqtoorderdata";
    String WZREPLACE = "bean";
    String CLOSE_ALL_ACTIVITY = BankApp.getInstance().getPackageName()
            + ".CloseAllActivity";
    /**
     * The login modes are the strings "1" to "3", not numbers, so comparisons must use equals.
     */
    String LOGIN_MODE_SMS = "1"; // 短信认证
    String LOGIN_MODE_SDCARD = "2"; // 证书认证
    String LOGIN_MODE_STK = "3"; // 接触式智能卡认证

    String WZXQTOORDER = "wzxqtoorder";
    String ORDERTOWZXQ = "ordertowzxq";
    String ORDERPROGRESS_DATA= "orderprogress_data";
    String ORDERPROGRESS_PIAO = "orderprogress_piao";
    String ORDERPROGRESS_PIAO_ORDER = "orderprogress_piao_order";
    String ORDERSURE_PAY = "ordersure_pay";
    String PLATENUMBER = "platenumber";
    String WZREIMAGEZHENG= "imageurlzheng";
    String WZREIMAGEFU = "imageurlfu";
    String WORKER_NUMBER = "worker_number";

    String SWIPE_PAY_TICKET_MESSAGE = "swipe_pay_ticket_message";
    String SWIPE_BILL_NUMBER = "bill_number";
    String SWIPE_PAY_TYPE = "pay_type";
    String SWIPE_DATE = "sign_date";
    String SWIPE_MCCID = "swipe_mccid";
    String SWIPE_FEE_TYPE = "fee_type";
    String SWIPE_FID = "fid";
    String SWIPE_SIGN_PAY = "get pay sign intent key";
    String SWIPE_FNAME = "fname";
    String SWIPE_CLOUD = "swipe_cloud";
    String PAYER = "Payer";
    String PAYEE = "Payee";
    String PAYER_ACCOUNT = "PayerAccount";
    String PAYEE_ACCOUNT = "payeeAccount";
    String PAY_AMT = "PayAmt";
    String SERVICE_PAY = "ServicePay";
    String PAYEE_REASON = "PayeeReason";
    String SWITCH_CITY = "swich_city";
    String JUST_LOGIN = "just_login";
    String SWIPE_AMOUNTMONEY = "amount_money";
    String GET_SELECT_CARD_INTENT_KEY = "get selected card key";
    String SWIPE_DEVICE_PASAM = "device_pasam";
    /**
     * Resolved once from resources when the interface initializes, so it stays in the language
     * active at that moment.
     */
    String NO_DATA_MESSAGE = ValueUtil.getString(R.string.string_nofind_Related_records);

    /**
     * 是否刷卡以及云闪付
     */
    String SWIPE_DEVICE_PAY = "swipe_device_pay";
    String SWIPE_TRANS_TYPE = "trans_type";
    String SWIPE_FROM_WHERE = "swipe_from_where";
    String SWIPE_All = "CheckOutDispalyActivity";//刷卡以及云闪付界面
    /**
     * Holds the same string as Contant.PAY_SCENE, so either name addresses the same entry in any
     * shared store.
     */
    String SWIPE_PAY_SCENE = "PAY_SCENE";//收款场景
    String CLEAN_PWD_ACTION = BankApp.getInstance().getPackageName()+ ".clean_pwd_action";
}
