/*
 * Shows a remittance history that the user can filter. The intent's "KEY" extra picks a
 * transaction-type code and a title. Three grouped radio tabs each pick a query-period code, and
 * every pick sends one query. The reply refills the list that the adapter also holds. The flow
 * runs from installViews, which resolves the key, through initBt and initDatas, which fires the
 * first query for tab 0, to later taps through valueChange, showHistory and requestHistory.
 * refreshUI then rewrites the shared list in place and toggles between the list and the no-record
 * tip.
 */
package com.gallatix.bank.module.incrementservice.transferremit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhquerytransferaccount.InPacketqueryTransferAccountBody;
import com.gallatix.bank.entity.transcode.ejyhquerytransferaccount.InPacketqueryTransferAccountEntity;
import com.gallatix.bank.entity.transcode.ejyhquerytransferaccount.OutPacketqueryTransferAccountEntity;
import com.gallatix.bank.entity.transcode.ejyhquerytransferaccount.RemittanceList;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 汇款查询
 *
 */
public class TransferRemitBillHisteryActivity extends TitleBarActivity implements RadioCheckTextView.RadioCheckTextViewChangeListener {

    private static final String ALL = "00";
    private static final String GET = "01";
    private static final String PAY = "02";

    private ViewGroup mTipLayout;//无记录时的提示
    private TextView allNumber;
    private TextView allCount;
    private ListView listView;
    private List<TransferRemitBillHisteryEntity> beans;
    private TransferRemitBillHisteryAdapter adapter;
    private RadioCheckTextView bt1;
    private RadioCheckTextView bt2;
    private RadioCheckTextView bt3;
    /**
     * Index (0–2) of the tab last chosen in valueChange; initDatas passes it to showHistory, so it
     * picks which query runs first, tab 0 on a fresh screen.
     */
    private int lastClick = 0;
    private boolean ifPay;
    /**
     * Trimmed "KEY" extra from the launching intent, compared as a string against icon ids to
     * choose transType and title.
     */
    private String KEY;
    /**
     * Code sent as the transaction type in every query; stays null when KEY matches none of the
     * icon ids checked in installViews.
     */
    private String transType;

    /**
     * Filled in installViews from the matched pay type; initTitleBar appends the query suffix, so
     * with no match the title text is the suffix alone.
     */
    String title = "";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(title + "查询");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_increament_bill_history_view);
        mTipLayout = (ViewGroup) findViewById(R.id.wallet_bill_history_tip_layout);

        // Both getExtras() and the "KEY" string must be non-null here, or trim throws a
        // NullPointerException before any view is bound.
        KEY = getIntent().getExtras().getString("KEY").trim();

        // Each icon id is concatenated with an empty string and compared to KEY, so an id n
        // matches only the key written as its decimal digits. The first matching branch sets both
        // transType and title, and no later branch is checked.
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
        } else if (KEY.equals(IconNum.IconNum1037.getId() + "")) {
            transType = PayType.DDF30.getCode();
            title = "集中收款历史";
        }

        ifPay = false;
        allNumber = (TextView) findViewById(R.id.tv_module_wallet_bill_histery_number_value);
        allCount = (TextView) findViewById(R.id.tv_module_wallet_bill_histery_money_value);
        mTipLayout = (ViewGroup) findViewById(R.id.wallet_bill_history_tip_layout);
        // initBt assigns bt1–bt3, which registerEvents dereferences. initDatas sends the first
        // request at once, without waiting for a tab tap.
        initBt();
        initDatas();
    }

    /**
     * Keeps exactly one of the list and the no-record tip visible; listView must already be bound
     * by initDatas.
     */
    private void showView(boolean isShowList) {
        if (isShowList) {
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
        // bt1 starts checked to match lastClick 0, the tab whose query initDatas sends first; all
        // three tabs are handed to bt1.setGroup as one group.
        bt1.setChecked(true);
        List<RadioCheckTextView> gs = new ArrayList<RadioCheckTextView>();
        gs.add(bt1);
        gs.add(bt2);
        gs.add(bt3);
        bt1.setGroup(gs);
    }

    private void initDatas() {
        // beans is the same list object the adapter keeps, so refreshUI can edit it in place and
        // only needs notifyDataSetChanged.
        listView = (ListView) findViewById(R.id.module_wallet_bill_histery_list_value);
        beans = new ArrayList<TransferRemitBillHisteryEntity>();
        adapter = new TransferRemitBillHisteryAdapter(this, beans);
        listView.setAdapter(adapter);
        showHistory(lastClick);
    }

    @Override
    protected void registerEvents() {
        bt1.setOnchange(this);
        bt2.setOnchange(this);
        bt3.setOnchange(this);
    }

    @Override
    public void valueChange(RadioCheckTextView view) {
        // Each tab id maps to its index; showHistory uses only its argument, so updating lastClick
        // after the call gives the same request.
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

    /**
     * Maps tab index 0, 1 and 2 to query codes "1", "2" and "3"; any other index sends no request.
     */
    private void showHistory(int position) {
        switch (position) {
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

    /**
     * 查询汇款记录
     * param queryTime 未使用
     * param date 查询时间
     * param type 交易类型
     */
    private void requestHistory(String queryTime, String date, String type) {
        // The progress shown here is closed by dismissDialog at the start of onResponse.
        showProgress(null);
        final OutPacketqueryTransferAccountEntity out = new OutPacketqueryTransferAccountEntity();
        out.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // The date argument, not queryTime, fills the packet's query-time field; e.g. tab 1 sends
        // "2".
        out.setQueryTime(date);
        out.setTransType(type);

        Requestsecurity requestsecurity = new Requestsecurity();
        // The function name serializes the request here and is used again in onResponse to parse
        // the reply into the matching in-packet type.
        String data = PostRequest.getPostString(out.getFunctionName(), requestsecurity, out);
        startDoHttp(1, Contant.MODULE_USER, data, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                // The cast relies on getInPacketEntity choosing the class by function name.
                // praseResult gates any UI change, and a null body leaves the previous list on
                // screen.
                InPacketqueryTransferAccountEntity t = (InPacketqueryTransferAccountEntity) getInPacketEntity(out.getFunctionName(), response.toString());
                if (praseResult(t)) {
                    InPacketqueryTransferAccountBody body = t.getResponsebody();
                    if (body != null) {
                        refreshUI(body);
                    }
                }
            }

        });
    }

    private void refreshUI(InPacketqueryTransferAccountBody response) {
        // Emptying the list first makes each reply replace the earlier records rather than append
        // to them.
        beans.removeAll(beans);
        List<RemittanceList> infos = response.getRemittanceList();
        // A null or empty remittance list shows the tip instead of the list. Otherwise each record
        // is copied field by field into a new entity before one notify.
        if (infos != null && infos.size() > 0) {
            showView(true);
            for (RemittanceList i : infos) {
                TransferRemitBillHisteryEntity e = new TransferRemitBillHisteryEntity();
                e.setApplyTime(i.getApplyTime());
                e.setPayAmount(i.getPayAmount());
                e.setStatus(i.getStatus());
                // Summary is always blanked; the adapter shows the payee in the remarks view
                // instead.
                e.setSummary("");
                e.setTitleName(i.getTitleName());
                e.setPayee(i.getPayee());
                beans.add(e);
            }
            adapter.notifyDataSetChanged();
        } else {
            showView(false);
        }
    }
}
