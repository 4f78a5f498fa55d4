/*
 * Shows the signed-in user's credit card repayment history in a list. Each time the screen
 * resumes, it posts a repayment-history query for the current login ID. On a successful reply it
 * refills the single repayRecords list that the adapter was given, then tells the adapter to
 * redraw. The layout must be installed before registerEvents looks up the list view, and the
 * adapter must exist before any reply is handled, since the reply handler calls it.
 */
package com.gallatix.bank.module.creditcardrepayment;

import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhquerycreditrepay.CreditRepayListBean;
import com.gallatix.bank.entity.transcode.ejyhquerycreditrepay.InPacketqueryCreditRepayBody;
import com.gallatix.bank.entity.transcode.ejyhquerycreditrepay.InPacketqueryCreditRepayEntity;
import com.gallatix.bank.entity.transcode.ejyhquerycreditrepay.OutPacketqueryCreditRepayEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class CreditCardRepayHistoryActivity extends TitleBarActivity {

    private ListView listView;
    /**
     * Backing list shared with the adapter by reference: every refresh clears and refills this
     * same instance in place rather than replacing it, so the adapter sees the current rows after
     * notifyDataSetChanged.
     */
    List<CreditRepayListBean> repayRecords = new ArrayList<>();
    private CreditRepayHistoryAdapter adapter;


    @Override
    protected void installViews() {
        setContentView(R.layout.creditcard_history_activity);

    }

    @Override
    protected void registerEvents() {
        // Needs the layout from installViews to be set already, or findViewById finds no list.
        listView = (ListView) findViewById(R.id.list);
        adapter = new CreditRepayHistoryAdapter(repayRecords, mContext);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Keeps the first two title-bar buttons and hides the third.
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("信用卡还款历史");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Queries on every resume, so returning from another screen reloads the history from the
        // server instead of reusing the last reply.
        queryRepayHistory();
    }

    private void queryRepayHistory() {
        final OutPacketqueryCreditRepayEntity requestEntity = new OutPacketqueryCreditRepayEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

        Requestsecurity requestsecurity = new Requestsecurity();
        // The function name selects the server transaction, and the reply handler uses it again to
        // pick the matching reply type for parsing.
        String postString = PostRequest.getPostString(requestEntity.getFunctionName(), requestsecurity, requestEntity);
        showProgress(null);

        // Only a success listener is passed here; this screen adds no error listener of its own.
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleHistoryResponse((String) response);
            }

            public void handleHistoryResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                // Parsed with the same function name as the request, so getInPacketEntity builds
                // the repayment-history reply type that the cast expects.
                InPacketqueryCreditRepayEntity inPacketEntity = (InPacketqueryCreditRepayEntity) getInPacketEntity(requestEntity.getFunctionName(), response.toString());

                // Nothing changes unless praseResult accepts the reply; on rejection the earlier
                // rows stay on screen.
                if (praseResult(inPacketEntity)) {
                    responseBody = inPacketEntity.getResponsebody();
                    // A null body also leaves the earlier rows untouched; only a present body
                    // clears them.
                    if (responseBody != null) {
                        if (repayRecords != null && repayRecords.size() > 0) {
                            // Calling removeAll with the list itself empties it; the size check
                            // only skips that call when the list is already empty.
                            repayRecords.removeAll(repayRecords);
                        }

                        List<CreditRepayListBean> creditRepayList = responseBody.getCreditRepayList();
                        if (creditRepayList != null) {
                            for (CreditRepayListBean bean : creditRepayList) {
                                repayRecords.add(bean);
                            }
                            adapter.notifyDataSetChanged();

                            // An empty list from the server still redraws the adapter, which
                            // clears any old rows, before the toast appears.
                            if (creditRepayList.size() == 0) {
                                CommonUtils.showToast("暂无历史记录");
                            }
                        } else {
                            // A missing list is treated like an empty one: the cleared rows are
                            // redrawn and the same toast appears.
                            adapter.notifyDataSetChanged();
                            CommonUtils.showToast("暂无历史记录");
                        }

                    }
                }
            }

        });

    }

    /**
     * Body of the last accepted reply, set by the response handler.
     */
    InPacketqueryCreditRepayBody responseBody;

    /**
     * Replaces the rows with three fixed sample records, one each for status 10, 20 and 30, and
     * redraws the list without any network call.
     */
    private void loadTestData() {
        if (repayRecords != null && repayRecords.size() > 0) {
            repayRecords.removeAll(repayRecords);
        }

        CreditRepayListBean bean1 = new CreditRepayListBean();
        bean1.setAmount("15000");
        bean1.setStatus("10");
        bean1.setStatusDesc("还款中");
        bean1.setCardNo("622222****1234");
        bean1.setCardHolder("张三丰");
        bean1.setBankId("308");
        bean1.setRemark("信用卡还款中");
        bean1.setPayTime("2015-07-14 19:42:88");

        CreditRepayListBean bean2 = new CreditRepayListBean();
        bean2.setAmount("15000");
        bean2.setStatus("20");
        bean2.setStatusDesc("成功");
        bean2.setCardNo("622222****5678");
        bean2.setCardHolder("张三丰");
        bean2.setBankId("309");
        bean2.setRemark("信用卡还款成功13000.00元");
        bean2.setPayTime("2015-07-14 19:42:88");

        CreditRepayListBean bean3 = new CreditRepayListBean();
        bean3.setAmount("15000");
        bean3.setStatus("30");
        bean3.setStatusDesc("拒绝");
        bean3.setCardNo("622222****5566");
        bean3.setCardHolder("张三丰");
        bean3.setBankId("310");
        bean3.setRemark("信用卡发卡行返回错误，请致电发卡行");
        bean3.setPayTime("2015-07-14 19:42:88");

        repayRecords.add(bean1);
        repayRecords.add(bean2);
        repayRecords.add(bean3);
        adapter.notifyDataSetChanged();
    }
}
