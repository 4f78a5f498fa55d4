/*
 * Maps the card reader's integer result codes to Chinese user-facing messages. The map is filled
 * once in a static initializer and read through a single lookup method. Codes are grouped by
 * operation in tens, such as -1x for reading the card number, -2x for terminal info, -3x for work
 * keys and -4x for transactions. 0 means success and -100 an unknown error.
 */
package com.gallatix.bank.utils.mpos.bluetooth5;

import java.util.HashMap;

public class ErrorCodeMessages {
    /**
     * Static and shared by every caller; it is written only during class initialization, so later
     * calls only read it.
     */
    private static HashMap<Integer, String> messages = new HashMap<>();

    static {
        messages.put(0, "操作成功");
        messages.put(-1, "当前无连接");

        messages.put(-11, "获取卡号,指令交互超时");
        messages.put(-12, "获取卡号,指令返回内容不全");
        messages.put(-13, "获取卡号,读取卡号失败");
        messages.put(-14, "获取卡号,刷卡超时");
        messages.put(-15, "获取卡号,用户取消了刷卡");
        messages.put(-16, "获取卡号,指令错误");

        messages.put(-21, "获取终端信息,指令交互超时");
        messages.put(-22, "获取终端信息,获取终端 SN 失败");
        messages.put(-23, "获取终端信息,获取 psamID 失败");
        messages.put(-24, "获取终端信息,未知异常");

        messages.put(-31, "更新工作秘钥,指令交互超时");
        messages.put(-32, "更新工作秘钥,接口传入的秘钥格式不对");
        messages.put(-33, "更新工作秘钥,更新磁道秘钥失败");
        messages.put(-34, "更新工作秘钥,更新 pin 秘钥失败");
        messages.put(-35, "更新工作秘钥,更新 mac 秘钥失败");
        messages.put(-36, "更新工作秘钥,未知异常");

        messages.put(-41, "交易,指令交互超时");
        messages.put(-42, "交易,指令交互失败");
        messages.put(-43, "交易,刷卡超时");
        messages.put(-44, "交易,确认卡号超时");
        messages.put(-45, "交易,用户按了取消键");
        messages.put(-46, "交易,指令返回内容不全");
        messages.put(-47, "交易,指令错误");
        messages.put(-48, "交易,未知异常");

        messages.put(-51, "写入传输密钥,指令交互超时");
        messages.put(-52, "写入传输密钥,接口传入的秘钥格式不对");
        messages.put(-53, "写入传输密钥失败");
        messages.put(-54, "写入传输密钥,未知异常");

        messages.put(-61, "更新主密钥,指令交互超时");
        messages.put(-62, "更新主密钥,接口传入的秘钥格式不对");
        messages.put(-63, "更新主密钥失败");
        messages.put(-64, "更新主密钥,未知异常");

        messages.put(-71, "计算 MAC,指令交互超时");
        messages.put(-72, "计算 MAC,接口传入的数据格式不对");
        messages.put(-73, "计算 MAC 失败");
        messages.put(-74, "计算 MAC,未知异常");

        messages.put(-81, "获取 PIN_BLOCK,方式错误");
        messages.put(-82, "获取 PIN_BLOCK,用户取消");
        messages.put(-83, "获取 PIN_BLOCK,指令交互错误");
        messages.put(-84, "获取 PIN_BLOCK,指令错误");
        messages.put(-85, "获取 PIN_BLOCK,超时");
        messages.put(-86, "获取 PIN_BLOCK,确认超时");

        messages.put(-90, "设置休眠,时间范围超出");

        messages.put(-100, "未知错误");
    }

    /**
     * Returns null for any code without an entry, for example -17 or -55; string concatenation in
     * callers then shows it as the text "null".
     */
    public static String getMessage(int key) {
        return messages.get(key);
    }
}
