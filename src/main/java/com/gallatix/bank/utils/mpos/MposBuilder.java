/*
 * Builds the length-prefixed XML request strings sent for card-reader transactions.
 * buildXmlMessage fills an MposXmlEntity from caller fields and from codes derived from
 * trxcodePrefix, the card entry mode and the device. It turns the entity into a map with
 * getEntityMap, renders it with XmlBuilder and prepends the length. buildRequest does the same for
 * a fixed message that carries only F062. The reader model given to the constructor steers the PIN
 * entry code and the track payload built by MposPacketBuilder.
 */
package com.gallatix.bank.utils.mpos;

import android.text.TextUtils;

import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.common.DeviceHelper;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;

import sand.Sand;

/**
 * mpos xml请求体构建
 *
 */
public class MposBuilder {
    /**
     * Reader model; read by getPinEntryCode's switch and passed to every buildPacket call.
     */
    private MposType model;

    public MposBuilder(MposType model) {
        super();
        this.model = model;
    }

    /**
     * 构建带F062域的请求体，前面加四位长度
     */
    public String buildRequest(String requestValue) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("TRXCODE", "999999");
        requestParams.put("RETCODE", "");
        requestParams.put("F000", "6666");
        requestParams.put("F062", requestValue);
        String xml = XmlBuilder.buildXml(requestParams);
        // The length is left-padded to four digits, so 512 characters give "0512"; past 9999 the
        // prefix grows to five digits.
        String size = String.valueOf(xml.length());
        while (size.length() < 4) {
            size = "0" + size;
        }
        String requestXml = size + xml;
        return requestXml;
    }

    public String buildXmlMessage(int trxcodePrefix, String f002, String f004, String f011, String f023, String f035_2,
            String f035_3, String f035_1, String f049, String f055, String f035_7, String f063, String f035_5,
            String f035_8, String f035_9, boolean isICCard) {

        MposXmlEntity bean = new MposXmlEntity();

        bean.setTRXCODE("999999");
        bean.setRETCODE("");
        // trxcodePrefix picks the variant: 0 gives message type 1021, processing code 310000 and
        // batch prefix 01301; 1 gives 1101, 000000 and 01322; any other value leaves those three
        // fields empty.
        bean.setF000(getMessageType(trxcodePrefix));
        bean.setF002(f002);
        bean.setF003(getProcessingCode(trxcodePrefix));
        // f004 must be non-null, since stripDecimalPoint calls contains on it.
        bean.setF004(stripDecimalPoint(f004));
        bean.setF007("");
        bean.setF011(f011);
        String expectedPinEntry = getPinEntryCode(f055, isICCard, f035_5);

        // Each getPinEntryCode call reports a card-read analytics event, so its result is reused
        // here.
        bean.setF022(expectedPinEntry);

        // A no-PIN contactless read (072) sends an empty PIN to the payload even when f035_5 holds
        // a value.
        String pinOption = expectedPinEntry.equals("072") ? "" : f035_5;

        bean.setF023(normalizeCurrencyCode(f023));
        bean.setF025(getConditionCode(trxcodePrefix));
        bean.setF026(getPinCaptureCode(trxcodePrefix));
        // Only a magnetic-stripe read (021) maps to payload mode 0; IC and contactless reads map
        // to mode 1.
        boolean hasPinInput = !"021".equals(
                expectedPinEntry);
        String f035 = buildPinPayload(hasPinInput ? 1 : 0, f035_2, f035_3,
                f035_1, f035_7, f063, f002,
                pinOption, f035_8, f035_9);

        bean.setF035(f035);
        bean.setF041("YOUR_TERMINAL_ID");
        bean.setF042("YOUR_MERCHANT_ID");
        bean.setF049(f049);
        bean.setF052("");
        bean.setF053(getPinKeyInfo(trxcodePrefix));
        bean.setF055(getF055Value(f055));
        bean.setF060(buildBatchNumber(trxcodePrefix));
        String deviceId = DeviceHelper.getDeviceId();
        String packname = DeviceHelper.getPackName(BankApp.getInstance());
        String appname = DeviceHelper.getAppName(BankApp.getInstance());
        String appversion = DeviceHelper.getVerName(BankApp.getInstance(),
                DeviceHelper.getPackName(BankApp.getInstance()));

        String transkey = Sand.getTransKey("03", deviceId, f063, packname, appname, appversion);
        // A missing key, or one shorter than 200 characters, leaves F063 null, and getEntityMap
        // then leaves F063 out of the map.
        if (!TextUtils.isEmpty(transkey) && transkey.length() >= 200) {
            bean.setF063(transkey.toUpperCase());
        }

        HashMap<String, String> requestParams = bean.getEntityMap(bean);
        String xml = XmlBuilder.buildXml(requestParams);
        String size = String.valueOf(xml.length());
        while (size.length() < 4) {
            size = "0" + size;
        }
        String requestXml = size + xml;
        // 报文含磁道和密码数据，日志只记录长度
        LogFactory.e("MposBuilder", "xml length = " + requestXml.length());
        return requestXml;
    }

    /**
     * 获取交易金额（去掉小数点）
     */
    private String stripDecimalPoint(String amount) {
        // Removes every dot, not just the first: "100.00" gives "10000", but "12.5" gives "125",
        // so the digits line up as cents only when two decimals are given.
        return amount.contains(".") ? amount.replace(".", "") : amount;
    }

    /**
     * 获取输入模式
     */
    private String getEntryModeCode(String tag, boolean bl) {
        // Makes the same choice as getPinEntryCode without the no-PIN 072 case, and it also
        // reports a card-read event on every call.
        if (tag != null && !"".equals(tag)) {
            if (bl) {
                reportCardReadEvent("非接卡");
                return "071";
            } else {
                reportCardReadEvent("IC卡");
                return "051";
            }
        } else {
            reportCardReadEvent("磁条卡");
            return "021";
        }
    }

    /**
     * 获取输入方式代码：021磁条卡，051 IC卡，071非接卡，072非接卡免密
     */
    private String getPinEntryCode(String tag, boolean bl, String pin) {
        // A non-empty IC data tag means a chip read, and bl marks it contactless; no tag means
        // magnetic stripe. Each branch reports a card-read event before returning.
        if (tag != null && !"".equals(tag)) {
            if (bl) {
                reportCardReadEvent("非接卡");
                // This switch gives M35Blue the same outcome that the checks below give every
                // model.
                switch (model) {
                    case M35Blue:
                        if (TextUtils.equals("FFFFFFFFFFFFFFFF", pin))
                            return "072";
                        break;

                    default:
                        break;
                }
                // 如果Pin 为空，则为免密
                if (TextUtils.isEmpty(pin)) {
                    return "072";
                }

                // 全F的Pin为免密
                if (TextUtils.equals("FFFFFFFFFFFFFFFF", pin)) {
                    return "072";
                }

                return "071";
            } else {
                reportCardReadEvent("IC卡");

                return "051";
            }
        } else {
            reportCardReadEvent("磁条卡");
            return "021";
        }
    }

    private String normalizeCurrencyCode(String currCode) {

        /**
         * 左补0至三位，超过三位时取后三位。
         */
        if (currCode == null || "".equals(currCode)) {
            return "";
        } else {
            // For example, "56" becomes "056" and "01560" becomes "560".
            while (currCode.length() < 3) {
                currCode = "0" + currCode;
            }

            if (currCode.length() > 3) {
                currCode = currCode.substring(currCode.length() - 3,
                        currCode.length());
            }

            return currCode;
        }
    }

    /**
     * Gives sixteen characters: a five-digit prefix, "0000", a two-digit month and "00050". In
     * March with flag 0 this is "0130100000300050". Calendar.MONTH counts from zero, hence the +1.
     */
    private String buildBatchNumber(int flag) {
        String month;

        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(System.currentTimeMillis());
        int monthNum = rightNow.get(Calendar.MONTH) + 1;

        month = (monthNum < 10) ? ("0" + monthNum) : ("" + monthNum);

        if (flag == 0) {
            return ("01301" + "0000" + month) + "00050";
        } else if (flag == 1) {
            return ("01322" + "0000" + month) + "00050";
        }
        return "";
    }

    /**
     * entityMode 0 and 1 make the same buildPacket call; any other mode gives an empty string.
     */
    public String buildPinPayload(int entityMode, String trackInfo2,
            String trackInfo3, String trackInfo1, String icInfo, String f063,
            String f002, String f035_5, String f035_8, String f035_9) {
        MposPacketBuilder builder = new MposPacketBuilder();
        if (entityMode == 0) // 磁条卡
            return builder.buildPacket(model, trackInfo2, trackInfo3,
                    trackInfo1, icInfo, f063, f002, f035_5, f035_8, f035_9);
        else if (entityMode == 1) // IC卡
            return builder.buildPacket(model, trackInfo2, trackInfo3,
                    trackInfo1, icInfo, f063, f002, f035_5, f035_8, f035_9);
        return "";
    }

    /**
     * Always logs; the analytics event with the card kind is sent only when
     * UmengOemUtil.isAddUmeng() is true.
     */
    private void reportCardReadEvent(String kind) {
        LogFactory.d("umeng", "读取卡信息ReadCardInfo");
        if (UmengOemUtil.isAddUmeng()) {
            System.out.println("读取卡信息");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("cardType", kind);
            MobclickAgent.onEvent(BankApp.getInstance(), "ReadCardInfo", map);
        }

    }

    private String getMessageType(int flag) {
        if (flag == 0)
        {
            return "1021";
        } else if (flag == 1)
        {
            return "1101";
        } else {
            return "";
        }
    }

    private String getProcessingCode(int flag) {
        if (flag == 0)
        {
            return "310000";
        } else if (flag == 1)
        {
            return "000000";
        } else {
            return "";
        }

    }

    /**
     * Ignores flag and returns a fixed code, as getPinCaptureCode does.
     */
    private String getConditionCode(int flag) {
        return "00";
    }

    private String getPinCaptureCode(int flag) {
        return "06";
    }

    private String getF055Value(String ICIData) {
        // IC数据域
        return ICIData;
    }

    /**
     * Returns the same value whatever flag is.
     */
    private String getPinKeyInfo(int flag) {
        String CONST_PIN_KEY = "2600000000000000";
        return CONST_PIN_KEY;
    }

}
