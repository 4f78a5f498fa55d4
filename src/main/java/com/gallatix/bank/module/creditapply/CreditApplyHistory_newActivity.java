/*
 * Shows the same two-tab limit history, but for one limit type handed over by the caller through
 * intent extras. It also shows a tip layout whenever the tab on screen has no entries.
 * installViews reads limitType and limitName from the extras; limitName builds the title and
 * limitType is sent with each request made on resume. The response refills the shared lists in
 * place, split by amountType, then sets the tip from the tab recorded in lastClick and notifies
 * the bound adapter.
 */
package com.gallatix.bank.module.creditapply;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhlimitamounthistory.InPacketlimitAmountHistoryBody;
import com.gallatix.bank.entity.transcode.ejyhlimitamounthistory.InPacketlimitAmountHistoryEntity;
import com.gallatix.bank.entity.transcode.ejyhlimitamounthistory.LimitAmountHistoryBean;
import com.gallatix.bank.entity.transcode.ejyhlimitamounthistory.OutPacketlimitAmountHistoryEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

// 额度历史
public class CreditApplyHistory_newActivity extends TitleBarActivity implements RadioCheckTextView.RadioCheckTextViewChangeListener {
    private RadioCheckTextView noPayBill;
    private RadioCheckTextView havePayBill;
    private ListView queryListView;
    private Button submit;
    /**
     * Tip layout that is shown when the tab on screen has no entries and hidden otherwise.
     */
    private LinearLayout credit_apply_tip_layout;

    CreditApplyHistory_newAdapter queryListViweAdapter;

    private int lastClick = 0;
    private boolean isFirst = true;
    private List<LimitAmountHistoryBean> beans = new ArrayList<LimitAmountHistoryBean>();
    private List<LimitAmountHistoryBean> amountType10Beans = new ArrayList<LimitAmountHistoryBean>();
    private List<LimitAmountHistoryBean> amountType20Beans = new ArrayList<LimitAmountHistoryBean>();
    InPacketlimitAmountHistoryBody mBody;
    private String limitType;//限额类型(20-快速取现额度，10-收付款额度)
    private String limitName;//标题

    @Override
    protected void installViews() {
        setContentView(R.layout.credit_apply_history_activity);
        // Looked up here because valueChange, switchView and the response handler all change its
        // visibility.
        credit_apply_tip_layout = (LinearLayout) findViewById(R.id.credit_apply_tip_layout);
        //获取上一页面传递过来的参数
        Intent intent = getIntent();
        // Without an intent both fields stay null, and a null limitType is then sent in the
        // request.
        if (intent != null) {
            limitType = intent.getStringExtra("limitType");
            limitName = intent.getStringExtra("limitName");
        }
    }

    @Override
    protected void registerEvents() {
        noPayBill = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_no_pay);
        havePayBill = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_have_pay);
        queryListView = (ListView) findViewById(R.id.list);

        List<RadioCheckTextView> mList = new ArrayList<RadioCheckTextView>();
        mList.add(noPayBill);
        mList.add(havePayBill);
        noPayBill.setGroup(mList);

        noPayBill.setOnchange(this);
        havePayBill.setOnchange(this);

        // Bound to the type-10 list while it is still empty; rows come in when the request started
        // in onResume returns.
        queryListViweAdapter = new CreditApplyHistory_newAdapter(amountType10Beans, mContext);
        queryListView.setAdapter(queryListViweAdapter);
        noPayBill.setChecked(true);
        // This first switchView(1) does not touch the tip, because tab 1's tip is set in
        // valueChange. Until a response or a tab change, the tip keeps the visibility the layout
        // declares.
        switchView(1);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        // If the limitName extra is absent, string concatenation yields the title "null历史".
        mTitleBar.setTitleText(limitName + "历史");
    }

    @Override
    public void valueChange(RadioCheckTextView radio) {
        int id = radio.getId();
        switch (id) {
            case R.id.rct_wallet_bill_no_pay:
                // Tab 1's tip is set here, before switchView, while tab 2's is set inside
                // switchView. Both test the list as it stands at the click, so a tab chosen before
                // data arrives shows the tip.
                if (amountType10Beans == null || amountType10Beans.size() == 0) {
                    credit_apply_tip_layout.setVisibility(View.VISIBLE);
                } else {
                    credit_apply_tip_layout.setVisibility(View.GONE);
                }
                switchView(1);
                break;
            case R.id.rct_wallet_bill_have_pay:
                switchView(2);
                break;
            default:
                break;
        }

    }

    private void switchView(int position) {
        // lastClick ends as the tab just shown, and the response handler reads it to pick which
        // list decides the tip.
        if (lastClick != position) {
            isFirst = false;
            lastClick = position;
        }
        boolean isLoadMore = isFirst;

        switch (position) {
            case 1:
                queryListViweAdapter = new CreditApplyHistory_newAdapter(amountType10Beans, mContext);
                queryListView.setAdapter(queryListViweAdapter);
                queryListViweAdapter.notifyDataSetChanged();
                break;
            // Any position other than 1 takes this branch and shows the type-20 list.
            default:
                queryListViweAdapter = new CreditApplyHistory_newAdapter(amountType20Beans, mContext);
                if (amountType20Beans == null || amountType20Beans.size() == 0) {
                    credit_apply_tip_layout.setVisibility(View.VISIBLE);
                } else {
                    credit_apply_tip_layout.setVisibility(View.GONE);
                }
                queryListView.setAdapter(queryListViweAdapter);
                queryListViweAdapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, so the tabs and the tip update when the user comes back to
        // this screen.
        requestInitFromServer();
    }

    /**
     * 从服务器获取最新的查询额度历史
     */
    private void requestInitFromServer() {
        final OutPacketlimitAmountHistoryEntity outPacket = new OutPacketlimitAmountHistoryEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // The request carries the limit type read from the intent.
        outPacket.setLimitType(limitType);

        Requestsecurity mHeadBean = new Requestsecurity();
        String url = PostRequest.getPostString(outPacket.getFunctionName(), mHeadBean, outPacket);

        // The progress dialog is closed only in the success listener.
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);

                InPacketlimitAmountHistoryEntity inPacket = (InPacketlimitAmountHistoryEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());

                // On a rejected packet or a null body, the lists and the tip stay as they were.
                if (praseResult(inPacket)) {
                    mBody = inPacket.getResponsebody();
                    if (mBody != null) {

                        if (beans != null && beans.size() > 0) {
                            beans.removeAll(beans);
                        }
                        if (amountType10Beans != null && amountType10Beans.size() > 0) {
                            // Lists are emptied in place so that the adapters built over them stay
                            // valid.
                            amountType10Beans.removeAll(amountType10Beans);
                        }
                        if (amountType20Beans != null && amountType20Beans.size() > 0) {
                            amountType20Beans.removeAll(amountType20Beans);
                        }


                        beans.addAll(mBody.getLimitApplyHistoryList());

                        // Entries with an amountType other than "10" or "20" go to neither tab.
                        for (LimitAmountHistoryBean bean : beans) {
                            if (bean.getAmountType().equals("10"))
                            {
                                amountType10Beans.add(bean);
                            } else if (bean.getAmountType().equals("20"))
                            {
                                amountType20Beans.add(bean);
                            }
                        }
                        // After a refresh the tip is set from the list of the tab currently shown.
                        List<LimitAmountHistoryBean> shownBeans = lastClick == 2 ? amountType20Beans : amountType10Beans;
                        // Example: lastClick is 1 after registerEvents; if the response holds only
                        // type-20 entries, the type-10 list is empty and the tip is shown.
                        if (shownBeans == null || shownBeans.size() == 0) {
                            credit_apply_tip_layout.setVisibility(View.VISIBLE);
                        } else {
                            credit_apply_tip_layout.setVisibility(View.GONE);
                        }
                        // Only the bound adapter is notified; the other tab's list is picked up
                        // when switchView next builds its adapter.
                        queryListViweAdapter.notifyDataSetChanged();
                    }

                }
            }
        });

    }


    // 生成本地测试数据
    private void requestInit() {
        // Builds three local entries instead of calling the server. i=1 and i=3 become type "10"
        // (status "10" increase and status "30" decrease), and i=2 becomes type "20" with status
        // "20" decrease. Unlike the server path, it leaves the tip layout unchanged.
        if (beans != null && beans.size() > 0) {
            beans.removeAll(beans);
        }
        if (amountType10Beans != null && amountType10Beans.size() > 0) {
            amountType10Beans.removeAll(amountType10Beans);
        }
        if (amountType20Beans != null && amountType20Beans.size() > 0) {
            amountType20Beans.removeAll(amountType20Beans);
        }

        for (int i = 1; i < 4; i++) {
            LimitAmountHistoryBean bean = new LimitAmountHistoryBean();
            bean.setAmount(i + "000");
            bean.setLastAmount(i * 3 + "000");
            bean.setPeriod("2015-5-6 至 2015-6-6");
            bean.setApplyDate("2015-6-6");
            bean.setRemark("我操你大爷的");

            if (i % 2 == 0) {
                bean.setApplyStatus("20"); // 10为审核中，20为通过，30为拒绝
                bean.setOperateType("2");// 1为增加，2为减少
                bean.setAmountType("20");
                bean.setLimitType("20");// 20为快速取现，10为收付款
            } else if (i % 3 == 0) {
                bean.setApplyStatus("30"); // 10为审核中，20为通过，30为拒绝
                bean.setOperateType("2");// 1为增加，2为减少
                bean.setAmountType("10");
                bean.setLimitType("10");// 20为快速取现，10为收付款
            } else {
                bean.setApplyStatus("10");// 10为审核中，20为通过，30为拒绝
                bean.setOperateType("1");// 1为增加，2为减少
                bean.setAmountType("10");
                bean.setLimitType("10");// 20为快速取现，10为收付款
            }
            beans.add(bean);

        }

        for (LimitAmountHistoryBean bean : beans) {
            if (bean.getAmountType().equals("10"))
            {
                amountType10Beans.add(bean);
            } else if (bean.getAmountType().equals("20"))
            {
                amountType20Beans.add(bean);
            }
        }
        queryListViweAdapter.notifyDataSetChanged();
    }
}
