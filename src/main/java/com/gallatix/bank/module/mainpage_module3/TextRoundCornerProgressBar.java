/*
 * Draws a rounded grey track, a filled foreground whose width follows secondaryProgress as a
 * percentage, and optional text centred on top. Both setters clamp or store their value and then
 * redraw.
 */
package com.gallatix.bank.module.mainpage_module3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 经验值进度条：圆角底条，secondaryProgress（0-100，经验值所占百分比）画成前景，
 * 中间显示 setProgressText 的文字。
 */
public class TextRoundCornerProgressBar extends View {

    private float secondaryProgress = 0;
    private String progressText = "";

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public TextRoundCornerProgressBar(Context context) {
        super(context);
    }

    public TextRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
        invalidate();
    }

    public void setSecondaryProgress(float secondaryProgress) {
        // Values are clamped to 0 to 100: 150 becomes 100 and -5 becomes 0.
        this.secondaryProgress = Math.max(0, Math.min(100, secondaryProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height gives the bar fully round ends.
        float radius = h / 2;
        // 底条
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE0E0E0);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 经验值所占部分
        if (secondaryProgress > 0) {
            paint.setColor(0xFFF9A825);
            // The foreground is never narrower than the height: with w=300, h=20 and progress 3,
            // 300*3/100 = 9 is raised to 20, so a small value still shows as a round cap.
            rect.set(0, 0, Math.max(h, w * secondaryProgress / 100), h);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // 文字居中
        if (progressText != null && progressText.length() > 0) {
            paint.setColor(0xFF333333);
            // The text size follows the bar height, at 70% of it.
            paint.setTextSize(h * 0.7f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent+descent puts the baseline where
            // the glyphs are centred vertically on h/2.
            canvas.drawText(progressText, w / 2, h / 2 - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
