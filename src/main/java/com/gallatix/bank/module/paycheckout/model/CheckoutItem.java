/*
 * Holds one serializable checkout entry, built in one of two shapes: a payment type with a name
 * and a description, or a record with a source name, target name, bank number and remark. Both
 * shapes also carry an enabled flag. Which fields are filled depends on the constructor used, and
 * every field has a plain getter and setter.
 */
package com.gallatix.bank.module.paycheckout.model;

import java.io.Serializable;

public class CheckoutItem implements Serializable {
    private PayType type;
    private String name;
    private String description;
    private boolean enabled;
    private String sourceName;
    private String targetName;
    private String bankNo;
    private String remark;

    /**
     * Entries made this way start enabled. Type, name and description are set, while sourceName,
     * targetName, bankNo and remark stay null.
     */
    public CheckoutItem(PayType type, String name, String description){
        this.type=type;
        this.name=name;
        this.description=description;
        this.enabled=true;
    }

    /**
     * Same as the three-argument constructor, except the caller chooses the enabled flag instead
     * of it defaulting to true.
     */
    public CheckoutItem(PayType type, String name, String description, boolean enabled){
        this.type=type;
        this.name=name;
        this.description=description;
        this.enabled=enabled;
    }



    /**
     * This constructor leaves type and name null, so code calling getType() or getName() on such
     * an item must handle null.
     */
    public CheckoutItem(String sourceName, String description,String targetName,String bankNo,String remark,boolean enabled) {
        this.sourceName = sourceName;
        this. description = description;
        this.targetName = targetName;
        this.bankNo = bankNo;
        this.remark = remark;
        this.enabled = enabled;
    }


    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PayType getType() {
        return type;
    }

    public void setType(PayType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
