/*
 * Shows the details of one red packet, whose id comes from the intent extra "bonusId", and loads
 * the user's avatar into the header. Each time the screen resumes it posts a bonus-detail query
 * and fills the summary text views and the recipient list from the response. The response handler
 * also stores the packet password and valid time in fields. The title bar's share button later
 * forwards those fields, with the remark text, to GroupSendRedPacketResultActivity, so what it
 * sends depends on the last successful response.
 */
package com.gallatix.bank.module.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhmedalinit.NotGetMedalListBean;
import com.gallatix.bank.entity.transcode.ejyhquerybonusdetail.BonusDetailListBean;
import com.gallatix.bank.entity.transcode.ejyhquerybonusdetail.InPacketqueryBonusDetailBody;
import com.gallatix.bank.entity.transcode.ejyhquerybonusdetail.InPacketqueryBonusDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhquerybonusdetail.OutPacketqueryBonusDetailEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.medalapply.NotGetMedalListAdapter;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

public class RedPacketDetails_newActivity extends TitleBarActivity {

    /**
     * Avatar image in the header, filled asynchronously by the Volley ImageLoader in installViews.
     */
    ImageView headPortrait;
    private NotGetMedalListAdapter medalAdapter;
    private BonusDetailAdapter bonusAdapter;
    private TextView sendTimeView;
    private TextView remarkView;
    private TextView receivedCountView;
    private TextView notReceiveView;
    private TextView bonusTypeView;
    private TextView bonusAmountView;
    private TextView validTimeView;
    private String emptyText = "";
    private ListView bonusListView;
    private int pageIndex = 0;
    private Button actionButton;
    private boolean flag = true;
    private TextView titleView;
    @SuppressWarnings("unused")
    private RadioCheckTextView radioTabOne, radioTabTwo;
    /**
     * Backing list handed to bonusAdapter in registerEvents; the response handler clears and
     * refills this same instance rather than reassigning it, so the adapter keeps seeing the
     * current data.
     */
    private List<BonusDetailListBean> bonusDetailList = new ArrayList<BonusDetailListBean>();
    @SuppressWarnings("unused")
    private Button bottomButton;
    private List<NotGetMedalListBean> notGetMedalList = new ArrayList<NotGetMedalListBean>();
    private ListView notGetMedalListView;
    /**
     * Read from the intent extras in installViews; stays "" when the intent has no extras, and
     * becomes null when extras exist without the "bonusId" key.
     */
    private String bonusId = "";
    /**
     * bonusPwd and validTime hold raw values from the last successful detail response and stay ""
     * until one arrives; the share button reads them at click time.
     */
    private String bonusPwd = "";
    private InPacketqueryBonusDetailBody queryBody;
    @SuppressWarnings("unused")
    private TextView subtitleView;
    private String validTime = "";
    private LinearLayout rootLayout;
    RequestQueue requestQueue;

    ImageLoader imageLoader;

    @Override
    protected void installViews() {
        setContentView(R.layout.redpacket_details_new_view);
        // When the intent carries no extras, getExtras returns null and the call throws; the
        // exception is swallowed, so bonusId keeps its "" default.
        try {
            Bundle bundle = getIntent().getExtras();
            bonusId = bundle.getString("bonusId");
        } catch (Exception e) {

        }
        headPortrait = (ImageView) findViewById(R.id.image_head_portrait_profitback);
        // One request queue per activity instance, shared by the avatar load and the detail query,
        // and stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(mContext);
        imageLoader = new ImageLoader(requestQueue, BankApp
                .getInstance().getImageCache());
        String url = ServiceLocator.getConfig().getDataProvider()
                .getUserHeadUrl();
        // The avatar is only requested when a head URL is configured; maletwo serves as both the
        // placeholder and the error image.
        if (url != null) {
            ImageLoader.ImageListener listener = ImageListeners.get(headPortrait,
                    R.drawable.maletwo, R.drawable.maletwo, true);
            imageLoader.get(url, listener);
        }
    }

    @Override
    protected void registerEvents() {
        receivedCountView = (TextView) findViewById(R.id.haveReceiveAmount);
        notReceiveView = (TextView) findViewById(R.id.notReceiveCount_notReceiveAmount);
        sendTimeView = (TextView) findViewById(R.id.sendTime);
        remarkView = (TextView) findViewById(R.id.remark);
        bonusTypeView = (TextView) findViewById(R.id.bonusTypeDesc_bonusCount);
        bonusAmountView = (TextView) findViewById(R.id.bonusAmount);
        validTimeView = (TextView) findViewById(R.id.validTime);
        bonusListView = (ListView) findViewById(R.id.list);
        bonusAdapter = new BonusDetailAdapter(bonusDetailList, mContext);
        bonusListView.setAdapter(bonusAdapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE,
                View.VISIBLE);
        mTitleBar.setTitleText("红包详情");
        mTitleBar.getmActionBar().setBackgroundColor(
                RedPacketDetails_newActivity.this.getResources().getColor(
                        R.color.lightred));
        // The values are read when the button is tapped, so a tap before the first response
        // arrives forwards empty password and valid-time strings.
        mTitleBar.setRightBtn("分享", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,
                        GroupSendRedPacketResultActivity.class)
                        .putExtra("bonusPwd", bonusPwd)
                        .putExtra("validTime", validTime)
                        .putExtra("remark",
                                remarkView.getText().toString().trim())
                );

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the share screen re-queries and redraws the
        // details.
        loadBonusDetail();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so no queued request is processed after the
        // activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds a detail request for the current login and bonusId, posts it, and renders every part
     * of the response into the views bound in registerEvents.
     */
    private void loadBonusDetail() {
        final OutPacketqueryBonusDetailEntity requestEntity = new OutPacketqueryBonusDetailEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        requestEntity.setBonusId(bonusId);
        Requestsecurity security = new Requestsecurity();
        String jsonentity = PostRequest.getPostString(
                requestEntity.getFunctionName(), security, requestEntity);
        // The progress dialog shown here is dismissed first thing in handleResponse.
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, jsonentity,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        InPacketqueryBonusDetailEntity outEntity = (InPacketqueryBonusDetailEntity) getInPacketEntity(
                                requestEntity.getFunctionName(),
                                response.toString());
                        // On a failed result the handler returns early, so all views keep whatever
                        // the previous response put there.
                        if (!praseResult(outEntity)) {
                            return;
                        }
                        queryBody = outEntity.getResponsebody();
                        if (queryBody != null) {
                            String bonusCount = queryBody.getBonusCount();
                            String notReceiveCount = queryBody
                                    .getNotReceiveCount();
                            // The received count is the total minus the remaining count. For
                            // example, bonusCount "10" and notReceiveCount "3" give "7", shown as
                            // "已领7/10". Both strings must parse as integers.
                            String haveReceiveCount = Integer
                                    .parseInt(bonusCount)
                                    - Integer.parseInt(notReceiveCount) + "";
                            receivedCountView.setText("已领"
                                    + haveReceiveCount + "/" + bonusCount

                            );
                            String notReceiveAmount = MoneyUtil
                                    .showMoneyWithPoint(queryBody
                                            .getNotReceiveAmount());
                            notReceiveView.setText("剩余红包"
                                    + notReceiveCount + "个    共计"
                                    + notReceiveAmount + "元");
                            String sendTime = queryBody.getSendTime() + "发出";
                            String remark = queryBody.getRemark();
                            sendTimeView.setText(sendTime);
                            remarkView.setText(remark);
                            String bonusTypeDesc = queryBody
                                    .getBonusTypeDesc()
                                    + "(" + bonusCount + "个)";
                            bonusTypeView.setText(bonusTypeDesc);
                            String bonusAmount = MoneyUtil
                                    .showMoneyWithPoint(queryBody
                                            .getBonusAmount());
                            bonusAmountView.setText(bonusAmount);
                            // This local validTime shadows the field. It holds the display
                            // sentence, while the field receives the raw server value through the
                            // qualified this reference.
                            String validTime = "预计" + queryBody.getValidTime()
                                    + "将剩余金额退回账户余额。";
                            RedPacketDetails_newActivity.this.validTime = queryBody
                                    .getValidTime();
                            bonusPwd = queryBody.getBonusPwd();
                            validTimeView.setText(validTime);
                            try {
                                String type = queryBody.getStatus();
                                // Status "20" or "30" sets the third title-bar button, the one
                                // made visible in initTitleBar, to GONE. Other statuses leave it
                                // untouched, so once hidden it stays hidden for later responses.
                                if ("20".equals(type) || "30".equals(type)) {
                                    mTitleBar.setBtnVisibility(View.VISIBLE,
                                            View.VISIBLE, View.GONE);

                                    mTitleBar.setTitleText("红包详情");

                                }
                            } catch (Exception e) {

                            }
                            // The list is emptied in place to keep the adapter's reference valid.
                            if (bonusDetailList != null
                                    && bonusDetailList.size() > 0) {
                                bonusDetailList.removeAll(bonusDetailList);
                            }
                            // Items are copied only when the response list is present and
                            // non-empty; otherwise the list stays empty after the clear above.
                            if (queryBody.getBonusDetailList() != null
                                    && queryBody.getBonusDetailList().size() > 0) {
                                bonusDetailList.addAll(queryBody
                                        .getBonusDetailList());
                            }
                            bonusAdapter.notifyDataSetChanged();

                        }

                    }
                });
    }

}
