/*
 * Lets the user recharge a phone number by choosing a goods item from a server-provided list and
 * submitting an order for it. The product is selected by the "KEY" intent extra: installViews maps
 * it to a transaction type, initTitleBar maps it to a title and a history button, and both
 * requests send that type. onResume loads the goods list into goodsList, which the popup's adapter
 * reads and whose selection sets goodsId. Submitting validates the two phone fields, then posts an
 * encrypted order and hands the returned bill number to requestCashier. Contact picks come back
 * through onActivityResult, with request code 0 for the recharge number and 1 for the notification
 * number.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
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
 * 手机充值
 */
public class PhoneRechargeActivity extends TitleBarActivity {

    private TextView goodsNameView,goodsPriceView;
    private LinearLayout selectDialogLayout;
    private EditText notifyPhoneInput;

    private EditText phoneInput;
    private ImageView cardImage,noticeImage;
    private Button submitButton;
    private String notifierMobile;
    private String payeeMobile;
    /**
     * pickedPhone first holds a contact's display name and is then replaced by each of that
     * contact's phone numbers in turn; productId holds the trimmed "KEY" extra.
     */
    private String pickedPhone="",productId="";
    /**
     * Stays empty when productId matches none of the four handled ids, and is then sent empty by
     * both requests.
     */
    private String transType = "";

    private String pickedNotifyPhone="";
    /**
     * The popup adapter holds this same list object, so refreshes change its contents in place
     * instead of replacing the reference.
     */
    List<GoodsList> goodsList = new ArrayList<GoodsList>();
    /**
     * Null until the user picks an item or the first goods reply auto-selects one; validateInput
     * rejects submission while it is empty.
     */
    private String goodsId;

    /**
     * Each of the four product ids gets its own title and a "查询" button that opens the bill
     * history with the same id as its "KEY" extra. This reads productId, so it relies on
     * installViews having already set it; while productId is still empty no branch matches and the
     * title bar keeps what super.initTitleBar set.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        if(productId.equals(""+ IconNum.IconNum1015.getId())) {
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf20_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext,IncrementBillHisteryActivity.class).putExtra("KEY",""+IconNum.IconNum1015.getId()));
                }
            });
        }
        else if(productId.equals(""+ IconNum.IconNum1016.getId()))
        {
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf21_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext,IncrementBillHisteryActivity.class).putExtra("KEY",""+IconNum.IconNum1016.getId()));
                }
            });
        }
        else if(productId.equals(""+ IconNum.IconNum1017.getId()))
        {
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf22_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext,IncrementBillHisteryActivity.class).putExtra("KEY",""+IconNum.IconNum1017.getId()));
                }
            });
        }
        else if(productId.equals(""+ IconNum.IconNum1018.getId()))
        {
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf23_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext,IncrementBillHisteryActivity.class).putExtra("KEY",""+IconNum.IconNum1018.getId()));
                }
            });
        }

    }

    /**
     * Maps the incoming id to a pay type code, for example IconNum1016 to DDF21 and IconNum1018 to
     * DDF23.
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.module_ddf_phone_rechange_view);
        // The starting Intent must carry a non-null "KEY" string extra, since getExtras, getString
        // and trim are chained with no null check.
        productId = getIntent().getExtras().getString("KEY").trim();
        if(productId.equals(""+ IconNum.IconNum1015.getId())){
            transType = PayType.DDF20.getCode();
        }
        else if(productId.equals(""+ IconNum.IconNum1016.getId()))
        {
            transType = PayType.DDF21.getCode();
        }
        else if(productId.equals(""+ IconNum.IconNum1017.getId()))
        {
            transType = PayType.DDF22.getCode();
        }
        else if(productId.equals(""+ IconNum.IconNum1018.getId()))
        {
            transType = PayType.DDF23.getCode();
        }
    }

    @Override
    protected void registerEvents() {
        noticeImage = (ImageView)findViewById(R.id.notice_img);
        noticeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 marks this pick as the notification number when onActivityResult
                // handles it.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        });

        phoneInput = (EditText) this.findViewById(R.id.et001);
        notifyPhoneInput = (EditText) this.findViewById(R.id.notice);
        goodsNameView = (TextView)findViewById(R.id.codename);
        goodsPriceView = (TextView)findViewById(R.id.codedetail);
        selectDialogLayout = (LinearLayout)findViewById(R.id.showSelectDialog);
        goodsNameView.setText("");
        goodsPriceView.setText("");
        // The notification number starts as the logged-in user's login ID, so the user only edits
        // it to notify someone else.
        notifyPhoneInput.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // Both fields are capped at 11 characters, matching the length checked by validateMobile
        // for mainland mobile numbers.
        EditTextUtil.controlEditTextInputLength(phoneInput,11);
        EditTextUtil.controlEditTextInputLength(notifyPhoneInput,11);
        cardImage = (ImageView)findViewById(R.id.card_img);
        cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Request code 0 marks this pick as the recharge target number.
                startActivityForResult(intent, 0);
            }
        });
        selectDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showPopup();
            }
        });

        submitButton = (Button)findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are read and trimmed at click time, so manual edits made after a
                // contact pick are what get submitted.
                payeeMobile = phoneInput.getText().toString().trim();
                notifierMobile = notifyPhoneInput.getText().toString().trim();
                if (validateInput(payeeMobile,goodsId,notifierMobile)) {
                    submitRecharge();
                }
            }
        });

    }


    /**
     * Builds an order with a single goods entry for the selected goodsId. The payer is the login
     * ID, the payee is the recharge number, and amount fields are sent empty. A security block is
     * computed from the login ID and payee, the order is posted, and on a successful parse the
     * bill number goes to requestCashier.
     */
    protected void submitRecharge() {
        OutPacketappreciationSubEntity request = new OutPacketappreciationSubEntity();
        // The input to encryption is the login ID followed directly by the payee number, for
        // example the login ID followed by "12345678901", checked with PinManager's default check
        // value.
        EncryptResult result = PinManager.getInstance().encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID()+payeeMobile, PinManager.getDefaultCheck());

        Content content = new Content();
        content.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        content.setPayee(payeeMobile);
        content.setPayeeName("");
        content.setAmount("");
        content.setPayAmount("");
        content.setTransType(transType);
        content.setNotifier(notifierMobile);
        request.setContent(content);
        // The order always carries exactly one goods entry, and only its id is set.
        GoodsInfo[] goods = new GoodsInfo[1] ;
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setGoodsId(goodsId);
        goods[0] = goodsInfo;
        request.setGoodsList(goods);
        Requestsecurity requestsecurity = new Requestsecurity(result);
        String strPost = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, strPost,new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }
            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketappreciationSubEntity result = (InPacketappreciationSubEntity)getInPacketEntity(request.getFunctionName(), response.toString());
                // When praseResult rejects the reply, nothing follows here: the progress dialog is
                // already dismissed and the cashier is not opened.
                if(praseResult(result)){
                    final String billNo = result.getResponsebody().getBillNo();
                    String orderNo = result.getResponsebody().getOrderNo();
                    // requestCashier is posted to the UI thread, so the cashier step runs there
                    // whichever thread delivered the response.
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




    /**
     * Checks run in a fixed order: emptiness of payee, goods and notifier, then the format of
     * payee and notifier. The first failure shows its own toast and returns false, so only one
     * message appears per tap.
     */
    protected boolean validateInput(String payeeMobile,String goodsId,String notifierMobile) {
        if (ValueUtil.isStrEmpty(payeeMobile)) {
            CommonUtils.showToast("请输入充值手机号");
            return false;
        }
        if (ValueUtil.isStrEmpty(goodsId)) {
            CommonUtils.showToast("请选择话费充值类型");
            return false;
        }
        if (ValueUtil.isStrEmpty(notifierMobile)) {
            CommonUtils.showToast("请输入通知手机号");
            return false;
        }
        // Format checks come after the emptiness checks, so an empty field gets the "please enter"
        // message rather than the "enter a correct number" one.
        if(!EditTextUtil.validateMobile(payeeMobile))
        {
            CommonUtils.showToast("请输入正确的充值手机号");
            return false;
        }

        if(!EditTextUtil.validateMobile(notifierMobile))
        {
            CommonUtils.showToast("请输入正确的通知手机号");
            return false;
        }

        return true;
    }


    protected void showOperatorLoaded(String operator) {
        CommonUtils.showToast("获取运营商成功");
    }

    /**
     * Resolves a picked contact to its phone numbers. The contact row gives the _ID, and a query
     * on Phone.CONTENT_URI with CONTACT_ID = that id returns the numbers. A cancelled pick (not
     * RESULT_OK) leaves both fields untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case  0:
                    ContentResolver resolver = getContentResolver();
                    Uri contactData = data.getData();
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    // An empty cursor is treated as missing contacts permission, and the user is
                    // asked to enable it.
                    if(cursor.moveToFirst()) {
                        pickedPhone= cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phone = resolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId},
                                null);
                        // A contact with several numbers writes each one in turn, so the field
                        // ends up with the last row's number; a contact with no numbers leaves the
                        // field as it was.
                        while (phone.moveToNext()) {
                            pickedPhone = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Dashes and spaces are stripped so the number fits the 11-character
                            // digit format, for example "123-4567 8901" becomes "12345678901".
                            pickedPhone=pickedPhone.replaceAll("-","").replaceAll(" ","");
                            phoneInput.setText(pickedPhone);
                        }
                        phone.close();
                    }else {
                        showDialogTip("请开启读取联系人权限");
                    }
                    break;
                // Mirrors case 0 but fills the notification field and pickedNotifyPhone instead of
                // the recharge field.
                case 1:
                    ContentResolver notifierResolver = getContentResolver();
                    Uri notifierContactData = data.getData();
                    Cursor notifierCursor = managedQuery(notifierContactData, null, null, null, null);
                    notifierCursor.moveToFirst();
                    if(notifierCursor.moveToFirst()) {
                        pickedNotifyPhone= notifierCursor.getString(notifierCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = notifierCursor.getString(notifierCursor.getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phone = notifierResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId},
                                null);
                        while (phone.moveToNext()) {
                            pickedNotifyPhone = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            pickedNotifyPhone=pickedNotifyPhone.replaceAll("-","").replaceAll(" ","");
                            notifyPhoneInput.setText(pickedNotifyPhone);
                        }
                        phone.close();
                    }else {
                        showDialogTip("请开启读取联系人权限");
                    }
                    break;

            }
        }
    }

    PopupWindow popupWindow;
    View anchorView;
    ListView popListView;
    /**
     * Safe to call when no popup was ever created or it is already closed.
     */
    private void dismissPopup(){
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the goods list as a bottom sheet after hiding the keyboard. A tap on a row copies that
     * item's name, price and id into the form and closes the sheet.
     */
    private void showPopup() {

        hideKeyBoardNew(phoneInput);
        // A new popup and adapter are built only when none is showing, so repeated taps on the
        // selector never stack windows.
        if(popupWindow==null ||(popupWindow!=null && (!popupWindow.isShowing()))) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_phone_recharge, null);
            popListView = (ListView) layout.findViewById(R.id.pop_list_view);
            // The adapter wraps the shared goodsList, so an item's position here indexes the same
            // list read in onItemClick.
            PhoneRechargeAdapter adapter = new PhoneRechargeAdapter(goodsList, this);
            popListView.setAdapter(adapter);
            popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    goodsNameView.setText(goodsList.get(position).getGoodsName());

                    // The price is formatted by MoneyUtil.showMoneyWithPoint and suffixed with
                    // "元".
                    goodsPriceView.setText(MoneyUtil.showMoneyWithPoint(goodsList.get(position).getPrice()) + "元");
                    goodsId = goodsList.get(position).getGoodsId();
                    dismissPopup();
                }
            });

            // The popup is full-width with wrap-content height, and focusable so it receives
            // touches and the back key.
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, repeating the size set in
            // the constructor.
            popupWindow.setWindowLayoutMode(-1, -2);
            popupWindow.setOutsideTouchable(true);
            anchorView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
            popupWindow.setFocusable(true);
            // A background drawable is set alongside outside-touchable so that touches outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the contact picker or the history
        // page. When the reply carries a non-empty list and no goods item is chosen yet, the first
        // entry is selected.
        requestGoodsList();
    }

    /**
     * Posts the login ID and transType without encryption data, then fills goodsList from the
     * reply. The first item is auto-selected only while goodsId is empty, so a user's earlier
     * choice survives later refreshes.
     */
    public void requestGoodsList(){
        OutPacketappreciationInitEntity request = new OutPacketappreciationInitEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        request.setTransType(transType);
        Requestsecurity requestsecurity = new Requestsecurity();
        String strPost = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, strPost,new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }
            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketappreciationInitEntity result = (InPacketappreciationInitEntity)getInPacketEntity(request.getFunctionName(), response.toString());
                Gson gson = new Gson();
                if(praseResult(result)){
                    List<GoodsList> goods = result.getResponsebody().getGoodsList();
                    if(goods!=null && goods.size()>0){
                        // removeAll on the list itself empties it, keeping the same object the
                        // popup adapter uses before the new items are added.
                        goodsList.removeAll(goodsList);
                        goodsList.addAll(goods);
                        if (ValueUtil.isStrEmpty(goodsId)) {
                            goodsNameView.setText(goodsList.get(0).getGoodsName());
                            goodsPriceView.setText(MoneyUtil.showMoneyWithPoint(goodsList.get(0).getPrice())+"元");
                            goodsId = goodsList.get(0).getGoodsId();
                        }
                    }else{
                        CommonUtils.showToast(ValueUtil.getString(R.string.string_increament_tip01));
                    }

                }
            }
        });
    }
}
