/*
 * Screen for sending a payment to another account. It collects the payee account and the amount
 * (each entered twice), the payee name and a notification phone, then submits a transfer and opens
 * the checkout screen with the returned bill. Every onResume runs requestInit, which fills the
 * shared limit and fee fields from the server. updateUiAndCount and check both read those fields,
 * so they depend on that response having arrived. The submit button copies the inputs into the
 * *Str fields, check validates them, and requestSubmit builds the request from those same fields;
 * the card and phone inputs can also be filled from a card picker or the device contacts through
 * onActivityResult.
 */
package com.gallatix.bank.module.incrementservice.transferremit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhtransferaccount.Content;
import com.gallatix.bank.entity.transcode.ejyhtransferaccount.GoodsInfo;
import com.gallatix.bank.entity.transcode.ejyhtransferaccount.InPackettransferAccountEntity;
import com.gallatix.bank.entity.transcode.ejyhtransferaccount.OutPackettransferAccountEntity;
import com.gallatix.bank.entity.transcode.ejyhtransferaccountinit.InPackettransferAccountInitBody;
import com.gallatix.bank.entity.transcode.ejyhtransferaccountinit.InPackettransferAccountInitEntity;
import com.gallatix.bank.entity.transcode.ejyhtransferaccountinit.OutPackettransferAccountInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.MposPayActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.math.BigDecimal;

//DDF17_代付款
public class TransferRemitActivity extends TitleBarActivity {
    private Button submit;

    private ImageView notice_img, card_img;

    private EditText cardNo, cardNoAck, cardName;

    private EditText amount, amountAck;

    private EditText noticePhone;

    private String goodsId = "";

    private TextView tips;

    /**
     * Trimmed snapshots of the inputs, taken when submit is pressed; requestSubmit reads these
     * rather than the views, and cardNoStr is also set when a card is picked.
     */
    private String cardNoStr, cardNoAckStr, cardNameStr, amountStr, amountAckStr, noticePhoneStr;

    /**
     * Request code for the card picker; the contacts picker uses 0, and onActivityResult routes
     * results by these two codes.
     */
    private final int REQUEST_FOR_CARDNO = 0x00000775; // 用于选择卡

    /**
     * Sent as the transaction type in both the init request and the submit request.
     */
    private String transType = PayType.DDF17.getCode();

    /**
     * Amount limits and fee parameters as strings from the init response; they stay empty until
     * requestInit gets a successful reply.
     */
    private String minAmount = "";
    private String maxAmount = "";
    private String feeValue = "";
    private String mMinFee = "";
    private String mMaxFee = "";

    private String selectNoticePhoneStr = "";

    private TextView procedureFee; //手续费

    @Override
    protected void installViews() {
        setContentView(R.layout.module_ddf_transfer_remit_view);
    }

    @Override
    protected void registerEvents() {
        notice_img = (ImageView) findViewById(R.id.notice_img);
        notice_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNeedLock = false;

                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });

        card_img = (ImageView) findViewById(R.id.card_img);

        cardNo = (EditText) findViewById(R.id.cardNo);
        cardNoAck = (EditText) findViewById(R.id.cardNoAck);
        cardName = (EditText) findViewById(R.id.cardName);

        amount = (EditText) findViewById(R.id.amount);
        amountAck = (EditText) findViewById(R.id.amountAck);

        noticePhone = (EditText) findViewById(R.id.noticePhone);
        // Defaults the notification phone to the logged-in ID; picking a contact may replace it.
        noticePhone.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
        tips = (TextView) findViewById(R.id.tips);

        // Both amount fields use the money input type with a setMoneyWidget length of 8; the phone
        // field is capped at 11 characters and the card fields at 19.
        EditTextUtil.setMoneyInputType(amount);
        EditTextUtil.setMoneyInputType(amountAck);
        EditTextUtil.controlEditTextInputLength(noticePhone, 11);
        EditTextUtil.controlEditTextInputLength(cardNo, 19);
        EditTextUtil.controlEditTextInputLength(cardNoAck, 19);
        EditTextUtil.setMoneyWidget(amount, null, 8);
        EditTextUtil.setMoneyWidget(amountAck, null, 8);

        procedureFee = (TextView) findViewById(R.id.procedure_fee);
        // Default fee text, shown until a fee can be calculated and restored by updateUiAndCount
        // whenever the calculation fails.
        procedureFee.setText(ValueUtil.getString(R.string.string_increament_tip16));

        // Recalculates on every edit of the first amount field only; edits to the confirm field do
        // not trigger it.
        amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateUiAndCount();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardNoStr = cardNo.getText().toString().trim();
                cardNoAckStr = cardNoAck.getText().toString().trim();
                cardNameStr = cardName.getText().toString().trim();
                amountStr = amount.getText().toString().trim();
                amountAckStr = amountAck.getText().toString().trim();
                noticePhoneStr = noticePhone.getText().toString().trim();
                // 判断
                if (check(cardNoStr, cardNoAckStr, cardNameStr, amountStr, amountAckStr, noticePhoneStr)) {
                    requestSubmit();
                }

            }
        });

        card_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the card picker, which returns the card number under the MposPayActivity
                // simple-name key handled in onActivityResult.
                Intent intent = new Intent(TransferRemitActivity.this, MposPayActivity.class);
                intent.putExtra(MposPayActivity.class.getSimpleName(), new CheckoutOption(1,
                        getString(R.string.module_store_bank_add_card_right_title_1)));
                startActivityForResult(intent, REQUEST_FOR_CARDNO);
            }
        });
    }

    /**
     * 按费率和最低、最高手续费计算并显示实际到账金额
     */
    protected void updateUiAndCount() {
        // Combines the fee rate, the entered amount and the min/max fee bounds, all parsed from
        // strings. Any parse failure jumps to the catch.
        try {
            BigDecimal bd_fee_rate = new BigDecimal(feeValue);//取费率。
            Double input_count = Double.parseDouble(MoneyUtil.toGetAftTaxMoney(new BigDecimal(amount.getText()
                    .toString()), bd_fee_rate).toString());
            Double min_fee = Double.parseDouble(MoneyUtil.showMoneyWithPoint(mMinFee));
            Double max_fee = Double.parseDouble(MoneyUtil.showMoneyWithPoint(mMaxFee));

            // Clamps the fee into [min_fee, max_fee]. For example, a computed 0.5 with bounds 2
            // and 50 becomes 2, and a computed 80 becomes 50.
            if (input_count < min_fee) {
                input_count = min_fee;
            } else if (input_count > max_fee) {
                input_count = max_fee;
            }
            Double amt = Double.parseDouble(MoneyUtil.showMoneyWithPoint(MoneyUtil.toRequest(amount.getText()
                    .toString()).toString()));

            // Shows the amount minus the clamped fee. With the example above, an amount of 100 and
            // a fee of 2 displays 98.
            Double dd = amt - input_count;
            procedureFee.setText(getResources().getString(R.string.string_increament_tip17) + MoneyUtil
                    .getString2pointByDouble(dd) + getResources().getString(R.string.module_wallet_get_money_company));
        } catch (Exception e) {
            e.printStackTrace();
            procedureFee.setText(getResources().getString(R.string.string_increament_tip16));
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf17_title);

        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);

        // The right title button opens the bill history, passing the IconNum1012 id as a string
        // under "KEY".
        mTitleBar.setRightBtn("查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TransferRemitBillHisteryActivity.class)
                        .putExtra("KEY", "" + IconNum.IconNum1012.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; a cancelled picker leaves every field as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FOR_CARDNO:
                    if (data != null) {
                        //返回的卡号
                        cardNoStr = data.getStringExtra(MposPayActivity.class.getSimpleName());
                        // Fills both the account and the confirm field, so the equality rule in
                        // check passes without retyping.
                        cardNo.setText(cardNoStr);
                        cardNoAck.setText(cardNoStr);
                    }
                    break;
                // 获取联系人信息，获取号码，回显
                case 0:
                    if (resultCode == Activity.RESULT_OK) {
                        // Contact result: the picked contact row gives the display name and the
                        // _ID, then a second query fetches that contact's phone rows.
                        ContentResolver reContentResolverol = getContentResolver();
                        Uri contactData = data.getData();
                        @SuppressWarnings("deprecation")
                        Cursor cursor = managedQuery(contactData, null, null, null, null);
                        // Name and ID are read from the first row of the picked contact URI.
                        cursor.moveToFirst();
                        // selectNoticePhoneStr briefly holds the display name; if the contact has
                        // no phone rows it keeps the name, and the phone field is left unchanged.
                        selectNoticePhoneStr = cursor.getString(cursor
                                        .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phone = reContentResolverol
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{contactId},
                                        null);
                        // Each number is stripped of dashes and spaces and written to the field.
                        // With several numbers, the last one read stays in the field.
                        while (phone.moveToNext()) {
                            selectNoticePhoneStr = phone.getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            selectNoticePhoneStr = selectNoticePhoneStr.replaceAll("-", "").replaceAll(" ", "");
                            noticePhone.setText(selectNoticePhoneStr);
                        }
                        phone.close();
                    }
                    break;

            }
        }

        // Every result, handled or not, is also passed to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断
     */
    private boolean check(String cardNoStr, String cardNoAckStr, String cardNameStr, String amountStr, String
            amountAckStr, String noticePhoneStr) {
        // Rules run in a fixed order and the first failure returns false. The confirm account has
        // no separate empty test, because the equality rule below catches that case.
        boolean result = false;

        if (ValueUtil.isStrEmpty(cardNoStr)) {
            CommonUtils.showToast("请输入对方账户");
            return result;
        }

        if (ValueUtil.isStrEmpty(cardNameStr)) {
            CommonUtils.showToast("请输入收款户名");
            return result;
        }

        if (ValueUtil.isStrEmpty(amountStr)) {
            CommonUtils.showToast("请输入金额");
            return result;
        }

        if (ValueUtil.isStrEmpty(amountAckStr)) {
            CommonUtils.showToast("请输入确认金额");
            return result;
        }

        if (ValueUtil.isStrEmpty(noticePhoneStr)) {
            CommonUtils.showToast("请输入通知手机号");
            return result;
        }

        // Plain string equality, so "100" and "100.00" count as different even though the amounts
        // are equal.
        if (!amountStr.equals(amountAckStr)) {
            CommonUtils.showToast("请核对金额和确认金额");
            return result;
        }

        if (!cardNoStr.equals(cardNoAckStr)) {
            CommonUtils.showToast("请核对对方账户和确认账户");
            return result;
        }

        if (!EditTextUtil.validateMobile(noticePhoneStr)) {
            CommonUtils.showToast("请输入正确的通知手机号");
            return result;
        }

        //判断金额区间
        Double mMinA = Double.parseDouble(MoneyUtil.showMoneyWithPoint(minAmount));
        Double mMaxA = Double.parseDouble(MoneyUtil.showMoneyWithPoint(maxAmount));
        Double mInputA = Double.parseDouble(MoneyUtil.showMoneyWithPoint(MoneyUtil.toRequest(amountStr).toString()));
        BigDecimal mMinbd = new BigDecimal(mMinA);
        BigDecimal mMaxbd = new BigDecimal(mMaxA);
        BigDecimal mInputAbd = new BigDecimal(mInputA);


        // compare(a, b) is true only when a < b, so an amount below the minimum or above the
        // maximum fails, and an amount equal to either bound passes. With a minimum of 10, 10
        // passes and 9.99 fails.
        if (compare(mInputAbd, mMinbd)) {
            CommonUtils.showToast("汇款金额小于" + mMinA + "元");
            return result;
        } else if (compare(mMaxbd, mInputAbd)) {
            CommonUtils.showToast("汇款金额大于" + mMaxA + "元");
            return result;
        }

        result = true;

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so limits and fees refresh each time the screen returns, including
        // after either picker closes.
        requestInit();
    }

    /**
     * 请求初始化参数（金额区间、费率、提示）
     */
    public void requestInit() {

        // Init request carrying only the login ID and transType, with an empty security block.
        OutPackettransferAccountInitEntity opde = new OutPackettransferAccountInitEntity();
        opde.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        opde.setTransType(transType);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postJson = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);

        showProgress(null);
        startDoHttp(Request.Method.POST, Contant.MODULE_USER, postJson, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);

                InPackettransferAccountInitEntity ipde = (InPackettransferAccountInitEntity) getInPacketEntity(
                        opde.getFunctionName(),
                        response.toString());

                Gson gson = new Gson();
                // Fields are updated only when praseResult accepts the reply. Otherwise they keep
                // their earlier values, which are empty on first load.
                if (praseResult(ipde)) {
                    String tips = ipde.getResponsebody().getTips();
                    InPackettransferAccountInitBody body = ipde.getResponsebody();
                    minAmount = body.getMinAmount();
                    maxAmount = body.getMaxAmount();
                    feeValue = body.getFeeValue();
                    mMinFee = body.getMinFee();
                    mMaxFee = body.getMaxFee();

                    // The amount hint shows the server minimum followed by a suffix string.
                    String showmin = MoneyUtil.showMoneyWithPoint(minAmount) + ValueUtil.getString(R.string
                            .string_increament_tip19);
                    amount.setHint(showmin);


                    // When the server sends empty tips, the label keeps its existing text.
                    if (!ValueUtil.isStrEmpty(tips))
                        TransferRemitActivity.this.tips.setText(tips);
                }

            }
        });
    }

    protected void requestSubmit() {
        OutPackettransferAccountEntity opde = new OutPackettransferAccountEntity();

        // The MAC input is the login ID, the card number and the confirm amount in request form,
        // joined in that order. Its MAC and random values go into the security block below.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(
                ServiceLocator.getConfig().getDataProvider().getLoginID()
                        + cardNoStr + MoneyUtil.toRequest(amountAckStr).toString(), PinManager
                        .getDefaultCheck());

        Content content = new Content();
        content.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        content.setPayee(cardNoStr);
        content.setPayeeName(cardNameStr);
        // Both amounts are converted through toRequest; check has already required the two strings
        // to be equal.
        content.setAmount(MoneyUtil.toRequest(amountStr).toString());
        content.setPayAmount(MoneyUtil.toRequest(amountAckStr).toString());
        content.setTransType(transType);
        content.setNotifier(noticePhoneStr);
        opde.setContent(content);
        opde.setContent(content);

        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setGoodsId(goodsId);
        // The goods list always holds exactly one entry, built from goodsId.
        GoodsInfo[] goodsInfoList = new GoodsInfo[]{goodsInfo};
        opde.setGoodsList(goodsInfoList);

        Requestsecurity reqsecinfo = new Requestsecurity();
        // The MAC and random values from the encryption above authenticate this submit request.
        reqsecinfo.setData(encryptResult.getMac());
        reqsecinfo.setRandom(encryptResult.getRandom());
        String postJson = PostRequest.getPostString(opde.getFunctionName(), reqsecinfo, opde);

        showProgress(null);
        startDoHttp(Request.Method.POST, Contant.MODULE_USER, postJson, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);

                InPackettransferAccountEntity ipde = (InPackettransferAccountEntity) getInPacketEntity(
                        opde.getFunctionName(),
                        response.toString());

                Gson gson = new Gson();
                // On success, the returned billNo is passed as both identifiers of the
                // CheckoutItem that opens the checkout screen.
                if (praseResult(ipde)) {
                    // 调用收银台，收银
                    String billNo = ipde.getResponsebody().getBillNo();
                    String orderNo = ipde.getResponsebody().getOrderNo();
                    Intent intent = new Intent(mContext, CheckOutDispalyNewActivity.class).putExtra
                            ("CheckOutDispalyActivity",
                                    new CheckoutItem(PayType.CheckoutTypePay, billNo, billNo));
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Returns true only when the first value is strictly less than the second; an equal or greater
     * value gives false. For example, compare(9.99, 10) is true and compare(10, 10) is false.
     */
    public Boolean compare(BigDecimal mInputA, BigDecimal mZero) {
        if (mInputA.compareTo(mZero) < 0) {
            return true;
        } else if (mInputA.compareTo(mZero) == 0) {
            return false;
        } else if (mInputA.compareTo(mZero) > 0) {
            return false;
        }
        return false;
    }
}
