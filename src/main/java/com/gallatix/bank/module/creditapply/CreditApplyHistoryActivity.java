/*
 * Shows the user's limit-application history as a list with two tabs and reloads it from the
 * server each time the screen resumes. registerEvents binds the list to an adapter and opens tab
 * 1. valueChange turns the checked view into tab 1 or 2, and switchView then rebinds the ListView
 * to a new adapter over amountType10Beans or amountType20Beans. When a response comes back, the
 * three lists are emptied and refilled in place, split by amountType. Because the adapters wrap
 * these same list objects, notifyDataSetChanged then refreshes the tab that is on screen.
 */
package com.gallatix.bank.module.creditapply;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhlimitapplyhistory.InPacketlimitApplyHistoryBody;
import com.gallatix.bank.entity.transcode.ejyhlimitapplyhistory.InPacketlimitApplyHistoryEntity;
import com.gallatix.bank.entity.transcode.ejyhlimitapplyhistory.OutPacketlimitApplyHistoryEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

public class CreditApplyHistoryActivity extends TitleBarActivity implements RadioCheckTextView.RadioCheckTextViewChangeListener {
    private RadioCheckTextView noPayBill;
    private RadioCheckTextView havePayBill;
    private ListView queryListView;
    private Button submit;

    CreditApplyHistoryAdapter queryListViweAdapter;

    /**
     * lastClick holds the tab last passed to switchView and is 0 until the first call. isFirst
     * drops to false the first time the tab changes, and no shown code sets it back.
     */
    private int lastClick = 0;
    private boolean isFirst = true;
    /**
     * beans keeps the whole server list, and the two lists below keep its entries with amountType
     * "10" and "20". These list objects are never reassigned, only cleared and refilled, so every
     * adapter built over them keeps seeing current data.
     */
    private List<LimitApplyListBean> beans = new ArrayList<LimitApplyListBean>();
    private List<LimitApplyListBean> amountType10Beans = new ArrayList<LimitApplyListBean>();
    private List<LimitApplyListBean> amountType20Beans = new ArrayList<LimitApplyListBean>();
    InPacketlimitApplyHistoryBody mBody;

    @Override
    protected void installViews() {
        setContentView(R.layout.credit_apply_history_activity);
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

        // The adapter is bound to the type-10 list while it is still empty; rows appear only after
        // the request started in onResume returns.
        queryListViweAdapter = new CreditApplyHistoryAdapter(amountType10Beans, mContext);
        queryListView.setAdapter(queryListViweAdapter);
        noPayBill.setChecked(true);
        // This call moves lastClick from 0 to 1 and rebinds the ListView to a fresh adapter over
        // the same type-10 list.
        switchView(1);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("额度历史");
    }

    @Override
    public void valueChange(RadioCheckTextView radio) {
        // Maps the checked view to a tab number: the first view gives 1, the second gives 2, and
        // any other id is ignored.
        int id = radio.getId();
        switch (id) {
            case R.id.rct_wallet_bill_no_pay:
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
        // Example: from lastClick 0, switchView(1) sets lastClick to 1 and isFirst to false; a
        // second switchView(1) changes nothing here.
        if (lastClick != position) {
            isFirst = false;
            lastClick = position;
        }
        boolean isLoadMore = isFirst;

        switch (position) {
            case 1:
                queryListViweAdapter = new CreditApplyHistoryAdapter(amountType10Beans, mContext);
                queryListView.setAdapter(queryListViweAdapter);
                queryListViweAdapter.notifyDataSetChanged();
                break;
            // Any position other than 1, not only 2, shows the type-20 list.
            default:
                queryListViweAdapter = new CreditApplyHistoryAdapter(amountType20Beans, mContext);
                queryListView.setAdapter(queryListViweAdapter);
                queryListViweAdapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history is fetched again on every resume, so the lists refresh when the user comes
        // back to this screen.
        requestInitFromServer();
    }

    /**
     * 从服务器获取最新的查询额度历史
     */
    private void requestInitFromServer() {
        final OutPacketlimitApplyHistoryEntity outPacket = new OutPacketlimitApplyHistoryEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // An empty amount type is sent, and the response is split into the two tabs locally below.
        outPacket.setAmountType("");

        Requestsecurity mHeadBean = new Requestsecurity();
        String url = PostRequest.getPostString(outPacket.getFunctionName(), mHeadBean, outPacket);

        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);

                InPacketlimitApplyHistoryEntity inPacket = (InPacketlimitApplyHistoryEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());

                // If praseResult rejects the packet, or the body is null, the three lists are left
                // as they were and the previous rows stay on screen.
                if (praseResult(inPacket)) {
                    mBody = inPacket.getResponsebody();
                    if (mBody != null) {

                        if (beans != null && beans.size() > 0) {
                            // removeAll with the list itself empties it in place; keeping the same
                            // list object is what lets the adapters see the refill.
                            beans.removeAll(beans);
                        }
                        if (amountType10Beans != null && amountType10Beans.size() > 0) {
                            amountType10Beans.removeAll(amountType10Beans);
                        }
                        if (amountType20Beans != null && amountType20Beans.size() > 0) {
                            amountType20Beans.removeAll(amountType20Beans);
                        }


                        beans.addAll(mBody.getLimitApplyList());

                        for (LimitApplyListBean bean : beans) {
                            // An entry whose amountType is neither "10" nor "20" stays in beans
                            // but appears in neither tab.
                            if (bean.getAmountType().equals("10"))
                            {
                                amountType10Beans.add(bean);
                            } else if (bean.getAmountType().equals("20"))
                            {
                                amountType20Beans.add(bean);
                            }
                        }

                        // Only the adapter bound now is notified; the other tab gets a new adapter
                        // over its refilled list the next time switchView runs.
                        queryListViweAdapter.notifyDataSetChanged();
                    }

                }
            }
        });

    }


    // 生成本地测试数据
    private void requestInit() {
        // Fills the lists with three local entries instead of calling the server. i=1 gives status
        // "10", operate type "1" and amount type "10". i=2 is even, so it gives status "20",
        // operate "2" and type "20". i=3 gives status "30", operate "2" and type "10". The type-10
        // tab therefore gets two rows and the type-20 tab one.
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
            LimitApplyListBean bean = new LimitApplyListBean();
            bean.setAmount(i + "000");
            // Multiplication binds before string concatenation, so i=2 gives lastAmount "6000".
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

        for (LimitApplyListBean bean : beans) {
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
