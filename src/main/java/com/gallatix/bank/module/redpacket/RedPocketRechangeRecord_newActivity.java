/*
 * Shows recharge records in three tabs (today, within one month, within three months), each backed
 * by its own RedPacketRecordAdapter. installViews reads the three record lists from the launching
 * intent and inflates one page per tab from the same item layout. On each page it wires up the
 * list and its empty-state tip, then hands the ordered pages to the ViewPagerIndicatorView.
 */
package com.gallatix.bank.module.redpacket;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.entity.transcode.ejyhquerybonusrecharge.BonusRechargeListBean;
import com.gallatix.bank.global.viewpagerindicator.ViewPagerIndicatorView;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包-充值记录--新页面
 */
public class RedPocketRechangeRecord_newActivity extends TitleBarActivity implements
        RadioCheckTextView.RadioCheckTextViewChangeListener {

    /**
     * These initial empty lists are replaced in installViews by the intent extras, which may be
     * null.
     */
    private List<BonusRechargeListBean> todayList=new ArrayList<>();//今天
    private List<BonusRechargeListBean> monthList=new ArrayList<>();//一个月以内
    private List<BonusRechargeListBean> threeMonthList=new ArrayList<>();//三个月以内
    private ListView listView;
    private ViewPagerIndicatorView indicatorView;
    private LinearLayout tipLayout;
    private RedPacketRecordAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void installViews() {
        setContentView(R.layout.module_redpocket_rechange_recode_view_new);
        // Extras beans1, beans2 and beans3 must carry serialized lists of BonusRechargeListBean.
        // The cast is unchecked, so a list with another element type fails only when a row is
        // bound.
        todayList = (List<BonusRechargeListBean>) getIntent().getSerializableExtra("beans1");
        monthList = (List<BonusRechargeListBean>) getIntent().getSerializableExtra("beans2");
        threeMonthList = (List<BonusRechargeListBean>) getIntent().getSerializableExtra("beans3");
        indicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view);
        //三个页签（今天，一个月内，三个月内）
        Map<String, View> viewList = new LinkedHashMap<String, View>();
        // Each tab needs its own inflated page, because the same layout supplies the list and the
        // tip for all three.
        View todayView = LayoutInflater.from(RedPocketRechangeRecord_newActivity.this).inflate(R.layout.module_redpocket_rechange_recode_view_new_item, null);
        View monthView = LayoutInflater.from(RedPocketRechangeRecord_newActivity.this).inflate(R.layout.module_redpocket_rechange_recode_view_new_item, null);
        View threeMonthView = LayoutInflater.from(RedPocketRechangeRecord_newActivity.this).inflate(R.layout.module_redpocket_rechange_recode_view_new_item, null);
        //1、今天block
        listView = (ListView) todayView.findViewById(R.id.lv_redpacket_rechange);
        // listView, tipLayout and adapter are reused by each block, so once installViews ends they
        // refer to the three-month page.
        tipLayout = (LinearLayout) todayView.findViewById(R.id.redpacket_tip_layout);
        // The tip is shown when the list is null or empty and hidden otherwise.
        if (todayList == null || todayList.size() == 0) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
        adapter = new RedPacketRecordAdapter(mContext, todayList);
        listView.setAdapter(adapter);
        // LinkedHashMap keeps insertion order, so the tabs reach setupLayout as today, one month,
        // three months.
        viewList.put("今天", todayView);
        //2、一个月block
        listView = (ListView) monthView.findViewById(R.id.lv_redpacket_rechange);
        tipLayout = (LinearLayout) monthView.findViewById(R.id.redpacket_tip_layout);
        if (monthList == null || monthList.size() == 0) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
        adapter = new RedPacketRecordAdapter(mContext, monthList);
        listView.setAdapter(adapter);
        viewList.put("一个月", monthView);
        //3、三个月block
        listView = (ListView) threeMonthView.findViewById(R.id.lv_redpacket_rechange);
        tipLayout = (LinearLayout) threeMonthView.findViewById(R.id.redpacket_tip_layout);
        if (threeMonthList == null || threeMonthList.size() == 0) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
        adapter = new RedPacketRecordAdapter(mContext, threeMonthList);
        listView.setAdapter(adapter);
        viewList.put("三个月", threeMonthView);

        indicatorView.setupLayout(viewList);
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.getmActionBar().setBackgroundColor(getResources().getColor(R.color.lightred));
        mTitleBar.setTitleText("红包充值记录");
    }

    /**
     * The radio-check callback is implemented but does nothing.
     */
    @Override
    public void valueChange(RadioCheckTextView radioCheckTextView) {

    }

}
