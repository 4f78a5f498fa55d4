/*
 * Holds a code, name and price for one recharge option and builds lists of them from the static
 * TYPES array of PhoneRechargeType constants. createItems takes each type's code, tip text and
 * detail text. The voucher and card builders take only the code and pair it with a fixed label and
 * a fixed price string. Every builder walks TYPES, so a call to setTypes changes the length and
 * order of each list built afterwards.
 */
package com.gallatix.bank.module.phonerecharge;

import java.util.ArrayList;
import java.util.List;

public class PhoneRechargeItem {

    /**
     * Defaults to the five declared constants in declaration order; package-visible and
     * replaceable through setTypes, so one array is shared by all builders.
     */
    static PhoneRechargeType[] TYPES = {PhoneRechargeType.TYPE001,
            PhoneRechargeType.TYPE002, PhoneRechargeType.TYPE003,
            PhoneRechargeType.TYPE004, PhoneRechargeType.TYPE005};

    private String code;

    private String name;

    private String price;

    public PhoneRechargeItem() {
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Used by the static builders; the public no-argument constructor instead leaves all three
     * fields null until the setters run.
     */
    private PhoneRechargeItem(String code, String name, String price) {
        this.code = code;
        this.name = name;
        this.price = price;
    }

    /**
     * Replaces the array reference itself, with no copy; an empty array makes every builder return
     * an empty list.
     */
    public static void setTypes(PhoneRechargeType[] items) {
        TYPES = items;
    }

    public static List<PhoneRechargeItem> createItems() {

        List<PhoneRechargeItem> result = new ArrayList<PhoneRechargeItem>();
        for (PhoneRechargeType type : TYPES) {
            // Tip text becomes the name and detail text the price, so with the default TYPES this
            // yields five items with codes 001 to 005 in order.
            result.add(new PhoneRechargeItem(type.getCode(), type.getTipText(), type
                    .getDetailText()));
        }

        return result;
    }

    public static List<PhoneRechargeItem> createVoucherItemsA() {

        List<PhoneRechargeItem> result = new ArrayList<PhoneRechargeItem>();
        for (PhoneRechargeType type : TYPES) {
            // Items differ only in their code; the label and the 99.90元 price are identical for
            // every entry in TYPES.
            result.add(new PhoneRechargeItem(type.getCode(), "腾讯Q币100个", "99.90元"));
        }

        return result;

    }

    public static List<PhoneRechargeItem> createVoucherItemsB() {

        List<PhoneRechargeItem> result = new ArrayList<PhoneRechargeItem>();
        for (PhoneRechargeType type : TYPES) {
            result.add(new PhoneRechargeItem(type.getCode(), "京东100元充值卡", "99.90元"));
        }

        return result;

    }

    public static List<PhoneRechargeItem> createVoucherItemsC() {

        List<PhoneRechargeItem> result = new ArrayList<PhoneRechargeItem>();
        for (PhoneRechargeType type : TYPES) {
            result.add(new PhoneRechargeItem(type.getCode(), "苏宁100元充值卡", "99.90元"));
        }

        return result;

    }


    public static List<PhoneRechargeItem> createCardItemsA() {

        List<PhoneRechargeItem> result = new ArrayList<PhoneRechargeItem>();
        for (PhoneRechargeType type : TYPES) {
            result.add(new PhoneRechargeItem(type.getCode(), "京东100元卡密", "99.90元"));
        }

        return result;

    }

    public static List<PhoneRechargeItem> createCardItemsB() {

        List<PhoneRechargeItem> result = new ArrayList<PhoneRechargeItem>();
        for (PhoneRechargeType type : TYPES) {
            result.add(new PhoneRechargeItem(type.getCode(), "苏宁100元卡密", "99.90元"));
        }

        return result;

    }
    public static List<PhoneRechargeItem> createCardItemsC() {

        List<PhoneRechargeItem> result = new ArrayList<PhoneRechargeItem>();
        for (PhoneRechargeType type : TYPES) {
            result.add(new PhoneRechargeItem(type.getCode(), "100元充值卡", "99.90元"));
        }

        return result;

    }


}
