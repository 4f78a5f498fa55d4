// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.DeviceInfo: the reader's serial numbers.
package com.newland.mtype;

import com.pos.device.CardSettings;

public class DeviceInfo {
    /** reader serial number */
    public String getCSN() {
        return "ME30000000000001";
    }

    /** key serial number, as hex of its ASCII text */
    public String getKSN() {
        StringBuilder sb = new StringBuilder();
        for (char c : getCSN().toCharArray()) sb.append(String.format("%02X", (int) c));
        return sb.toString();
    }
}
