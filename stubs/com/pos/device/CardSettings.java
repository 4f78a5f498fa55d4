// Common piece of the card-reader stand-ins (no vendor class): the card a stand-in reader reports, taken from the
// system properties card.number, card.track2, card.expiry (YYMM), card.pin and card.reader (=none: no reader is found).
// The card's balance, card.balance (yuan, default 8000.00), is read by the bank stand-in, which answers balance inquiries.
package com.pos.device;

public class CardSettings {
    private static final String DEFAULT_NUMBER = "6212260000000000018";

    public static boolean noReader() {
        return "none".equalsIgnoreCase(System.getProperty("card.reader", ""));
    }

    /** card.number, else the number on card.track2, else a test card */
    public static String cardNumber() {
        String t = System.getProperty("card.track2");
        int i = t == null ? -1 : t.replace('D', '=').indexOf('=');
        return System.getProperty("card.number", i > 0 ? t.substring(0, i) : DEFAULT_NUMBER);
    }

    /** YYMM */
    public static String expiry() {
        String t = System.getProperty("card.track2");
        int i = t == null ? -1 : t.replace('D', '=').indexOf('=');
        return System.getProperty("card.expiry", i > 0 && t.length() >= i + 5 ? t.substring(i + 1, i + 5) : "3012");
    }

    /** the PIN typed on the reader's keypad: card.pin, else 123456 */
    public static String pin() {
        return System.getProperty("card.pin", "123456");
    }

    /** track 2 without sentinels: PAN '=' YYMM service code and discretionary data */
    public static String track2() {
        return System.getProperty("card.track2", cardNumber() + "=" + expiry() + "2010000000000");
    }

    /** track 2 as a reader sends it: hex, 'D' for '=', padded with F */
    public static String track2Hex() {
        String t = track2().replace('=', 'D');
        return t.length() % 2 == 0 ? t : t + "F";
    }

    /** ISO 9564 format 0: 0 + length + PIN padded with F, XOR 0000 + the 12 PAN digits before the check digit */
    public static String pinBlock(String pin) {
        StringBuilder b = new StringBuilder("0").append(Integer.toHexString(pin.length()).toUpperCase()).append(pin);
        while (b.length() < 16) b.append('F');
        String pan = cardNumber();
        String a = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            out.append(Integer.toHexString(Character.digit(b.charAt(i), 16) ^ Character.digit(a.charAt(i), 16)).toUpperCase());
        }
        return out.toString();
    }
}
