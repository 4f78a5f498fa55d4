/*
 * Checks how the login cache masks a user name for display: the middle half of the characters
 * becomes stars.
 */
package com.gallatix.bank.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginCacheTest {

    // 手势锁屏上显示的用户名：中间一半换成 *，两个字以内原样
    @Test
    public void masksTheMiddleHalfOfTheName() {
        LoginCache cache = LoginCache.getInstance();
        // 11 characters give 5 stars, with 3 kept in front and 3 behind; 4 characters give 2
        // stars, with 1 kept on each side.
        assertEquals("138*****000", cache.maskMiddle("13800138000"));
        assertEquals("a**d", cache.maskMiddle("abcd"));
        assertEquals("张三", cache.maskMiddle("张三"));
        assertNull(cache.maskMiddle(null));
    }
}
