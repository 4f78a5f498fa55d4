// Stand-in for the chat SDK model Customer (in-house chat SDK, not available): the fields the chat code reads and sets.
package com.pelnoren.sdk.model;

import java.io.Serializable;

public class Customer implements Serializable {

    private Long customerId;
    private Long customerChannelId;
    private String customerCode;
    private Long companyId;
    private String name;
    private String nickName;
    private String nickname;
    private String avatar;
    private String tel;
    private String email;
    private Long sourceChannelId;
    private String thirdId;
    private Long consultId;
    private Long userId;
    private String visitorId;
    private String token;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getCustomerChannelId() {
        return customerChannelId;
    }

    public void setCustomerChannelId(Long customerChannelId) {
        this.customerChannelId = customerChannelId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getSourceChannelId() {
        return sourceChannelId;
    }

    public void setSourceChannelId(Long sourceChannelId) {
        this.sourceChannelId = sourceChannelId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public Long getConsultId() {
        return consultId;
    }

    public void setConsultId(Long consultId) {
        this.consultId = consultId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
