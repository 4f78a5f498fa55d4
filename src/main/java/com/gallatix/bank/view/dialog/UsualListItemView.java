/*
 * A list row with a title text and a second text that shows a fixed tip, in green, only when the
 * item is marked usual; bind stores the id, title and flag and updates both texts.
 */
package com.gallatix.bank.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.base.BaseLinearLayout;

public class UsualListItemView extends BaseLinearLayout {

	/**
	 * Assigned in initViews during the super constructor; having no initializer, they are not
	 * reset afterwards.
	 */
	private TextView titleView;
	private TextView usualView;

	private String title;
	private String itemId;
	private final String usualTip = ValueUtil.getString(R.string.string_usual_list_item_view_tip01);
	private boolean usual;

	public UsualListItemView(Context context) {
		super(context);
	}

	public UsualListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean getIsUsual() {
		return usual;
	}

	public void setIsUsual(boolean usual) {
		this.usual = usual;
	}

	public String getmTitle() {
		return title;
	}

	public void setmTitle(String title) {
		this.title = title;
	}

	public String getmId() {
		return itemId;
	}

	/**
	 * Takes a String, so it overloads View.setId(int) and leaves the view's integer id untouched.
	 */
	public void setId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * Call only after construction; both text views come from initViews and get the same listener.
	 */
	public void setTextViewOnClickListener(View.OnClickListener l) {
		titleView.setOnClickListener(l);
		usualView.setOnClickListener(l);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.eb_usual_list_item_view);

		titleView = (TextView) findViewById(R.id.title);
		usualView = (TextView) findViewById(R.id.usual);
		usualView.setTextColor(Color.GREEN);
	}

	/**
	 * Only stores the title; the shown text changes through bind.
	 */
	public void setTitleText(String title) {
		this.setmTitle(title);
	}

	@Override
	protected void initData() {
	}

	public void bind(String itemId, String fullText, boolean usual) {
		this.setTitleText(fullText);
		this.setId(itemId);
		this.setIsUsual(usual);

		titleView.setText(fullText);
		if (usual) {
			usualView.setText(usualTip);
		} else {
			usualView.setText("");
		}
	}

}
