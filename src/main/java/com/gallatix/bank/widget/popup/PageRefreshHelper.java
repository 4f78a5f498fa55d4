/*
 * Shows a small red round badge with the given text in a non-touchable PopupWindow over the
 * upper-right part of an anchor view. The constructor builds the bubble once. show() sets a flag
 * and defers the display to the anchor's message queue, while setShowing(false) or hide() clears
 * the flag so that a pending show does nothing.
 */
package com.gallatix.bank.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 漂浮提示：贴在 anchor 右上角的小红泡（如未读消息），text 为泡里的字。
 * show 等 anchor 排好版后才弹出；在此之前 setShowing(false) 可取消。
 */
public class PageRefreshHelper {

	private final View anchor;
	private final PopupWindow popup;
	private boolean showing;

	public PageRefreshHelper(String text, Context context, View anchor) {
		this.anchor = anchor;
		// 8dp in pixels, used only as the bubble's minimum width and height so that a
		// one-character badge still appears as a round dot.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		TextView bubble = new TextView(context);
		bubble.setText(text);
		bubble.setTextSize(9);
		bubble.setTextColor(0xFFFFFFFF);
		bubble.setGravity(Gravity.CENTER);
		bubble.setMinWidth(size);
		bubble.setMinHeight(size);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(0xFFFF3B30);
		bubble.setBackgroundDrawable(dot);
		popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setTouchable(false);
	}

	public void show() {
		showing = true;
		// Posting waits until the anchor's queued work, such as its layout, has run, so getWidth
		// and getHeight below are real sizes rather than zero.
		anchor.post(new Runnable() {
			@Override
			public void run() {
				// The flag lets a later hide cancel this post, the window token skips detached
				// anchors, and isShowing stops repeated show() calls from showing the badge twice.
				if (showing && anchor.getWindowToken() != null && !popup.isShowing()) {
					// showAsDropDown places the popup under the anchor's bottom edge, so minus the
					// anchor height lifts it to the top. For a 100x40 anchor, the badge's top-left
					// sits 75 px in, level with the anchor's top.
					popup.showAsDropDown(anchor, anchor.getWidth() * 3 / 4, -anchor.getHeight());
				}
			}
		});
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	public void hide() {
		showing = false;
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}
}
