/*
 * Shows the user's recent balance-query records from the server and opens the card-swipe payment
 * screen in balance-query mode. installViews fires an asynchronous device-list request whose reply
 * can only set hasDevice to true, then binds the query button, which proceeds if hasDevice is set
 * or the registry holds any model and otherwise shows a tip. Each onResume posts a query-init
 * request; its reply refills beans in place, so the adapter sharing that list redraws, and
 * showOrHiddenView then toggles the empty-state tip. A device-selection dialog switches between
 * two model lists, and picking a row stores a number in PosModelRegistry.selectedModel before the
 * same jump to the payment screen.
 */
package com.gallatix.bank.module.incrementservice.balance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhcardqueryinit.InPacketcardQueryInitEntity;
import com.gallatix.bank.entity.transcode.ejyhcardqueryinit.OutPacketcardQueryInitEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.InPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.OutPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.MposPayNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.widget.adapter.BalanceQueryAdapter;
import com.gallatix.bank.view.mpos.DeviceAdapter;
import com.gallatix.bank.widget.entity.BalanceQueryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额查询
 */
public class BalanceQueryActivity extends TitleBarActivity{

    private Button bt_query;

    private ListView queryListViwe;

    private BalanceQueryAdapter queryListViweAdapter;

    /**
     * Created once in installViews and handed to queryListViweAdapter; responses clear and refill
     * this same instance so the adapter keeps seeing the current rows.
     */
    private List<BalanceQueryEntity> beans;

    private ViewFlipper flipper;
    private static final int code = 2000;

    /**
     * Empty-state tip, kept visible exactly when beans is null or empty by showOrHiddenView.
     */
    private  LinearLayout wallet_bill_history_tip_layout;
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.string_balance_query_tip01);
        mTitleBar.setBtnVisibility(View.VISIBLE,View.VISIBLE,View.GONE);
    }



    @Override
    protected void registerEvents() {

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.balance_query_activity);

        flipper = (ViewFlipper) findViewById(R.id.store_add_cards_flipper);
        wallet_bill_history_tip_layout = (LinearLayout) findViewById(R.id.wallet_bill_history_tip_layout);
        // The reply arrives later, so hasDevice is still false right after this call; a click
        // before the reply falls back to the registry check in the button listener.
        requestDeviceList();
        bt_query = (Button) findViewById(R.id.bt_query);

        bt_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A device reported by the server skips the registry check; with none reported,
                // the user goes on only if PosModelRegistry.allModels is non-empty, else gets a
                // dialog tip.
                if(hasDevice){
                    jumpToSplashCard();
                }else{
                    if(PosModelRegistry.allModels.size()<=0){
                        showDialogTip(getString(R.string.module_store_bank_no_devices_pay));
                    }else {
                        jumpToSplashCard();
                    }
                }
            }
        });
        queryListViwe = (ListView) findViewById(R.id.list);
        beans = new ArrayList<>();
        // The adapter holds the same list object as beans, which is why the response handler
        // mutates beans instead of assigning a new list.
        queryListViweAdapter = new BalanceQueryAdapter(beans,BalanceQueryActivity.this);
        queryListViwe.setAdapter(queryListViweAdapter);

        // beans is still empty here, so the tip shows until the first query-init reply fills the
        // list.
        showOrHiddenView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again whenever the activity returns to the foreground, such as
        // coming back from MposPayNewActivity, so the list is refetched each time.
        requestCardQueryInit();
    }

    private void showDeviceDialog( List<MposType> deviceTypes){
        // The dialog is shown first and its window content is then swapped for the custom layout;
        // every view below is looked up in that window, not in the activity.
        final AlertDialog	alert	=	new	AlertDialog.Builder(mContext).create();
        alert.show();
        Window window = alert.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.mpos_device_select_alertview_);
        // One adapter per model list; the USB-model adapter is shown first and the radio group
        // switches between them.
        final DeviceAdapter sdb = new DeviceAdapter(mContext,PosModelRegistry.bluetoothModels);
        final DeviceAdapter sdv = new DeviceAdapter(mContext,PosModelRegistry.usbModels);
        final ListView list = (ListView) window.findViewById(R.id.alertview_list);

        list.setAdapter(sdv);

        RadioGroup group = (RadioGroup) window.findViewById(R.id.device_switch);
        final RadioButton blueSwitch = (RadioButton) window.findViewById(R.id.bluetooeth_switch);
        final RadioButton voiceSwitch = (RadioButton) window.findViewById(R.id.voice_switch);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int CheckedId) {
                if(CheckedId == blueSwitch.getId()){
                    blueSwitch.setTextColor(Color.WHITE);
                    voiceSwitch.setTextColor(Color.BLACK);

                    list.setAdapter(sdb);
                    list.setOnItemClickListener(new MyOnItemClickListener(PosModelRegistry.bluetoothModels,alert));
                    sdb.notifyDataSetChanged();
                }else if(CheckedId == voiceSwitch.getId()){
                    blueSwitch.setTextColor(Color.BLACK);
                    voiceSwitch.setTextColor(Color.WHITE);

                    list.setAdapter(sdv);
                    list.setOnItemClickListener(new MyOnItemClickListener(PosModelRegistry.usbModels,alert));
                    sdv.notifyDataSetChanged();
                }
                // Caps the list at three rows: the first row is measured with unspecified specs
                // and the height set to three times it, so with 60px rows and five items the list
                // is 180px tall and scrolls; shorter lists wrap their content.
                if(list.getAdapter().getCount()>=3){
                    View itemView = list.getAdapter().getView( 0, null, list );
                    itemView.measure( 0, 0 );
                    int itemHeight = itemView.getMeasuredHeight();
                    ViewGroup.LayoutParams params = list.getLayoutParams();
                    params.height = itemHeight*3;
                    list.setLayoutParams( params );
                }else{
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    list.setLayoutParams( params );
                }
            }
        });
        // The checked-change listener runs only on a switch, so the three-row cap is applied here
        // once for the initial adapter as well.
        if(list.getAdapter().getCount()>=3){
            View itemView = list.getAdapter().getView( 0, null, list );
            itemView.measure( 0, 0 );
            int itemHeight = itemView.getMeasuredHeight();
            ViewGroup.LayoutParams params = list.getLayoutParams();
            params.height = itemHeight*3;
            list.setLayoutParams( params );
        }
        // Initial listener matches the initial USB adapter; each switch installs a new listener
        // built on the list that backs the newly shown adapter.
        list.setOnItemClickListener(new MyOnItemClickListener(PosModelRegistry.usbModels,alert));

        Button btn = (Button) window.findViewById(R.id.alertview_btn);

        // 为按钮绑定点击事件监听器
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)	{
                if(alert != null)
                {
                    alert.dismiss();
                }
            }
        });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // Back key or a touch outside also closes the dialog, besides the button.
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);
    }
    /**
     * Shared exit point for the query button and for a device pick in the dialog.
     */
    protected void jumpToSplashCard() {
        Intent intent = new Intent(mContext, MposPayNewActivity.class);
        // The payment screen receives a CheckoutOption built from 3 and the label 余额查询 under the
        // key pay_type.
        intent.putExtra("pay_type",new CheckoutOption(3,"余额查询"));
        startActivity(intent);
    }
    private void showOrHiddenView() {
        if(beans!=null&&beans.size()>0){
            wallet_bill_history_tip_layout.setVisibility(View.GONE);
        }else{
            wallet_bill_history_tip_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the request packet with the login ID, serializes it with PostRequest.getPostString,
     * shows progress and posts it to Contant.MODULE_USER; the reply is parsed by getInPacketEntity
     * keyed on the same function name.
     */
    private void requestCardQueryInit(){
        final OutPacketcardQueryInitEntity opde = new OutPacketcardQueryInitEntity();
        opde.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        showProgress(null);
        startDoHttp(Request.Method.POST, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Dismissed before parsing so the progress dialog closes whether or not
                // praseResult accepts the reply.
                dismissDialog();

                LogFactory.d("test", "response" + s);
                InPacketcardQueryInitEntity inPacketEntity = (InPacketcardQueryInitEntity) getInPacketEntity(opde.getFunctionName(), s.toString());
                if (praseResult(inPacketEntity)) {
                    List<BalanceQueryEntity> newlyQueryList = inPacketEntity.getResponsebody().getNewlyQueryList();

                    if (newlyQueryList != null && newlyQueryList.size() > 0) {
                        // Clears the list in place rather than reassigning it, keeping the
                        // reference the adapter holds.
                        beans.removeAll(beans);
                        beans.addAll(newlyQueryList);
                        queryListViweAdapter.notifyDataSetChanged();
                        showOrHiddenView();
                    }else{
                        showOrHiddenView();
                        CommonUtils.showToast(ValueUtil
                                .getString(R.string.string_balance_query_tip08));
                    }
                }
            }
        });
    }

    private final int REQUEST_DEVICE_TYPE = 1298;
    /**
     * Written only by the device-list reply and only to true; nothing in this class resets it.
     */
    private boolean hasDevice;
    List<DeviceListEntity>  deviceList;

    /**
     * Sent without a progress dialog; its only effect on the screen is through hasDevice, which
     * the query button reads.
     */
    private void requestDeviceList() {
        final OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(opde.getFunctionName(),
                requestsecurity,opde);
        startDoHttp(Request.Method.POST, Contant.MODULE_USER, postString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        InPacketgetDeviceListEntity inPacketEntity = (InPacketgetDeviceListEntity) getInPacketEntity(
                                opde.getFunctionName(), s.toString());
                        if (praseResult(inPacketEntity)) {
                            List<DeviceListEntity> deviceList = inPacketEntity.getResponsebody()
                                    .getDeviceList();
                            // Any non-empty device list sets hasDevice; an empty list, null list
                            // or rejected reply leaves it as it was.
                            if(deviceList!=null&&deviceList.size()>0){
                                hasDevice = true;
                            }
                        }
                    }
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Row-click handler for the device dialog: translates the tapped MposType into a number for
     * the registry, closes the dialog and opens the payment screen.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        private List<MposType> list;
        private AlertDialog alert;
        public MyOnItemClickListener(List<MposType> list,AlertDialog alert) {
            this.list = list;
            this.alert = alert;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position is the row, so list must be the list backing the adapter currently
            // shown.
            if(list.get(position).equals(MposType.Aishua_5)){//爱刷五代
                PosModelRegistry.selectedModel = 1;
            }else if(list.get(position).equals(MposType.BlueTooth_1)){
                PosModelRegistry.selectedModel = 2;
            }else if(list.get(position).equals(MposType.BBpos)){
                PosModelRegistry.selectedModel = 3;
            }else if(list.get(position).equals(MposType.BBposBlue)){
                PosModelRegistry.selectedModel = 4;
            }else if(list.get(position).equals(MposType.ZFTBlue)){
                PosModelRegistry.selectedModel = 5;
            }else if(list.get(position).equals(MposType.XDL)){
                PosModelRegistry.selectedModel = 6;
            }else if(list.get(position).equals(MposType.BBposBlueHead)){
                PosModelRegistry.selectedModel = 7;
            }else if(list.get(position).equals(MposType.BBposBlue11)){
                PosModelRegistry.selectedModel = 8;
            }else if(list.get(position).equals(MposType.P27)){//刷卡机型27
                PosModelRegistry.selectedModel = 9;
            }else if(list.get(position).equals(MposType.BBposM361)){//刷卡机型361
                PosModelRegistry.selectedModel = 10;
            }else if(list.get(position).equals(MposType.Aishua_i21v)){
                PosModelRegistry.selectedModel = 11;
            }else if(list.get(position).equals(MposType.Aishua_i21bv)){
                PosModelRegistry.selectedModel = 12;
            }else if(list.get(position).equals(MposType.AnFuBlueHead)){
                PosModelRegistry.selectedModel = 13;
            }else if(list.get(position).equals(MposType.AnFuBlue)){
                PosModelRegistry.selectedModel = 14;
            }else if(list.get(position).equals(MposType.LanFuBao)){
                PosModelRegistry.selectedModel = 15;
            }else if(list.get(position).equals(MposType.BBposBlueHead198)){
                PosModelRegistry.selectedModel = 16;
            }else if(list.get(position).equals(MposType.JHL60Blue)){
                PosModelRegistry.selectedModel = 17;
            }else if(list.get(position).equals(MposType.WM31Blue)){
                PosModelRegistry.selectedModel = 18;
            }
            // The dialog is closed before the payment screen starts so it is not left open when
            // the user returns to this activity.
            if(alert != null)
            {
                alert.dismiss();
            }
            jumpToSplashCard();
        }
    }
}
