/*
 * Shows wallet transactions for today, the current month or the last three months, with a total
 * count and amount above the list. Three tabs form one radio group. The title bar's right button
 * toggles incomeFilter, which switches the query flag between "00" and "02". A tab change or a
 * toggle calls loadByTab, which maps the tab to a statistics code and a DateUtil date range and
 * calls queryAccount. When that request succeeds, showAccountDetails rebuilds entities and
 * refreshes the adapter, or shows the tip layout when there are no orders. selectedTab and
 * incomeFilter are shared so that either trigger reloads with the other's current setting.
 */
package com.gallatix.bank.module.wallet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhacct.InPacketacctBody;
import com.gallatix.bank.entity.transcode.ejyhacct.InPacketacctEntity;
import com.gallatix.bank.entity.transcode.ejyhacct.OrderDetail;
import com.gallatix.bank.entity.transcode.ejyhacct.OutPacketacctEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.TimeFormatUtil;
import com.gallatix.bank.utils.common.DateUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.adapter.WalletBillHistoryAdapter;
import com.gallatix.bank.widget.entity.WalletBillHisteryEntity;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包账单历史记录
 */
public class WalletBillHisteryActivity extends TitleBarActivity implements RadioCheckTextView.RadioCheckTextViewChangeListener {

    //标记当前显示的内容
    private int selectedTab = 0;
    /**
     * Day, month and three-month tabs, which map to tab indexes 0, 1 and 2 in loadByTab.
     */
    private RadioCheckTextView dayTab;
    private RadioCheckTextView monthTab;
    private RadioCheckTextView threeMonthTab;
    //显示所有交易  用于查询所有交易还是收支记录
    private boolean incomeFilter;

    private TextView countView;
    private TextView moneyView;

    private List<WalletBillHisteryEntity> entities;
    private ListView listView;
    private WalletBillHistoryAdapter adapter;


    //判断收支记录
    private static final String BALANCE_FLAG_ALL = "00";
    /**
     * Sent as the balance flag when incomeFilter is true; "00" is sent otherwise.
     */
    private static final String BALANCE_FLAG_IN = "02";

    private ViewGroup tipLayout;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_wallet_bill_histery_title);
        mTitleBar.setRightBtnRes(R.string.module_wallet_bill_histery_right_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView btn = mTitleBar.getRightBtn();
                // The button's current text holds the filter state. The text is compared with the
                // two string resources, then the button flips it and reloads the selected tab.
                // Text that matches neither does nothing.
                if (getResources().getString(R.string.module_wallet_bill_histery_right_title).equals(btn.getText())) {
                    btn.setText(R.string.module_wallet_bill_histery_right_title1);
                    incomeFilter = true;
                    loadByTab(selectedTab);
                } else if (getResources().getString(R.string.module_wallet_bill_histery_right_title1).equals(btn.getText())) {
                    btn.setText(R.string.module_wallet_bill_histery_right_title);
                    incomeFilter = false;
                    loadByTab(selectedTab);
                }
            }
        });
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_wallet_bill_histery_view);
        //默认不过滤
        incomeFilter = false;

        countView = (TextView) findViewById(R.id.tv_module_wallet_bill_histery_number_value);
        moneyView = (TextView) findViewById(R.id.tv_module_wallet_bill_histery_money_value);
        tipLayout = (ViewGroup) findViewById(R.id.wallet_bill_history_tip_layout);

        initTabs();

        initList();

    }

    private void showList(boolean b) {
        if (b) {
            listView.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTabs() {

        //实例化tab控件
        dayTab = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_histery_bt1);
        monthTab = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_histery_bt2);
        threeMonthTab = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_histery_bt3);

        // Checking dayTab matches selectedTab 0 and the initial loadByTab(0) call in initList.
        dayTab.setChecked(true);

        //创建集合
        List<RadioCheckTextView> list = new ArrayList<>();
        list.add(dayTab);
        list.add(monthTab);
        list.add(threeMonthTab);
        // The three tabs are grouped through dayTab alone, which is passed a list holding all
        // three.
        dayTab.setGroup(list);
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.module_wallet_bill_histery_list_value);
        entities = new ArrayList<>();
        adapter = new WalletBillHistoryAdapter(this, entities);
        listView.setAdapter(adapter);
        // Loads the day view with the "00" flag, because incomeFilter is set to false before
        // initList runs.
        loadByTab(0);

    }

    @Override
    protected void registerEvents() {
        dayTab.setOnchange(this);
        monthTab.setOnchange(this);
        threeMonthTab.setOnchange(this);

    }

    /**
     * 切换tag时回调的函数
     *
     * @param tab 当前选择的tab
     */
    @Override
    public void valueChange(RadioCheckTextView tab) {

        // loadByTab is given the index directly, so setting selectedTab after the call does not
        // change the request.
        switch (tab.getId()) {
            case R.id.rct_wallet_bill_histery_bt1:
                // 显示当日
                loadByTab(0);

                selectedTab = 0;
                break;

            case R.id.rct_wallet_bill_histery_bt2:
                // 显示当月
                loadByTab(1);
                selectedTab = 1;
                break;

            case R.id.rct_wallet_bill_histery_bt3:
                // 显示三个月
                loadByTab(2);
                selectedTab = 2;
                break;
            default:
                break;
        }
    }

    /**
     * 按日期查询  或 按月查询 或 按三个月查询
     *
     * @param i 对应tab
     */
    private void loadByTab(int i) {
        // Maps the tab index to a statistics code and date range: 0 gives "1" with today's range,
        // 1 gives "2" with this month's, and 2 gives "3" with the last three months'. Any other
        // index sends no request.
        switch (i) {
            case 0:
                if (!incomeFilter) {
                    queryAccount("1", DateUtil.getNowDayStartAndEnd(), BALANCE_FLAG_ALL);

                } else {
                    queryAccount("1", DateUtil.getNowDayStartAndEnd(), BALANCE_FLAG_IN);
                }
                break;
            case 1:
                if (!incomeFilter) {
                    queryAccount("2", DateUtil.getNowMouthStartAndEnd(), BALANCE_FLAG_ALL);
                } else
                {
                    queryAccount("2", DateUtil.getNowMouthStartAndEnd(), BALANCE_FLAG_IN);
                }
                break;
            case 2:
                if (!incomeFilter) {
                    queryAccount("3", DateUtil.getThreeMouthStartAndEnd(), BALANCE_FLAG_ALL);
                } else {
                    queryAccount("3", DateUtil.getThreeMouthStartAndEnd(), BALANCE_FLAG_IN);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询账户信息
     *
     * @param statisTime 根据不同的月份显示结果
     * @param dates      开始时间和结束时间
     * @param balanceFlag 标识收支记录
     */
    private void queryAccount(String statisTime, String[] dates, String balanceFlag) {
        showProgress(null);
        final OutPacketacctEntity entity = new OutPacketacctEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setStatisTime(statisTime);
        // dates must hold at least two elements, start then end.
        entity.setStartDate(dates[0]);
        entity.setEndDate(dates[1]);
        entity.setBalanceFlag(balanceFlag);
        Requestsecurity security = new Requestsecurity();
        String param = PostRequest.getPostString(entity.getFunctionName(), security, entity);
        startDoHttp(1, Contant.MODULE_USER, param, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketacctEntity inPacketEntity = (InPacketacctEntity) getInPacketEntity(
                        entity.getFunctionName(), response.toString());
                boolean flag = praseResult(inPacketEntity);
                if (flag) {
                    InPacketacctBody body = inPacketEntity.getResponsebody();
                    // A successful response with a null body leaves the previous list and totals
                    // on screen.
                    if (body != null) {
                        showAccountDetails(body);
                    }
                }
            }
        });

    }

    private void showAccountDetails(InPacketacctBody body) {

        // Empties entities in place, so the list object passed to the adapter stays in the field.
        entities.removeAll(entities);
        List<OrderDetail> listDetails = body.getOrderDetails();
        // The totals are set before the empty check, so they update even when there are no orders.
        countView.setText(body.getTotalCount());
        moneyView.setText(MoneyUtil.showMoneyWithPoint(body.getTotalAmount()));

        if (listDetails != null && listDetails.size() > 0) {
            showList(true);

            for (OrderDetail list : listDetails) {
                WalletBillHisteryEntity bill = new WalletBillHisteryEntity();
                bill.setBillNumber(list.getBillNo());
                bill.setDate(TimeFormatUtil.formatTime(list.getPayTime()));
                bill.setMoney(MoneyUtil.toShow(list.getAmount()).toString());
                bill.setUserName(list.getDesc());
                bill.setBalance(MoneyUtil.toShow(list.getBalance()).toString());
                // Balance type "02" marks the row as a payment and "01" as not. Any other value
                // leaves setPay uncalled.
                if ("02".equals(list.getBalanceType())) {
                    bill.setPay(true);
                } else if ("01".equals(list.getBalanceType())) {
                    bill.setPay(false);
                }
                entities.add(bill);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Here the adapter is not notified of the cleared list; the list view is hidden and
            // the tip is shown instead.
            showList(false);
        }
    }
}
