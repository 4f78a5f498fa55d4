/*
 * Recharge screen: the user enters an amount through a money-keyboard popup, and the recharge
 * button checks it is non-empty before posting an encrypted recharge request. The bill number in
 * the response opens the checkout screen. On each resume the screen loads a tips text and issues
 * three record queries with query times "1", "2" and "3". Their results are stored in three lists,
 * which the title bar's "充值记录" button passes as Serializable extras to the record screen. All four
 * resume requests run concurrently; each one shows the progress dialog and dismisses it when its
 * own response arrives.
 */
package com.gallatix.bank.module.redpacket;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhbonusrechargeinit.InPacketbonusRechargeInitEntity;
import com.gallatix.bank.entity.transcode.ejyhbonusrechargeinit.OutPacketbonusRechargeInitEntity;
import com.gallatix.bank.entity.transcode.ejyhbonusrechargesub.InPacketbonusRechargeSubEntity;
import com.gallatix.bank.entity.transcode.ejyhbonusrechargesub.OutPacketbonusRechargeSubEntity;
import com.gallatix.bank.entity.transcode.ejyhquerybonusrecharge.BonusRechargeListBean;
import com.gallatix.bank.entity.transcode.ejyhquerybonusrecharge.InPacketqueryBonusRechargeBody;
import com.gallatix.bank.entity.transcode.ejyhquerybonusrecharge.InPacketqueryBonusRechargeEntity;
import com.gallatix.bank.entity.transcode.ejyhquerybonusrecharge.OutPacketqueryBonusRechargeEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.wallet.MoneyKeyboardPopup;
import com.gallatix.bank.module.wallet.TextTransformer;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 红包充值
 */
public class RedPacketRechange_newActivity extends TitleBarActivity {

    /**
     * Cleared in registerEvents and filled from the recharge-init response in loadRechargeTips.
     */
    private TextView tipsView;
    private TextView amountView;
    private Button rechargeButton;
    private LinearLayout rootLayout;
    /**
     * firstRechargeList, secondRechargeList and thirdRechargeList each hold the list from the last
     * response for query time "1", "2" and "3". Each response replaces the list wholesale rather
     * than appending to it.
     */
    private List<BonusRechargeListBean> firstRechargeList = new ArrayList<BonusRechargeListBean>();
    private List<BonusRechargeListBean> secondRechargeList = new ArrayList<BonusRechargeListBean>();
    private List<BonusRechargeListBean> thirdRechargeList = new ArrayList<BonusRechargeListBean>();

    @Override
    protected void installViews() {
        setContentView(R.layout.redpacket_rechange_activity_new);
    }

    @Override
    protected void registerEvents() {

        amountView = (TextView) findViewById(R.id.account_new);
        rootLayout = (LinearLayout) findViewById(R.id.root_new);
        // Opens the money keyboard seeded with the current amount text. The TextTransformer writes
        // each value it receives straight into amountView; its null return value is not used here.
        amountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoneyKeyboardPopup popup = new MoneyKeyboardPopup();
                popup.show(mContext, rootLayout, amountView.getText()
                        .toString(), new TextTransformer() {

                    @Override
                    public String convert(String source) {
                        amountView.setText(source);
                        return null;
                    }
                }, true);
            }
        });
        tipsView = (TextView) findViewById(R.id.tips_new);
        tipsView.setText("");
        rechargeButton = (Button) findViewById(R.id.btn_rechange_new);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // checkAmountInput gates the submit, so an empty amount produces a toast and no
                // request is sent.
                if (!checkAmountInput())
                    return;
                submitRecharge();
            }
        });

    }

    /**
     * Only checks that the trimmed amount is non-empty. Conversion of the text to the request
     * format happens later, in submitRecharge through MoneyUtil.toRequest.
     */
    protected boolean checkAmountInput() {
        String amount = amountView.getText().toString().trim();
        if (ValueUtil.isStrEmpty(amount)) {
            CommonUtils.showToast("请输入充值金额");
            return false;
        }
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE,
                View.VISIBLE);
        mTitleBar.setTitleText("红包充值");
        // The lists are read at tap time. If the record queries have not returned yet, the record
        // screen receives the initially empty lists.
        mTitleBar.setRightBtn("充值记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RedPacketRechange_newActivity.this,
                        RedPocketRechangeRecord_newActivity.class);
                intent.putExtra("beans1", (Serializable) firstRechargeList);
                intent.putExtra("beans2", (Serializable) secondRechargeList);
                intent.putExtra("beans3", (Serializable) thirdRechargeList);
                startActivity(intent);
            }
        });
        mTitleBar.getmActionBar().setBackgroundColor(getResources().getColor(R.color.lightred));

    }


    /**
     * Three independent requests are sent, and each callback routes its result to the matching
     * list by the queryTime it captured.
     */
    private void queryRechargeRecords() {
        queryRechargeRecordsByTime("1");
        queryRechargeRecordsByTime("2");
        queryRechargeRecordsByTime("3");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume, so returning from checkout refreshes the tips and the record
        // lists.
        loadRechargeTips();
        queryRechargeRecords();
    }


    @SuppressWarnings("deprecation")
    private void submitRecharge() {
        showProgress(null);
        final OutPacketbonusRechargeSubEntity requestEntity = new OutPacketbonusRechargeSubEntity();
        // The encrypted text is the login ID immediately followed by the request-form amount. That
        // amount comes from the same MoneyUtil.toRequest conversion used for setAmount below, so
        // the encrypted value and the amount field come from identical text.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(ServiceLocator
                .getConfig().getDataProvider().getLoginID() +
                MoneyUtil.toRequest(amountView.getText().toString()).toString(), PinManager.getDefaultCheck());
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        requestEntity.setAmount(MoneyUtil.toRequest(
                amountView.getText().toString()).toString());
        // This is the only request in the screen that builds its Requestsecurity from an
        // EncryptResult; the others use the no-argument form.
        Requestsecurity security = new Requestsecurity(encryptResult);
        String jsonentity = PostRequest.getPostString(
                requestEntity.getFunctionName(), security, requestEntity);
        startDoHttp(1, Contant.MODULE_USER, jsonentity,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test1", "response:" + response);
                        InPacketbonusRechargeSubEntity inEntity = (InPacketbonusRechargeSubEntity) getInPacketEntity(
                                requestEntity.getFunctionName(),
                                response.toString());
                        if (!praseResult(inEntity)) {
                            return;
                        }
                        // A successful result with no body ends silently; the dialog is already
                        // dismissed.
                        if (inEntity.getResponsebody() == null)
                            return;
                        String billNo = inEntity.getResponsebody().getBillNo();
                        // The bill number fills both string arguments of the CheckoutItem for a
                        // CheckoutTypePay checkout.
                        startActivity(new Intent(mContext,
                                CheckOutDispalyNewActivity.class)
                                .putExtra(
                                        "CheckOutDispalyActivity",
                                        new CheckoutItem(PayType.CheckoutTypePay,
                                                billNo,
                                                billNo))
                        );
                    }
                });
    }

    /**
     * Fetches the tips text for the current login and shows it in tipsView. A failed result or a
     * missing body leaves the text empty.
     */
    private void loadRechargeTips() {
        showProgress(null);
        final OutPacketbonusRechargeInitEntity requestEntity = new OutPacketbonusRechargeInitEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        Requestsecurity security = new Requestsecurity();
        String jsonentity = PostRequest.getPostString(
                requestEntity.getFunctionName(), security, requestEntity);
        startDoHttp(1, Contant.MODULE_USER, jsonentity,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test1", "response:" + response);
                        InPacketbonusRechargeInitEntity inEntity = (InPacketbonusRechargeInitEntity) getInPacketEntity(
                                requestEntity.getFunctionName(),
                                response.toString());
                        if (!praseResult(inEntity)) {
                            return;
                        }
                        if (inEntity.getResponsebody() == null)
                            return;
                        tipsView.setText(inEntity.getResponsebody().getTips());
                    }
                });
    }

    /**
     * queryTime is final so the callback can use it to decide which of the three lists the
     * response fills.
     */
    private void queryRechargeRecordsByTime(final String queryTime) {
        showProgress(null);
        final OutPacketqueryBonusRechargeEntity requestEntity = new OutPacketqueryBonusRechargeEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        requestEntity.setQueryTime(queryTime);
        Requestsecurity security = new Requestsecurity();
        String jsonentity = PostRequest.getPostString(
                requestEntity.getFunctionName(), security, requestEntity);
        startDoHttp(1, Contant.MODULE_USER, jsonentity,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test1", "response:" + response);
                        InPacketqueryBonusRechargeEntity inEntity = (InPacketqueryBonusRechargeEntity) getInPacketEntity(
                                requestEntity.getFunctionName(),
                                response.toString());
                        if (!praseResult(inEntity)) {
                            return;
                        }
                        InPacketqueryBonusRechargeBody body = inEntity.getResponsebody();
                        if (body == null)
                            return;
                        // Only "1", "2" and "3" are routed; any other query time discards the
                        // response body.
                        if (queryTime.equals("1")) {
                            firstRechargeList = body.getBonusRechargeList();
                        } else if (queryTime.equals("2")) {
                            secondRechargeList = body.getBonusRechargeList();
                        } else if (queryTime.equals("3")) {
                            thirdRechargeList = body.getBonusRechargeList();
                        }
                    }
                });
    }
}
