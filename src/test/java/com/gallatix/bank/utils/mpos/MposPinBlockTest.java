/*
 * Checks the PIN block built for the card reader by rebuilding it independently. The test derives
 * the same key, decrypts the result with plain DES, and compares the clear block with the ISO
 * format 0 block worked out by hand. A second test checks that the POS PIN result keeps the card
 * number.
 */
package com.gallatix.bank.utils.mpos;

import static org.junit.Assert.assertEquals;

import com.gallatix.bank.utils.crypto.DesUtils;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.HexUtil;
import com.gallatix.bank.utils.crypto.PinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MposPinBlockTest {

    /** 密码块为ISO 9564格式0(长度+PIN补F，异或卡号去校验位后的末12位)，用工作密钥派生的密钥DES加密 */
    @Test
    public void pinBlockIsIsoFormat0UnderTheDerivedKey() {
        String key = "1122334455667788";
        // Dropping the check digit 3 from the card number leaves digits ending in 123456789012;
        // these last 12 digits, with four zeros in front, form the block that is XORed with the
        // PIN field.
        String encrypted = MposPacketBuilder.encryptPinBlock("123456", key, "6222021234567890123");

        // A fixed 16-byte block is encrypted under the working key and under its bitwise
        // complement, and the two results together form the 16-byte derived key.
        byte[] base = HexUtil.hexToBytes("000102030405060708090a0b0c0d0e0f");
        byte[] k = HexUtil.hexToBytes(key);
        byte[] derived = DesUtils.concatBytes(DesUtils.encryptDesEcb(k, base),
                DesUtils.encryptDesEcb(DesUtils.bitwiseNot(k), base));
        // Decrypting with the derived key gives the clear block only if the builder used the same
        // derivation.
        String clear = HexUtil.bytesToHex(DesUtils.decryptDesEcb(HexUtil.hexToBytes(encrypted), derived));

        // 06123456FFFFFFFF xor 0000123456789012
        assertEquals("06122662A9876FED", clear.toUpperCase());
    }

    /** 刷卡输密后的 POS 密码块结果带的是卡号，不是明文密码 */
    @Test
    public void posPinResultCarriesTheCardNumber() {
        // The card number is passed last and must come back unchanged from getPan.
        EncryptResult r = new PinManager().getPosPin("0123456789ABCDEFFEDCBA9876543210", "123456", "6212261234560018");
        assertEquals("6212261234560018", r.getPan());
    }
}
