/*
 * Lets the user buy a phone-recharge product; the page kind arrives as the KEY intent extra and
 * chooses the title, the history link and the transaction type sent to the server. On every resume
 * the goods list for that type is fetched into the shared goodsList and a default product is
 * shown, and a bottom popup lets the user pick another, which sets goodsId. The recharge and
 * notice numbers can be typed or picked from contacts, and submit validates them and goodsId
 * before posting an order whose bill number is handed to requestCashier.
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
import android.view.View.OnClickListener;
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
 * 话费充值页
 */
public class PhoneYiDongRechargeActivity extends TitleBarActivity {


    //联系人
    private String pickedPayee = "";
    //充值手机号
    private EditText phoneEdit;
    //通知手机号
    private EditText noticeEdit;
    //联系人
    private ImageView cardImg;

    private LinearLayout selectorLayout;
    private LinearLayout selectDialogLayout;

    private TextView nameText;
    private TextView detailText;

    /**
     * payee and notifier are re-read from the edit fields on each submit click; goodsId is set
     * only by a popup pick or by loadGoodsList and stays null until one of them runs.
     */
    private String payee;
    private String goodsId;
    private String notifier;

    private Button submitButton;

    /**
     * Trimmed KEY extra set in installViews and compared as a string against the four IconNum ids
     * by both initTitleBar and installViews.
     */
    private String typeKey = "";

    private ImageView noticeImg;

    /**
     * Holds the last value read from a contact picked for the notice field: the display name
     * first, then each phone number in turn.
     */
    private String pickedNotifier = "";


    /**
     * PayType code chosen in installViews; stays empty when KEY matches none of the four ids, and
     * is sent both when loading goods and when submitting an order.
     */
    private String transType = "";


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        // Each branch sets the title and a 查询 (query) button that opens
        // IncrementBillHisteryActivity with the same IconNum id as its KEY; this depends on
        // typeKey already holding the extra, since with its initial empty value no branch matches.
        if(typeKey.equals(""+IconNum.IconNum1015.getId())){
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf20_title);
            mTitleBar.setRightBtn("查询", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1015.getId() + ""));
                }
            });

        }else if(typeKey.equals(""+IconNum.IconNum1016.getId())){
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf21_title);
            mTitleBar.setRightBtn("查询", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1016.getId() + ""));
                }
            });
        }else if(typeKey.equals(""+IconNum.IconNum1017.getId())){
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf22_title);
            mTitleBar.setRightBtn("查询", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1017.getId() + ""));
                }
            });
        }else if(typeKey.equals(""+IconNum.IconNum1018.getId())){
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf23_title);
            mTitleBar.setRightBtn("查询", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1018.getId() + ""));
                }
            });
        }


    }


    @Override
    protected void installViews() {
        setContentView(R.layout.module_ddf_phone_rechange_view);
        // The extra is trimmed before the comparisons, so an id sent with surrounding spaces still
        // matches.
        typeKey = getIntent().getExtras().getString("KEY");
        typeKey = typeKey.trim();
        // The four IconNum ids map one-to-one onto DDF20 to DDF23; any other key leaves transType
        // empty.
        if(typeKey.equals(""+IconNum.IconNum1015.getId())){
            transType = PayType.DDF20.getCode();
        }else if(typeKey.equals(""+IconNum.IconNum1016.getId())){
            transType = PayType.DDF21.getCode();
        }else if(typeKey.equals(""+IconNum.IconNum1017.getId())){
            transType = PayType.DDF22.getCode();
        }else if(typeKey.equals(""+IconNum.IconNum1018.getId())){
            transType = PayType.DDF23.getCode();
        }

    }

    @Override
    protected void registerEvents() {
        noticeImg = (ImageView) findViewById(R.id.notice_img);
        noticeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 marks a pick for the notice field; onActivityResult uses the code
                // to choose which field receives the number.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
            }
        });

        phoneEdit = (EditText) findViewById(R.id.et001);
        noticeEdit = (EditText) findViewById(R.id.notice);
        nameText = (TextView) findViewById(R.id.codename);
        detailText = (TextView) findViewById(R.id.codedetail);
        selectDialogLayout = (LinearLayout) findViewById(R.id.showSelectDialog);

        nameText.setText("");
        detailText.setText("");

        // The notice number defaults to the login ID, so it passes validation without edits only
        // when EditTextUtil.validateMobile accepts that ID.
        noticeEdit.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());

        // Both number fields are capped at 11 characters.
        EditTextUtil.controlEditTextInputLength(phoneEdit, 11);
        EditTextUtil.controlEditTextInputLength(noticeEdit, 11);

        cardImg = (ImageView) findViewById(R.id.card_img);
        cardImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 marks a pick for the recharge number field.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
            }
        });


        selectDialogLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });


        submitButton = (Button) findViewById(R.id.submit);

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read and trimmed at click time, so any edits made after a contact
                // pick are what gets validated and sent.
                payee = phoneEdit.getText().toString().trim();
                notifier = noticeEdit.getText().toString().trim();

                if (validateInput(payee, goodsId, notifier)) {
                    submitRecharge();
                }
            }
        });

    }


    /**
     * Builds the order request from the current payee, notifier and goodsId, posts it, and on a
     * successful parse passes the returned bill number to requestCashier. Reached only from the
     * submit click after validateInput has passed.
     */
    protected void submitRecharge() {

        final OutPacketappreciationSubEntity entity = new OutPacketappreciationSubEntity();


        // The login ID concatenated with the payee number is what PinManager encrypts without a
        // card; the result becomes the request's security block.
        EncryptResult encryptResult = PinManager.getInstance()
                .encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID() + payee, PinManager.getDefaultCheck());

        Content content = new Content();
        content.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        content.setPayee(payee);
        content.setPayeeName("");
        // Amounts are left empty; the product is identified only by the single GoodsInfo carrying
        // goodsId.
        content.setAmount("");
        content.setPayAmount("");
        content.setTransType(transType);
        content.setNotifier(notifier);
        entity.setContent(content);

        GoodsInfo myGood = new GoodsInfo();
        myGood.setGoodsId(goodsId);
        GoodsInfo[] goodsLists = new GoodsInfo[1];
        goodsLists[0] = myGood;
        entity.setGoodsList(goodsLists);

        Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
        String myGoodsList = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);

        // The progress dialog shown here is closed at the start of handleResponse, before the
        // result is checked.
        showProgress(null);


        startDoHttp(1, Contant.MODULE_USER,
                myGoodsList, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        final InPacketappreciationSubEntity inPacketEntity = getInPacketEntity(
                                entity.getFunctionName(),
                                response.toString());
                        // praseResult decides success; on failure nothing more happens here and
                        // the form keeps its values.
                        if (praseResult(inPacketEntity)) {
                            final String billNo = inPacketEntity.getResponsebody().getBillNo();
                            final String orderNo = inPacketEntity.getResponsebody().getOrderNo();

                            // requestCashier is posted through runOnUiThread so it runs on the
                            // main thread whichever thread delivers the response.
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
     * All three emptiness checks come before any format check, so the first message follows that
     * order: with payee "123" and no product chosen, the toast asks for a recharge type, not for a
     * correct number.
     */
    protected boolean validateInput(String payee, String goodsId, String notifier) {

        if (ValueUtil.isStrEmpty(payee)) {
            CommonUtils.showToast("请输入充值手机号");
            return false;
        }
        if (ValueUtil.isStrEmpty(goodsId)) {
            CommonUtils.showToast("请选择话费充值类型");
            return false;
        }
        if (ValueUtil.isStrEmpty(notifier)) {
            CommonUtils.showToast("请输入通知手机号");
            return false;
        }

        // Format checks apply only to the two phone numbers; goodsId just has to be non-empty.
        if (!EditTextUtil.validateMobile(payee)) {
            CommonUtils.showToast("请输入正确的充值手机号");
            return false;
        }
        if (!EditTextUtil.validateMobile(notifier)) {
            CommonUtils.showToast("请输入正确的通知手机号");
            return false;
        }
        return true;
    }

    protected void showOperatorLoaded(String provider) {
        CommonUtils.showToast("获取运营商成功");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored, leaving both fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    ContentResolver resolver = getContentResolver();
                    Uri contactData = data.getData();
                    // managedQuery ties the contact cursor to the activity's lifecycle, so it is
                    // not closed here, while the phone cursor from resolver.query is closed
                    // explicitly after its loop.
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();

                    // An empty contact cursor is reported to the user as missing contacts
                    // permission.
                    if (cursor.moveToFirst()) {
                        // 获得联系人名字
                        pickedPayee = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // 查询所有电话号码
                        Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                        // Every number of the contact is written to the field in turn, so the last
                        // one returned is what stays shown; hyphens and spaces are stripped first,
                        // e.g. 138-0000 0000 becomes 13800000000.
                        while (phone.moveToNext()) {
                            pickedPayee = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            pickedPayee = pickedPayee.replaceAll("-", "");
                            pickedPayee = pickedPayee.replaceAll(" ", "");
                            phoneEdit.setText(pickedPayee);
                        }
                        phone.close();
                    } else {
                        showDialogTip("请开启读取联系人权限");
                    }
                    break;

                case 1:
                    ContentResolver notifierResolver = getContentResolver();
                    Uri notifierContactData = data.getData();
                    Cursor notifierCursor = managedQuery(notifierContactData, null, null, null, null);
                    notifierCursor.moveToFirst();
                    // Same flow as case 0, but the number fills the notice field and
                    // pickedNotifier.
                    if (notifierCursor.moveToFirst()) {
                        // 获得联系人名字
                        pickedNotifier = notifierCursor.getString(notifierCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = notifierCursor.getString(notifierCursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // 查询所有电话号码
                        Cursor phone = notifierResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                        while (phone.moveToNext()) {
                            // 获得电话号码
                            pickedNotifier = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            pickedNotifier = pickedNotifier.replaceAll("-", "");
                            pickedNotifier = pickedNotifier.replaceAll(" ", "");
                            noticeEdit.setText(pickedNotifier);
                        }
                        phone.close();
                    } else {
                        showDialogTip("请开启读取联系人权限");
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Closes the product popup only when it exists and is showing, so the item click can call it
     * without checks.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Hides the keyboard, then builds a new popup with a fresh adapter over goodsList whenever
     * none is showing, so it lists the latest load; while one is already showing the call does
     * nothing.
     */
    private void showPopup() {
        hideKeyBoardNew(phoneEdit);
        if (popupWindow == null || !popupWindow.isShowing()) {

            LinearLayout contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.pop_phone_recharge, null);

            listView = (ListView) contentView.findViewById(R.id.pop_list_view);

            PhoneRechargeAdapter adapter = new PhoneRechargeAdapter(goodsList,
                    PhoneYiDongRechargeActivity.this);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // A pick updates the displayed name and formatted price and sets goodsId,
                    // which is the product submit sends.
                    nameText.setText(goodsList.get(position).getGoodsName());
                    detailText.setText(MoneyUtil.showMoneyWithPoint(goodsList.get(position).getPrice()) + "元");
                    goodsId = goodsList.get(position).getGoodsId();


                    dismissPopup();
                }
            });

            // The final argument makes the popup focusable so it receives touch and key input
            // ahead of the page.
            popupWindow = new PopupWindow(contentView,
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

            popupWindow.setWindowLayoutMode(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);

            anchorView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);

            popupWindow.setFocusable(true);
            // A background drawable is set so that, with outside touch enabled, a tap outside the
            // popup dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The popup is pinned to the bottom of the screen with no offset.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The goods list reloads every time the page resumes, including on return from the contact
     * picker or the history page. A successful non-empty load keeps the current selection if it is
     * still offered, and otherwise resets it to the first item.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadGoodsList();
    }

    /**
     * Shared by loadGoodsList and the popup; the list object is kept and only its contents are
     * replaced on each successful load.
     */
    List<GoodsList> goodsList = new ArrayList<GoodsList>();
    /**
     * Null until the first showPopup, then kept so dismissPopup and later showPopup calls can
     * check whether it is showing.
     */
    PopupWindow popupWindow;
    View anchorView;
    ListView listView;

    /**
     * Asks the server for the goods offered under transType for the logged-in user, with an empty
     * Requestsecurity rather than the encrypted block used on submit. A failed parse or an empty
     * list leaves goodsList, the shown product and goodsId unchanged, and an empty list also shows
     * a toast.
     */
    public void loadGoodsList() {
        final OutPacketappreciationInitEntity entity = new OutPacketappreciationInitEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setTransType(transType);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(entity.getFunctionName(),
                requestsecurity, entity);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, postString,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        final InPacketappreciationInitEntity inPacketEntity = getInPacketEntity(
                                entity.getFunctionName(),
                                response.toString());

                        Gson gson = new Gson();
                        if (praseResult(inPacketEntity)) {
                            List<GoodsList> list = inPacketEntity.getResponsebody().getGoodsList();
                            if (list != null && list.size() > 0) {
                                // Contents are replaced in place rather than the field reassigned,
                                // since the popup builds its adapter from this same object.
                                goodsList.removeAll(goodsList);
                                goodsList.addAll(list);
                                // The current selection is kept if still offered; otherwise the
                                // first item becomes the default, so submit can proceed without
                                // opening the popup.
                                int selected = 0;
                                // With goodsId G2 and a list G1, G2, G3, selected becomes 1; with
                                // goodsId null or absent from the list it stays 0. The loop does
                                // not stop at a match, so with repeated ids the last one wins.
                                for (int i = 0; i < goodsList.size(); i++) {
                                    if (goodsId != null && goodsId.equals(goodsList.get(i).getGoodsId())) {
                                        selected = i;
                                    }
                                }
                                nameText.setText(goodsList.get(selected).getGoodsName());
                                detailText.setText(MoneyUtil.showMoneyWithPoint(goodsList.get(selected).getPrice()) + "元");
                                goodsId = goodsList.get(selected).getGoodsId();
                            } else {
                                CommonUtils.showToast(ValueUtil
                                        .getString(R.string.string_increament_tip01));
                            }


                        }
                    }

                });
    }

}
