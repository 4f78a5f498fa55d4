/*
 * Computes the dot centres afresh on every draw, stores them in thumbX, and draws the bar and the
 * dots. It then calls the DrawListener so a caller can read the centres through
 * getThumbContainerXPosition and place its labels. The returned list is the live one, cleared and
 * refilled on each draw.
 */
package com.gallatix.bank.view.stepsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 步骤条：一条横线上等距的圆点，已完成的（序号不大于 completedPosition）用 thumbColor，
 * 其余和横线用 barColor。画完后把各圆点的横坐标交给 DrawListener 去摆文字。
 */
public class StepsViewIndicatorNew extends View {

	public interface DrawListener {
		void onIndicatorDrawn();
	}

	/**
	 * Step count. Zero draws nothing, and one puts a single dot in the middle.
	 */
	private int size = 2;
	private int completedPosition;
	private boolean dashedBar;
	private int thumbColor = 0xFF2196F3;
	private int barColor = 0xFFDDDDDD;
	private DrawListener drawListener;
	private final List<Float> thumbX = new ArrayList<Float>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public StepsViewIndicatorNew(Context context) {
		this(context, null);
	}

	public StepsViewIndicatorNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
	}

	public void setSize(int size) {
		this.size = size;
		invalidate();
	}

	public void setCompletedPosition(int completedPosition) {
		this.completedPosition = completedPosition;
		invalidate();
	}

	/**
	 * 横线画成虚线
	 */
	public void setSubThread(Boolean dashed) {
		this.dashedBar = dashed != null && dashed;
		invalidate();
	}

	public void setThumbColor(int thumbColor) {
		this.thumbColor = thumbColor;
		invalidate();
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		invalidate();
	}

	public void setDrawListener(DrawListener drawListener) {
		this.drawListener = drawListener;
	}

	public List<Float> getThumbContainerXPosition() {
		return thumbX;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (radius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float padding = radius * 4;
		// Example: width 500, radius 10 and five steps give padding 40, a step of (500 - 80) / 4 =
		// 105, and centres at 40, 145, 250, 355 and 460.
		float step = size > 1 ? (getWidth() - 2 * padding) / (size - 1) : 0;
		thumbX.clear();
		for (int i = 0; i < size; i++) {
			thumbX.add(size > 1 ? padding + i * step : getWidth() / 2f);
		}
		if (size > 1) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius / 2);
			// Dashes are one radius long, with gaps of half a radius.
			paint.setPathEffect(dashedBar ? new DashPathEffect(new float[] { radius, radius / 2 }, 0) : null);
			paint.setColor(barColor);
			canvas.drawLine(thumbX.get(0), centerY, thumbX.get(size - 1), centerY, paint);
			// Cleared so the dots drawn next do not get the dash effect.
			paint.setPathEffect(null);
		}
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < size; i++) {
			// The whole bar stays barColor. Only the dots up to and including completedPosition
			// take thumbColor, and they are drawn on top of the bar.
			paint.setColor(i <= completedPosition ? thumbColor : barColor);
			canvas.drawCircle(thumbX.get(i), centerY, radius, paint);
		}
		if (drawListener != null) {
			drawListener.onIndicatorDrawn();
		}
	}
}
