/*
 * Builds a WheelView over twelve month labels, indexes 0 to 11, with a listener that records each
 * (old, new) change. It checks that an index past the end is ignored while the wheel is not
 * cyclic, and that the same index wraps to the start once it is cyclic.
 */
package com.gallatix.bank.widget.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gallatix.bank.widget.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    private static final String[] MONTHS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };

    // 月份滚轮首尾相接：越过 12 月回到 1 月并通知改变；不循环的滚轮不理会越界的序号
    @Test
    public void cyclicWheelWrapsAndReportsChange() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(), MONTHS));
        final List<int[]> changes = new ArrayList<int[]>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(new int[] { oldValue, newValue });
            }
        });

        // 11 is the last valid index, and this call records the first change, 0 → 11.
        wheel.setCurrentItem(11);
        // 12 is past the end on a non-cyclic wheel: the current item stays 11 and nothing is
        // recorded, which is why only two changes are counted at the end.
        wheel.setCurrentItem(12);
        assertEquals(11, wheel.getCurrentItem());
        wheel.setCyclic(true);
        // On the cyclic wheel, 12 wraps to 12 mod 12 = 0, recorded as the second change, 11 → 0.
        wheel.setCurrentItem(12);
        assertEquals(0, wheel.getCurrentItem());
        assertEquals(2, changes.size());
        assertEquals(11, changes.get(1)[0]);
        assertEquals(0, changes.get(1)[1]);
    }
}
