/*
 * Checks that GridPasswordView.setPassword keeps at most six characters, both in its input view
 * and as filled cells, and that clearPassword empties both. dots counts the children of the
 * grid_password_cells layout that show any text.
 */
package com.gallatix.bank.view.gridpasswordview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridPasswordViewTest {

    /**
     * Every child of the cells layout is cast to TextView, so a child of another type would throw
     * ClassCastException. A cell counts when its text is non-empty, whatever that text is.
     */
    private static int dots(GridPasswordView view) {
        LinearLayout cells = (LinearLayout) view.findViewById(R.id.grid_password_cells);
        int count = 0;
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (((TextView) cells.getChildAt(i)).getText().length() > 0) {
                count++;
            }
        }
        return count;
    }

    // 密码键盘每次交来全部内容：最多留六位，每位一个圆点；清空后格子全空
    @Test
    public void keepsAtMostSixDigitsAndShowsOneDotEach() {
        GridPasswordView view = new GridPasswordView(RuntimeEnvironment.getApplication());
        view.setPassword("1234");
        assertEquals("1234", view.getInputView().getText().toString());
        assertEquals(4, dots(view));

        // Eight digits are cut to the first six, "123456", and six cells are filled.
        view.setPassword("12345678");
        assertEquals("123456", view.getInputView().getText().toString());
        assertEquals(6, dots(view));

        view.clearPassword();
        assertEquals("", view.getInputView().getText().toString());
        assertEquals(0, dots(view));
    }
}
