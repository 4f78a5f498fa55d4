/*
 * Draws one arc clockwise from the top whose sweep is progress over maxValue of a full turn,
 * inside a square sized to the smaller measured side; setProgress redraws at once, while setColour
 * shows on the next draw.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RotaterView extends View {

    private int strokeWidth = -1;
    private int maxValue = 100;
    private int progress = 10;
    private int colour = 0xffff0000;

    private Paint paint = new Paint();
    private RectF arcBounds = new RectF();
    public RotaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        width = width > height ? height : width;
        setMeasuredDimension(width, width);
        // Stroke is a thirtieth of the radius by integer division: 300 px gives 150 / 30 = 5, and
        // any width under 60 gives 0; the bounds are inset by the stroke.
        strokeWidth = (width / 2)/30;
        arcBounds.set(strokeWidth, strokeWidth, width-strokeWidth, width -strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(colour);
        paint.setStyle(Paint.Style.STROKE);
        // With progress 10 and maxValue 100 the sweep is 0.1 × 360 = 36 degrees, starting at -90,
        // the top.
        canvas.drawArc(arcBounds, -90, ((float)progress / (float)maxValue) * 360, false, paint);

        paint.reset();
    }

    public void setColour(int colour) {
        this.colour = colour;
    }
}
