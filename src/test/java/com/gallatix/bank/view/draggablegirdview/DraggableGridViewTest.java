/*
 * Lays out a DraggableGridView holding three 50×50 children at an exact 400×200 size, then drives
 * it with synthetic MotionEvents. A plain down/up at one spot must report a click on the child
 * under it. A down, then a wait past the long-press timeout, then a move and an up must report one
 * rearrange and reorder the children. The listeners only record into lists, and the assertions
 * read those lists afterwards.
 */
package com.gallatix.bank.view.draggablegirdview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraggableGridViewTest {

    /**
     * Each event gets its own down time and event time, both set to now, with meta state 0. The
     * event is recycled right after dispatch, so it must not be kept by the view.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // 首页九宫格：单击回调所点的格子；长按第一格拖到第三格松手，格子换位并回调 (0, 2)
    @Test
    public void tapClicksAndLongPressDragRearranges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DraggableGridView grid = new DraggableGridView(activity);
        List<View> items = new ArrayList<View>();
        for (int i = 0; i < 3; i++) {
            View item = new View(activity);
            item.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
            items.add(item);
            grid.addView(item);
        }
        // measure and layout are called directly at exactly 400×200, so the children have fixed
        // positions before the first touch, whenever the framework's own layout pass would run.
        activity.setContentView(grid, new ViewGroup.LayoutParams(400, 200));
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 200);

        final List<View> clicked = new ArrayList<View>();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(view);
            }
        });
        final List<int[]> moves = new ArrayList<int[]>();
        grid.setOnRearrangeListener(new OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                moves.add(new int[] { oldIndex, newIndex });
            }
        });

        // At this width, x = 150 falls on child 1, x = 50 on child 0 and x = 250 on slot 2, as the
        // assertions below bear out.
        touch(grid, MotionEvent.ACTION_DOWN, 150, 25);
        touch(grid, MotionEvent.ACTION_UP, 150, 25);
        assertEquals(1, clicked.size());
        assertSame(items.get(1), clicked.get(0));

        touch(grid, MotionEvent.ACTION_DOWN, 50, 25);
        // idleMainLooper advances the clock by the long-press timeout plus 10 ms and runs the
        // tasks that fall due. The grid's delayed long-press work therefore runs before the move.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 10, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(grid, MotionEvent.ACTION_MOVE, 250, 25);
        touch(grid, MotionEvent.ACTION_UP, 250, 25);
        assertEquals(1, moves.size());
        assertEquals(0, moves.get(0)[0]);
        assertEquals(2, moves.get(0)[1]);
        // Moving index 0 to index 2 shifts the others down by one: child 1 ends at slot 0 and the
        // dragged child at slot 2.
        assertSame(items.get(0), grid.getChildAt(2));
        assertSame(items.get(1), grid.getChildAt(0));
        // The click count is still 1, so the long press and release did not also count as a click.
        assertEquals(1, clicked.size());
    }
}
