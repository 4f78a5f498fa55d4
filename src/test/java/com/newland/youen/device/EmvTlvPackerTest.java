/*
 * Checks that EmvTlvPacker.padToBlockSize pads data to a multiple of eight, with each pad byte
 * holding the pad count, and that it returns null for empty input.
 */
package com.newland.youen.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EmvTlvPackerTest {

    // 补齐到 8 的倍数，每个补位字节的值等于补位个数；已是 8 的倍数时补满一整块
    @Test
    public void paddingBytesHoldThePaddingLength() {
        // Five bytes need 8 − 5 = 3 more, so three bytes of value 3 are appended.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 3, 3, 3}, EmvTlvPacker.padToBlockSize(new byte[] {1, 2, 3, 4, 5}));
        byte[] eight = {1, 2, 3, 4, 5, 6, 7, 8};
        // Input that is already eight bytes gets a whole extra block of eight 8s, so padding is
        // always present.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8}, EmvTlvPacker.padToBlockSize(eight));
        assertNull(EmvTlvPacker.padToBlockSize(new byte[0]));
    }
}
