/*
 * Shows the payee chosen on the previous screen, collects the amount and submits a confirmed
 * transfer. Each onResume runs queryWalletAccount, whose reply fills the balance, limit and
 * remaining-count fields and the payee's avatar and name, and stores accountInfo and
 * accountLoaded. validateTransfer reads that stored reply, so submitTransfer sends nothing until a
 * query has succeeded. On submit, PinManager encrypts the payee phone, payer login ID and amount,
 * and the resulting MAC and random value go into the request's security block. A successful reply
 * opens the checkout display with the bill and order numbers.
 */
package com.gallatix.bank.module.wallettransfer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhconfirmtransfer.InPacketconfirmTransferEntity;
import com.gallatix.bank.entity.transcode.ejyhconfirmtransfer.OutPacketconfirmTransferEntity;
import com.gallatix.bank.entity.transcode.ejyhwalletaccount.InPacketwalletAccountBody;
import com.gallatix.bank.entity.transcode.ejyhwalletaccount.InPacketwalletAccountEntity;
import com.gallatix.bank.entity.transcode.ejyhwalletaccount.OutPacketwalletAccountEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.image.BitmapUtil;
import com.gallatix.bank.utils.money.MoneyUtil;

public class WalletTransferDetailsActivity extends TitleBarActivity {

    private TextView payeeNameView;
    private EditText balanceEdit;
    private EditText limitEdit;
    private EditText transferCountEdit;
    private EditText amountEdit;
    private EditText amountAckEdit;
    private EditText remarksEdit;
    private EditText phoneAckEdit;
    private Button submitButton;
    /**
     * Created on the first loadHeadPic call and stopped in onDestroy; imageLoader is created at
     * the same moment.
     */
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageView myHeadImg;
    /**
     * Overwritten by every loadHeadPic call, so it holds only the most recent rounded head.
     */
    private Bitmap headBitmap;
    private ImageView payeeHeadImg;
    private String pendingTitle;
    private String pendingSubtitle;
    /**
     * Set from the "phone" extra. registerEvents, the account query and the encrypted submit
     * string all use it.
     */
    private String targetPhone = "";
    private String payeeDisplayName = "";
    /**
     * Holds the last successful account reply. It stays null until one arrives, which is why
     * validateTransfer checks accountLoaded before reading it.
     */
    private InPacketwalletAccountBody accountInfo = null;
    /**
     * True only after the latest account query succeeded; a failed query sets it back to false.
     */
    protected boolean accountLoaded = false;
    private String pendingTip;
    private String pendingHint;
    private String balanceHint;
    private String limitHint;
    private String countHint;


    @Override
    protected void installViews() {
        this.setContentView(R.layout.module_ddf_wallet_transfer_details_view);
        // registerEvents displays these values, so it relies on them being set here first.
        targetPhone = getIntent().getExtras().getString("phone");
        // Placeholder name, shown until the account reply replaces it with the real name or
        // another placeholder.
        payeeDisplayName = "未实名用户";

        balanceHint = ValueUtil.getString(R.string.string_WalletTransferActivity_tip15);
        limitHint = ValueUtil.getString(R.string.string_WalletTransferActivity_tip16);
        countHint = ValueUtil.getString(R.string.string_WalletTransferActivity_tip17);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where loadHeadPic never ran.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void registerEvents() {

        payeeNameView = (TextView) findViewById(R.id.out_pay_phone);
        payeeNameView.setText(payeeDisplayName + "\n" + targetPhone);
        balanceEdit = (EditText) findViewById(R.id.balance);
        balanceEdit.setText(balanceHint);
        limitEdit = (EditText) findViewById(R.id.transfer_limit);
        limitEdit.setText(limitHint);
        transferCountEdit = (EditText) findViewById(R.id.transfer_nums);
        transferCountEdit.setText(countHint);
        amountEdit = (EditText) findViewById(R.id.amount);
        amountAckEdit = (EditText) findViewById(R.id.amountAck);
        remarksEdit = (EditText) findViewById(R.id.remarks);
        amountEdit = (EditText) findViewById(R.id.amount);
        phoneAckEdit = (EditText) findViewById(R.id.phoneAck);
        phoneAckEdit.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
        EditTextUtil.controlEditTextInputLength(phoneAckEdit, 11);
        // Both amount fields get identical money-input settings, and validateTransfer later
        // requires their texts to be exactly equal.
        EditTextUtil.setMoneyWidget(amountEdit, null, 8);
        EditTextUtil.setMoneyWidget(amountAckEdit, null, 8);
        remarksEdit = (EditText) findViewById(R.id.remarks);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTransfer();
            }
        });

        // 设置头像
        myHeadImg = (ImageView) findViewById(R.id.myHeadPic);
        String myHeadUrl = ServiceLocator.getConfig().getDataProvider().getUserHeadUrl();
        loadHeadPic(myHeadImg, myHeadUrl);

        payeeHeadImg = (ImageView) findViewById(R.id.toHeadPic);
        // The payee head starts with the layout's own image. queryWalletAccount calls loadHeadPic
        // again with the payee's avatar URL.
        loadHeadPic(payeeHeadImg, null);

    }


    private void loadHeadPic(ImageView view, String url) {
        // The RequestQueue is created on the first call. Decoded images are shared through the
        // application-wide image cache.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
            imageLoader = new ImageLoader(requestQueue,
                    BankApp.getInstance().getImageCache());
        }
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Each head is made square at a quarter of the screen width, for example 270 by 270
            // pixels on a 1080-pixel-wide display.
            lp.height = lp.width = (BankApp.getInstance().refreshDisplayMetrics().widthPixels) / 4;
            view.setLayoutParams(lp);
            if (url != null) {
                // The listener uses maletwo as both the default and the error image, and the
                // network image arrives later through it.
                ImageLoader.ImageListener listener = ImageListeners.get(view, R.drawable.maletwo, R.drawable.maletwo, true);
                imageLoader.get(url, listener);
            }
            // Rounding runs at once on whatever drawable the view holds now, not on the image that
            // imageLoader.get delivers later. A radius of half the width turns a square head into
            // a circle.
            headBitmap = drawableToBitmap(view.getDrawable());
            headBitmap = BitmapUtil.toRoundCorner(headBitmap, headBitmap.getWidth() / 2);
            view.setImageBitmap(headBitmap);
        }
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);

        mTitleBar.setTitleText(R.string.string_WalletTransferActivity_tip02);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   //取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // An opaque drawable needs no alpha channel, so it uses RGB_565 at 2 bytes per pixel
        // instead of ARGB_8888 at 4.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);    //创建对应bitmap
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because a drawable paints within its bounds; this makes
        // it cover the whole bitmap at intrinsic size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      //把drawable内容画到画布中
        return bitmap;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume refreshes the balance, limit and count, for example after
        // returning from the checkout screen.
        queryWalletAccount();
    }


    /*
    * 查询对方账户信息
    * */
    public void queryWalletAccount() {


        // Same request as WalletTransferActivity.submitTransfer, but the payee comes from the
        // intent extra rather than a text field.
        final OutPacketwalletAccountEntity outpacket = new OutPacketwalletAccountEntity();
        outpacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outpacket.setUserTarget(targetPhone);
        Requestsecurity security = new Requestsecurity();
        String strResult = PostRequest.getPostString(outpacket.getFunctionName(), security,
                outpacket);
        LogFactory.d("test1", "map:" + strResult);
        startDoHttp(1, Contant.MODULE_USER, strResult, new Response.Listener() {

            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String o) {
                dismissDialog();
                LogFactory.d("test1", "response:" + o);
                InPacketwalletAccountEntity entity = (InPacketwalletAccountEntity) getInPacketEntity(
                        outpacket.getFunctionName(), o.toString());
                if (praseResult(entity)) {
                    InPacketwalletAccountBody responsebody = entity.getResponsebody();
                    accountInfo = responsebody;
                    // Amounts are shown through showMoneyWithPoint with a yuan suffix, and the
                    // count with a times suffix. validateTransfer parses the same formatted
                    // amounts back into numbers.
                    balanceEdit.setText(MoneyUtil.showMoneyWithPoint(responsebody.getAcctBalance()) + "元");
                    limitEdit.setText(MoneyUtil.showMoneyWithPoint(responsebody.getLimitAmount()) + "元");
                    transferCountEdit.setText(responsebody.getLimitCnt() + "次");
                    loadHeadPic(payeeHeadImg, accountInfo.getPayeeAvatar());
                    // A target status of "1" shows the payee's name; any other status shows a
                    // not-verified placeholder.
                    payeeDisplayName = accountInfo.getTargetStauts().equals("1") ? "" + accountInfo.getPayeeName() : "未实名认证";
                    payeeNameView.setText(payeeDisplayName + "\n" + targetPhone);
                    accountLoaded = true;
                } else {
                    // After a failed query, validateTransfer returns false without any toast, so
                    // submit does nothing.
                    accountLoaded = false;
                }

            }
        });
    }

    public void submitTransfer() {


        final OutPacketconfirmTransferEntity outpacket = new OutPacketconfirmTransferEntity();

        String amountStr = amountEdit.getText().toString();
        String amountAckStr = amountAckEdit.getText().toString();
        String remarks = remarksEdit.getText().toString();

        if (!validateTransfer(amountStr, amountAckStr, remarks))
            return;
        // The encrypted input is the payee phone, then the payer login ID, then the request form
        // of the confirmation amount, joined with no separator.
        String waitEncrypt = targetPhone + ServiceLocator.getConfig().getDataProvider().getLoginID() + MoneyUtil.toRequest(amountAckStr).toString();
        // Only the MAC and the random value from this result go into the request, through the
        // security block below.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(waitEncrypt, PinManager.getDefaultCheck());
        // Amount and pay amount come from the two fields, which validateTransfer has already
        // required to be equal.
        outpacket.setAmount(MoneyUtil.toRequest(amountStr).toString());
        outpacket.setDesc(remarks);
        outpacket.setPayAmount(MoneyUtil.toRequest(amountAckStr).toString());
        outpacket.setPayee(targetPhone);
        outpacket.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());


        Requestsecurity security = new Requestsecurity();
        security.setData(encryptResult.getMac());
        security.setRandom(encryptResult.getRandom());

        String strResult = PostRequest.getPostString(outpacket.getFunctionName(), security,
                outpacket);
        LogFactory.d("test1", "map:" + strResult);

        // dismissDialog in the reply callback closes this progress dialog.
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, strResult, new Response.Listener() {

            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String o) {
                dismissDialog();
                LogFactory.d("test1", "response:" + o);
                InPacketconfirmTransferEntity entity = (InPacketconfirmTransferEntity) getInPacketEntity(
                        outpacket.getFunctionName(), o.toString());
                if (praseResult(entity)) {
                    entity.getResponsebody().getBillNo();
                    Intent intent = new Intent(mContext, CheckOutDispalyNewActivity.class);
                    // The checkout screen receives a pay-type CheckoutItem carrying the bill
                    // number and order number from the reply.
                    intent.putExtra("CheckOutDispalyActivity", new CheckoutItem(PayType.CheckoutTypePay, entity.getResponsebody().getBillNo(), entity.getResponsebody().getOrderNo())
                    );
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Checks run in this order: account loaded, remaining count, both amounts present, amounts
     * equal, amount within balance, amount within limit. Every failure except the first shows a
     * toast.
     */
    private boolean validateTransfer(String amountStr, String amountAckStr, String remarks) {
        if (!accountLoaded)
            return false;
        // The count is parsed as an int, and zero or a negative count stops the transfer.
        int limitCnt = Integer.parseInt(accountInfo.getLimitCnt());
        if (limitCnt <= 0) {
            CommonUtils.showToast("银铺转账已超可转账次数");
            return false;
        }
        if (ValueUtil.isStrEmpty(amountStr)) {
            CommonUtils.showToast("请输入金额");
            return false;
        }
        if (ValueUtil.isStrEmpty(amountAckStr)) {
            CommonUtils.showToast("请输入确认金额");
            return false;
        }
        // The comparison is on raw text, so "10" and "10.00" count as different amounts.
        if (!amountStr.equals(amountAckStr)) {
            CommonUtils.showToast("请核对金额和确认金额");
            return false;
        }
        // The balance goes through the same display formatting, then both sides are parsed as
        // doubles. If the formatted balance is "100.00", an amount of 100 passes (difference 0)
        // and 100.01 is rejected (difference 0.01).
        if (Double.parseDouble(amountStr) - Double.parseDouble(MoneyUtil.showMoneyWithPoint(accountInfo.getAcctBalance())) > 0) {
            CommonUtils.showToast("账户余额不足");
            return false;
        }
        // The limit check works the same way as the balance check, against the formatted limit
        // amount.
        if (Double.parseDouble(amountStr) - Double.parseDouble(MoneyUtil.showMoneyWithPoint(accountInfo.getLimitAmount())) > 0) {
            CommonUtils.showToast("本次转账已超转账限额");
            return false;
        }

        return true;
    }


}
