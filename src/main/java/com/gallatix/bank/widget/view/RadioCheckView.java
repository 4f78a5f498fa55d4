/*
 * Toggle view that swaps an image background and a label's text and color between checked and
 * unchecked sets read from XML attributes. loadAttributes runs before initView, which inflates
 * sys_radio_view and applies the current state. A click flips the state through setChecked, then
 * calls the public change listener and the group listener that setGroup shares across a list of
 * views.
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
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.error.WidgetException;

import java.util.List;

public class RadioCheckView extends RelativeLayout implements View.OnClickListener {
	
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
	RadioCheckViewChangeListener onChangeListener = null;
	RadioCheckViewGroupListener groupListener = null;
	
	public RadioCheckView(Context context) {
		super(context);
		this.context=context;
	}
	
	public RadioCheckView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		loadAttributes(attrs);
		initView();
	}
	
	public RadioCheckView(Context context,AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context=context;
		loadAttributes(attrs);
		initView();
	}

	/**
	 * Indices are positions in R.styleable.RadioCheckView. Missing drawables and texts stay null,
	 * ableChecked defaults to true, and the colors fall back to store_font_color and gray.
	 */
	private void loadAttributes(AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.RadioCheckView, 0, 0);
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
		View v= LayoutInflater.from(context).inflate(R.layout.sys_radio_view, this);
		image=(ImageView) v.findViewById(R.id.sys_radio_image);
		text=(TextView) v.findViewById(R.id.sys_radio_text);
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
	 * Updates the views only; neither listener fires, so group listeners never react to
	 * programmatic changes.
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
			onChangeListener.onChange(this);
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
	 * With members X and Y and X checked, a click on Y checks Y, and the listener unchecks X by
	 * comparing getId; a click on X unchecks it, and the listener checks it again. Members sharing
	 * the clicked view's id, including all members without ids, are skipped. A null member throws
	 * after earlier ones already got the listener.
	 */
	public void setGroup(final List<RadioCheckView> group) {
		if (group == null || group.size() == 0) {
			throw new WidgetException(ValueUtil.getString(R.string.string_RadioCheckView_tip01));
		}
		groupListener = new RadioCheckViewGroupListener() {
			
			@Override
			public void onGroupChange(RadioCheckView v) {
				
				if (v.getNowChecked()) {
					for (final RadioCheckView rcv : group) {
						if(rcv.getId() == v.getId()) {
							continue;
						} else {
							rcv.setChecked(false);
						}
					}
				} else {
					v.setChecked(true);
				}
			}
		};
		for (RadioCheckView rcv : group) {
			if (rcv == null) {
				throw new WidgetException(ValueUtil.getString(R.string.string_RadioCheckView_tip02));
			} else {
				rcv.setOnchangeGroup(groupListener);
			}
		}
		
	}
	
	public void setOnchange(RadioCheckViewChangeListener onchange) {
		this.onChangeListener = onchange;
	}
	
	private void setOnchangeGroup(RadioCheckViewGroupListener onchange) {
		this.groupListener = onchange;
	}

	private interface RadioCheckViewGroupListener {
		void onGroupChange(RadioCheckView v);
	}

	public interface RadioCheckViewChangeListener {
		void onChange(RadioCheckView v);
	}

}
