/*
 * isAddUmeng returns false unconditionally, whatever the build.
 */
package com.gallatix.bank.constant;

/**
 * 友盟统计开关：只有配置了友盟 AppKey 的渠道才上报
 */
public class UmengOemUtil {

    public static boolean isAddUmeng() {
        return false;
    }
}
