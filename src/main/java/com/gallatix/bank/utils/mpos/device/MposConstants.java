/*
 * Groups the integer and string constants used by the MPOS device code as public static finals in
 * nested holder classes.
 */
package com.gallatix.bank.utils.mpos.device;

/**
 * Constants used by MPOS devices
 */
public class MposConstants {
      
    /**
     * Five consecutive codes, running from 16752401 to 16752405 one apart.
     */
    public static class ErrorCodes {
        public static final int ERROR_TIMEOUT = 16752401;
        public static final int ERROR_NO_CARD = 16752402;
        public static final int ERROR_CRC = 16752403;
        public static final int ERROR_PARAM = 16752404;
        public static final int ERROR_DEVICE = 16752405;
    }

    /** 刷卡模式 **/
	public static class SwipeMode {
		/** 不加密 **/
		public static final int PLAIN = 0b00;
		/** 加密 **/
		public static final int SECURE = 0b01;
		/** IC-PBOC **/
		public static final int EMV = 0b10;

	}

	/** 耳机插拔 **/
	public static class HeadsetState {
		/** 耳机未插入或已拔出 **/
		public static final int DISABLED = 0;
		/** 耳机已插入 **/
		public static final int ENABLED = 1;
	}

	/**
	 * FLAG_ALL is FLAG_SET combined with FLAG_EXTRA (1 | 2 = 3), and FLAG_NONE is the empty
	 * combination.
	 */
	public static class OptionFlags {
		public static final int FLAG_NONE = 0;
		public static final int FLAG_SET = 1;
		public static final int FLAG_EXTRA = 2;
		public static final int FLAG_ALL = 3;

	}

    public static class TimeoutValues {
        public static final int TIMEOUT_SHORT = 4;
        public static final int TIMEOUT_LONG = 5;
    }
    
    public static class CharsetNames {
        public static final String CHARSET_UTF8 = "utf-8";
        public static final String EMPTY_STRING = "";
    }
    
    /**
     * STATUS_ONE, INFO_TWO and WARNING_THREE are the Handler message codes that
     * NewlandDeviceController posts together with a text message.
     */
    public static class StatusLevels {
        public static final int STATUS_ONE = 1;
    }
    
    public static class InfoLevels {
        public static final int INFO_TWO = 2;
    }
    
    public static class WarningLevels {
        public static final int WARNING_THREE = 3;
    }
}
