/*
 * Draws a checkbox as a sliding switch built from five bitmaps, and moves its thumb by dragging,
 * tapping or a stepped animation. Touch handling updates thumbPosition (the thumb centre) and
 * thumbOffset (its left edge), and onDraw paints from those two fields. A tap or a drag release
 * calls startAnimation, whose runnable moves animPosition step by step until it reaches an end. It
 * then posts setChecked, which commits the state and notifies both listeners. When the state
 * changes, setChecked also snaps the thumb to the matching end, so outside calls skip the
 * animation.
 */
package com.gallatix.bank.module.mypay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.gallatix.app.oem1001.R;

public class CheckSwitchButton extends CheckBox {

	private Bitmap bottomBitmap;
	private Bitmap unpressedBitmap;
	private Bitmap pressedBitmap;
	private Bitmap frameBitmap;
	private Bitmap maskBitmap;
	private Bitmap buttonBitmap;

	/**
	 * Layer alpha used in onDraw: 255 when enabled, 255 / 2 = 127 when disabled.
	 */
	private int alpha = 255;
	private final int maxAlpha = 255;

	private Paint paint;
	private RectF layerRect;

	private PorterDuffXfermode xferMode;

	/**
	 * Thumb-centre coordinates in mask space: checked puts the thumb at minPosition, unchecked at
	 * maxPosition.
	 */
	private float minPosition;
	private float maxPosition;
	private float buttonWidth;
	private float maskWidth, maskHeight;

	private float lastTouchX;
	private float lastTouchY;

	private boolean checked = false;
	private boolean animating;
	private float animDelta;
	private float animPosition;

	/**
	 * Animation speed in pixels per second, scaled from swipeDistanceDp by density.
	 */
	private float swipeDistance;
	private final float swipeDistanceDp = 350f;

	/**
	 * Blank band above the switch, and the same below it in onMeasure; every bitmap is drawn
	 * shifted down by this.
	 */
	private float topOffset;
	private final float topOffsetDp = 15f;

	private float downPosition;
	private float thumbPosition, thumbOffset;
	private ViewParent parentView;
	private OnCheckedChangeListener checkedListener;
	private int tapTimeout;
	private int touchSlop;
	private OnCheckedChangeListener widgetCheckedListener;
	/**
	 * Set while dragging, by which side of the midpoint the thumb is on; a drag release animates
	 * toward !targetChecked.
	 */
	private boolean targetChecked;
	private ClickRunnable pendingClick;
	/**
	 * Re-entrancy guard, so a listener that calls setChecked does not trigger a second round of
	 * callbacks.
	 */
	private boolean inCheckChange;

	public CheckSwitchButton(Context context) {
		this(context, null);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources(context);
	}

	private void initResources(Context context) {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		Resources resources = context.getResources();
		// A touch counts as a tap only if it is shorter than the pressed-state duration plus the
		// system tap timeout.
		tapTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		bottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_bottom);
		pressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_btn_pressed);
		unpressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_btn_unpressed);
		frameBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_frame);
		maskBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_mask);

		buttonBitmap = unpressedBitmap;

		buttonWidth = (float) pressedBitmap.getWidth();
		maskWidth = maskBitmap.getWidth();
		maskHeight = maskBitmap.getHeight();

		// Both ends keep the whole thumb inside the mask: buttonWidth / 2 from the left edge, and
		// the same from the right edge.
		maxPosition = buttonWidth / 2f;
		minPosition = maskWidth - buttonWidth / 2f;

		thumbPosition = checked ? minPosition : maxPosition;

		float thumbPosition = this.thumbPosition;
		thumbOffset = positionToOffset(thumbPosition);

		float density = getResources().getDisplayMetrics().density;
		// Dp-to-pixel conversion with rounding; at density 2 this gives (int)(700.5) = 700 px per
		// second.
		swipeDistance = (int) (swipeDistanceDp * density + .5f);

		topOffset = (int) (topOffsetDp * density + .5f);

		// Clip bounds for the offscreen layer: the mask's size, moved down by topOffset.
		layerRect = new RectF(0, topOffset, (float) maskBitmap.getWidth(), (float) maskBitmap.getHeight() + topOffset);

		xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean enabled) {
		alpha = enabled ? maxAlpha : maxAlpha / 2;
		super.setEnabled(enabled);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isChecked() {
		return checked;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void toggle() {
		setChecked(!checked);
	}

	/**
	 * Commits the final state 10 ms after the animation reaches an end, rather than inside the
	 * animation step.
	 */
	private void setCheckedDelayed(final boolean checked) {
		postDelayed(new Runnable() {
			public void run() {
				setChecked(checked);
			}
		}, 10);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			thumbPosition = this.checked ? minPosition : maxPosition;

			thumbOffset = positionToOffset(thumbPosition);
			invalidate();

			// The thumb and the field are already updated at this point, so a nested call only
			// skips notification.
			if (inCheckChange)
				return;

			inCheckChange = true;
			if (checkedListener != null) {
				checkedListener.onCheckedChanged(this, this.checked);
			}
			if (widgetCheckedListener != null) {
				widgetCheckedListener.onCheckedChanged(this, this.checked);
			}

			inCheckChange = false;
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedListener = listener;
	}

	void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
		widgetCheckedListener = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x, y;

		int action = event.getAction();

		x = event.getX();
		y = event.getY();

		// Distances from the ACTION_DOWN point, which is stored in lastTouchX/Y; ACTION_UP uses
		// them to tell a tap from a drag.
		float dx = Math.abs(x - lastTouchX);
		float dy = Math.abs(y - lastTouchY);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			requestParentNoIntercept();

			lastTouchX = x;
			lastTouchY = y;

			buttonBitmap = pressedBitmap;

			// The drag starts from the resting end for the current state, not from wherever an
			// animation left the thumb.
			downPosition = checked ? minPosition : maxPosition;
			break;

		case MotionEvent.ACTION_UP:
			buttonBitmap = unpressedBitmap;

			long eventTime = event.getEventTime() - event.getDownTime();
			// A tap must stay within touch slop on both axes and end before tapTimeout.
			if (dy < touchSlop && dx < touchSlop && eventTime < tapTimeout) {
				if (pendingClick == null) {
					pendingClick = new ClickRunnable();
				}
				// post returns false if the runnable could not be queued; the click then runs at
				// once.
				if (!post(pendingClick)) {
					performClick();
				}
			} else {
				// A drag release animates toward the state opposite targetChecked.
				startAnimation(!targetChecked);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			break;

		case MotionEvent.ACTION_MOVE:
			eventTime = event.getEventTime() - event.getDownTime();
			// Follows the finger by adding its horizontal travel since ACTION_DOWN to
			// downPosition, then clamps to the two ends.
			thumbPosition = downPosition + event.getX() - lastTouchX;
			if (thumbPosition >= maxPosition) {
				thumbPosition = maxPosition;
			}
			if (thumbPosition <= minPosition) {
				thumbPosition = minPosition;
			}
			targetChecked = thumbPosition > minPosition + (maxPosition - minPosition) / 2;
			thumbOffset = positionToOffset(thumbPosition);
			break;
		}

		invalidate();

		// Events are consumed only while enabled.
		return isEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean performClick() {
		// A tap animates to the opposite of the current state; the state itself changes only when
		// the animation reaches an end.
		startAnimation(!checked);
		return true;
	}

	private class ClickRunnable implements Runnable {
		public void run() {
			performClick();
		}
	}

	private void requestParentNoIntercept() {
		parentView = getParent();
		if (parentView != null) {
			parentView.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Converts a thumb centre to the bitmap's left x: with buttonWidth 40, a centre of 20 gives
	 * offset 0.
	 */
	private float positionToOffset(float position) {
		return position - buttonWidth / 2f;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Everything is drawn into one layer, and restore() blends it onto the view at alpha,
		// which dims the whole switch when disabled.
		canvas.saveLayerAlpha(layerRect, alpha, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG);

		canvas.drawBitmap(maskBitmap, 0, topOffset, paint);
		// With SRC_IN, the sliding bottom bitmap shows only where the mask just drawn is opaque.
		paint.setXfermode(xferMode);

		canvas.drawBitmap(bottomBitmap, thumbOffset, topOffset, paint);

		paint.setXfermode(null);

		// The frame and thumb are drawn unmasked, on top of the clipped track.
		canvas.drawBitmap(frameBitmap, 0, topOffset, paint);
		canvas.drawBitmap(buttonBitmap, thumbOffset, topOffset, paint);

		canvas.restore();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs: the width is the mask width, and the height is the mask
		// height plus topOffset above and below.
		setMeasuredDimension((int) maskWidth, (int) (maskHeight + topOffset + topOffset));
	}

	private void startAnimation(boolean checked) {
		animating = true;
		// Checking moves toward minPosition, so the step is negative; unchecking steps toward
		// maxPosition.
		animDelta = checked ? -swipeDistance : swipeDistance;
		animPosition = thumbPosition;
		// Runs the first step at once on the calling thread.
		new SwitchAnimationRunnable().run();
	}

	private void stopAnimation() {
		animating = false;
	}

	private final class SwitchAnimationRunnable implements Runnable {
		public void run() {
			if (!animating) {
				return;
			}

			animateStep();

			// Hands itself to DelayedRunner for the next step; the loop ends once stopAnimation
			// clears animating.
			DelayedRunner.post(this);
		}
	}

	private void animateStep() {
		// One step of about 16 ms: at 700 px/s, the thumb moves 700 * 16 / 1000 = 11.2 px.
		animPosition += animDelta * (float) 16 / 1000;
		if (animPosition <= minPosition) {
			stopAnimation();
			animPosition = minPosition;
			setCheckedDelayed(true);
		} else if (animPosition >= maxPosition) {
			stopAnimation();
			animPosition = maxPosition;
			setCheckedDelayed(false);
		}
		setThumbPosition(animPosition);
	}

	private void setThumbPosition(float animPosition) {
		thumbPosition = animPosition;
		thumbOffset = positionToOffset(this.thumbPosition);
		invalidate();
	}

}
