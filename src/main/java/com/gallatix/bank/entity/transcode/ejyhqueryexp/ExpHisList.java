/*
 * One entry in an experience history, holding a flag, a description, an experience value, a serial
 * number and a time, all as read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryexp;

public class ExpHisList {

    private String expFlag;
    private String desc;
    private String exp;
    private String serialNum;
    /**
     * getGetTime is the bean getter for this field, which is itself named getTime.
     */
    private String getTime;

    public String getExpFlag() {
        return expFlag;
    }

    public String getDesc() {
        return desc;
    }

    public String getExp() {
        return exp;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getGetTime() {
        return getTime;
    }
}
