/*
 * Adds a floating view to an activity's content frame at a fixed offset and lets callers show or
 * hide it. The builder collects the settings, and build() attaches the view at once.
 */
package com.gallatix.bank.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 浮在页面上的视图（如客服入口）：以 size 像素见方放在内容区的 (x, y) 处
 */
public class GuideOverlay {

	private final View view;

	private GuideOverlay(GuideOverlayBuilder builder) {
		this.view = builder.view;
		// The same size is used for width and height. The builder's default is WRAP_CONTENT, so
		// the view sizes itself unless setSize is called.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(builder.size, builder.size);
		lp.leftMargin = builder.x;
		lp.topMargin = builder.y;
		// Detaching the view first lets it be attached again, since addView refuses a child that
		// already has a parent.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// The activity and the view must both be set before build(), because the constructor
		// dereferences both.
		ViewGroup content = (ViewGroup) builder.activity.findViewById(android.R.id.content);
		content.addView(view, lp);
		setVisible(builder.visible);
	}

	public void setVisible(boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static class GuideOverlayBuilder {
		private Activity activity;
		private int x;
		private int y;
		private boolean visible = true;
		private int size = ViewGroup.LayoutParams.WRAP_CONTENT;
		private View view;

		public GuideOverlayBuilder setActivity(Activity activity) {
			this.activity = activity;
			return this;
		}

		public GuideOverlayBuilder setX(int x) {
			this.x = x;
			return this;
		}

		public GuideOverlayBuilder setY(int y) {
			this.y = y;
			return this;
		}

		public GuideOverlayBuilder setVisible(boolean visible) {
			this.visible = visible;
			return this;
		}

		public GuideOverlayBuilder setSize(int size) {
			this.size = size;
			return this;
		}

		public GuideOverlayBuilder setView(View view) {
			this.view = view;
			return this;
		}

		public GuideOverlay build() {
			return new GuideOverlay(this);
		}
	}
}
