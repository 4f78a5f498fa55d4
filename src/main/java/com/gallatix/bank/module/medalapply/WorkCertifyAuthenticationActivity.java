/*
 * Collects a work-certificate medal application, in which the user enters company, position and
 * department, photographs a proof document with the camera and submits. On every resume,
 * requestInit fetches tip text and an education list for the medal number passed in as the
 * SceneCode extra. Submitting runs check(), decodes the captured photo on a worker thread into the
 * shared bitmap and fileSize fields, and posts message 1 to loadImgHandler. On the main thread the
 * handler uploads the image, and requestSubmit sends the text fields only after the upload
 * response parses as success. The paths, photos, images and index state used for photos comes from
 * the base activity.
 */
package com.gallatix.bank.module.medalapply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.EducationListBean;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitBody;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.OutPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.GoodsList;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.InPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.OutPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.ParamsBean;
import com.gallatix.bank.entity.transcode.ejyhsuperauth.InPacketsuperAuthEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauth.OutPacketsuperAuthEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.view.mpos.SwiperImageHelper;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkCertifyAuthenticationActivity extends TitleBarActivity

        implements View.OnClickListener
{
    private static final int code = 2000;

    PosDevice           apm;

    ListView            bankList;

    private TextView    bankNumber;

    View                bottomPopRelativeView;

    String              cardNo;

    List<DeviceListEntity> deviceList;

    private EditText    et002;

    private EditText    et003;

    private EditText    et004;

    private ViewFlipper flipper;

    /**
     * Photo slots. Their view IDs are the keys into paths and photos, and only mark1's photo is
     * required and uploaded on submit.
     */
    private ImageView   mark1, mark2;

    /**
     * 底部布局popWimdow
     */
    PopupWindow         mBottomPop;

    SwiperImageHelper   mMposView;

    String              psam;

    private ViewGroup   showImage1;

    private ViewGroup   showImage2;

    private Button      submit;

    private TextView    tips;

    private final int   REQUEST_DEVICE_TYPE = 1298;

    /**
     * deviceModel, deviceType and devicePasam start empty and reach the super-auth packet only
     * when all three are non-empty.
     */
    String              deviceModel         = "";

    String              deviceType          = "";

    String              devicePasam         = "";

    private String      degreeID            = "";

    private final int   REQUEST_FOR_CARDNO  = 1909;

    /**
     * Medal number read from the SceneCode extra and sent with both the init request and the apply
     * request.
     */
    private String      medalNO             = "";

    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        // Shows the first two title-bar buttons and hides the third.
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("工作证明认证勋章");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void installViews()
    {
        setContentView(R.layout.module_work_authentication_view);
        // getExtras() is null when the launching intent has no extras, so the intent must carry
        // SceneCode or this line throws.
        medalNO = (String) getIntent().getExtras().get("SceneCode");
        submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
        mark1 = (ImageView) findViewById(R.id.mark1);
        mark2 = (ImageView) findViewById(R.id.mark2);
        bankNumber = (TextView) findViewById(R.id.bank_number);
        flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
        mMposView = new SwiperImageHelper(mContext);
    }

    @Override
    protected void registerEvents()
    {
        tips = (TextView) findViewById(R.id.tips);
        et002 = (EditText) findViewById(R.id.et002);
        et003 = (EditText) findViewById(R.id.et003);
        et004 = (EditText) findViewById(R.id.et004);

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Validation runs first, so an incomplete form never shows progress or starts the
                // decode thread.
                if(check())
                {
                    showProgress(null);
                    // Decoding happens off the UI thread. The worker writes its result into the
                    // bitmap and fileSize fields, and the handler brings control back to the main
                    // thread for the upload.
                    new Thread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // Looks up the file name that ShowPickDialog stored under mark1's ID.
                            // check() only confirmed a decoded preview exists in photos, not that
                            // the file is still on disk.
                            String path = paths.get(mark1.getId());
                            File f = new File(StoragePaths.getPicDir(), path);
                            // The earlier decode is recycled first, so repeated submits do not
                            // keep the previous full-size bitmap alive.
                            if(bitmap != null)
                            {
                                bitmap.recycle();
                            }

                            bitmap = null;
                            fileSize = 0.0f;
                            // If the file is gone, bitmap stays null and toUploadIDCard1 shows the
                            // tip dialog instead of uploading.
                            if(f.exists())
                            {
                                bitmap = getBitmapFromPath(f.getAbsolutePath());
                                fileSize = BitmapUtils.calculateScale(f.length());
                            }
                            // The message is sent only after bitmap and fileSize are written, so
                            // the handler reads the finished values. what = 1 selects
                            // toUploadIDCard1.
                            loadImgHandler.sendMessage(loadImgHandler.obtainMessage(1, null));
                        }
                    }).start();

                }

            }
        });
        List<View> list = new ArrayList<View>();
        list.add(mark1);
        list.add(mark2);
        // Hands both photo slots to the base class's image handling.
        setImagesShow(list);

    }

    /**
     * Checks the trimmed company, position and department fields in that order, then the mark1
     * photo. The first failure shows its own toast and returns false, so each tap reports at most
     * one problem.
     */
    private boolean check()
    {
        String url02 = et002.getText().toString().trim();
        String url03 = et003.getText().toString().trim();
        String url04 = et004.getText().toString().trim();
        if(ValueUtil.isStrEmpty(url02))
        {
            CommonUtils.showToast("请输入公司名称");
            return false;
        }
        else if(ValueUtil.isStrEmpty(url03))
        {
            CommonUtils.showToast("请输入职位信息");
            return false;
        }
        else if(ValueUtil.isStrEmpty(url04))
        {
            CommonUtils.showToast("请输入部门信息");
            return false;
        }
        else if(photos.get(mark1.getId()) == null)
        {
            showToast("请添加工作证明");
            return false;
        }
        return true;
    }

    @Override
    public void ShowPickDialog()
    {
        isNeedLock = false;
        Intent open = null;
        // Each capture gets a fresh name from the current millisecond time. The name is stored
        // under the current index so that setPicToView and the submit thread can find the same
        // file.
        String filename = new Date().getTime() + ".jpg";
        paths.put(index, filename);
        // With EXTRA_OUTPUT the camera writes the full image to this file rather than returning it
        // in the result intent. The result comes back under request code 4.
        open = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        open.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(StoragePaths.getPicDir(), filename)));
        startActivityForResult(open, 4);
    }

    @Override
    protected void setPicToView(Intent picdata)
    {

        // Works from the file the camera saved, not from picdata. Nothing happens unless the base
        // images list is non-empty and the file exists.
        if(images != null && images.size() > 0)
        {
            String filename = paths.get(index);
            File file = new File(StoragePaths.getPicDir() + File.separator + filename);
            if(file.exists())
            {
                // index is used as a view ID here, so it must be the ID of the slot that started
                // the capture.
                View v = findViewById(index);
                // The example card drawable is decoded only for its width and height, which become
                // the target size for sampling the photo. It is recycled right after.
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_card_example);
                int w = bm.getWidth();
                int h = bm.getHeight();
                Bitmap photo = BitmapUtils.decodeSampledFile(
                        StoragePaths.getPicDir() + File.separator + filename, w, h);
                bm.recycle();
                BitmapDrawable icon = new BitmapDrawable(photo);
                // An ImageView shows the photo as content and any other view shows it as
                // background. Either way the photo is recorded in photos, which check() reads. If
                // the view is not found, nothing is stored and submit keeps asking for a photo.
                if(v != null && v instanceof ImageView)
                {
                    ((ImageView) v).setImageDrawable(icon);
                    photos.put(index, photo);
                }
                else if(v != null)
                {
                    v.setBackgroundDrawable(icon);
                    photos.put(index, photo);
                }
            }
        }

    }

    /**
     * Hides a slot by position (1 or 2), not by view ID. Any other value does nothing.
     */
    private void deletePhone(int index)
    {
        switch(index)
        {
            case 1:
                mark1.setVisibility(View.GONE);
                break;
            case 2:
                mark2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Called on the main thread from loadImgHandler. Sends the decoded bitmap as a multipart
     * upload whose body field carries the serialized upload packet tagged with image type WORK_01.
     * requestSubmit runs only from a successful parse of the response, so the form fields are sent
     * only after the image upload succeeds.
     */
    private void toUploadIDCard1()
    {
        if(bitmap != null)
        {

            showProgress(getString(R.string.module_store_realnamme_update_img1));
            HttpClient client = new HttpClient();

            RequestParams params = new RequestParams();

            // The file name is "android" followed by the current millisecond time.
            params.put("fileName", "android" + new Date().getTime());

            params.put("fileType", "png");

            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacket.setImageType(UploadSceneEbmenu.WORK_01.getCode());
            Requestsecurity security = new Requestsecurity();

            String map = com.gallatix.bank.entity.transcode.request.PostRequest.getPostString(outPacket.getFunctionName(),
                    security, outPacket);
            params.put("body", map);
            try
            {
                // fileSize from the worker thread controls the compression. If compression throws,
                // the error is only printed and the post below still goes out without a file part.
                params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            client.post(Contant.UPLOAD_FILE, params,
                    new UploadCallback<Object>()
                    {
                        @Override
                        public void onSuccess(Object s)
                        {
                            super.onSuccess(s);
                            dismissDialog();

                            String result = (String) s;
                            InPacketuploadImageEntity response = getInPacketEntity(
                                    outPacket.getFunctionName(), s.toString());
                            // On a result praseResult rejects, the flow stops here with the
                            // progress dialog already dismissed.
                            if(praseResult(response))
                            {

                                requestSubmit();
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg)
                        {
                            super.onFailure(t, errorNo, strMsg);
                            dismissDialog();
                            showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
                        }
                    });
        }
        else
        {
            dismissDialog();
            showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
        }
    }

    /**
     * Makes the same upload as toUploadIDCard1 with three differences: the image is tagged
     * DegreeSubmit2, it shows its own progress text, and it releases the shared bitmap once a
     * response arrives. It is reached through message 2 on loadImgHandler.
     */
    private void toUploadIDCard2()
    {
        if(bitmap != null)
        {

            showProgress(getString(R.string.module_store_realnamme_update_img2));
            HttpClient client = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacket.setImageType(UploadSceneEbmenu.DegreeSubmit2.getCode());
            Requestsecurity security = new Requestsecurity();
            String map = com.gallatix.bank.entity.transcode.request.PostRequest.getPostString(outPacket.getFunctionName(),
                    security, outPacket);
            params.put("body", map);
            try
            {
                params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            client.post(Contant.UPLOAD_FILE, params,
                    new UploadCallback<Object>()
                    {
                        @Override
                        public void onSuccess(Object s)
                        {
                            super.onSuccess(s);
                            dismissDialog();
                            // Recycled before parsing, so the full-size bitmap is freed whatever
                            // the result, and a later upload needs a fresh decode.
                            if(bitmap != null)
                            {
                                bitmap.recycle();
                                bitmap = null;
                            }
                            String result = (String) s;
                            InPacketuploadImageEntity response = getInPacketEntity(
                                    outPacket.getFunctionName(), s.toString());
                            if(praseResult(response))
                            {
                                // 请求提交基本资料
                                requestSubmit();
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg)
                        {
                            super.onFailure(t, errorNo, strMsg);
                            dismissDialog();
                            showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
                        }
                    });
        }
        else
        {
            dismissDialog();
            showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
        }
    }

    /**
     * Builds a super-auth packet from the card number shown in bankNumber, plus optional device
     * details and optional location. On success it shows a result dialog whose button closes the
     * activity.
     */
    private void requestSendAddCertification()
    {

        final OutPacketsuperAuthEntity outPacket = new OutPacketsuperAuthEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setCreditCard(bankNumber.getText().toString());

        // All three device values are needed. A partial set sends none of them.
        if(StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType)
                && StringUtil.isNotEmpty(devicePasam))
        {
            outPacket.setPsamCode(devicePasam);
            outPacket.setDeviceModel(deviceModel);
            outPacket.setDeviceType(deviceType);
        }

        // Location fields are filled only when the app has a current address. Otherwise they are
        // left unset.
        if(BankApp.getInstance().getAddressDetail() != null)
        {
            // Coordinates are sent as longitude:latitude, for example "120.15:30.28".
            outPacket.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":"
                    + BankApp.getInstance().getAddressDetail().getLatitude());
            outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());
            outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }

        com.gallatix.bank.entity.transcode.request.Requestsecurity security = new com.gallatix.bank.entity.transcode.request.Requestsecurity();
        String map = com.gallatix.bank.entity.transcode.request.PostRequest.getPostString(outPacket.getFunctionName(),
                security, outPacket);

        startDoHttp(
                1,
                Contant.MODULE_USER,
                map,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(final String response)
                    {

                        dismissDialog();
                        InPacketsuperAuthEntity entity = getInPacketEntity(outPacket.getFunctionName(),
                                response.toString());

                        if(praseResult(entity))
                        {
                            showPayResultDialog(getString(R.string.module_store_realnamme_attestation_result_msg_audit_info),
                                    new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            finish();
                                        }
                                    });
                        }

                    }
                }
                );

    }

    @Override
    protected void onStop()
    {

        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(apm != null)
        {
            apm.connect();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including when the camera returns, so the tips and the education
        // list are fetched again each time.
        requestInit();
    }

    /**
     * Requests the medal's initial data for medalNO. On success it updates the tip text and
     * rebuilds beans from the returned education list. On failure beans and tips keep their
     * previous contents.
     */
    public void requestInit()
    {

        final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);

        Requestsecurity security = new Requestsecurity();
        String map = PostRequest.getPostString(outPacket.getFunctionName(), security, outPacket);
        LogFactory.d("test1", "map:" + map);
        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>()
        {
            @Override
            public void onResponse(final String response)
            {

                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketapplyMedalInitEntity entity = getInPacketEntity(
                        outPacket.getFunctionName(), response.toString());

                if(praseResult(entity))
                {

                    InPacketapplyMedalInitBody bean = entity.getResponsebody();

                    // Tips change only when the server sends non-empty text. Otherwise the
                    // layout's existing text stays.
                    if(bean != null && bean.getTips() != null
                            && !ValueUtil.isStrEmpty(bean.getTips()))
                    {
                        tips.setText(bean.getTips());
                    }
                    List<EducationListBean> beansEducation = bean != null ? bean.getEducationList() : null;
                    // removeAll(beans) empties the list in place, so any holder of this same list
                    // object sees the refill.
                    if(beans != null && beans.size() > 0)
                    {
                        beans.removeAll(beans);
                    }
                    if(beansEducation != null && beansEducation.size() > 0)
                    {
                        // Each education entry becomes a GoodsList with its name and ID and an
                        // empty price. For example, two entries from the server leave beans with
                        // two items in server order.
                        for(int i = 0; i < beansEducation.size(); i++)
                        {
                            GoodsList list = new GoodsList();
                            list.setGoodsName(beansEducation.get(i).getName());
                            list.setPrice("");

                            list.setGoodsId(beansEducation.get(i).getId());
                            beans.add(list);
                        }
                    }
                }
            }
        });
    }

    /**
     * Refills beans in place with four fixed degree names and empty prices. Unlike requestInit,
     * these items carry no goods ID.
     */
    private void requestInitLocal()
    {
        if(beans != null && beans.size() > 0)
        {
            beans.removeAll(beans);
        }
        GoodsList list = new GoodsList();
        list.setGoodsName("硕士");
        list.setPrice("");

        beans.add(list);
        GoodsList list2 = new GoodsList();
        list2.setGoodsName("博士研究生");
        list2.setPrice("");

        beans.add(list2);
        GoodsList list3 = new GoodsList();
        list3.setGoodsName("普通高校本专科生");
        list3.setPrice("");

        beans.add(list3);
        GoodsList list4 = new GoodsList();
        list4.setGoodsName("成人高校本专科生");
        list4.setPrice("");

        beans.add(list4);

    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {

        }
    }

    /**
     * Created with the default constructor while the activity is being built, so it is bound to
     * the main looper and its upload calls run on the UI thread.
     */
    Handler loadImgHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg != null)
            {
                switch(msg.what)
                {
                    // what = 1 uploads with the WORK_01 type and what = 2 uploads with the
                    // DegreeSubmit2 type. Any other value is ignored.
                    case 1:
                        toUploadIDCard1();
                        break;
                    case 2:
                        toUploadIDCard2();
                        break;
                }
            }
        }
    };
    /**
     * Written by the submit worker thread and read by the upload methods on the main thread. The
     * worker recycles it before each new decode, and toUploadIDCard2 recycles it after its upload.
     */
    Bitmap               bitmap = null;

    /**
     * Set from BitmapUtils.calculateScale on the file length and passed to compressToStream at
     * upload time. It is reset to 0 before each decode.
     */
    float                fileSize;

    /**
     * Decodes the file at full size without sampling, unlike the preview in setPicToView. Returns
     * null when the file cannot be opened or decoded.
     */
    private Bitmap getBitmapFromPath(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Scratch buffer of 1024 * 300 = 307,200 bytes used by the decoder.
        options.inTempStorage = new byte[1024 * 300];

        FileInputStream is;

        File file = new File(path);

        try
        {
            is = new FileInputStream(file);

        }
        catch(FileNotFoundException e1)
        {
            e1.printStackTrace();
            return null;
        }

        Bitmap bitmap = null;
        try
        {
            if(is != null)
            {

                // Decodes through the stream's file descriptor rather than the stream itself.
                bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, options);

            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The stream is closed in finally, whether or not decoding succeeded.
            try
            {
                if(is != null)
                {
                    is.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }

        if(bitmap != null)
        {
            return bitmap;

        }
        return null;
    }

    /**
     * 底部pop view
     */

    private void showBottomPop()
    {

    }

    private void hideBottomPop()
    {
        // Dismisses only a popup that exists and is showing, so calling this repeatedly does no
        // harm.
        if(mBottomPop != null && mBottomPop.isShowing())
        {
            mBottomPop.dismiss();
        }
    }

    /**
     * Education choices held as GoodsList items. The same list instance is cleared and refilled by
     * requestInit and requestInitLocal.
     */
    List<GoodsList> beans = new ArrayList<GoodsList>();

    /**
     * Sends the trimmed company, position and department with medalNO as the medal application. It
     * is called after a successful image upload, so the text fields are read again at that moment.
     */
    public void requestSubmit()
    {

        final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        ParamsBean bean = new ParamsBean();
        bean.setCompany(et002.getText().toString().trim());
        bean.setPosition(et003.getText().toString().trim());
        bean.setDepartment(et004.getText().toString().trim());
        outPacket.setParams(bean);
        Requestsecurity security = new Requestsecurity();
        String map = PostRequest.getPostString(outPacket.getFunctionName(), security, outPacket);
        LogFactory.d("test1", "map:" + map);
        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>()
        {
            @Override
            public void onResponse(final String response)
            {

                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketmedalApplyEntity entity = getInPacketEntity(
                        outPacket.getFunctionName(), response.toString());

                if(praseResult(entity))
                {

                    String subMsg2 = entity.getResponsehead().getRespMsg();
                    // The activity finishes only when the success response carries a message. An
                    // empty message dismisses the progress but leaves the screen open.
                    if(ValueUtil.isStrNotEmpty(subMsg2))
                    {
                        CommonUtils.showToast(subMsg2);

                        finish();
                    }
                }
            }
        });
    }

}
