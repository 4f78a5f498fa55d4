/*
 * Pairs a title with its help text. Both are set once in the constructor, either may be null, and
 * there are no setters.
 */
package com.gallatix.bank.constant.ebmenu;

/**
 * 业务帮助信息：标题和内容
 */
public class HelpInfoEntity {

    private String title;
    private String info;

    public HelpInfoEntity(String title, String info) {
        this.title = title;
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }
}
