/*
 * Draws a row of step dots, their connecting segments and the labels, all in onDraw from the label
 * array and completedPosition. Every setter stores its value and triggers a redraw, and setLabels
 * also requests a new layout.
 */
package com.gallatix.bank.view.stepsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 进度步骤条：横线上每步一个圆点，圆点下写该步说明。已走过的线段和圆点用 progressColor，
 * 其余用 barColor。currentDrawn 为 false 时当前步（completedPosition）只画空心圈。
 */
public class StepsView extends View {

	private String[] labels = new String[0];
	private int progressColor = 0xFF4CAF50;
	private int barColor = 0xFFDDDDDD;
	private int labelColor = 0xFF000000;
	private int completedPosition;
	private boolean currentDrawn = true;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public StepsView(Context context) {
		this(context, null);
	}

	public StepsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public StepsView setLabels(String[] labels) {
		this.labels = labels == null ? new String[0] : labels;
		requestLayout();
		invalidate();
		return this;
	}

	public StepsView setCurrentDrawn(boolean currentDrawn) {
		this.currentDrawn = currentDrawn;
		invalidate();
		return this;
	}

	public StepsView setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		invalidate();
		return this;
	}

	public StepsView setBarColor(int barColor) {
		this.barColor = barColor;
		invalidate();
		return this;
	}

	public StepsView setLabelColor(int labelColor) {
		this.labelColor = labelColor;
		invalidate();
		return this;
	}

	public StepsView setCompletedPosition(int completedPosition) {
		this.completedPosition = completedPosition;
		invalidate();
		return this;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is four dot radii, with the line two radii down, plus two lines of label
		// spacing.
		int height = (int) (radius * 4 + textPaint.getFontSpacing() * 2);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = labels.length;
		if (size == 0) {
			return;
		}
		// Each step owns an equal slot, and its dot sits in the slot's centre. For example, width
		// 400 with four labels puts dots at 50, 150, 250 and 350.
		float slot = getWidth() / (float) size;
		float lineY = radius * 2;
		paint.setStrokeWidth(radius / 2);
		for (int i = 0; i < size - 1; i++) {
			// Segment i joins dot i to dot i + 1 and counts as done when i is before
			// completedPosition.
			paint.setColor(i < completedPosition ? progressColor : barColor);
			canvas.drawLine(slot * (i + 0.5f), lineY, slot * (i + 1.5f), lineY, paint);
		}
		for (int i = 0; i < size; i++) {
			float x = slot * (i + 0.5f);
			boolean reached = i < completedPosition || (i == completedPosition && currentDrawn);
			paint.setColor(i <= completedPosition ? progressColor : barColor);
			// Only the current step without currentDrawn is an outline. For example,
			// completedPosition 2 with currentDrawn false gives filled progress dots 0 and 1, a
			// progress ring at 2 and a filled bar-coloured dot at 3.
			paint.setStyle(reached || i > completedPosition ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x, lineY, radius, paint);
			paint.setStyle(Paint.Style.FILL);
			textPaint.setColor(labelColor);
			// Each label is centred under its dot, one font spacing plus a radius below the dot's
			// bottom edge. A null label draws nothing.
			canvas.drawText(labels[i] == null ? "" : labels[i], x, lineY + radius * 2 + textPaint.getFontSpacing(), textPaint);
		}
	}
}
