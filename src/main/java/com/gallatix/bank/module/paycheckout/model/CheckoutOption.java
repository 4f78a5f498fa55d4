/*
 * Serializable pair of an integer code and a display name. Both are set together in the only
 * constructor, and each can be changed afterwards through its setter.
 */
package com.gallatix.bank.module.paycheckout.model;

import java.io.Serializable;

public class CheckoutOption implements Serializable {

    private String name;

    private int code;

    public CheckoutOption(int code, String name){
        this.name=name;
        this.code=code;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


}
