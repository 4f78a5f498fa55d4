/*
 * Shows the signed-in user's payment card, with avatar, mobile number and a QR code built from the
 * person-pay URL, and keeps a saved image of that card for sharing. After the first layout pass
 * the whole card is drawn into a bitmap, and a worker thread writes it to a per-login file in the
 * picture directory. The title bar's share button later attaches that file to a send intent. The
 * scan area opens a QR scanner: a scanned http link opens in a browser, and any other result is
 * parsed for a login ID whose owner info is fetched before moving to the store payment screen. The
 * save thread and onDestroy share cardBitmap and coordinate on the activity's monitor.
 */
package com.gallatix.bank.module.user;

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
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserGetMoneyCardNewActivity extends TitleBarActivity implements View.OnClickListener{
    ImageView headImage;
    ImageLoader imageLoader;
    RequestQueue requestQueue;
    TextView mobileText;
    private LinearLayout rootLayout;
    private ImageView qrImage;
    /**
     * Encoded QR image from createQrCode; saveBitmap writes the card only while this is non-null,
     * so a failed encode means no share file is written.
     */
    private Bitmap qrBitmap;
    /**
     * Snapshot of rootLayout taken in onGlobalLayout; the save thread reads it and onDestroy
     * recycles it under the activity lock.
     */
    private Bitmap cardBitmap;
    private RelativeLayout qrLayout;
    private RelativeLayout scanLayout;
    private final String qrFileName = "zfmewm.jpg";

    @Override
    protected void installViews() {
        setContentView(R.layout.module_user_get_money_card_new);
        headImage = (ImageView) findViewById(R.id.image_head_portrait_zfm);
        // Queue owned by this activity and stopped in onDestroy; the image loader below sends its
        // requests through it.
        requestQueue = Volley.newRequestQueue(mContext);
        imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());
        String userHeadUrl = ServiceLocator.getConfig().getDataProvider().getUserHeadUrl();
        // With no URL the layout's own image stays; otherwise maletwo is passed for both the
        // loading and the error image.
        if (userHeadUrl != null) {
            ImageLoader.ImageListener imageListner = ImageListeners.get(headImage,
                    R.drawable.maletwo,
                    R.drawable.maletwo,
                    true);
            imageLoader.get(userHeadUrl, imageListner);
        }
        mobileText = (TextView) findViewById(R.id.page_grade_user_mobile_value_zfm);
        mobileText.setText(ServiceLocator.getConfig().getDataProvider().getMobile());
        qrImage = (ImageView) findViewById(R.id.show_ewm_zfm);
        qrLayout = (RelativeLayout) findViewById(R.id.fl_ewm_layout_zfm);
        ViewGroup.LayoutParams params = qrImage.getLayoutParams();
        // Both sides use the display width, so the view is a square, e.g. a 1080 px wide display
        // gives 720 x 720.
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() / 1.5);
        params.height = (int) (getWindowManager().getDefaultDisplay().getWidth() / 1.5);
        qrImage.setLayoutParams(params);
        rootLayout = (LinearLayout) findViewById(R.id.user_card_root_layout_zfm);
        // A solid background matters because the capture uses RGB_565, which has no alpha; without
        // it, areas the children do not paint would stay at the bitmap's initial black.
        rootLayout.setBackgroundColor(getResources().getColor(com.pelnoren.chat.R.color.white));
        // Runs after the first layout, when child heights are known, so the capture below is not
        // empty. It then removes itself, so the card is captured and saved once.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                cardBitmap = getViewBitmap(rootLayout);
                // The local copy lets the thread work on this snapshot even if the field is later
                // nulled in onDestroy.
                final Bitmap card = cardBitmap;
                // This progress dialog is dismissed at the end of saveBitmap, on every path
                // through it.
                showProgress(null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Checking isRecycled and writing under one lock means onDestroy's recycle
                        // waits until the write ends, and a thread that starts after destroy skips
                        // the write.
                        synchronized (UserGetMoneyCardNewActivity.this) {
                            if (!card.isRecycled()) {
                                saveBitmap(card);
                            }
                        }
                    }
                }).start();
            }
        });
        // Runs synchronously during installViews, while the layout callback comes later, so
        // qrBitmap is already set or left null when saveBitmap checks it.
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
                // Cleared before leaving for the scanner, as shareCard also does; the flag is
                // inherited from TitleBarActivity.
                isNeedLock = false;
                openScanner();
                break;
        }
    }

    private void openScanner() {
        startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 100 is the request code used by openScanner; a cancelled
        // scan returns no intent and is ignored.
        if (requestCode == 100 && intent != null && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            try {
                // A missing bundle throws here, and so does any failure in parseEntity below; each
                // lands in the catch and shows the same toast.
                String result = bundle.getString("result");
                if (StringUtil.isNotEmpty(result) && result.startsWith("http")) {
                    // 打开浏览器
                    Intent udpIntent = new Intent();
                    udpIntent.setAction(Intent.ACTION_VIEW);
                    udpIntent.setData(Uri.parse(result));
                    startActivity(udpIntent);
                    return;
                }
                // A non-link result is handed to the module provider's parseEntity, and its login
                // ID becomes the userId in the owner-info request.
                requestOwnerInfo(ServiceLocator.getModuleProvider().parseEntity(result).getLOGINID());
            } catch (Exception ex) {
                showToast(ValueUtil.getString(R.string.string_wallet_payment_tip03));
            }

        }
    }

    private void requestOwnerInfo(String uid) {
        showProgress(null);
        final OutPacketgetOwnerInfoEntity ownerEntity = new OutPacketgetOwnerInfoEntity();
        ownerEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        ownerEntity.setUserId(uid);
        ownerEntity.setType("1");
        Requestsecurity securitybody = new Requestsecurity();
        String bodyStr = PostRequest.getPostString(ownerEntity.getFunctionName(), securitybody, ownerEntity);

        // Response path: dismiss the dialog, decode the reply by the request's function name, and
        // on success pass the body on, keyed by its simple class name "InPacketgetOwnerInfoBody".
        startDoHttp(1, Contant.MODULE_USER, bodyStr, new Response.Listener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                dismissDialog();
                String functionName = ownerEntity.getFunctionName();
                InPacketgetOwnerInfoEntity entity = (InPacketgetOwnerInfoEntity) getInPacketEntity(functionName, response.toString());
                if (praseResult(entity)) {
                    InPacketgetOwnerInfoBody body = entity.getResponsebody();
                    Intent intent = new Intent(UserGetMoneyCardNewActivity.this, StoreGetMoneyOtherActivity.class);
                    startActivity(intent.putExtra(InPacketgetOwnerInfoBody.class.getSimpleName(), body));

                } else {
                    showToast(ValueUtil.getString(R.string.string_wallet_payment_tip03));
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("支付码");
        mTitleBar.setRightBtnRes(R.string.navigation_page_tile_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCard();
            }
        });
    }

    /**
     * Builds an ACTION_SEND intent for images with a subject and the website URL as text; the card
     * image is attached only if the saved file is present.
     */
    private void shareCard() {
        isNeedLock = false;
        Intent luckShare = new Intent(android.content.Intent.ACTION_SEND);
        luckShare.setType("image/*");
        // Path is picture dir + separator + login ID + "zfmewm.jpg", e.g. login ID "u1" gives
        // ".../u1zfmewm.jpg", the same path saveBitmap writes.
        File shareFile = new File(StoragePaths.getPicDir() + File.separator
                + ServiceLocator.getConfig().getDataProvider().getLoginID()
                + "zfmewm.jpg");
        // If the background save has not finished yet, the share still goes out with only the
        // subject and text.
        if (shareFile.exists()) {
            luckShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
        }
        luckShare.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.module_more_share_ddf_title));
        luckShare.putExtra(Intent.EXTRA_TEXT,
                appConfig.getInstance().getWebsiteUrl());
        luckShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(luckShare,
                getString(R.string.module_more_share_share_title)));
    }

    // Draws the group into a bitmap as tall as its children together.
    public Bitmap getViewBitmap(ViewGroup group) {
        // Height is the sum of the child heights, not the group's own height; e.g. children of
        // 200, 720 and 100 px give a 1020 px tall bitmap.
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            h += view.getHeight();
        }
        // Bitmap.createBitmap rejects a zero width or height, which is why this is called only
        // after layout has measured the views.
        bitmap = Bitmap.createBitmap(group.getMeasuredWidth(), h,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        group.draw(canvas);

        return bitmap;
    }

    /**
     * Runs on the worker thread with the activity lock held; it writes only when the QR exists and
     * the file is absent, so a file left by an earlier visit is kept unchanged.
     */
    private void saveBitmap(Bitmap bitmap) {

        if (qrBitmap != null) {
            File file = new File(StoragePaths.getPicDir() + File.separator
                    + ServiceLocator.getConfig().getDataProvider().getLoginID() + "zfmewm.jpg");
            if (!file.exists()) {
                BufferedOutputStream bos;

                try {
                    bos = new BufferedOutputStream(new FileOutputStream(
                            file));
                    try {
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                    } finally {
                        // The finally closes the stream even when compress or flush throws, and
                        // the IOException from close is caught below.
                        bos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached whether the write happened, was skipped or failed, so the dialog from
        // onGlobalLayout is always closed.
        dismissDialog();
    }

    private void createQrCode() {

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int min;
        int size;
        // The encode size is half the shorter screen side, e.g. 1080 x 1920 gives 540; the image
        // is then stretched to the view's square.
        min = width <= height ? width : height;
        size = min / 2;

        // Any exception, including a null pay URL failing at length(), leaves qrBitmap null, and
        // that null also stops saveBitmap from writing.
        try {
            String message = ServiceLocator.getModuleProvider().getPersonPayUrl();
            LogFactory.d("test1", "le:" + message.length());
            qrBitmap = QrCodeEncoder.createHighEccQrBitmap(message, size, Color.WHITE);
            if (qrBitmap != null) {
                // Set as the background rather than the source, so it fills the square view sized
                // in installViews.
                qrImage.setBackgroundDrawable(new BitmapDrawable(qrBitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in installViews before the activity goes away.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
        // Both bitmaps are released and nulled on destroy; the card is recycled under the lock a
        // save thread holds, so it is never recycled while being written.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        synchronized (this) {
            if (cardBitmap != null) {
                cardBitmap.recycle();
                cardBitmap = null;
            }
        }
    }
}
