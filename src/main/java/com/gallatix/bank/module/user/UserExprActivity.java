/*
 * Displays a single medal image whose picture is chosen by a string flag passed in the launching
 * intent.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.utils.common.StringUtil;

public class UserExprActivity extends TitleBarActivity {
    ImageView medalImage;
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(R.string.module_user_expr_title);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_user_medal_view);
        medalImage = (ImageView) findViewById(R.id.user_medal_img);
        // Called after findViewById so medalImage is set before the flag is read.
        loadMedalImage();
    }

    private void loadMedalImage() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The extra's key is this class's simple name, "UserExprActivity", so callers must put
            // the flag under that key.
            String flag = intent.getExtras().getString(UserExprActivity.class.getSimpleName());
            // Flags "1", "2" and "3" each select one drawable; a missing, empty or other value
            // leaves the layout's image unchanged.
            if(StringUtil.isNotEmpty(flag)) {
                if (flag.equals("1")) {
                    medalImage.setImageResource(R.drawable.xunzhangxiu);
                } else if (flag.equals("2")) {
                    medalImage.setImageResource(R.drawable.level);
                } else if (flag.equals("3")) {
                    medalImage.setImageResource(R.drawable.expr);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void registerEvents() {

    }
}
