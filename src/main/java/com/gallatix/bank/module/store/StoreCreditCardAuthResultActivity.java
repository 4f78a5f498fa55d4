/*
 * Shows the outcome of a card authentication and lets the user make the card their default. It
 * reads the card extras, takes the logo and name from the credit bank list entry whose orgNo
 * matches, labels the card type, and shows the holder name and number as received. The done button
 * just closes the screen. The default check box starts unchecked. Checking it reverts it at once
 * and sends a set-card-use request for cardSeq. The box stays checked only when the server reports
 * success.
 */
package com.gallatix.bank.module.store;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhsetbankcarduse.InPacketsetBankCardUseEntity;
import com.gallatix.bank.entity.transcode.ejyhsetbankcarduse.OutPacketsetBankCardUseEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.entity.BankListEntity;
import com.gallatix.bank.widget.view.RadioCheckTextSmallView;

import java.util.List;

public class StoreCreditCardAuthResultActivity extends TitleBarActivity {
    private Button submitButton;
    private RadioCheckTextSmallView defaultCheckView;
    private ImageView bankLogoView;
    TextView bankNameView;
    TextView bankCardTypeView;
    TextView userNameView;
    TextView cardNumberView;

    String cardType = "";
    String cardNumber = "";
    String cardName = "";
    String cardSeq = "";
    String orgNo = "";


    @Override
    protected void installViews() {
        setContentView(R.layout.module_credit_card_auth_result);

        // A null extras bundle throws and is swallowed, leaving the remaining fields empty. A
        // missing key sets that field to null.
        try {
            cardType = (String) getIntent().getExtras().get("cardType");
            cardNumber = (String) getIntent().getExtras().get("cardNumber");
            cardName = (String) getIntent().getExtras().get("cardName");
            orgNo = (String) getIntent().getExtras().get("orgNo");
            cardSeq = (String) getIntent().getExtras().get("cardSeq");
        }catch (Exception e){}

        defaultCheckView = (RadioCheckTextSmallView) findViewById(R.id.bank_card_adapter_item_bank_card_ifdefault);
        bankLogoView = (ImageView) findViewById(R.id.bank_card_adapter_item_image);
        bankNameView = (TextView) findViewById(R.id.bank_card_adapter_item_bank_name);
        bankCardTypeView = (TextView) findViewById(R.id.bank_card_adapter_item_bank_card_type);
        userNameView = (TextView) findViewById(R.id.bank_card_adapter_item_bank_card_user_name);
        cardNumberView = (TextView) findViewById(R.id.bank_card_adapter_item_bank_card_number);

        List<BankListBean> bankList_credit = BankListEntity.getBankList_credit();

        // Falls back to an empty bean when no orgNo matches. Each list entry must have a non-null
        // orgNo, since equals is called on it.
        BankListBean bankListEntity = new BankListBean();
        for (BankListBean entity : bankList_credit){
            if (entity.getOrgNo().equals(orgNo)) {
                bankListEntity = entity;
                break;
            }
        }

        if(bankListEntity.getBankLogo()!=null && !bankListEntity.getBankLogo().equals("")){
            Uri uri = Uri.parse(bankListEntity.getBankLogo());
            bankLogoView.setImageURI(uri);
        }else {
            bankLogoView.setImageURI(Uri.parse("res://"+ BankApp.getInstance().getApplicationInfo().packageName+"/2131165374"));
        }

        bankNameView.setText(bankListEntity.getBankName());

        // Only "02" and "01" set a label; any other value leaves the layout's default text.
        if ("02".equals(cardType)) {
            bankCardTypeView.setText("信用卡");
        }else if("01".equals(cardType)){
            bankCardTypeView.setText("借记卡");
        }


        userNameView.setText(cardName);
        cardNumberView.setText(cardNumber);


    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("认证结果");
    }



    @Override
    protected void registerEvents() {
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        defaultCheckView = (RadioCheckTextSmallView) findViewById(R.id.bank_card_adapter_item_bank_card_ifdefault);
        // Starts unchecked whatever the card's current default status.
        defaultCheckView.setChecked(false);
        defaultCheckView.setOnchange(new RadioCheckTextSmallView.RadioCheckTextSmallViewChangeListener() {
            @Override
            public void onChange(RadioCheckTextSmallView checkView) {
                // Acts only on a change into checked and reverts the box at once, so it shows
                // checked only after setDefaultCard's success callback. If the nested
                // setChecked(false) fires another change, this same check ignores it.
                if (checkView.isChecked()) {
                    checkView.setChecked(false);
                    setDefaultCard(checkView);
                }
            }
        });

    }

    /**
     * Posts a set-card-use packet for cardSeq and holds checkView so the outcome can be shown on
     * it when the response arrives.
     */
    private void setDefaultCard(final RadioCheckTextSmallView checkView){
        showProgress(ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip02));
        final OutPacketsetBankCardUseEntity packet = new OutPacketsetBankCardUseEntity();
        packet.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        packet.setCardSeq(cardSeq);
        packet.setUseType("02");


        Requestsecurity requestsecurity = new Requestsecurity();

        String body = PostRequest.getPostString( packet.getFunctionName(),requestsecurity, packet);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);

                InPacketsetBankCardUseEntity info = (InPacketsetBankCardUseEntity) getInPacketEntity(packet.getFunctionName(), response.toString());
                // A server rejection leaves the box unchecked and shows no success toast.
                if (praseResult(info)) {
                    showToast(ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip04));
                    checkView.setChecked(true);
                }else {
                    checkView.setChecked(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors also leave the box unchecked and close the dialog before
                // praseVolleyError reports the error.
                checkView.setChecked(false);
                dismissDialog();
                praseVolleyError(error);
            }
        });

    }

}
