/*
 * Inflates a row layout into this vertical LinearLayout and keeps its icon, title, value and two
 * divider views. When built from XML, the styleable attributes set the icon, title and value, and
 * a missing icon hides the icon view. The public methods then change the texts, copy the title's
 * style to the value, or show and hide the dividers.
 */
package com.gallatix.bank.widget.view;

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

/**
 * 表单行：左侧图标和标题，右侧取值和箭头，上下各一条分隔线。
 * 标题、图标和取值可在布局里用 R.styleable.FormLineItemView 给出。
 */
public class FormLineItemView extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView valueView;
	private View topLine;
	private View bottomLine;

	public FormLineItemView(Context context) {
		this(context, null);
	}

	public FormLineItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.widget_form_line_item_view, this);
		iconView = (ImageView) findViewById(R.id.form_line_item_icon);
		titleView = (TextView) findViewById(R.id.form_line_item_title);
		valueView = (TextView) findViewById(R.id.form_line_item_value);
		topLine = findViewById(R.id.form_line_item_top_line);
		bottomLine = findViewById(R.id.form_line_item_bottom_line);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormLineItemView);
			Drawable icon = a.getDrawable(R.styleable.FormLineItemView_formIcon);
			if (icon != null) {
				iconView.setImageDrawable(icon);
			} else {
				iconView.setVisibility(View.GONE);
			}
			titleView.setText(a.getString(R.styleable.FormLineItemView_formTitle));
			valueView.setText(a.getString(R.styleable.FormLineItemView_formValue));
			// The TypedArray must be recycled once its values are read.
			a.recycle();
		}
	}

	/**
	 * 设置标题和右侧取值；标题为空串时保留原标题
	 */
	public void setTitleAndValue(String title, String value) {
		// A null or empty title keeps the current title, while the value is always replaced.
		if (title != null && title.length() > 0) {
			titleView.setText(title);
		}
		valueView.setText(value);
	}

	public void setLeftText(String title) {
		titleView.setText(title);
	}

	/**
	 * 右侧取值用标题的颜色和字号显示
	 */
	public void applyRightStyle() {
		valueView.setTextColor(titleView.getTextColors());
		// getTextSize is in pixels, so the unit must be PX. A 42 px title at density 3 passed as
		// plain setTextSize(42) would become 42sp, which is 126 px.
		valueView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize());
	}

	/**
	 * 上下分隔线的可见性：View.VISIBLE / View.GONE
	 */
	public void setLineVisibility(int top, int bottom) {
		topLine.setVisibility(top);
		bottomLine.setVisibility(bottom);
	}
}
