/*
 * Toggle view that inflates an image and a label and swaps the background drawable, text and text
 * color between a checked and an unchecked set read from XML attributes. loadAttributes must run
 * before initView, which applies the set for the current state. Clicks flip the state through
 * setChecked and then notify the optional change listener. The single-argument constructor skips
 * both steps.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;

public class RadioCheckTextSmallView extends RelativeLayout implements View.OnClickListener {
	
	Context context;
	private ImageView image;
	private TextView text;
	private boolean checked;
	private Drawable checkedBackground;
	private Drawable uncheckedBackground;
	private String checkedText;
	private String uncheckedText;
	private boolean ableChecked;
	private int checkedColor;
	private int uncheckedColor;
	private int reserved;
	/**
	 * Optional; set through setOnchange and called after each click-driven toggle.
	 */
	RadioCheckTextSmallViewChangeListener onChangeListener = null;
	
	public RadioCheckTextSmallView(Context context) {
		super(context);
		this.context=context;
	}
	
	public RadioCheckTextSmallView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		loadAttributes(attrs);
		initView();
	}
	
	public RadioCheckTextSmallView(Context context,AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context=context;
		loadAttributes(attrs);
		initView();
	}

	/**
	 * Indices are positions in R.styleable.RadioCheckTextSmallView. ableChecked defaults to true,
	 * the checked text color falls back to the store_font_color resource, and the unchecked color
	 * falls back to gray.
	 */
	private void loadAttributes(AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.RadioCheckTextSmallView, 0, 0);
		checkedBackground=a.getDrawable(0);
		uncheckedBackground=a.getDrawable(5);
		checkedText=a.getString(1);
		uncheckedText=a.getString(4);
		ableChecked=a.getBoolean(3, true);
		
		checkedColor=a.getColor(2, getResources().getColor(R.color.store_font_color));
		uncheckedColor=a.getColor(6, Color.GRAY);
		a.recycle();
	}
	
	@SuppressLint("ResourceAsColor")
	protected void initView() {
		View v = LayoutInflater.from(context).inflate(R.layout.sys_radio_text_small_view, this);
		image = (ImageView) v.findViewById(R.id.sys_radio_image);
		text = (TextView) v.findViewById(R.id.sys_radio_text);
		if(checkedText!=null && checkedText.length()>0){
			text.setVisibility(View.VISIBLE);
		}
		if(checked){
			image.setBackgroundDrawable(checkedBackground);
			text.setTextColor(checkedColor);
			text.setText(checkedText);
		}else{
			image.setBackgroundDrawable(uncheckedBackground);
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
	 * Applies the state without notifying onChangeListener; only onClick notifies.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		if(checked){
			image.setBackgroundDrawable(checkedBackground);
			text.setTextColor(checkedColor);
			text.setText(checkedText);
		}else{
			image.setBackgroundDrawable(uncheckedBackground);
			text.setTextColor(uncheckedColor);
			text.setText(uncheckedText);
		}
	}
	
	public String getTextView(){
		return text.getText().toString();
	}

	@Override
	public void onClick(View v) {
		if(checked){
			checked=false;
		}else{
			checked=true;
		}
		setChecked(checked);
		if (onChangeListener != null) {
			if (v instanceof RadioCheckTextSmallView) {
				onChangeListener.onChange((RadioCheckTextSmallView) v);
			}
		}
	}
	
	public boolean isAbleChecked() {
		return ableChecked;
	}

	/**
	 * Only stores the flag; the click listener chosen in initView stays in place.
	 */
	public void setAbleChecked(boolean ableChecked) {
		this.ableChecked = ableChecked;
	}

	public boolean getNowChecked(){
		return checked;
	}
	
	/**
	 * @param onchange the onchange to set
	 */
	public void setOnchange(RadioCheckTextSmallViewChangeListener onchange) {
		this.onChangeListener = onchange;
	}

	public interface RadioCheckTextSmallViewChangeListener {
		void onChange(RadioCheckTextSmallView v);
	}

}
