/*
 * Reads two independent flags from string resources; only the exact value "1" counts as true, and
 * any other value, null included, counts as false.
 */
package com.gallatix.bank.utils.common;

import com.gallatix.app.oem1001.R;

/**
 * 功能说明：应用级配置专用工具类
 */
public class ConfigUtils {

    /**
     * 判断是否为调试版本
     *
     * @return 是否为调试版本
     */
    public static boolean isDebug() {
        String isDebug = ValueUtil.getString(R.string.config_isdebug);
        return "1".equals(isDebug);
    }

    /**
     * 判断是否为发布版本
     *
     * @return 是否为发布版本
     */
    public static boolean isRelease() {
        String isDebug = ValueUtil.getString(R.string.config_isRelease);
        return "1".equals(isDebug);
    }
}
