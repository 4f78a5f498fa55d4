/*
 * Six-cell password field. The input view holds the characters and a length filter caps them at
 * six. A text watcher redraws the dots after every change, whether the text was typed, set or
 * deleted.
 */
package com.gallatix.bank.view.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.view.gridpasswordview.imebugfixer.ImeDelBugFixedEditText;

/**
 * 六格支付密码框：输入保存在隐藏的 inputView 里（最多六位），每格显示一个圆点
 */
public class GridPasswordView extends LinearLayout {

	private static final int PASSWORD_LENGTH = 6;
	private static final String DOT = "\u25CF";

	private ImeDelBugFixedEditText inputView;
	private TextView[] cells = new TextView[PASSWORD_LENGTH];

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_grid_password_view, this);
		inputView = (ImeDelBugFixedEditText) findViewById(R.id.inputView);
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		// The cell row in the layout must have at least six TextView children, in display order.
		LinearLayout cellRow = (LinearLayout) findViewById(R.id.grid_password_cells);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			cells[i] = (TextView) cellRow.getChildAt(i);
		}
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the length matters, since the characters themselves are never shown.
				showDots(s.length());
			}
		});
		// 系统输入法删除键：删掉最后一位
		inputView.setDelKeyEventListener(new ImeDelBugFixedEditText.DelKeyListener() {
			@Override
			public void onDelKeyPressed() {
				Editable text = inputView.getText();
				// Each delete key press removes one character, and an empty field is left as is.
				if (text.length() > 0) {
					text.delete(text.length() - 1, text.length());
				}
			}
		});
	}

	private void showDots(int count) {
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			// Example: a length of 3 puts dots in cells 0 to 2 and blanks cells 3 to 5.
			cells[i].setText(i < count ? DOT : "");
		}
	}

	public ImeDelBugFixedEditText getInputView() {
		return inputView;
	}

	/**
	 * 整体替换已输入的密码（密码键盘每次回调当前全部内容），超出六位的部分不要
	 */
	public void setPassword(String password) {
		// null clears the field. The watcher then updates the dots.
		inputView.setText(password == null ? "" : password);
	}

	public void clearPassword() {
		inputView.setText("");
	}
}
