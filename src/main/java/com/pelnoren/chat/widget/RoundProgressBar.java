/*
 * Draws a light gray full ring, then a white arc over it whose sweep follows progress, starting at
 * twelve o'clock and going clockwise.
 */
package com.pelnoren.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// 图片上传进度：圆环，progress 为 0~100
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100 and redrawn, so -5 draws an empty arc and 120 a full one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 3 dp. The oval is inset by a full stroke width on every side so the
        // stroke, which is centered on the oval's edge, stays inside the view.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // At progress 40 the white arc sweeps 144 degrees from the top.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
