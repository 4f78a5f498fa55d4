/*
 * Inflates an icon and an EditText into this layout. From XML, the styleable attributes give the
 * icon, hidden when absent, and the hint. Callers read the trimmed text, set the input type and
 * cap the length.
 */
package com.gallatix.bank.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallatix.app.oem1001.R;

/**
 * 表单输入行：左侧图标，右侧输入框。图标和输入提示可在布局里用 R.styleable.FormLineView 给出。
 */
public class FormLineView extends LinearLayout {

	private EditText editText;

	public FormLineView(Context context) {
		this(context, null);
	}

	public FormLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_form_line_view, this);
		ImageView iconView = (ImageView) findViewById(R.id.form_line_icon);
		editText = (EditText) findViewById(R.id.form_line_edit);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormLineView);
			Drawable icon = a.getDrawable(R.styleable.FormLineView_formIcon);
			if (icon != null) {
				iconView.setImageDrawable(icon);
			} else {
				iconView.setVisibility(View.GONE);
			}
			editText.setHint(a.getString(R.styleable.FormLineView_formHint));
			a.recycle();
		}
	}

	public EditText getEditTextView() {
		return editText;
	}

	/**
	 * 输入框内容（去掉首尾空白）
	 */
	public String getmEditText() {
		// For example, "  abc " is returned as "abc".
		return editText.getText().toString().trim();
	}

	/**
	 * 输入类型，取 android.text.InputType 的值（如 3 为电话号码）
	 */
	public void setmEditTextType(int inputType) {
		editText.setInputType(inputType);
	}

	public void setMaxLength(int maxLength) {
		// Replaces every filter already on the field with this single length limit.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}
}
