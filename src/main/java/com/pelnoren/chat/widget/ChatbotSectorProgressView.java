/*
 * Draws the image, then covers the unfinished share of it with a translucent dark pie slice;
 * setProgress clamps the value and triggers a redraw.
 */
package com.pelnoren.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

// 文件图标：未完成的部分以半透明扇形遮住，progress 为 0~100
public class ChatbotSectorProgressView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Starts at 100, so no overlay is drawn until setProgress lowers it.
     */
    private int progress = 100;

    public ChatbotSectorProgressView(Context context) {
        super(context);
    }

    public ChatbotSectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and hides the overlay.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 100) {
            paint.setColor(0x88000000);
            oval.set(0, 0, getWidth(), getHeight());
            // The slice starts where the finished part ends, measured clockwise from twelve
            // o'clock. At progress 25 it starts at 0 degrees and sweeps 270.
            canvas.drawArc(oval, -90 + 360f * progress / 100, 360f * (100 - progress) / 100, true, paint);
        }
    }
}
