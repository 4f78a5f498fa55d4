package com.gallatix.bank.entity.transcode.ejyhquickreceiveinit;

/**
 * One VIP option holding a minimum money value, a money value, a time, a default-option marker and
 * a content text, all read-only strings.
 */
public class VipList {

    private String minMoney;
    private String money;
    private String time;
    private String defaultOption;
    private String content;

    public String getMinMoney() {
        return minMoney;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public String getDefaultOption() {
        return defaultOption;
    }

    public String getContent() {
        return content;
    }
}
