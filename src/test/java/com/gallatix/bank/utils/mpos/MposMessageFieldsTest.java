/*
 * Builds card-reader transaction requests and reads fields back out of the resulting text by tag
 * name. The message helper fills a request with fixed track and card data, and each call varies
 * only the transaction type, amount, chip data, PIN block and contactless flag. Each test checks
 * how one of these choices shows up in the amount, message type, processing code, card number,
 * entry mode or track field.
 */
package com.gallatix.bank.utils.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 刷卡交易报文的域：金额、消息类型、处理码、输入方式 */
@RunWith(RobolectricTestRunner.class)
public class MposMessageFieldsTest {

    private static final String PAN = "6222021234567890123";
    private static final String ENC_TRACK2 = "00112233445566778899AABBCCDDEEFF0011223344556677";

    /** icData 为空即磁条卡；pin 为刷卡器送来的密码块 */
    private static String message(int transType, String amount, String icData, String pin, boolean contactless) {
        MposRequest request = new MposRequest("", "", ENC_TRACK2, 0, 0, 0, "", PAN, "", "", "", "", 0,
                null, icData, contactless, false);
        return request.buildRequest(transType, amount, "000001", "", pin, "");
    }

    /**
     * Returns the text of the first tag with that name, an empty string for an empty tag, or null
     * when the tag is absent; the non-greedy match stops at the first closing tag.
     */
    private static String field(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** 消费：金额去小数点左补0到12位(分)，消息类型1101、处理码000000 */
    @Test
    public void purchaseAmountIsTwelveDigitsOfCents() {
        // Type 1 is a purchase.
        String xml = message(1, "12.34", null, "1122334455667788", false);
        // 12.34 becomes 1234 cents, padded on the left with zeros to 12 digits.
        assertEquals("000000001234", field(xml, "F004"));
        assertEquals("1101", field(xml, "F000"));
        assertEquals("000000", field(xml, "F003"));
        assertEquals(PAN, field(xml, "F002"));
        // 报文前四位是其后 xml 的字符数
        assertEquals(xml.length() - 4, Integer.parseInt(xml.substring(0, 4)));
    }

    /** 余额查询不带金额：消息类型1021、处理码310000 */
    @Test
    public void balanceQueryCarriesNoAmount() {
        // Type 0 is a balance query, and the amount passed in is ignored.
        String xml = message(0, "12.34", null, "1122334455667788", false);
        // The tag is present but empty, so field returns an empty string rather than null.
        assertEquals("", field(xml, "F004"));
        assertEquals("1021", field(xml, "F000"));
        assertEquals("310000", field(xml, "F003"));
    }

    /** 输入方式：磁条021，IC卡051，非接071，非接且密码为空或全F时免密072 */
    @Test
    public void entryModeFollowsCardKindAndPin() {
        assertEquals("021", field(message(1, "1.00", null, "1122334455667788", false), "F022"));
        // Non-empty chip data marks an IC card.
        assertEquals("051", field(message(1, "1.00", "9F260811223344", "1122334455667788", false), "F022"));
        assertEquals("071", field(message(1, "1.00", "9F260811223344", "1122334455667788", true), "F022"));
        // An all-F PIN block means no PIN was entered, so a contactless card goes to the no-PIN
        // mode 072.
        assertEquals("072", field(message(1, "1.00", "9F260811223344", "FFFFFFFFFFFFFFFF", true), "F022"));
        assertEquals("072", field(message(1, "1.00", "9F260811223344", "", true), "F022"));
    }

    /** 磁道1不为空时(头长度非0)，磁道2按剩下的密文切出，报文照常组好 */
    @Test
    public void trackOneAheadOfTrackTwoIsSliced() {
        String track1 = "A1B2C3D4";
        String track2 = "00112233445566778899AABBCCDDEEFF";
        // The 8 hex characters of track1 make 4 bytes and the 32 of track2 make 16, matching the 4
        // and 16 passed in.
        MposRequest request = new MposRequest("", "", track1 + track2, 4, 16, 0, "", PAN, "", "", "", "", 0,
                null, null, false, false);
        String xml = request.buildRequest(1, "1.00", "000001", "", "1122334455667788", "");
        assertEquals("021", field(xml, "F022"));
        String f035 = field(xml, "F035");
        // The field text is also the assertion message, so a failure shows what F035 held.
        assertTrue(f035, f035.contains(track1 + track2));
    }
}
