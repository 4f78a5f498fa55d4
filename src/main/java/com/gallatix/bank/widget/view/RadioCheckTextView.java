/*
 * Toggle view with a title drawn on a background and a separate label, each switching between
 * checked and unchecked text, colors and background read from XML attributes. loadAttributes fills
 * the fields, using default drawables when none are given, and initView then inflates one of two
 * layouts and applies the current state. A click flips the state via setChecked and calls the
 * public change listener. It then calls the private group listener installed by setGroup, which
 * unchecks the other members of a list or re-checks the clicked one.
 */
package com.gallatix.bank.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.error.WidgetException;

import java.util.List;

public class RadioCheckTextView extends RelativeLayout implements View.OnClickListener {
	
	Context context;
	private TextView imageText;
	private TextView text;
	private boolean checked;
	private Drawable checkedBackground;
	private Drawable uncheckedBackground;
	private String checkedText;
	private String uncheckedText;
	private String checkedTitle;
	private String uncheckedTitle;
	private boolean ableChecked;
	private int checkedColor;
	private int uncheckedColor;
	private int reserved;
	private boolean useFullLayout;
	private boolean inGroup = false;
	/**
	 * Public hook, called on every click before group handling.
	 */
	RadioCheckTextViewChangeListener onChangeListener = null;
	/**
	 * Shared by every member of a list passed to setGroup; null until then.
	 */
	RadioCheckTextViewGroupListener groupListener = null;
	
	public String getCheckedTitle() {
		return checkedTitle;
	}

	public void setCheckedTitle(String checkedTitle) {
		this.checkedTitle = checkedTitle;
	}

	public String getNoCheckedTitle() {
		return uncheckedTitle;
	}

	public void setNoCheckedTitle(String uncheckedTitle) {
		this.uncheckedTitle = uncheckedTitle;
	}

	public RadioCheckTextView(Context context) {
		super(context);
		this.context=context;
	}
	
	public RadioCheckTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		loadAttributes(attrs);
		initView();
	}
	
	public RadioCheckTextView(Context context,AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context=context;
		loadAttributes(attrs);
		initView();
	}

	/**
	 * Indices are positions in R.styleable.RadioCheckTextView. Missing backgrounds fall back to
	 * the addgoods topbtn5 pressed and normal drawables, so both backgrounds are set after this;
	 * useFullLayout defaults to false and, when true, selects sys_radio_text_all_view.
	 */
	private void loadAttributes(AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.RadioCheckTextView, 0, 0);
		checkedBackground=a.getDrawable(1);
		uncheckedBackground=a.getDrawable(6);
		if(null==checkedBackground){
			checkedBackground = context.getResources().getDrawable(R.drawable.bg_store_addgoods_topbtn5_pressed);
		}
		if(null==uncheckedBackground){
			uncheckedBackground = context.getResources().getDrawable(R.drawable.bg_store_addgoods_topbtn5_normal);
		}
		checkedText=a.getString(2);
		uncheckedText=a.getString(7);
		checkedTitle=a.getString(4);
		uncheckedTitle=a.getString(9);
		ableChecked=a.getBoolean(5, true);
		checkedColor=a.getColor(3, getResources().getColor(R.color.store_font_color));
		uncheckedColor=a.getColor(8, Color.GRAY);
		useFullLayout=a.getBoolean(0, false);
		a.recycle();
	}
	
	@SuppressLint("ResourceAsColor")
	protected void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v;
		if(!useFullLayout)
			v = inflater.inflate(R.layout.sys_radio_text_view, this);
		else
			v = inflater.inflate(R.layout.sys_radio_text_all_view, this);
		imageText = (TextView) v.findViewById(R.id.sys_radio_image);
		text = (TextView) v.findViewById(R.id.sys_radio_text);
		if(checkedText!=null && checkedText.length()>0){
			text.setVisibility(View.VISIBLE);
		}
		if(checked){
			imageText.setBackgroundDrawable(checkedBackground);
			imageText.setText(checkedTitle);
			imageText.setTextColor(context.getResources().getColor(com.pelnoren.chat.R.color.white));
			text.setTextColor(checkedColor);
			text.setText(checkedText);
		}else{
			imageText.setBackgroundDrawable(uncheckedBackground);
			imageText.setText(uncheckedTitle);
			imageText.setTextColor(uncheckedColor);
			text.setTextColor(uncheckedColor);
			text.setText(uncheckedText);
		}
		if(ableChecked){
			setOnClickListener(this);
		}else{
			setOnClickListener(null);
		}
	}
	
	public boolean isChecked() {
		return checked;
	}

	/**
	 * The checked title is drawn in the white color resource regardless of checkedColor, while the
	 * unchecked title and label both use uncheckedColor. No listener is called here.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		if(checked){
			imageText.setBackgroundDrawable(checkedBackground);
			imageText.setText(checkedTitle);
			imageText.setTextColor(context.getResources().getColor(com.pelnoren.chat.R.color.white));
			text.setTextColor(checkedColor);
			text.setText(checkedText);
		}else{
			imageText.setBackgroundDrawable(uncheckedBackground);
			imageText.setText(uncheckedTitle);
			imageText.setTextColor(uncheckedColor);
			text.setTextColor(uncheckedColor);
			text.setText(uncheckedText);
		}
	}
	
	public String getTextView(){
		return text.getText().toString();
	}
	
	public void setTextView(String content) {
		text.setText(content);
	}

	@Override
	public void onClick(View v) {
		if(checked){
			checked=false;
			setChecked(checked);
		}else{
			checked=true;
			setChecked(checked);
		}
		if (onChangeListener != null) {
			onChangeListener.valueChange(this);
		}
		if (groupListener != null) {
			groupListener.onGroupChange(this);
		}
	}
	
	public boolean isAbleChecked() {
		return ableChecked;
	}

	public void setAbleChecked(boolean ableChecked) {
		this.ableChecked = ableChecked;
	}

	public boolean getNowChecked(){
		return checked;
	}
	
	
	/**
	 * Example with A, B and C where A is checked: clicking B checks B, and the shared listener
	 * unchecks A and C. Clicking the checked A unchecks it, after which the listener checks it
	 * again, so a click never leaves the clicked member unchecked. Members are matched by getId,
	 * so any member with the clicked one's id, such as all members without ids, is not unchecked.
	 */
	public void setGroup(final List<RadioCheckTextView> group) {
		if (group == null || group.size() == 0) {
			throw new WidgetException(ValueUtil.getString(R.string.string_RadioCheckTextView_tip01));
		}
		groupListener = new RadioCheckTextViewGroupListener() {

			@Override
			public void onGroupChange(RadioCheckTextView v) {
				
				if (v.getNowChecked()) {
					for (final RadioCheckTextView rctv : group) {
						if(rctv.getId() == v.getId()) {
							continue;
						} else {
							rctv.setChecked(false);
						}
					}
				} else {
					v.setChecked(true);
				}
			}
		};
		// A null member throws during the loop, after earlier members have already received the
		// listener. The view setGroup is called on keeps the listener even when it is not in the
		// list.
		for (RadioCheckTextView rctv : group) {
			if (rctv == null) {
				throw new WidgetException(ValueUtil.getString(R.string.string_RadioCheckTextView_tip02));
			} else {
				rctv.inGroup = true;
				rctv.setOnchangeGroup(groupListener);
			}
		}
		
	}
	
	public void setOnchange(RadioCheckTextViewChangeListener onchange) {
		this.onChangeListener = onchange;
	}
	
	private void setOnchangeGroup(RadioCheckTextViewGroupListener onchange) {
		this.groupListener = onchange;
	}

	private interface RadioCheckTextViewGroupListener {
		void onGroupChange(RadioCheckTextView v);
	}
	
	public interface RadioCheckTextViewChangeListener {
		void valueChange(RadioCheckTextView v);
	}
}
