/*
 * Completion screen shown after the certification payment. Every exit it wires up (the title-bar
 * back button, the save button and the hardware back key) writes a flag of 1 through SpUtils,
 * starts PaiHangBangActivity and finishes this screen. A separate path can save the content layout
 * as an image: saveLayoutAsImage draws the layout into a bitmap, and SaveImageTask then writes it
 * as a PNG off the UI thread, adds it to the media store and leaves the screen in the same way.
 */
package com.gallatix.bank.module.paihangbang.openqualification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.module.paihangbang.PaiHangBangActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 支付成功
 */
public class OpenQualificationPayActivity extends TitleBarActivity implements View.OnClickListener {
    private Button saveButton;
    private LinearLayout contentLayout;
    private boolean saved = false;
    private ImageView imageView;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("完成");
        // Writes the flag under PaiHangBangActivity's simple class name, while the save button,
        // the back key and the image save all write it under "vk".
        mTitleBar.setLeftBtn("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OpenQualificationPayActivity.this, PaiHangBangActivity.class);
                SpUtils.saveInt(OpenQualificationPayActivity.this, PaiHangBangActivity.class.getSimpleName(), 1);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_open_qualification_pay_acitvity);
        contentLayout = (LinearLayout) findViewById(R.id.ll_need_save);
        saveButton = (Button) findViewById(R.id.bt_save);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    public void onClick(View v) {
        // Writes the "vk" flag and leaves for PaiHangBangActivity; no image is written on this
        // path.
        if (v.getId() == R.id.bt_save) {
            Intent intent = new Intent(OpenQualificationPayActivity.this, PaiHangBangActivity.class);
            SpUtils.saveInt(OpenQualificationPayActivity.this, "vk", 1);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 保存LinearLayout
     */
    private void saveLayoutAsImage() {
        // The layout is drawn on the UI thread, and the file write runs in SaveImageTask so disk
        // I/O stays off it.
        Bitmap layoutBitmap = captureLayout(contentLayout);
        if (layoutBitmap != null) {
            Bitmap bitmap = Bitmap.createBitmap(layoutBitmap);
            contentLayout.buildDrawingCache();
            new SaveImageTask(this, bitmap).execute();
        } else {
            CommonUtils.showToast(getString(R.string.alert_err_pagedata_save));
        }
    }

    /**
     * 将ScrollView绘制为Bitmap
     */
    public Bitmap captureScrollView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        // Sums the children's heights so the bitmap covers the whole scrolled content, not just
        // the visible area, e.g. children of 800 and 400 px give a 1200 px tall bitmap.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        bitmap = Bitmap
                .createBitmap(scrollView.getMeasuredWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 将LinearLayout绘制为Bitmap
     */
    public Bitmap captureLayout(LinearLayout view) {
        int h = 0;
        Bitmap bitmap = null;
        // Uses the layout's current height and measured width; if either is zero,
        // Bitmap.createBitmap throws IllegalArgumentException.
        h += view.getHeight();
        bitmap = Bitmap
                .createBitmap(view.getMeasuredWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void saveBitmapToFile(Bitmap b) {
        // Fixed file name: once the file exists, later saves write nothing and only show the
        // already-saved toast.
        File file = new File(StoragePaths.getPicDir() + File.separator + "focuse_ddf_vip.png");
        if (!file.exists()) {
            //保存二维码到本地
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    // PNG is lossless, so Android ignores the quality value of 60 for this format.
                    b.compress(Bitmap.CompressFormat.PNG, 60, bos);
                    bos.flush();
                } finally {
                    // Closed in finally so the stream is released even if compress or flush
                    // throws.
                    bos.close();
                }
                try {
                    // Adds the saved file to the device gallery, then broadcasts a media-scan
                    // request for its path.
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), file.getName(), getString(R.string.module_pay_payelcticketpage_img_desc));
                    mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + file.getAbsolutePath())));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                }
                // This runs inside doInBackground on a worker thread, so the toast is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast("保存成功");
                    }
                });
                Intent intent = new Intent(OpenQualificationPayActivity.this, PaiHangBangActivity.class);
                SpUtils.saveInt(OpenQualificationPayActivity.this, "vk", 1);
                startActivity(intent);
                finish();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast("二维码已经保存");
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is taken; returning true consumes it so the
        // default back handling does not also run.
        if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(OpenQualificationPayActivity.this, PaiHangBangActivity.class);
            SpUtils.saveInt(OpenQualificationPayActivity.this, "vk", 1);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the progress dialog before the save and dismisses it after, both on the UI thread; the
     * result value is always null and is not read.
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
            OpenQualificationPayActivity.this.showProgress(null);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            saveBitmapToFile(bitmap);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            OpenQualificationPayActivity.this.dismissDialog();
        }
    }

}
