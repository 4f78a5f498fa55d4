/*
 * Activity that only sets a fixed content layout; registerEvents registers nothing and onClick has
 * an empty body.
 */
package com.gallatix.bank.module.quickcollection;

import android.view.View;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;

public class QuickCollectionRecodeModuleActivity extends TitleBarActivity implements View.OnClickListener {

    @Override
    protected void installViews() {
        setContentView(R.layout.module_quick_get_recode_activity_module);
    }

    @Override
    protected void registerEvents() {
    }

    @Override
    public void onClick(View v) {

    }

}
