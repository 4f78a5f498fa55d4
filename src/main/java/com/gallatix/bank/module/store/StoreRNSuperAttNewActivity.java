/*
 * Collects name, ID card number, bank card number and reserved mobile number for a four-element
 * bank card authentication and posts them for the current member. The name and ID come either from
 * intent extras or from an init request. The field shows a masked ID, while the unmasked number is
 * kept in idCardNumber and sent in its place. A successful submission can record a super
 * certification status ("1" or "2", the values StoreRNSuperAttAgreeActivity reads) and shows a
 * result dialog, and some failure codes offer a retry that calls ShowPickDialog. Request code 5 in
 * onActivityResult turns the returned data into a bitmap and hands it to uploadPhoto, which posts
 * it with the same identity data as a multipart request.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauth.InPacketbankCdFourEleAuthEntity;
import com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauth.OutPacketbankCdFourEleAuthEntity;
import com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauthinit.InPacketbankCdFourEleAuthInitEntity;
import com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauthinit.OutPacketbankCdFourEleAuthInitEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.mainpage.MainPageActivity;
import com.gallatix.bank.timeout.TimeoutReceiver;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.view.stepsview.StepsViewNew;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

import java.io.File;
import java.net.URLEncoder;

/***
 * 超级认证页面
 */
public class StoreRNSuperAttNewActivity extends TitleBarActivity implements OnClickListener {



    private EditText nameEdit, idCardEdit, bankCardEdit, phoneEdit;
    private Button commitButton;
    /**
     * Set from request code 5 in onActivityResult and read by uploadPhoto, which does nothing
     * while it is null.
     */
    private Bitmap photoBitmap;
    private String realName;
    /**
     * Taken from the "next" extra in installViews and -1 when that extra is absent; only the value
     * 1 adds the skip button.
     */
    private int nextStep = -1;

    private StepsViewNew stepsView;
    /**
     * Holds the unmasked ID number, which submitAuth and uploadPhoto send instead of the masked
     * field text. It starts empty and is replaced from the intent, the init response or
     * validateAuthForm.
     */
    private String idCardNumber = "";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_store_realnamme_super_attestation_title);
        // nextStep is assigned only in installViews, so this test sees the extra only if the base
        // class runs installViews before initTitleBar. Otherwise it is still -1 and no skip button
        // appears.
        if (nextStep==1){
            mTitleBar.setRightBtn("跳过", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Skipping goes straight to MainPageActivity and closes this screen without
                    // submitting anything.
                    startActivity(new Intent(StoreRNSuperAttNewActivity.this, MainPageActivity.class));
                    finish();
                }
            });
        }

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_store_super_new);
        nextStep = getIntent().getIntExtra("next", -1);
        nameEdit = (EditText) findViewById(R.id.tv_super_name);//姓名
        idCardEdit = (EditText) findViewById(R.id.tv_super_idcard);//身份证
        bankCardEdit = (EditText) findViewById(R.id.tv_bank_number);//银行卡
        phoneEdit = (EditText) findViewById(R.id.tv_super_phone);//预留手机
        commitButton = (Button) findViewById(R.id.bt_super_commit);//提交
        // Input length controls of 20, 18, 19 and 11 are applied to the name, ID, bank card and
        // phone fields.
        EditTextUtil.controlEditTextInputLength(nameEdit, 20);
        EditTextUtil.controlEditTextInputLength(idCardEdit, 18);
        EditTextUtil.controlEditTextInputLength(bankCardEdit, 19);
        EditTextUtil.controlEditTextInputLength(phoneEdit, 11);

        stepsView = (StepsViewNew) findViewById(R.id.sv_rz_step);
        // Sets up three labelled steps with subtitles and passes 2 to setCompletedPosition.
        stepsView.setTitles(new String[]{"实名认证", "绑定储蓄卡", "超级认证"})
                .setSubTitles(new String[]{"", "(必须是本人储蓄卡)", "(返现用户需进入)"})
                .setThumbColor(getResources().getColor(R.color.titlebar_global))
                .setBarColor(getResources().getColor(R.color.login_register_background_grey))
                .setTextColor(getResources().getColor(R.color.black_little))
                .setCompletedPosition(2);

        // The "name" extra decides the source. When it is present, name and ID come from the
        // intent and the fields stay editable; otherwise loadMemberIdentity fetches them and locks
        // both fields.
        if (getIntent().hasExtra("name")) {

            Intent intent = getIntent();
            realName = intent.getStringExtra("name");
            idCardNumber = intent.getStringExtra("idcard");
            nameEdit.setText(realName);
            // Masking keeps the first and last three characters around twelve asterisks, so
            // "123456789012345678" becomes "123************678". An ID of three characters or
            // fewer, or a missing "idcard" extra, leaves the field blank.
            if (!TextUtils.isEmpty(idCardNumber) && idCardNumber.length() > 3) {
                String maskedIdCard = idCardNumber.substring(0, 3) + "************"
                        + idCardNumber.substring(idCardNumber.length() - 3, idCardNumber.length());
                idCardEdit.setText(maskedIdCard);
            }
        } else {
            loadMemberIdentity();
        }
    }

    /**
     * Requests the member's verified name and ID by member code. On an accepted response it fills
     * both fields, masks the ID as installViews does, and makes both fields non-focusable. On
     * rejection the fields stay empty and editable.
     */
    private void loadMemberIdentity() {
        final OutPacketbankCdFourEleAuthInitEntity entity = new OutPacketbankCdFourEleAuthInitEntity();
        entity.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(entity.getFunctionName(), requestsecurity,
                entity);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER,
                postString, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    public void parseResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        InPacketbankCdFourEleAuthInitEntity inPacketEntity = (InPacketbankCdFourEleAuthInitEntity) getInPacketEntity(
                                entity.getFunctionName(), response.toString());
                        if (praseResult(inPacketEntity) && inPacketEntity != null) {
                            //实名认证信息（姓名,身份证号）
                            nameEdit.setText(inPacketEntity.getResponsebody().getName());
                            idCardNumber = inPacketEntity.getResponsebody().getIdentity();
                            if (!TextUtils.isEmpty(idCardNumber) && idCardNumber.length() > 3) {
                                String maskedIdCard = idCardNumber.substring(0, 3) + "************"
                                        + idCardNumber.substring(idCardNumber.length() - 3, idCardNumber.length());
                                idCardEdit.setText(maskedIdCard);
                            }
                            // Turning off both focus flags stops the user from typing over the
                            // server-provided values, which keeps idCardNumber and the masked
                            // field consistent.
                            nameEdit.setFocusable(false);
                            nameEdit.setFocusableInTouchMode(false);
                            idCardEdit.setFocusable(false);
                            idCardEdit.setFocusableInTouchMode(false);
                        }
                    }

                });
    }

    @Override
    protected void registerEvents() {
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_super_commit:
                submitAuth();
                break;

            default:
                break;
        }
    }

    private void submitAuth() {
        // Validation also refreshes idCardNumber from the field when the field is not masked, so
        // it must run before the entity reads idCardNumber.
        if (!validateAuthForm()) {
            return;
        }
        final OutPacketbankCdFourEleAuthEntity entity = new OutPacketbankCdFourEleAuthEntity();
        entity.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
        // Scene "01" and image type "5001" are fixed for this request; only the member code and
        // the four user fields vary.
        entity.setScene("01");
        entity.setName(nameEdit.getText().toString());
        entity.setIdentity(idCardNumber);
        entity.setImageType("5001");
        entity.setCreditCard(bankCardEdit.getText().toString());
        entity.setMobile(phoneEdit.getText().toString());
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(entity.getFunctionName(), requestsecurity,
                entity);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER,
                postString, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    public void parseResponse(final String response) {
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        final InPacketbankCdFourEleAuthEntity inPacketEntity = (InPacketbankCdFourEleAuthEntity) getInPacketEntity(
                                entity.getFunctionName(), response.toString());
                        if (praseResult(inPacketEntity, true) && inPacketEntity != null) {
                            String msg = inPacketEntity.getResponsehead().getRespMsg();
                            // Result "0000" stores status "1" and finishes the activity at once.
                            // "0101" stores "2" and keeps the activity open, and any other result
                            // leaves the stored status unchanged. In every case the server message
                            // is still shown in a dialog whose button finishes the activity.
                            if ("0000".equals(inPacketEntity.getResponsebody().getResult())) {
                                ServiceLocator.getConfig().getDataProvider().setSuperCertStatus("1");
                                finish();
                            } else if ("0101".equals(inPacketEntity.getResponsebody().getResult())) {
                                ServiceLocator.getConfig().getDataProvider().setSuperCertStatus("2");
                            }
                            StoreRNSuperAttNewActivity.this.showPayResultDialog(msg,
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            StoreRNSuperAttNewActivity.this.finish();

                                        }

                                    });
                        } else {
                            // A null entity ends the handling silently; the progress dialog was
                            // already dismissed above.
                            if (inPacketEntity == null) {
                                return;
                            }
                            String msg = inPacketEntity.getResponsehead().getRespMsg();
                            // Codes 16021 and 16027 replace the server message with a local
                            // string, while 110023 and 110024 keep it. All four offer a retry
                            // through showRetryDialog.
                            if (inPacketEntity.getResponsehead().getRespCode()
                                    .equals("16021")) {
                                msg = getResources().getString(
                                        R.string.auth_fail_16021);
                                showRetryDialog(msg);
                            } else if (inPacketEntity.getResponsehead()
                                    .getRespCode().equals("16027")) {
                                msg = getResources().getString(
                                        R.string.auth_fail_16027);
                                showRetryDialog(msg);
                            } else if (inPacketEntity.getResponsehead()
                                    .getRespCode().equals("110023") || inPacketEntity.getResponsehead()
                                    .getRespCode().equals("110024")) {
                                showRetryDialog(msg);
                            } else {
                                // Any other failure only shows the message. The dialog's button
                                // sends a session timeout broadcast when the code is 403 or 156
                                // and otherwise does nothing more.
                                StoreRNSuperAttNewActivity.this.showPayResultDialog(msg,
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (inPacketEntity.getResponsehead().getRespCode().equals("403") || inPacketEntity.getResponsehead().getRespCode().equals("156")) {
                                                    TimeoutReceiver.sendTimeout(ValueUtil.getString(R.string.string_session_timeout));
                                                }
                                            }
                                        });
                            }
                        }
                    }

                });
    }

    /**
     * Shows msg in the result dialog and calls the inherited ShowPickDialog when the dialog's
     * button is pressed.
     */
    private void showRetryDialog(String msg) {
        StoreRNSuperAttNewActivity.this.showPayResultDialog(msg,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StoreRNSuperAttNewActivity.this.ShowPickDialog();
                    }

                });
    }

    /***
     * 上传图片
     */
    public void uploadPhoto() {
        // Uploading needs a bitmap; with none set, the method returns without a request or a
        // progress dialog.
        if (photoBitmap != null) {
            showProgress(null);
            HttpClient client = new HttpClient();
            RequestParams params = new RequestParams();
            // The form names the file "android" plus the current time in milliseconds, with type
            // png. The request string from PostRequest goes in "body" and the image in "file".
            params.put("fileName", "android" + System.currentTimeMillis());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity entity = new OutPacketuploadImageEntity();
            entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            entity.setImageType(UploadSceneEbmenu.CreaditCard.getCode());
            try {
                // This is the only request that URL-encodes the name, as UTF-8. If encoding
                // throws, the name is left unset and the upload continues.
                entity.setName(URLEncoder.encode(nameEdit.getText().toString(), "UTF-8"));
            } catch (Exception e) {
            }
            entity.setIdentity(idCardNumber);
            entity.setCreditCard(bankCardEdit.getText().toString());
            Requestsecurity requestsecurity = new Requestsecurity();
            String postString = PostRequest.getPostString(entity.getFunctionName(),
                    requestsecurity, entity);
            params.put("body", postString);
            try {
                // A compression failure is only logged, so the request is still posted, but
                // without a "file" part.
                params.put("file", BitmapUtils.compressToStream(photoBitmap, 1.0F));
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            client.post(Contant.UPLOAD_FILE, params,
                    new UploadCallback<Object>() {

                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            dismissDialog();
                            // The callback's result is cast to String before parsing. When
                            // praseResult rejects the response, nothing further happens here.
                            String response = (String) t;
                            InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
                                    entity.getFunctionName(), response.toString());
                            if (praseResult(inPacketEntity)) {
                                LogFactory.d("test", response);
                                // After a successful upload, the dialog's button closes the
                                // activity.
                                StoreRNSuperAttNewActivity.this.showPayResultDialog("图片上传成功",
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                StoreRNSuperAttNewActivity.this.finish();

                                            }

                                        });

                            }
                        }

                        @Override
                        public void onFailure(Throwable error, int errorNo,
                                              String strMsg) {
                            super.onFailure(error, errorNo, strMsg);
                            // A transport failure dismisses the progress dialog and shows a
                            // generic toast; photoBitmap is kept.
                            dismissDialog();
                            showToast(ValueUtil.getString(R.string.string_user_query_info_tip05));
                        }

                    });
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. They require the
     * name to be present and accepted by RegexUtil.isChineseName, the ID to be present and valid,
     * the bank card to be present, and the phone to be present and accepted by
     * StringUtil.validateMobile. The bank card is only checked for emptiness.
     */
    private boolean validateAuthForm() {
        if (StringUtil.isEmpty(nameEdit.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_comple_information_realname_empty));
            return false;
        }
        // The name pattern check uses the untrimmed text, while the emptiness check above trims
        // it.
        if (!RegexUtil.isChineseName(nameEdit.getText().toString())) {
            CommonUtils.showToast(getString(R.string.alert_comple_information_realname_no_check));
            return false;
        }
        if (StringUtil.isEmpty(idCardEdit.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_idcard_notnull));
            return false;
        }
        // The check uses idCardNumber, which is filled from the intent or the server response,
        // or from the field text when the field does not hold a masked copy.
        if (!idCardEdit.getText().toString().contains("*")) {
            idCardNumber = idCardEdit.getText().toString().trim();
        }
        // When the field is masked, the stored idCardNumber is validated instead of the asterisked
        // text.
        if (!RegexUtil.isIdCard(idCardNumber.trim())) {
            CommonUtils.showToast(getString(R.string.alert_idcard_not_check));
            return false;
        }
        if (StringUtil.isEmpty(bankCardEdit.getText().toString().trim())) {
            CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip06));
            return false;
        }

        // Unlike the other fields, the phone text is not trimmed before the emptiness check or
        // validateMobile.
        if (StringUtil.isEmpty(phoneEdit.getText().toString())) {
            CommonUtils.showToast(getString(R.string.module_user_getpassword_alert1));
            return false;
        }
        if (!StringUtil.validateMobile(phoneEdit.getText().toString())) {
            CommonUtils.showToast(getString(R.string.module_user_getpassword_alert2));
            return false;
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any tip dialog still open when the activity is destroyed.
        dismissTipDialog();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        try {
            // Code 4 builds a file path under the picture directory when the camera returned
            // RESULT_OK, and code 3 uses the returned URI. Both are passed to startPhotoZoom.
            if (4 == requestCode) {
                // images, paths, index and path are inherited. A non-empty images list selects
                // paths.get(index); otherwise path names the file in the picture directory.
                File tempFile = null;
                if (images != null && images.size() > 0) {
                    tempFile = new File(StoragePaths.getPicDir() + "/" + paths.get(index));
                } else {
                    tempFile = new File(StoragePaths.getPicDir() + "/" + path);
                }
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(Uri.fromFile(tempFile));
                }
            } else if (3 == requestCode) {
                startPhotoZoom(intent.getData());
            } else if (5 == requestCode) {
                if (intent != null) {
                    photoBitmap = getPicToView(intent);
                    uploadPhoto();
                }
            } else if (1 == resultCode) {
                Toast.makeText(this, intent.getStringExtra("err"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, such as from a null intent for code 3, is logged and the result is
            // dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 256 calls showCameraDialogFromMain only when the first result is granted.
        // An empty result array counts as denied and shows the disabled-camera toast.
        if (requestCode == 256) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被用户同意
                if (this instanceof TitleBarActivity) {
                    showCameraDialogFromMain();
                }
            } else {
                // 权限被用户拒绝
                Toast.makeText(this, "相机权限禁用了。请务必开启相机权", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
