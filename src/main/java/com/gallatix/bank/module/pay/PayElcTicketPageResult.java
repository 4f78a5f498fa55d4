/*
 * Shows the payment result after a swipe: a type label and the amount taken from the serialized
 * payment body, a link to the full ticket, an optional link to take another payment, and a finish
 * button. installViews reads the extras, and swipeFromWhere picks the label, whether the next link
 * shows, and where navigateBack goes. loadActiveInfo fills the banner and saves completeLink from
 * the same response. When the finish button is tapped, a completeLink whose isShow is "1" opens
 * its web page (after reporting the advertisement ID, if there is one) instead of navigating back.
 * completeLink is only set after a successful activity response, so a tap made earlier, or after a
 * failed request, always takes the navigateBack path.
 */
package com.gallatix.bank.module.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.ActiveList;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.CompleteLink;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.InPacketgetActiveInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.InPacketgetActiveInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.OutPacketgetActiveInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhmpospayment.InPacketmposPaymentBody;
import com.gallatix.bank.entity.transcode.ejyhreceiveadvertisement.OutPacketreceiveAdvertisementEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.mainpage.ActiveEntryClickHandler;
import com.gallatix.bank.module.paihangbang.PaiHangBangActivity;
import com.gallatix.bank.module.paihangbang.openqualification.OpenQualificationPayActivity;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity;
import com.gallatix.bank.module.store.CloudFlashActivity;
import com.gallatix.bank.module.store.StoreGetMoneyActivity;
import com.gallatix.bank.module.webview.WebViewAdActivity;
import com.gallatix.bank.module.weizhang.WeiZhangOrderListDetailsActivity;
import com.gallatix.bank.utils.DensityUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.widget.adapter.AdvantViewPaggerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PayElcTicketPageResult extends TitleBarActivity implements View.OnClickListener {
    private TextView payTypeText;
    private TextView payMoneyText;
    private TextView ticketLookText;
    private TextView ticketNextText;
    private ImageView lineImage;
    private Button backHomeButton;
    /**
     * Stays "" when no payment body arrives, and that empty value is then passed to the order
     * details screen.
     */
    private String orderNo = "";
    private InPacketmposPaymentBody paymentBody;
    private String signDate;
    private int swipeFromWhere; // 1收款，2店主刷卡 3.代缴罚款 4，上牌 5，立即排位 6，云闪付
    private AdvantViewPaggerAdapter advantAdapter;
    private String fid;
    private String fname;
    private FrameLayout advantLayout;
    /**
     * Null until loadActiveInfo gets a successful response; the value decides what the finish
     * button does.
     */
    private CompleteLink completeLink;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(getString(R.string.module_pay_payelcticketpage_title));
        mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.GONE);
        mTitleBar.setIconVisibility(View.GONE, View.GONE);
    }


    @Override
    protected void installViews() {
        setContentView(R.layout.elc_ticket_result);
        fid = getIntent().getStringExtra("fid");
        fname = getIntent().getStringExtra("fname");
        swipeFromWhere = getIntent().getIntExtra("swipe_from_where", -1);
        paymentBody = (InPacketmposPaymentBody) getIntent().getSerializableExtra(
                "swipe_pay_ticket_message");
        signDate = getIntent().getStringExtra("sign_date");

        // The payment body is optional, and the order number and amount are read from it only when
        // it is present.
        if (null != paymentBody) {
            orderNo = paymentBody.getOrderNo();
        }

        advantLayout = (FrameLayout) findViewById(R.id.fl_ticket_advant);
        //动态设置LL高度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) advantLayout.getLayoutParams();
        // 40dp, converted to pixels, is taken off the window width before applying the 25:9 ratio
        // with integer division; for example, if the window is 1080 pixels wide and 40dp is 120
        // pixels, 960 / 25 gives 38, so the height is 342.
        linearParams.height = (getWindowWidthSize() - DensityUtil.dip2px(this, 40.0F)) / 25 * 9;
        advantLayout.setLayoutParams(linearParams);

        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
        ticketLookText = (TextView) findViewById(R.id.tv_ticket_look);
        lineImage = (ImageView) findViewById(R.id.iv_line);
        ticketNextText = (TextView) findViewById(R.id.tv_ticket_next);
        backHomeButton = (Button) findViewById(R.id.bt_back_home);
        //界面初始化参数
        if (!TextUtils.isEmpty(fname)) {
            if (swipeFromWhere == 3) {
                payTypeText.setText("违章代缴");
            } else {
                payTypeText.setText(fname);
            }

        } else {
            //未传入名称时显示默认文字
            payTypeText.setText("交易金额");
        }
        if (paymentBody != null) {
            payMoneyText.setText(paymentBody.getAmount());
        }

        // Only the collection entries 1, 2 and 6 have a screen for another payment, so for every
        // other code the divider and the next link are hidden.
        if (swipeFromWhere != 1 && swipeFromWhere != 2 && swipeFromWhere != 6) {
            lineImage.setVisibility(View.GONE);
            ticketNextText.setVisibility(View.GONE);
        }
        loadActiveInfo();
    }

    @Override
    protected void registerEvents() {
        ticketLookText.setOnClickListener(this);
        ticketNextText.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_back_home) {
            if (completeLink != null) {
                // TextUtils.equals also accepts a null isShow, which counts as not "1".
                if (TextUtils.equals(completeLink.getIsShow(), "1")) {
                    if (!TextUtils.isEmpty(completeLink.getAdvertisementId())) {
                        reportAdvertisement(completeLink.getAdvertisementId());
                    }
                    // The link is passed under the simple class name of WebViewAdActivity as the
                    // extra key. The return that follows skips navigateBack and leaves this
                    // activity open.
                    Intent intent = new Intent(this, WebViewAdActivity.class).putExtra(WebViewAdActivity.class.getSimpleName(), completeLink.getLink());
                    startActivity(intent);
                    return;
                }
            }
            navigateBack();

        } else if (id == R.id.tv_ticket_look) {
            // Every extra this screen received is passed on unchanged, so the full ticket page
            // gets the same payment body and entry code, and this result screen then closes.
            Intent intent = new Intent(mContext, PayElcTicketPage.class);
            intent.putExtra("swipe_pay_ticket_message", paymentBody);
            intent.putExtra("swipe_from_where", swipeFromWhere);
            intent.putExtra("sign_date", signDate);
            intent.putExtra("fid", fid);
            intent.putExtra("fname", fname);
            startActivity(intent);
            finish();

        } else if (id == R.id.tv_ticket_next) {
            // Each collection entry reopens its own screen with fid and fname. finish runs
            // afterwards in every case.
            if (swipeFromWhere == 1) {
                //跳转到快捷收款页面继续收款
                Intent intent = new Intent(this, QuickCollectionActivity.class);
                intent.putExtra("fid", fid);
                intent.putExtra("fname", fname);
                startActivity(intent);

            } else if (swipeFromWhere == 2) {
                //跳转到店主收款
                Intent intent = new Intent(this, StoreGetMoneyActivity.class);
                intent.putExtra("fid", fid);
                intent.putExtra("fname", fname);
                startActivity(intent);

            } else if (swipeFromWhere == 6) {
                //跳转到云闪付收款
                Intent intent = new Intent(this, CloudFlashActivity.class);
                intent.putExtra("fid", fid);
                intent.putExtra("fname", fname);
                startActivity(intent);

            }
            finish();
        }

    }

    /**
     * Reports the advertisement with its ID, the login ID and the member code. The member code is
     * turned into a string by concatenation, whatever its type. No progress dialog is shown, and
     * the response handler does nothing, so the web page opens without waiting for this request.
     */
    private void reportAdvertisement(String advertisementId) {
        OutPacketreceiveAdvertisementEntity body = new OutPacketreceiveAdvertisementEntity();
        body.setAdvertisementId(advertisementId);
        body.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        body.setMemberCode("" + ServiceLocator.getConfig().getDataProvider().getMemberCode());
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(body.getFunctionName(), security, body);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onReportResponse((String) response);
            }

            public void onReportResponse(String body) {

            }
        });
    }

    /**
     * Follows the same routing as the first file's back button: 3 opens the order details, 4 and 5
     * open their own screens, and every other code, including -1, goes home.
     */
    private void navigateBack() {
        if (swipeFromWhere == 3) {
            openOrderDetails();
        } else if (swipeFromWhere == 4) {
            Intent intent = new Intent(this, OpenQualificationPayActivity.class);
            startActivity(intent);
        } else if (swipeFromWhere == 5) {
            Intent intent = new Intent(this, PaiHangBangActivity.class);
            // Stores 2 under "vk" before PaiHangBangActivity starts, so the value is already saved
            // when that screen launches.
            SpUtils.saveInt(this, "vk", 2);
            startActivity(intent);
        } else {
            turnToHome(mContext);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first press of the back key (repeat count 0); held-down repeats and
        // all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //禁用返回键
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Left empty so that any path that reaches onBackPressed does nothing.
     */
    @Override
    public void onBackPressed() {
        //禁止点击返回键
    }

    /**
     * 获取活动信息
     */
    public void loadActiveInfo() {
        // Sends the same request as the first file: the member code and section "100200" with a
        // default Requestsecurity, posted to the user module.
        final OutPacketgetActiveInfoEntity outPacketgetActiveInfoEntity = new OutPacketgetActiveInfoEntity();
        outPacketgetActiveInfoEntity.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode());
        outPacketgetActiveInfoEntity.setSection("100200");
        Requestsecurity requestsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(outPacketgetActiveInfoEntity.getFunctionName(), requestsecurity, outPacketgetActiveInfoEntity);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onActiveInfoResponse((String) response);
            }

            public void onActiveInfoResponse(String body) {
                dismissDialog();
                LogFactory.d("test", "getActiveInfoResponse=" + body);
                InPacketgetActiveInfoEntity result = (InPacketgetActiveInfoEntity) getInPacketEntity(outPacketgetActiveInfoEntity.getFunctionName(), body.toString());
                if (praseResult(result)) {
                    InPacketgetActiveInfoBody inPacketgetActiveInfoBody = result.getResponsebody();
                    final List<ActiveList> activityList = inPacketgetActiveInfoBody.getActivityList();
                    // When the list is empty or the first entry has no image, the banner is made
                    // INVISIBLE, which keeps its measured height in the layout.
                    if (activityList.size() <= 0 || StringUtil.isEmpty(activityList.get(0).getActiveImage())) {
                        advantLayout.setVisibility(View.INVISIBLE);
                    } else {
                        List<String> datas = new ArrayList<String>();
                        for (ActiveList item : activityList) {
                            datas.add(item.getActiveImage());

                        }
                        advantAdapter = new AdvantViewPaggerAdapter(PayElcTicketPageResult.this, datas, advantLayout);
                        advantAdapter.setOnItemClickListener(new AdvantViewPaggerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int pos) {
                                // pos indexes the same activityList that the image list was built
                                // from, so each image opens its own activity.
                                new ActiveEntryClickHandler(PayElcTicketPageResult.this, null, activityList.get(pos), true);
                            }
                        });
                    }
                    // Saved for any successful response, even one with no activities, so
                    // completeLink can be set while the banner stays hidden.
                    completeLink = inPacketgetActiveInfoBody.getCompleteLink();

                }
            }
        });
    }

    private void openOrderDetails() {
        Intent intent = new Intent(mContext, WeiZhangOrderListDetailsActivity.class);
        intent.putExtra("orderprogress_piao", 1);
        // Uses orderNo taken from the payment body, which is "" if no body was passed.
        intent.putExtra("orderprogress_piao_order", orderNo);
        startActivity(intent);
    }

    /**
     * 统计打印电子小票事件
     */
    private void trackPrintTicket() {
        // The log line is written on every call; the "PrintTicket" event goes to Umeng only when
        // UmengOemUtil.isAddUmeng() is true.
        LogFactory.d("umeng", "打印电子小票PrintTicket");
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onEvent(this, "PrintTicket");
        }
    }
}
