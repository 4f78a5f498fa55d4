/*
 * Builds the byte stream for one printed sale receipt from a payment body. buildReceipt writes
 * printer control sequences from the static arrays, bilingual labels and transaction fields, in a
 * fixed order, into one ByteArrayOutputStream. It returns that stream's bytes, or null if any step
 * throws. bytesToHex and hexToBytes convert between byte arrays and strings of two hex digits per
 * byte, and buildReceipt does not call them.
 */
package com.gallatix.bank.utils.mpos.bbpos2;

import com.bbpos.wisepad.WisePadController;
import com.gallatix.bank.entity.transcode.ejyhmpospayment.InPacketmposPaymentBody;

import java.io.ByteArrayOutputStream;

/**
 * bbpos打印
 */
public class ReceiptPrinter {

	// 命令结构cmd-data
	private static byte[] INIT_PRINTER = new byte[] { 0x1B, 0x40 }; // Initialize printer
	private static byte[] SELECT_PRINTER_ON = new byte[] { 0x1B, 0x3D, 1 }; // select printer on
	private static byte[] SELECT_PRINTER_OFF = new byte[] { 0x1B, 0x3D, 2 }; // select printer off
	private static byte[] LINE_FEED = new byte[] { 0x0a }; // Line feed, print and newline
	private static byte[] ALIGN_LEFT = new byte[] { 0x1b, 0x61, 0 }; // Left justification
	private static byte[] ALIGN_CENTER = new byte[] { 0x1b, 0x61, 1 }; // Center justification
	private static byte[] ALIGN_RIGHT = new byte[] { 0x1b, 0x61, 2 }; // Right justification
	private static byte[] BOLD_ON = new byte[] { 0x1b, 0x45, 1 };
	private static byte[] BOLD_OFF = new byte[] { 0x1b, 0x45, 0 };
	private static byte[] FONT_A = new byte[] { 0x1b, 0x4d, 0 }; // 12 x 24 font A
	private static byte[] FONT_B = new byte[] { 0x1b, 0x4d, 1 }; // 9 x 17 font B
	private static byte[] FONT_C = new byte[] { 0x1b, 0x4d, 2 };
	private static byte[] FONT_D = new byte[] { 0x1b, 0x4d, 3 };
	private static byte[] NORMAL_SIZE = new byte[] { 0x1d, 0x21, 0 }; // Normal size
	private static byte[] DOUBLE_SIZE = new byte[] { 0x1d, 0x21, 0x11 }; // Double size
	private static byte[] CHAR_SPACING_0 = new byte[] { 0x1b, 0x20, 0 }; // Char spacing is 0 dot
	private static byte[] CHAR_SPACING_1 = new byte[] { 0x1b, 0x20, 1 }; // Char spacing is 1 dot
	private static byte[] PRINT_MODE_OFF = new byte[] { 0x1C, 0x28, 0x41, 0x02, 0x00, 0x30, 0x00 }; // printing mode is off
	private static byte[] PRINT_MODE_ON = new byte[] { 0x1C, 0x28, 0x41, 0x02, 0x00, 0x30, 0x01 }; // printing mode is on

	/**
	 * Each byte is masked with 0xff to 0..255, then 0x100 is added so the hex text always has
	 * three digits, and the leading "1" is dropped to leave a zero-padded pair. For example, -1
	 * becomes 255, then "1ff", then "ff", and 0x0a becomes 266, then "10a", then "0a". A null
	 * array yields the text "null", not an empty string.
	 */
	protected static String bytesToHex(byte[] data) {
		if (data == null) {
			return "null";
		}
		String output = "";
		for (int i = 0; i < data.length; i++) {
			int j = ((int) data[i]) & 0xff;
			output += Integer.toString(j + 0x100, 16).substring(1);
		}
		return output;
	}

	/**
	 * A null input is treated as empty and yields an empty array. The loop stops at length - 1, so
	 * an odd trailing digit is dropped: "abc" yields the single byte 0xab. A non-hex pair makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	protected static byte[] hexToBytes(String hex) {
		byte[] data;

		if (hex == null)
			hex = "";
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		for (int i = 0; i < hex.length() - 1; i += 2)
			stream.write(Integer.parseInt(hex.substring(i, i + 2), 16));

		data = stream.toByteArray();
		return data;
	}

	/**
	 * 打印小票
	 * @param mInPacketmposPaymentBody 交易数据
	 * @return 返回小票的数据流结构。
	 */
	public static byte[] buildReceipt(InPacketmposPaymentBody mInPacketmposPaymentBody) {
		// Width in characters of the dashed rule lines, which are built before any bytes are
		// written.
		int lineSize = 48;

		String byteFlow = "";
		for (int i = 0; i < lineSize; i++) {
			byteFlow += "-";
		}
		String byteFlowComma = "";
		for (int i = 0; i < lineSize; i++) {
			byteFlowComma += "=";
		}

		try {
			ByteArrayOutputStream mMemoryStream = new ByteArrayOutputStream();
			// Initialize and select come first so the formatting commands that follow start from
			// the printer's initial state. SELECT_PRINTER_OFF at the very end closes this pairing.
			mMemoryStream.write(INIT_PRINTER);
			mMemoryStream.write(SELECT_PRINTER_ON);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(ALIGN_CENTER);
			mMemoryStream.write(CHAR_SPACING_0);
			mMemoryStream.write(DOUBLE_SIZE);
			mMemoryStream.write(FONT_C);
			// Chinese text goes through WisePadController.getUnicodeCommand. The ASCII labels and
			// field values use String.getBytes(), which applies the platform default charset.
			mMemoryStream.write(WisePadController.getUnicodeCommand("销售单"));
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(ALIGN_LEFT);
			mMemoryStream.write(NORMAL_SIZE);
			mMemoryStream.write(FONT_C);
			mMemoryStream.write(byteFlow.getBytes());
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);

			// Each field block keeps this order: FONT_D, Chinese label, English label, line feed,
			// the value between BOLD_ON and BOLD_OFF, then two line feeds. Without BOLD_OFF after
			// the value, the next block's labels would stay bold.
			mMemoryStream.write(FONT_D);
			mMemoryStream.write(WisePadController.getUnicodeCommand("终端编号"));
			mMemoryStream.write(("    " + "<TERMIANL NO>:").getBytes());
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(BOLD_ON);
			mMemoryStream.write(mInPacketmposPaymentBody.getTerminalId().getBytes());
			mMemoryStream.write(BOLD_OFF);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);

			mMemoryStream.write(FONT_D);
			mMemoryStream.write(WisePadController.getUnicodeCommand("卡号"));
			mMemoryStream.write(("    " + "<CARD NO>:").getBytes());
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(BOLD_ON);
			mMemoryStream.write(mInPacketmposPaymentBody.getCardNo().getBytes());
			mMemoryStream.write(BOLD_OFF);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);

			mMemoryStream.write(FONT_D);
			// Unlike the other blocks, this one has no English label, and its value is converted
			// with getUnicodeCommand, as the Chinese labels are.
			mMemoryStream.write(WisePadController.getUnicodeCommand("交易类型"));
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(BOLD_ON);
			// 交易类型
			mMemoryStream.write(WisePadController.getUnicodeCommand(mInPacketmposPaymentBody.getTransType()));
			mMemoryStream.write(BOLD_OFF);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);

			mMemoryStream.write(FONT_D);
			mMemoryStream.write(WisePadController.getUnicodeCommand("账单号"));
			mMemoryStream.write(("    " + "<ORDER NO>:").getBytes());
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(BOLD_ON);
			mMemoryStream.write(mInPacketmposPaymentBody.getOrderNo().getBytes());
			mMemoryStream.write(BOLD_OFF);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);

			mMemoryStream.write(FONT_D);
			mMemoryStream.write(WisePadController.getUnicodeCommand("凭证号"));
			mMemoryStream.write(("    " + "<REF NO>:").getBytes());
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(BOLD_ON);
			mMemoryStream.write(mInPacketmposPaymentBody.getVoucherNo().getBytes());
			mMemoryStream.write(BOLD_OFF);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);

			mMemoryStream.write(FONT_D);
			mMemoryStream.write(WisePadController.getUnicodeCommand("日期/时间"));
			mMemoryStream.write(("    " + "<DATE/TIME>:").getBytes());
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(BOLD_ON);
			mMemoryStream.write(mInPacketmposPaymentBody.getDateTime().getBytes());
			mMemoryStream.write(BOLD_OFF);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);

			mMemoryStream.write(FONT_D);
			mMemoryStream.write(WisePadController.getUnicodeCommand("金额"));
			mMemoryStream.write(("    " + "<AMOUNT>:").getBytes());
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(BOLD_ON);
			// The amount is printed exactly as getAmount returns it, with only the "RMB: " prefix
			// added.
			mMemoryStream.write(("RMB: " + mInPacketmposPaymentBody.getAmount()).getBytes());
			mMemoryStream.write(BOLD_OFF);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);

			// These repeat the header's rule settings because each field block switched to FONT_D.
			mMemoryStream.write(ALIGN_LEFT);
			mMemoryStream.write(NORMAL_SIZE);
			mMemoryStream.write(FONT_C);
			mMemoryStream.write(byteFlow.getBytes());
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);

			mMemoryStream.write(FONT_D);
			mMemoryStream.write(WisePadController.getUnicodeCommand("持卡人签名"));
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(BOLD_ON);
			mMemoryStream.write("CARD HOLDER SIGNATURE:".getBytes());
			mMemoryStream.write(BOLD_OFF);
			// Twelve line feeds after the signature label leave blank paper for signing.
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);

			mMemoryStream.write(ALIGN_CENTER);
			// PRINT_MODE_ON covers only the first closing line and is switched off before the
			// thanks line. Bold stays on across both lines until BOLD_OFF.
			mMemoryStream.write(PRINT_MODE_ON);
			mMemoryStream.write(BOLD_ON);
			mMemoryStream.write(WisePadController.getUnicodeCommand("请妥善保管好收据单"));
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(PRINT_MODE_OFF);
			mMemoryStream.write(WisePadController.getUnicodeCommand("谢谢"));
			mMemoryStream.write(BOLD_OFF);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(LINE_FEED);
			mMemoryStream.write(SELECT_PRINTER_OFF);

			return mMemoryStream.toByteArray();

		} catch (Exception ex) {
			// Any exception ends the build, for example a NullPointerException when a field getter
			// returns null. The partial stream is discarded and null is returned, so callers must
			// check the result.
			ex.printStackTrace();
			return null;
		}
	}
}
