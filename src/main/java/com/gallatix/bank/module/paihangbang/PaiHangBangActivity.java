/*
 * Hosts the day, week and month leaderboard tabs with its own back and record buttons, and hides
 * the shared title bar. Each tab click calls selectTab to highlight that tab. On first use it
 * creates a PaiHangBangDayFragment with period code "01", "02" or "03", caches it in a field, and
 * hands it to showFragment for the fl_paihangbang container. The day tab is selected and shown
 * when the views are installed, and the record button opens PaiHangBangRecordActivity.
 */
package com.gallatix.bank.module.paihangbang;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;

public class PaiHangBangActivity extends TitleBarActivity implements View.OnClickListener {

    private PaiHangBangDayFragment dayFragment;
    private PaiHangBangDayFragment weekFragment;
    private PaiHangBangDayFragment monthFragment;
    private TextView backButton;
    private TextView recordButton;
    private TextView dayTab;
    private TextView weekTab;
    private TextView monthTab;

    @Override
    protected void installViews() {
        setContentView(R.layout.module_paihangbang_acitvity);
        // The title bar is hidden because the layout supplies its own back and record buttons,
        // which are wired just below.
        mTitleBar.setVisibility(View.GONE);

        backButton = (TextView)findViewById(R.id.bt_left_back);
        backButton.setOnClickListener(this);
        recordButton = (TextView)findViewById(R.id.bt_right_record);
        recordButton.setOnClickListener(this);
        dayTab = (TextView)findViewById(R.id.tv_phb_day);
        dayTab.setOnClickListener(this);
        weekTab = (TextView)findViewById(R.id.tv_phb_week);
        weekTab.setOnClickListener(this);
        monthTab = (TextView)findViewById(R.id.tv_phb_month);
        monthTab.setOnClickListener(this);
        // The highlighted tab must match the fragment shown next, so the day tab is selected
        // before the day fragment is shown.
        selectTab(1);
        if (dayFragment == null) {
            dayFragment = new PaiHangBangDayFragment("01", true);
        }
        showFragment(dayFragment, R.id.fl_paihangbang, false);
    }

    @Override
    protected void registerEvents() {


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_left_back:
                finish();
                break;
            case R.id.bt_right_record:
                Intent intent = new Intent(this, PaiHangBangRecordActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_phb_day:
                selectTab(1);
                // Fragments are created lazily and kept in fields, so switching back to a tab
                // passes the same instance to showFragment instead of a new one.
                if (dayFragment == null) {
                    dayFragment = new PaiHangBangDayFragment("01", true);
                }
                showFragment(dayFragment, R.id.fl_paihangbang, false);
                break;
            case R.id.tv_phb_week:
                selectTab(2);
                if (weekFragment == null) {
                    weekFragment = new PaiHangBangDayFragment("02", true);
                }
                showFragment(weekFragment, R.id.fl_paihangbang, false);
                break;
            case R.id.tv_phb_month:
                selectTab(3);
                if (monthFragment == null) {
                    monthFragment = new PaiHangBangDayFragment("03", true);
                }
                showFragment(monthFragment, R.id.fl_paihangbang, false);
                break;
        }
    }

    /**
     * Position 1, 2 or 3 selects day, week or month. The chosen tab gets selected state and the
     * titlebar_global color, and the other two are deselected and set to white from the chat
     * library's resources. Any other value changes nothing.
     */
    private void selectTab(int position) {
        if (position == 1) {
            dayTab.setSelected(true);
            dayTab.setTextColor(getResources().getColor(R.color.titlebar_global));
            weekTab.setSelected(false);
            weekTab.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
            monthTab.setSelected(false);
            monthTab.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
        }
        if (position == 2) {
            dayTab.setSelected(false);
            dayTab.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
            weekTab.setSelected(true);
            weekTab.setTextColor(getResources().getColor(R.color.titlebar_global));
            monthTab.setSelected(false);
            monthTab.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
        }
        if (position == 3) {
            dayTab.setSelected(false);
            dayTab.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
            weekTab.setSelected(false);
            weekTab.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
            monthTab.setSelected(true);
            monthTab.setTextColor(getResources().getColor(R.color.titlebar_global));
        }
    }
}
