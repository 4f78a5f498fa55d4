/*
 * Shows the "borrow money" page with a QR code image and lets the user save that image to the
 * phone's pictures directory. A long press on the image opens a bottom popup menu. Choosing the
 * save entry decodes the drawable into a bitmap and hands it to SaveQrCodeTask, which writes the
 * file on a worker thread between a progress dialog and its dismissal. The menu fields are built
 * together the first time the popup is needed and reused after that. The writing method posts its
 * toasts back to the UI thread because it runs off it.
 */
package com.gallatix.bank.module.loan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * “我要借钱”页
 */
public class LoanMainActivityJCF extends TitleBarActivity {

    private ImageView qrCodeView;//二维码图片控件

    /**
     * Null until the first long press; created in the same step as popupWindow, listView,
     * menuAdapter and menuItems, and then kept for every later press.
     */
    private View popupView;
    //长按二维码图片的弹出框
    private PopupWindow popupWindow;
    //长按二维码图片的弹出菜单
    private ListView listView;
    /**
     * Adapts menuItems to the popup list; the order of the items fixes the positions checked in
     * the click handler.
     */
    private MultiTypeArrayAdapter menuAdapter;
    private List<ItemAdapter> menuItems;

    @Override
    protected void installViews() {
        setContentView(R.layout.loan_main_activity_jcf);
        qrCodeView = (ImageView) findViewById(R.id.image_qr_code);
        qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenuPopup(v);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("我要借钱");
    }

    /**
     * 显示长按弹出菜单
     */
    private void showMenuPopup(View view) {
        // The popup is inflated and wired only once; a non-null popupWindow means every menu field
        // is already set.
        if (popupWindow == null){
            LayoutInflater minflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            popupView = minflater.inflate(R.layout.pop_window_list, null);
            listView = (ListView) popupView.findViewById(R.id.lvGroup);
            menuItems = new ArrayList<>();
            menuItems.add(new QrCodeItem("保存二维码到手机"));
            menuItems.add(new QrCodeItem("取消"));
            menuAdapter = new MultiTypeArrayAdapter(this, minflater, menuItems);
            listView.setAdapter(menuAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the save entry and position 1 is cancel, matching the order in
                    // which the items were added above; both first dismiss the popup.
                    if (position == 0){
                        popupWindow.dismiss();
                        startSaveQrCode();
                    }else if (position == 1){
                        popupWindow.dismiss();
                    }
                }
            });
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable plus outside-touchable lets a touch outside the popup close it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }else {
                // Later presses show the same popup again at the bottom of the window.
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
    }

    /**
     * 开始保存图片
     */
    private void startSaveQrCode(){
        //将二维码图片drawable转换成bitmap
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.we_chat_subscription);
        // decodeResource returns null when the drawable cannot be decoded as a bitmap; in that
        // case nothing is saved and no progress is shown.
        if (bmp != null){
            SaveQrCodeTask mSaveQrCodeTask = new SaveQrCodeTask(LoanMainActivityJCF.this, bmp);
            mSaveQrCodeTask.execute();
        }
    }

    /**
     * 保存二维码图片
     * @param bmp 	需要保存的Bitmap
     */
    private void saveBitmapToFile(Bitmap bmp){
        //二维码图片储存路径
        File file = new File(StoragePaths.getPicDir()+File.separator + "loan_qrcode.png");
        // An existing file is never overwritten: the method only shows the "already exists" toast,
        // so a second save attempt writes nothing.
        if (!file.exists()) {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));	//创建一个BufferedOutputStream 对象，并传入 FileOutputStream 对象。
                // Writes the bitmap as PNG through the buffered stream; the stream is flushed and
                // closed before the media store reads the file by its path.
                bmp.compress(Bitmap.CompressFormat.PNG, 60, bos);	//将压缩信息写入 BufferedOutputStream 对象中
                bos.flush();	//	刷新缓冲区
                bos.close();	//关闭输出流
                //将图片插入到系统媒体库中
                try {
                    // Copies the saved file into the system media store, then broadcasts a scan
                    // request for the file URI so gallery apps can list it.
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                            file.getAbsolutePath(), file.getName(),  getString(R.string.module_pay_payelcticketpage_img_desc));
                    //将file转换成uri
                    Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                    //发送广播，通知媒体库扫描该文件
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                //更新界面
                runOnUiThread(new Runnable() {
                    // This method runs inside doInBackground, so the toast must be posted to the
                    // UI thread.
                    @Override
                    public void run() {
                        CommonUtils.showToast(getString(R.string.module_pay_payelcticketpage_save_qrcode));
                    }
                });
                // The page closes only after a successful write; an IOException skips both the
                // toast and finish().
                finish();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream if an exception struck before the close inside the try.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            //更新界面
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Also posted to the UI thread, since this branch runs on the worker thread as
                    // well.
                    CommonUtils.showToast(getString(R.string.module_pay_payelcticketpage_save_qrcdoe_exist));
                }
            });
        }
    }

    /**
     * Runs saveBitmapToFile off the UI thread and brackets it with the activity's progress dialog.
     */
    class SaveQrCodeTask extends AsyncTask<Void,Integer,Integer> {
        private Bitmap bitmap;
        private Context context;

        SaveQrCodeTask(Context context, Bitmap bitmap){
            this.context = context;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts.
            showProgress(null);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // All file and media-store work happens here; the Integer result is always null and is
            // not read by onPostExecute.
            saveBitmapToFile(bitmap);

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            mTitleBar.getRightBtn().setClickable(true);
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Runs on the UI thread after the save has returned, whether it succeeded or not.
            dismissDialog();
        }
    }
}
