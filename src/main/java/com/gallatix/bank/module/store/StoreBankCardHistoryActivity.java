/*
 * Fetches the logged-in user's bank-card history from the server on every onResume and shows it in
 * a ListView. registerEvents binds the adapter to historyList, and each reply refills that same
 * list object in place before notifying the adapter. The adapter keeps its original reference, so
 * the list must be changed in place and never replaced. loadSampleHistory fills the same list with
 * three fixed entries through the same in-place path.
 */
package com.gallatix.bank.module.store;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhquerybankcardhistory.CardHistoryListBean;
import com.gallatix.bank.entity.transcode.ejyhquerybankcardhistory.InPacketqueryBankCardHistoryBody;
import com.gallatix.bank.entity.transcode.ejyhquerybankcardhistory.InPacketqueryBankCardHistoryEntity;
import com.gallatix.bank.entity.transcode.ejyhquerybankcardhistory.OutPacketqueryBankCardHistoryEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

public class StoreBankCardHistoryActivity extends TitleBarActivity {
    InPacketqueryBankCardHistoryBody historyBody;
    private ListView historyListView;
    private BankCardHistoryAdapter historyAdapter;
    private int selectedTab = 0;
    private RadioCheckTextView tabOne, tabTwo;
    private boolean refreshEnabled = true;
    private Button submitButton;


    @Override
    protected void installViews() {

        setContentView(R.layout.backcard_history_activity);

    }

    @Override
    protected void registerEvents() {
        historyListView = (ListView) findViewById(R.id.list);
        // historyList is already non-null here because field initializers run at construction,
        // before any lifecycle callback.
        historyAdapter = new BankCardHistoryAdapter(historyList, mContext);
        historyListView.setAdapter(historyAdapter);

    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("银行卡历史查询");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the page, so the history is fetched again each time the user
        // comes back.
        loadHistory();

    }

    /**
     * Declared below the methods, but initialized when the object is built; the adapter holds this
     * exact instance.
     */
    List<CardHistoryListBean> historyList = new ArrayList<>();

    private void loadHistory() {

        OutPacketqueryBankCardHistoryEntity entity = new OutPacketqueryBankCardHistoryEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());


        Requestsecurity requestsecurity = new Requestsecurity();
        // The request carries only the login ID, wrapped the same way as other user-module calls.
        String body = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String str) {
                StoreBankCardHistoryActivity.this.dismissDialog();
                LogFactory.d("test", "response" + str);
                // The reply is parsed by the request's function name, and praseResult decides
                // whether it counts as success; on failure the list keeps its earlier rows.
                InPacketqueryBankCardHistoryEntity inPacketgetBankCardListEntity = (InPacketqueryBankCardHistoryEntity) getInPacketEntity(entity.getFunctionName(), str.toString());
                if (praseResult(inPacketgetBankCardListEntity)) {
                    historyBody = inPacketgetBankCardListEntity.getResponsebody();

                    // A null body skips the update entirely, so the old rows stay on screen.
                    if (historyBody != null) {
                        if (historyList != null && historyList.size() > 0) {
                            historyList.removeAll(historyList);
                        }
                        if (historyList != null && historyList.size() > 0) {
                            historyList.removeAll(historyList);
                        }
                        // Clears and refills the list in place so the adapter's reference still
                        // points at the current data.
                        historyList.addAll(historyBody.getCardHistoryList());
                        historyAdapter.notifyDataSetChanged();
                        // Shows a toast when the server returns an empty list; the list was
                        // already emptied above, so the screen is blank.
                        if (historyBody.getCardHistoryList().size() == 0) {
                            CommonUtils.showToast("暂无历史记录");

                        }

                    }
                }
            }

        });
    }

    /**
     * Replaces the contents with three entries whose status codes are "10", "20" and "30", each
     * paired with its own statusDesc; only the third has a remark. This lets every status row
     * layout be shown without a server.
     */
    private void loadSampleHistory() {


        if (historyList != null && historyList.size() > 0) {
            historyList.removeAll(historyList);
        }

        CardHistoryListBean bean1 =new CardHistoryListBean();
        bean1.setOrgNo("308");
        bean1.setCardType("02");
        bean1.setCardNo("622222****1234");
        bean1.setIsSelfCard("1");
        bean1.setCardholder("张三");
        bean1.setTitle("信用卡认证");
        bean1.setStatus("10");
        bean1.setStatusDesc("审核成功");
        bean1.setRemark("");

        CardHistoryListBean bean2 =new CardHistoryListBean();
        bean2.setOrgNo("308");
        bean2.setCardType("02");
        bean2.setCardNo("622222****1234");
        bean2.setIsSelfCard("1");
        bean2.setCardholder("张三");
        bean2.setTitle("信用卡认证");
        bean2.setStatus("20");
        bean2.setStatusDesc("审核中");
        bean2.setRemark("");

        CardHistoryListBean bean3 =new CardHistoryListBean();
        bean3.setOrgNo("308");
        bean3.setCardType("02");
        bean3.setCardNo("622222****1234");
        bean3.setIsSelfCard("1");
        bean3.setCardholder("张三");
        bean3.setTitle("信用卡认证");
        bean3.setStatus("30");
        bean3.setStatusDesc("审核失败");
        bean3.setRemark("失败原因，某某某问题");

        historyList.add(bean1);
        historyList.add(bean2);
        historyList.add(bean3);
        // Notifies only after all three adds, so the list redraws once.
        historyAdapter.notifyDataSetChanged();

    }
}
