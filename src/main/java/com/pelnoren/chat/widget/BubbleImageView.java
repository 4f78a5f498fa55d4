/*
 * Clips the image's drawing to a rounded rectangle the size of the view.
 */
package com.pelnoren.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

// 聊天气泡中的图片：圆角裁剪
public class BubbleImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();

    public BubbleImageView(Context context) {
        super(context);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 8 dp in pixels, for example 16 px at density 2.0. It is recomputed on each
        // draw, so it follows the current display metrics.
        float radius = 8 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Save and restore bracket the clip so it does not spill into whatever draws on the canvas
        // after this view.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
