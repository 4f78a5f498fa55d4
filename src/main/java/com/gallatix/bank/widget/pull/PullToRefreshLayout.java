/*
 * Wraps one content child between a header and a footer tip that it creates itself, and moves all
 * three together by the current pull distance. dispatchTouchEvent turns vertical finger movement
 * into pullDownY or pullUpY and a state. A release past the tip height enters REFRESHING or
 * LOADING and calls the listener. The caller then calls refreshFinish or loadMoreFinish, which
 * shows a result text; after 500 ms hideTips clears both distances and returns to INIT. onLayout
 * reads the distances on each pass, so every change is followed by requestLayout.
 */
package com.gallatix.bank.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载：布局里唯一的子视图是内容（实现 Pullable 时按它判断能否拉动），
 * 头部和尾部提示由本控件自己加。拉过提示的高度松手即回调 OnRefreshListener，
 * 调用方完成后调 refreshFinish / loadMoreFinish（0 成功，1 失败）。
 */
public class PullToRefreshLayout extends ViewGroup {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * RELEASE_TO_* mean the pull has passed tipHeight. In REFRESHING, LOADING and DONE, move
	 * events are ignored until hideTips runs.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private TextView headView;
	private TextView footView;
	private View contentView;
	private int state = INIT;
	/**
	 * Pull distances in pixels: pullDownY is zero or positive, pullUpY zero or negative, and the
	 * touch code keeps at most one of them nonzero.
	 */
	private float pullDownY;
	private float pullUpY;
	private float lastY;
	private final int tipHeight;
	private boolean canPullDown = true;
	private boolean canPullUp = true;
	/**
	 * Posted 500 ms after a finish call. It is the only path that leaves DONE.
	 */
	private final Runnable hideTips = new Runnable() {
		@Override
		public void run() {
			pullDownY = 0;
			pullUpY = 0;
			changeState(INIT);
			requestLayout();
		}
	};

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		tipHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		headView = newTip(context);
		footView = newTip(context);
	}

	private TextView newTip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setTextColor(0xFF999999);
		return tip;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated child must be the first one. The header is then inserted before it and the
		// footer after it, giving the children header, content, footer.
		contentView = getChildAt(0);
		addView(headView, 0);
		addView(footView);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setCanPullDown(boolean canPullDown) {
		this.canPullDown = canPullDown;
	}

	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}

	public void refreshFinish(int result) {
		finish(result);
	}

	public void loadMoreFinish(int result) {
		finish(result);
	}

	private void finish(int result) {
		changeState(DONE);
		// Any result other than SUCCEED, not only FAIL, shows the failure text, and both header
		// and footer receive it.
		String text = result == SUCCEED ? "刷新成功" : "刷新失败";
		headView.setText(text);
		footView.setText(text);
		// Removing first keeps a single pending collapse when finish is called twice; the second
		// call restarts the 500 ms.
		removeCallbacks(hideTips);
		postDelayed(hideTips, 500);
	}

	/**
	 * 页面销毁时调用：取消还没到时的收起
	 */
	public void release() {
		removeCallbacks(hideTips);
	}

	private void changeState(int newState) {
		state = newState;
		switch (state) {
		case INIT:
			headView.setText("下拉刷新");
			footView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			headView.setText("松开立即刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			footView.setText("松开立即加载");
			break;
		case LOADING:
			footView.setText("正在加载...");
			break;
		default:
			break;
		}
	}

	private boolean contentCanPullDown() {
		return !(contentView instanceof Pullable) || ((Pullable) contentView).canPullDown();
	}

	private boolean contentCanPullUp() {
		return !(contentView instanceof Pullable) || ((Pullable) contentView).canPullUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger movement is applied, so a 100 px drag moves the content 50 px.
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			// While a request runs or its result is shown, moves go straight to the children and
			// the offsets stay fixed.
			if (state == REFRESHING || state == LOADING || state == DONE) {
				break;
			}
			// An active downward pull keeps control even when the finger moves back up. A new one
			// starts only when there is no upward pull, the move is downward, and both the flag
			// and the content allow it.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown && contentCanPullDown())) {
				// Clamped at zero so moving back ends the pull rather than flipping it upward.
				// With tipHeight 180 px (60dp at density 3), a pullDownY of 180 or more selects
				// the release state.
				pullDownY = Math.max(0, pullDownY + dy);
				changeState(pullDownY >= tipHeight ? RELEASE_TO_REFRESH : INIT);
				requestLayout();
				// Returning without calling super keeps the move from the children, so the content
				// does not scroll while it is being pulled.
				return true;
			}
			if (pullUpY < 0 || (dy < 0 && canPullUp && contentCanPullUp())) {
				pullUpY = Math.min(0, pullUpY + dy);
				changeState(-pullUpY >= tipHeight ? RELEASE_TO_LOAD : INIT);
				requestLayout();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel is treated like a lift, so a cancelled gesture past the threshold also starts
			// a refresh.
			if (state == RELEASE_TO_REFRESH) {
				// Set to exactly one tip height so the header stays fully visible during the
				// request.
				pullDownY = tipHeight;
				changeState(REFRESHING);
				requestLayout();
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				pullUpY = -tipHeight;
				changeState(LOADING);
				requestLayout();
				if (listener != null) {
					listener.onLoadMore(this);
				}
			} else if (state == INIT && (pullDownY != 0 || pullUpY != 0)) {
				// A pull released short of the threshold springs back without calling the
				// listener.
				pullDownY = 0;
				pullUpY = 0;
				requestLayout();
			}
			break;
		default:
			break;
		}
		// Down events, up events and moves that were not consumed still reach the children through
		// normal dispatch.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layout's own size comes from the default measure. Each tip is then measured at
		// exactly full width and tipHeight, and the content at exactly the layout's size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int tipSpec = MeasureSpec.makeMeasureSpec(tipHeight, MeasureSpec.EXACTLY);
		headView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), tipSpec);
		footView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), tipSpec);
		if (contentView != null) {
			contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// At rest the offset is zero, so the header sits just above the top edge and the footer
		// just below the bottom. For example, pullDownY 90 puts the header at -90..90 and the
		// content at 90..height+90, and pullUpY -90 shifts everything up 90 so the footer shows.
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		int height = b - t;
		headView.layout(0, offset - tipHeight, width, offset);
		if (contentView != null) {
			contentView.layout(0, offset, width, offset + height);
		}
		footView.layout(0, offset + height, width, offset + height + tipHeight);
	}
}
