/*
 * One shortcut entry holding a type, remaining and total limits, a title and a hold value, all
 * read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhquickpaymaninit;

public class ShortcutMageListBean {

    private String shortcutType;
    /**
     * The limits are text, so comparing the remaining limit with the total needs parsing first.
     */
    private String restLimit;
    private String totalLimit;
    private String title;
    private String payHold;

    public String getShortcutType() {
        return shortcutType;
    }

    public String getRestLimit() {
        return restLimit;
    }

    public String getTotalLimit() {
        return totalLimit;
    }

    public String getTitle() {
        return title;
    }

    public String getPayHold() {
        return payHold;
    }
}
