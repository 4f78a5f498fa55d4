/*
 * Shows a receive-payment QR code for the link passed in the "linkUrl" extra and lets the user
 * share or save it. installViews sizes the background images to the screen width, encodes the link
 * into qrCodeBitmap, and registers a layout listener. That listener snapshots the root view with
 * captureView and writes it on a worker thread through saveQrCode to a per-login file, which
 * shareImage later attaches. The save button instead runs SaveImageTask, which writes another
 * snapshot to weixin.png and the media store through saveWeixinImage. Both save methods and
 * onDestroy lock on the activity, so recycling in onDestroy cannot interleave with a write.
 */
package com.gallatix.bank.module.mainpage_module4;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.zxing.qrcode.QrCodeEncoder;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.MediaScanner;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description: 二维码收款
 */

public class MyTransGetEwm extends TitleBarActivity implements
        View.OnClickListener {
    private ImageView qrCodeImage;
    private Button shareButton;

    /**
     * Encoded QR image; saveQrCode writes only while this is non-null, and onDestroy recycles it.
     */
    private Bitmap qrCodeBitmap;

    private ImageView qrCodeBgImage;

    /**
     * Text encoded in the QR code; stays null when the intent lacks the extra.
     */
    private String linkUrl;

    /**
     * Suffix of the shared file: saveQrCode and shareImage both build
     * getPicDir()/<loginID>ewm7.jpg, so they must agree on this value.
     */
    public String imageFileName = "ewm7.jpg";
    private Button saveButton;
    private View rootView;
    private ImageView qrBgImage;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("二维码收款");

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_mytransget_ewm);

        shareButton = (Button) findViewById(R.id.btn_share_ewm_my);
        saveButton = (Button) findViewById(R.id.btn_save_ewm_my);
        if(getIntent()!=null) {
            linkUrl = getIntent().getStringExtra("linkUrl");
        }
        qrCodeImage = (ImageView) findViewById(R.id.show_ewm_my);
        qrBgImage = (ImageView) findViewById(R.id.qrcode_bg_my);
        qrCodeBgImage = (ImageView) findViewById(R.id.show_ewm_bg_my);
        // 设置大小
        ViewGroup.LayoutParams lp = qrCodeBgImage.getLayoutParams();
        // Both background images become squares as wide as the screen.
        lp.height = lp.width = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
        qrCodeBgImage.setLayoutParams(lp);
        ViewGroup.LayoutParams lp1 = qrBgImage.getLayoutParams();
        lp1.height = lp1.width = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
        qrBgImage.setLayoutParams(lp1);
        // Must follow reading linkUrl and binding qrCodeImage, since it encodes the link into that
        // view.
        generateQrCode();
        rootView=findViewById(R.id.root_my);

        // The listener stays registered, so each global layout pass takes a fresh snapshot and
        // starts another save thread; saveQrCode being synchronized makes those writes run one at
        // a time.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {



                // The view is drawn into the bitmap on the UI thread, as view drawing requires;
                // only the file write moves to the new thread.
                layoutBitmap=captureView((ViewGroup)rootView);
                showProgress(null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // saveQrCode calls dismissDialog when done, closing the progress shown
                        // just above.
                        saveQrCode(layoutBitmap);
                    }
                }).start();
            }
        });



    }

    @Override
    protected void registerEvents() {
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void generateQrCode() {
        // Refreshes the app's display metrics from the default display before width and height are
        // read.
        getWindowManager().getDefaultDisplay().getMetrics(BankApp.getInstance().refreshDisplayMetrics());
        int width = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
        int height = BankApp.getInstance().refreshDisplayMetrics().heightPixels;
        // QR side is a third of the shorter screen edge, e.g. 1080 x 1920 gives 1080 / 3 = 360 px,
        // drawn in opaque black.
        int imgsize = (width > height ? height : width);
        try {
            qrCodeBitmap = QrCodeEncoder.createColoredQrBitmap(linkUrl,
                    imgsize / 3, 0XFF000000);
            if (qrCodeBitmap != null) {
                qrCodeImage.setImageBitmap(qrCodeBitmap);
            }
        } catch (Exception e) {
            // If encoding throws, qrCodeBitmap stays unset and the view keeps its layout image; a
            // null bitmap also stops saveQrCode from writing.
            e.printStackTrace();
        }
    }
    /**
     * 分享
     */
    private void shareImage() {
        isNeedLock = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Same path saveQrCode writes; the image is attached only if that file exists, otherwise
        // only the subject and website text are sent.
        File f = new File(StoragePaths.getPicDir() + File.separator + ServiceLocator.getConfig().getDataProvider().getLoginID() + imageFileName);
        if (f.exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.module_more_share_ddf_title));
        intent.putExtra(Intent.EXTRA_TEXT,
                appConfig.getInstance().getWebsiteUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent,
                getString(R.string.module_more_share_share_title)));

    }

    /**
     * 保存二维码到本地
     */
    private synchronized void saveQrCode(Bitmap bit) {
        // Nothing is written until the QR code was encoded, though the bytes come from bit, the
        // page snapshot.
        if (qrCodeBitmap!=null) {
            File f = new File(StoragePaths.getPicDir() + File.separator + ServiceLocator.getConfig().getDataProvider().getLoginID() + imageFileName);
            if (!f.exists()){
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
                    try {
                        // PNG is lossless, so compress ignores the quality argument of 100.
                        bit.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }else {
                // An existing file is deleted and rewritten the same way, so the path holds the
                // latest snapshot.
                f.delete();
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(f));
                    try {
                        bit.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs whether or not anything was written, closing the progress shown by the layout
        // listener.
        dismissDialog();
    }

    /**
     * 点击事件
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.btn_save_ewm_my:
            // The button is made unclickable before the task starts, so repeated taps do not queue
            // more saves.
            v.setClickable(false);
            savePageImage();
            break;
        case R.id.btn_share_ewm_my:
            shareImage();
            break;
        default:
            break;
        }

    }

    /**
     * 存储 微信本地图片
     */
    private synchronized void saveWeixinImage(Bitmap bit) {
        // onDestroy recycles the page copy under the same lock, so a save that starts after it
        // writes nothing.
        if (bit.isRecycled()) {
            return;
        }
        // Fixed file name, so each save replaces the previous weixin.png.
        File f = new File(StoragePaths.getPicDir() + File.separator + "weixin.png");
        if (!f.exists()) {
            try {

                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(f));
                try {
                    // Quality 60 is passed, but PNG output ignores it.
                    bit.compress(Bitmap.CompressFormat.PNG, 60, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                try {
                    // Besides the file, the bitmap is inserted into the media store with the
                    // file's name as title, and a DCIM path built from that name is handed to
                    // MediaScanner.
                    MediaStore.Images.Media.insertImage(
                            mContext.getContentResolver(), bit,
                            f.getName(), "这是您的微信分享");
                    String imgPath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getPath()
                            + "/" + f.getName();

                    File imgFile = new File(imgPath);
                    new MediaScanner(BankApp.getInstance(), imgFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Media-store failures above are only logged; the success toast is still posted to
                // the UI thread, because this code runs inside doInBackground.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast("保存成功");

                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }else {
            // Rewrites an existing weixin.png the same way; here any IOException,
            // FileNotFoundException included, is swallowed without a log.
            f.delete();
            try {

                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(f));
                try {
                    bit.compress(Bitmap.CompressFormat.PNG, 60, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                try {
                    MediaStore.Images.Media.insertImage(
                            mContext.getContentResolver(), bit,
                            f.getName(), "这是您的微信分享");
                    String imgPath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getPath()
                            + "/" + f.getName();

                    File imgFile = new File(imgPath);
                    new MediaScanner(BankApp.getInstance(), imgFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast("保存成功");

                    }
                });
            } catch (IOException e) {
            }
        }

    }

    /**
     * Runs saveWeixinImage off the UI thread between showing and dismissing the progress dialog;
     * doInBackground returns null, so onPostExecute receives null.
     */
    class SaveImageTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;
        private Bitmap bitmap;


        SaveImageTask(Context context, Bitmap bitmap) {

            this.context = context;

            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {

            showProgress(null);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            saveWeixinImage(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {

            onSaveFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            onSaveProgress(progress);
        }

        protected void onSaveFinished(Integer result) {
            dismissDialog();
        }

        protected void onSaveProgress(Integer... progress) {

            mTitleBar.getRightBtn().setClickable(true);
        }
    }

    /**
     * Snapshot taken by the layout listener; it is the same object captureView stored in
     * viewBitmap at that moment.
     */
    private Bitmap layoutBitmap;

    /**
     * 保存页面截图
     */
    private Bitmap pageBitmap;
    /**
     * Bitmap handed to SaveImageTask; onDestroy recycles it under the lock, so a save starting
     * later returns early.
     */
    private Bitmap pageBitmapCopy;

    private void savePageImage() {

        // Snapshot of the root layout as it looks at tap time.
        pageBitmap=captureView((ViewGroup)rootView);

        if(pageBitmap!=null) {

            // Bitmap.createBitmap(source) yields an immutable bitmap from pageBitmap, and the task
            // works on that result.
            pageBitmapCopy=Bitmap.createBitmap(pageBitmap);
            rootView.buildDrawingCache();


            new SaveImageTask(MyTransGetEwm.this, pageBitmapCopy).execute();

        }else {
            CommonUtils
                    .showToast(getString(R.string.alert_err_pagedata_save));
        }

    }private Bitmap viewBitmap=null;
    private Canvas canvas;

    public Bitmap captureView(ViewGroup view){
        // Height is the sum of the direct children's heights, e.g. children of 200, 900 and 150 px
        // give 1250; width is the group's measured width.
        int h=0;
        for(int i=0;i<view.getChildCount();i++){
            h +=view.getChildAt(i).getHeight();

        }
        // RGB_565 stores 2 bytes per pixel with no alpha; a zero width or height makes
        // createBitmap throw IllegalArgumentException, so the view must be laid out first.
        viewBitmap=Bitmap.createBitmap(view.getMeasuredWidth(), h,
                Bitmap.Config.RGB_565);

        canvas=new Canvas(viewBitmap);

        // Each call replaces viewBitmap and canvas without recycling the previous bitmap, which
        // callers keep in layoutBitmap or pageBitmap.
        view.draw(canvas);

        return viewBitmap;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Same monitor as the synchronized save methods, so recycling waits for a write in
        // progress to finish.
        synchronized (this) {
        // Every bitmap is checked with isRecycled because layoutBitmap and pageBitmap may be the
        // very object in viewBitmap, recycled first.
        if(viewBitmap!=null&&!viewBitmap.isRecycled()){
            canvas=null;
            viewBitmap.recycle();
            viewBitmap=null;
        }if(layoutBitmap!=null&&!layoutBitmap.isRecycled()){
            layoutBitmap.recycle();
            layoutBitmap=null;
        }if(qrCodeBitmap!=null&&!qrCodeBitmap.isRecycled()){
            qrCodeBitmap.recycle();
            qrCodeBitmap=null;
        }
        if(pageBitmap!=null&&!pageBitmap.isRecycled()){
            pageBitmap.recycle();
            pageBitmap=null;
        }
        if(pageBitmapCopy!=null&&!pageBitmapCopy.isRecycled()){
            pageBitmapCopy.recycle();
            pageBitmapCopy=null;
        }
        }

    }
}
