/*
 * Shows a payment receipt built from a serialized payment body and a signature string passed in
 * the launching Intent, and lets the user save it as a PNG. installViews reads the extras and
 * calls addTicketItems, which adds one row per receipt field and draws the signature through
 * drawSignature. The title-bar save button captures the ScrollView into a bitmap and hands it to
 * SaveTicketTask, which runs saveImage off the main thread. orderNo is shared by the saved file
 * name and the order-details Intent. finish() is overridden so that each way of leaving, including
 * a successful save, opens a screen chosen by swipeFrom.
 */
package com.gallatix.bank.module.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.entity.transcode.ejyhmpospayment.InPacketmposPaymentBody;
import com.gallatix.bank.module.paihangbang.PaiHangBangActivity;
import com.gallatix.bank.module.paihangbang.openqualification.OpenQualificationPayActivity;
import com.gallatix.bank.module.weizhang.WeiZhangOrderListDetailsActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.view.ElcTicketDateView;
import com.gallatix.bank.view.sign.SignData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PayElcTicketPage extends TitleBarActivity {

    private LinearLayout dateView;
    private ImageView signImage;
    private View rootView;
    private String signDate, orderNo = "";
    /**
     * Source code read from "swipe_from_where"; finish() branches on 3, 4 and 5, and any other
     * value, including the default -1, goes home.
     */
    private int swipeFrom;
    private InPacketmposPaymentBody payTicket;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBar.setTitleText(getString(R.string.module_pay_payelcticketpage_title));
        mTitleBar.setLeftBtn("返回", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightBtn(getString(R.string.module_pay_payelcticketpage_save_ticket), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button so repeated taps cannot start several saves;
                // SaveTicketTask.onPostExecute makes R.id.fl_right clickable again once the save
                // ends.
                v.setClickable(false);
                saveTicket();

            }
        });
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.elc_ticket);
        // A missing extra yields -1, which takes the home branch in finish().
        swipeFrom = getIntent().getIntExtra("swipe_from_where", -1);
        payTicket = (InPacketmposPaymentBody) getIntent().getSerializableExtra("swipe_pay_ticket_message");
        signDate = getIntent().getStringExtra("sign_date");
        rootView = findViewById(R.id.elc_root_view);
        dateView = (LinearLayout) findViewById(R.id.elc_date_view);
        signImage = (ImageView) findViewById(R.id.elc_sign_img);
        findViewById(R.id.content).setBackgroundColor(Color.BLACK);
        addTicketItems();
    }

    @Override
    protected void registerEvents() {
    }

    /**
     * Builds every row view first and adds them in a fixed order afterwards; when payTicket is
     * null nothing is added and orderNo stays "", so a later save writes "ElcTicket.png".
     */
    private void addTicketItems() {
        if (payTicket != null) {
            orderNo = payTicket.getOrderNo();
            ElcTicketDateView merchantNameView = new ElcTicketDateView(mContext);
            merchantNameView.setDates("MERCHANT NAME", ValueUtil.getString(R.string.string_pay_name), payTicket.getMerchantName());
            ElcTicketDateView orderNoView = new ElcTicketDateView(mContext);
            orderNoView.setDates("ORDER NO.", ValueUtil.getString(R.string.string_pay_order_no), payTicket.getOrderNo());
            ElcTicketDateView merchantNoView = new ElcTicketDateView(mContext);
            merchantNoView.setDates("MERCHANT NO.", ValueUtil.getString(R.string.string_pay_shop_no), payTicket.getMerchantNo());
            ElcTicketDateView terminalIdView = new ElcTicketDateView(mContext);
            terminalIdView.setDates("TERMINAL ID", ValueUtil.getString(R.string.string_pay_terminal_no), payTicket.getTerminalId());
            ElcTicketDateView cardNoView = new ElcTicketDateView(mContext);
            cardNoView.setDates("CARD NO.", ValueUtil.getString(R.string.string_pay_card_no), payTicket.getCardNo());
            ElcTicketDateView transTypeView = new ElcTicketDateView(mContext);
            transTypeView.setDates("TRANS TYPE", ValueUtil.getString(R.string.string_pay_type), payTicket.getTransType());
            ElcTicketDateView batchNoView = new ElcTicketDateView(mContext);
            batchNoView.setDates("BATCH NO.", ValueUtil.getString(R.string.string_pay_batch_no), payTicket.getBatchNo());
            ElcTicketDateView voucherNoView = new ElcTicketDateView(mContext);
            voucherNoView.setDates("VOUCHER NO.", ValueUtil.getString(R.string.string_pay_credence_no), payTicket.getVoucherNo());
            ElcTicketDateView authNoView = new ElcTicketDateView(mContext);
            authNoView.setDates("AUTH NO.", ValueUtil.getString(R.string.string_pay_Authorization_code), payTicket.getAuthNo());
            ElcTicketDateView referNoView = new ElcTicketDateView(mContext);
            referNoView.setDates("REFER NO.", ValueUtil.getString(R.string.string_pay_Retrieval_reference_no), payTicket.getReferNo());
            ElcTicketDateView dateTimeView = new ElcTicketDateView(mContext);
            dateTimeView.setDates("DATE/TIME", ValueUtil.getString(R.string.string_pay_data_and_time), payTicket.getDateTime());
            ElcTicketDateView amountView = new ElcTicketDateView(mContext);

            // The unit string is appended to the raw amount, so an amount of "12.00" shows as
            // "12.00" followed by that unit text.
            amountView.setDates("AMOUNT", ValueUtil.getString(R.string.string_pay_amount), payTicket.getAmount() + ValueUtil.getString(R.string.string_pay_amount_yuan));
            ElcTicketDateView signatureView = new ElcTicketDateView(mContext);
            signatureView.setDates("CARDHOLDER SIGNATURE", ValueUtil.getString(R.string.string_pay_card_owner_sign), payTicket.getCardHolderSignature());


            // Merchant name, order, merchant, terminal, card and type rows are always added; the
            // four rows below appear only when their value is non-empty.
            dateView.addView(merchantNameView);
            dateView.addView(orderNoView);
            dateView.addView(merchantNoView);
            dateView.addView(terminalIdView);
            dateView.addView(cardNoView);
            dateView.addView(transTypeView);
            if (!StringUtil.isEmpty(payTicket.getBatchNo())) {
                dateView.addView(batchNoView);
            }
            if (!StringUtil.isEmpty(payTicket.getVoucherNo())) {
                dateView.addView(voucherNoView);
            }
            if (!StringUtil.isEmpty(payTicket.getAuthNo())) {
                dateView.addView(authNoView);
            }
            if (!StringUtil.isEmpty(payTicket.getReferNo())) {
                dateView.addView(referNoView);
            }
            dateView.addView(dateTimeView);
            dateView.addView(amountView);
            dateView.addView(signatureView);
            // drawSignature returns null when signDate is empty or cannot be parsed into points.
            Bitmap bitmap = drawSignature(signDate);
            signImage.setImageDrawable(new BitmapDrawable(bitmap));
        }

    }

    /**
     * Captures the whole scrolled content rather than only the visible part, then saves it in the
     * background; if no bitmap comes back the error toast is shown instead.
     */
    private void saveTicket() {
        // 获取到BitMap图片
        Bitmap capture = captureScrollView((ScrollView) rootView);
        if (capture != null) {
            Bitmap bitmap = capture.createBitmap(capture);
            rootView.buildDrawingCache();
            SaveTicketTask task = new SaveTicketTask(PayElcTicketPage.this, bitmap);
            task.execute();
        } else {
            CommonUtils.showToast(getString(R.string.alert_err_pagedata_save));
        }
    }

    // 截取scrollview的屏幕
    public Bitmap captureScrollView(ScrollView scrollView) {
        // Adds up the heights of the ScrollView's children, so content that is scrolled out of
        // view is still included.
        int totalHeight = 0;
        Bitmap bitmap = null;
        // 获取scrollview实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            totalHeight += scrollView.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getMeasuredWidth(), totalHeight, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // draw() renders the full child content into the bitmap, not only the part that is on
        // screen.
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 保存图片到图片目录
     */
    private void saveImage(Bitmap bm) {
        // The name depends only on orderNo, so saving the same order a second time finds the file
        // present and takes the "already exists" branch.
        File file = new File(StoragePaths.getPicDir() + File.separator + "ElcTicket" + orderNo + ".png");
        if (!file.exists()) {
            try {

                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    // PNG is lossless, so Android ignores the quality value of 60 for this format.
                    bm.compress(Bitmap.CompressFormat.PNG, 60, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                try {
                    // Registers the written file with the media store and asks the media scanner
                    // to index it, so gallery apps can list it.
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), file.getName(),
                            getString(R.string.module_pay_payelcticketpage_img_desc));
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // saveImage runs inside doInBackground, so each toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(getString(R.string.module_pay_payelcticketpage_save_success));
                    }
                });
                // Leaving after a successful save goes through the overridden finish(), which
                // opens the screen chosen by swipeFrom.
                finish();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(getString(R.string.alert_err_pagedata_save));
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(getString(R.string.alert_err_pagedata_save));
                    }
                });
            }
        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast(getString(R.string.module_pay_payelcticketpage_save_exist));
                }
            });
        }
    }

    /**
     * Shows the progress dialog on the UI thread, writes the file in doInBackground, and clears
     * the dialog and re-enables the save button in onPostExecute; the Integer result is always
     * null.
     */
    class SaveTicketTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;
        private Bitmap bitmap;

        SaveTicketTask(Context context, Bitmap bitmap) {
            this.context = context;
            this.bitmap = bitmap;
        }

        // 可以在该方法中做一些准备工作，如弹出一个进度对话框
        @Override
        protected void onPreExecute() {
            showProgress(null);
        }

        // 在这实现耗时操作
        @Override
        protected Integer doInBackground(Void... params) {
            // All outcomes, including success, file already present and I/O errors, are reported
            // by saveImage itself through toasts.
            saveImage(bitmap);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mTitleBar.getRightBtn().setClickable(true);
        }

        // 执行完毕后，该方法会被自动调用，可根据返回值进行相应的提示或其他操作
        @Override
        protected void onPostExecute(Integer result) {
            dismissDialog();
            findViewById(R.id.fl_right).setClickable(true);
        }

    }

    // 根据签名数据绘制签名图片
    private Bitmap drawSignature(String signs) {
        // Parses a fixed-width header followed by points: characters 10 to 18 hold two four-digit
        // fields, yMin then yMax, and everything after index 18 is a list of "x,y" pairs separated
        // by ';'.
        if (StringUtil.isNotEmpty(signs)) {
            String checkString = "";

            checkString = signs.substring(0, 6);
            checkString = signs.substring(6, 10);

            String yMinStr = signs.substring(10, 18);

            String yMinStrY = yMinStr.substring(0, 4);
            String yMaxStrY = yMinStr.substring(4, 8);

            // Strips leading zeros before parsing, so "0012" becomes "12" and then 12; "0000"
            // strips to "", which throws NumberFormatException and leaves the value at 0.
            while (yMinStrY.startsWith("0")) {
                yMinStrY = yMinStrY.substring(1, yMinStrY.length());
            }

            while (yMaxStrY.startsWith("0")) {
                yMaxStrY = yMaxStrY.substring(1, yMaxStrY.length());
            }
            int yMin = 0;
            int yMax = 0;
            try {
                yMin = Integer.valueOf(yMinStrY);
                yMax = Integer.valueOf(yMaxStrY);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // x and y receive one value each per valid pair, so their sizes match unless a pair
            // has a valid x but a bad y.
            List<Short> x = new ArrayList<Short>();
            List<Short> y = new ArrayList<Short>();

            String realStr = signs.substring(18, signs.length());
            String[] realPoints = realStr.split(";");

            // 取分割的点坐标
            for (int j = 0; j < realPoints.length; j++) {

                String point = realPoints[j];

                // Pieces without a comma, such as an empty piece after a trailing ';', are
                // skipped; a pair that fails to parse is logged and dropped.
                if (point.contains(",")) {
                    String[] points = point.split(",");
                    try {
                        x.add(Short.valueOf(points[0]));
                        y.add(Short.valueOf(points[1]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }


            }

            SignData signData = null;
            // 判断x,y坐标的合法性
            if (yMin != 0 && yMax != 0 && x.size() > 0 && x.size() == y.size()) {

                signData = new SignData(yMin, yMax, x, y);

            }

            if (signData != null && signData.getXPoints().size() == signData.getYPoints().size()) {

                // The bitmap is sized from SignData's width and height and uses ARGB_8888, so
                // areas with no strokes stay transparent.
                Bitmap bit = Bitmap.createBitmap(signData.getWidth(), signData.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bit);
                Paint paint = new Paint();
                paint.setStrokeWidth(8);
                paint.setStyle(Paint.Style.STROKE);
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.GRAY);// 设置签名颜色
                canvas.drawBitmap(bit, 0, 0, paint);

                Path path = new Path();
                path.reset();
                // 笔抬起之后，是否需要初始化数据的标记
                boolean isInit = false;

                // The path starts at the first point before the loop, so that first point is also
                // handled again in the loop, where it becomes a zero-length curve.
                int preX = signData.getXPoints().get(0);
                int preY = signData.getYPoints().get(0);
                path.moveTo(preX, preY);

                for (int i = 0; i < signData.getXPoints().size(); i++) {

                    // An x value of -1 ends a stroke: the path built so far is drawn and the next
                    // real point starts a new path. Strokes reach the canvas only at these
                    // markers, so "10,20;30,40;-1,0" draws the curve through both points.
                    if (-1 == signData.getXPoints().get(i)) {
                        // 以-1表示抬起笔
                        // 抬起笔之后，设置初始化参数isinit为true
                        // 将路径绘画出来

                        canvas.drawPath(path, paint);
                        isInit = true;
                    } else {
                        int currX = signData.getXPoints().get(i);
                        int currY = signData.getYPoints().get(i);

                        // After a pen-up, moving to the new point and resetting preX/preY keeps
                        // the new stroke from joining the previous one.
                        if (isInit) {
                            // 笔抬起
                            // 设置为画最新签名数据的签名
                            path.reset();
                            path.moveTo(currX, currY);
                            // 初始化之后，设置isinit 为false
                            isInit = false;
                            preX = currX;
                            preY = currY;
                        }
                        // Curves from the previous point toward the midpoint; with prev (10,20)
                        // and current (30,40) the control point is (10,20) and the end is (20,30).
                        path.quadTo(preX, preY, (currX + preX) / 2, (currY + preY) / 2);
                        preX = currX;
                        preY = currY;
                    }
                }

                return bit;


            }
        }
        return null;
    }

    @Override
    public void finish() {
        // Value 3 opens the order details for orderNo, 4 opens the qualification payment screen, 5
        // saves "vk" as 2 and opens the ranking screen, and anything else returns home;
        // super.finish() runs in every case.
        if (swipeFrom == 3) {
            openOrderDetails();

        } else if (swipeFrom == 4) {
            startActivity(new Intent(this, OpenQualificationPayActivity.class));
        } else if (swipeFrom == 5) {
            Intent intent = new Intent(this, PaiHangBangActivity.class);
            SpUtils.saveInt(this, "vk", 2);
            startActivity(intent);
        } else {
            turnToHome(mContext);
        }
        super.finish();

    }

    /**
     * 进入录单详情
     */
    private void openOrderDetails() {
        // The flag extra 1 and the order number tell the details screen which order to show.
        Intent intent = new Intent(this.mContext, WeiZhangOrderListDetailsActivity.class);
        intent.putExtra("orderprogress_piao", 1);
        intent.putExtra("orderprogress_piao_order", orderNo);
        startActivity(intent);
    }

}
