// Stand-in for the face liveness SDK's overlay: a round face frame with the current prompt and error tip. Status -1
// before the first step, 0 while detecting, 1 when the frames are collected, 2 when the result is shown (the animator
// listener is told at once).
package cn.welvarex.liveness.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FaceDetectRoundView extends View {

    public interface AnimatorFinishedListener {
        void onAnimationFinished();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentStatus = -1;
    private String currentMotion = "";
    private String errorTip = "";
    private float faceProportion;
    private AnimatorFinishedListener animatorFinishedListener;

    public FaceDetectRoundView(Context context) {
        super(context);
    }

    public FaceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int status) {
        this.currentStatus = status;
        invalidate();
        if (status == 2 && animatorFinishedListener != null) {
            AnimatorFinishedListener l = animatorFinishedListener;
            animatorFinishedListener = null;
            l.onAnimationFinished();
        }
    }

    public String getCurrentMotion() {
        return currentMotion;
    }

    public void setCurrentMotion(String motion) {
        this.currentMotion = motion;
        invalidate();
    }

    public String getErrorTip() {
        return errorTip;
    }

    public void setErrorTip(String tip) {
        this.errorTip = tip;
        invalidate();
    }

    public void setFaceProportion(float proportion) {
        this.faceProportion = proportion;
    }

    public void setAnimatorFinishedListener(AnimatorFinishedListener listener) {
        this.animatorFinishedListener = listener;
    }

    /** The face circle: centred, 70% of the width. */
    public Rect getFaceRoundRect() {
        int r = (int) (getWidth() * 0.35f);
        int cx = getWidth() / 2;
        int cy = getHeight() * 2 / 5;
        return new Rect(cx - r, cy - r, cx + r, cy + r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect face = getFaceRoundRect();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(currentStatus == 2 ? Color.GREEN : Color.rgb(30, 136, 229));
        canvas.drawCircle(face.centerX(), face.centerY(), face.width() / 2f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().density * 18);
        paint.setColor(Color.BLACK);
        canvas.drawText(currentMotion == null ? "" : currentMotion, getWidth() / 2f, face.bottom + paint.getTextSize() * 2, paint);
        paint.setColor(Color.RED);
        canvas.drawText(errorTip == null ? "" : errorTip, getWidth() / 2f, face.bottom + paint.getTextSize() * 3.5f, paint);
    }
}
