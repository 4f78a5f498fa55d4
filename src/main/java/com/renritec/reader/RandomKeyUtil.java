/*
 * Keeps one process-wide key string in a static field, storing null as empty.
 */
package com.renritec.reader;

/**
 * 保存最近一次刷卡返回的随机数，计算 MAC/密码时取用。
 */
public class RandomKeyUtil
{
    private static String randomKey = "";

    public static void setRandomKey(String key)
    {
        randomKey = key == null ? "" : key;
    }

    public static String getRandomKey()
    {
        return randomKey;
    }
}
