/*
 * Shows a payment QR code and the amount and tips parsed from the launching intent, with the frame
 * and background views sized square to the screen width. After the first layout pass the whole
 * page is drawn into a bitmap, and a worker thread writes it to a file in the picture directory
 * whose name starts with the login ID. The share button offers that file through a system chooser.
 * The save button captures the page again and, through SaveQrImageTask, writes it as weixin.png
 * and adds it to the media store. qrBitmap, rootView and screenshotBitmap carry state between
 * these steps.
 */
package com.gallatix.bank.module.tradereceiver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.gallatix.bank.entity.transcode.ejyhwkwechatpay.InPacketwkWechatPayBody;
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

public class TransGetMoneyWeiXinActivity extends TitleBarActivity implements View.OnClickListener {

    private ImageView qrImageView;//二维码图片
    private ImageView qrBgView;
    private Button shareButton;//分享好友
    private Button saveButton;//保存图片
    private ImageView qrFrameView;//二维码边框
    private Bitmap qrBitmap;//二维码位图
    /**
     * Joined after the login ID to name the file in the picture directory; saveImage and
     * shareImage build the same path, so sharing finds the file written at startup.
     */
    public String imageFileName = "ewm5.jpg";//二维码本地存储文件
    private InPacketwkWechatPayBody payBody;
    private TextView amountText;
    private String amount;
    private TextView tipsText;
    private View rootView;
    /**
     * Drawn on the UI thread in the layout listener and then handed to the worker thread that runs
     * saveImage.
     */
    private Bitmap screenshotBitmap;

    @Override
    protected void installViews() {
        // The view lookups must stay ahead of generateQrCode at the end, since it reads payBody
        // and writes into qrImageView.
        setContentView(R.layout.activity_transgetmoney_weixin);
        shareButton = (Button) findViewById(R.id.btn_share_ewm);
        saveButton = (Button) findViewById(R.id.btn_save_ewm);
        amountText = (TextView) findViewById(R.id.tv_weixin_amount);
        tipsText = (TextView) findViewById(R.id.tv_weixin_tips);
        if (null != getIntent()) {
            Intent temp = getIntent();
            String str = temp.getStringExtra("body");
            Gson gson = new Gson();
            // The body extra is the pay packet as JSON; its tips fill the text below, and its pay
            // URL becomes the QR content.
            payBody = gson.fromJson(str, InPacketwkWechatPayBody.class);//解析数据
            amount = temp.getStringExtra("amount");
            // The amount extra is shown unformatted after a currency sign, so "12.50" displays as
            // "￥12.50".
            amountText.setText("￥" + amount);
            tipsText.setText(payBody.getTips());
        }
        qrImageView = (ImageView) findViewById(R.id.show_ewm_weixin);
        qrBgView = (ImageView) findViewById(R.id.qrcode_bg_weixin);
        qrFrameView = (ImageView) findViewById(R.id.show_ewm_bg_weixin);
        // Both views get a side equal to the screen width in pixels, so a 1080-pixel-wide screen
        // gives 1080x1080 squares.
        ViewGroup.LayoutParams imgParm = qrFrameView.getLayoutParams();
        imgParm.height = imgParm.width = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
        qrFrameView.setLayoutParams(imgParm);
        ViewGroup.LayoutParams layoutParams = qrBgView.getLayoutParams();
        layoutParams.height = layoutParams.width = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
        qrBgView.setLayoutParams(layoutParams);
        generateQrCode();
        rootView = findViewById(R.id.root3);
        // Runs after layout, when child heights are known; captureView needs them, since a zero
        // height makes Bitmap.createBitmap throw. The listener removes itself on the first pass,
        // so the page is captured and saved once.
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        screenshotBitmap = captureView((ViewGroup) rootView);
                        // saveImage ends with dismissDialog, which closes this progress indicator
                        // once the file write is done or has failed.
                        showProgress(null);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                saveImage(screenshotBitmap);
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

    /**
     * 根据内容，生成二维码
     */
    private void generateQrCode() {
        // Fills the app's display metrics object from the current display before width and height
        // are read, so they match the present orientation.
        getWindowManager().getDefaultDisplay().getMetrics(BankApp.getInstance().refreshDisplayMetrics());
        int width = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
        int height = BankApp.getInstance().refreshDisplayMetrics().heightPixels;
        // The QR edge is a third of the shorter screen side: 1080x1920 gives 1080, so the code is
        // 360 pixels square, drawn in opaque black.
        int dimension = (width > height) ? height : width;
        try {
            LogFactory.d("test1", "le:" + payBody.getPayUrl().length());
            if (payBody.getPayUrl() != null && !payBody.getPayUrl().isEmpty()) {
                qrBitmap = QrCodeEncoder.createColoredQrBitmap(payBody.getPayUrl(), dimension / 3, 0xFF000000);
                if (qrBitmap != null) {
                    qrImageView.setImageBitmap(qrBitmap);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享二维码
     */
    private void shareImage() {
        isNeedLock = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // If the startup save did not produce this file, the intent carries only the subject and
        // the website text.
        File file = new File(StoragePaths.getPicDir() + File.separator + ServiceLocator.getConfig().getDataProvider().getLoginID() + imageFileName);
        if (file.exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.module_more_share_ddf_title));
        intent.putExtra(Intent.EXTRA_TEXT, appConfig.getInstance().getWebsiteUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.module_more_share_share_title)));
    }

    /**
     * Runs on a worker thread and writes the page capture only when a QR bitmap was generated. An
     * existing file is deleted and rewritten, so both branches leave the same result, and errors
     * are only printed.
     */
    private void saveImage(Bitmap screenshotBitmap) {
        if (qrBitmap != null) {
            File file = new File(StoragePaths.getPicDir() + File.separator + ServiceLocator.getConfig().getDataProvider().getLoginID() + imageFileName);
            if (!file.exists()) {
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        // PNG is lossless, so the quality argument has no effect on the output.
                        screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                file.delete();
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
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
        dismissDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
//            保存二维码
            case R.id.btn_save_ewm:
//                防止连击
                view.setClickable(false);
                // The save button becomes clickable again in SaveQrImageTask.onPostExecute.
                saveQrImage();
                break;
//            分享二维码
            case R.id.btn_share_ewm:
                shareImage();
                break;
        }
    }

    /**
     * Runs inside SaveQrImageTask.doInBackground, so both toasts are posted through runOnUiThread.
     * The fixed name means each save replaces the last weixin.png. Errors from the media store
     * insert and scan steps are only printed, and success is still shown because the file itself
     * was written.
     */
    private void saveImageToGallery(Bitmap mBitmap) {
        File file = new File(StoragePaths.getPicDir() + File.separator + "weixin.png");

        if (!file.exists()) {
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    // The lower quality value has no effect, because PNG is lossless.
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 60, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                try {
                    // Adds a separate copy of the bitmap to the media store, apart from the file
                    // just written.
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), mBitmap, file.getName(), "这是您的微信分享");
                    // 通知图库更新
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getAbsolutePath()))));
                    MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + file.getName()}, null, null);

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
            // Same steps as the branch above, after the old file is removed.
            file.delete();
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 60, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                try {
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), mBitmap, file.getName(), "这是您的微信分享");
                    // 通知图库更新
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getAbsolutePath()))));
                    MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + file.getName()}, null, null);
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
                showSaveFailed();
            } catch (IOException e) {
                showSaveFailed();
            }

        }
    }

    /**
     * Posts to the UI thread, so the background save can call it directly.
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
     * 保存二维码图片，进行截屏保存
     */
    private void saveQrImage() {
        // Captures the page as it looks at click time, on the UI thread, where views may be drawn.
        Bitmap viewBitmap = captureView((ViewGroup) rootView);
        if (viewBitmap != null) {
            Bitmap copy;
            copy = Bitmap.createBitmap(viewBitmap);
            rootView.buildDrawingCache();
            new SaveQrImageTask(TransGetMoneyWeiXinActivity.this, copy).execute();
        } else {
            CommonUtils.showToast(getString(R.string.alert_err_pagedata_save));
        }
    }

    /**
     * 获取界面截图
     */
    public Bitmap captureView(ViewGroup view) {
        // The capture height is the sum of the direct children's heights, and its width is the
        // measured width. Children of 200, 900 and 300 pixels give a height of 1400, and margins
        // and padding are not counted. RGB_565 has no alpha channel and uses two bytes per pixel,
        // so 1080x1400 takes about 3 MB.
        int totalHeight = 0;
        // 累加子视图高度作为截图高度
        for (int i = 0; i < view.getChildCount(); i++) {
            totalHeight += view.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), totalHeight,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * 保存文件的异步线程
     */
    class SaveQrImageTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;
        private Bitmap bitmap;

        SaveQrImageTask(Context context, Bitmap bitmap) {
            this.context = context;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            showProgress(null);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            saveImageToGallery(bitmap);
            // The result is always null, so onPostExecute receives null, which dismissOnFinish
            // does not read.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            enableShareButton(values);
        }

        @Override
        protected void onPostExecute(Integer limit) {
            saveButton.setClickable(true);
            dismissOnFinish(limit);
        }


        protected void dismissOnFinish(Integer limit) {
            dismissDialog();
        }

        protected void enableShareButton(final Integer... values) {
            // Makes the title bar's right button clickable when a progress update arrives.
            mTitleBar.getRightBtn().setClickable(true);
        }
    }
}
