/*
 * Validates user input against regular-expression rules and returns a string-resource hint on
 * failure or null on success. validate takes a ResponseInfo whose code indexes two parallel lists,
 * patterns and messages, both built once in the static block. Codes -1000, 11 and 12 take their
 * own paths; validateAll stops at the first item that fails. The other static helpers check PIN
 * weakness, account, URL, email, mobile and ID card formats, and verify an 18-digit ID check
 * character with a weighted sum.
 */
package com.gallatix.bank.utils.regex;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.regex.rule.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

	/**
	 * Indexed by validate's code, 0 to 20, and kept in step with messages: both lists hold 21
	 * entries, so adding or reordering one entry means changing the other at the same position.
	 */
	private static ArrayList<String> patterns;

	private static ArrayList<String> messages;

	static {
		patterns = new ArrayList<String>();
		// This is code 0, the next line code 1, and so on. Indices 0 and 17 hold the same pattern,
		// but their messages differ.
		patterns.add("[0-9]{11}");
		patterns.add("[0-9]{7,12}");
		patterns.add("[0-9]{16}");
		patterns.add("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
		patterns.add("([0-9]{1,2})");
		patterns.add("[A-Z0-9a-z_\u4e00-\u9fa5]{6,16}");
		patterns.add("[0-9]{6}");
		patterns.add("[0-9]{4}");
		// Matches only positive numbers with at least one non-zero digit: "0.5" and "12" pass,
		// while "0", "0.0" and "5." fail.
		patterns.add("^((\\d+\\.\\d*[1-9]\\d*)|(\\d*[1-9]\\d*\\.\\d+)|(\\d*[1-9]\\d*))$");
		patterns.add(".{6}");
		patterns.add("[A-Z0-9a-z\u4e00-\u9fa5]{2,28}");
		patterns.add("\\d{6}");
		patterns.add(".{0,24}");
		patterns.add("[A-Z0-9a-z]{12,28}");
		patterns.add("\\d{15}|\\d{18}|\\d{17}+[A-Za-z]{1}");
		patterns.add(".{1,30}");
		patterns.add("[0-9]{6,10}");
		patterns.add("[0-9]{11}");
		patterns.add("[0-9]{6}");
		patterns.add("[0-9]{6}");
		patterns.add("[0-9]{6}");

		messages = new ArrayList<String>();
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip00));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip01));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip02));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip03));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip04));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip05));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip06));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip07));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip08));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip09));
		// Message 10 and message 12 stay null. Code 12 is handled before the lists are read, and
		// code 10 then falls through to the tip27-prefixed branch, which shows the prefix alone.
		messages.add(null);
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip11));
		messages.add(null);
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip13));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip14));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip15));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip16));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip17));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip18));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip19));
		messages.add(ValueUtil.getString(R.string.string_RegexUtil_tip20));
	}

	/**
	 * 验证成功，返回null，否则返回原因提示
	 */
	public static String validate(ResponseInfo responseInfo) {
		// Null input counts as a pass. Because the result is null on success, a returned hint of
		// null and a real pass cannot be told apart.
		String res = null;
		if (responseInfo == null) {
			return res;
		}

		// Code -1000 does no pattern check. It fails only when the message is empty, and it then
		// returns the caller's data as the hint.
		if (responseInfo.getCode() == -1000) {
			String message = responseInfo.getMessage();
			if (!StringUtil.isNotEmpty(message)) {
				res = responseInfo.getData();
			}
		} else if (responseInfo.getCode() == 11) {
			// Code 11 ignores patterns[11] and uses the PIN rules in checkWeakPin on the raw
			// message.
			res = checkWeakPin(responseInfo.getMessage());
		} else if (responseInfo.getCode() == 12) {
			// Code 12 uses ".{0,24}". A null message becomes "", so an empty field passes. On a
			// mismatch the caller's data is returned even when it is null, which then reads as a
			// pass.
			String pattern = patterns.get(responseInfo.getCode());
			String msg = responseInfo.getMessage() == null ? ""
					: responseInfo.getMessage();
			msg = msg.trim();
			if (!matches2(msg, pattern)) {
				res = responseInfo.getData();
			}
		} else {
			// Any code other than -1000 that falls outside 0 to 20 makes ArrayList.get throw
			// IndexOutOfBoundsException.
			String message = messages.get(responseInfo.getCode());
			String pattern = patterns.get(responseInfo.getCode());

			// The message is trimmed without a null check, so callers must supply a non-null
			// message for these codes.
			if (pattern != null
					&& !matches2(responseInfo.getMessage().trim(), pattern)) {
				// 优先使用传入的提示信息
				if (responseInfo.getData() != null) {
					res = responseInfo.getData();
				} else {
					// With no caller-supplied hint, the table message picks a more specific hint.
					// For example, code 0 carries tip00, so a failure returns tip21 instead of the
					// generic form.
					if (ValueUtil.getString(R.string.string_RegexUtil_tip00)
							.equals(message)) {
						res = ValueUtil
								.getString(R.string.string_RegexUtil_tip21);
					} else if (ValueUtil
							.getString(R.string.string_RegexUtil_tip16)
							.equals(message)) {
						res = ValueUtil
								.getString(R.string.string_RegexUtil_tip22);
					} else if (ValueUtil
							.getString(R.string.string_RegexUtil_tip17)
							.equals(message)) {
						res = ValueUtil
								.getString(R.string.string_RegexUtil_tip23);
					} else if (ValueUtil
							.getString(R.string.string_RegexUtil_tip18)
							.equals(message)) {
						res = ValueUtil
								.getString(R.string.string_RegexUtil_tip24);
					} else if (ValueUtil
							.getString(R.string.string_RegexUtil_tip20)
							.equals(message)) {
						res = ValueUtil
								.getString(R.string.string_RegexUtil_tip25);
					} else if (ValueUtil
							.getString(R.string.string_RegexUtil_tip08)
							.equals(message)) {
						res = ValueUtil
								.getString(R.string.string_RegexUtil_tip26);
					} else {
						// Fallback hint: the tip27 prefix followed by the table message.
						res = ValueUtil
								.getString(R.string.string_RegexUtil_tip27)
								+ (message == null ? "" : message);
					}
				}
			}
		}

		return res;
	}

	/**
	 * 全部验证，全部验证通过，返回null，否则返回原因提示
	 */
	public static String validateAll(List<ResponseInfo> responseInfos) {
		// A null or empty list passes. Items are checked in list order, and the hint of the first
		// failing item is returned.
		String res = null;

		if (responseInfos == null) {
			return res;
		}

		for (ResponseInfo responseInfo : responseInfos) {
			res = validate(responseInfo);
			if (res != null)
				break;
		}

		return res;
	}

	/**
	 * 正则表达式匹配
	 * 
	 * @param str
	 *            目标字符串
	 * @param pattern
	 *            正则表达式
	 * @return boolean 是否匹配
	 */
	private static boolean matches2(String str, String pattern) {
		// The pattern is compiled on every call. matches() requires the whole string to match, and
		// a null str throws NullPointerException from matcher.
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 是否短帐户格式：300开头的8位数字，或11位字母数字
	 */
	public static boolean isShortAccountNo(String accountNo) {
		// Example: "30012345" passes through the first alternative, and any 11 letters or digits
		// pass through the second.
		return matches2(accountNo, "(300\\d{5})|([0-9a-zA-Z]{11})");
	}

	/**
	 * 是否长帐户长度,11位或16位
	 */
	public static boolean isLongAccountNo(String accountNo) {
		return matches2(accountNo, "([0-9a-zA-Z]{11})|([0-9a-zA-Z]{16})");
	}

	/**
	 * url地址格式验证 http:// 可有可无
	 */
	public static boolean isUrl(String url) {
		if (ValueUtil.isStrEmpty(url)) {
			return false;
		}

		// String.matches anchors the whole URL. The top-level domain must be one of the listed
		// ones, so "example.com" passes and "example.io" fails.
		String s = "^(((ht|f)tp(s?))\\://)?(www.|[a-zA-Z].)[a-zA-Z0-9\\-\\.]+\\.(com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk)(\\:[0-9]+)*(/($|[a-zA-Z0-9\\.\\,\\;\\?\\'\\\\+&amp;%\\$#\\=~_\\-]+))*$";
		return url.matches(s);
	}

	/**
	 * 验证不能为空
	 * 
	 * @return 失败时返回错误提示
	 */
	public static String checkRequired(String reqString) {
		String checkMessage = null;
		if (ValueUtil.isStrEmpty(reqString)) {
			checkMessage = ValueUtil
					.getString(R.string.string_RegexUtil_tip29);
		}
		return checkMessage;
	}

	/**
	 * 验证是否是弱密码，连续/相同/规律
	 * 
	 * @return 失败时返回错误提示
	 */
	public static String checkWeakPin(String pin) {
		// Checks run in order: blank gives tip28, length not 6 gives tip24, then only all-digit
		// PINs get the pattern rules. A six-character PIN with any non-digit returns null.
		String checkMessage = null;

		if (pin == null || "".equals(pin.trim())) {
			checkMessage = ValueUtil
					.getString(R.string.string_RegexUtil_tip28);
			return checkMessage;
		}

		if (pin.length() != 6) {
			checkMessage = ValueUtil
					.getString(R.string.string_RegexUtil_tip24);
			return checkMessage;
		}

		if (matches2(pin, "\\d{6}")) {

			char[] array = pin.toCharArray();

			// 转成int数组
			int[] cc = new int[6];
			for (int i = 0; i < cc.length; i++) {
				// Parsing each character cannot fail, because the \d{6} test above has already
				// passed.
				cc[i] = Integer.parseInt(array[i] + "");
			}

			// m counts ascending steps, n descending steps and k equal neighbours across the 5
			// adjacent pairs. "123456" gives m=5, "654321" gives n=5 and "111111" gives k=5.
			int m = 0, n = 0, k = 0;

			// 全部是连续字符
			for (int i = 0; i < cc.length - 1; i++) {
				if (cc[i] == cc[i + 1] - 1) {
					m++;
				}
				if (cc[i] == cc[i + 1] + 1) {
					n++;
				}
				if (cc[i] == cc[i + 1]) {
					k++;
				}
			}

			if (m == cc.length - 1) {
				checkMessage = ValueUtil
						.getString(R.string.string_RegexUtil_tip30);
				return checkMessage;
			}

			if (n == cc.length - 1) {
				checkMessage = ValueUtil
						.getString(R.string.string_RegexUtil_tip30);
				return checkMessage;
			}

			if (k == cc.length - 1) {
				checkMessage = ValueUtil
						.getString(R.string.string_RegexUtil_tip31);
				return checkMessage;
			}

			// AAABBB
			boolean isSameTwoChar = true;
			// -1 marks "not yet set", because digits are 0 to 9. x takes the first digit and y the
			// first different digit, and any third value clears the flag. "112211" and "121212"
			// are flagged, while "123123" passes.
			int x = -1;
			int y = -1;
			for (int i = 0; i < cc.length; i++) {
				if (x < 0) {
					x = cc[i];
				}
				if (cc[i] != x) {
					if (y < 0) {
						y = cc[i];
					}
					if (cc[i] != y) {
						isSameTwoChar = false;
						break;
					}
				}
			}

			if (isSameTwoChar) {
				checkMessage = ValueUtil
						.getString(R.string.string_RegexUtil_tip32);
				return checkMessage;
			}

		}

		return null;
	}

	/**
	 * 验证是否是弱密码(6-10位)，连续/相同/规律
	 * 
	 * @return 失败时返回错误提示
	 */
	public static String checkWeakPinOfLength(String pin) {
		String checkMessage = null;

		if (pin == null || "".equals(pin.trim())) {
			checkMessage = ValueUtil
					.getString(R.string.string_RegexUtil_tip28);
			return checkMessage;
		}

		// Same rules as checkWeakPin, but for 6 to 10 characters. The full-run tests compare
		// against length minus one pairs, so "12345678" needs m=7.
		int reqLength = pin.length();

		if (reqLength > 10 || reqLength < 6) {
			checkMessage = ValueUtil
					.getString(R.string.string_RegexUtil_tip22);
			return checkMessage;
		}

		if (matches2(pin, "\\d{6,10}")) {

			char[] array = pin.toCharArray();

			// 转成int数组
			int[] cc = new int[reqLength];
			for (int i = 0; i < cc.length; i++) {
				cc[i] = Integer.parseInt(array[i] + "");
			}

			int m = 0, n = 0, k = 0;

			// 全部是连续字符
			for (int i = 0; i < cc.length - 1; i++) {
				if (cc[i] == cc[i + 1] - 1) {
					m++;
				}
				if (cc[i] == cc[i + 1] + 1) {
					n++;
				}
				if (cc[i] == cc[i + 1]) {
					k++;
				}
			}

			if (m == cc.length - 1) {
				checkMessage = ValueUtil
						.getString(R.string.string_RegexUtil_tip30);
				return checkMessage;
			}

			if (n == cc.length - 1) {
				checkMessage = ValueUtil
						.getString(R.string.string_RegexUtil_tip30);
				return checkMessage;
			}

			if (k == cc.length - 1) {
				checkMessage = ValueUtil
						.getString(R.string.string_RegexUtil_tip31);
				return checkMessage;
			}

			// AAABBB
			boolean isSameTwoChar = true;
			int x = -1;
			int y = -1;
			for (int i = 0; i < cc.length; i++) {
				if (x < 0) {
					x = cc[i];
				}
				if (cc[i] != x) {
					if (y < 0) {
						y = cc[i];
					}
					if (cc[i] != y) {
						isSameTwoChar = false;
						break;
					}
				}
			}

			if (isSameTwoChar) {
				checkMessage = ValueUtil
						.getString(R.string.string_RegexUtil_tip32);
				return checkMessage;
			}

		}

		return null;
	}

	/**
	 * 6位字母、数字或下划线
	 */
	public static String checkSixCharCode(String reqString) {
		String checkMessage = null;
		// Java's \w here is [a-zA-Z0-9_], so the check comes down to exactly six such characters:
		// "ab_123" passes and "ab-123" fails.
		if (matches2(reqString, "([\\w]{6})|([0-9a-zA-Z]{6})|([\\d]{6})")) {

		} else {
			checkMessage = ValueUtil
					.getString(R.string.string_RegexUtil_tip33);
		}
		return checkMessage;
	}

	/**
	 * 姓名长度2到58个字符
	 */
	public static String checkNameLength(String reqString) {
		String checkMessage = null;
		// Passes 2 to 58 characters from [a-zA-Z0-9_]. Chinese characters and spaces fail, because
		// \w is ASCII-only by default.
		if (matches2(reqString, "([\\w]{2,58})|([0-9a-zA-Z]{2,58})|([\\d]{2,58})")) {
		} else {
			checkMessage = ValueUtil
					.getString(R.string.string_RegexUtil_tip34);
		}
		return checkMessage;
	}

	/**
	 * 是否是中文姓名，2到32个字符
	 */
	public static boolean isChineseName(String reqString) {
		// Inside the character class, '|' and '.' are literal characters, alongside U+2E80 to
		// U+FE4F and the middle dot U+00B7. The length must be 2 to 32.
		if (matches2(reqString, "[\\u2E80-\\uFE4F|\u00b7|.]{2,32}")) {
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 是否是邮箱地址
	 */
	public static boolean isEmail(String email) {
		return matches2(email,
				"(^[a-z0-9]+([._\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+.){1,63}[a-z0-9]+$)");
	}

	/**
	 * 是否是手机格式
	 */
	public static boolean isMobile(String mobile) {
		// Eleven digits starting with 1 and a second digit from 3 to 9, for example "13800000000".
		return matches2(mobile, "(^1[3456789][0-9]{9}$)");
	}

	/**
	 * 是否是身份证格式
	 */
	public static boolean isIdCard(String idCard) {
		return matches2(idCard, "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)");
	}

	/**
	 * 身份证 验证：格式正确且校验码正确时返回true
	 */
	public static boolean verifyIdCard(String creCerNo) {

		String priceRegex = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)";
		// Format comes first. Only the 18- and 15-character forms go on to the check-character
		// test, and anything else returns false.
		if (Pattern.matches(priceRegex, creCerNo)) {

			if (creCerNo.length() == 18) {
				return isValidCheckDigit(creCerNo);
			} else if (creCerNo.length() == 15) {
				return isValidCheckDigit15(creCerNo);
			}
		}
		return false;
	}

	/**
	 * 校验18位身份证号的末位校验码
	 */
	public static boolean isValidCheckDigit(String idCard) {
		String last18 = computeCheckDigit(idCard);
		int last = -1;
		int last1 = -1;
		// computeCheckDigit returns "88" for X, so both sides map X to 10 before they are
		// compared.
		if (last18.equalsIgnoreCase("88")) {
			last1 = 10;
		} else {
			last1 = Integer.parseInt(last18);
		}

		// An 18-character input must end in a digit or X/x; any other last character makes
		// parseInt throw.
		String cardlast = idCard.substring(idCard.length() - 1);
		if (cardlast.equalsIgnoreCase("x")) {
			last = 10;
		} else {
			last = Integer.parseInt(cardlast);
		}
		System.out.println("lastnum=" + last1 + ",cardlast:" + last);
		if (last == last1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 15位身份证号先补全为18位，再校验
	 */
	public static boolean isValidCheckDigit15(String idCard) {
		// For a 15-digit input, computeCheckDigit returns the expanded 18-character number with
		// its computed check character, and that string goes through the 18-digit check.
		String last18 = computeCheckDigit(idCard);
		return isValidCheckDigit(last18);
	}

	/**
	 * 计算校验码：18位时返回校验位(88代表X)，否则返回补全后的18位号码
	 */
	public static String computeCheckDigit(String idCard) {
		// w holds the weights for the first 17 digits. checkSum maps sum % 11 to the check value,
		// with 88 standing for X. Seventeen "1" digits give sum=100 and 100 % 11 = 1, so the check
		// value is checkSum[1]=0.
		int w[] = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int checkSum[] = { 1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2 };
		int sum;
		boolean len18 = true;

		int len = idCard.length();
		if (len != 18) {
			len18 = false;
			// A 15-digit number gets "19" inserted after its first six digits, giving 17 digits.
			// For example, "123456780101001" becomes "12345619780101001".
			idCard = idCard.substring(0, 6) + "19"
					+ idCard.substring(6, idCard.length());
		}
		sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += w[i] * (Integer.parseInt("" + idCard.charAt(i)));

		}
		if (len18) {
			// The result differs by input length: an 18-character input yields only the check
			// value, while other inputs yield the whole 18-character number.
			return ("" + checkSum[(sum % 11)]);
		} else {
			return idCard + (checkSum[(sum % 11)] == 88 ? "X" : checkSum[(sum % 11)]);
		}
	}

	/**
	 * 用户名4到32位字母、数字或下划线
	 */
	public static String checkUsername(String reqString) {
		String checkMessage = null;
		// Passes 4 to 32 characters from [a-zA-Z0-9_].
		if (matches2(reqString, "([\\w]{4,32})|([0-9]{4,32})|([\\d]{4,32})")) {
		} else {
			checkMessage = ValueUtil
					.getString(R.string.string_RegexUtil_tip35);
		}
		return checkMessage;
	}

	/**
	 * 备注长度最大200
	 */
	public static String checkMaxLength200(String reqString) {
		String checkMessage = null;
		// An empty string passes, but a space or punctuation fails, so "hello world" returns
		// tip36.
		if (matches2(reqString,
				"([\\w]{0,200})|([0-9a-zA-Z]{0,200})|([\\d]{0,200})")) {
		} else {
			checkMessage = ValueUtil
					.getString(R.string.string_RegexUtil_tip36);
		}
		return checkMessage;
	}

	/**
	 * 验证强度 如"123456" 返回false 非强密码 "111111" 返回false 非强密码
	 */
	public static boolean isStrongPin(String checkStr) {
		// Looser than checkWeakPin. Beyond the two fixed sequences, only a single repeated
		// character is rejected: "111111" gives false, while "112233" and "123457" give true.
		boolean ret = false;

		if (checkStr == null || checkStr.length() != 6) {
			ret = false;
			return ret;
		}

		if (checkStr.equals("123456") || checkStr.equals("654321")) {
			ret = false;
			return ret;
		}

		List<String> list = new ArrayList<String>();

		for (int i = 0; i < 6; i++) {
			// The list collects distinct characters, so its size is the number of different
			// characters in the PIN.
			if (list.contains(checkStr.substring(i, i + 1))) {
				continue;
			} else {
				list.add(checkStr.substring(i, i + 1));
			}
		}

		if (list.size() == 1) {
			ret = false;
		} else {
			ret = true;
		}
		return ret;
	}
}
