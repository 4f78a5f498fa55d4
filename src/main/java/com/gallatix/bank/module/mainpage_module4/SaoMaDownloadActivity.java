/*
 * Shows the signed-in user's avatar and mobile number beside a QR code built from the app's
 * download address, and lets the user scan a code or share a saved picture of the card.
 * installViews builds the views, starts the avatar load and creates the QR bitmap, then registers
 * a layout listener that captures the card layout into a bitmap and writes it to the picture
 * folder on a background thread. The share button attaches that file when it exists. A scan result
 * either opens a web link or looks up the scanned user on the server. qrBitmap and cardBitmap are
 * shared by the UI thread, the save thread and onDestroy, and cardBitmap is guarded by the
 * activity's own monitor.
 */
package com.gallatix.bank.module.mainpage_module4;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.zxing.activity.MipcaActivityCapture;
import com.gallatix.bank.app.zxing.qrcode.QrCodeEncoder;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.OutPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.store.StoreGetMoneyOtherActivity;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaoMaDownloadActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * 头像和手机号
     */
    ImageView headImage;
    TextView mobileText;

    /**
     * 图片加载器
     */
    ImageLoader imageLoader;

    /**
     * 网络请求队列
     */
    RequestQueue requestQueue;

    /**
     * 生成的二维码
     */
    private ImageView qrImage;

    /**
     * The saved file's path is the picture folder plus the login ID plus this name, so each login
     * gets its own file; saveQrBitmap and shareQrCode build the path the same way and must stay in
     * step.
     */
    private final String qrFileName = "zfmewm.jpg";

    /**
     * 临时的二维码生成图对象
     */
    private Bitmap qrBitmap;

    /**
     * 临时的名片生成图对象
     */
    private Bitmap cardBitmap;

    /**
     * 二维码参考背景
     */
    private RelativeLayout qrLayout;

    /**
     * Assigned at the end of installViews; registerEvents dereferences it, so it relies on
     * installViews having run first.
     */
    private RelativeLayout scanLayout;

    /**
     * 名片视图对象
     */
    private LinearLayout cardRootLayout;

    @Override
    protected void installViews() {
        setContentView(R.layout.module_user_sanma_download);
        headImage = (ImageView) findViewById(R.id.image_head_portrait_zfm);
        // This queue belongs to this activity alone and is stopped in onDestroy; the image cache
        // it is paired with is app-wide.
        requestQueue = Volley.newRequestQueue(mContext);
        imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());
        String loadUrl = ServiceLocator.getConfig()
                .getDataProvider().getUserHeadUrl();
        // The avatar is requested only when a head URL is known; the maletwo drawable serves as
        // both the default and the error image.
        if (loadUrl != null) {
            ImageLoader.ImageListener listener = ImageListeners.get(headImage,
                    R.drawable.maletwo,
                    R.drawable.maletwo, true);
            imageLoader.get(loadUrl, listener);
        }
        mobileText = (TextView) findViewById(R.id.page_grade_user_mobile_value_zfm);
        mobileText.setText(ServiceLocator.getConfig()
                .getDataProvider().getMobile());
        qrImage = (ImageView) findViewById(R.id.show_ewm_zfm);
        qrLayout = (RelativeLayout) findViewById(R.id.fl_ewm_layout_zfm);
        // 获得View当前的布局参数
        ViewGroup.LayoutParams params = qrImage.getLayoutParams();
        // 宽高设为显示屏一定的比例大小
        params.height = params.width = (int) (getWindowManager()
                .getDefaultDisplay().getWidth() / 1.5);
        // 以新的布局参数改变当前View的大小
        qrImage.setLayoutParams(params);
        cardRootLayout = (LinearLayout) findViewById(R.id.user_card_root_layout_zfm);
        cardRootLayout.setBackgroundColor(getResources().getColor(
                com.pelnoren.chat.R.color.white));
        // The listener is never removed, so it runs on every layout pass; each pass captures a
        // fresh bitmap into cardBitmap, and saveQrBitmap skips writing once the file exists.
        cardRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        cardBitmap = captureViewGroup(cardRootLayout);
                        // Copies the field into a final local so the thread saves the bitmap
                        // captured on this pass even if cardBitmap is later replaced or set to
                        // null.
                        final Bitmap card = cardBitmap;
                        // The progress shown here is dismissed at the end of saveQrBitmap.
                        showProgress(null);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Locks the same monitor as onDestroy, so the card cannot be
                                // recycled between the isRecycled check and the compress inside
                                // saveQrBitmap.
                                synchronized (SaoMaDownloadActivity.this) {
                                    if (!card.isRecycled()) {
                                        saveQrBitmap(card);
                                    }
                                }
                            }
                        }).start();
                    }
                });
        // Runs synchronously before the first layout pass, so qrBitmap is already set (or left
        // null on failure) by the time saveQrBitmap checks it.
        createQrCode();

        scanLayout = (RelativeLayout) findViewById(R.id.rl_saoyisao);
    }

    @Override
    protected void registerEvents() {
        scanLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_saoyisao:
                isNeedLock = false;// 不锁
                startScan();
                break;
            default:
                break;
        }
    }

    /**
     * 启动扫描
     */
    private void startScan() {
        // Request code 100 is the one onActivityResult matches.
        startActivityForResult(
                new Intent(mContext,
                        MipcaActivityCapture.class), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, no data, or a result code other than RESULT_OK are
        // ignored.
        if (requestCode == 100 && data != null) {
            if (resultCode == RESULT_OK) {
                Bundle b = data.getExtras();
                try {
                    String url = b.getString("result");
                    // Text starting with "http" (which also covers "https") is opened with a VIEW
                    // intent; anything else is parsed by the module provider and its LOGINID is
                    // looked up. Any exception on the way, such as missing extras or text that
                    // cannot be parsed, ends in the tip03 toast.
                    if(StringUtil.isNotEmpty(url)&&url.startsWith("http")){
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }else{
                        queryOwnerInfo(ServiceLocator.getModuleProvider().parseEntity(url).getLOGINID());
                    }
                } catch (Exception e) {
                    showToast(ValueUtil.getString(R.string.string_wallet_payment_tip03));
                }
            }
        }

    }

    /**
     * Builds an owner-info request carrying the caller's own login ID, the scanned user ID and
     * type "1", serializes it with PostRequest and sends it through the base class's startDoHttp;
     * on success it opens StoreGetMoneyOtherActivity with the response body.
     */
    private void queryOwnerInfo(String luserId) {
        showProgress(null);
        final OutPacketgetOwnerInfoEntity outPacket = new OutPacketgetOwnerInfoEntity();

        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setUserId(luserId);
        outPacket.setType("1");

        Requestsecurity security = new Requestsecurity();
        String string = PostRequest.getPostString(outPacket.getFunctionName(),
                security, outPacket);
        startDoHttp(1, Contant.MODULE_USER, string,
                new Response.Listener() {
                    public void onResponse(Object response) {
                        String dataRet = (String) response;
                        handleResponse(dataRet);
                    }

                    public void handleResponse(String dataRet) {
                        // Closes the progress shown at the start of queryOwnerInfo before parsing,
                        // so it closes on both the success and the failure path.
                        dismissDialog();
                        InPacketgetOwnerInfoEntity inpacket = (InPacketgetOwnerInfoEntity) getInPacketEntity(
                                outPacket.getFunctionName(), dataRet.toString());
                        if (praseResult(inpacket)) {
                            InPacketgetOwnerInfoBody body = inpacket.getResponsebody();
                            // The body is passed under the simple class name of
                            // InPacketgetOwnerInfoBody, so the receiving screen must read it with
                            // that same key.
                            startActivity(new Intent(SaoMaDownloadActivity.this, StoreGetMoneyOtherActivity.class)
                                    .putExtra(InPacketgetOwnerInfoBody.class.getSimpleName(),body));
                        }else {
                            showToast(ValueUtil
                                    .getString(R.string.string_wallet_payment_tip03));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        // Recycling under the activity's lock means a running save thread has either finished
        // compressing or will see isRecycled true and skip the write.
        synchronized (this) {
            if (cardBitmap != null) {
                cardBitmap.recycle();
                cardBitmap = null;
            }
        }
        if (requestQueue != null) {
            // Stops this activity's own queue so its dispatch threads end with the screen.
            requestQueue.stop();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("扫码下载");
        mTitleBar.setRightBtnRes( R.string.navigation_page_tile_share, new View.OnClickListener() {

            public void onClick(View v) {
                shareQrCode();
            }
        });
    }

    // 分享二维码
    private void shareQrCode() {
        // 分享中，闪屏锁不作用
        isNeedLock = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Built exactly as in saveQrBitmap; if the save has not finished or failed, no stream is
        // attached and only the subject and website text are shared.
        File pic = new File(StoragePaths.getPicDir() + File.separator
                + ServiceLocator.getConfig().getDataProvider().getLoginID() + qrFileName);
        if (pic.exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pic));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.module_more_share_ddf_title));
        intent.putExtra(Intent.EXTRA_TEXT, appConfig.getInstance()
                .getWebsiteUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent,
                getString(R.string.module_more_share_share_title)));
    }

    /**
     * 捕获一个ViewGroup当前的显示图像，必须onGlobalLayout之后调用才能保证已显示出来
     */
    public Bitmap captureViewGroup(ViewGroup view) {
        // The height is the sum of the children's heights, so the group's padding and any child
        // margins are not included; children 200 and 300 px tall give a 500-px bitmap. Before
        // layout all heights are 0, and createBitmap rejects a zero size, which is why this must
        // run after onGlobalLayout.
        int h = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            h += view.getChildAt(i).getHeight();
        }
        // RGB_565 has no alpha channel, so transparent areas would come out black; the white
        // background set on the card in installViews covers them.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), h,
                Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 二维码已生成时，将图片保存到图片目录（文件已存在则不覆盖）
     */
    private void saveQrBitmap(Bitmap bm) {
        // qrBitmap is only checked as a sign that QR creation succeeded; the bitmap written is bm.
        // An existing file is never overwritten, so the first snapshot for a login ID stays until
        // the file is removed.
        if (qrBitmap != null) {
            File f = new File(StoragePaths.getPicDir() + File.separator
                    + ServiceLocator.getConfig().getDataProvider().getLoginID() + qrFileName);
            if (!f.exists()) {
                try {
                    BufferedOutputStream stream = new BufferedOutputStream(
                            new FileOutputStream(f));
                    try {
                        // For PNG the quality argument has no effect, since the format is
                        // lossless.
                        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.flush();
                    } finally {
                        // Closing in finally releases the file handle even when compress or flush
                        // fails.
                        stream.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs whether or not a file was written, closing the progress shown in onGlobalLayout.
        dismissDialog();
    }

    /**
     * 根据安装包地址生成二维码
     */
    private void createQrCode() {
        Display dm = getWindowManager().getDefaultDisplay();
        int w = dm.getWidth();
        int h = dm.getHeight();
        // Keeps the shorter screen side; on a 1080 by 1920 display w becomes 1080 and the QR is
        // requested at 540 px, then drawn as a background that scales to the square view sized in
        // installViews.
        w = (w > h) ? h : w;

        try {
            // 生成二维码，边长为屏幕较短边的一半
            qrBitmap = QrCodeEncoder.createHighEccQrBitmap(ServiceLocator
                    .getConfig().getDataProvider().getApkUrl(), w / 2, Color.WHITE);
            if (qrBitmap != null) {
                qrImage.setBackgroundDrawable(new BitmapDrawable(qrBitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
