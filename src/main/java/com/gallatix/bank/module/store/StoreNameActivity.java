/*
 * Shows an editable store name, prefilled from the session data provider, with a button that fills
 * it with six random CJK ideographs. The title bar's right button checks that the text is not
 * empty, then posts a set-shop-name request built from the login ID and the current text. The new
 * name is written back to the data provider only when the response passes praseResult; a toast is
 * then shown and the screen closes. The progress dialog shown before the request is dismissed when
 * the response arrives.
 */
package com.gallatix.bank.module.store;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhsetshopname.InPacketsetShopNameEntity;
import com.gallatix.bank.entity.transcode.ejyhsetshopname.OutPacketsetShopNameEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.util.Random;

/***
 * 门店名称页面
 */
public class StoreNameActivity extends TitleBarActivity implements OnClickListener {

    /**
     * Tapping this image view reaches onClick, which matches its view id and replaces the field's
     * text with a random name.
     */
    private ImageView randomNameButton;
    private EditText storeNameEdit;

    /**
     * 初始化 Title
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_store_mystore_name_title);
        mTitleBar.setRightBtnRes(R.string.module_store_mystore_right_title, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission starts only after validation passes. On empty text isStoreNameValid
                // has already shown its own dialog, so nothing else happens here.
                if (isStoreNameValid()) {
                    submitStoreName();
                }
            }
        });
    }

    /**
     * 初始化view
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.module_store_mystore_name_view);
        TextView instructionText = (TextView) findViewById(R.id.tx_module_store_name_introduce);
        // The instruction text comes from the asset file/1.txt and is rendered as HTML markup, not
        // shown as raw text.
        instructionText.setText(Html.fromHtml(StoragePaths.readAssetText(mContext,
                "file/1.txt")));
        randomNameButton = (ImageView) findViewById(R.id.bt_module_page_wallet_findbyusername);
        storeNameEdit = (EditText) findViewById(R.id.et_module_store_mystore_input_storename);
        EditTextUtil.controlEditTextInputLength(storeNameEdit, 7);
        // The prefilled value is the one submitStoreName writes back after an accepted response.
        String storeName = ServiceLocator.getConfig().getDataProvider().getStoreName();
        storeNameEdit.setText(storeName);
    }

    @Override
    protected void registerEvents() {
        randomNameButton.setOnClickListener(this);
    }

    private static final int CJK_RANGE_SIZE = 20902; // 范围：19968-40869
    /**
     * One Random is shared by every instance and every call, created once when the class loads.
     */
    private static Random RANDOM = new Random();

    // 随机返回一个 CJK 统一汉字
    public static char randomChar() {
        // The bound of nextInt is exclusive, so the offset runs from 0 to 20901: an offset of 0
        // gives U+4E00 and 20901 gives U+9FA5, which are code points 19968 to 40869.
        return (char) (0x4E00 + RANDOM.nextInt(CJK_RANGE_SIZE));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_module_page_wallet_findbyusername:
                String tempStoreName = "";
                // Appends six characters to an initially empty string and overwrites whatever the
                // user typed. Nothing is sent to the server until the title button is pressed.
                for (int i = 0; i < 6; i++) {
                    tempStoreName += randomChar();
                }
                storeNameEdit.setText(tempStoreName);
                break;
            default:
                break;
        }
    }

    /**
     * 店铺名称校验
     *
     * @return
     */
    private boolean isStoreNameValid() {
        // Only emptiness is checked; the content is not otherwise inspected before it is sent.
        if (StringUtil.isEmpty(storeNameEdit.getText().toString())) {
            showDialogTip(getString(R.string.module_store_change_store_name_nocheck_null));
            return false;
        }
        return true;
    }

    /**
     * 提交店铺名称
     */
    private void submitStoreName() {
        // This progress dialog is dismissed first thing in parseResponse, before the result is
        // inspected.
        showProgress(null);
        final OutPacketsetShopNameEntity entity = new OutPacketsetShopNameEntity();
        entity.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setShopName(storeNameEdit.getText().toString());
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(entity.getFunctionName(), requestsecurity,
                entity);
        startDoHttp(1, Contant.MODULE_USER,
                postString, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    public void parseResponse(String response) {
                        dismissDialog();
                        InPacketsetShopNameEntity inPacketEntity = (InPacketsetShopNameEntity) getInPacketEntity(
                                entity.getFunctionName(), response.toString());
                        // On rejection the listener does nothing more, and the screen stays open
                        // with the user's text. On acceptance the stored name is taken from the
                        // field, which is read again at this point, and the host activity is
                        // finished through mContext.
                        if (praseResult(inPacketEntity)) {
                            ServiceLocator.getConfig().getDataProvider()
                                    .setStoreName(storeNameEdit.getText().toString());
                            StoreNameActivity.this.showToast(ValueUtil
                                    .getString(R.string.string_store_name_tip01));
                            ((Activity) mContext).finish();
                        }
                    }
                });
    }
}
