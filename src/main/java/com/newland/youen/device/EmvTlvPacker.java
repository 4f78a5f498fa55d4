/*
 * Turns the fields of an EMV transaction record into TLV packages keyed by standard EMV tag
 * numbers, for sending IC card data online. Each builder starts a fresh package from
 * ISOUtils.newTlvPackage and appends tags in a fixed order, so the packed bytes follow that order.
 * buildFullTlv is the set MposController packs for its online request, and the basic, empty and
 * script-result builders carry other tag sets. padToBlockSize stands apart from the builders and
 * pads a byte array to an 8-byte boundary.
 */
package com.newland.youen.device;

import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.util.Arrays;

public class EmvTlvPacker {

    /**
     * Values are read from emvTransInfo without null checks, so a null serial number or a
     * non-numeric other amount throws out of this method; MposController's online callback catches
     * that and reports an error.
     */
    public static TLVPackage buildFullTlv(EmvTransInfo emvTransInfo) {
        TLVPackage p = ISOUtils.newTlvPackage();
        p.append(0x9f26, emvTransInfo.getAppCryptogram());
        String.valueOf(emvTransInfo.getCryptogramInformationData());
        p.append(0x9f27, new byte[]{emvTransInfo.getCryptogramInformationData()});
        p.append(0x9f10, emvTransInfo.getIssuerApplicationData());
        p.append(0x9f37, emvTransInfo.getUnpredictableNumber());
        p.append(0x9f36, emvTransInfo.getAppTransactionCounter());
        p.append(0x95, emvTransInfo.getTerminalVerificationResults());
        p.append(0x9A, emvTransInfo.getTransactionDate());
        // The transaction type goes in as its decimal text, so a type of 0 is appended as the
        // string "0".
        p.append(0x9C, String.valueOf(emvTransInfo.getTransactionType()));

        // The authorised amount string is BCD-encoded by ISOUtils.str2bcd with a zero pad byte, so
        // two decimal digits share each byte.
        p.append(0x9F02, ISOUtils.str2bcd(emvTransInfo.getAmountAuthorisedNumeric(), true, (byte) 0x0));
        p.append(0x5F2A, emvTransInfo.getTransactionCurrencyCode());
        p.append(0x82, emvTransInfo.getApplicationInterchangeProfile());
        p.append(0x9F1A, emvTransInfo.getTerminalCountryCode());
        // The other amount is parsed as an int and written as 12 BCD digits, the 6-byte n12 length
        // EMV uses for tag 9F03; a non-numeric string or a value beyond Integer.MAX_VALUE throws
        // NumberFormatException.
        p.append(0x9f03, ISOUtils.intToBCD(Integer.parseInt(emvTransInfo.getAmountOtherNumeric()), 12, true));
        p.append(0x9F33, emvTransInfo.getTerminal_capabilities());
        p.append(0x9F34, emvTransInfo.getCvmRslt());
        p.append(0x9F35, emvTransInfo.getTerminalType());
        // String.getBytes uses the platform default charset, and a null serial number throws here.
        p.append(0x9F1E, emvTransInfo.getInterface_device_serial_number().getBytes());
        p.append(0x84, emvTransInfo.getDedicatedFileName());
        p.append(0x9F09, emvTransInfo.getAppVersionNumberTerminal());
        p.append(0x9F41, emvTransInfo.getTransactionSequenceCounter());
        return p;
    }

    // Pads to a multiple of 8 bytes, each padding byte holding the padding length.
    public static byte[] padToBlockSize(byte[] input) {
        // Null and empty input both return null rather than a single padding block.
        if (input == null || input.length == 0) {
            return null;
        }
        // pad is always 1 to 8: a 13-byte input gets 3 bytes of 0x03 to reach 16, while a 16-byte
        // input gets a whole extra block of eight 0x08 bytes, so the last byte always tells the
        // padding length.
        int pad = 8 - (input.length % 8);
        byte[] padding = new byte[pad];
        Arrays.fill(padding, (byte) pad);
        return ISOUtils.concat(input, padding);
    }

    public static TLVPackage buildBasicTlv(EmvTransInfo emvTransInfo) {
        TLVPackage p = ISOUtils.newTlvPackage();
        p.append(0x9f27, new byte[]{emvTransInfo.getCryptogramInformationData()});
        p.append(0x9f36, emvTransInfo.getAppTransactionCounter());
        p.append(0x9f37, emvTransInfo.getUnpredictableNumber());
        p.append(0x95, emvTransInfo.getTerminalVerificationResults());
        p.append(0x9A, emvTransInfo.getTransactionDate());
        p.append(0x9C, String.valueOf(emvTransInfo.getTransactionType()));
        return p;
    }


    /**
     * Ignores its argument and returns a package with no tags.
     */
    public static TLVPackage buildEmptyTlv(EmvTransInfo emvTransInfo) {
        TLVPackage p = ISOUtils.newTlvPackage();
        return p;
    }

    public static TLVPackage buildScriptResultTlv(EmvTransInfo emvTransInfo) {
        TLVPackage p = ISOUtils.newTlvPackage();
        // The package is created first but discarded when there is no script result: a null or
        // zero-length result yields null, so callers must handle a null package.
        if (emvTransInfo.getScriptExecuteRslt() == null || emvTransInfo.getScriptExecuteRslt().length == 0) {
            return null;
        }
        p.append(0x9f26, emvTransInfo.getAppCryptogram());
        p.append(0x9f10, emvTransInfo.getIssuerApplicationData());
        p.append(0x9f37, emvTransInfo.getUnpredictableNumber());
        p.append(0x9f36, emvTransInfo.getAppTransactionCounter());
        p.append(0x95, emvTransInfo.getTerminalVerificationResults());
        p.append(0x9a, emvTransInfo.getTransactionDate());
        p.append(0x82, emvTransInfo.getApplicationInterchangeProfile());
        p.append(0x9F1A, emvTransInfo.getTerminalCountryCode());
        p.append(0x9F33, emvTransInfo.getTerminal_capabilities());
        p.append(0x9F1E, emvTransInfo.getInterface_device_serial_number().getBytes());
        // DF31 carries the raw script execution result and is appended after all the other tags.
        p.append(0xdf31, emvTransInfo.getScriptExecuteRslt());
        return p;
    }

}
