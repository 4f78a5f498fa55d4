/*
 * Lets the user give the mobile number of the transfer target, by typing it, by picking a contact
 * or from a stored history, then checks that target's wallet account before the amount screen
 * opens. The submit button runs validateInput and, only when it passes, submitTransfer.
 * submitTransfer posts an account query and, on a successful reply, opens
 * WalletTransferDetailsActivity with the number in the "phone" extra. A contact pick leaves
 * through startActivityForResult and returns in onActivityResult, which fills both the target and
 * confirmation fields. The history popup reads numbers saved in preferences as one comma-separated
 * string.
 */
package com.gallatix.bank.module.wallettransfer;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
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

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhwalletaccount.InPacketwalletAccountEntity;
import com.gallatix.bank.entity.transcode.ejyhwalletaccount.OutPacketwalletAccountEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.incrementservice.IncrementBillHisteryActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class WalletTransferActivity extends TitleBarActivity {

    private EditText targetEdit;
    private EditText targetAckEdit;
    private EditText noticeEdit;
    private Button submitButton;
    private ImageView contactImg;
    private RelativeLayout rootLayout;
    /**
     * popupWindow, popupListView and anchorView are created together in showHistoryPopup.
     * popupWindow stays null until the history is first shown, and dismissPopup checks for that.
     */
    PopupWindow popupWindow;
    ListView popupListView;
    View anchorView;
    /**
     * Holds the contact's display name only briefly, because onActivityResult overwrites it with
     * each phone number it reads.
     */
    private String contactName = "";
    private int TempInt = 10;
    /**
     * Rebuilt from the stored history on every showHistoryPopup call. The adapter is filled from
     * it only when a new popup is created.
     */
    List<String> userList = new ArrayList<>();

    @Override
    protected void installViews() {
        this.setContentView(R.layout.module_ddf_wallet_transfer_view);
    }

    @Override
    protected void registerEvents() {
        targetEdit = (EditText) findViewById(R.id.et001);
        targetAckEdit = (EditText) findViewById(R.id.et001Ack);
        noticeEdit = (EditText) findViewById(R.id.notice);
        // All three fields get the same limit of 11. The target and notice fields are both later
        // checked as mobile numbers by validateInput.
        EditTextUtil.controlEditTextInputLength(targetEdit, 11);
        EditTextUtil.controlEditTextInputLength(targetAckEdit, 11);
        EditTextUtil.controlEditTextInputLength(noticeEdit, 11);
        // The notice field starts with the login ID, which validateInput then checks like any
        // typed number.
        noticeEdit.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
        contactImg = (ImageView) findViewById(R.id.card_img);
        contactImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ACTION_PICK on the contacts URI lets the user choose a contact. Request code 0
                // is never checked on return, because onActivityResult switches only on the result
                // code.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);

                startActivityForResult(intent, 0);
            }
        });

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Values are trimmed before validation, so spaces around a number neither pass the
                // empty check nor break the confirmation comparison.
                String targetStr = targetEdit.getText().toString().trim();
                String targetAckStr = targetAckEdit.getText().toString()
                        .trim();
                String noticeStr = noticeEdit.getText().toString().trim();

                // No request is sent while any check fails, and validateInput has already shown
                // the reason.
                if (validateInput(targetStr, targetAckStr, noticeStr)) {
                    submitTransfer();
                }

            }
        });
    }

    /**
     * Checks run in this order: empty target, malformed target, a typed confirmation that differs,
     * empty notice, malformed notice. The first failure shows its toast and returns false.
     */
    protected boolean validateInput(String target, String targetAck,
                                    String notice) {

        if (ValueUtil.isStrEmpty(target)) {
            CommonUtils.showToast("请输入对方账户");
            return false;
        }
        if (!EditTextUtil.validateMobile(target)) {
            CommonUtils.showToast("请输入正确的对方账户");
            return false;
        }
        if (!ValueUtil.isStrEmpty(targetAck) && !target.equals(targetAck)) {
            CommonUtils.showToast("请核对对方账户和确认账户");
            return false;
        }
        if (ValueUtil.isStrEmpty(notice)) {
            CommonUtils.showToast("请输入通知手机号");
            return false;
        }

        if (!EditTextUtil.validateMobile(notice)) {
            CommonUtils.showToast("请输入正确的通知手机号");
            return false;
        }
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);

        mTitleBar.setTitleText(R.string.string_WalletTransferActivity_tip02);
        // The right button opens the bill history screen, passing the id of IconNum1013 as a
        // string in the "KEY" extra.
        mTitleBar.setRightBtn("查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,
                        IncrementBillHisteryActivity.class).putExtra("KEY",
                        "" + IconNum.IconNum1013.getId()));
            }
        });
    }

    /**
     * 获取联系人
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        String phoneStr = "";
        // A result code of -1 is Activity.RESULT_OK. A cancelled pick takes the default branch and
        // leaves the fields unchanged.
        switch (resultCode) {

            case -1:

                ContentResolver reContentResolverol = getContentResolver();
                // The picked contact URI is queried for its display name and _ID, and that _ID
                // then selects the contact's rows in the phone data table.
                Uri contactData = data.getData();
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                contactName = cursor.getString(cursor
                        .getColumnIndex(Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor
                        .getColumnIndex(Contacts._ID));
                Cursor phone = reContentResolverol.query(
                        Phone.CONTENT_URI,
                        null,
                        Phone.CONTACT_ID + " = ?",
                        new String[]{contactId},
                        null);

                // Each phone row overwrites both fields, so when a contact has several numbers the
                // last row read is the one shown. When it has none, both fields keep their earlier
                // text.
                while (phone.moveToNext()) {
                    phoneStr = phone
                            .getString(phone
                                    .getColumnIndex(Phone.NUMBER));
                    // Dashes and spaces are stripped, so a stored number such as "123-4567 890"
                    // becomes "1234567890" before it reaches the length-limited fields.
                    phoneStr = phoneStr.replaceAll("-", "");
                    phoneStr = phoneStr.replaceAll(" ", "");
                    contactName = phoneStr;
                    targetEdit.setText(contactName);
                    targetAckEdit.setText(contactName);

                }
                // Only the phone cursor is closed here, because the contact cursor came from
                // managedQuery, which hands its lifecycle to the activity.
                phone.close();

                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no popup was ever created or when it is already closed.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    private ArrayAdapter<String> historyAdapter;

    private void showHistoryPopup() {
        String historyStr = PreferenceManager
                .getValueByKey(Contant.PHONE_QUERY_HISTORY);
        // When no history is stored, a toast is shown and no popup opens.
        if (ValueUtil.isStrEmpty(historyStr)) {
            CommonUtils.showToast(ValueUtil
                    .getString(R.string.string_WalletTransferActivity_tip03));
            return;
        }
        // For example, a stored value of "111,222" gives two list entries in stored order.
        String[] arr = historyStr.split(",");
        userList.removeAll(userList);
        for (String s : arr) {
            userList.add(s);
        }
        hideKeyBoardNew(targetEdit);
        // A new popup is built only when none is showing. A second call while it is open refreshes
        // userList but not the visible list.
        if (popupWindow == null || !popupWindow.isShowing()) {

            LinearLayout historyLayout = (LinearLayout) LayoutInflater.from(
                    mContext).inflate(R.layout.pop_wallet_transfer, null);
            popupListView = (ListView) historyLayout
                    .findViewById(R.id.pop_list_view);

            historyAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_expandable_list_item_1);

            for (String str : userList) {
                historyAdapter.add(str);
            }
            popupListView.setAdapter(historyAdapter);

            popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Choosing an entry copies it into the target field only, and the confirmation
                    // field is left as it is.
                    String str = historyAdapter.getItem(position);
                    targetEdit.setText(str);
                    dismissPopup();
                }
            });
            popupWindow = new PopupWindow(historyLayout,
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside-touch, focus and a background drawable together let a touch outside the list
            // close the popup.
            popupWindow.setOutsideTouchable(true);
            anchorView = LayoutInflater.from(mContext).inflate(
                    R.layout.base_activity, null);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The popup is placed at the bottom of the screen. The anchor passed is a newly
            // inflated layout, not a view already on screen.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sends the same account query that WalletTransferDetailsActivity repeats on resume, here with
     * an empty Requestsecurity. The details screen opens only when praseResult accepts the reply.
     */
    public void submitTransfer() {
        final OutPacketwalletAccountEntity outpacket = new OutPacketwalletAccountEntity();
        outpacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outpacket.setUserTarget(targetEdit.getText().toString().trim());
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
                // The progress dialog is closed before the reply is parsed, so it also closes when
                // the reply reports a failure.
                dismissDialog();
                LogFactory.d("test1", "response:" + o);
                InPacketwalletAccountEntity entity = (InPacketwalletAccountEntity) getInPacketEntity(
                        outpacket.getFunctionName(), o.toString());
                if (praseResult(entity)) {
                    Intent intent = new Intent();
                    // The number is read from the field again when the reply arrives.
                    // WalletTransferDetailsActivity reads this "phone" extra in installViews as
                    // the payee.
                    intent.putExtra("phone", targetEdit.getText().toString().trim());
                    intent.setClass(mContext,
                            WalletTransferDetailsActivity.class);
                    startActivity(intent);
                }

            }

        });

    }


}
