/*
 * A clickable box whose text view shows the chosen option. A click goes to an
 * OnChoiceClickListener if one is set. Otherwise a DownChoicePopup is built from partBts and shown
 * at the bottom of the window, with this view as its choice view. The chooser reports back through
 * setTextValue and setLastIndex, and setLastIndex stores the value and calls the OnChoiceListener.
 */
package com.gallatix.bank.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.widget.entity.PartButton;

import java.util.List;

/**
 * 下拉选择框：点击后弹出 DownChoicePopup 列出 partBts（或交给 OnChoiceClickListener 自己弹窗），
 * 选中后显示所选文字，lastIndex 记下所选按钮的标记（见 DownChoicePopup），并回调 OnChoiceListener。
 */
public class DownChoceView extends LinearLayout implements View.OnClickListener {

	/** 选中一项之后 */
	public interface OnChoiceListener {
		void onChoice();
	}

	/** 点击选择框时，由调用方自己弹出选择 */
	public interface OnChoiceClickListener {
		void onChoiceClick(DownChoceView v);
	}

	protected TextView textView;
	protected List<PartButton> partBts;
	/**
	 * Holds -1 until a choice is first reported.
	 */
	private int lastIndex = -1;
	private OnChoiceListener choiceListener;
	private OnChoiceClickListener choiceClickListener;

	public DownChoceView(Context context) {
		this(context, null);
	}

	public DownChoceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_down_choce_view, this);
		textView = (TextView) findViewById(R.id.down_choce_text);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (choiceClickListener != null) {
			choiceClickListener.onChoiceClick(this);
			return;
		}
		// A new popup is built on each click, so a change to partBts takes effect the next time it
		// opens.
		DownChoicePopup popup = new DownChoicePopup(getContext(), partBts, textView, null, false);
		popup.setChoiceView(this);
		popup.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
	}

	public void setPartBts(List<PartButton> partBts) {
		this.partBts = partBts;
	}

	public void setBtOnclick(OnChoiceListener listener) {
		this.choiceListener = listener;
	}

	public void setDownChoceOnclick(OnChoiceClickListener listener) {
		this.choiceClickListener = listener;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	/**
	 * 记下选中项并回调 OnChoiceListener
	 */
	public void setLastIndex(int lastIndex) {
		// The listener fires even when the same value is set again.
		this.lastIndex = lastIndex;
		if (choiceListener != null) {
			choiceListener.onChoice();
		}
	}

	public void setTextValue(String text) {
		textView.setText(text);
	}

	public String getConntent() {
		return textView.getText().toString();
	}
}
