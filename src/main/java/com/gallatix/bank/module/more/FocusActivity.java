/*
 * Shows a QR code image and saves a snapshot of the screen's root layout as a PNG in the picture
 * directory and the system gallery. Saving starts either from the save button or from a one-item
 * popup opened by a long press on the image. saveQrCode draws the root layout into a bitmap,
 * copies it, and gives the copy to an AsyncTask whose background step writes the file. The write
 * happens under the activity's lock, and onDestroy recycles the copy under that same lock. The
 * file name is fixed, so a second save only reports that the code is already saved.
 */
package com.gallatix.bank.module.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.view.DownChoicePopup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FocusActivity extends TitleBarActivity implements View.OnClickListener {

    private Button saveButton;
    private View container;
    private ImageView cardImage;
    /**
     * Target of the most recent capture; both capture methods overwrite this field and canvas, so
     * onDestroy recycles only the latest one.
     */
    private Bitmap bitmap = null;
    private Canvas canvas;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(R.string.module_page_more_guanzhu_title);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.focus_view);
        container = findViewById(R.id.ll_root_view);
        saveButton = (Button) findViewById(R.id.bt_save_ewm);
        cardImage = (ImageView)findViewById(R.id.mCard);
        // Glide ties the image load to this activity's lifecycle and puts the downloaded picture
        // into cardImage.
        Glide.with(this).load("https://assets.example/qsm/gzh.jpg").into(cardImage);

        List<PartButton> menList = new ArrayList<>();
        menList.add(new PartButton("保存二维码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQrCode();
            }
        }));
        // The popup's only entry runs the same saveQrCode as the save button.
        popupMenu = new DownChoicePopup(this, menList, null, null, false);
        popupMenu.setAnimationStyle(R.anim.popup_up_in);
    }
    private DownChoicePopup popupMenu;

    @Override
    protected void registerEvents() {
        saveButton.setOnClickListener(this);
        cardImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popupMenu.showAtLocation(container, Gravity.BOTTOM | Gravity.LEFT, 0, popupMenu.getWidth());
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_save_ewm){
            // The button is made clickable again as soon as saveQrCode returns, which happens
            // right after the task is started, not after the file is written.
            v.setClickable(false);
            saveQrCode();
            v.setClickable(true);
        }
    }

    private void saveQrCode() {
        // The root view is cast to LinearLayout, so ll_root_view in focus_view must be one, or the
        // cast throws ClassCastException.
        scrollBitmap = captureLayout((LinearLayout)container);
        if (scrollBitmap != null) {
            // The task gets its own bitmap, so recycling the capture fields in onDestroy does not
            // touch what the task is writing; the copy itself is guarded by the lock.
            cachedBitmap = Bitmap.createBitmap(scrollBitmap);
            container.buildDrawingCache();
            new SaveBitmapTask(FocusActivity.this,cachedBitmap).execute();
        } else {
            CommonUtils.showToast(getString(R.string.alert_err_pagedata_save));
        }

    }

    public Bitmap captureScrollView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // The height is the sum of all child heights, so the whole scrollable content is drawn,
        // not only the visible part. RGB_565 uses 2 bytes per pixel, so 1080 by 3000 pixels takes
        // 6,480,000 bytes.
        bitmap = Bitmap.createBitmap(scrollView.getMeasuredWidth(), height, Bitmap.Config.RGB_565);
        canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    public Bitmap captureLayout(LinearLayout linearLayout) {
        int height = 0;
        // Only the layout's current laid-out height is used, so a layout that has not been laid
        // out yet has height 0 here.
        height += linearLayout.getHeight();
        bitmap = Bitmap.createBitmap(linearLayout.getMeasuredWidth(), height, Bitmap.Config.RGB_565);
        canvas = new Canvas(bitmap);
        linearLayout.draw(canvas);
        return bitmap;
    }

    private Bitmap scrollBitmap;

    @SuppressWarnings("deprecation")
    class SaveBitmapTask extends AsyncTask<Void, Integer, Integer> {
        private Bitmap bitmap;
        private Context context;

        SaveBitmapTask(Context context, Bitmap bitmap) {
            this.context = context;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            showProgress(null);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            saveToGallery(bitmap);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mTitleBar.getRightBtn().setClickable(true);

        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissDialog();
        }
    }

    private synchronized void saveToGallery(Bitmap bitmap) {
        // onDestroy recycles the copy under the same lock, so a save that starts after it writes
        // nothing.
        if (bitmap.isRecycled()) {
            return;
        }
        // The name is fixed, so the existence check lets the file be written only once; every
        // later attempt ends in the "already saved" toast.
        final File file = new File(StoragePaths.getPicDir() + File.separator + "focuse_sft.png");
        if(!file.exists()) {
            FileOutputStream outputStream = null;
            try {
            outputStream = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                //将bitmap压缩后写进outputStream
                try {
                    // PNG is lossless, so Android ignores the quality value of 60.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 60, bos);
                    bos.flush();
                } finally {
                    // Closing the buffered stream in finally also closes the FileOutputStream it
                    // wraps, even when compress or flush throws.
                    bos.close();
                }
                try {
                        // Registers the written file with MediaStore, using the file name as title
                        // and a string resource as description; a FileNotFoundException here is
                        // caught on its own, so the success toast and finish below still run.
                        MediaStore.Images.Media.insertImage(
                                mContext.getContentResolver(),
                                file.getAbsolutePath(),
                                file.getName(),
                                getString(R.string.module_pay_payelcticketpage_img_desc));
                        // 通知图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                                + file.getAbsolutePath()));
                        // The scanner broadcast asks the gallery to index the new file.
                        mContext.sendBroadcast(intent);
                } catch (FileNotFoundException e) {
                        e.printStackTrace();
                }
                // This method runs on the task's worker thread, so the toast is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast("保存成功");
                    }
                });
                finish();
            } catch (FileNotFoundException e) {
                    e.printStackTrace();
            } catch (IOException e) {
                    e.printStackTrace();
            }
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast("二维码已经保存");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a capture, bitmap and scrollBitmap hold the same object: this block recycles it,
        // and the isRecycled check below then skips a second recycle.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas = null;
            bitmap.recycle();
            bitmap = null;
        }
        // 回收 图片
        if (scrollBitmap != null && !scrollBitmap.isRecycled()) {
            scrollBitmap.recycle();
            scrollBitmap = null;
        }
        // Taking the same lock as saveToGallery means the copy is never recycled in the middle of
        // a write.
        synchronized (this) {
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
        }
    }

    private Bitmap cachedBitmap;
}
