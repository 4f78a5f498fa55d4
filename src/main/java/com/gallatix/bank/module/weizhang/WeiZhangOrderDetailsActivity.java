/*
 * Shows the violation rows of one order, taking everything from intent extras instead of a
 * request. Two sources are accepted: violation beans under "ordertowzxq" with the number in
 * "ordertowzxq_number", and progress details under "orderprogress_data" with
 * "orderprogress_number". Both lists go to one ViolationOrderAdapter, and the empty layout is
 * shown only when neither list has rows.
 */
package com.gallatix.bank.module.weizhang;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.entity.transcode.ejyhgetorderinf.InPacketgetOrderInfBody;
import com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist.ViolationDetailBean;

import java.util.ArrayList;
import java.util.List;

public class WeiZhangOrderDetailsActivity extends TitleBarActivity {

    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private ListView listView;
    private ScrollView scrollView;
    private LinearLayout emptyLayout;

    private ViolationOrderAdapter adapter;

    private String orderNumber="";
    private List<ViolationDetailBean> violations = new ArrayList<>();
    private List<InPacketgetOrderInfBody.DetailListBean> progressList = new ArrayList<>();

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(orderNumber);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_weizhang_order_details_activity);

        String number = getIntent().getStringExtra("ordertowzxq_number");
        if (!TextUtils.isEmpty(number)) {
            orderNumber = number;
        }
        // getSerializableExtra yields null when the extra is absent, so either list may be null;
        // the adapter receives them as they are.
        violations = (List<ViolationDetailBean>) getIntent().getSerializableExtra("ordertowzxq");

        String numberP = getIntent().getStringExtra("orderprogress_number");
        if (!TextUtils.isEmpty(numberP)) {
            // Read after the violation number, so when both extras are present the progress number
            // becomes the title.
            orderNumber = numberP;
        }
        progressList = (List<InPacketgetOrderInfBody.DetailListBean>) getIntent().getSerializableExtra("orderprogress_data");

        listView = (ListView) findViewById(R.id.lv_details);
        adapter = new ViolationOrderAdapter(this, violations, progressList);
        listView.setAdapter(adapter);

        scrollView = (ScrollView) findViewById(R.id.sv_list);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_details);

        // The scroll view is shown if either list has at least one row; only when both are null or
        // empty does the empty layout appear.
        if (violations != null && violations.size() > 0) {
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            if (progressList != null && progressList.size() > 0) {
                scrollView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                scrollView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void registerEvents() {
    }

}
