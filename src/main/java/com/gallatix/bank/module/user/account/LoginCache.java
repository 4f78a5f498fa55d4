/*
 * Stores login details in PreferenceManager and wraps JNI calls that encrypt and decrypt strings.
 * The stored details are the last login name and member code, a per-user head URL, login type and
 * lock value, and two bank card list strings. Per-user entries use a fixed key with the username
 * appended, so each name gets its own slot. Most getters turn a stored empty string into null,
 * which is how a cleared or never-saved value reads back.
 */
package com.gallatix.bank.module.user.account;

import com.cn.gallatix.jni.gallatixJni;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;

/**
 * Caches the last login information, lock values and bank card lists through PreferenceManager,
 * and offers JNI based string encryption.
 */
public class LoginCache {

    private static final String LOCK_KEY_PREFIX = "lock sharedpreference key : ";
    private static final String LOGIN_TYPE_KEY = "login type";

    private static final String LAST_LOGIN_USERNAME_KEY = "last login username sp key";
    private static final String LAST_LOGIN_MEMBER_CODE_KEY = "last login member code sp key";
    private static final String LAST_LOGIN_HEAD_KEY = "last login user's head sp key";
    /**
     * logged pages are not shown lock view
     */
    public static final String NOT_SHOW_LOCK_PAGE = "login page not show lockpage";

    private static LoginCache instance;
    private static final String BANK_CARD_LIST_KEY = "bankcrad list";
    private static final String BANK_CARD_CREDIT_LIST_KEY = "bankcrad_credit list";

    /**
     * One shared instance is created on the first call and returned on every later call.
     */
    public static LoginCache getInstance(){
        if (instance == null) {
            instance = new LoginCache();
        }
        return instance;
    }


    /**
     * Saving a lock also records the username as the last login name, so clearLockValue updates it
     * too.
     */
    public void saveLockValue(String username, String lock) {
        PreferenceManager.save(LOCK_KEY_PREFIX + username, lock);
        saveLastLoginUsername(username);
    }

    // save bankcard list
    public void saveBankCardList(String carInfoList) {
        PreferenceManager.save(BANK_CARD_LIST_KEY, carInfoList);
    }

    public String getBankCardList() {
        String value = (String) PreferenceManager.get(BANK_CARD_LIST_KEY, "");
        // An empty or missing list reads back as null rather than an empty string; the credit list
        // below follows the same rule.
        if (value == null || "".equals(value)) {
            return null;
        }
        return value;
    }

    // save bankcard_credit list
    public void saveBankCardCreditList(String carInfoList) {
        PreferenceManager.save(BANK_CARD_CREDIT_LIST_KEY, carInfoList);
    }

    public String getBankCardCreditList() {
        String value = (String) PreferenceManager.get(BANK_CARD_CREDIT_LIST_KEY,
                "");
        if (value == null || "".equals(value)) {
            return null;
        }
        return value;
    }

    // replaces the middle half of the name with '*'
    public String maskMiddle(String userName) {
        // Null and names of two characters or fewer are returned unchanged. Otherwise star =
        // length / 2 characters are hidden, starting at left = (length - star) / 2. For abcdef,
        // star is 3 and left is 1, giving a***ef; for abc the result is a*c.
        if (userName != null && userName.length() > 2) {
            int num = userName.length();
            int star = num / 2;
            int left = (num - star) / 2;
            String min = userName.substring(0, left);
            for (int i = 0; i < star; i++) {
                min += "*";
            }
            int start = left + star;
            return min + userName.substring(start, userName.length());
        }
        return userName;
    }

    public void saveLastLoginHead(String userName, String headUrl) {
        PreferenceManager.save(LAST_LOGIN_HEAD_KEY + userName, headUrl);
    }

    public String getLastLoginHead(String userName) {
        String value = (String) PreferenceManager.get(LAST_LOGIN_HEAD_KEY + userName, "");
        // A missing or empty head URL reads back as null.
        if (StringUtil.isNotEmpty(value)) {
            return value;
        }
        return null;
    }

    // login type
    public void saveLoginType(String userName, String loginType) {
        PreferenceManager.save(LOGIN_TYPE_KEY+userName, loginType);
    }

    public String getLoginType(String userName) {
        // A user with no saved type reads as 0.
        return (String) PreferenceManager.get(LOGIN_TYPE_KEY+userName, "0");
    }

    public String getLockValue(String username) {
        String value = (String) PreferenceManager.get(LOCK_KEY_PREFIX + username, "");
        if (value == null || "".equals(value)) {
            return null;
        }
        return value;
    }

    public void clearLockValue(String username) {
        // Clearing stores an empty string, which getLockValue then reports as null.
        saveLockValue(username, "");
    }

    public void saveLastLoginUsername(String username) {
        PreferenceManager.save(LAST_LOGIN_USERNAME_KEY, username);
    }

    public void saveLastLoginMemberCode(long memberCode) {
        PreferenceManager.save(LAST_LOGIN_MEMBER_CODE_KEY, memberCode);
    }

    public String getLastLoginUsername() {
        String value = (String) PreferenceManager.get(LAST_LOGIN_USERNAME_KEY, "");
        if (value == null || "".equals(value)) {
            return null;
        }
        return value;
    }

    public long getLastLoginMemberCode() {
        // Falls back to 0 when no member code has been saved; the stored value is cast to Long.
        return (Long) PreferenceManager.get(LAST_LOGIN_MEMBER_CODE_KEY, 0L);
    }

    public String decryptString(String raw) {
        // Both directions are delegated to the native gallatixJni library with no extra handling
        // here.
        return gallatixJni.decrypt(raw);
    }

    public String encryptString(String raw) {
        return gallatixJni.encrypt(raw);
    }
}
