package com.gallatix.bank.constant;

/**
 * 功能图标列表在 IconList 中的分组
 */
public enum IconType {
    // appInit 中 page 为 01 的功能
    IconME("01"),
    // page 为 02 的全部功能
    IconDDF("02"),
    // page 为 02 的功能区
    IconDDF_AllArea("02_area");

    private final String id;

    IconType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
