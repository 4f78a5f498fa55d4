/*
 * Request payload bean that carries five text values for an image upload and reports the fixed
 * function name uploadImage through its getFunctionName override of Requestbody. Callers create it
 * with the no-argument constructor and then fill the fields with setters; nothing here checks or
 * transforms the values.
 */
package com.gallatix.bank.entity.transcode.ejyhuploadimage;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketuploadImageEntity extends Requestbody {
    /**
     * These five fields have no access modifier, so any class in this package can read or write
     * them directly without going through the setters.
     */
    String name;
    String identity;
    String creditCard;
    String imageType;
    String loginID;
    


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }

    private final String functionName="uploadImage";
    public OutPacketuploadImageEntity(){

    }
}
