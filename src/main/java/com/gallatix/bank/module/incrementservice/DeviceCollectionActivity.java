/*
 * Lets a user connect an mPOS card reader, read its PSAM id, type and model, and register that
 * device with the server. The title-bar button opens a dialog of Bluetooth and USB models from
 * PosModelRegistry; choosing one stores a numeric model code in the registry and starts
 * MposPayNewActivity for a result. onActivityResult keeps the returned PSAM id, type and model in
 * fields and shows the id and model in the two text boxes. Submit checks those boxes, then
 * requestSubmit sends the stored values with a MAC and, on success, opens the checkout display for
 * the returned bill number.
 */
package com.gallatix.bank.module.incrementservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhtermreceivetab.InPackettermReceiveTabEntity;
import com.gallatix.bank.entity.transcode.ejyhtermreceivetab.OutPackettermReceiveTabEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.MposPayNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.view.mpos.DeviceAdapter;

import java.util.List;

/**
 * 设备收款
 **/
public class DeviceCollectionActivity extends TitleBarActivity {

    private EditText amount;
    private EditText amountAck;
    private String amountAckStr;
    private String amountStr;
    private EditText cardNo;
    private EditText cardName;
    private EditText cardNoAck;
    private String cardNoAckStr;
    private ImageView card_img;
    private EditText noticePhone;
    private String noticePhoneStr;
    private ImageView notice_img;
    private TextView procedureFee;
    private Button submit;
    private TextView tips;

    private String goodsId = "";
    /**
     * Request code that ties the launch in jumpToSplashCard to the matching branch in
     * onActivityResult.
     */
    private final int REQUEST_FOR_PSAME = 1909;
    private String transType = PayType.DDF17.getCode();

    private String minAmount = "";
    private String maxAmount = "";

    private String feeValue = "";
    private String mMinFee = "";
    private String mMaxFee = "";

    /**
     * Filled by the contact-picker branch (request code 0) with the last phone number of the
     * chosen contact.
     */
    private String selectNoticePhoneStr = "";
    /**
     * Device values returned by the reader screen. They start empty and are read by requestSubmit,
     * so a submit sends whatever the last device read stored.
     */
    private String psamStr = "";
    private String deviceTypeStr = "";
    private String deviceModelStr = "";

    private String cardNoStr;
    private String cardNameStr;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_page_me_grid_MyDevice);
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBar.setRightBtn("连接设备", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no registered models the user gets a tip instead of an empty selection
                // dialog.
                if (PosModelRegistry.allModels.size() <= 0) {
                    showDialogTip(getString(R.string.module_store_bank_no_devices_pay));
                } else {
                    showDeviceDialog(PosModelRegistry.allModels);
                }
            }
        });
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.device_collection_activity);
        cardNo = (EditText) findViewById(R.id.cardNo);
        cardName = (EditText) findViewById(R.id.cardName);
        submit = (Button) findViewById(R.id.submit);
    }

    @Override
    protected void registerEvents() {
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cardNoStr = cardNo.getText().toString().trim();
                cardNameStr = cardName.getText().toString().trim();
                if (check(cardNoStr, cardNameStr)) {
                    requestSubmit();
                }

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the model-selection dialog. A radio group switches one list between the Bluetooth and
     * USB model lists, the list is capped at three visible rows, and either a pick or the bottom
     * button leads to jumpToSplashCard.
     */
    private void showDeviceDialog(final List<MposType> models) {
        final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(
                mContext).create();
        // The dialog is shown before its content view is set so that its window content exists;
        // the custom layout then replaces the default alert layout.
        alert.show();
        Window window = alert.getWindow();
        window.setContentView(R.layout.mpos_device_select_alertview_);


        final DeviceAdapter mBlueToothAdapter = new DeviceAdapter(mContext, PosModelRegistry.bluetoothModels);
        final DeviceAdapter mAudioAdapter = new DeviceAdapter(mContext, PosModelRegistry.usbModels);

        final ListView mListView = (ListView) window
                .findViewById(R.id.alertview_list);

        // The USB list is shown first; its click listener is attached further down so taps index
        // that same list.
        mListView.setAdapter(mAudioAdapter);

        final RadioGroup group = (RadioGroup) window.findViewById(R.id.device_switch);

        final RadioButton blueToothButton = (RadioButton) window.findViewById(R.id.bluetooeth_switch);
        final RadioButton audioButton = (RadioButton) window.findViewById(R.id.voice_switch);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Adapter and click listener are swapped together so a tapped position always
                // indexes the list on screen. The checked button turns white and the other black.
                if (checkedId == blueToothButton.getId()) {
                    blueToothButton.setTextColor(Color.WHITE);
                    audioButton.setTextColor(Color.BLACK);
                    mListView.setAdapter(mBlueToothAdapter);
                    mListView.setOnItemClickListener(new MyOnItemClickListener(PosModelRegistry.bluetoothModels, alert));
                    mBlueToothAdapter.notifyDataSetChanged();

                } else if (checkedId == audioButton.getId()) {
                    blueToothButton.setTextColor(Color.BLACK);
                    audioButton.setTextColor(Color.WHITE);
                    mListView.setAdapter(mAudioAdapter);
                    mListView.setOnItemClickListener(new MyOnItemClickListener(PosModelRegistry.usbModels, alert));
                    mAudioAdapter.notifyDataSetChanged();
                }
                // Caps the list at three rows. The first row is measured without constraints
                // (measure(0, 0) is UNSPECIFIED), and the list height is set to three times that
                // row, so a 60 px row gives 180 px and extra rows scroll. Shorter lists get
                // wrap-content height through new LinearLayout params.
                if (mListView.getAdapter().getCount() >= 3) {
                    View listItem = mListView.getAdapter().getView(0, null,
                            mListView);
                    listItem.measure(0, 0);
                    int height = listItem.getMeasuredHeight();
                    android.view.ViewGroup.LayoutParams params = mListView
                            .getLayoutParams();
                    params.height = height * 3;
                    mListView.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mListView.setLayoutParams(params);
                }
            }
        });

        // Applies the same three-row cap to the initial USB list; with fewer rows the height from
        // the layout file stays.
        if (mListView.getAdapter().getCount() >= 3) {

            View listItem = mListView.getAdapter().getView(0, null, mListView);
            listItem.measure(0, 0);
            int height = listItem.getMeasuredHeight();
            android.view.ViewGroup.LayoutParams params = mListView
                    .getLayoutParams();
            params.height = height * 3;
            mListView.setLayoutParams(params);

        }
        mListView.setOnItemClickListener(new MyOnItemClickListener(PosModelRegistry.usbModels, alert));

        // The bottom button opens the reader screen without changing
        // PosModelRegistry.selectedModel, so the model code from an earlier pick stays in effect.
        Button button = (Button) window.findViewById(R.id.alertview_btn);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alert != null) {
                    alert.dismiss();
                }
                jumpToSplashCard();
            }
        });

        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);
    }

    /**
     * Maps the tapped MposType to the numeric code kept in PosModelRegistry.selectedModel, then
     * closes the dialog and opens the reader screen. For example, BBposBlue gives 4 and JHL60Blue
     * gives 17. A type not in the chain leaves the previous code unchanged.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        private List<MposType> models;
        private AlertDialog alert;

        public MyOnItemClickListener(List<MposType> model,
                                     AlertDialog alert) {
            models = model;
            this.alert = alert;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            if (models.get(position).equals(MposType.Aishua_5)) {
                PosModelRegistry.selectedModel = 1;
            } else if (models.get(position).equals(MposType.BlueTooth_1)) {
                PosModelRegistry.selectedModel = 2;
            } else if (models.get(position).equals(MposType.BBpos)) {
                PosModelRegistry.selectedModel = 3;
            } else if (models.get(position).equals(MposType.BBposBlue)) {
                PosModelRegistry.selectedModel = 4;
            } else if (models.get(position).equals(MposType.ZFTBlue)) {
                PosModelRegistry.selectedModel = 5;
            } else if (models.get(position).equals(MposType.XDL)) {
                PosModelRegistry.selectedModel = 6;
            } else if (models.get(position).equals(MposType.BBposBlueHead)) {
                PosModelRegistry.selectedModel = 7;
            } else if (models.get(position).equals(MposType.BBposBlue11)) {
                PosModelRegistry.selectedModel = 8;
            } else if (models.get(position).equals(MposType.P27)) {
                PosModelRegistry.selectedModel = 9;
            } else if (models.get(position).equals(MposType.BBposM361)) {
                PosModelRegistry.selectedModel = 10;
            } else if (models.get(position).equals(MposType.Aishua_i21v)) {
                PosModelRegistry.selectedModel = 11;
            } else if (models.get(position).equals(MposType.Aishua_i21bv)) {
                PosModelRegistry.selectedModel = 12;
            } else if (models.get(position).equals(MposType.AnFuBlueHead)) {
                PosModelRegistry.selectedModel = 13;
            } else if (models.get(position).equals(MposType.AnFuBlue)) {
                PosModelRegistry.selectedModel = 14;
            } else if (models.get(position).equals(MposType.LanFuBao)) {
                PosModelRegistry.selectedModel = 15;
            } else if (models.get(position).equals(MposType.BBposBlueHead198)) {
                PosModelRegistry.selectedModel = 16;
            } else if (models.get(position).equals(MposType.JHL60Blue)) {
                PosModelRegistry.selectedModel = 17;
            }
            if (alert != null) {
                alert.dismiss();
            }
            jumpToSplashCard();

        }
    }

    /**
     * Opens the reader screen with a CheckoutOption (0 and an add-card title) as the "pay_type"
     * extra; the result comes back under REQUEST_FOR_PSAME.
     */
    protected void jumpToSplashCard() {
        Intent intent = new Intent(DeviceCollectionActivity.this,
                MposPayNewActivity.class);
        intent.putExtra("pay_type", new CheckoutOption(0, getString(R.string.module_store_bank_add_card_right_title_1)));
        startActivityForResult(intent, REQUEST_FOR_PSAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored; super.onActivityResult runs in every case.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_FOR_PSAME: {
                    if (data != null) {
                        psamStr = data.getStringExtra("devicePasam");
                        deviceTypeStr = data.getStringExtra("deviceType");
                        deviceModelStr = data.getStringExtra("deviceModel");
                        // The fields already hold the new values here, even when one of them is
                        // empty; on failure the toast only leaves the text boxes unchanged.
                        if (ValueUtil.isStrEmpty(psamStr) || ValueUtil.isStrEmpty(deviceTypeStr) || ValueUtil.isStrEmpty(deviceModelStr)) {
                            CommonUtils.showToast("设备信息获取失败，请重新获取");
                        } else {
                            // The PSAM id goes into cardNo and the model into cardName, the two
                            // boxes that check inspects.
                            cardNo.setText(psamStr);
                            cardName.setText(deviceModelStr);
                        }
                    }
                }
                break;
                // Contact-picker result: takes the chosen contact's display name, then looks up
                // the contact's phone rows by contact id.
                case 0: {
                    if (resultCode == Activity.RESULT_OK) {
                        String cts_id = "_id";
                        String data1 = "data1";
                        ContentResolver reContentResolverol = getContentResolver();
                        Uri contactData = data.getData();
                        Cursor cursor = managedQuery(contactData, null, null, null,
                                null);
                        cursor.moveToFirst();
                        // The display name is only a fallback; any phone row found below
                        // overwrites it.
                        selectNoticePhoneStr = cursor.getString(cursor.getColumnIndex("display_name"));
                        String contactId = cursor.getString(cursor.getColumnIndex(cts_id));
                        Cursor phone = reContentResolverol.query(Phone.CONTENT_URI,
                                null, Phone.CONTACT_ID + " = " + contactId, null, null);
                        // Each phone row overwrites the previous one, so the last number wins.
                        // Dashes and spaces are removed, so "12-34 56" becomes "123456".
                        while (phone.moveToNext()) {
                            selectNoticePhoneStr = phone.getString(phone.getColumnIndex(data1));
                            selectNoticePhoneStr = selectNoticePhoneStr.replaceAll("-", "").replaceAll(" ", "");
                            noticePhone.setText(selectNoticePhoneStr);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查
     */
    private boolean check(String cardNoStr, String cardNameStr) {

        // Both boxes are required and share one toast pointing to the "连接设备" button; the method
        // returns true only when neither is empty. It reads the boxes, not psamStr.
        if (ValueUtil.isStrEmpty(cardNoStr)) {
            CommonUtils.showToast("请点击右上角“连接设备”进行设备信息获取");
            return false;
        }
        if (ValueUtil.isStrEmpty(cardNameStr)) {
            CommonUtils.showToast("请点击右上角“连接设备”进行设备信息获取");
            return false;
        }
        return true;
    }


    /**
     * Builds the device-registration request. The MAC is computed over the login ID followed by
     * the PSAM id. The packet carries the login ID, PSAM id, model and type, and the security
     * block carries the MAC and its random. The JSON is posted to Contant.MODULE_USER.
     */
    protected void requestSubmit() {
        final OutPackettermReceiveTabEntity outPacket = new OutPackettermReceiveTabEntity();
        EncryptResult result = PinManager.getInstance()
                .encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID() + psamStr, PinManager.getDefaultCheck());

        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setPsamId(psamStr);
        outPacket.setDeviceModel(deviceModelStr);
        outPacket.setDeviceType(deviceTypeStr);

        Requestsecurity security = new Requestsecurity();
        security.setData(result.getMac());
        security.setRandom(result.getRandom());

        String json = PostRequest
                .getPostString(outPacket.getFunctionName(), security,
                        outPacket);
        // The progress dialog opened here is dismissed first thing in onResponse.
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, json,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "response"
                                + response);
                        // The reply is parsed under the request's function name so that it yields
                        // the matching in-packet type.
                        InPackettermReceiveTabEntity entity = (InPackettermReceiveTabEntity) getInPacketEntity(
                                        outPacket.getFunctionName(),
                                        response.toString());
                        if (praseResult(entity)) {
                            // The bill number serves as both identifiers of the CheckoutItem
                            // passed to the checkout display.
                            String billNo = entity.getResponsebody().getBillNo();
                            startActivity(new Intent(mContext, CheckOutDispalyNewActivity.class).putExtra("CheckOutDispalyActivity", new CheckoutItem(PayType.CheckoutTypePay, billNo, billNo)));
                        }
                    }
                });
    }
}
