/*
 * Lets the user add a vehicle plate, or edit or delete the one passed in as the "bean" extra, and
 * saves it to the server. The region popup fills the plate prefix. Once the typed part of the
 * plate reaches six characters, the server is asked which frame and engine digits that plate
 * needs, and the answer shows, hides and length-limits those two fields. Saving first validates
 * the form and then runs a chain: a worker thread decodes the front licence image into
 * pendingBitmap and signals uiHandler, which uploads it, then the same happens for the back image,
 * and then saveLicencePlate sends the form. In edit mode, a side with no newly chosen photo is
 * skipped in that chain.
 */
package com.gallatix.bank.module.weizhang;

import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat.InPacketgetPlateViolationStatBody;
import com.gallatix.bank.entity.transcode.ejyhgetsearchfield.InPacketgetSearchFieldBody;
import com.gallatix.bank.entity.transcode.ejyhgetsearchfield.InPacketgetSearchFieldEntity;
import com.gallatix.bank.entity.transcode.ejyhgetsearchfield.OutPacketgetSearchFieldEntity;
import com.gallatix.bank.entity.transcode.ejyhgetsupportregion.InPacketgetSupportRegionBody;
import com.gallatix.bank.entity.transcode.ejyhgetsupportregion.InPacketgetSupportRegionEntity;
import com.gallatix.bank.entity.transcode.ejyhgetsupportregion.OutPacketgetSupportRegionEntity;
import com.gallatix.bank.entity.transcode.ejyhsavelicenceplateinf.InPacketsaveLicencePlateInfEntity;
import com.gallatix.bank.entity.transcode.ejyhsavelicenceplateinf.OutPacketsaveLicencePlateInfEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.DensityUtil;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.dialog.ImageDialog;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, so one onClick switch serves the save button, the region
 * selector and the hint icons. The type and dataBean fields decide between add mode and edit mode.
 */
public class WeiZhangAddCarActivity extends TitleBarActivity implements View.OnClickListener{
    private TextView tv_where;
    private EditText et_car_pai;
    private LinearLayout ll_car_jia;
    private EditText et_car_jia;
    private LinearLayout ll_hint1;
    private ImageView iv_hint1;
    private LinearLayout ll_car_fa;
    private EditText et_car_fa;
    private LinearLayout ll_hint2;
    private ImageView iv_hint2;
    private ImageView iv_arrow;
    private LinearLayout ll_phone;
    private EditText et_person;
    private EditText et_phone;
    private ImageView iv_car_zheng;
    private ImageView iv_car_fan;
    private Button bt_add_car_save;
    private PopupWindow popupWindow;
    /**
     * Maps an image view id to the file path of a gallery-picked image and is filled by
     * setPicToView. Because it is static, its entries outlive this activity instance. The save
     * chain reads it only when the paths map has no camera file name for that view.
     */
    protected static Map<Integer, String> imagePathById = new HashMap();
    /**
     * Holds the bitmap for the upload in progress. A worker thread recycles the previous bitmap,
     * decodes the next file into this field and then posts to uiHandler, so the upload method
     * reads it on the main thread. If it is null there, the upload method shows a tip and
     * re-enables the save button.
     */
    private Bitmap pendingBitmap = null;
    /**
     * Stores the value BitmapUtils.calculateScale gives for the file length; it is passed with
     * pendingBitmap to compressToSizeLimit. It is reset to zero whenever pendingBitmap is cleared.
     */
    private float pendingBitmapSize = 0f;
    /**
     * The two region picker columns are kept parallel by index. items1 holds one PickerItem per
     * region, and items2 at the same index holds a one-element list with that region's short name.
     */
    private ArrayList<PickerItem> items1 = new ArrayList<PickerItem>();
    private ArrayList<ArrayList<String>> items2 = new ArrayList<ArrayList<String>>();
    private OptionsPickerView pvOptions;
    private String licensePlate = "";//车牌全称：车牌归属地+车牌号
    private int plateNumDigit = 6;//车牌最小位数
    /**
     * Remembers the last text field the user touched, as set by the touch listeners. Opening the
     * region selector hides the keyboard for this field and then clears it.
     */
    private EditText focusLater;
    /**
     * Scratch list that buildRegionData replaces with a new one-element list for each region it
     * adds.
     */
    private ArrayList<String> shouliu;
    /**
     * Vehicle passed in as the "bean" extra. A non-null value means edit mode, and it supplies the
     * plate, contact details, vehicle numbers and id shown in the form.
     */
    private InPacketgetPlateViolationStatBody.DataBean dataBean = null;
    private boolean isOpen_jka = true, isOpen_fdjh = true;//是否开启车架、发动机字段
    /**
     * licencePlateId stays empty when adding and is copied from dataBean when editing. status
     * stays empty for add and edit, and becomes "-10" only through the delete confirmation.
     * saveLicencePlate sends both values.
     */
    private String licencePlateId = "",status="";
    private int type=0;//0:添加车辆，1：编辑车辆
    private LinearLayout ll_car_pai;
    /**
     * Value of the "main_to_add_car" extra, or -1 when absent. After a successful save, 1 opens
     * WeiZhangReplacePayActivity, and any other value returns RESULT_OK to the caller.
     */
    private int isMainOrPay=-1;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Shows the left and middle title bar buttons and hides the third; a delete button is
        // added to the right only in edit mode.
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        // A "bean" extra switches the screen to edit mode. initView reads the same extra again,
        // and both places set type to 1.
        dataBean = (InPacketgetPlateViolationStatBody.DataBean) getIntent().getSerializableExtra("bean");
        status="";
        if (dataBean != null) {
            type=1;
            mTitleBar.setTitleText("编辑车辆");
            mTitleBar.setRightBtn("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the right-hand delete button acts; cancelling just closes the dialog.
                    new ConfirmDialog(WeiZhangAddCarActivity.this,"提示","是否确认删除？","取消","删除"){
                        @Override
                        public void leftBtDo() {
                        }

                        @Override
                        public void rightBtDo() {
                            // Delete reuses the save request with status changed to "-10". The
                            // current form values and licencePlateId go along, and validate() and
                            // the image uploads are bypassed.
                            status="-10";
                            saveLicencePlate();
                        }
                    }.show();
                }
            });
        } else {
            mTitleBar.setTitleText("添加车辆");
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_weizhang_add_car_acitvity);
        // Read here so the post-save branch in saveLicencePlate knows where to go next.
        isMainOrPay=getIntent().getIntExtra("main_to_add_car",-1);
        ll_car_pai = (LinearLayout) findViewById(R.id.ll_car_pai);
        tv_where = (TextView) findViewById(R.id.tv_where);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        et_car_pai = (EditText) findViewById(R.id.et_car_pai);
        ll_car_jia = (LinearLayout) findViewById(R.id.ll_car_jia);
        et_car_jia = (EditText) findViewById(R.id.et_car_jia);
        ll_hint1 = (LinearLayout) findViewById(R.id.ll_hint1);
        iv_hint1 = (ImageView) findViewById(R.id.iv_hint1);
        ll_car_fa = (LinearLayout) findViewById(R.id.ll_car_fa);
        et_car_fa = (EditText) findViewById(R.id.et_car_fa);
        ll_hint2 = (LinearLayout) findViewById(R.id.ll_hint2);
        iv_hint2 = (ImageView) findViewById(R.id.iv_hint2);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        et_person = (EditText) findViewById(R.id.et_person);
        et_phone = (EditText) findViewById(R.id.et_phone);
        iv_car_zheng = (ImageView) findViewById(R.id.iv_car_zheng);
        iv_car_fan = (ImageView) findViewById(R.id.iv_car_fan);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Two equal image columns share the screen width minus 30dp of spacing, and the height is
        // 16/25 of the width. The integer division rounds down first. For example, 1080px with
        // 30dp converting to 90px gives width (1080 - 90) / 2 = 495 and height (495 / 25) * 16 =
        // 19 * 16 = 304.
        int width = (mDisplayMetrics.widthPixels - DensityUtil.dpToPx(this, 30.0F)) / 2;
        int height = (width / 25) * 16;
        // The same size is applied to the front and back images so the two columns match.
        ViewGroup.LayoutParams para = iv_car_zheng.getLayoutParams();
        para.width = width;
        para.height = height;
        iv_car_zheng.setLayoutParams(para);
        ViewGroup.LayoutParams para2 = iv_car_fan.getLayoutParams();
        para2.width = width;
        para2.height = height;
        iv_car_fan.setLayoutParams(para2);
        bt_add_car_save = (Button) findViewById(R.id.bt_add_car_save);
        // Runs after every view is bound, because it writes stored values into them.
        initView();
    }

    private void initView(){
        dataBean = (InPacketgetPlateViolationStatBody.DataBean) getIntent().getSerializableExtra("bean");
        // URLs of the stored front and back licence images. Glide loads them over the placeholders
        // only in edit mode.
        String zheng = getIntent().getStringExtra("imageurlzheng");
        String fu = getIntent().getStringExtra("imageurlfu");
        LogFactory.d("test","imageUrlZheng="+zheng+"\nimageUrlFu:"+fu);
        if (dataBean != null) {
            type=1;
            String plateNumber = dataBean.getPlateNumber();
            String pro = "", plate = "";
            // The plate's first character is the region prefix shown in tv_where, and the rest
            // goes into et_car_pai, so a seven-character plate splits into 1 + 6. An empty or null
            // plate leaves both fields blank.
            if (!TextUtils.isEmpty(plateNumber)) {
                pro = plateNumber.substring(0, 1);
                plate = plateNumber.substring(1);
            }

            String name = dataBean.getConcatName();
            String phone = dataBean.getConcatMobile();
            String carJia = dataBean.getVehicleId();
            String carFaDongJi = dataBean.getEngineNumber();
            licencePlateId= dataBean.getLicencePlateId();
            tv_where.setText(pro);//省简称
            // The prefix is shown in dark grey once it holds a real value.
            tv_where.setTextColor(getResources().getColor(R.color.darkgray));
            et_car_pai.setText(plate);//不包含省简称
            // In edit mode the frame and engine rows follow the stored values. An empty value
            // hides the row and clears its isOpen flag, so validate() does not require that field.
            if (TextUtils.isEmpty(carJia)) {
                isOpen_jka = false;
                ll_car_jia.setVisibility(View.GONE);
            } else {
                isOpen_jka=true;
                ll_car_jia.setVisibility(View.VISIBLE);
                et_car_jia.setText(carJia);
            }
            if (TextUtils.isEmpty(carFaDongJi)){
                isOpen_fdjh=false;
                ll_car_fa.setVisibility(View.GONE);
            }else{
                isOpen_fdjh=true;
                ll_car_fa.setVisibility(View.VISIBLE);
                et_car_fa.setText(carFaDongJi);
            }
            // The cursor is placed at the end of the stored name, because the name and phone are
            // the fields that stay editable.
            if (name != null && name.length() > 0) {
                et_person.setText(name);
                et_person.requestFocus();
                et_person.setSelection(name.length());
            }
            if (phone != null) {
                et_phone.setText(phone);
            }
            // Placeholders stay visible if a URL is null or fails to load.
            Glide.with(this).load(zheng).placeholder(R.drawable.car_xing_zheng).into(iv_car_zheng);
            Glide.with(this).load(fu).placeholder(R.drawable.car_xing_fu).into(iv_car_fan);
                // The region, plate, engine and frame fields are locked while editing.
                tv_where.setEnabled(false);
                iv_arrow.setEnabled(false);
                et_car_pai.setEnabled(false);
                et_car_fa.setEnabled(false);
                et_car_jia.setEnabled(false);

        }
    }

    @Override
    protected void registerEvents() {
        et_car_pai.addTextChangedListener(new TextWatcher() {  //更改全部字母大写
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher detaches itself before setText, so the uppercase rewrite does not
                // re-enter onTextChanged. It then moves the cursor to the end and re-attaches.
                et_car_pai.removeTextChangedListener(this);
                et_car_pai.setText(s.toString().toUpperCase());
                et_car_pai.setSelection(et_car_pai.getText().toString().length());
                et_car_pai.addTextChangedListener(this);
                String plate = et_car_pai.getText().toString();
                // Each change that leaves six or more characters asks the server for the field
                // rules of prefix plus plate, so typing a seventh character queries again. Shorter
                // input sends nothing. The prefix is whatever tv_where shows at that moment.
                if (plate.length() >= plateNumDigit) {
                    licensePlate=tv_where.getText().toString()+plate;
                    queryPlateField(licensePlate);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only logs the combined prefix and plate; it changes nothing.
                LogFactory.d("test","最终车牌号："+tv_where.getText().toString()+et_car_pai.getText().toString());
            }

        });
        et_car_jia.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The frame number gets the same self-detaching uppercase rewrite, but it triggers
                // no server query.
                et_car_jia.removeTextChangedListener(this);
                et_car_jia.setText(s.toString().toUpperCase());
                et_car_jia.setSelection(et_car_jia.getText().toString().length());
                et_car_jia.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_car_fa.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The engine number is uppercased in the same way as the plate and frame fields.
                et_car_fa.removeTextChangedListener(this);
                et_car_fa.setText(s.toString().toUpperCase());
                et_car_fa.setSelection(et_car_fa.getText().toString().length());
                et_car_fa.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The region text and its arrow share one case in onClick, so either one opens the
        // selector.
        tv_where.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);
        ll_hint1.setOnClickListener(this);
        ll_hint2.setOnClickListener(this);
        iv_hint1.setOnClickListener(this);
        iv_hint2.setOnClickListener(this);
        bt_add_car_save.setOnClickListener(this);
        // Each touch listener only records which field was touched and returns false, so focus and
        // the keyboard behave as usual.
        et_car_pai.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                focusLater = et_car_pai;
                return false;
            }
        });
        et_car_jia.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                focusLater = et_car_jia;
                return false;
            }
        });
        et_car_fa.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                focusLater = et_car_fa;
                return false;
            }
        });
        et_person.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                focusLater = et_person;
                return false;
            }
        });
        et_phone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                focusLater = et_phone;
                return false;
            }
        });
        registerImageView();
    }

    /**
     * 注册行驶证正反面图片的点击选图
     */
    private void registerImageView() {
        // The front and back image view ids become the keys that photos, paths and imagePathById
        // use in the save chain.
        List<View> list = new ArrayList<View>();
        list.add(iv_car_zheng);
        list.add(iv_car_fan);
        setImagesShow(list);
    }

    /**
     * An intent carrying a picked image Uri is the gallery's answer. Otherwise (the camera's
     * answer: no intent, or one without a Uri) the image named in paths under
     * StoragePaths.getPicDir() is used instead. Either way the decoded bitmap goes into photos
     * under the view id in index, and validate() and the save flow check photos to tell whether an
     * image is present.
     */
    @Override
    protected void setPicToView(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String path = getPathFromUri(this, uri);
            // The path is stored before decoding, so the save chain can later find the gallery
            // file by view id.
            imagePathById.put(index, path);
            if (uri != null) {
                View view = findViewById(index);
                // A sampled bitmap at the view's measured size is kept in photos, while Glide
                // separately loads the full file into an ImageView for display.
                Bitmap new_bitmap = BitmapUtils.decodeSampledFile(path,
                        view.getMeasuredWidth(), view.getMeasuredHeight());
                BitmapDrawable new_drawable = new BitmapDrawable(new_bitmap);

                if (view != null && view instanceof ImageView) {
                    Glide.with(this).load(path)
                            .into((ImageView) view);
                    photos.put(index, new_bitmap);
                } else if (view != null) {
                    view.setBackgroundDrawable(new_drawable);
                    photos.put(index, new_bitmap);
                }

            }
        } else {
            if (images != null && images.size() > 0) {
                // paths holds the camera file name for this view, resolved under the picture
                // directory. Nothing is displayed or stored if that file does not exist.
                String newpath = paths.get(index);
                File file = new File(StoragePaths.getPicDir()
                        + File.separator + newpath);
                if (file.exists()) {
                    View view = findViewById(index);
                    Bitmap photo = BitmapUtils.decodeSampledFile(StoragePaths
                                    .getPicDir() + File.separator + newpath,
                            view.getMeasuredWidth(), view.getMeasuredHeight());
                    BitmapDrawable drawable = new BitmapDrawable(photo);
                    if (view != null && view instanceof ImageView) {
                        Glide.with(this).load(file)
                                .into((ImageView) view);
                        photos.put(index, photo);
                    } else if (view != null) {
                        view.setBackgroundDrawable(drawable);
                        photos.put(index, photo);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button is greyed and made unclickable until the chain ends. Upload failures or
            // refusals, a missing bitmap, or the step just before saving turn it back on.
            case R.id.bt_add_car_save:
                // Validation comes first; nothing is uploaded and the button stays active if any
                // field fails.
                if (validate()) {
                    showProgress(null);
                    bt_add_car_save.setClickable(false);
                    bt_add_car_save
                            .setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.btn_gry_gallatix));
                    // In edit mode with no newly chosen front photo, the front upload is skipped
                    // and the chain starts at the back image.
                    if (type == 1 && photos.get(iv_car_zheng.getId()) == null) {
                        uploadImage2();
                    } else {
                        // Decoding runs off the main thread. The file comes from the camera name
                        // in paths first, otherwise from the gallery path in imagePathById. The
                        // previous pendingBitmap is recycled before it is replaced.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                File file = null;
                                String oldpath = paths.get(iv_car_zheng
                                        .getId());
                                String newpath = imagePathById.get(iv_car_zheng.getId());
                                if (!TextUtils.isEmpty(oldpath)) {
                                    file = new File(StoragePaths.getPicDir(),
                                            oldpath);
                                } else if (!TextUtils.isEmpty(newpath)) {
                                    file = new File(newpath);
                                }
                                if (pendingBitmap != null) {
                                    pendingBitmap.recycle();
                                }
                                pendingBitmap = null;
                                pendingBitmapSize = 0f;
                                if (file.exists()) {
                                    pendingBitmap = decodeBitmap(file
                                            .getAbsolutePath());
                                    pendingBitmapSize = BitmapUtils
                                            .calculateScale(file.length());
                                }
                                // Message 1 makes uiHandler run uploadImage1 on the main thread
                                // once pendingBitmap has been set, or left null if the file is
                                // absent.
                                uiHandler.sendMessage(uiHandler.obtainMessage(
                                        1, null));
                            }
                        }).start();
                    }
                }
                break;
            case R.id.iv_arrow:
            case R.id.tv_where:
                // Closes the keyboard of the last touched field so it does not cover the region
                // popup.
                if (focusLater != null) {
                    hideKeyBoardNew(focusLater);
                    focusLater = null;
                }
                queryWhere();
                break;
            // Both hint rows, and their icons, open the same licence sample image.
            case R.id.iv_hint1:
            case R.id.ll_hint1:
                new ImageDialog(this, R.drawable.car_xingshi).show();
                break;
            case R.id.iv_hint2:
            case R.id.ll_hint2:
                new ImageDialog(this, R.drawable.car_xingshi).show();
                break;
        }
    }

    private void showWheres(LinearLayout layout, final List<InPacketgetSupportRegionBody.DataBean> shoufuliu) {
        // Any open popup is dismissed first, so at most one region selector is on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        int[] location = new int[2];
        layout.getLocationOnScreen(location);
        int layoutHeight=layout.getHeight();
        View view = createRegionPopupView(shoufuliu);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // The popup is full width, as tall as its content and focusable. It is placed at the
        // anchor's left edge, 10px below the bottom of the plate row's on-screen position.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // An empty ColorDrawable background is set, which PopupWindow needs on older platform
        // versions to close on an outside touch or a back press.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], location[1] + layoutHeight+10);
    }

    private View createRegionPopupView(final List<InPacketgetSupportRegionBody.DataBean> shoufuliu) {
        View view = LayoutInflater.from(this).inflate(R.layout.car_number_where_popup, null);
        GridView gridView = (GridView) view.findViewById(R.id.gv_car_where);
        // The grid lists the regions returned by queryWhere in server order.
        ProvinceAdapter adapter = new ProvinceAdapter(WeiZhangAddCarActivity.this, shoufuliu);
        gridView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ProvinceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Picking a cell writes that region's short name as the plate prefix and closes
                // the popup. It does not query field rules; those follow the next change to the
                // plate text.
                tv_where.setText(shoufuliu.get(pos).getProvinceShortName());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        return view;
    }

    /**
     * Created with the activity on the main thread, so the worker threads' messages run the
     * uploads there. what 1 uploads the front image, what 2 uploads the back image, and other
     * values are ignored.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        uploadImage1();
                        break;
                    case 2:
                        uploadBackImage();
                        break;
                    default:
                        break;
                }
            }

        }
    };

    /**
     * Uploads pendingBitmap as the front licence image in one multipart post. fileName is
     * "android" plus the current epoch milliseconds. body carries the signed request packet with
     * the login id and the face image type code. file carries the bitmap compressed against
     * pendingBitmapSize.
     */
    private void uploadImage1() {
        if (pendingBitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img1));
            HttpClient hc = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity entity = new OutPacketuploadImageEntity();
            entity.setLoginID(ServiceLocator.getConfig()
                    .getDataProvider().getLoginID());
            entity.setImageType(UploadSceneEbmenu.DvlicenseFaceFileKey
                    .getCode());
            Requestsecurity security = new Requestsecurity();
            String postString = PostRequest.getPostString(
                    entity.getFunctionName(), security, entity);
            params.put("body", postString);
            // If compression throws, the stack trace is printed and the post is still sent without
            // a file part.
            try {
                params.put("file", BitmapUtils.compressToSizeLimit(
                        pendingBitmap, pendingBitmapSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hc.post(Contant.UPLOAD_FILE, params,
                    new UploadCallback<Object>() {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            dismissDialog();
                            String response = (String) t;
                            InPacketuploadImageEntity intity = (InPacketuploadImageEntity) getInPacketEntity(
                                    entity.getFunctionName(), response.toString());
                            // Only an accepted response moves on to the back image; a refusal
                            // re-enables the save button and ends the chain.
                            if (praseResult(intity)) {
                                LogFactory.d("test", response);
                                uploadImage2();
                            } else {
                                bt_add_car_save.setClickable(true);
                                bt_add_car_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // A network failure ends the chain with a toast and a usable save
                            // button.
                            dismissDialog();
                            showToast(ValueUtil
                                    .getString(R.string.string_photo_upload_errmsg));
                            bt_add_car_save.setClickable(true);
                            bt_add_car_save
                                    .setBackgroundDrawable(getResources()
                                            .getDrawable(R.drawable.btn_blue_gallatix));
                        }
                    });
        } else {
            // A null bitmap, because the file was missing or decoding failed, stops the chain with
            // a tip and re-enables saving.
            dismissDialog();
            showDialogTip(ValueUtil
                    .getString(R.string.string_store_real_name_tip09));
            bt_add_car_save.setClickable(true);
            bt_add_car_save.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.btn_blue_gallatix));
        }
    }

    private void uploadImage2() {
        // In edit mode with no newly chosen back photo, the chain goes straight to saving,
        // restoring the save button first.
        if (type == 1 && photos.get(iv_car_fan.getId()) == null) {
            bt_add_car_save.setClickable(true);
            bt_add_car_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
            saveLicencePlate();
            return;
        }
        showProgress(null);
        // Same decode pattern as the front image in onClick, but for the back view id; message 2
        // then runs uploadBackImage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                String oldpath = paths.get(iv_car_fan.getId());
                String newpath = imagePathById.get(iv_car_fan.getId());
                if (!TextUtils.isEmpty(oldpath)) {
                    file = new File(StoragePaths.getPicDir(), oldpath);
                } else if (!TextUtils.isEmpty(newpath)) {
                    file = new File(newpath);
                }
                if (pendingBitmap != null) {
                    pendingBitmap.recycle();
                }
                pendingBitmap = null;
                pendingBitmapSize = 0;
                if (file.exists()) {
                    pendingBitmap = decodeBitmap(file.getAbsolutePath());
                    pendingBitmapSize = BitmapUtils.calculateScale(file.length());
                }
                uiHandler.sendMessage(uiHandler.obtainMessage(2, null));
            }
        }).start();
    }

    /**
     * Same upload as uploadImage1 but with the side image type code. On acceptance it calls
     * saveLicencePlate.
     */
    private void uploadBackImage() {
        if (pendingBitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img2));
            HttpClient hc = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity entity1 = new OutPacketuploadImageEntity();
            entity1.setLoginID(ServiceLocator.getConfig()
                    .getDataProvider().getLoginID());
            entity1.setImageType(UploadSceneEbmenu.DvlicenseSideFileKey
                    .getCode());
            Requestsecurity security = new Requestsecurity();
            String postString = PostRequest.getPostString(
                    entity1.getFunctionName(), security, entity1);
            params.put("body", postString);
            try {
                params.put("file", BitmapUtils.compressToSizeLimit(
                        pendingBitmap, pendingBitmapSize));
            } catch (Exception e) {
                e.printStackTrace();
            }

            hc.post(Contant.UPLOAD_FILE, params,
                    new UploadCallback<Object>() {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            // The bitmap is not needed once the back upload has answered, so it is
                            // freed before the response is parsed.
                            if (pendingBitmap != null) {
                                pendingBitmap.recycle();
                                pendingBitmap = null;
                                pendingBitmapSize = 0f;
                            }
                            dismissDialog();
                            String response = (String) t;
                            LogFactory.d("test", response);
                            InPacketuploadImageEntity intity = (InPacketuploadImageEntity) getInPacketEntity(
                                    entity1.getFunctionName(), response.toString());
                            // The button is re-enabled before saveLicencePlate, so it can be used
                            // again if the save request is refused.
                            if (praseResult(intity)) {
                                bt_add_car_save.setClickable(true);
                                bt_add_car_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
                                saveLicencePlate();
                            } else {
                                bt_add_car_save.setClickable(true);
                                bt_add_car_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Failure handling matches uploadImage1: toast, progress closed,
                            // button restored.
                            dismissDialog();
                            showToast(ValueUtil
                                    .getString(R.string.string_photo_upload_errmsg));
                            bt_add_car_save.setClickable(true);
                            bt_add_car_save
                                    .setBackgroundDrawable(getResources()
                                            .getDrawable(R.drawable.btn_blue_gallatix));
                        }
                    });

        } else {
            dismissDialog();
            showDialogTip(ValueUtil
                    .getString(R.string.string_store_real_name_tip09));
            bt_add_car_save.setClickable(true);
            bt_add_car_save.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.btn_blue_gallatix));
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with that field's toast:
     * plate, frame number if shown, engine number if shown, contact name present and matching
     * isChineseName, phone present and matching isMobile. Edit mode returns true at that point,
     * while add mode also needs decoded front and back photos in photos.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(et_car_pai.getText().toString())) {
            showToast(ValueUtil.getString(R.string.string_weizhang_add_car_tip1));
            return false;
        } else if (isOpen_jka && TextUtils.isEmpty(et_car_jia.getText().toString())) {
            showToast(ValueUtil.getString(R.string.string_weizhang_add_car_tip2));
            return false;
        } else if (isOpen_fdjh && TextUtils.isEmpty(et_car_fa.getText().toString())) {
            showToast(ValueUtil.getString(R.string.string_weizhang_add_car_tip3));
            return false;
        } else if (TextUtils.isEmpty(et_person.getText().toString())) {
            showToast(ValueUtil.getString(R.string.string_weizhang_add_car_tip4));
            return false;
        } else if (!RegexUtil.isChineseName(et_person.getText().toString())) {
            showToast(ValueUtil.getString(R.string.string_weizhang_add_car_tip4_1));
            return false;
        } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
            showToast(ValueUtil.getString(R.string.string_weizhang_add_car_tip5));
            return false;
        } else if (!RegexUtil.isMobile(et_phone.getText().toString())) {
            // Unlike the other checks, this message goes through CommonUtils.showToast and
            // getString.
            CommonUtils.showToast(getString(R.string.alert_mobile_not_checked));
            return false;
        } else if (type == 1) {
            return true;
        } else if (photos.get(iv_car_zheng.getId()) == null) {
            showToast(ValueUtil.getString(R.string.string_weizhang_add_car_tip6));
            return false;
        } else if (photos.get(iv_car_fan.getId()) == null) {
            showToast(ValueUtil.getString(R.string.string_weizhang_add_car_tip7));
            return false;
        }
        return true;
    }

    /**
     * Decodes a file at full size through its file descriptor, with a 300 KB decode buffer, and
     * closes the stream in every case. It returns null if the file cannot be opened, if decoding
     * yields nothing, or after an IOException.
     */
    private Bitmap decodeBitmap(String file_path) {

        Bitmap bitmap = null;
        FileInputStream is = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false; // Disable Dithering mode
        opts.inPurgeable = true; // Tell to gc that whether it needs free
        // memory, the Bitmap can be cleared
        opts.inInputShareable = true; // Which kind of reference will be used to
        // recover the Bitmap data after being clear,
        // when it will be used in the future
        opts.inTempStorage = new byte[300 * 1024];
        try {
            File file = new File(file_path);
            is = new FileInputStream(file);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
            return null;
        }

        try {
            // decodeFileDescriptor reads from the open descriptor, and the finally block closes it
            // whether decoding worked or threw.
            if (is != null)
                bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null,
                        opts);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap != null) {
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Requests the supported regions. If the response is accepted and the list is non-empty, they
     * are shown in the popup under the plate row; an empty list only closes the progress dialog.
     */
    private void queryWhere() {
        showProgress(null);
        final OutPacketgetSupportRegionEntity entity1 = new OutPacketgetSupportRegionEntity();
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(entity1.getFunctionName(), security, entity1);
        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                dismissDialog();
                LogFactory.d("test", "placeResponse" + result);
                // getInPacketEntity turns the raw string into the region response packet named by
                // the request's function name, and praseResult decides whether it was accepted.
                InPacketgetSupportRegionEntity entity = (InPacketgetSupportRegionEntity) getInPacketEntity(entity1.getFunctionName(), result.toString());
                if (praseResult(entity)) {
                    List<InPacketgetSupportRegionBody.DataBean> body = entity.getResponsebody().getData();
                    if (body != null && body.size() > 0) {
                        showWheres(ll_car_pai,body);
                    }
                }
            }
        };
        startDoHttp(1, Contant.MODULE_USER, postString, listener);
    }

    /**
     * Asks the server which frame and engine number lengths the given full plate requires, and
     * reshapes both fields from the answer.
     */
    private void queryPlateField(String license_plate) {
        showProgress(null);
        final OutPacketgetSearchFieldEntity entity1 = new OutPacketgetSearchFieldEntity();
        entity1.setPlateNumber(license_plate);
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(entity1.getFunctionName(), security, entity1);
        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                dismissDialog();
                LogFactory.d("test", "searchField" + result);
                InPacketgetSearchFieldEntity entity = (InPacketgetSearchFieldEntity) getInPacketEntity(entity1.getFunctionName(), result.toString());
                if (praseResult(entity)) {
                    InPacketgetSearchFieldBody body = entity.getResponsebody();
                    // Each length sets the field state: 0 hides the row and drops it from
                    // validation, 99 asks for the full number, and any other n asks for the last n
                    // characters. For example, codeLen 6 shows the hint for the last 6 frame
                    // digits.
                    int codeLen = body.getCarCodeLen();
                    int engineLen = body.getCarEngineLen();
                    et_car_jia.setText("");//免得字段长度改变时，重复输入
                    if (codeLen == 0) {
                        isOpen_jka = false;
                        ll_car_jia.setVisibility(View.GONE);
                    } else if (codeLen == 99) {
                        isOpen_jka = true;
                        et_car_jia.setHint("完整车架号");
                        ll_car_jia.setVisibility(View.VISIBLE);
                    } else {
                        isOpen_jka = true;
                        et_car_jia.setHint("后" + codeLen + "位车架号");
                        ll_car_jia.setVisibility(View.VISIBLE);
                    }
                    // The length filter uses the same value, so 0 also blocks input and 99 allows
                    // up to 99 characters.
                    et_car_jia.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(codeLen)});
                    et_car_fa.setText("");//免得字段长度改变时，重复输入
                    if (engineLen == 0) {
                        isOpen_fdjh = false;
                        ll_car_fa.setVisibility(View.GONE);
                    } else if (engineLen == 99) {
                        isOpen_fdjh = true;
                        et_car_fa.setHint("完整发动机号");
                        ll_car_fa.setVisibility(View.VISIBLE);
                    } else {
                        isOpen_fdjh = true;
                        et_car_fa.setHint("后" + engineLen + "位发动机号");
                        ll_car_fa.setVisibility(View.VISIBLE);
                    }
                    et_car_fa.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(engineLen)});
                }
            }
        };
        startDoHttp(1, Contant.MODULE_USER, postString, listener);
    }

    /**
     * Sends the whole form as one save request: member code, contact name and phone, prefix plus
     * plate, engine and frame numbers as currently typed, licencePlateId and status. The two image
     * file key fields are sent as empty strings. It serves add, edit and delete alike.
     */
    private void saveLicencePlate() {
        showProgress(null);
        final OutPacketsaveLicencePlateInfEntity entity1 = new OutPacketsaveLicencePlateInfEntity();
        entity1.setMemberCode(""+ServiceLocator.getConfig()
                .getDataProvider().getMemberCode());
        entity1.setConcatName(et_person.getText().toString());
        entity1.setConcatMobile(et_phone.getText().toString());
        entity1.setDvlicenseFaceFileKey("");
        entity1.setDvlicenseSideFileKey("");
        // The plate is rebuilt from the displayed prefix and the uppercase text, the same pair
        // that initView split apart.
        entity1.setPlateNumber(tv_where.getText().toString() + et_car_pai.getText().toString());
        entity1.setEngineNumber(et_car_fa.getText().toString());
        entity1.setVehicleId(et_car_jia.getText().toString());
        entity1.setLicencePlateId(licencePlateId);
        entity1.setStatus(status);
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(entity1.getFunctionName(), security, entity1);
        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                dismissDialog();
                LogFactory.d("test", "response" + result);
                InPacketsaveLicencePlateInfEntity entity = (InPacketsaveLicencePlateInfEntity) getInPacketEntity(entity1.getFunctionName(), result.toString());
                // On acceptance the activity always finishes. If isMainOrPay is 1 it first opens
                // WeiZhangReplacePayActivity; otherwise RESULT_OK is set with an empty intent for
                // the caller. A refused response leaves the screen open.
                if (praseResult(entity)) {
                    entity.getResponsebody();
                    LogFactory.d("test", "添加删除修改成功");
                    if(isMainOrPay==1){
                        startActivity(new Intent(WeiZhangAddCarActivity.this,WeiZhangReplacePayActivity.class));
                    }else{
                        Intent intent=new Intent();
                        setResult(RESULT_OK,intent);
                    }
                    finish();
                }
            }

        };
        startDoHttp(1, Contant.MODULE_USER, postString, listener);
    }
    /**
     * Rebuilds both picker columns from scratch. Each region's index i becomes the first argument
     * of its PickerItem, and each region adds exactly one short name to items2.
     */
    private void buildRegionData(List<InPacketgetSupportRegionBody.DataBean> shouliu) {

        items1.clear();
        items2.clear();
        for (int i = 0; i < shouliu.size(); i++) {
            InPacketgetSupportRegionBody.DataBean data = shouliu.get(i);
            items1.add(new PickerItem(i, data.getProvinceName(), "", data.getProvinceId()));
            this.shouliu = new ArrayList<String>();
            this.shouliu.clear();
            this.shouliu.add(data.getProvinceShortName());
            items2.add(this.shouliu);
        }
    }

    /**
     * Shows a wheel picker over the same region data. Each items2 entry has one element, so
     * options2 is 0 and the chosen short name becomes the plate prefix.
     */
    private void showRegionPicker(List<InPacketgetSupportRegionBody.DataBean> shouliu) {
        buildRegionData(shouliu);
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = items1.get(options1).getText() + items2.get(options1).get(options2);
                tv_where.setText(items2.get(options1).get(options2));
            }
        }).setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("车牌归属地")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setBackgroundId(0x66000000)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(18)
                .setLinkage(true)
                .setLabels("","","")
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0)
                .setOutSideCancelable(true)
                .isDialog(false)
                .build();
        // Linkage is on, so the second wheel shows only the short name of the region selected in
        // the first.
        pvOptions.setPicker(items1, items2);
        pvOptions.show();
    }
    public String getPathFromUri(Context context, Uri uri) {
        if (uri == null)
            return null;
        String path = null;
        if (uri.toString().contains("content://")) {
            path = getContentPath(uri);
        } else {
            String scheme = uri.getScheme();
            if (scheme == null)
                path = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA},
                        null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            path = cursor.getString(index);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * 从uri中获取绝对路径
     */
    public String getContentPath(Uri uri) {
        // Runs the CursorLoader query synchronously on the calling thread through
        // loadInBackground, and returns the DATA column of the first row.
        String pathFromUri;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, uri, filePathColumn, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        pathFromUri = cursor.getString(column_index);
        return pathFromUri;
    }
}
