/*
 * Draws a slide switch from three bitmaps and moves its thumb by touch. The view listens to its
 * own touches. onTouch updates touching, currentX and checked, then calls invalidate. onDraw reads
 * those fields to pick the on or off background and to place the thumb. Lifting the finger decides
 * the new state and reports it to the registered OnChangedListener. setChecked changes the same
 * fields but does not notify the listener.
 */
package com.gallatix.bank.module.mypay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallatix.app.oem1001.R;

public class CheckSwitchButton2 extends View implements View.OnTouchListener {
    private Bitmap onBitmap, offBitmap, thumbBitmap;//开关打开时的背景，开关关闭时的背景；开关
    /**
     * downX is where the press started. currentX is the finger or resting position in view pixels,
     * and onDraw reads it.
     */
    private float downX, currentX;
    private boolean touching = false;
    private boolean checked = false;
    private OnChangedListener listener;

    public CheckSwitchButton2(Context context) {
        super(context);
        initBitmaps();
    }

    public CheckSwitchButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    /**
     * Decodes the three bitmaps and makes this view its own touch listener. Both constructors call
     * it, and onDraw and onTouch assume the bitmaps are loaded.
     */
    public void initBitmaps() {
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.on_btn);
        offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.off_btn);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_btn);
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x = 0;
        // The background is chosen by integer half width. With an 80 px on bitmap, currentX below
        // 40 shows the off image and 40 or more shows the on image.
        if (currentX < (onBitmap.getWidth() / 2)) {//x小于背景宽度的一半——关闭
            canvas.drawBitmap(offBitmap, matrix, paint);// 画出关闭时的背景
        } else {//x不小于背景宽度的一半——开启
            canvas.drawBitmap(onBitmap, matrix, paint);// 画出打开时的背景
        }

        if (touching) {// 是否是按下状态
            // While dragging, the thumb is centred on the finger. Past the right edge it is
            // centred on that edge, and the clamp below pulls it back inside.
            if (currentX >= onBitmap.getWidth()) {
                x = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            } else {
                x = currentX - thumbBitmap.getWidth() / 2;//滑动到的现在位置-开关宽度的一半
            }
        } else {
            if (checked) {
                x = onBitmap.getWidth() - thumbBitmap.getWidth();
            } else {
                x = 0;
            }
        }

        // Example with an 80 px background and a 40 px thumb: currentX 50 gives x 30, which stays;
        // currentX 100 gives 60, clamped to 40; currentX 10 gives -10, which becomes 0.
        if (x < 0) {// 把游标位置限制在背景范围内
            x = 0;
        } else if (x > (onBitmap.getWidth() - thumbBitmap.getWidth())) {
            x = onBitmap.getWidth() - thumbBitmap.getWidth();
        }
        canvas.drawBitmap(thumbBitmap, x, 0, paint);// 画出游标
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press to the right of or below the off bitmap returns false, without changing
                // any state or redrawing.
                if ((event.getX() > offBitmap.getWidth()) // 如果越界
                        || (event.getY() > offBitmap.getHeight())) {
                    return false;
                }
                touching = true;
                downX = event.getX();
                currentX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // The final state depends on where the finger is lifted, not on currentX. The
                // listener is told on every release, even when the state did not change.
                if (event.getX() >= (onBitmap.getWidth() / 2)) {
                    checked = true;
                    currentX = onBitmap.getWidth() - thumbBitmap.getWidth();
                } else {
                    checked = false;
                    currentX = 0;
                }
                if (listener != null) {
                    listener.onChanged(this, checked);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // A cancelled gesture keeps the previous checked value and only resets the thumb
                // position.
                currentX = checked ? onBitmap.getWidth() : 0;
                break;
            default:
                break;
        }
        invalidate();// 通知OnDraw
        return true;
    }

    public void setOnChangedListener(OnChangedListener l) {
        this.listener = l;
    }

    /**
     * Only updates the fields. The listener is not called, and the new position appears on the
     * next draw.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            currentX = offBitmap.getWidth();
        } else {
            currentX = 0;
        }
        this.checked = checked;
    }

    public interface OnChangedListener {
        public void onChanged(CheckSwitchButton2 checkSwitchButton2, boolean checkState);
    }
}
