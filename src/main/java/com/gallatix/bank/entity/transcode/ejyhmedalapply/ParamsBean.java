/*
 * Bundle of optional applicant details for a medal application: accounts on outside services, card
 * and device identifiers, vehicle, school and work details, three single friend strings, and three
 * typed lists of colleagues, relatives and friends. Every field is write-only. A caller sets the
 * fields it has and leaves the rest null, then passes the bean to
 * OutPacketmedalApplyEntity.setParams.
 */
package com.gallatix.bank.entity.transcode.ejyhmedalapply;

import java.util.List;

public class ParamsBean {

    private String wechat;
    private String taobaoAcct;
    private String creditCard;
    /**
     * The device-related identifiers below are plain Strings with no format check in this class.
     */
    private String psamCode;
    private String deviceType;
    private String deviceModel;
    private String carNum;
    private String engineNum;
    private String address;
    private String mateName;
    private String school;
    private String college;
    private String stuNum;
    /**
     * Three separate String slots, distinct from the structured friendList below; nothing in this
     * class links them.
     */
    private String friend_1;
    private String friend_2;
    private String friend_3;
    private String email;
    private String educationNo;
    private String certificateNo;
    /**
     * Lists are stored by reference, so a caller that keeps and edits a list after the setter call
     * changes what this bean holds.
     */
    private List<ColleagueListBean> colleagueList;
    private List<KinsfolkListBean> kinsfolkList;
    private String alipay;
    private List<FriendListBean> friendList;
    private String company;
    private String QQ;
    private String position;
    private String department;

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setTaobaoAcct(String taobaoAcct) {
        this.taobaoAcct = taobaoAcct;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }

    public void setPsamCode(String psamCode) {
        this.psamCode = psamCode;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setEngineNum(String engineNum) {
        this.engineNum = engineNum;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMateName(String mateName) {
        this.mateName = mateName;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public void setStuNum(String stuNum) {
        this.stuNum = stuNum;
    }

    /**
     * The three friend_ setters fill independent slots, so setting one leaves the others
     * unchanged.
     */
    public void setFriend_1(String friend_1) {
        this.friend_1 = friend_1;
    }

    public void setFriend_2(String friend_2) {
        this.friend_2 = friend_2;
    }

    public void setFriend_3(String friend_3) {
        this.friend_3 = friend_3;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEducationNo(String educationNo) {
        this.educationNo = educationNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    /**
     * Stores the given list itself; no copy is made and null is accepted.
     */
    public void setColleagueList(List<ColleagueListBean> colleagueList) {
        this.colleagueList = colleagueList;
    }

    public void setKinsfolkList(List<KinsfolkListBean> kinsfolkList) {
        this.kinsfolkList = kinsfolkList;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    /**
     * Follows the same reference rule as the other list setters.
     */
    public void setFriendList(List<FriendListBean> friendList) {
        this.friendList = friendList;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setDepartment(String department) {
        this.department = department;
    }
}
