/*
 * Compound view that inflates a layout holding an image and a text label into itself and fills
 * them from XML attributes. The attribute constructors read the styleable values first and then
 * inflate, because initView applies the stored text and background. The public setters change the
 * image background, text and text color afterwards.
 */
package com.gallatix.bank.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;

public class ImageWithTextView extends LinearLayout {
	
	private Context context;
	private ImageView image;
	private TextView textView;
	private String text;
	private Drawable background;
	
	/**
	 * Stores only the context and inflates nothing, so image and textView stay null. The setters
	 * below need a view built through an attribute constructor.
	 */
	public ImageWithTextView(Context context) {
		super(context);
		this.context=context;
	}
	
	public ImageWithTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@SuppressLint("NewApi")
	public ImageWithTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		loadAttributes(attrs);
		initView();
	}
	
	/**
	 * Indices 0 and 1 are positions in R.styleable.ImageWithTextView, so they must follow that
	 * array's attribute order; a missing attribute leaves the field null.
	 */
	private void loadAttributes(AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.ImageWithTextView, 0, 0);
		text=a.getString(1);
		background=a.getDrawable(0);
		a.recycle();
	}
	
	private void initView() {
		View v= LayoutInflater.from(context).inflate(R.layout.sys_image_text, this);
		
		image=(ImageView) v.findViewById(R.id.sys_imagetext_image);
		textView=(TextView) v.findViewById(R.id.sys_imagetext_text);
		
		image.setBackgroundDrawable(background);
		textView.setText(text);
	}
	
	public void setmImage(Drawable drawable) {
		image.setBackgroundDrawable(drawable);
	}
	
	public String getmText() {
		return textView.getText().toString();
	}
	
	public void setmText(String text) {
		textView.setText(text);
	}
	
	/**
	 * mColor is a color state list resource id, not a color value.
	 */
	public void setTextViewColor(int mColor){
		textView.setTextColor(getResources().getColorStateList(mColor));
	}

}
