/*
 * Holds process-wide constants and a few changeable static settings shared by the packet, PIN and
 * Bluetooth code in this package: single control and marker characters, four-digit code strings,
 * integer command codes, device model lists and two 16-byte keys. Callers read the fields
 * directly. PosPacketBuilder.buildPinBlock turns secretKeyF back into bytes and passes it to
 * TripleDesCipher.encrypt3Des, which accepts 16 bytes and extends them to 24 by repeating the
 * first 8. Non-final fields are set once when the class loads, and every reader sees any later
 * assignment.
 */
package com.mobile.pos.lib.crypto;

/**
 * 全局配置常量
 */
public class AppConfig {

    // ==================== 字符常量 ====================
    public static final char CHAR_SPECIAL_83 = 0x83;
    /**
     * Several names share a value: CHAR_NUL and CHAR_NUL_ALT are both 0x00, and CHAR_ETX,
     * CHAR_ETX_ALT and CHAR_ETX_BIS are all 0x03, so editing one leaves its twins unchanged.
     */
    public static final char CHAR_NUL = 0x00;
    public static final char CHAR_SOH = 0x01;
    public static final char CHAR_STX = 0x02;
    public static final char CHAR_ETX = 0x03;

    public static final char CHAR_EOT = 0x04;
    public static final char CHAR_ENQ = 0x05;
    public static final char CHAR_ACK = 0x06;
    public static final char CHAR_BEL = 0x07;
    public static final char CHAR_BS = 0x08;
    public static final char CHAR_TAB = 0x09;
    /**
     * The values are hexadecimal, so CHAR_DLE is 16 and CHAR_DC2 is 18, not 10 and 12.
     */
    public static final char CHAR_DLE = 0x10;
    public static final char CHAR_DC2 = 0x12;
    public static final char CHAR_SUB = 0x1A;
    public static final char CHAR_EXCLAMATION = 0x21;
    public static final char CHAR_QUOTE = 0x22;
    public static final char CHAR_Z = 0x5A;
    public static final char CHAR_SI = 0x0F;
    public static final char CHAR_ETX_ALT = 0x03;

    // ==================== 字符串常量 ====================
    public static final String ZERO_PAD_A = "0000";
    /**
     * ZERO_PAD_A and ZERO_PAD_B hold the same four zeros; CODE_0001 to CODE_0005, and CODE_0006
     * further down, use the same four-digit zero-padded form.
     */
    public static final String ZERO_PAD_B = "0000";
    public static final String CODE_0001 = "0001";
    public static final String CODE_0002 = "0002";
    public static final String CODE_0003 = "0003";
    public static final String CODE_0004 = "0004";
    public static final String CODE_0005 = "0005";
    // ==================== 功能标志 ====================
    public static boolean sDebugEnabled = true;

    // ==================== 命令码常量 (int) ====================
    public static final int CMD_1019 = 1019;
    /**
     * Each CMD_ name equals its own value; across the class the codes run 1001 to 1064 and then
     * 1067 to 1071, declared in several blocks that are not in numeric order.
     */
    public static final int CMD_1020 = 1020;
    public static final int CMD_1021 = 1021;
    public static final int CMD_1022 = 1022;
    public static final int CMD_1023 = 1023;
    public static final int CMD_1024 = 1024;
    public static final int CMD_1025 = 1025;
    public static final int CMD_1026 = 1026;
    public static final int CMD_1027 = 1027;
    public static final int CMD_1028 = 1028;
    public static final int CMD_1029 = 1029;
    public static final int CMD_1030 = 1030;
    public static final int CMD_1031 = 1031;
    public static final int CMD_1032 = 1032;
    public static final int CMD_1033 = 1033;
    public static final int CMD_1034 = 1034;
    public static final int CMD_1035 = 1035;
    public static final int CMD_1036 = 1036;
    public static final int CMD_1037 = 1037;
    public static final int CMD_1038 = 1038;
    public static final int CMD_1039 = 1039;
    public static final int CMD_1040 = 1040;
    public static final int CMD_1041 = 1041;
    public static final int CMD_1042 = 1042;
    public static final int CMD_1043 = 1043;
    public static final int CMD_1044 = 1044;

    // ==================== 字符串常量 ====================
    public static final String CODE_0006 = "0006";

    // ==================== 更多字符常量 ====================
    public static final char CHAR_80 = 0x80;
    public static final char CHAR_AT = 0x40;

    public static boolean sFlagAd = false;
    /**
     * sCharMaxFf starts at 0xFF, the largest value that fits in one byte; like the other
     * s-prefixed fields here it is not final, so code anywhere can reassign it.
     */
    public static char sCharMaxFf = (char) 0xFF;
    public static char sCharAf = (char) 0x00;
    public static char sCharOne = (char) 1;
    public static int sIntAh = 0;

    public static final int CMD_1001 = 1001;
    public static final int CMD_1002 = 1002;
    public static final int CMD_1003 = 1003;
    public static final int CMD_1004 = 1004;
    public static final int CMD_1005 = 1005;
    public static final int CMD_1006 = 1006;
    public static final int CMD_1007 = 1007;
    public static final int CMD_1008 = 1008;
    public static final int CMD_1009 = 1009;
    public static final int CMD_1010 = 1010;
    public static final int CMD_1011 = 1011;
    public static final int CMD_1012 = 1012;
    public static final int CMD_1013 = 1013;
    public static final int CMD_1014 = 1014;
    public static final int CMD_1015 = 1015;
    public static final int CMD_1016 = 1016;
    public static final int CMD_1017 = 1017;
    public static final int CMD_1018 = 1018;


    /**
     * With no initialiser, sFlagB starts false, the Java default for a static boolean.
     */
    public static boolean sFlagB;
    public static final char CHAR_m = 'm';
    public static final char CHAR_n = 'n';

    public static final char CHAR_j = 'j';
    public static final char CHAR_i = 'i';
    public static final char CHAR_e = 'e';
    public static final char CHAR_g = 'g';
    public static final char CHAR_b = 'b';
    public static final char CHAR_c = 'c';
    public static final char CHAR_o = 'o';
    /**
     * These values lie above 0x7F; CHAR_83 repeats CHAR_SPECIAL_83, and CHAR_81 and CHAR_82 are
     * repeated later by CHAR_81_ALT and CHAR_82_ALT.
     */
    public static final char CHAR_93 = 0x93;
    public static final char CHAR_94 = 0x94;
    public static final char CHAR_NUL_ALT = 0x00;
    public static final char CHAR_86 = 0x86;
    public static final char CHAR_85 = 0x85;
    public static final char CHAR_81 = 0x81;
    public static final char CHAR_83 = 0x83;
    public static final char CHAR_82 = 0x82;
    public static final char CHAR_87 = 0x87;
    public static final char CHAR_ETX_BIS = 0x03;
    // ==================== 设备型号列表 ====================
    private static final String sBondBlockedModels =
            ",GT-N7000,SCH-I699,GT-S5831i,HUAWEI G700-T00,HTC T329t,"
                    + "Lenovo K860i,ZTE N5,8720,Lenovo S898t,K-Touch U86,"
                    + "8150D,HTC 606w,GT-I9308,SCH-N719,SM-N9008V,";

    /**
     * As in the list above, every entry, including the first and last, is wrapped in commas, so a
     * search for a comma-wrapped model name matches only a whole entry and not part of a longer
     * name.
     */
    private static final String sBondBlockedModelsB =
            ",HUAWEI D2-2010,ZTE U950,HUAWEI A199,HUAWEI P6-U06,";

    /**
     * One model appears both here and in the list above; a repeated entry in a comma-delimited
     * string does not change whether a name is found.
     */
    private static final String sBondBlockedModelsC =
            ",ZTE N881E,CoolPad8020+,HUAWEI D2-2010,";


    // ==================== 更多命令码常量 ====================
    public static final int CMD_1045 = 1045;
    public static final int CMD_1046 = 1046;
    public static final int CMD_1047 = 1047;
    public static final int CMD_1048 = 1048;
    public static final int CMD_1049 = 1049;
    public static final int CMD_1050 = 1050;
    public static final int CMD_1051 = 1051;
    public static final int CMD_1052 = 1052;
    public static final int CMD_1053 = 1053;
    public static final int CMD_1054 = 1054;
    public static final int CMD_1055 = 1055;
    public static final int CMD_1056 = 1056;
    public static final int CMD_1057 = 1057;
    public static final int CMD_1058 = 1058;
    public static final int CMD_1059 = 1059;
    public static final int CMD_1060 = 1060;
    public static final int CMD_1061 = 1061;
    public static final int CMD_1062 = 1062;
    /**
     * CMD_1067 to CMD_1071 are declared before CMD_1063 and CMD_1064, and no constant takes 1065
     * or 1066.
     */
    public static final int CMD_1067 = 1067;
    public static final int CMD_1068 = 1068;
    public static final int CMD_1069 = 1069;
    public static final int CMD_1070 = 1070;
    public static final int CMD_1071 = 1071;
    public static final int CMD_1063 = 1063;
    public static final int CMD_1064 = 1064;

    public static final char CHAR_90 = (char) 0x90;
    /**
     * This name is final, but the five String fields after it are not, so each can be reassigned
     * at runtime and later readers get the new value.
     */
    public static final String AUDIO_PREFERENCES_NAME = "com.dynamicode.cswiperapi.audiopreferences";
    public static String defaultPassword = "12345678";
    public static String serverHost = "192.168.2.115";
    public static String appPackage = "com.dynamicode.p27";
    public static String signTimeKey = "signtime";
    public static String regionKey = "region_60_2";
    /**
     * Both are compile-time constants, so classes that use them get the value inlined and must be
     * recompiled if it changes.
     */
    public static final int TIMEOUT_SECONDS = 30;
    public static final int BUFFER_SIZE = 256;

    /**
     * CHAR_STX_ALT and CHAR_SUB_ALT repeat CHAR_STX and CHAR_SUB; 0x1C, 0x1D and 0x1E are the
     * ASCII file, group and record separators.
     */
    public static final char CHAR_L = (char) 0x4C;
    public static final char CHAR_K = (char) 0x4B;
    public static final char CHAR_STX_ALT = (char) 0x02;
    public static final char CHAR_SLASH = (char) 0x2F;
    public static final char CHAR_QUESTION = (char) 0x3F;
    public static final char CHAR_O = (char) 0x4F;
    public static final char CHAR_SUB_ALT = (char) 0x1A;
    public static final char CHAR_FS = (char) 0x1C;
    public static final char CHAR_GS = (char) 0x1D;
    public static final char CHAR_RS = (char) 0x1E;
    /**
     * As Java chars these are 241 and 209, unsigned, not the negative numbers a signed byte with
     * the same bits would give.
     */
    public static final char CHAR_F1 = (char) 0xF1;
    public static final char CHAR_D1 = (char) 0xD1;
    public static final char CHAR_81_ALT = (char) 0x81;
    public static final char CHAR_82_ALT = (char) 0x82;

    // 密钥1
    public static String secretKeyE = new String(
            PosCharUtils.bytesToChars(
                    PosCharUtils.hexToBytes("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));

    // 密钥2（用于 3DES PIN 加密）
    public static String secretKeyF = new String(
            PosCharUtils.bytesToChars(
                    PosCharUtils.hexToBytes("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));

}
