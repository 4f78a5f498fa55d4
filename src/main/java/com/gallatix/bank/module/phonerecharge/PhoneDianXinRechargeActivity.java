/*
 * Runs a phone recharge screen whose product category comes from the "KEY" Intent extra.
 * installViews maps that key to a transaction type code, and the title bar, the goods request and
 * the submit request all depend on it. Each resume fetches the goods list for that type into
 * goodsItems, which the bottom popup also reads; the chosen item's ID is kept in goodsId. The
 * payee and notifier numbers can be typed or picked from contacts, with picker results routed back
 * by request code. On submit the inputs are validated, a request carrying an encrypted
 * login-plus-phone value is sent, and a successful response passes the returned bill number to
 * requestCashier.
 */
package com.gallatix.bank.module.phonerecharge;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.GoodsList;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.InPacketappreciationInitEntity;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.OutPacketappreciationInitEntity;
import com.gallatix.bank.entity.transcode.ejyhappreciationsub.Content;
import com.gallatix.bank.entity.transcode.ejyhappreciationsub.GoodsInfo;
import com.gallatix.bank.entity.transcode.ejyhappreciationsub.InPacketappreciationSubEntity;
import com.gallatix.bank.entity.transcode.ejyhappreciationsub.OutPacketappreciationSubEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.incrementservice.IncrementBillHisteryActivity;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电信充值界面
 */

public class PhoneDianXinRechargeActivity extends TitleBarActivity {

    private EditText phoneInput;
    private EditText noticeInput;
    private ImageView cardImage;
    private TextView codeName;
    private TextView codeDetail;
    private Button submitButton;
    private LinearLayout headerLayout;
    private LinearLayout selectDialogLayout;
    /**
     * payeePhone and notifier are refreshed from the inputs on each submit click and then read by
     * submitRecharge.
     */
    private String payeePhone;
    private String notifier;
    /**
     * Scratch values for the last contact picked. Each holds the display name first, then is
     * overwritten by every phone number found for that contact.
     */
    private String payeeCandidate = "";
    /**
     * Both start empty rather than null, so the equals() calls in initTitleBar never meet null. A
     * key that matches no branch leaves transType empty in the requests.
     */
    private String rechargeKey = "";
    private String transType = "";
    private String noticeCandidate = "";
    PopupWindow popupWindow;
    ListView listView;
    View popupView;
    private ImageView noticeImage;
    /**
     * Shared list: loadGoodsList refills it in place, and the popup's adapter and click handler
     * index into it by position.
     */
    List<GoodsList> goodsItems = new ArrayList<>();
    /**
     * ID of the selected goods item. It is null until the first successful load or popup pick, and
     * validateInput rejects a submit while it is empty.
     */
    private String goodsId;



    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        // rechargeKey is filled in installViews. If this runs while it is still empty, no branch
        // matches and no title or query button is set here. Each branch passes the same key on to
        // the bill history screen.
        if(rechargeKey.equals(IconNum.IconNum1015.getId()+"")){
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf20_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY",IconNum.IconNum1015.getId()+""));
                }
            });
        }else if(rechargeKey.equals(IconNum.IconNum1016.getId()+"")){
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf21_title);

            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY",IconNum.IconNum1016.getId()+""));
                }
            });
        }else if(rechargeKey.equals(IconNum.IconNum1017.getId()+"")){
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf22_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY",IconNum.IconNum1017.getId()+""));
                }
            });
        }else if(rechargeKey.equals(IconNum.IconNum1018.getId()+"")){
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf23_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY",IconNum.IconNum1018.getId()+""));
                }
            });
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_ddf_phone_rechange_view);
        // Requires the launching Intent to carry a "KEY" string extra; without it this line
        // throws. Keys other than the four IconNum IDs leave transType empty. For example, the
        // IconNum1016 id selects DDF21, so transType becomes "60503".
        rechargeKey = getIntent().getExtras().getString("KEY").trim();
        if (rechargeKey.equals(IconNum.IconNum1015.getId() + ""))
            transType = PayType.DDF20.getCode();
        else if(rechargeKey.equals(IconNum.IconNum1016.getId()+""))
            transType = PayType.DDF21.getCode();
        else if(rechargeKey.equals(IconNum.IconNum1017.getId()+""))
            transType = PayType.DDF22.getCode();
        else if(rechargeKey.equals(IconNum.IconNum1018.getId()+""))
            transType = PayType.DDF23.getCode();
    }

    // 初始化控件和值
    @Override
    protected void registerEvents() {
        noticeImage = (ImageView) findViewById(R.id.notice_img);
        noticeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 marks the notifier picker, and case 1 in onActivityResult writes
                // the result into noticeInput.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
            }
        });
        phoneInput = (EditText) findViewById(R.id.et001);
        noticeInput = (EditText) findViewById(R.id.notice);
        codeName = (TextView) findViewById(R.id.codename);
        codeDetail = (TextView) findViewById(R.id.codedetail);
        selectDialogLayout = (LinearLayout) findViewById(R.id.showSelectDialog);
        codeName.setText("");
        codeDetail.setText("");
        // The notifier defaults to the logged-in user's login ID. Both number fields are capped at
        // 11 characters.
        noticeInput.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
        EditTextUtil.controlEditTextInputLength(phoneInput, 11);
        EditTextUtil.controlEditTextInputLength(noticeInput, 11);

        cardImage = (ImageView) findViewById(R.id.card_img);
        cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 marks the payee picker, handled by case 0 in onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
            }
        });


        selectDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOperatorPopup();
            }
        });
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read and trimmed at click time and stored in fields, because
                // submitRecharge reads payeePhone and notifier from there. goodsId goes in as the
                // second argument, which validateInput checks under the name codeName.
                payeePhone = phoneInput.getText().toString().trim();
                notifier = noticeInput.getText().toString().trim();
                if (validateInput(payeePhone, goodsId, notifier)) {
                    submitRecharge();
                }
            }
        });


    }

    /**
     * This runs on every resume, including the return from the contact picker. Each time, the
     * goods list is fetched again; the current selection is kept if it is still in the list,
     * otherwise the selection resets to the first item.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadGoodsList();
    }

    /**
     * Checks run in order and stop at the first failure, showing a toast. The three emptiness
     * checks come first, then the mobile format checks for payee and notifier. For example, an
     * empty payee with a goods ID selected reports only the payee prompt.
     */
    protected boolean validateInput(String payeePhone, String codeName, String notifier) {
        if (ValueUtil.isStrEmpty(payeePhone)) {
            CommonUtils.showToast("请输入充值手机号");
            return false;
        }

        if (ValueUtil.isStrEmpty(codeName)) {
            CommonUtils.showToast("请选择话费充值类型");
            return false;
        }

        if (ValueUtil.isStrEmpty(notifier)) {
            CommonUtils.showToast("请输入通知手机号");
            return false;
        }

        if (!EditTextUtil.validateMobile(payeePhone)) {
            CommonUtils.showToast("请输入正确的充值手机号");
            return false;
        }

        if (!EditTextUtil.validateMobile(notifier)) {
            CommonUtils.showToast("请输入正确的通知手机号");
            return false;
        }
        return true;
    }

    /**
     * Only shows a success toast.
     */
    protected void onOperatorLoaded(String filePath) {
        CommonUtils.showToast("获取运营商成功");
    }

    protected void submitRecharge() {
        OutPacketappreciationSubEntity outPacket = new OutPacketappreciationSubEntity();
        // The encrypted value is built from the login ID followed by the payee phone, using the
        // default check value. It travels in Requestsecurity rather than in the packet content.
        EncryptResult encodePwd = PinManager.getInstance().encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID() + payeePhone, PinManager.getDefaultCheck());
        Content content = new Content();
        content.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        content.setPayee(payeePhone);
        content.setPayeeName("");
        // Payee name and both amounts are sent empty; the only product detail in the request is
        // the goods ID attached below.
        content.setAmount("");
        content.setPayAmount("");
        content.setTransType(transType);
        content.setNotifier(notifier);
        outPacket.setContent(content);

        // 商品列表
        GoodsInfo goodsList = new GoodsInfo();
        goodsList.setGoodsId(goodsId);
        // A one-element array holding just the selected goods ID.
        outPacket.setGoodsList(new GoodsInfo[]{goodsList});
        Requestsecurity requestSecurity = new Requestsecurity(encodePwd);
        String url = PostRequest.getPostString(outPacket.getFunctionName(), requestSecurity, outPacket);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, url, new Response.Listener() {
            @Override
            public void onResponse(Object results) {
                handleResponse((String) results);
            }

            public void handleResponse(String results) {
                // The progress dialog is closed before parsing, so it also closes when praseResult
                // rejects the response.
                dismissDialog();
                LogFactory.d("test", "response" + results.toString());
                InPacketappreciationSubEntity entity = (InPacketappreciationSubEntity) getInPacketEntity(outPacket.getFunctionName(), results.toString());
                if (praseResult(entity)) {
                    final String billNo = entity.getResponsebody().getBillNo();
                    String orderNo = entity.getResponsebody().getOrderNo();
                    // requestCashier is posted to the UI thread with the bill number from the
                    // response body.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            requestCashier(billNo);
                        }
                    });
                }


            }
        });
    }


    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        ContentResolver resolver = getContentResolver();
        // Only RESULT_OK results are handled, so a cancelled picker leaves both fields unchanged.
        // The request code chooses the target: 0 fills the payee field and 1 fills the notifier
        // field.
        if (resultCode == RESULT_OK)
            switch (reqCode) {
                case 0:
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    // An empty contact cursor shows the permission tip instead of filling
                    // anything.
                    if (cursor.moveToFirst()) {
                        // The display name is only a first value; each phone row below overwrites
                        // it.
                        payeeCandidate = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                        // When a contact has several numbers, the loop writes each in turn, so the
                        // field ends with the last one. Dashes and spaces are stripped, e.g.
                        // "138-0013 8000" becomes "13800138000". A contact with no numbers leaves
                        // the field untouched.
                        while (phone.moveToNext()) {
                            payeeCandidate = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            payeeCandidate = payeeCandidate.replaceAll("-", "").replaceAll(" ", "");
                            phoneInput.setText(payeeCandidate);
                        }
                        phone.close();
                    } else {
                        showDialogTip("请开启读取联系人权限");
                    }
                    break;
                case 1:
                    Uri notifierContactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor notifierCursor = managedQuery(notifierContactData, null, null, null, null);
                    notifierCursor.moveToFirst();
                    if (notifierCursor.moveToFirst()) {
                        noticeCandidate = notifierCursor.getString(notifierCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        String contactId = notifierCursor.getString(notifierCursor.getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                        while (phone.moveToNext()) {
                            // Same cleanup as case 0; the notifier field ends with the contact's
                            // last number.
                            noticeCandidate = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            noticeCandidate = noticeCandidate.replaceAll("-", "").replaceAll(" ", "");
                            noticeInput.setText(noticeCandidate);
                        }
                        phone.close();
                    } else {
                        showDialogTip("请开启读取联系人权限");
                    }
                    break;
            }
    }

    private void dismissPopup() {
        // Guards both a popup never created and one already closed, so calling this twice is
        // harmless.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showOperatorPopup() {
        // The keyboard is hidden first so it is not open behind the bottom-anchored popup.
        hideKeyBoardNew(phoneInput);
        // A new popup and adapter are built only when none is showing, so taps while it is open do
        // nothing. Each build reads the current goodsItems.
        if (popupWindow == null || !popupWindow.isShowing()) {
            LinearLayout layouttop = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_phone_recharge, null);
            listView = (ListView) layouttop.findViewById(R.id.pop_list_view);
            final PhoneRechargeAdapter menuAdapter = new PhoneRechargeAdapter(goodsItems, this);
            listView.setAdapter(menuAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A pick copies the name, price and ID from the same position, keeping the
                    // labels and goodsId in step.
                    codeName.setText(goodsItems.get(position).getGoodsName());

                    codeDetail.setText(MoneyUtil.showMoneyWithPoint(goodsItems.get(position).getPrice())+"元");
                    goodsId = goodsItems.get(position).getGoodsId();
                    dismissPopup();
                }
            });
            // The popup is focusable and outside-touchable, with a background drawable set, so a
            // tap outside it closes it.
            popupWindow = new PopupWindow(layouttop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Uses a Requestsecurity without an encrypted value, unlike submitRecharge. The request is
     * keyed by transType, so it relies on installViews having run first.
     */
    public void loadGoodsList() {
        OutPacketappreciationInitEntity outPacket = new OutPacketappreciationInitEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

        outPacket.setTransType(transType);
        Requestsecurity requestSecurity = new Requestsecurity();
        String url = PostRequest.getPostString(outPacket.getFunctionName(),requestSecurity, outPacket);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, url, new Response.Listener() {
            @Override
            public void onResponse(Object results) {
                handleResponse((String) results);
            }

            public void handleResponse(String results) {
                dismissDialog();
                LogFactory.d("test", "response" + results.toString());
                InPacketappreciationInitEntity entity = (InPacketappreciationInitEntity) getInPacketEntity(outPacket.getFunctionName(), results.toString());
                if (praseResult(entity)) {
                    List<GoodsList> goodsLList = entity.getResponsebody().getGoodsList();
                    // A null or empty list leaves goodsItems and the current selection as they
                    // were and only shows a tip.
                    if (goodsLList != null && goodsLList.size() > 0) {
                        // removeAll with the list itself clears it. Refilling the same object
                        // keeps it shared with any adapter already built from it.
                        goodsItems.removeAll(goodsItems);
                        goodsItems.addAll(goodsLList);
                        // The current selection is kept if it is still listed; otherwise the
                        // first goods item becomes the default, so submit works without
                        // opening the popup.
                        int selected = 0;
                        // Example: with goodsId "B" and items A, B, C, the loop picks index 1.
                        // With goodsId null or not listed, index 0 stays selected.
                        for (int i = 0; i < goodsItems.size(); i++) {
                            if (goodsId != null && goodsId.equals(goodsItems.get(i).getGoodsId())) {
                                selected = i;
                                break;
                            }
                        }
                        codeName.setText(goodsItems.get(selected).getGoodsName());
                        codeDetail.setText(MoneyUtil.showMoneyWithPoint(goodsItems.get(selected).getPrice())+"元");
                        goodsId = goodsItems.get(selected).getGoodsId();
                    } else {
                        CommonUtils.showToast(ValueUtil.getString(R.string.string_increament_tip01));
                    }
                }
            }
        });
    }

}
