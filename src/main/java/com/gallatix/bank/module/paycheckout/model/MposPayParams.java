package com.gallatix.bank.module.paycheckout.model;

/**
 * 打开刷卡页面的参数（code 与名称），MposPayActivity 按 CheckoutOption 读取
 */
public class MposPayParams extends CheckoutOption {

    public MposPayParams(int code, String name) {
        super(code, name);
    }
}
