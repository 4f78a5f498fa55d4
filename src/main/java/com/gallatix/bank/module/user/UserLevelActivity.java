/*
 * Shows a medal image picked by a type string passed in the launching Intent under a key equal to
 * this class's simple name. installViews binds the image and calls showMedal, which maps "1", "2"
 * and "3" to three drawables; any other value, an empty value, or missing extras leaves the
 * layout's default image.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.utils.common.StringUtil;

/**
 * 等级勋章.
 *
 */
public class UserLevelActivity extends TitleBarActivity {
    /**等级勋章*/
    ImageView medalImage;
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(R.string.module_user_level_title);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_user_medal_view);
        medalImage = (ImageView) findViewById(R.id.user_medal_img);
        // Must follow findViewById because showMedal writes into medalImage.
        showMedal();
    }

    @Override
    protected void registerEvents() {

    }

    /**显示**/
    private void showMedal(){
        Intent intent=this.getIntent();
        // Guards against a missing Intent or extras bundle before reading the type.
        if (intent!=null&&intent.getExtras()!=null){
            String medalType=intent.getExtras().getString(UserLevelActivity.class.getSimpleName());
            if (StringUtil.isNotEmpty(medalType)){
                if (medalType.equals("1")){
                    medalImage.setImageResource(R.drawable.xunzhangxiu);
                }else if (medalType.equals("2")){
                    medalImage.setImageResource(R.drawable.level);
                }else if (medalType.equals("3")){
                    medalImage.setImageResource(R.drawable.expr);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the base class.
        super.onDestroy();
    }

}
