/*
 * A labelled input row: a required-mark view, a title and an EditText are inflated from
 * line_text_edit_view into the LineRootLayout base. The three-argument constructor starts from the
 * visibility and label that the base has already read. It then reads its own hint, input type and
 * required flag before building the views, and that order matters because initViews applies those
 * values. Callers read and write the field's text through getEditContent and setEditContent, or
 * through the public editText. Only the attribute constructors inflate the child views.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.ValueUtil;

/**
 * 类说明：TextView/EditText
 * 
 */
public class LineTextEditView extends LineRootLayout {

	private TextView requiredMark ;
	private TextView titleView ;
	public EditText editText ;
	
	private int inputType ;
	private String hint ;
	private boolean required ;
	
	public LineTextEditView(Context context) {
		super(context);
	}
	
	public LineTextEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0) ;
	}
	
	public LineTextEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		readAttrs(context, attrs) ;
		initViews(context, attrs) ;
	}

	/**
	 * 获取属性
	 * @param context
	 * @param attrs
	 */
	private void readAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LineTextEditView, 0, 0);
		inputType = ta.getInt(1, 0) ;
		hint = ta.getString(0) ;
		required = ta.getBoolean(2, true) ;
		ta.recycle() ; 
		
		// Any value other than 1 reaches setInputType unchanged, including the default 0.
		inputType = 1 == inputType ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : inputType ; /**1表示密码输入*/
	}

	/**
	 * 初始化View
	 */
	private void initViews(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.line_text_edit_view, this) ;
		
		requiredMark = (TextView) findViewById(R.id.line_text_edit_view_required) ;
		// The mark takes the row's visibility from the base attributes, so a row declared
		// invisible or gone hides only the mark, not the whole row.
		requiredMark.setVisibility(visibility);
		
		titleView = (TextView) findViewById(R.id.line_text_edit_view_title) ;
		// When no label is set, the title shows the tip01 default.
		label = ValueUtil.isStrEmpty(label) ? ValueUtil.getString(R.string.string_LineTextEditView_tip01) : label ;
		titleView.setText(label);
		
		editText = (EditText) findViewById(R.id.line_text_edit_view_content) ; /**编辑框*/
		editText.setInputType(inputType);
		hint = ValueUtil.isStrEmpty(hint) ? ValueUtil.getString(R.string.string_LineTextEditView_tip02) : hint ; /**无值时使用默认提示*/
		editText.setHint(hint);
		editText.setHintTextColor(getResources().getColor(R.color.edit_text_hit_color));
		EditTextUtil.hidenSystemKeyBoardWhenGetFocusWithCurrentAct(editText, false);
	}
	
	
	public String getEditContent() {
		return editText.getText().toString() ;
	}

	public void setEditContent(String value) {
		editText.setText(value);
	}
	
	/**
	 * Keeps label in step with the title; the CharSequence overload below updates only the title
	 * and leaves label as it was.
	 */
	public void setTextContent(String value) {
		label = value ;
		titleView.setText(value);
	}
	
	public void setTextContent(CharSequence value) {
		titleView.setText(value);
	}
	
	public void setEditHint(String hint) {
		editText.setHint(hint);
	}
	
	public void setLabelLayoutParams(LinearLayout.LayoutParams lp){
		titleView.setLayoutParams(lp);
	}
	
}
