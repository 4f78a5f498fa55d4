/*
 * Static helpers shared by the POS library: byte, char and hex conversion; checksums that are
 * computed or checked (sum-based LRC, XOR, weighted check digit); a MAC derivation; TLV parsing
 * and building; input format checks; and connectivity checks. computeMac chains stringToBytes,
 * bytesToHex, DesCipher and toBinaryString, and parseTlvList uses toUnsignedChar and bytesToHex to
 * fill TlvItem objects. Every logging helper does nothing unless AppConfig.sDebugEnabled is set,
 * and most of them also pass text to CommonUtils2.writeLog. Apart from the logTag constant, the
 * class holds no state, so calls can happen in any order.
 */
package com.mobile.pos.lib.crypto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.mobile.pos.lib.model.TlvItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PosCharUtils {

    private static final String logTag = "POSCharUtils";

    public static char toUnsignedChar(byte b) {
        // Casting a byte to char sign-extends it, so the mask keeps only the low 8 bits. For
        // example, (byte)0x9F becomes 0xFF9F, and masking gives 0x9F.
        char cb = (char) b;
        cb = (char) (cb & (char) 0x00FF);

        return cb;
    }

    public static String lengthToDecimal(String value, int len) {
        // Pads the decimal character count of value with leading zeros, not value itself. For
        // example, "ABC" with len 4 gives "0003".
        String lengthText = "" + value.length();
        if (len > lengthText.length()) {
            int digitCount = lengthText.length();
            for (int i = 0; i < len - digitCount; i++) {
                lengthText = "0" + lengthText;
            }
        }
        return lengthText;
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            // "connectivity" is the Context.CONNECTIVITY_SERVICE name. Any exception is logged and
            // the method returns false.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnected()
                        && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception ex) {
            Log.v("error", ex.toString());
        }
        return false;
    }

    public static boolean isBleSupported(Context context) {
        try {
            if (context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static char xorChecksum(byte[] input) {
        char checksum = (char) 0x00;
        // XORs the unsigned value of every byte. An empty array gives 0 and a null array throws.
        for (byte b : input) {
            checksum ^= toUnsignedChar(b);
        }
        return checksum;
    }

    public static char computeLrcChar(String value) {
        int len = value.length();
        char[] ch = value.toCharArray();
        int checkvalue = 0;
        // Sums the char codes. Only the low byte, the last two hex digits, is kept. Then (x ^
        // 0xFF) + 1, masked to 8 bits, forms the two's complement. For example, "AB" gives 0x41 +
        // 0x42 = 0x83, then 0x7C, then 0x7D. An empty string gives 0.
        for (int i = 0; i < len; i++) {
            checkvalue += ch[i];
        }
        char cb = (char) 0;
        String hex = Integer.toHexString(checkvalue);
        int hexLen = hex.length();
        if (hexLen > 2) {
            cb = (char) Integer.parseInt(hex.substring(hexLen - 2), 16);
        } else {
            cb = (char) Integer.parseInt(hex, 16);
        }
        cb = (char) (cb ^ (char) 0x00FF);
        cb++;
        return (char) (cb & (char) 0x00FF);
    }


    // Pads to a multiple of 8 bytes, XORs the blocks and DES-encrypts the hex form to derive the MAC
    public static String computeMac(String value) {
        int valuelen = value.length();
        // padLen is 0 when the length is already a multiple of 8. An empty value therefore makes
        // no blocks and leaves vec all zero.
        int padLen = 8 - valuelen % 8;
        if (padLen == 8) {
            padLen = 0;
        }
        for (int i = 0; i < padLen; i++) {
            value += '\0';
        }
        logInfoFile(logTag, "补足8字节整数倍后的字符串::" + bytesToHex(stringToBytes(value)));

        int len = value.length();
        List<String> lst = new ArrayList<String>();
        for (int i = 0; i < len; i += 8) {
            lst.add(value.substring(i, i + 8));
        }

        int listlen = lst.size();
        byte[] vec = new byte[8];
        // XORs the blocks column by column into vec. The byte cast drops any char bits above 0xFF.
        for (int i = 0; i < listlen; i++) {
            for (int j = 0; j < 8; j++) {
                byte z = (byte) lst.get(i).charAt(j);
                z = (byte) (z & 0xFF);
                vec[j] = (byte) ((vec[j] ^ z) & 0xFF);
            }
            logInfoFile(logTag, "" + i + "" + bytesToHex(vec));
        }

        // vec becomes 16 uppercase hex characters. Their ASCII codes, not the nibble values, feed
        // the two encryption rounds below.
        String vecstring = bytesToHex(vec);

        logInfoFile(logTag, "" + vecstring);

        byte[] vecBytes = stringToBytes(vecstring);
        // The first 8 ASCII bytes of the hex text are encrypted under the key bytes from
        // AppConfig.defaultPassword.
        System.arraycopy(vecBytes, 0, vec, 0, 8);
        logInfoFile(logTag, "" + bytesToHex(vec));


        byte[] decryptedvec = DesCipher.encryptDes(stringToBytes(AppConfig.defaultPassword), vec);
        logInfoFile(logTag, "" + bytesToHex(decryptedvec));

        // Loads the second 8 ASCII bytes of the hex text. They are XORed with the first ciphertext
        // and encrypted again.
        System.arraycopy(vecBytes, 8, vec, 0, 8);

        logInfoFile(logTag, "" + bytesToHex(vec));

        for (int i = 0; i < 8; i++) {
            // Needs at least 8 bytes from encryptDes.
            vec[i] = (byte) ((decryptedvec[i] ^ ((byte) (vec[i] & 0xFF))) & 0xFF);
        }

        logInfoFile(logTag, "" + bytesToHex(vec));

        decryptedvec = DesCipher.encryptDes(stringToBytes(AppConfig.defaultPassword), vec);

        logInfoFile(logTag, "对后八字节异或结果进行加密::" + bytesToHex(decryptedvec));
        // Keeps the first 8 hex characters, which are the first 4 bytes of the final ciphertext.
        String decString = bytesToHex(decryptedvec).substring(0, 8);

        logInfoFile(logTag, "取加密结果前四位作为MAC值::" + decString);

        // Each of the 8 hex characters becomes the 8 bits of its ASCII code, so the returned MAC
        // is a 64-character string of '0' and '1'.
        decString = toBinaryString(decString);
        return decString;
    }

    public static String appendCheckDigit(String number) {

        try {
            int len = number.length();
            char[] value = number.toCharArray();

            int oddCheckDigit = 0;

            for (int i = 0; i < len; i++) {

                // Weights are 2 at even indexes (starting with the first character) and 1 at odd
                // ones.
                int p = (i % 2 == 0) ? 2 : 1;

                // Adds the char code, not the digit value. For example, "12" gives 49*2 + 50*1 =
                // 148, so the check digit is (10 - 8) % 10 = 2 and the result is "122".
                oddCheckDigit += value[i] * p;
            }

            int answer = (10 - oddCheckDigit % 10) % 10;

            return number + answer;
        } catch (Exception ex) {

        }
        // Reached only through an exception, such as a null number.
        return "ERROR";
    }

    public static String stripCheckDigit(String number) {
        try {
            int len = number.length();
            int last = len - 1;
            // The last character must parse as an integer. Otherwise, as with an empty string, the
            // exception leads to "ERROR".
            int checkDigit = Integer.parseInt(number.substring(last, len));
            char[] value = number.substring(0, last).toCharArray();

            int oddCheckDigit = 0;
            for (int i = 0; i < last; i++) {

                int p = (i % 2 == 0) ? 2 : 1;

                oddCheckDigit += value[i] * p;
            }
            // Repeats appendCheckDigit's weighted sum over the prefix. "122" returns "12", and any
            // mismatch returns "ERROR".
            if (checkDigit == (10 - oddCheckDigit % 10) % 10) {
                return number.substring(0, last);
            }
        } catch (Exception ex) {

        }
        return "ERROR";
    }

    public static String appendLrcChar(String value) {
        try {
            int len = value.length();
            char[] ch = value.toCharArray();
            int checkvalue = 0;
            for (int i = 0; i < len; i++) {
                checkvalue += ch[i];
            }
            char cb = (char) 0;

            String hex = Integer.toHexString(checkvalue);
            int hexLen = hex.length();
            // A sum below 16 has one hex digit and is appended as a char directly. Otherwise the
            // low byte is appended. Unlike computeLrcChar, no complement is taken: "AB" sums to
            // 0x83, so char 0x83 is appended.
            if (hexLen < 2) {
                cb = (char) checkvalue;
                return value + cb;
            } else {
                cb = (char) Integer.parseInt(hex.substring(hexLen - 2), 16);
            }
            return value + cb;
        } catch (Exception ex) {

        }
        return "ERROR";
    }

    public static String stripLrcChar(String value) {
        try {
            int len = value.length();
            // Needs at least two data characters plus the trailing check character.
            if (len < 3) {
                return "ERROR";
            }
            String rets = value.substring(0, len - 1);
            String lrc = value.substring(len - 1, len);
            char[] ch = rets.toCharArray();
            int checkvalue = 0;
            for (int i = 0; i < len - 1; i++) {
                checkvalue += ch[i];
            }

            String hex = Integer.toHexString(checkvalue);
            int hexLen = hex.length();
            // Compares the last character with the low byte of the sum of the others, matching
            // what appendLrcChar adds. A null value throws and is caught as "ERROR".
            if (hexLen < 2) {
                if (lrc.charAt(0) == checkvalue) {
                    return rets;
                }
            } else {
                String lastHex = hex.substring(hexLen - 2);
                if (lrc.charAt(0) == Integer.parseInt(lastHex, 16)) {
                    return rets;
                }
            }
            return "ERROR";
        } catch (Exception ex) {
            return "ERROR";
        }
    }

    public static String bytesToHex(byte[] b) {
        if (b == null) {
            return "";
        }
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // For negative bytes, Integer.toHexString gives eight digits, so only the last two are
            // kept. For example, 0x9F becomes "ffffff9f" and then "9F", while 5 becomes "05".
            String hex = Integer.toHexString(b[i]);
            String str = "";
            int len = hex.length();
            if (len > 2) {
                str = hex.substring(len - 2).toUpperCase();
            } else if (len == 1) {
                str = "0" + hex.toUpperCase();
            } else {
                str = hex.toUpperCase();
            }

            result = result + str;
        }
        return result;
    }

    public static String bytesToHexRange(byte[] b, int start, int count) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        // start + count must not pass the end of b. For a Byte argument, %02X prints negatives as
        // unsigned, so 0x9F gives "9F".
        for (int i = start; i < start + count; i++) {
            sb.append(String.format("%02X", b[i]).toUpperCase());
        }
        return sb.toString();
    }

    public static String bytesToSpacedHex(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i]);
            String str = "";
            int len = hex.length();
            // Digits are lowercase, single digits are not padded, and every byte, the last
            // included, is followed by a space. For example, {0x05, 0x9F} gives "5 9f ".
            if (len > 2) {
                str = "" + hex.substring(len - 2);
            } else if (len == 1) {
                str = "" + hex;
            } else {
                str = "" + hex;
            }
            result = result + str + " ";
        }
        return result;
    }

    public static boolean isLrcValid(String value) {
        int len = value.length();
        if (len < 3) {
            return false;
        }
        String rets = value.substring(0, value.length() - 1);
        String lrc = value.substring(value.length() - 1, value.length());
        char[] ch = rets.toCharArray();
        int checkvalue = 0;
        for (int i = 0; i < len - 1; i++) {
            checkvalue += ch[i];
        }
        char cb = (char) 0;

        String hex = Integer.toHexString(checkvalue);
        int hexLen = hex.length();
        // Uses the same two's-complement LRC as computeLrcChar over every character except the
        // last, then compares the result with that last character.
        if (hexLen > 2) {
            cb = (char) Integer.parseInt(hex.substring(hexLen - 2), 16);
        } else {
            cb = (char) Integer.parseInt(hex, 16);
        }

        cb = (char) (cb ^ (char) 0x00FF);
        cb++;
        cb = (char) (cb & (char) 0x00FF);

        if (lrc.charAt(0) == cb) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isXorValid(String value) {
        int len = value.length();
        if (len < 4) {
            return false;
        }
        String rets = value.substring(0, value.length() - 1);
        String lrc = value.substring(value.length() - 1, value.length());
        char[] ch = rets.toCharArray();

        char checkchar = (char) 0;
        // The loop stops at len - 2. The XOR therefore covers every character except the last two,
        // and it is compared with the final one. For example, in "ABCx" only 'A' ^ 'B' = 0x03 is
        // checked against 'x'.
        for (int i = 0; i < len - 2; i++) {

            checkchar ^= ch[i];
        }
        if (lrc.charAt(0) == checkchar) {
            return true;
        }
        return false;
    }

    public static void logInfo(String tag, String value) {
        // Does nothing unless debugging is enabled in AppConfig.
        if (AppConfig.sDebugEnabled) {
            Log.i(tag, value);
            CommonUtils2.writeLog(tag + ">>>>>>>" + value + "\n\n");
        }
    }

    public static void logInfoFile(String tag, String value) {
        if (AppConfig.sDebugEnabled) {
            Log.i(tag, value);
            CommonUtils2.writeLog(tag + ">>>>>>>" + value + "\n\n");
        }
    }

    public static void logInfoTagged(String tag, String value) {
        if (AppConfig.sDebugEnabled) {

            Log.i(tag, value);
            CommonUtils2.writeLog(tag + ">>>>>>>" + value + "\n\n");
        }
    }

    public static void logWarning(String tag, String value) {
        // Unlike the other log helpers, this one sends nothing to CommonUtils2.writeLog.
        if (AppConfig.sDebugEnabled) {
            Log.w(tag, value);
        }
    }

    public static void logError(String tag, String value) {
        if (AppConfig.sDebugEnabled) {
            Log.e(tag, value);
            CommonUtils2.writeLog(tag + ">>>>>>>" + value + "\n\n");
        }
    }

    public static void logVerbose(String tag, String value) {
        if (AppConfig.sDebugEnabled) {
            Log.v(tag, value);
            CommonUtils2.writeLog(tag + ">>>>>>>" + value + "\n\n");
        }
    }

    public static byte[] hexToBytes(String value) {
        int len = value.length();
        // Odd-length input returns null. A non-hex pair throws NumberFormatException, which is not
        // caught. For example, "9F01" gives {(byte)0x9F, 0x01}.
        if (len % 2 != 0) {
            return null;
        }

        byte[] result = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            String hex = value.substring(i, i + 2);
            int item = Integer.parseInt(hex, 16);
            result[i / 2] = (byte) item;
        }
        return result;
    }

    public static byte[] stringToBytes(String str) {
        int len = str.length();
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Keeps only the low 8 bits of each char, with no charset encoding. For example, 'A'
            // gives 0x41.
            result[i] = (byte) str.charAt(i);

        }
        return result;
    }

    public static char[] bytesToChars(byte[] bytes) {
        int len = bytes.length;
        char[] result = new char[len];
        for (int i = 0; i < len; i++) {
            // Each byte becomes a char from 0 to 255, not a sign-extended value.
            result[i] = toUnsignedChar(bytes[i]);
        }
        return result;
    }

    public static char[] stringToCharArray(String str) {
        if (str == null) {
            // A null string gives an empty array, never null.
            return new char[0];
        }
        char[] result = str.toCharArray();
        return result;
    }

    public static byte[] reverseBytes(byte[] bytes) {
        int len = bytes.length;
        byte[] dest = new byte[len];
        for (int i = 0; i < bytes.length; i++) {
            dest[len - i - 1] = bytes[i];
        }
        return dest;
    }

    public static boolean isDigitsOnly(String str) {
        boolean result = true;

        // Each character is tested alone against a non-digit class. An empty string returns true
        // and a null string throws.
        Pattern pattern = Pattern.compile("[^0-9]");

        for (char sub : str.toCharArray()) {
            String s = sub + "";
            Matcher matcher = pattern.matcher(s);
            if (matcher.find()) {
                return false;
            }
        }

        return result;
    }

    public static boolean isDigitsOrDots(String str) {
        boolean result = true;

        // Same per-character scan as isDigitsOnly, but '.' is also accepted.
        Pattern pattern = Pattern.compile("[^0-9.]");

        for (char sub : str.toCharArray()) {
            String s = sub + "";
            Matcher matcher = pattern.matcher(s);
            if (matcher.find()) {
                return false;
            }
        }

        return result;
    }

    public static boolean isEmptyCharSetStrict(String str) {
        boolean result = true;

        Pattern pattern = Pattern.compile("");

        for (char sub : str.toCharArray()) {
            String s = sub + "";
            Matcher matcher = pattern.matcher(s);
            if (matcher.find()) {
                return false;
            }
        }

        return result;
    }

    public static boolean isEmptyCharSet(String str) {
        boolean result = true;

        Pattern pattern = Pattern.compile("");

        for (char sub : str.toCharArray()) {
            String s = sub + "";
            Matcher matcher = pattern.matcher(s);
            if (matcher.find()) {
                return false;
            }
        }

        return result;
    }

    public static boolean isValidIpAddress(String ip) {
        if (ip != null && !"".equals(ip)) {

            String[] items = ip.split("\\.");

            int len = items.length;

            if (len != 4) {
                return false;
            }
            for (int i = 0; i < len; i++) {

                String item = items[i];
                if (!isDigitsOnly(item) || (item.length() > 3)) {
                    return false;
                }
                // Needed because isDigitsOnly accepts an empty part, as in "1..3.4".
                if (item.length() < 1) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    public static String formatVersion(String version) {
        StringBuffer sb = new StringBuffer();
        String[] groups = version.split("\\.");

        int len = groups.length;
        // With no dot, the string is left-padded to 10 digits and "00" is appended. For example,
        // "3" gives "000000000300". A major part longer than 10 digits is not truncated.
        if (len == 1) {
            int len1 = version.length();
            int vlen = 10 - len1;
            for (int i = 0; i < vlen; i++) {
                sb.append("0");
            }

            sb.append(groups[0]);
            sb.append("00");
        } else if (len == 2) {

            int len1 = groups[0].length();
            int vlen = 10 - len1;

            for (int i = 0; i < vlen; i++) {
                sb.append("0");
            }
            sb.append(groups[0]);

            String secs = "";
            // The minor part is cut or right-padded to exactly 2 digits: "1.5" gives
            // "000000000150" and "1.234" ends in "23". Three or more parts return "".
            if (groups[1].length() > 2) {
                secs = groups[1].substring(0, 2);
            } else if (groups[1].length() == 1) {
                secs = groups[1] + "0";
            } else if (groups[1].length() == 2) {
                secs = groups[1];
            }
            sb.append(secs);

        } else {
            return "";
        }
        return sb.toString();

    }

    public static String toBinaryString(String hexString) {
        StringBuffer sb = new StringBuffer();
        int len = hexString.length();
        for (int j = 0; j < len; j++) {
            char cha = hexString.charAt(j);

            for (int i = 7; i >= 0; i--) {
                // Tests bits 7 down to 0 of each char's low byte. For example, 'A' (0x41) gives
                // "01000001".
                char c = (char) (1 << i & 0xFF);
                int value = c & cha;
                sb.append(value != 0 ? "1" : "0");
            }
        }
        return sb.toString();
    }

    // Parses tag/length/value records; 0xFF ends the list, a malformed record yields null
    public static ArrayList<TlvItem> parseTlvList(byte[] bytes) {
        try {
            ArrayList<TlvItem> dataList = new ArrayList<TlvItem>();
            int len = bytes.length;
            int curIndex = 0;
            char charTag2 = 0;
            while (curIndex < len) {
                logError(logTag, "strLen::" + len + ">>>curIndex::" + curIndex);
                char charTag1 = toUnsignedChar(bytes[curIndex++]);

                // A 0xFF tag byte ends parsing and returns the items read so far, even if bytes
                // remain.
                if (charTag1 == 0xFF) {
                    return dataList;
                }
                int len2 = 1;
                // Tags starting with 0x5F, 0x9F or 0xDF take a second tag byte. charTag2 is not
                // reset for each record, so a one-byte tag keeps the last second byte read, or 0
                // before any two-byte tag.
                if ((charTag1 == 0x5F) || (charTag1 == 0x9F) || (charTag1 == 0xDF)) {

                    charTag2 = toUnsignedChar(bytes[curIndex++]);
                    len2 = 2;
                }

                if (curIndex >= len) {
                    logError(logTag, "strLen::" + len + ">>>curIndex::" + curIndex);
                    return null;
                }

                int dataLen = toUnsignedChar(bytes[curIndex++]);

                // 0x81 means the length is in the next byte. 0x82 means it is in the next two
                // bytes, high byte first, so 82 01 04 gives 260. Any other byte, including values
                // of 0x80 and above, is the length itself. Reading past the array throws and the
                // catch returns null.
                if (dataLen == 0x81) {
                    dataLen = toUnsignedChar(bytes[curIndex++]);
                } else if (dataLen == 0x82) {
                    char curCharExp = toUnsignedChar(bytes[curIndex++]);
                    dataLen = toUnsignedChar(bytes[curIndex++]) + (curCharExp << 8);
                }
                logInfoFile(logTag, "" + Integer.toHexString(charTag1) + "" + dataLen);

                // A value that would run past the end returns null, not a partial list.
                if (curIndex + dataLen > len) {
                    logError(logTag, "strLen::" + len + ">>>curIndex::" + curIndex + ">>>len::" + dataLen);
                    return null;
                }
                byte[] currentBytes = new byte[dataLen];
                System.arraycopy(bytes, curIndex, currentBytes, 0, dataLen);
                curIndex += dataLen;
                // The value is stored as uppercase hex text, and the TLV item records the tag
                // width of 1 or 2.
                String data = bytesToHex(currentBytes);
                logInfoFile(logTag, "" + data);
                TlvItem inf = new TlvItem();
                inf.setTagLength(len2);
                inf.setTag(charTag1);
                inf.setSecondTag(charTag2);
                inf.setLength(dataLen);
                inf.setValue(data);
                dataList.add(inf);
            }
            return dataList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String buildTlvString(Map<Integer, String> tlvList)
    {
        if (tlvList == null) {
            return "";
        }
        String result = "";
        Set<Integer> ii = tlvList.keySet();
        Integer[] ss = new Integer[ii.size()];
        ss = ii.toArray(ss);

        int len = ss.length;
        // Sorts the keys in ascending order by swapping, so the fields are encoded in key order.
        // For example, keys {35, 2, 4} are encoded as 2, 4, 35.
        for (int i = 0; i < len - 1; i++) {
            for (int j = i + 1; j < len; j++) {
                if (ss[i] > ss[j]) {
                    int m = ss[i];
                    ss[i] = ss[j];
                    ss[j] = m;
                }
            }
        }

        for (int ind = 0; ind < len; ind++) {
            // Each key and its value are encoded by PosPacketBuilder.encodeField, and the results
            // are joined with no separator.
            String ts = PosPacketBuilder.encodeField(ss[ind], tlvList.get(ss[ind]));
            result += ts;
        }
		
        return result;
    }

}
