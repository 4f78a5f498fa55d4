// Common piece of the reader transport stand-ins (com.zalratec audio/bluetooth/usb drivers): a reader that is always
// found and answers the commands of the in-tree reader SDK (com.e.h.bluetooth.BluetoothCardReader) from the card.*
// settings (CardSettings): terminal SN (FE 01 01 06, tag 06), PSAM number (F0 B0), card read (F0 E7; a chip card when
// the service code on track 2 starts with 2 or 6, else a stripe card; nothing is encrypted: track 2 as BCD with D for
// '=' padded with F), PIN (F0 E8: clear ISO-0 block and a random number), each ending in status 90 00; any other
// command is answered with 90 00 alone. With card.reader=none it is never found and answers nothing.
// Connecting and releasing set the link and reader flags the com.e reader managers read, as the vendor driver does.
package com.pos.device;

import android.content.Context;

import com.e.c.a.c.BluetoothSettings;
import com.e.c.a.c.ReaderState;
import com.zalratec.device.DeviceDriver;

import java.security.SecureRandom;

public class StandInDriver implements DeviceDriver<Boolean, Context, Object> {
    private static final String SERIAL = "5A51000000000005", PSAM = "0000000000000005";
    private boolean connected;

    @Override
    public int transfer(byte[] requestBuff, int inLen, byte[] outBuff, long timeout) {
        if (!connected || outBuff == null || outBuff.length < 2) return -15;
        String reply = (inLen < 2 ? "" : answer(requestBuff)) + "9000";
        for (int i = 0; i < reply.length() / 2; i++) {
            outBuff[i] = (byte) Integer.parseInt(reply.substring(2 * i, 2 * i + 2), 16);
        }
        return reply.length() / 2;
    }

    private static String answer(byte[] cmd) {
        switch (hex(cmd, 0, 2)) {
            case "FE01": return tlv("06", SERIAL);
            case "F0B0": return PSAM;
            case "F0E7": return card(cmd);
            case "F0E8":
                String random = String.format("%016X", new SecureRandom().nextLong());
                return CardSettings.pinBlock(CardSettings.pin()) + random;
            default: return "";
        }
    }

    /** F0 E7 (header, 6 BCD bytes of amount, 6 of time yyMMddHHmmss, mode, timeout): flag 01 and a chip card's sequence
     *  number, PAN, IC data (amount, date, currency, cryptogram), track 2, expiry, sequence number; or flag 00 and a
     *  stripe card's PAN, track 2, expiry, service code, no additional data */
    private static String card(byte[] cmd) {
        String track2 = CardSettings.track2Hex(), pan = bcd(CardSettings.cardNumber());
        int sep = track2.indexOf('D');
        String service = sep > 0 && track2.length() >= sep + 8 ? track2.substring(sep + 5, sep + 8) : "101";
        if (service.startsWith("2") || service.startsWith("6")) {
            String ic = tlv("9F02", hex(cmd, 5, 6)) + tlv("9A", hex(cmd, 11, 3)) + tlv("5F2A", "0156")
                    + tlv("9F26", "0000000000000000");
            return "01" + tlv("01", "01") + tlv("02", pan) + tlv("03", ic) + tlv("04", track2)
                    + tlv("05", CardSettings.expiry()) + tlv("06", "01");
        }
        return "00" + tlv("01", pan) + tlv("02", track2) + tlv("04", CardSettings.expiry()) + tlv("05", "0" + service)
                + tlv("06", "");
    }

    private static String bcd(String digits) {
        return digits.length() % 2 == 0 ? digits : digits + "F";
    }

    private static String tlv(String tag, String value) {
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    private static String hex(byte[] b, int from, int n) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < from + n && i < b.length; i++) s.append(String.format("%02X", b[i]));
        return s.toString();
    }

    @Override
    public Boolean connect(Context context, Object... args) {
        connected = !CardSettings.noReader();
        BluetoothSettings.connected = ReaderState.ready = connected;
        return connected;
    }

    @Override
    public Object call(Object[] args) {
        return null;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isAvailable(Object key) {
        return connected;
    }

    @Override
    public boolean release() {
        connected = false;
        BluetoothSettings.connected = ReaderState.ready = false;
        return true;
    }
}
