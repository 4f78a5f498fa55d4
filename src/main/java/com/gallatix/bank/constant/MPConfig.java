package com.gallatix.bank.constant;

/**
 * 构建配置
 */
public class MPConfig {

    /**
     * 旧版 HttpManager 接口地址，未配置（为 null 时 HttpManager 直接报错）
     */
    public static final String URL_HOST_SESSION = null;
    public static final String URL_HOST_NO_SESSION = null;

    /**
     * 百度地图 key，未配置
     */
    public static final String BAIDU_MAP_API_KEY_CURRENT = "";
}
