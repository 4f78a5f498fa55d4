/*
 * Relative entry for a medal application, holding name, nickName and moblie, all write-only;
 * entries are collected in ParamsBean's kinsfolkList.
 */
package com.gallatix.bank.entity.transcode.ejyhmedalapply;

public class KinsfolkListBean {

    private String name;
    private String nickName;
    private String moblie;

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }
}
