/*
 * Binds each backend transaction to the code string sent in requests and to three flags: whether
 * login is required, whether request parameters are encrypted, and whether the call is
 * asynchronous. Each constant chooses one of three constructors. The one-argument form turns login
 * on and encryption and async off. The three-argument form sets login and encryption explicitly
 * with async off, and the four-argument form reuses it and then sets async. The flags sit in
 * mutable fields, so setters change them for every holder of the constant. Codes are not unique:
 * several constants repeat a code under another name or with other flags.
 */
package com.gallatix.bank.framework.core;

/**
 * 功能描述：后台交易码常量枚举<br>
 */
public enum TransactionCode {
    /**
     * 用户登录
     */
    USER_LOGIN("0710001", false, false),

    /**
     * 用户登出
     */
    USER_LOGOUT("0720001", false, false),

    /**
     * 获取系统时间
     */
    SYSTIME_FROM_SERVER("0730002", false, false),

    /** 登录-激活用户 */
    LOGIN_USER_ACTIVATE("011003"),

    /** 登录-登录信息 */
    USER_LOGIN_INFO("011004"),

    /** 登录-登录认证 */
    LOGIN_USER_AUTHORIZE("011005"),

    /** 登录-请勿提示 */
    USER_NOTPROMPT_PWD("020211"),

    /** 系统-系统通告公告信息查询 */
    BANK_BULLETIN_QUERY("010203"),

    /** 通道限额查询交易 */
    CHANNEL_LIMIT_INQUIRY("018004"),
    /** 临时挂失查询 */
    TYPE_MANAGEMENT_ACCOUNT_TEMP_REPORT("027003"),
    /** 设置默认账号 */
    TYPE_MANAGEMENT_ACCOUNT_SET_DEFAULT_ACCOUNT("031002"),
    /** 跨行快速转账-银行数据查询 */
    TYPE_TRANSFER_SPAN_QUICK_TRANSFER_BANK_NUM_QUERY("010201", false, false),
    /** 渠道限额修改 */
    CHANNEL_LIMIT_MODIFY("027006"),
    /** 常用信息管理-收款人查询 */
    TYPE_COMMON_INFO_MANAGEMENT_PAY_NUM_INQUIRY("014002"),
    /** 常用信息管理-收款人修改 */
    TYPE_COMMON_INFO_MANAGEMENT_PAY_NUM_MODIFY("020203"),
    /** 信用卡信息查询 */
    CREDIT_CARD_INFO_INQUIRY("015001"),
    /** 预约人帐转账辅助交易-获取验证码 */
    TYPE_ASSISTED_TRANSACTIONS_VERIFICATION_CODE("020208"),
    /** 行内快速转账 */
    INTRA_BANK_TRANSFER("021001"),
    /** 收款人管理-收款人查询 */
    PAYEES_MANAGEMENT_INQUIRY("014001"),
    /** 信用卡账户-辅助交易-银行卡类型查询 */
    CARD_TYPE("020213"),
    /** 信用卡账户-信用卡还款 */
    CREDIT_CARD_REPAY("026004"),
    /** 行内快速转账-转账 */
    TYPE_TRANSFER_SPAN_REALTIME("010205"),
    /** 超级网银转账 */
    SUPER_NET_BANK_TRANSFER("021004"),
    /** 跨行快速转账 */
    EXTERNAL_BANK_FAST_TRANSFER("021003"),
    /** 缴费项目选择 */
    BILLS_PAYMENT_CHOOSE("020105"),
    /** 缴费确认 */
    BILLS_PAYMENT_REFUSE("020106"),
    /** 费用计算 */
    PROCESS_FEE_CALC("020201"),
    /** 缴费发起 */
    BILLS_LAUNCH("020104"),
    /** 缴费交易-查询未缴费账单 */
    PAYMENT_UNPAID_BILLS_INQUIRY("010202"),
    /** 编辑常用信息 */
    PAYEES_MANAGEMENT_MODIFY("020202"),
    /** 密码管理-修改密码 */
    PASSWORD_MODIFY("027002"),
    /** 帐号防护开关 */
    ACCOUNT_PROTECT_SWITCH("020207"),
    /** 帐号防护-注册和已绑定设备查询 */
    BINDING_DEVICE_INQUIRY("091001"),
    /** 个性化信息设置-个性化信息设置 */
    PERSONALIZED_INFO_SETTING("091003"),
    /** 验证码获取 */
    VERIFICATION_CODE_OBTAIN("100002"),
    /** 短信渠道查询 */
    SMS_CHANNEL_INQUIRY("027007"),
    /** 短信通提指定-修改 */
    SMS_VERIFY_SETTING("027008"),
    /** 活期转定期 */
    DEPOSIT_CURRENT_2_FIXED("024002"),
    /** 定期转活期 */
    DEPOSIT_FIXED_2_CURRENT("024003"),
    /*** 模块状态查询 */
    FUNCTION_PAUSE("100001"),
    /** 账户认证 **/
    ACCOUNT_VERIFY("012130", false, true),
    /** 加密因子 **/
    BASE_ENCRYPT_KEY("021114", false, true),

    /** 转账含认领绑定：****金融转-同名卡解绑 */
    ACCOUNT_INQUIRY_RELATIVE("012010"),

    /** 转账含认领绑定：****金融转-绑定 */
    VINDICATE_ADD_ACCOUNT("012131"),

    /** 转账含认领绑定：****金融转-发诚信通验证短信 */
    VINDICATE_ADD_ACCOUNT_ID("012110"),

    /** 转账含认领绑定：****金融转-诚信通验证接口 */
    VINDICATE_DELETE_ACCOUNT_ID("012120"),

    /** 账户详情查询 */
    ACCOUNT_INQUIRY_DETAIL("012002"),

    /** 渠道交易流水 */
    CHANNEL_TRANSACTIONS_INQUIRY("012005"),

    /** 渠道详细交易信息查询 */
    CHANNEL_TRANSACTIONS_DETAIL_INQUIRY("012006"),

    /**
     * 注册更多 银行网点查询
     */
    BANK_BULLETIN_QUERYT("010203", false, true),

    /** 代办商业务-缴费支付 */
    AGENCY_BUSINESS_BILLS_PAY("022003"),

    /** 代办商业务-查询列表 */
    AGENCY_BUSINESS_UNPAID_BILLS_INQUIRY("022002"),

    /**
     * 缴费发起交易（范围卡）
     */
    PAYMENT_MANAGEMENT_ALIPAY_PAYMENT("020102"),

    /**
     * Push防偏轨转账
     */
    TRACK_DOWNLOAD_TRACK_DOWNLOAD("029101"),
    /**
     * 地图服务中获取城市列表
     */
    MAP_SERVICE_CITY_LIST("010210"),

    /**
     * 地图服务中获取城市内签约网点列表
     */
    MAP_SERVICE_LIST("010207"),

    /**
     * 器件注册与解注册-服务费缴纳
     */
    SERVICE_FEE_PAY("020107"),

    /**
     * 器件注册与解注册-服务费计算
     */
    SERVICE_FEE_COUNT("020206"),

    /** 登录信息*/
    LOGIN_LOGIN_INFO("011004"),

    /** 请勿提示*/
    LOGIN_NOT_PROMPT("020211"),


    /**
     * 用户注册
     */
    USER_REGISTER("010001", false, true),

    /**
     * 注册手机验证码
     */
    REGISTER_VERIFICATION_CODE("100004", false, false),

    /**
     * 登录界面获取系统配置信息、公告信息
     */
    LOGIN_SETTING_ALL("020210"),

    /**
     * 版本号查询
     */
    INFO_VERSION_CHECK("010212", false, false),

    /**
     * 版本更新
     */
    UPDATE_APP_VERSION("081001", false, false),

    /**
     * 参数信息更新
     */
    UPDATE_PARAMETER("010211", false, false),

    /**
     * 查询开户行名称支行列表
     */
    STARTING_BANK_NAME_LIST_INQUIRY("010209", false, false),

    /**
     * 查询开户省市列表
     */
    STARTING_ADMINISTRATIVE_REGIONS_LIST_INQUIRY("010208", false, false),

    /**
     * 获取表格信息信息
     */
    UPDATE_GRID("081003", false, false),

    /**
     * 支行信息&签约信息
     */
    ADD_INFO_QUERY("010213", false, false),

    /**
     * 系统管理-系统通告公告信息查询 进入app
     */
    SYSTEM_NOTICE_INFO_QUERY("010203", false, false),

    /**
     * 消息查询
     */
    SYSTEM_MESSAGE_QUERY("0510001", false, false),

    /**
     * 消息状态
     */
    SYSTEM_MESSAGE_STATUS("0510002", false, false),

    /**
     * 账户明细查询
     */
    ACCOUNT_DETIAL_QUERY("0320001", false, false),

    /** 账户-查询 */
    ACCOUNT_QUERY("0310001", false, false),

    /**
     * 账户详情查询
     */
    ACCOUNT_DETAILS_QUERY("0310002", false, false),

    /**
     * 进入行内转账
     */
    UNDER_LINKED_TRANSFER_ACCOUNT("0330001", false, false),

    /**
     * 进入行外汇转账
     */
    TO_OUT_PAY_TRANSFER_ACCOUNT("0330002", false, false),

    /**
     * 批量转账明细
     */
    BATCH_TRANSFER_ACCOUNT_DETAIL("0330008", false, false),

    /**
     * This constant and the undocumented ones after it down to CURRENT_TO_TIME_DEPOSIT use the
     * three-argument constructor with false, false, so each needs no login, sends parameters
     * unencrypted and has async off.
     */
    BATCH_TRANSFER_ACCOUNT("0330003", false, false),

    ORDER_TRANSFER_ACCOUNT("0330004", false, false),

    ORDER_TRANSFER_DELETE("0330005", false, false),

    OUT_QUICK_TRANSFER("0330006", false, false),

    /**
     * Its code takes the 0337 prefix shared with SELF_BANK_ACCOUNT_TRANSFER rather than the 0330
     * prefix of its neighbours, so declaration order does not follow code order here.
     */
    OUT_QUICK_TRANSFER_DETAIL("0337002", false, false),

    ORDER_TRANSFER_SCH_QUERY("0330007", false, false),

    ORDER_TRANSFER_SCH_QUERY_DETAIL("0330017", false, false),

    SELF_BANK_ACCOUNT_TRANSFER("0337001", false, false),

    FINANCIAL_PAYMENT_QUERY("0341001", false, false),

    FINANCIAL_PAYMENT_QUERY_DETAIL("0342001", false, false),

    /**
     * The HISBANK_ constants from here to HISBANK_ACCOUNT_PAYMENT_DETAIL all carry codes beginning
     * 035, with the same no-login, no-encryption flags.
     */
    HISBANK_ACCOUNT_INQUIRY("0351001", false, false),

    HISBANK_ACCOUNT_AGREEMENT_QUERY_LIST("0352001", false, false),

    HISBANK_ACCOUNT_BALANCE_DETAIL("0353002", false, false),

    HISBANK_BALANCE_CHARGE_FEE_QUERY("0355001", false, false),

    HISBANK_BALANCE_HISTORY_QUERY("0355002", false, false),

    HISBANK_DETAIL_CHARGE_FEE_QUERY("0357001", false, false),

    HISBANK_DETAIL_HISTORY_QUERY("0357002", false, false),

    HISBANK_ACCOUNT_PAYMENT_DETAIL("0357003", false, false),

    /**
     * Same flags as the constants above. CURRENT_TO_TIME_ACTION just below is built with the
     * four-argument constructor and so has async on.
     */
    CURRENT_TO_TIME_DEPOSIT("0411001", false, false),

    /**
     * 预约活期转定期
     */
    CURRENT_TO_TIME_ACTION("0411002", false, false, true),

    /** - 定期转活期 */
    TIME_TO_CURRENT_ACTION("0412001", false, false),

    /** - 定期转活期明细查询 */
    TIME_TO_CURRENT_QUERY_DETIAL("0412002", false, false),

    /** -定期转活期提交 */
    TIME_TO_CURRENT_SUBMIT("0412003", false, false, true),

    /** - 定期期限查询 */
    TIME_DEPOSIT_QUERY("0413001", false, false),

    /***
     * 存单查询及挂失
     */
    TIME_AND_CURRENT_LIST_QUERY("0414001", false, false),

    /***
     * 存单查询及挂失详情
     */
    TIME_AND_CURRENT_DETIAL_QUERY("0414002", false, false),

    /**
     * NOTIF_ACCOUNT_INFO_QUERY and the three constants after it need no login and no encryption.
     * Each of those three names ends in the same digits as its own code string, so changing a code
     * leaves the name out of step.
     */
    NOTIF_ACCOUNT_INFO_QUERY("0439001", false, false),

    NOTIF_ACCOUNT_COMMOND_QUERY_0439003("0439003", false, false),

    NOTIF_ACCOUNT_COMMOND_QUERY_0439004("0439004", false, false),

    NOTIF_ACCOUNT_COMMOND_QUERY_0439005("0439005", false, false),

    /**
     * - 反复活期开通协议提交 -
     */
    AGREEMENT_OPEN_RATE_QUERY("0421001", false, false),

    /**
     * - 反复活期开通确认 -
     */
    AGREEMENT_OPEN_RATE_COMFIRM("0421002", false, false, true),

    /**
     * - 反复活期账户信息查询 -
     */
    AGREEMENT_DEPOSIT_QUERY("0422001", false, false),

    /**
     * - 反复活期关闭协议确认 -
     */
    AGREEMENT_CLOSE_RATE_COMFIRM("0422002", false, false, true),

    /**
     * - 反复协议账户信息查询 -
     */
    AGREEMENT_ACCOUNT_INFO_QUERY("0423001", false, false),

    /**
     * - 反复协议账户利息试算 -
     */
    AGREEMENT_ACCOUNT_INTEREST_QUERY("0424001", false, false),

    /**
     * - 账户信息查询 -
     */
    ACCOUNT_INFO_QUERY("0425001", false, false),

    /** - 反复活期交易明细查询 */
    AGREEMENT_DEPOSIT_COMMAND_QUERY("0426001", false, false),

    /**
     * - 反复活期开通交易详情
     */
    AGREEMENT_DEPOSIT_OPEN_COMMAND_DETIAL_QUERY("0427001", false, false),

    /**
     * - 反复活期关闭交易详情
     */
    AGREEMENT_DEPOSIT_CLOSE_COMMAND_DETIAL_QUERY("0428001", false, false),

    /**
     * - 反复活期签约账号列表查询
     */
    AGREEMENT_DEPOSIT_ACCOUNT_QUERY("0429001", false, false),

    /**
     * - 智能通知账户信息查询
     */
    SMART_NOTIFY_DEPOSIT_ACCOUNT_QUERY("0433001", false, false),

    /** - 智能通知签约账号列表查询 */
    SMART_NOTIFY_DEPOSIT_ACCOUNT_LIST_QUERY("0435001", false, false),

    /**
     * - 智能通知修改协议提交
     */
    SMART_NOTIFY_DEPOSIT_MODIFY_AGREEMENT_QUERY("0436001", false, false, true),

    /**
     * - 智能通知交易查询
     */
    SMART_NOTIFY_DEPOSIT_ORDER_QUERY("0437001", false, false),

    /**
     * - 智能通知固定期限交易详细
     */
    SMART_NOTIFY_DEPOSIT_ORDER_DETAIL_OPEN("0438001", false, false),

    /**
     * - 智能通知不固定期限交易详细
     */
    SMART_NOTIFY_DEPOSIT_ORDER_DETAIL_CLOSE("0438002", false, false),

    /**
     * - 智能通知可编辑
     */
    SMART_NOTIFY_DEPOSIT_ORDER_DETAIL_EDIT("0438003", false, false),

    /** - 非结构性产品查询 */
    FINANCE_PROCUCT_INFO_QUERY("0441001", false, false),

    /** - 非结构性产品购买 */
    FINANCE_PROCUCT_BUY_QUERY("0442001", false, false, true),

    /** - 非结构性产品根据ID查询 */
    FINANCE_PROCUCT_QUERY_BY_ID("0443001", false, false),

    /** - 非结构性产品指令撤销 */
    FINANCE_PROCUCT_CANCEL("0444001", false, false, true),

    /** - 非结构性产品交易列表查询 */
    FINANCE_PROCUCT_COMMAND_LIST_QUERY("0445001", false, false),

    /** - 非结构性产品交易明细查询 */
    FINANCE_PROCUCT_COMMAND_DETAIL_QUERY("0445002", false, false),

    /** - 定向业务协议查询 */
    AUTHORIZATION_BUSINESS_QUERY("0611001", false, false),

    /**
     * 首页-捷买交易 - 捷买代买查询
     */
    FINANCE_PROCUCT_ACCOUNTMANAGER_QUERY("0446001", false, false),
    /**
     * 首页-捷买交易 - 捷买交易代购列表查询
     */
    FINANCE_PROCUCT_TRADED_LIST_QUERY("0447001", false, false),


    /** 基金申购 */
    FINANCE_PROCUCT_BOOK("0442002", false, false),


    /**
     * 系统管理-系统通告公告信息查询 【通过 行规代码 定制】
     */
    SYSTEM_INFO("0510001", false, false),

    /**
     * 系统管理-系统信息更新 【通过 行规代码 定制】
     */
    SYSTEM_INFO_READ("0510002", false, false),

    /** - 定向业务查询交易明细 */
    AUTHORIZATION_BUSINESS_DETAILS("0612001", false, false),

    /** - 定向业务查询交易列表 */
    AUTHORIZATION_BUSINESS_COMMAND("0613001", false, false),

    /** - 定向业务执行 */
    AUTHORIZATION_COMMAND_ACTION("0614001", false, false, true),

    /** - 定向业务执行 - 特殊处理 */
    AUTHORIZATION_COMMAND_ACTION_SPECIAL("0614002", false, false, true),

    /** - 定向业务强制传输交易列表查询 */
    AUTHORIZATION_FORCE_QUERY("0621001", false, false),

    /** - 定向业务强制传输执行全部 */
    AUTHORIZATION_FORCE_COMMAND_ACTION("0624001", false, false, true),

    /** - 定向业务强制传输执行指定账户 */
    AUTHORIZATION_FORCE_COMMAND_ACTION_SPECIAL("0624002", false, false, true),

    /**
     * - 查询智能通知利率
     */
    SMART_NOTIFY_RATE("0431001", false, false),

    /**
     * - 智能通知开通协议开通
     */
    SMART_NOTIFY_OPEN("0432001", false, false, true),

    /**
     * - 智能通知关闭协议确认
     */
    SMART_NOTIFY_CLOSE("0434001", false, false, true),

    /* 获取Token */
    TOKEN_OBTAIN("071001", false, false),

    /* 修改用户名 */
    CHANGE_USER_NICK("0710002", false, false),

    /* 修改用户名-身份证独立方法 */
    CHANGE_USER_NICK_NO_VERCODE("0710003", false, false),

    /* 公共文件 - 查询电子印鉴 */
    GET_ELECTIC_NUMBER("0730001", false, false),

    /* 公用数据-外汇牌价列表查询 */
    GET_FOREIGN_EXCHANGE("0730003", false, false),

    /* 密码管理-获取动态密码 */
    GET_DYNAMIC_PASSWORD("0741001", false, false),

    /* 密码管理-获取动态密码历史 */
    GET_AUTH_HISTORY("0742001", false, false),

    /* 密码管理-启用停用动态 */
    AUTH_DYNAMIC_PASSWORD("0741002", false, false),

    /* 设备绑定 */
    DEVICE_BIND("0741004", false, false),

    /* 检验动态密码 */
    USER_PASS_VERIFY("0741003", false, false),

    /* 本地动态授权交易个数查询 */
    USER_INFO_LISTS_COUNTS("0741005", false, false),

    /* 账户保护设置 */
    ACCOUNT_PROTECT_SETTING("0710004", false, false);

    /*** json 请求编码 */
    private String code;

    /*** 是否需要登录 **/
    private Boolean needsLogin;

    /*** 请求参数是否需要加密 **/
    private Boolean needsEncrypt;

    /*** 是否异步请求 **/
    private Boolean isAsync;

    /**
     * Returns the code as declared. Codes repeat: BANK_BULLETIN_QUERY, BANK_BULLETIN_QUERYT and
     * SYSTEM_NOTICE_INFO_QUERY all return the same string, so a code alone cannot identify one
     * constant.
     */
    public String getCode() {
        return this.code;
    }

    /**
     * Single-argument form: login required, encryption and async off, so INTRA_BANK_TRANSFER ends
     * with needsLogin true, needsEncrypt false and isAsync false. Every constant declared with an
     * explicit login flag passes false, so among the declared constants this constructor is the
     * only source of needsLogin true.
     */
    TransactionCode(String code) {
        this.code = code;
        needsLogin = true;
        needsEncrypt = false;
        isAsync = false;
    }

    /**
     * Sets login and encryption from the arguments and forces async off. ACCOUNT_VERIFY, for
     * example, ends with needsLogin false, needsEncrypt true and isAsync false. The parameters are
     * boxed Booleans, so a null argument would be stored as is.
     */
    TransactionCode(String code, Boolean needsLogin, Boolean needsEncrypt) {
        this.code = code;
        this.needsLogin = needsLogin;
        this.needsEncrypt = needsEncrypt;
        isAsync = false;
    }

    /**
     * The async argument is a primitive boolean, so unlike the other two flags it can never arrive
     * as null.
     */
    TransactionCode(String code, Boolean needsLogin, Boolean needsEncrypt,
                    boolean async) {

        // Delegation must come first in a Java constructor and it sets isAsync to false, so the
        // assignment below is what makes the flag stick. TIME_TO_CURRENT_SUBMIT ends with
        // needsLogin false, needsEncrypt false and isAsync true.
        this(code, needsLogin, needsEncrypt);
        this.isAsync = async;
    }

    /**
     * Returns the boxed flag. A caller unboxing it in a condition gets NullPointerException only
     * if a setter has stored null.
     */
    public Boolean getNeedsLogin() {
        return needsLogin;
    }

    /**
     * Each enum constant is one shared instance for the process, so this changes the login
     * requirement for every later user of the constant until it is set again.
     */
    public void setNeedsLogin(Boolean needsLogin) {
        this.needsLogin = needsLogin;
    }

    /**
     * Starts true only for ACCOUNT_VERIFY, BASE_ENCRYPT_KEY, BANK_BULLETIN_QUERYT and
     * USER_REGISTER; every other constant starts false.
     */
    public Boolean getNeedsEncrypt() {
        return needsEncrypt;
    }

    /**
     * Same shared-state effect as setNeedsLogin: all users of the constant see the new encryption
     * choice.
     */
    public void setNeedsEncrypt(Boolean needsEncrypt) {
        this.needsEncrypt = needsEncrypt;
    }

    /**
     * Starts true only for constants declared with the four-argument form, all of which pass true;
     * every other constant starts false.
     */
    public Boolean getAsync() {
        return isAsync;
    }

    /**
     * Takes a boxed Boolean, so unlike the constructor's async argument this can store null, and
     * the new value is seen by all users of the constant.
     */
    public void setAsync(Boolean isAsync) {
        this.isAsync = isAsync;
    }
}
