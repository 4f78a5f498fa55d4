/*
 * Holds location constants: two read-mode codes, 0 and 1, and the map API key taken from the
 * current setting in MPConfig.
 */
package com.gallatix.bank.utils.location;

import com.gallatix.bank.constant.MPConfig;

/**
 * 描述:定位常量
 */
public class LocationConstants {


    /**
     * 第一种读取方式
     */
    public static final int MODE_FIRST = 0;

    /**
     * 第二种读取方式
     */
    public static final int MODE_SECOND = 1;

    public static final String apiKey = MPConfig.BAIDU_MAP_API_KEY_CURRENT;
}
