// Common piece of the BBPOS stand-ins (no vendor class): the card a stand-in WisePad/EmvSwipe reader reads, from
// com.pos.device.CardSettings (a chip card when the service code on track 2 starts with 2 or 6, else a stripe card),
// and the TLV decoding behind their decodeTlv. Nothing is encrypted: the "enc" values hold track 2 in clear (hex, 'D'
// for '=', padded with F) and the PIN is a clear ISO-0 block; the stand-in's own tags C0-C4 carry the named values.
package com.bbpos;

import com.pos.device.CardSettings;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class StandInCard {
    static final String KSN = "FFFF0000000000E00001";
    static final String RANDOM = "0123456789ABCDEF";
    private static final String[][] NAMES = {{"C0", "onlineMessageKsn"}, {"C1", "maskedPAN"}, {"C2", "encTrack2Eq"},
            {"C3", "encTrack2EqRandomNumber"}, {"C4", "encOnlineMessage"}};

    public static boolean isChip() {
        String t = CardSettings.track2().replace('D', '=');
        int i = t.indexOf('=');
        char c = i >= 0 && t.length() > i + 5 ? t.charAt(i + 5) : '1';
        return c == '2' || c == '6';
    }

    static String maskedPan() {
        String pan = CardSettings.cardNumber();
        if (pan.length() < 11) return pan;
        StringBuilder m = new StringBuilder(pan.substring(0, 6));
        for (int i = 10; i < pan.length(); i++) m.append('*');
        return m.append(pan.substring(pan.length() - 4)).toString();
    }

    /** what a swipe reports */
    public static Hashtable<String, String> swipe() {
        Hashtable<String, String> d = new Hashtable<String, String>();
        String t = CardSettings.track2().replace('D', '=');
        int i = t.indexOf('=');
        d.put("formatID", "38");
        d.put("maskedPAN", maskedPan());
        d.put("PAN", CardSettings.cardNumber());
        d.put("expiryDate", CardSettings.expiry());
        d.put("serviceCode", i >= 0 && t.length() >= i + 8 ? t.substring(i + 5, i + 8) : "");
        d.put("ksn", KSN);
        d.put("encTrack1", "");
        d.put("encTrack2", CardSettings.track2Hex());
        d.put("encTrack3", "");
        d.put("randomNumber", RANDOM);
        return d;
    }

    /** the keypad's answer to a PIN entry: the block, the KSN and the random number */
    public static Hashtable<String, String> pinData(String pin) {
        Hashtable<String, String> d = new Hashtable<String, String>();
        d.put("epb", CardSettings.pinBlock(pin));
        d.put("ksn", KSN);
        d.put("randomNumber", RANDOM);
        return d;
    }

    public static Hashtable<String, String> deviceInfo() {
        Hashtable<String, String> d = new Hashtable<String, String>();
        d.put("pinKsn", KSN);
        d.put("trackKsn", KSN);
        d.put("emvKsn", KSN);
        d.put("firmwareVersion", "1.00");
        return d;
    }

    /** the data of an online request: expiry, sequence number, PIN block (tag 99) and the named values */
    public static String onlineTlv(String amount, String pin) {
        String minor = String.format("%012d", new BigDecimal(amount == null ? "0" : amount).movePointRight(2).longValue());
        String icc = tlv("9F02", minor) + tlv("5F2A", "0156") + tlv("9A", new SimpleDateFormat("yyMMdd").format(new Date()))
                + tlv("9C", "00") + tlv("9F37", RANDOM.substring(0, 8)) + tlv("9F26", "0000000000000000");
        return tlv("5F24", CardSettings.expiry() + "31") + tlv("5F34", "01") + (pin == null ? "" : tlv("99", CardSettings.pinBlock(pin)))
                + tlv("C0", KSN) + tlv("C1", hex(maskedPan())) + tlv("C2", CardSettings.track2Hex()) + tlv("C3", RANDOM) + tlv("C4", icc);
    }

    private static String tlv(String tag, String value) {
        int n = value.length() / 2;
        return tag + (n < 0x80 ? "" : "81") + String.format("%02X", n) + value;
    }

    private static String hex(String ascii) {
        StringBuilder s = new StringBuilder();
        for (byte b : ascii.getBytes()) s.append(String.format("%02X", b));
        return s.toString();
    }

    /** BER-TLV: tag (hex) to value (hex); the stand-in's tags C0-C4 by their names, maskedPAN as text */
    public static Hashtable<String, String> decodeTlv(String tlv) {
        Hashtable<String, String> out = new Hashtable<String, String>();
        String s = tlv.toUpperCase();
        int i = 0;
        while (i + 4 <= s.length()) {
            int t = i;
            i += 2;
            if ((Integer.parseInt(s.substring(t, t + 2), 16) & 0x1F) == 0x1F) {
                while ((Integer.parseInt(s.substring(i, i + 2), 16) & 0x80) != 0) i += 2;
                i += 2;
            }
            String tag = s.substring(t, i);
            int len = Integer.parseInt(s.substring(i, i + 2), 16);
            i += 2;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = Integer.parseInt(s.substring(i, i + 2 * n), 16);
                i += 2 * n;
            }
            String value = s.substring(i, Math.min(s.length(), i + 2 * len));
            i += 2 * len;
            for (String[] name : NAMES) {
                if (name[0].equals(tag)) tag = name[1];
            }
            if (tag.equals("maskedPAN")) {
                StringBuilder a = new StringBuilder();
                for (int k = 0; k + 2 <= value.length(); k += 2) a.append((char) Integer.parseInt(value.substring(k, k + 2), 16));
                value = a.toString();
            }
            out.put(tag, value);
        }
        return out;
    }
}
