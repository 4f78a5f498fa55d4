/*
 * Enumerates five recharge types, each pairing a three-digit code with a tip text and a detail
 * text read from string resources through ValueUtil. PhoneRechargeItem turns these constants into
 * list items, and fromCode maps a code string back to its constant.
 */
package com.gallatix.bank.module.phonerecharge;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;

public enum PhoneRechargeType {

    /**
     * The texts are looked up once, when the enum class is first initialised, and then stay fixed
     * in the constants for the life of the process.
     */
    TYPE001("001", ValueUtil
            .getString(R.string.string_PhoneRechargeActivity_type_tip01), ValueUtil
            .getString(R.string.string_PhoneRechargeActivity_type_tip01_detail)), TYPE002("002",
            ValueUtil
                    .getString(R.string.string_PhoneRechargeActivity_type_tip02), ValueUtil
                    .getString(R.string.string_PhoneRechargeActivity_type_tip02_detail)), TYPE003(
            "003", ValueUtil
            .getString(R.string.string_PhoneRechargeActivity_type_tip03), ValueUtil
            .getString(R.string.string_PhoneRechargeActivity_type_tip03_detail)), TYPE004("004",
            ValueUtil
                    .getString(R.string.string_PhoneRechargeActivity_type_tip04), ValueUtil
                    .getString(R.string.string_PhoneRechargeActivity_type_tip04_detail)), TYPE005(
            "005", ValueUtil
            .getString(R.string.string_PhoneRechargeActivity_type_tip05), ValueUtil
            .getString(R.string.string_PhoneRechargeActivity_type_tip05_detail));

    private String code;
    private String tipText;
    private String detailText;

    PhoneRechargeType(String code, String tipText, String detialText) {
        this.code = code;
        this.tipText = tipText;
        this.detailText = detialText;
    }

    public String getCode() {
        return code;
    }

    public String getTipText() {
        return tipText;
    }

    public String getDetailText() {
        return detailText;
    }

    /**
     * Logs the input, returns null for any code StringUtil.isEmpty reports as empty, and otherwise
     * scans all constants without stopping early, returning the match or null; for example "003"
     * yields TYPE003, while "006" or "3" yields null because the comparison is an exact string
     * match.
     */
    public static PhoneRechargeType fromCode(String code) {

        LogFactory.d("test", "code:" + code);

        if (StringUtil.isEmpty(code)) {
            return null;
        }

        PhoneRechargeType found = null;

        for (PhoneRechargeType type : values()) {
            if (code.equals(type.getCode())) {
                found = type;
            }
        }

        return found;

    }

}
