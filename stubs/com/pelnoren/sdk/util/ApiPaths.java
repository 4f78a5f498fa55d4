// Stand-in for the in-house chat SDK's API paths (relative to AppConfig.getBaseUrl(); the stand-in chat server serves them).
package com.pelnoren.sdk.util;

public class ApiPaths {
    public static final String ACCOUNT_BY_THIRD_ID = "/api/accountByThirdId";
    public static final String CHANNEL = "/api/channel";
    public static final String CHANNEL_CONFIG = "/api/channelConfig";
    public static final String CHANNEL_OPTIONS = "/api/channelOptions";
    public static final String CHECK_CUSTOMER_CHANNEL = "/api/checkCustomerChannel";
    public static final String CLOSE_SESSION = "/api/closeSession";
    public static final String COMPANY = "/api/company";
    public static final String CREATE_CUSTOMER_WITH_CONSULT = "/api/createCustomerWithConsult";
    public static final String CREATE_SERVICE_TICKET = "/api/createServiceTicket";
    public static final String CUSTOMER = "/api/customer";
    public static final String CUSTOMER_CHANNEL = "/api/customerChannel";
    public static final String LIST_MESSAGES = "/api/listMessages";
    public static final String LIST_SESSION_MESSAGES = "/api/listSessionMessages";
    public static final String REGISTER_CUSTOMER = "/api/registerCustomer";
    public static final String ROBOT = "/api/robot";
    public static final String SETTINGS = "/api/settings";
    public static final String SUBMIT_EVALUATION = "/api/submitEvaluation";
    public static final String UPDATE_CONTINUITY_TIMES = "/api/updateContinuityTimes";
    public static final String UPDATE_CUSTOMER = "/api/updateCustomer";
    public static final String UPDATE_SEARCH_FLAG = "/api/updateSearchFlag";
    public static final String USER = "/api/user";
    public static final String MARK_READ = "/api/markRead";
    public static final String TRANSFER_TO_HUMAN = "/api/transferToHuman";
    public static final String EVALUATE_TAGS = "/api/evaluateTags";
}
