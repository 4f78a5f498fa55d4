/*
 * Lists bill records for one value-added service type chosen by the launching intent. installViews
 * maps the "KEY" extra to a transaction type and title, then sets up three radio buttons and an
 * empty list with its adapter before the first request. Choosing button 1, 2 or 3 calls
 * requestHistory with query time "1", "2" or "3". The response is parsed, and its records are
 * copied into the list the adapter shares. When there are no records, a tip layout replaces the
 * list.
 */
package com.gallatix.bank.module.incrementservice;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhqueryappreciation.AppreciationList;
import com.gallatix.bank.entity.transcode.ejyhqueryappreciation.InPacketappreciationListBody;
import com.gallatix.bank.entity.transcode.ejyhqueryappreciation.InPacketqueryAppreciationEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryappreciation.OutPacketqueryAppreciationEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 增值服务- 业务账单流水
 */
public class IncrementBillHisteryActivity extends TitleBarActivity implements
        RadioCheckTextView.RadioCheckTextViewChangeListener {

    private static final String ALL = "00";
    private static final String GET = "01";
    private static final String PAY = "02";
    private RadioCheckTextView bt1;
    private RadioCheckTextView bt2;
    private RadioCheckTextView bt3;
    private ListView listView;
    private List<IncrementBillHisteryEntity> beans;
    private IncreamentBillHisteryAdapter adapter;
    /**
     * Index 0 to 2 of the last chosen button, written by valueChange.
     */
    private int lastClick = 0;
    private TextView allNumber;
    private TextView allCount;
    private boolean ifPay;//收入还是支出
    private ViewGroup mTipLayout;
    String title = "";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(title + "查询");
    }

    private String transType;
    private String KEY;

    @Override
    protected void installViews() {
        setContentView(R.layout.module_increament_bill_history_view);
        mTipLayout = (ViewGroup) findViewById(R.id.wallet_bill_history_tip_layout);
        Intent i = getIntent();
        // The launching intent must carry a "KEY" string extra; otherwise getExtras or trim throws
        // a NullPointerException.
        KEY = i.getExtras().getString("KEY").trim();
        // KEY is compared with each IconNum id turned into a string. If none matches, transType
        // stays null and title stays empty, and requests are still sent with that null type.
        if (KEY.equals(IconNum.IconNum1011.getId() + "")) {

            transType = PayType.DDF16.getCode();
            title = PayType.DDF16.getDescription();
        } else if (KEY.equals(IconNum.IconNum1012.getId() + "")) {
            transType = PayType.DDF17.getCode();
            title = PayType.DDF17.getDescription();
        } else if (KEY.equals(IconNum.IconNum1013.getId() + "")) {
            transType = PayType.DDF18.getCode();
            title = PayType.DDF18.getDescription();
        } else if (KEY.equals(IconNum.IconNum1015.getId() + "")) {
            transType = PayType.DDF20.getCode();
            title = PayType.DDF20.getDescription();
        } else if (KEY.equals(IconNum.IconNum1016.getId() + "")) {
            transType = PayType.DDF21.getCode();
            title = PayType.DDF21.getDescription();
        } else if (KEY.equals(IconNum.IconNum1017.getId() + "")) {
            transType = PayType.DDF22.getCode();
            title = PayType.DDF22.getDescription();
        } else if (KEY.equals(IconNum.IconNum1018.getId() + "")) {
            transType = PayType.DDF23.getCode();
            title = PayType.DDF23.getDescription();
        } else if (KEY.equals(IconNum.IconNum1019.getId() + "")) {
            transType = PayType.DDF24.getCode();
            title = PayType.DDF24.getDescription();
        } else if (KEY.equals(IconNum.IconNum1020.getId() + "")) {
            transType = PayType.DDF25.getCode();
            title = PayType.DDF25.getDescription();
        } else if (KEY.equals(IconNum.IconNum1021.getId() + "")) {

            transType = PayType.DDF26.getCode();
            title = PayType.DDF26.getDescription();
        } else if (KEY.equals(IconNum.IconNum1022.getId() + "")) {
            transType = PayType.DDF27.getCode();
            title = PayType.DDF27.getDescription();
        } else if (KEY.equals(IconNum.IconNum1023.getId() + "")) {
            transType = PayType.DDF29.getCode();
            title = PayType.DDF29.getDescription();
        } else if (KEY.equals(IconNum.IconNum1024.getId() + "")) {
            transType = PayType.DDF30.getCode();
            title = PayType.DDF30.getDescription();
        } else if (KEY.equals(IconNum.IconNum1026.getId() + "")) {
            transType = PayType.DDF32.getCode();
            title = PayType.DDF32.getDescription();
        } else if (KEY.equals(IconNum.IconNum1027.getId() + "")) {
            transType = PayType.DDF33.getCode();
            title = PayType.DDF33.getDescription();
        } else if (KEY.equals(IconNum.IconNum1037.getId() + "")) {
            transType = PayType.DDFJZSK.getCode();
            // This key gets a fixed title text instead of the PayType description used by the
            // other branches.
            title = "集中收款历史";
        }
        ifPay = false;
        allNumber = (TextView) findViewById(R.id.tv_module_wallet_bill_histery_number_value);
        allCount = (TextView) findViewById(R.id.tv_module_wallet_bill_histery_money_value);
        mTipLayout = (ViewGroup) findViewById(R.id.wallet_bill_history_tip_layout);
        initBt();
        initDatas();
    }

    /**
     * True shows the list and hides the tip layout; false does the reverse.
     */
    private void showView(boolean httpClient) {
        if (httpClient) {
            listView.setVisibility(View.VISIBLE);
            mTipLayout.setVisibility(View.GONE);

        } else {
            listView.setVisibility(View.GONE);
            mTipLayout.setVisibility(View.VISIBLE);
        }
    }


    private void initBt() {
        bt1 = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_histery_bt1);
        bt2 = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_histery_bt2);
        bt3 = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_histery_bt3);

        // bt1 starts checked, which matches the initial showHistory(0) call in initDatas.
        bt1.setChecked(true);
        List<RadioCheckTextView> list = new ArrayList<RadioCheckTextView>();
        list.add(bt1);
        list.add(bt2);
        list.add(bt3);
        // All three buttons are passed as one group to bt1.
        bt1.setGroup(list);
    }

    private void initDatas() {
        listView = (ListView) findViewById(R.id.module_wallet_bill_histery_list_value);

        beans = new ArrayList<IncrementBillHisteryEntity>();

        // The adapter gets the same beans list that refreshUI later clears and refills.
        adapter = new IncreamentBillHisteryAdapter(this, beans);

        listView.setAdapter(adapter);

        // Loads the first query at once, before any button is touched.
        showHistory(0);
    }



    @Override
    protected void registerEvents() {
        // Each button reports its changes to valueChange on this activity.
        bt1.setOnchange(this);
        bt2.setOnchange(this);
        bt3.setOnchange(this);
    }

    @Override
    public void valueChange(RadioCheckTextView view) {
        // Turns the chosen button's id into index 0, 1 or 2, loads that query, and records the
        // index in lastClick.
        switch (view.getId()) {
            case R.id.rct_wallet_bill_histery_bt1:
                showHistory(0);
                lastClick = 0;
                break;
            case R.id.rct_wallet_bill_histery_bt2:
                showHistory(1);
                lastClick = 1;
                break;
            case R.id.rct_wallet_bill_histery_bt3:
                showHistory(2);
                lastClick = 2;
                break;

            default:
                break;
        }
    }

    private void showHistory(int httpClient) {
        // Index 0 sends query time "1", 1 sends "2" and 2 sends "3"; any other index sends
        // nothing.
        switch (httpClient) {
            case 0:
                requestHistory(null, "1", transType);
                break;
            case 1:
                requestHistory(null, "2", transType);
                break;
            case 2:
                requestHistory(null, "3", transType);
                break;
            default:
                break;
        }
    }



    // 加载账单信息
    private void requestHistory(String flowTime, String queryTime, String transType) {
        // The progress dialog shown here is dismissed at the start of onResponse.
        showProgress(null);
        final OutPacketqueryAppreciationEntity outPacket = new OutPacketqueryAppreciationEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setQueryTime(queryTime);
        outPacket.setTransType(transType);
        Requestsecurity mRequestsecurity = new Requestsecurity();
        // The request body is built from the packet's function name, a fresh Requestsecurity and
        // the packet itself; the same function name is used to parse the reply.
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), mRequestsecurity, outPacket);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketqueryAppreciationEntity inPacketEntity = (InPacketqueryAppreciationEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                // Only a result that praseResult accepts, and that has a non-null body, changes
                // the list. Otherwise the rows from the previous query stay on screen.
                if (praseResult(inPacketEntity)) {
                    InPacketappreciationListBody responsebody = inPacketEntity.getResponsebody();
                    if (responsebody != null) {
                        refreshUI(responsebody);
                    }

                }
            }
        });
    }

    private void refreshUI(InPacketappreciationListBody responsebody) {
        // Empties the shared list before it is refilled. A 5-row result followed by a 2-row result
        // therefore leaves exactly 2 rows rather than 7.
        beans.removeAll(beans);
        List<AppreciationList> cardInfoList = responsebody.getAppreciationList();
        if (cardInfoList != null && cardInfoList.size() > 0) {
            showView(true);
            for (AppreciationList info : cardInfoList) {
                // Each server record's five fields are copied into a new row entity through the
                // setters.
                IncrementBillHisteryEntity IncrementBillHisteryEntity = new IncrementBillHisteryEntity();

                IncrementBillHisteryEntity.setApplyTime(info.getApplyTime());
                IncrementBillHisteryEntity.setPayAmount(info.getPayAmount());
                IncrementBillHisteryEntity.setStatus(info.getStatus());
                IncrementBillHisteryEntity.setSummary(info.getSummary());
                IncrementBillHisteryEntity.setTitleName(info.getTitleName());
                beans.add(IncrementBillHisteryEntity);
            }
            // The adapter is notified only after every record is added, so the list redraws once.
            adapter.notifyDataSetChanged();
        } else {
            // With a null or empty record list, the tip layout is shown instead of the list.
            showView(false);
        }
    }
}
