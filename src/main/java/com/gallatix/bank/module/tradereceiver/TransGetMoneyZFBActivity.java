/*
 * Shows a QR code for a payment request, lets the user share the page as an image, and lets them
 * save it to the gallery. installViews parses the "body" extra from JSON into an
 * InPacketwkAlipayPayBody, fills the amount and tips, makes two image views screen-width squares,
 * and encodes the payment URL. After the first layout pass, the whole root view is captured and
 * written on a worker thread to a per-login file. shareImage later attaches that file to a send
 * chooser. The save button captures the page again and hands a copy to SaveQrCodeTask, which
 * writes a fixed gallery file and registers it with the media store.
 */
package com.gallatix.bank.module.tradereceiver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.zxing.qrcode.QrCodeEncoder;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhwkalipaypay.InPacketwkAlipayPayBody;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Function: 支付宝扫码收款页面
 */
public class TransGetMoneyZFBActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * QR code bitmap built from the payment URL; it stays null when the URL is empty or encoding
     * throws, and saveBitmapToFile writes nothing in that case.
     */
    private Bitmap qrCodeBitmap;
    private ImageView qrCodeImage;
    private Button saveButton, shareButton;
    private InPacketwkAlipayPayBody payBody;
    private String amount;

    private ImageView qrCodeFrameImage, qrCodeBgImage;
    private TextView amountText, tipsText;
    /**
     * Page capture taken on the first layout pass; this is what saveBitmapToFile writes for
     * sharing.
     */
    private Bitmap shareBitmap;
    private View rootView;

    /**
     * Appended directly after the login ID with no separator, so login "U1" gives a share file
     * named "U1ewm6.jpg" in the picture directory.
     */
    public String imageFileName = "ewm6.jpg";

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_transgetmoney_zfb);
        shareButton = (Button) findViewById(R.id.btn_share_ewm_zfb);
        saveButton = (Button) findViewById(R.id.btn_save_ewm_zfb);
        amountText = (TextView) findViewById(R.id.tv_zfb_amount);
        tipsText = (TextView) findViewById(R.id.tv_zfb_tips);
        //获取消息Intent的内容
        if (getIntent() != null) {
            Intent intent = getIntent();
            String payBodyJson = intent.getStringExtra("body");
            // The JSON body supplies both the tips text shown below and the payment URL that
            // generateQrCode encodes.
            payBody = new Gson().fromJson(payBodyJson, InPacketwkAlipayPayBody.class);
            amount = intent.getStringExtra("amount");
            amountText.setText("￥" + amount);
            tipsText.setText(payBody.getTips());
        }
        qrCodeImage = (ImageView) findViewById(R.id.show_ewm_zfb);
        qrCodeBgImage = (ImageView) findViewById(R.id.qrcode_bg_zfb);
        qrCodeFrameImage = (ImageView) findViewById(R.id.show_ewm_bg_zfb);
        ViewGroup.LayoutParams frameLayoutParams = qrCodeFrameImage.getLayoutParams();
        frameLayoutParams.width = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
        // Height is set to the screen width, so the frame image becomes a square as wide as the
        // display; the background image below gets the same treatment.
        frameLayoutParams.height = frameLayoutParams.width;
        qrCodeFrameImage.setLayoutParams(frameLayoutParams);
        ViewGroup.LayoutParams bgLayoutParams = qrCodeBgImage.getLayoutParams();
        bgLayoutParams.width = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
        bgLayoutParams.height = bgLayoutParams.width;
        qrCodeBgImage.setLayoutParams(bgLayoutParams);
        // Must run after payBody is parsed and qrCodeImage is found, since it reads the URL and
        // sets the image directly.
        generateQrCode();
        rootView = findViewById(R.id.root3_zfb);
        // Capture waits for a layout pass because captureView needs measured sizes;
        // Bitmap.createBitmap throws on zero width or height. The listener removes itself on the
        // first pass, so the share file is written once.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                shareBitmap = captureView((ViewGroup) rootView);
                // The progress dialog stays up until saveBitmapToFile calls dismissDialog at its
                // end, which it does whether or not the write succeeded.
                showProgress(null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveBitmapToFile(shareBitmap);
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

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("收款");
    }

    private void generateQrCode() {
        //根据手机屏幕大小定义二维码大小
        getWindowManager().getDefaultDisplay().getMetrics(BankApp.getInstance().refreshDisplayMetrics());
        int dimension = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
        int heightPixels = BankApp.getInstance().refreshDisplayMetrics().heightPixels;
        // Uses the shorter screen side, so orientation does not matter. For example, 1080×1920 and
        // 1920×1080 both give 1080, and the QR side is then 1080 / 3 = 360 pixels.
        if (dimension > heightPixels) {
            dimension = heightPixels;
        }
        try {
            LogFactory.d("test1", "le:" + payBody.getPayUrl().length());
            if (payBody.getPayUrl() != null && !payBody.getPayUrl().isEmpty()) {
                qrCodeBitmap = QrCodeEncoder.createColoredQrBitmap(payBody.getPayUrl(), dimension / 3, Color.BLACK);
                if (qrCodeBitmap != null) {
                    qrCodeImage.setImageBitmap(qrCodeBitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareImage() {
        isNeedLock = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Same path that saveBitmapToFile writes. If that write has not finished or was skipped,
        // the file does not exist yet and only the subject and website text are sent.
        File file = new File(StoragePaths.getPicDir()
                + File.separator
                + ServiceLocator.getConfig().getDataProvider().getLoginID()
                + imageFileName);
        if (file.exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.module_more_share_ddf_title));
        intent.putExtra(Intent.EXTRA_TEXT, appConfig.getInstance().getWebsiteUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.module_more_share_share_title)));
    }

    private void saveBitmapToFile(Bitmap bitmap) {
        // The gate is the QR code bitmap, but what gets written is the passed page capture.
        if (qrCodeBitmap != null) {
            File file = new File(StoragePaths.getPicDir()
                    + File.separator
                    + ServiceLocator.getConfig().getDataProvider().getLoginID() + imageFileName);
            if (!file.exists()) {
                try {
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // The existing share file is deleted before writing, so every capture replaces the
                // previous one for the same login.
                file.delete();
                try {
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on every path, including a skipped or failed write, so the dialog from the
        // layout listener is always dismissed.
        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_save_ewm_zfb:
                // Disabled so repeated taps cannot start overlapping saves; SaveQrCodeTask's
                // onPostExecute makes the save button clickable again.
                v.setClickable(false);
                saveQrCodeImage();
                break;
            case R.id.btn_share_ewm_zfb:
                shareImage();
                break;
        }

    }

    /**
     * Runs on the SaveQrCodeTask background thread, so both toasts are posted through
     * runOnUiThread. The file name "zfb.png" is fixed, so each save replaces the last one. After
     * writing, the bitmap is inserted into MediaStore, a scan broadcast is sent for the file, and
     * a DCIM path with the same name is scanned.
     */
    private void saveBitmapToGallery(Bitmap bitmap) {
        File file = new File(StoragePaths.getPicDir()
                + File.separator
                + "zfb.png");
        if (!file.exists()) {
            try {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(
                        file));
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
                    out.flush();
                } finally {
                    out.close();
                }
                // Media-store registration has its own catch, so a failure there is only logged
                // and the success toast still appears. Only a failed file write reaches
                // showSaveFailed.
                try {
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                            bitmap, file.getName(), "这是您的支付宝分享");// 注册到相册
                    mContext.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file
                            .getAbsolutePath()))));
                    MediaScannerConnection.scanFile(this, new String[]{Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                                    + "/" + file.getName()},
                            null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CommonUtils.showToast("保存成功");
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showSaveFailed();
            } catch (IOException e) {
                e.printStackTrace();
                showSaveFailed();
            }
        } else {
            // Same steps as the branch above, after removing the earlier gallery file.
            file.delete();
            try {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(
                        file));
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
                    out.flush();
                } finally {
                    out.close();
                }
                try {
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                            bitmap, file.getName(), "这是您的支付宝分享");// 注册到相册
                    mContext.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file
                            .getAbsolutePath()))));
                    MediaScannerConnection.scanFile(this, new String[]{Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                                    + "/" + file.getName()},
                            null, null);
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
                e.printStackTrace();
                showSaveFailed();
            }
        }
    }

    /**
     * Called from the background save, so the toast is posted to the UI thread.
     */
    private void showSaveFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showToast(getString(R.string.alert_err_pagedata_save));
            }
        });
    }
    /**
     * onPreExecute shows the progress dialog. doInBackground delegates through saveInBackground to
     * saveBitmapToGallery. onPostExecute re-enables the save button and dismisses the dialog.
     */
    class SaveQrCodeTask extends AsyncTask<Void,Integer,Integer> {

        protected void onPreExecute() {
            showProgress(null);
        }
        private Context context;
        private Bitmap bitmap;

        SaveQrCodeTask(Context context, Bitmap bitmap) {
            this.context = context;
            this.bitmap = bitmap;

        }

        @Override
        protected Integer doInBackground(Void... params) {
            return saveInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            saveButton.setClickable(true);
            onSaveFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onSaveProgress(values);
        }

        protected Integer saveInBackground(Void... params) {
            saveBitmapToGallery(bitmap);
            // The result is not read: onPostExecute passes it to onSaveFinished, which only
            // dismisses the dialog.
            return null;
        }

        protected void onSaveFinished(Integer result) {
            dismissDialog();
        }

        protected void onSaveProgress(Integer... values) {
            mTitleBar.getRightBtn().setClickable(true);
        }

    }

    private void saveQrCodeImage() {
        // This local hides the field of the same name and holds a fresh capture of the whole page,
        // not the QR code alone.
        Bitmap qrCodeBitmap = captureView((ViewGroup) rootView);
        if (qrCodeBitmap != null) {
            // The task receives a copy made by Bitmap.createBitmap rather than the capture itself.
            Bitmap copy = Bitmap.createBitmap(qrCodeBitmap);
            rootView.buildDrawingCache();
            new SaveQrCodeTask(this, copy).execute();
        } else {
            CommonUtils.showToast(getString(R.string.alert_err_pagedata_save));
        }

    }


    /**
     * View 截屏
     *
     * @param view
     * @return bitmap
     */
    public Bitmap captureView(ViewGroup view) {
        // Height is the sum of the direct children's heights and width is the group's measured
        // width. For example, children 200, 900 and 150 high give a 1250-pixel-tall bitmap. Both
        // must be non-zero or createBitmap throws.
        int totalHeight = 0;
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            totalHeight += view.getChildAt(i).getHeight();
        }
        Bitmap bmp = Bitmap.createBitmap(view.getMeasuredWidth(), totalHeight,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        // view.draw renders the group and all its children onto the canvas at the group's own
        // coordinates.
        view.draw(canvas);
        return bmp;
    }
}
