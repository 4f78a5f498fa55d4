/*
 * Friend entry for a medal application, holding friendMoblie, friendName and sex, each write-only;
 * entries are gathered in ParamsBean's friendList.
 */
package com.gallatix.bank.entity.transcode.ejyhmedalapply;

public class FriendListBean {

    private String friendMoblie;
    private String friendName;
    private String sex;

    public void setFriendMoblie(String friendMoblie) {
        this.friendMoblie = friendMoblie;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
