/*
 * Lets the user move a chosen number of points, using the user info passed in by
 * IntegralExchangeActivity. installViews reads that extra and shows its point balance. The button
 * opens a confirmation dialog, and its onCancelClicked handler sends the exchange when the input
 * is non-empty. The reply stores the returned point value whether the exchange succeeds or fails.
 * The screen finishes only on status "1".
 */
package com.gallatix.bank.module.integral;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhexchangepoint.InPacketexchangePointEntity;
import com.gallatix.bank.entity.transcode.ejyhexchangepoint.OutPacketexchangePointEntity;
import com.gallatix.bank.entity.transcode.ejyhgetykhuserinf.InPacketgetYKHUserInfBody;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.dialog.ApkUpdateDialog;

public class IntegralExchangeDetailActivity extends TitleBarActivity {
    private TextView pointView;
    private EditText pointInput;
    private Button exchangeButton;
    /**
     * Set in showPoint from the intent; exchangePoint reads its ykh id, so it must be loaded
     * before any exchange is sent.
     */
    private InPacketgetYKHUserInfBody userInfo;
    /**
     * Latest confirmation dialog, kept so the reply handler can dismiss it.
     */
    private ApkUpdateDialog confirmDialog;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("积分兑换");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_integral_exchange_detail);
        pointView = (TextView) findViewById(R.id.tv_integral);
        pointInput = (EditText) findViewById(R.id.et_integral);
        exchangeButton = (Button) findViewById(R.id.bt_integral);
        showPoint();
    }

    private void showPoint() {
        // The extra must be present: a missing extra gives null, and getPoint then throws.
        userInfo = (InPacketgetYKHUserInfBody) getIntent().getSerializableExtra("INTEGRAL_DETAIL");
        pointView.setText("积分：" + userInfo.getPoint());
    }

    @Override
    protected void registerEvents() {

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click and replaces the field.
                confirmDialog = new ApkUpdateDialog(IntegralExchangeDetailActivity.this, "提示",
                        "是否确认迁移积分", "取消","确定") {
                    @Override
                    public void onCancelClicked() {
                        // Only emptiness is checked here: "" sends nothing, while text such as
                        // "100" is sent exactly as typed.
                        String point = pointInput.getText().toString();
                        if (!TextUtils.isEmpty(point)) {
                            exchangePoint(point);
                        }
                    }

                    // This handler does nothing, so the exchange is sent only from
                    // onCancelClicked.
                    @Override
                    public void onOkClicked() {

                    }
                };

                confirmDialog.show();
            }
        });
    }

    private void exchangePoint(String point) {
        showProgress(null);
        final OutPacketexchangePointEntity outPacketexchangePointEntity = new OutPacketexchangePointEntity();
        // String.valueOf sends whatever getMemberCode returns in its string form.
        outPacketexchangePointEntity.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
        outPacketexchangePointEntity.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacketexchangePointEntity.setYkhId(userInfo.getYkhId());
        outPacketexchangePointEntity.setPoint(point);

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacketexchangePointEntity.getFunctionName(), requestsecurity, outPacketexchangePointEntity);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketexchangePointEntity inPacketEntity = (InPacketexchangePointEntity) getInPacketEntity(outPacketexchangePointEntity.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                    // TextUtils.equals treats a null status as not equal to "1", so a null status
                    // takes the failure branch.
                    if (TextUtils.equals(inPacketEntity.getResponsebody().getStatus(),"1")) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        showDialogTip("兑换成功");
                        // The returned point replaces the stored level value, and finish then
                        // closes this screen right after the success tip.
                        ServiceLocator.getConfig().getDataProvider().setNowLevelValue(inPacketEntity.getResponsebody().getPoint());
                        finish();
                    } else {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        showDialogTip("兑换失败");
                        // The stored value is updated on failure too, and the screen stays open so
                        // the user can try again.
                        ServiceLocator.getConfig().getDataProvider().setNowLevelValue(inPacketEntity.getResponsebody().getPoint());
                    }
                }
            }
        });
    }
}
