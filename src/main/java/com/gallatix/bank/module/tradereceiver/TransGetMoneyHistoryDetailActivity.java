/*
 * Shows the details of one bill, identified by the "billNo" intent extra. installViews finds the
 * eleven text views and then calls queryDetail, which sends the member code and bill number to the
 * user module. On a parsed response with a body, it copies the bill's fields into the views.
 * Amounts go through MoneyUtil.showMoneyWithPoint and get the yuan suffix; all other fields are
 * shown as received.
 */
package com.gallatix.bank.module.tradereceiver;

import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhwkreceipttransdetail.InPacketwkReceiptTransDetailBody;
import com.gallatix.bank.entity.transcode.ejyhwkreceipttransdetail.InPacketwkReceiptTransDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhwkreceipttransdetail.OutPacketwkReceiptTransDetailEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.money.MoneyUtil;

public class TransGetMoneyHistoryDetailActivity extends TitleBarActivity {

    /**
     * Replaced by the extra in installViews; if the caller leaves it out this becomes null and is
     * sent that way.
     */
    private String billNo="";

    private TextView tvSerialNum;
    private TextView tvTransType;
    private TextView tvName;
    private TextView tvBankNo;
    private TextView tvOpenBank;
    private TextView tvGetMoney;
    private TextView tvFee;
    private TextView tvRecMoney;
    private TextView tvStatus;
    private TextView tvGetTime;
    private TextView tvRecTime;

    @Override
    protected void installViews() {
        setContentView(R.layout.module_bill_history_detail_view);
        tvSerialNum = (TextView)findViewById(R.id.tv_serialnum);
        tvTransType = (TextView)findViewById(R.id.tv_transtype);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvBankNo = (TextView)findViewById(R.id.tv_bankno);
        tvOpenBank = (TextView)findViewById(R.id.tv_openbank);
        tvGetMoney = (TextView)findViewById(R.id.tv_getmoney);
        tvFee = (TextView)findViewById(R.id.tv_fee);
        tvRecMoney = (TextView)findViewById(R.id.tv_recmoney);
        tvStatus = (TextView)findViewById(R.id.tv_status);
        tvGetTime = (TextView)findViewById(R.id.tv_gettime);
        tvRecTime = (TextView)findViewById(R.id.tv_rectime);
        // The views are found first because the response handler in queryDetail writes into them.
        if(getIntent()!=null){
            billNo = getIntent().getStringExtra("billNo");
            queryDetail();
        }
    }

    /**
     * No listeners are needed because the screen only displays data.
     */
    @Override
    protected void registerEvents() {

    }

    private void queryDetail(){

        final OutPacketwkReceiptTransDetailEntity outpacket = new OutPacketwkReceiptTransDetailEntity();
        // The member code is turned into a string by concatenating it with an empty string.
        outpacket.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode()+"");
        outpacket.setBillNo(billNo);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outpacket.getFunctionName(), requestsecurity, outpacket);
        // Logs the module constant, not the request body.
        LogFactory.d("test", "body:"+ Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response"+response);
                // The response is decoded using the function name that built the request.
                InPacketwkReceiptTransDetailEntity inPacket = (InPacketwkReceiptTransDetailEntity) getInPacketEntity(outpacket.getFunctionName(), response.toString());
                // Both checks guard the writes below; if either fails, every view keeps its layout
                // default.
                if(praseResult(inPacket) && inPacket.getResponsebody()!=null){
                    InPacketwkReceiptTransDetailBody body = inPacket.getResponsebody();
                    tvSerialNum.setText(body.getBillNo());
                    tvTransType.setText(body.getPayTypeName());
                    tvName.setText(body.getPayerName());
                    tvBankNo.setText(body.getPayCardNo());
                    tvOpenBank.setText(body.getPayBankName());
                    // The bill amount, fee and credited amount are all formatted the same way,
                    // each with the yuan suffix.
                    tvGetMoney.setText(MoneyUtil.showMoneyWithPoint(body.getBillAmount()) +"元");
                    tvFee.setText(MoneyUtil.showMoneyWithPoint(body.getFeeValue()) +"元");
                    tvRecMoney.setText(MoneyUtil.showMoneyWithPoint(body.getOnAcctAmount())+"元");
                    tvStatus.setText(body.getBillStatusDesc());
                    // The times are shown as the server sent them.
                    tvGetTime.setText(body.getTransTime());
                    tvRecTime.setText(body.getOnAcctDate());
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title is fixed and does not depend on the intent.
        mTitleBar.setTitleText("交易账单");
    }
}
