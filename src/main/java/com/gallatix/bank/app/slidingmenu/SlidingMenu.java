/*
 * Lays two full-size frames on top of each other: the menu behind and the page content in front.
 * percentOpen, from 0 to 1, is the shared state: layout, drag, animation and drawing all read it
 * to place the front layer at percentOpen times the menu width. Touches are intercepted to decide
 * on a horizontal drag. Moves update percentOpen directly, and release snaps it to 0 or 1 with a
 * 250 ms animation. A tap on the content while the menu is open closes it.
 */
package com.gallatix.bank.app.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在后、页面内容在前，打开时内容向右滑开露出菜单（右边留 behindOffset）。
 * 全屏触摸模式下横向拖动页面即可拉开/收起；打开后点页面收起。
 * 前后两层绘制前可由 CanvasTransformer 按打开比例变换画布，菜单层按 fadeDegree 渐暗。
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * LEFT and SLIDING_CONTENT are not read anywhere in this class; setMode ignores its argument.
	 */
	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** 按打开比例（0 收起，1 全开）变换画布 */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout behindView;
	private final FrameLayout aboveView;
	private int behindOffset;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private CanvasTransformer behindTransformer;
	private CanvasTransformer aboveTransformer;
	private OnOpenListener onOpenListener;
	/**
	 * Always kept between 0 and 1 by setPercentOpen.
	 */
	private float percentOpen;
	private ValueAnimator animator;
	private final int touchSlop;
	private float downX, downY, lastX;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behindView = new FrameLayout(context);
		aboveView = new FrameLayout(context);
		addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 把 activity 当前的页面内容移进本控件的前层，本控件占据内容区
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// Each existing child of the activity's content frame is moved into the front layer, and
		// this view then becomes that frame's only child.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View content = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			aboveView.addView(content);
		}
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		behindView.removeAllViews();
		behindView.addView(menu);
	}

	public void setMode(int mode) {
		// 只有左侧菜单
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		this.behindTransformer = transformer;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		this.aboveTransformer = transformer;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		this.onOpenListener = listener;
	}

	public boolean isMenuShowing() {
		// Above half open counts as showing, so a drag released at 0.6 counts as open.
		return percentOpen > 0.5f;
	}

	/**
	 * 打开的收起，收起的打开
	 */
	public void toggle() {
		animateTo(isMenuShowing() ? 0f : 1f);
	}

	private int menuWidth() {
		// Example: width 1080 and behindOffset 200 give a menu 880 wide. If the offset exceeds the
		// width, the result is 0.
		return Math.max(0, getWidth() - behindOffset);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		behindView.layout(0, 0, menuWidth(), bottom - top);
		// With a menu width of 880 and percentOpen 0.5, the content's left edge is at 440.
		int x = (int) (percentOpen * menuWidth());
		aboveView.layout(x, 0, x + right - left, bottom - top);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The menu is measured to the menu width so that it matches the width onLayout gives it.
		behindView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - behindOffset), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	private void setPercentOpen(float percent) {
		// The listener fires only on the step into fully open, not on every update that stays at
		// 1.
		boolean wasOpen = percentOpen >= 1f;
		percentOpen = Math.max(0f, Math.min(1f, percent));
		int x = (int) (percentOpen * menuWidth());
		// Shifts the front layer by the difference, with no new layout pass.
		aboveView.offsetLeftAndRight(x - aboveView.getLeft());
		invalidate();
		if (!wasOpen && percentOpen >= 1f && onOpenListener != null) {
			onOpenListener.onOpen();
		}
	}

	private void animateTo(float target) {
		if (animator != null) {
			// Cancelling first stops two animators from writing percentOpen at once.
			animator.cancel();
		}
		// Starts from the current position, so a toggle in mid-drag continues from where the
		// content is.
		animator = ValueAnimator.ofFloat(percentOpen, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPercentOpen((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer transformer = child == aboveView ? aboveTransformer : behindTransformer;
		// While fully closed, the menu layer is not drawn at all.
		if (child == behindView && percentOpen == 0f) {
			return false;
		}
		int save = canvas.save();
		if (transformer != null) {
			transformer.transformCanvas(canvas, percentOpen);
		}
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == behindView && fadeDegree > 0) {
			// Example: fadeDegree 0.5 and percentOpen 0.2 give 0.5 × 255 × 0.8 = 102, so black at
			// alpha 102 covers the menu. The shade is gone when fully open.
			int alpha = (int) (fadeDegree * 255 * (1 - percentOpen));
			// Shifting the alpha into the top byte gives black with that alpha.
			canvas.drawColor(alpha << 24);
		}
		canvas.restoreToCount(save);
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// 菜单打开时，按在页面上的触摸都由本控件处理（点一下即收起）
			return isMenuShowing() && ev.getX() >= aboveView.getLeft();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// When closed in margin mode, a drag may only start within twice the touch slop of the
			// left edge.
			boolean canDrag = isMenuShowing() || touchModeAbove == TOUCHMODE_FULLSCREEN || downX < touchSlop * 2;
			// The move must pass the slop and be more horizontal than vertical, so vertical
			// scrolling in the content still works.
			if (canDrag && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				dragging = true;
				lastX = ev.getX();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging && menuWidth() > 0) {
				// Movement is a fraction of the menu width: 88 px of drag over 880 adds 0.1.
				setPercentOpen(percentOpen + (ev.getX() - lastX) / menuWidth());
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// Snaps to the nearer end: released at 0.4 closes, at 0.6 opens.
				animateTo(percentOpen > 0.5f ? 1f : 0f);
			} else if (isMenuShowing()) {
				// A press with no drag on open content closes the menu.
				animateTo(0f);
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
