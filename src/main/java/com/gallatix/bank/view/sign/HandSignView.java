/*
 * Records a signature both as a drawn path and as parallel lists of short x and y coordinates,
 * which every touch event extends. Lifting the finger closes the stroke with a (-1, -1) marker and
 * sends copies of the lists with the view size, so later strokes do not change a message already
 * sent. The path and lists keep growing across strokes until clear() resets them.
 */
package com.gallatix.bank.view.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写签名板。每写完一笔，向 handler 发 what=1 的消息，obj 为到目前为止的 SignData；
 * clear 清空画板并发 what=9。消息的提示文字放在 data 的 "handler key" 下。
 */
public class HandSignView extends View {

	private static final String HANDLER_KEY = "handler key";

	private Handler handler;
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Short> xPoints = new ArrayList<Short>();
	private final List<Short> yPoints = new ArrayList<Short>();

	public HandSignView(Context context) {
		this(context, null);
	}

	public HandSignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void clear() {
		path.reset();
		xPoints.clear();
		yPoints.clear();
		invalidate();
		send(9, null, "");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are clamped to the view bounds, so a finger sliding off the edge records
		// edge points.
		float x = Math.max(0, Math.min(event.getX(), getWidth()));
		float y = Math.max(0, Math.min(event.getY(), getHeight()));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking the gesture while signing.
			getParent().requestDisallowInterceptTouchEvent(true);
			path.moveTo(x, y);
			addPoint(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			addPoint(x, y);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			addPoint(x, y);
			xPoints.add((short) -1);
			yPoints.add((short) -1);
			send(1, new SignData(getWidth(), getHeight(), new ArrayList<Short>(xPoints), new ArrayList<Short>(yPoints)), "签名完成，可以提交");
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void addPoint(float x, float y) {
		// The cast truncates toward zero, so for example 12.9 becomes 12.
		xPoints.add((short) x);
		yPoints.add((short) y);
	}

	private void send(int what, Object obj, String text) {
		// Without a handler, strokes are drawn but not reported.
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what, obj);
		Bundle data = new Bundle();
		data.putString(HANDLER_KEY, text);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
