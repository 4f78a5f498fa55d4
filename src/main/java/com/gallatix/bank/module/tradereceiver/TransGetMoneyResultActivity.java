/*
 * Shows the outcome of a collection request using the amount, result code, message and error code
 * carried in the launching intent. installViews reads the extras and picks one of two branches:
 * result "0000" shows the success text and icon, hides the reason row, and makes the button return
 * to TransGetMoneyActivity. Result "9999" shows the error code and message, and the button
 * finishes this screen. Any other code keeps the layout's default texts and leaves the button
 * without a listener, but the amount is still shown.
 */
package com.gallatix.bank.module.tradereceiver;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.module.user.account.LoginHandler;

public class TransGetMoneyResultActivity extends TitleBarActivity {

    private Button confirmButton;
    private TextView statusText, reasonText, amountText;
    private ImageView statusImage;
    /**
     * Filled from the "amount", "result", "msg" and "code" extras; each stays null when its extra
     * is absent.
     */
    private String amount, resultCode, message, errorCode;
    private LinearLayout reasonLayout;
    private LoginHandler userModel;


    @Override
    protected void installViews() {
        setContentView(R.layout.activity_transgetmoney_yl_next_result);
        statusImage = (ImageView) findViewById(R.id.img_statue);
        statusText = (TextView) findViewById(R.id.tv_statue);
        reasonText = (TextView) findViewById(R.id.tv_reason);
        amountText = (TextView) findViewById(R.id.tv_amount);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        reasonLayout = (LinearLayout) findViewById(R.id.ll_reason);
        if (getIntent() != null) {
            Intent intent = getIntent();
            amount = intent.getStringExtra("amount");
            resultCode = intent.getStringExtra("result");
            message = intent.getStringExtra("msg");
            errorCode = intent.getStringExtra("code");
            // Comparing from the constant side means a missing "result" extra (null) falls through
            // both branches instead of throwing.
            if ("0000".equals(resultCode)) {
                statusText.setText("支付成功!");
                reasonLayout.setVisibility(View.GONE);
                statusImage.setBackgroundResource(R.drawable.transget_suc);
                confirmButton.setText("完成");
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
                        // TransGetMoneyActivity in the task, this result screen included, so the
                        // user lands back on that entry.
                        startActivity(new Intent(mContext, TransGetMoneyActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                });
            } else if("9999".equals(resultCode)){
                statusText.setText("支付失败!错误代码"+errorCode);
                reasonText.setText(message);
                statusImage.setBackgroundResource(R.drawable.transget_fai);
                confirmButton.setText("返回");
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            // Runs for every result code, including the ones neither branch handles, so the amount
            // row is always filled when an intent exists.
            amountText.setText("￥"+amount);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("收款状态");
        mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.GONE);
    }

    /**
     * Both button listeners are attached inside installViews, because the action depends on the
     * result branch, so nothing is registered here.
     */
    @Override
    protected void registerEvents() {

    }
}
