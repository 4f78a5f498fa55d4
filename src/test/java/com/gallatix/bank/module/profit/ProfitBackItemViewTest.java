/*
 * Lays out the profit-back list item inside a Robolectric activity and checks that its image view
 * ends up exactly the size of the drawable placed in it. A GradientDrawable given a fixed size
 * supplies a known intrinsic size, and measure followed by layout gives the view real bounds to
 * compare.
 */
package com.gallatix.bank.module.profit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.module.profit.item.ProfitBackItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfitBackItemViewTest {

    // 服务商后台入口：界面里的这一项按图片大小量好、摆好，图片显示出来
    @Test
    public void measuresAndPlacesItsImage() {
        // The item needs a real activity context to inflate its layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProfitBackItemView item = new ProfitBackItemView(activity);
        ImageView image = (ImageView) item.findViewById(R.id.img_profitback);
        GradientDrawable picture = new GradientDrawable();
        // setSize gives the drawable an intrinsic size of 40 by 30.
        picture.setSize(40, 30);
        image.setImageDrawable(picture);
        // AT_MOST limits of 400 by 200 leave more room than the picture needs, so the final size
        // comes from the drawable and not from the limit.
        item.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        // getWidth and getHeight stay zero until layout runs, so the item is laid out at its
        // measured size.
        item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
        assertEquals(40, image.getWidth());
        assertEquals(30, image.getHeight());
    }
}
