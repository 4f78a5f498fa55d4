/*
 * Each constant carries a fixed id string returned by getId, for example "ddf" for AdverDDF.
 */
package com.gallatix.bank.constant;

/**
 * 广告分组：appInit 返回的首页广告、登录返回的登录广告
 */
public enum AdverType {
    AdverDDF("ddf"),
    AdverLogin("login");

    private final String id;

    AdverType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
