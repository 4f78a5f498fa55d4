/*
 * Request for the bankCdFourEleAuth function with scene, name, identity, imageType, creditCard,
 * mobile and memberCode strings, each set by its own setter.
 */
package com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauth;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketbankCdFourEleAuthEntity extends Requestbody {

    /**
     * Fixed by this final field, so getFunctionName returns the same name however the other fields
     * are set.
     */
    private final String functionName = "bankCdFourEleAuth";
    private String scene;
    private String name;
    private String identity;
    private String imageType;
    private String creditCard;
    private String mobile;
    private String memberCode;

    /**
     * Setters perform no validation, so empty or null values are stored as given, and fields never
     * set stay null.
     */
    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
