/*
 * Collects three friends' mobile numbers, typed in or picked from the device contacts, checks
 * them, and sends them with the medal number as a friend-authentication medal application.
 * installViews reads the medal number from the launching intent, and registerEvents binds the
 * fields and click handlers. Every resume sends an init request whose reply may fill the tips
 * text. Contact picks return through onActivityResult, where request codes 0, 2 and 3 pick which
 * field to fill. Submit runs check and calls requestSubmit only if it passes; the screen closes
 * when the server's reply carries a non-empty message.
 */
package com.gallatix.bank.module.medalapply;

import android.app.Activity;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitBody;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.OutPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.InPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.OutPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.ParamsBean;
import com.gallatix.bank.entity.transcode.ejyhwalletaccount.InPacketwalletAccountEntity;
import com.gallatix.bank.entity.transcode.ejyhwalletaccount.OutPacketwalletAccountEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.wallettransfer.WalletTransferDetailsActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for applying for the friend-authentication medal; setup, network calls and result
 * handling all run on the activity's callbacks.
 */
public class FriendsAuthenticationActivity extends TitleBarActivity {

    /**
     * Hold the value last read for each contact picker (field 1, 2 and 3). Each is first set to
     * the contact's display name and then overwritten by every phone row, so after a pick it holds
     * the last number, or the name if the contact has no numbers.
     */
    private  String selectPhoneNumber = "";
    private  String selectPhoneNumber2 = "";
    private  String selectPhoneNumber3 = "";


    /**
     * et001 to et003 are the three friend number fields that check validates and requestSubmit
     * sends. et001Ack only mirrors et001 after a contact pick.
     */
    private EditText et001;
    private EditText et001Ack;
    private EditText et002;
    private EditText et003;
    private EditText notice;
    private Button submit;
    private ImageView card_img;
    private ImageView card_img2;
    private ImageView card_img3;
    private RelativeLayout spinner;



    private ArrayAdapter<String> adapter;
    ListView bankList;
    View bottomPopRelativeView;
    PopupWindow mBottomPop;

    private int savePhoneNums = 10;


    @Override
    protected void installViews() {
        setContentView(R.layout.module_friends_authentication_view);
        // Sets the medal number that requestInit and requestSubmit send. The field initialiser for
        // medalNO runs at construction, before this, so this value stands. The launching intent
        // must carry extras, because getExtras() is dereferenced directly.
        medalNO = (String) this.getIntent().getExtras().get( "SceneCode");

    }

    @Override
    protected void registerEvents() {
        et001 = (EditText) findViewById(R.id.et001);
        et002 = (EditText) findViewById(R.id.et002);
        et003 = (EditText) findViewById(R.id.et003);
        tips = (TextView) findViewById(R.id.tips);

        et001Ack = (EditText) findViewById(R.id.et001Ack);
        notice = (EditText) findViewById(R.id.notice);
        // Caps these fields at 11 characters. et002 and et003 get no cap here, so longer input
        // there is stopped only by the format check in check.
        EditTextUtil.controlEditTextInputLength(et001, 11);
        EditTextUtil.controlEditTextInputLength(et001Ack, 11);
        EditTextUtil.controlEditTextInputLength(notice, 11);
        // Pre-fills notice with the login ID, the same value check treats as the user's own
        // number.
        notice.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());

        card_img = (ImageView) findViewById(R.id.card_img);
        card_img2 = (ImageView) findViewById(R.id.card_img2);
        card_img3 = (ImageView) findViewById(R.id.card_img3);

        // Each image opens the system contact picker. The request code passed here (0 here, 2 and
        // 3 below) is how onActivityResult knows which field to fill.
        card_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), 0);
            }
        });

        card_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), 2);
            }
        });

        card_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), 3);
            }
        });

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed values are validated here, and requestSubmit re-reads and trims the same
                // fields, so what is checked matches what is sent.
                String phone1 = et001.getText().toString().trim();
                String phone2 = et002.getText().toString().trim();
                String phone3 = et003.getText().toString().trim();

                if (check(phone1,phone2,phone3)) {
                    requestSubmit();
                }

            }
        });

    }



    /**
     * Returns true only if every rule passes. It goes field by field, 1 to 3, testing emptiness
     * before format, then duplicates, then the user's own number, and stops at the first failure
     * with a toast. Example: "13800000000" entered in fields 1 and 3 passes all six per-field
     * checks and then fails the duplicate test.
     */
    protected boolean check(String phone1,String phone2,String phone3) {

        if (ValueUtil.isStrEmpty(phone1)) {
            CommonUtils
                    .showToast("请输入好友手机号");
            return false;
        }
        if (!EditTextUtil.validateMobile(phone1)) {
            CommonUtils.showToast("请输入正确的手机号");
            return false;
        }

        if (ValueUtil.isStrEmpty(phone2)) {
            CommonUtils
                    .showToast("请输入好友手机号");
            return false;
        }
        if (!EditTextUtil.validateMobile(phone2)) {
            CommonUtils.showToast("请输入正确的手机号");
            return false;
        }

        if (ValueUtil.isStrEmpty(phone3)) {
            CommonUtils
                    .showToast("请输入好友手机号");
            return false;
        }
        if (!EditTextUtil.validateMobile(phone3)) {
            CommonUtils.showToast("请输入正确的手机号");
            return false;
        }

        // The three comparisons cover every pair, so any two equal numbers are rejected.
        if (phone1.equals(phone2) || phone1.equals(phone3) || phone2.equals(phone3)) {
            CommonUtils.showToast("好友手机号不能重复" );
            return false;
        }

        // The login ID stands for the user's own number. A friend number equal to it is refused.
        String phone = ServiceLocator.getConfig().getDataProvider().getLoginID();

        if (phone1.equals(phone) || phone2.equals(phone) || phone3.equals(phone)) {
            CommonUtils.showToast("好友手机号不能是自己手机号" );
            return false;
        }

        return true;
    }




    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("好友认证勋章");
    }



    //得到所获取的联系人的信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves all fields unchanged. data is read only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 0:
                    ContentResolver reContentResolverol = getContentResolver();
                    Uri contactData = data.getData();
                    // Queries the picked contact's URI and moves to its first row. The name and
                    // _ID are read from that row.
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    selectPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    // Fetches the contact's phone rows by putting the contact id into the
                    // selection text.
                    Cursor phone = reContentResolverol.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + contactId, null, null);

                    // Every phone row is written to the field in turn, so for a contact with
                    // several numbers the last row wins. Dashes and spaces are stripped first,
                    // e.g. "138-0013 8000" becomes "13800138000". The cursor is placed at the end
                    // of the text.
                    while (phone.moveToNext()) {
                        selectPhoneNumber = phone
                                .getString(phone
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        selectPhoneNumber = selectPhoneNumber.replaceAll("-", "").replaceAll(" ","");
                        et001.setText(selectPhoneNumber);
                        et001.requestFocus();
                        et001.setSelection(selectPhoneNumber.length());
                        // Only the first field copies a picked number into et001Ack.
                        et001Ack.setText(selectPhoneNumber);
                    }
                    // Closes the phone cursor. The contact cursor came from managedQuery, which
                    // ties it to the activity's lifecycle.
                    phone.close();
                    break;
                // Same steps as case 0, filling et002 and selectPhoneNumber2, with no
                // acknowledgement copy.
                case 2:
                    ContentResolver reContentResolverol2 = getContentResolver();
                    Uri contactData2 = data.getData();
                    Cursor cursor2 = managedQuery(contactData2, null, null, null, null);
                    cursor2.moveToFirst();
                    selectPhoneNumber2 = cursor2.getString(cursor2.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    String contactId2 = cursor2.getString(cursor2.getColumnIndex(ContactsContract.Contacts._ID));

                    Cursor phone2 = reContentResolverol2.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + contactId2, null, null);

                    while (phone2.moveToNext()) {
                        selectPhoneNumber2 = phone2
                                .getString(phone2
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        selectPhoneNumber2 = selectPhoneNumber2.replaceAll("-", "").replaceAll(" ","");
                        et002.setText(selectPhoneNumber2);
                        et002.requestFocus();
                        et002.setSelection(selectPhoneNumber2.length());
                    }
                    phone2.close();
                    break;
                // Same steps as case 0, filling et003 and selectPhoneNumber3.
                case 3:
                    ContentResolver reContentResolverol3 = getContentResolver();
                    Uri contactData3 = data.getData();
                    Cursor cursor3 = managedQuery(contactData3, null, null, null, null);
                    cursor3.moveToFirst();
                    selectPhoneNumber3 = cursor3.getString(cursor3.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    String contactId3 = cursor3.getString(cursor3.getColumnIndex(ContactsContract.Contacts._ID));

                    Cursor phone3 = reContentResolverol3.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + contactId3, null, null);

                    while (phone3.moveToNext()) {
                        selectPhoneNumber3 = phone3
                                .getString(phone3
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        selectPhoneNumber3 = selectPhoneNumber3.replaceAll("-", "").replaceAll(" ","");
                        et003.setText(selectPhoneNumber3);
                        et003.requestFocus();
                        et003.setSelection(selectPhoneNumber3.length());
                    }
                    phone3.close();
                    break;
            }


        }

    }



    /**
     * Dismisses the history popup only if it exists and is showing, so it can be called at any
     * time.
     */
    private void hideBottomPop() {
        if (mBottomPop != null && mBottomPop.isShowing()) {
            mBottomPop.dismiss();
        }
    }

    /**
     * Shows a bottom popup listing previously queried numbers, stored as one comma-separated
     * string under Contant.PHONE_QUERY_HISTORY. An empty value shows a tip and returns. Otherwise
     * beans is refilled and, unless a popup is already showing, a new list popup is built. Tapping
     * an entry puts it in et001 and dismisses the popup.
     */
    private void showBottomPop() {

        String loginID = PreferenceManager.getValueByKey(Contant.PHONE_QUERY_HISTORY);


        if (ValueUtil.isStrEmpty(loginID)) {
            CommonUtils.showToast(ValueUtil.getString(R.string.string_WalletTransferActivity_tip03));
            return;
        }

        String[] split = loginID.split(",");
        // Empties beans before refilling, so repeated calls do not pile up entries. Example:
        // history "a,b" shown twice still lists two items.
        beans.removeAll(beans);
        for (String bean : split) {
            beans.add(bean);
        }

        hideKeyBoardNew(et001);

        // A popup that is already showing is left as is. A new one is built from the current beans
        // only when none is visible.
        if (mBottomPop == null || !mBottomPop.isShowing()) {

            LinearLayout contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_wallet_transfer, null);


            bankList = (ListView) contentView.findViewById(R.id.pop_list_view);
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1);
            for (String bean : beans) {
                adapter.add(bean);
            }
            bankList.setAdapter(adapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String item = adapter.getItem(position);
                    et001.setText(item);
                    hideBottomPop();

                }
            });

            // The popup is full width and wraps its height. Because it is focusable and outside
            // touchable and has a background drawable, touching outside it dismisses it.
            mBottomPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mBottomPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBottomPop.setOutsideTouchable(true);

            bottomPopRelativeView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);

            mBottomPop.setFocusable(true);

            mBottomPop.setBackgroundDrawable(new BitmapDrawable());

            // Places the popup at the bottom of the screen with no offset.
            mBottomPop.showAtLocation(bottomPopRelativeView, Gravity.BOTTOM, 0, 0);

        }
    }

    private String medalNO = "";
    private TextView tips;

    @Override
    protected void onResume() {
        super.onResume();
        // The init request is sent on every resume, including the return from the contact picker,
        // so tips are refreshed each time.
        requestInit();
    }

    /**
     * 勋章效验申请
     */
    public void requestInit() {

        // Builds the init packet from the login ID and medal number. PostRequest serialises it
        // under the packet's function name, which is reused later to parse the reply.
        OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();

        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);

        Requestsecurity rs = new Requestsecurity();
        String param = PostRequest.getPostString(outPacket.getFunctionName(), rs, outPacket);
        LogFactory.d("test1", "map:" + param);

        startDoHttp(1, Contant.MODULE_USER, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);

                // The reply is parsed with the same function name that built the request, then
                // cast to the init response type.
                InPacketapplyMedalInitEntity packet = (InPacketapplyMedalInitEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                // Tips change only when the result is accepted, the body is present and its tips
                // text is non-empty. Otherwise the previous text stays.
                if (praseResult(packet)) {
                    InPacketapplyMedalInitBody responsebody = packet.getResponsebody();

                    if (responsebody!=null) {
                        if (responsebody.getTips()!=null && !ValueUtil.isStrEmpty(responsebody.getTips())) {
                            tips.setText(responsebody.getTips());
                        }
                    }

                }

            }
        });
    }


    /**
     * Looks up the account for the number in et001. On an accepted reply it opens the wallet
     * transfer details screen, passing that number as the "phone" extra.
     */
    public void requestWalTransferInit() {
        OutPacketwalletAccountEntity outPacket = new OutPacketwalletAccountEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setUserTarget(et001.getText().toString().trim());

        Requestsecurity rs = new Requestsecurity();
        String param = PostRequest.getPostString(outPacket.getFunctionName(), rs, outPacket);
        LogFactory.d("test1", "map:" + param);

        startDoHttp(1, Contant.MODULE_USER, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);

                InPacketwalletAccountEntity packet = (InPacketwalletAccountEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());

                if (praseResult(packet)) {
                    Intent intent = new Intent();
                    intent.putExtra("phone", et001.getText().toString().trim());
                    intent.setClass(mContext, WalletTransferDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 好友认证勋章申请
     */
    public void requestSubmit() {
        // Sends the login ID, the medal number and the three trimmed friend numbers as friend_1 to
        // friend_3. It is meant to run only after check has returned true.
        OutPacketmedalApplyEntity outPacketmedalApplyEntity = new OutPacketmedalApplyEntity();

        outPacketmedalApplyEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacketmedalApplyEntity.setMedalNo(medalNO);

        ParamsBean params = new ParamsBean();
        params.setFriend_1(et001.getText().toString().trim());
        params.setFriend_2(et002.getText().toString().trim());
        params.setFriend_3(et003.getText().toString().trim());

        outPacketmedalApplyEntity.setParams(params);


        Requestsecurity rs = new Requestsecurity();
        String param = PostRequest.getPostString(outPacketmedalApplyEntity.getFunctionName(), rs, outPacketmedalApplyEntity);
        LogFactory.d("test1", "map:" + param);

        startDoHttp(1, Contant.MODULE_USER, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is dismissed before parsing, so it closes whether or not the
                // result is accepted.
                dismissDialog();
                LogFactory.d("test1", "response:" + response);

                InPacketmedalApplyEntity packet = (InPacketmedalApplyEntity) getInPacketEntity(outPacketmedalApplyEntity.getFunctionName(), response.toString());

                // The screen closes only when the accepted reply carries a non-empty message. An
                // accepted reply without one leaves the user on this screen with no toast.
                if (praseResult(packet)) {

                    String respMsg = packet.getResponsehead().getRespMsg();
                    if (ValueUtil.isStrNotEmpty(respMsg)) {
                        CommonUtils.showToast(respMsg);
                        finish();
                    }

                }
            }
        });
    }


    /**
     * History entries shared between showBottomPop's refill and the adapter it builds. Each popup
     * gets its own adapter filled from this list.
     */
    List<String> beans = new ArrayList<>();
}
