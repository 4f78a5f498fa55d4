// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.emv.EmvTransInfo: the IC
// card's data for the card from the settings (com.pos.device.CardSettings) with fixed test values for the EMV tags.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.pos.device.CardSettings;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EmvTransInfo {
    private final BigDecimal amount;

    public EmvTransInfo(BigDecimal amount) {
        this.amount = amount == null ? BigDecimal.ZERO : amount;
    }

    public String getCardNo() { return CardSettings.cardNumber(); }
    public String getCardSequenceNumber() { return "001"; }
    public String getCardExpirationDate() { return CardSettings.expiry(); }
    public byte[] getAppCryptogram() { return ISOUtils.hex2byte("1122334455667788"); }
    public byte getCryptogramInformationData() { return (byte) 0x80; }
    public byte[] getIssuerApplicationData() { return ISOUtils.hex2byte("07010103A00000010A010000000000"); }
    public byte[] getUnpredictableNumber() { return ISOUtils.hex2byte("12345678"); }
    public byte[] getAppTransactionCounter() { return ISOUtils.hex2byte("0001"); }
    public byte[] getTerminalVerificationResults() { return ISOUtils.hex2byte("0000000000"); }
    public String getTransactionDate() { return new SimpleDateFormat("yyMMdd").format(new Date()); }
    public int getTransactionType() { return 0; }
    /** amount in cents, 12 digits */
    public String getAmountAuthorisedNumeric() {
        return String.format("%012d", amount.movePointRight(2).longValue());
    }
    public byte[] getTransactionCurrencyCode() { return ISOUtils.hex2byte("0156"); }
    public byte[] getApplicationInterchangeProfile() { return ISOUtils.hex2byte("7C00"); }
    public byte[] getTerminalCountryCode() { return ISOUtils.hex2byte("0156"); }
    public String getAmountOtherNumeric() { return "0"; }
    public byte[] getTerminal_capabilities() { return ISOUtils.hex2byte("E0E1C8"); }
    public byte[] getCvmRslt() { return ISOUtils.hex2byte("020000"); }
    public byte[] getTerminalType() { return ISOUtils.hex2byte("22"); }
    public String getInterface_device_serial_number() { return "ME300001"; }
    public byte[] getDedicatedFileName() { return ISOUtils.hex2byte("A000000333010101"); }
    public byte[] getAppVersionNumberTerminal() { return ISOUtils.hex2byte("0020"); }
    public byte[] getTransactionSequenceCounter() { return ISOUtils.hex2byte("00000001"); }
    public byte[] getScriptExecuteRslt() { return null; }

    /** the card's data as TLV; the tags listed are the ones the caller asks for (all of the above are given) */
    public TLVPackage setExternalInfoPackage(List tags) {
        TLVPackage p = ISOUtils.newTlvPackage();
        p.append(0x9f26, getAppCryptogram());
        p.append(0x9f27, new byte[] { getCryptogramInformationData() });
        p.append(0x9f10, getIssuerApplicationData());
        p.append(0x9f37, getUnpredictableNumber());
        p.append(0x9f36, getAppTransactionCounter());
        p.append(0x95, getTerminalVerificationResults());
        p.append(0x9a, getTransactionDate());
        p.append(0x9f02, getAmountAuthorisedNumeric());
        p.append(0x5a, CardSettings.cardNumber() + (CardSettings.cardNumber().length() % 2 == 0 ? "" : "F"));
        return p;
    }
}
