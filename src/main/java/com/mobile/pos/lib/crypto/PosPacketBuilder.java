package com.mobile.pos.lib.crypto;

import java.util.Random;

public class PosPacketBuilder {

    // 两个 DES 密钥（hex 字符串）
    public static String KEY_HEX_A = "0000000000000000";
    public static String KEY_HEX_B = "0000000000000000";

    // ─────────────────────────────────────────────────────
    // 0. 字段编号 → 标签码
    // ─────────────────────────────────────────────────────

    /**
     * 将字段编号映射为字段标签码。
     *
     * 不支持的字段编号返回 0xFF00。
     */
    private static char mapFieldCode(int fieldId) {
        switch (fieldId) {
            case 4: return 0x01;
            case 5: return 0x02;
            case 8: return 0x03;
            case 9: return 0x04;
            case 10: return 0x05;
            case 11: return 0x06;
            case 12: return 0x07;
            case 13: return 0x08;
            case 14: return 0x09;
            case 15: return 0x0A;
            case 16: return 0x0B;
            case 17: return 0x0C;
            case 19: return 0x0D;
            case 20: return 0x0E;

            case 24: return 0x0F;
            case 25: return 0x10;
            case 26: return 0x11;
            case 28: return 0x12;
            case 33: return 0x13;
            case 34: return 0x14;
            case 39: return 0x16;
            case 251: return 0x17;
            case 252:return 0x18;
            case 255:return 0x19;
            default:
                return (char) 0xFF00;
        }
    }

    // ─────────────────────────────────────────────────────
    // 1. 生成 16 个字符的随机十六进制字符串
    // ─────────────────────────────────────────────────────

    /**
     * 生成 16 个字符（8 字节）的随机十六进制字符串
     */
    public static String randomHexString() {
        String[] hexChars = {"0","1","2","3","4","5","6","7",
                "8","9","A","B","C","D","E","F"};
        StringBuffer sb = new StringBuffer();
        Random rng = new Random();
        for (int i = 0; i < 16; i++) {
            sb.append(hexChars[rng.nextInt(16)]);
        }
        return sb.toString();
    }

    // ─────────────────────────────────────────────────────
    // 2. 编码字段
    // ─────────────────────────────────────────────────────

    /**
     * 将一个字段编码为  [标签字符][长度字符][数据]
     * 标签字符 = 标签码 + 按字段编号决定的偏移（0x80、0xC0、0x40 或 0）。
     *
     * @param fieldId   字段编号（如 4、5、12 等）
     * @param valueStr  字段的数据字符串
     * @return 编码后的字符串；不支持的字段编号返回空串
     */
    public static String encodeField(int fieldId, String valueStr) {
        char cfgChar = mapFieldCode(fieldId);

        if (cfgChar == 0xFF00) {
            return "";
        }

        // ── 根据字段编号给标签码加偏移 ──
        char outputChar;

        if (fieldId == 28 || fieldId == 39 || fieldId == 4 || fieldId == 10 || fieldId == 19 || fieldId == 20
                || fieldId == 24 || fieldId == 251 || fieldId == 252) {
            // 加 0x80
            outputChar = (char)(cfgChar + 128);
        } else if(fieldId == 5 || fieldId == 8 ||fieldId == 9||fieldId ==11||fieldId ==12
                ||fieldId ==13||fieldId ==14||fieldId ==15||fieldId ==16){
            outputChar = (char)(cfgChar + 192);
        } else if(fieldId == 25||fieldId == 26||fieldId ==33||fieldId ==34){
            outputChar = (char)(cfgChar + 192);
        }else if(fieldId == 17) {outputChar = (char)(cfgChar + 64);}
        else {
            // 255：不加偏移
            outputChar = cfgChar;
        }

        // ── 拼装：[字段标签][长度][数据] ──
        String result;
        result = "" +   outputChar+
                (char)(valueStr.length())+
                valueStr;

        return result;
    }

    // ─────────────────────────────────────────────────────
    // 3. PIN 块加密
    // ─────────────────────────────────────────────────────

    /**
     * 将用户明文 PIN 加密为 3DES 加密 PIN 块，返回 Hex 字符串。
     *
     * 算法步骤：
     *  1. PIN 长度（1 字节）+ PIN 补 F 至 14 hex 字符
     *  2. Hex 解码为原始字节
     *  3. 用 secretKeyF（密钥2）对其进行 3DES 加密
     *  4. 返回加密结果的 Hex 字符串
     *
     * @param pin 用户输入的明文 PIN（如 "123456"）
     * @return Hex 格式的加密 PIN 块
     */
    public static String buildPinBlock(String pin) {
        int pinLen = pin.length();

        // 补 F 至 14 字符
        int padCount = 14 - pinLen;
        for (int i = 0; i < padCount; i++) {
            pin = pin + "F";
        }

        // 构建 PIN 块：[1字节长度 Hex编码][PIN+F填充]
        byte[] tmpBuf = PosCharUtils.stringToBytes("" + (char)pinLen);
        String pinWithLen = PosCharUtils.bytesToHex(tmpBuf) + pin;

        // 转字节
        byte[] pinBlockBytes = PosCharUtils.hexToBytes(pinWithLen);

        // 用密钥2（secretKeyF）做 3DES 加密
        byte[] keyBytes = PosCharUtils.stringToBytes(AppConfig.secretKeyF);
        byte[] encrypted = TripleDesCipher.encrypt3Des(keyBytes, pinBlockBytes);

        // 调试日志（只记录加密后的 PIN 块）
        PosCharUtils.logInfoFile("PosPackageOrder", "PinBlock_Enc::" + PosCharUtils.bytesToHex(encrypted));

        return PosCharUtils.bytesToHex(encrypted);
    }

    // ─────────────────────────────────────────────────────
    // 4. 构建数据帧
    // ─────────────────────────────────────────────────────

    /**
     * 组装数据帧（不加密），格式如下：
     *
     *   [stx][etx]
     *   [长度 2字节：(deData 长度 + 4) 的十进制数字按 Hex 解码]
     *   [deId1][deId2][deId3][deId4]
     *   [deData]
     *   [deId5][LRC]
     *
     * LRC 对 长度、deId1..deId4 与 deData 计算。
     *
     * @return 未加密的完整帧字节
     */
    public static byte[] buildFrame(char stx, char etx, char deId1, char deId2, char deId3, char deId4, byte[] deData, char deId5) {
        // ── 计算数据段长度 ──
        int deLen = 0;
        int deHeaderLen = 4;   // 固定加 4
        if (deData != null) {
            deLen = deData.length;
        }
        int totalLenVal = deLen + deHeaderLen;

        // 长度写成十进制，补前导零至 4 字符，再按 Hex 解码为 2 字节
        String lenHexStr = "" + totalLenVal;
        while (lenHexStr.length() < 4) {
            lenHexStr = "0" + lenHexStr;
        }
        char[] lenChars = PosCharUtils.bytesToChars(PosCharUtils.hexToBytes(lenHexStr));

        // ── 头部（长度 + deId1..deId4）+ 数据，用来算 LRC ──
        String deStr = ""+lenChars[0]+lenChars[1]+deId1+deId2+deId3+deId4;
        byte[] deStrBytes = PosCharUtils.stringToBytes(deStr);
        int headerLen = deStrBytes.length;
        int dataLen = (deData != null) ? deData.length : 0;
        byte[] headerAndData = new byte[headerLen + dataLen];
        System.arraycopy(deStrBytes, 0, headerAndData, 0, headerLen);
        if (deData != null) {
            System.arraycopy(deData, 0, headerAndData, headerLen, dataLen);
        }

        // LRC 计算
        char lrc = PosCharUtils.xorChecksum(headerAndData);
        PosCharUtils.logInfo("PosPackageOrder", "cLrc::" + lrc + ">>>(int) cLrc::" + (int)lrc);

        // ── 最终填充：[stx][etx] + 头部 + 数据 + [deId5][LRC] ──
        byte[] startBytes = PosCharUtils.stringToBytes(""+stx+etx);
        int startLen = startBytes.length;
        byte[] endBytes = PosCharUtils.stringToBytes(""+deId5+lrc);
        int endLen = endBytes.length;

        byte[] result = new byte[startLen + headerLen + dataLen + endLen];
        int pos = 0;

        System.arraycopy(startBytes, 0, result, 0, startLen);
        pos += startLen;

        System.arraycopy(deStrBytes, 0, result, pos, headerLen);
        pos += headerLen;

        if (deData != null) {
            System.arraycopy(deData, 0, result, pos, dataLen);
        }

        pos += dataLen;
        System.arraycopy(endBytes, 0, result, pos, endLen);

        return result;
    }

    // ─────────────────────────────────────────────────────
    // 5. 构建最终发送包（加密 + 重新组包）
    // ─────────────────────────────────────────────────────

    /**
     * 构建最终要发送给终端的加密包：
     *
     *   [etx][长度 2字节 Hex][加密体][lrc][LRC]
     *
     * 步骤：
     *  1. 调用 buildEncryptedPayload(stx, deId3, src) 得到加密体
     *  2. 按加密体长度（Hex，补至 4 字符）生成长度头
     *  3. 对长度头 + 加密体计算 LRC
     *
     * @param etx   包首字符
     * @param stx   传给加密体的第 1 个字符
     * @param deId3 传给加密体的第 2 个字符
     * @param src   待加密数据
     * @param lrc   LRC 前的字符
     * @return 最终可通过设备收发的字节数组
     */
    public static byte[] buildSendPacket(char etx, char stx, char deId3, byte[] src, char lrc) {
        PosCharUtils.logInfoFile("PosPackageOrder", "send::" + PosCharUtils.bytesToHex(src));

        // 调用加密，得到加密体
        byte[] encryptedBody = buildEncryptedPayload(stx, deId3, src);

        // 重新计算包头长度
        int bodyLen = (encryptedBody != null) ? encryptedBody.length : 0;
        String lenHex = "" + Integer.toHexString(bodyLen);

        // 补前导零至 4 字符
        while (lenHex.length() < 4) {
            lenHex = "0" + lenHex;
        }
        byte[] lenBytes = PosCharUtils.hexToBytes(lenHex);

        // 拼 body
        byte[] body = CommonUtils2.concatBytes(lenBytes, encryptedBody);

        // 对长度头 + 加密体计算 LRC
        char newLrc = PosCharUtils.xorChecksum(body);
        PosCharUtils.logInfo("PosPackageOrder", "cLrc::" + newLrc + ">>>(int) cLrc::" + (int)newLrc);

        // 拼装：
        //   [etx]
        //   [body]
        //   [lrc][LRC]
        byte[] etxBytes = PosCharUtils.stringToBytes(""+etx);
        byte[] lrcBytes = PosCharUtils.stringToBytes(""+lrc+newLrc);
        byte[] etxAndBody = CommonUtils2.concatBytes(etxBytes, body);
        byte[] packet= CommonUtils2.concatBytes(etxAndBody, lrcBytes);

        return packet;
    }

    // ─────────────────────────────────────────────────────
    // 内部：数据 → 加密体
    // ─────────────────────────────────────────────────────

    /**
     * 对数据加密，得到加密载荷。
     *
     * 算法步骤：
     *  1. 生成 8 字节随机数 R
     *  2. 构造 block1:
     *     [R] [用 KEY_HEX_B 加密 R 的结果的前 4 字节] [0x01, stx, etx] [src（可为 null）]
     *  3. 若 block1 长度不是 8 的倍数，末尾追加 0xFF 填充
     *  4. 用 KEY_HEX_A 对整个 block1 加密
     *
     * @param stx   控制字符 1
     * @param etx   控制字符 2
     * @param src   待加密数据
     * @return 加密后的字节
     */
    private static byte[] buildEncryptedPayload(char stx, char etx, byte[] src) {

        // ── 生成 16 个 hex 字符的随机数（8 字节）──
        String randomHex = randomHexString();
        byte[] keyABytes = PosCharUtils.hexToBytes(randomHex);

        // ── 用 KEY_HEX_B 加密随机数，取前 8 个 hex 字符（4 字节）──
        byte[] keyBBytes = PosCharUtils.hexToBytes(KEY_HEX_B);
        byte[] encKeyA   = DesCipher.encryptDes(keyBBytes, keyABytes);
        String encKeyAHex = PosCharUtils.bytesToHex(encKeyA).substring(0, 8);

        // ── 构造 block1 ──
        // [随机数(8字节)] + [加密结果前 4 字节] + [0x01, stx, etx]
        byte[] randomAndCheck = CommonUtils2.concatBytes(keyABytes, PosCharUtils.hexToBytes(encKeyAHex));
        byte[] block1 = CommonUtils2.concatBytes(randomAndCheck, PosCharUtils.stringToBytes("\u0001" + stx + etx));
        if (src != null) {
            block1 = CommonUtils2.concatBytes(block1, src);
        }

        // ── 补填充，使 block1 长度为 8 的倍数 ──
        if (block1.length % 8 != 0) {
            int padCount = 8 - (block1.length % 8);
            byte[] padding = new byte[padCount];
            for (int i = 0; i < padCount; i++) {
                padding[i] = -1;  // 0xFF 填充
            }
            block1 = CommonUtils2.concatBytes(block1, padding);
        }
        PosCharUtils.logInfoTagged("PosPackageOrder", PosCharUtils.bytesToHex(block1));


        // ── 对整个 block1 用 KEY_HEX_A 加密 ──
        byte[] desKeyBytes = PosCharUtils.hexToBytes(KEY_HEX_A);
        byte[] desResult   = DesCipher.encryptDes(desKeyBytes, block1);

        return desResult;
    }
}
