/*
 * Exercises the shared configuration singleton that holds the logged-in user's data. saveLoginInfo
 * stores a login reply body, updateLoginInfo merges a map of refreshed fields, logout clears the
 * data, and the boolean checks read flags from what is stored. Every test uses the one instance,
 * so the state is reset before each test to keep one test's login from leaking into the next.
 */
package com.gallatix.bank.global.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ConfigProviderImplTest {

    /**
     * A singleton, so all tests here share this object.
     */
    private final ConfigProviderImpl config = ConfigProviderImpl.getInstance();

    @Before
    public void loggedOut() {
        // Clears any user left by an earlier test so each test starts logged out.
        config.logout();
    }

    /**
     * Builds a login reply body from JSON with Gson, so each test lists only the fields it cares
     * about.
     */
    private static InPacketloginBody login(String json) {
        return new Gson().fromJson(json, InPacketloginBody.class);
    }

    // 登录前无当前用户；登录后可取；退出登录后清空
    @Test
    public void loginStateFollowsSaveAndLogout() {
        assertNull(config.getDataProvider().getLoginID());
        config.saveLoginInfo(login("{\"loginID\":\"13800000000\",\"certStatus\":\"0\"}"));
        assertEquals("13800000000", config.getDataProvider().getLoginID());
        // A certStatus of "0" means not verified.
        assertFalse(config.isRealNameVerified());
        config.logout();
        assertNull(config.getDataProvider().getLoginID());
        // After logout the verification check is false again rather than keeping the old flag.
        assertFalse(config.isRealNameVerified());
    }

    // 刷新登录信息只覆盖返回体中带值的字段，其余保持登录时的值
    @Test
    public void refreshOverwritesOnlyReturnedFields() {
        config.saveLoginInfo(login("{\"loginID\":\"13800000000\",\"certStatus\":\"0\",\"bindingBankCardNum\":\"0\"}"));
        Map<String, String> refresh = new HashMap<String, String>();
        refresh.put("certStatus", "1");
        refresh.put("bindingBankCardNum", "2");
        // The map has no loginID, so the stored id must come through the merge unchanged.
        config.updateLoginInfo(refresh);
        assertEquals("13800000000", config.getDataProvider().getLoginID());
        // certStatus "1" turns verification on, and a bindingBankCardNum of "2" counts as a bound
        // card.
        assertTrue(config.isRealNameVerified());
        assertTrue(config.isBankCardBound());
    }

    // 开店前置条件按登录信息判断：地址、商品（"01"）、店名、店铺类型
    @Test
    public void shopPrerequisitesReadLoginBody() {
        // hasGoods "00" is not "01", and an empty storeName counts as having no shop name.
        config.saveLoginInfo(login("{\"loginID\":\"1\",\"storeAddr\":\"路1号\",\"hasGoods\":\"00\",\"storeName\":\"\"}"));
        assertTrue(config.hasShopAddress());
        assertFalse(config.hasGoods());
        assertFalse(config.hasShopName());
        // Changing the data provider directly changes the next hasGoods result, so the check reads
        // the provider's current value.
        config.getDataProvider().setHasGoods("01");
        assertTrue(config.hasGoods());
    }
}
