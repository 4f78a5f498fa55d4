/*
 * Builds a focusable popup holding one inflated row per PartButton, in list order. Clicking a row
 * first dismisses the popup. If a choice view was attached, the row's title and position are then
 * written into it. Finally the button's own click listener runs with the clicked view, whose tag
 * is the button's tag. The names-only constructor wraps each string in a PartButton and uses full
 * width and wrapped height.
 */
package com.gallatix.bank.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.widget.entity.PartButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表弹窗：每项一行。选中后关闭弹窗，把文字和序号交给 choiceView（若设了），
 * 再执行该项自己的点击事件（点击的视图带着 PartButton 的标记）。
 */
public class BankPopupWindow extends PopupWindow {

	private DownChoceView choiceView;

	public BankPopupWindow(Context context, List<String> names) {
		this(context, toButtons(names), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public BankPopupWindow(Context context, List<PartButton> buttons, int width, int height) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.widget_bank_popup_window, null);
		LinearLayout list = (LinearLayout) contentView.findViewById(R.id.bank_popup_list);
		for (int i = 0; i < buttons.size(); i++) {
			final PartButton part = buttons.get(i);
			// Captured per row as the position in the buttons list, and later passed to
			// setLastIndex.
			final int index = i;
			TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.widget_bank_popup_item, list, false);
			item.setText(part.getBtTitle());
			item.setTag(part.getTag());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (choiceView != null) {
						choiceView.setTextValue(part.getBtTitle());
						// setLastIndex also fires the choice view's OnChoiceListener, so that
						// listener runs before the button's own click.
						choiceView.setLastIndex(index);
					}
					if (part.getClick() != null) {
						part.getClick().onClick(v);
					}
				}
			});
			list.addView(item);
		}
		setContentView(contentView);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is set, which PopupWindow needs on older platform releases for
		// outside touches to dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private static List<PartButton> toButtons(List<String> names) {
		List<PartButton> buttons = new ArrayList<PartButton>();
		for (String name : names) {
			buttons.add(new PartButton(name, null));
		}
		return buttons;
	}

	public void setChoiceView(DownChoceView choiceView) {
		this.choiceView = choiceView;
	}
}
