/*
 * Shows the outcome screen of a payment. On every resume it reads a PayResultInfo from the
 * launching intent and copies its status and three texts into fields. It then styles the icon and
 * title color by status and loads an optional signature image from a file path extra. The title
 * bar gets its third button only for results whose remark marks a card payment, and the bottom
 * action button appears only when the info carries extra text.
 */
package com.gallatix.bank.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.module.pay.result.PayResultInfo;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;

import java.io.File;

public class PayResultActivity extends TitleBarActivity {
    public static String payResultKey = "pay_result";
    /**
     * Intent extra key holding a file path; loadSignImage reads it to show a signature bitmap in
     * the sign view.
     */
    public static String showPathKey = "show_path";
    public static String titleKey = "title";
    public static String msg1Key = "m1";
    public static String msg2Key = "m2";

    private ImageView iconView;
    private TextView titleView;
    private TextView msg1View;
    private TextView msg2View;
    private Button actionButton;
    private ImageView signView;


    private String resultTitle;
    private String msg1Text;
    private String msg2Text;

    /**
     * Result kinds; applyResultStyle maps each one to its own icon drawable and title color.
     */
    public enum ResultStatus {
        SUCESS, FAIL, HAVEPROBLEM
    }

    ResultStatus status;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The third title-bar button starts GONE; loadPayInfo switches it to VISIBLE only for
        // card-payment results.
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(R.string.module_sys_opera_result_title);
    }


    @Override
    protected void installViews() {
        setContentView(R.layout.module_pay_result_view);
        iconView = (ImageView) findViewById(R.id.iv_pay_resualt_icon);
        titleView = (TextView) findViewById(R.id.tx_pay_result_title);
        msg1View = (TextView) findViewById(R.id.msg1);
        msg2View = (TextView) findViewById(R.id.msg2);
        actionButton = (Button) findViewById(R.id.bt_click);
    }

    @Override
    protected void registerEvents() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, not just at creation, so the screen is rebuilt from the intent
        // whenever the user comes back, e.g. from the electronic ticket page.
        loadPayInfo();
    }

    PayResultInfo payInfo;


    private void loadPayInfo() {
        // The info is stored under its class's simple name. When it is absent, the status and text
        // fields keep their previous values (null on the first run), and applyResultStyle then
        // leaves the views untouched.
        payInfo = (PayResultInfo) getIntent().getSerializableExtra(PayResultInfo.class.getSimpleName());
        if (payInfo != null) {
            status = payInfo.getStatus();
            resultTitle = payInfo.getTitle();
            msg1Text = payInfo.getSubtitle();
            msg2Text = payInfo.getDetail();
            String remark = payInfo.getRemark();
            // Exact, case-sensitive match on the remark; only then is the third title-bar button
            // shown and wired to open PayElcTicketPage.
            if (remark != null && remark.equals("PayByCardActivity")) {
                mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
                mTitleBar.setRightBtn(ValueUtil.getString(R.string.string_pay_Electronic_ticket), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(PayResultActivity.this, PayElcTicketPage.class));
                    }
                });
            }
            // The extra text doubles as the button label. An empty or missing extra hides the
            // button, so a button shown on an earlier resume does not linger.
            if (!StringUtil.isEmpty(payInfo.getExtra())) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(payInfo.getExtra());
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the store screen and then finishes this result screen, so Back
                        // from the store does not land here again.
                        startActivity(new Intent(mContext, StoreRNSuperAttNewActivity.class));
                        ((Activity) mContext).finish();
                    }
                });
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
        applyResultStyle();
        loadSignImage();
    }

    /**
     * With a null status nothing is changed, not even the three texts, so the layout's own
     * defaults stay on screen.
     */
    private void applyResultStyle() {
        if (status != null) {
            switch (status) {
                case SUCESS:
                    iconView.setBackgroundResource(R.drawable.payright);
                    titleView.setTextColor(getResources().getColor(R.color.pay_sucess));
                    break;
                case FAIL:
                    iconView.setBackgroundResource(R.drawable.paywrong);
                    titleView.setTextColor(getResources().getColor(R.color.red));
                    break;
                case HAVEPROBLEM:
                    iconView.setBackgroundResource(R.drawable.paypro);
                    titleView.setTextColor(getResources().getColor(R.color.pay_pro));
                    break;
            }
            // The texts are set only inside the status check, so a result without a status never
            // shows its title or messages.
            titleView.setText(resultTitle);
            msg1View.setText(msg1Text);
            msg2View.setText(msg2Text);
        }
    }

    /**
     * Optional step: nothing happens when the path extra is empty or the file does not exist. If
     * decodeFile cannot decode the file it returns null, and the view then shows no image.
     */
    private void loadSignImage() {
        signView = (ImageView) findViewById(R.id.iv_pay_result_sign);
        String showPath = getIntent().getStringExtra(showPathKey);
        if (!StringUtil.isEmpty(showPath)) {
            File file = new File(showPath);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(showPath);
                signView.setImageBitmap(bitmap);
            }
        }
    }

}
