// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): a plain view with no map tiles; it says
// the map service is not available and shows the position and marker count the app has set.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws no map, only a notice, the own position and a marker count; showZoomControls and the
 * lifecycle calls are empty, unlike the SDK's, which toggle zoom buttons and pause, resume or free
 * the map.
 */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xE1));
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f, y = getHeight() / 2f;
        canvas.drawText("地图服务不可用", x, y, paint);
        MyLocationData here = map.myLocationData;
        if (map.myLocationEnabled && here != null) {
            canvas.drawText(String.format("%.5f, %.5f", here.latitude, here.longitude), x, y + paint.getTextSize() * 1.5f, paint);
        }
        if (!map.markers.isEmpty()) {
            canvas.drawText(map.markers.size() + " 个标记", x, y + paint.getTextSize() * 3f, paint);
        }
    }
}
