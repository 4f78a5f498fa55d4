/*
 * Shows a dialog with a title, a QR code drawn from qrContent and a bottom text. Tapping the code
 * saves it to the picture directory. onCreate sets the layout, finds the views, fills them and
 * binds the tap. The tap snapshots the image view into a bitmap and hands it to SaveBitmapTask.
 * The task writes a PNG and registers it with the media store on a background thread.
 * messageHandler shows and hides a progress dialog and toasts the result. The caller's optional
 * click listener runs after every tap.
 */
package com.gallatix.bank.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.zxing.qrcode.QrCodeEncoder;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.view.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WeixinDialog extends AlertDialog {

    private final String TAG = "WeixinDialog";
    private Context context;
    protected ImageView qrImageView;

    private String title;
    private String bottomText;
    private String qrContent;

    private LinearLayout qrContainer;
    private TextView titleView;
    private ImageView qrCodeView;
    private TextView bottomTextView;

    private View.OnClickListener clickListener;

    public WeixinDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public WeixinDialog(@NonNull Context context, String title, String bottomText, String qrContent) {
        super(context);
        this.context = context;
        this.title = title;
        this.bottomText = bottomText;
        this.qrContent = qrContent;
    }

    public WeixinDialog(@NonNull Context context, String title, String bottomText, String qrContent, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.bottomText = bottomText;
        this.qrContent = qrContent;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_weixin);
        findViews();
        fillContent();
        bindClickListener();
    }

    /**
     * Saving starts before the caller's listener runs. The listener is still called when the
     * content is empty.
     */
    private void bindClickListener() {
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty content no code is drawn and nothing is saved.
                if (!TextUtils.isEmpty(qrContent)) {
                    saveQrCode();
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }


    private void fillContent() {
        // The QR side is a third of 300dp: at density 3, dpToPx gives 900 and the code is 300
        // pixels.
        int px = dpToPx(context, 300);
        Log.d(TAG, px + "");
        // An encoding failure is only logged; the title and bottom text are still set.
        try {
            if (!TextUtils.isEmpty(qrContent)) {
                Bitmap bitmap = QrCodeEncoder.createColoredQrBitmap(qrContent, px / 3, Color.BLACK);
                Log.d(TAG, bitmap + "");
                if (bitmap != null) {
                    qrCodeView.setImageBitmap(bitmap);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        titleView.setText(title);
        bottomTextView.setText(bottomText);
    }

    private void findViews() {
        qrContainer = (LinearLayout) findViewById(R.id.dialog_weixin_ll);
        titleView = (TextView) findViewById(R.id.dialog_weixin_title);
        qrCodeView = (ImageView) findViewById(R.id.dialog_weixin_iv);
        bottomTextView = (TextView) findViewById(R.id.dialog_weixin_bottom);
    }

    private void saveQrCode() {
        // The image view must be laid out first, because Bitmap.createBitmap rejects a zero width
        // or height.
        Bitmap captureBm = captureImage(qrCodeView);
        if (captureBm != null) {
            final Bitmap bitmap = Bitmap.createBitmap(captureBm);
            qrContainer.buildDrawingCache();
            //异步保存到相册
            new SaveBitmapTask(context, bitmap).execute();
        } else {
            CommonUtils.showToast(context.getResources().getString(R.string.alert_err_pagedata_save));
        }

    }


    /**
     * 将布局绘制成位图
     *
     * @param layout
     * @return
     */
    public Bitmap captureLayout(LinearLayout layout) {
        // Draws the layout into a new RGB_565 bitmap of its measured width and current height. It
        // works only after layout, and the format has no alpha channel.
        int h = 0;
        h += layout.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * 将图片控件绘制成位图
     *
     * @param iv
     * @return
     */
    public Bitmap captureImage(ImageView iv) {
        // Same capture as captureLayout, applied to the image view.
        int h = 0;
        h += iv.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(iv.getMeasuredWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        iv.draw(canvas);
        return bitmap;
    }


    private void saveBitmap(Bitmap bitmap) {
        // The file name is fixed, so only the first save writes anything. Later taps find the file
        // and only report that it is already saved.
        File appDir = new File(StoragePaths.getPicDir() + File.separator + "qrcode_app.png");
        if (!appDir.exists()) {
            try {
                BufferedOutputStream bos = null;
                bos = new BufferedOutputStream(new FileOutputStream(appDir));
                try {
                    // PNG is lossless, so the quality value 60 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 60, bos);
                    bos.flush();
                } finally {
                    // The stream is closed even when compressing or flushing throws.
                    bos.close();
                }
                try {
                    // Registers the file with the media store and asks the media scanner to index
                    // it, so gallery apps list it.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), appDir.getAbsolutePath(), appDir.getName(), "公众号二维码");
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + appDir.getAbsolutePath())));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Reached only after a successful write. On an exception no toast is posted, and
                // onPostExecute still closes the progress dialog.
                Message message = new Message();
                message.what = 1;
                message.obj = "保存成功";
                messageHandler.sendMessage(message);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Message message = new Message();
            message.what = 1;
            message.obj = "二维码已经保存";
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Bound to the thread that builds the dialog, so messages from doInBackground run there. what
     * 0 shows the progress dialog with a fixed text; what 1 hides it and toasts the string in obj.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showProgress("下载中");
                    break;
                case 1:
                    dismissProgress();
                    ToastUtil.show(context, (String) msg.obj);
                    break;
            }
        }
    };

    protected AlertDialog progressDialog;
    protected static ConfirmDialog loadingDialog;

    public void showProgress(String message) {

        if (StringUtil.isEmpty(message)) {
            message = ValueUtil.getString(R.string.string_please_waiting);
        }

        // Keeps at most one progress dialog per instance by dropping an older one. A showing
        // loadingDialog is hidden too; it is static, so all instances share it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        progressDialog = new AlertDialog.Builder(context, R.style.ProgressTheme).create();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The no-title feature must be requested before show(). The content view is set on the
        // window after show(), so tvTipMsg can be found only after that.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.show();
        Window window = progressDialog.getWindow();
        window.setContentView(R.layout.mp_progressbar);
        // MATCH_PARENT makes the progress window fill the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView tvTipMsg = (TextView) progressDialog.findViewById(R.id.tvTipMsg);
        tvTipMsg.setText(message);

    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /*************************************************
     * 功       能: 异步保存图片
     * 参       数: N/A
     * 返       回: N/A
     **************************************************/
    class SaveBitmapTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;
        private Bitmap bitmap;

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
            Message message = new Message();
            message.what = 0;
            messageHandler.sendMessage(message);
            // saveBitmap reports results only through messageHandler, and this method always
            // returns null.
            saveBitmap(bitmap);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            // Closes the progress dialog even when saveBitmap failed and posted no message.
            dismissProgress();
        }

    }


    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 300dp at density 2.625 is 787.5,
        // giving 788.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


}
