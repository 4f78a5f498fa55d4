/*
 * Draws the scanner overlay above the camera preview, using the framing rectangle from the
 * CameraManager singleton. Each onDraw shades everything outside the frame, then either shows the
 * result bitmap inside it or draws green corner marks, a sliding scan line, a hint text and the
 * candidate points, and schedules a redraw of the frame area 10 ms later. That redraw loop runs
 * only while no result bitmap is set; setResultBitmap and clearResultBitmap switch between the two
 * modes and invalidate. Candidate points arrive through addPossibleResultPoint and are consumed by
 * the next draw.
 */
package com.gallatix.bank.app.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

    /**
     * Top of the scan line in pixels, moved 5 px per draw and wrapped back to the frame top.
     */
    private int mScanLineY;
    private static final int CORNER_THICKNESS = 5;
    private static final int SCAN_LINE_STEP = 5;
    /**
     * Corner mark length in pixels, three times the thickness scaled by density; for example 5 * 3
     * * 2.0 = 30 px on a density-2 screen.
     */
    private int mCornerLength;
    private Paint mPaint;
    private final int mMaskColor;
    private final int mResultColor;
    private final int mResultPointColor;
    private Collection<ResultPoint> mPossibleResultPoints;
    private Collection<ResultPoint> mLastPossibleResults;
    /**
     * Set on the first draw that has a frame, so the scan line starts at the frame top once and
     * then keeps its position across draws.
     */
    boolean mBoundsInitialized;
    private Bitmap mResultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density is static, so all instances share the value set by the most recently constructed
        // view.
        density = context.getResources().getDisplayMetrics().density;
        mCornerLength = (int) (CORNER_THICKNESS * 3 * density);
        mPaint = new Paint();
        Resources resources = getResources();
        mMaskColor = resources.getColor(R.color.viewfinder_mask);
        mResultColor = resources.getColor(R.color.result_view);
        mResultPointColor = resources.getColor(R.color.possible_result_points);
        mPossibleResultPoints = new HashSet<ResultPoint>(5);
    }

    private static float density;
    private static final int TEXT_SIZE_DP = 16;
    private static final int TEXT_MARGIN = 30;

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.getInstance().getFramingRect();
        // With no framing rectangle nothing is drawn and no further redraw is scheduled from here.
        if (frame == null) {
            return;
        }

        if (!mBoundsInitialized) {
            mBoundsInitialized = true;

            mScanLineY = frame.top;
            mFrameBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The shading uses the result colour while a result bitmap is shown and the mask colour
        // otherwise; the four rectangles cover above, left of, right of and below the frame, and
        // the +1 leaves the frame's right column and bottom row unshaded.
        mPaint.setColor(mResultBitmap != null ? mResultColor : mMaskColor);
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, mPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
            mPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, mPaint);

        if (mResultBitmap != null) {
            mPaint.setAlpha(0xFF);
            canvas.drawBitmap(mResultBitmap, frame.left, frame.top, mPaint);
        } else {


            // Each corner gets two rectangles, one mCornerLength long and 5 px thick along each
            // edge, forming an L inside the frame.
            mPaint.setColor(Color.GREEN);
            canvas.drawRect(frame.left, frame.top, frame.left + mCornerLength, frame.top+ CORNER_THICKNESS, mPaint);
            canvas.drawRect(frame.left, frame.top, frame.left + CORNER_THICKNESS, frame.top+mCornerLength, mPaint);

            canvas.drawRect(frame.right - mCornerLength, frame.top, frame.right, frame.top + CORNER_THICKNESS, mPaint);
            canvas.drawRect(frame.right - CORNER_THICKNESS, frame.top, frame.right, frame.top+ mCornerLength, mPaint);

            canvas.drawRect(frame.left, frame.bottom - CORNER_THICKNESS, frame.left + mCornerLength, frame.bottom, mPaint);
            canvas.drawRect(frame.left, frame.bottom - mCornerLength,  frame.left + CORNER_THICKNESS, frame.bottom, mPaint);

            canvas.drawRect(frame.right - mCornerLength, frame.bottom - CORNER_THICKNESS, frame.right, frame.bottom, mPaint);
            canvas.drawRect(frame.right - CORNER_THICKNESS, frame.bottom-mCornerLength, frame.right, frame.bottom, mPaint);

            // Example: with a frame from top 100 to bottom 400 the line reaches 400 after 60 draws
            // and jumps back to 100; the drawn line is 18 px tall and stretched to the frame
            // width.
            mScanLineY += SCAN_LINE_STEP;
            if (mScanLineY >= frame.bottom) {
                mScanLineY = frame.top;
            }
            Rect lineRect = new Rect();
            lineRect.left = frame.left;
            lineRect.right = frame.right ;
            lineRect.top = mScanLineY;
            lineRect.bottom = mScanLineY + 6*3;
            canvas.drawBitmap(((BitmapDrawable)(getResources().getDrawable(R.drawable.qrcode_scan_line))).getBitmap(), null, lineRect, mPaint);

            // The alpha is set after the colour because setColor replaces the alpha; 0x40 gives
            // translucent white text, centred horizontally with its baseline 30 dp below the
            // frame.
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(TEXT_SIZE_DP * density);
            mPaint.setAlpha(0x40);
            mPaint.setTypeface(Typeface.create("System", Typeface.BOLD));
            String text = getResources().getString(R.string.scan_text);
            canvas.drawText(text,
                (width - mPaint.measureText(text)) / 2,
                frame.bottom + (float) TEXT_MARGIN * density, mPaint);

            // The pending set is swapped for a fresh one, so points added after this draw wait for
            // the next frame; the drawn set becomes the last set, and an empty pending set clears
            // it. Each batch thus appears once with radius 6 and, on the following draw, once more
            // with radius 3, placed relative to the frame's top-left corner.
            Collection<ResultPoint> currentPossible = mPossibleResultPoints;
            Collection<ResultPoint> currentLast = mLastPossibleResults;
            if (currentPossible.isEmpty()) {
                mLastPossibleResults = null;
            } else {
                mPossibleResultPoints = new HashSet<ResultPoint>(5);
                mLastPossibleResults = currentPossible;
                mPaint.setAlpha(OPAQUE_ALPHA);
                mPaint.setColor(mResultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                        + point.getY(), POSSIBLE_POINT_RADIUS, mPaint);
                }
            }
            if (currentLast != null) {
                mPaint.setAlpha(OPAQUE_ALPHA / 2);
                mPaint.setColor(mResultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                        + point.getY(), POSSIBLE_POINT_RADIUS / 2,
                        mPaint);
                }
            }

            // Requests a redraw of only the frame rectangle, which keeps the animation going.
            postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top,
                frame.right, frame.bottom);
        }
    }

    private static final int OPAQUE_ALPHA = 255;
    private static final long ANIMATION_DELAY_MS = 10L;
    private static final int POSSIBLE_POINT_RADIUS = 6;

    public void clearResultBitmap() {
        mResultBitmap = null;
        invalidate();
    }

    /**
     * The bitmap is drawn unscaled at the frame's top-left corner, and the scan animation stops
     * until clearResultBitmap runs.
     */
    public void setResultBitmap(Bitmap bitmap) {
        mResultBitmap = bitmap;
        invalidate();
    }

    /**
     * No redraw is requested here; the point shows up with the next scheduled draw, which also
     * replaces the set.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        mPossibleResultPoints.add(point);
    }

    private int mFrameBottom;
    private static final int FRAME_PADDING = 5;
}
