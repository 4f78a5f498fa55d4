/*
 * Normalises the amount field after every edit, writing the text back only when it changed.
 */
package com.gallatix.bank.module.splashcard;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 收款金额输入框：小数点后最多两位，以"."开头时补成"0."，整数部分去掉多余的前导0
 */
public class AmountTextWatcher implements TextWatcher {

	private EditText editText;

	public AmountTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String amount = text;
		if (amount.startsWith(".")) {
			amount = "0" + amount;
		}
		int point = amount.indexOf(".");
		// Keeps two decimals by cutting, not rounding: "00.125" becomes "00.12" here.
		if (point >= 0 && amount.length() - point - 1 > 2) {
			amount = amount.substring(0, point + 3);
		}
		// Strips leading zeros but stops at "0.", so "00.12" becomes "0.12". A lone "0" stays.
		while (amount.length() > 1 && amount.startsWith("0") && amount.charAt(1) != '.') {
			amount = amount.substring(1);
		}
		// 改写后会再进来一次，那时文字已合规，不再改动
		if (!amount.equals(text)) {
			editText.setText(amount);
			// Places the cursor after the last character so typing continues at the end.
			editText.setSelection(amount.length());
		}
	}
}
