/*
 * Shows the screen that follows a successful card swipe, where the user can text an electronic
 * receipt to a phone number, start another collection, or leave. installViews reads the intent
 * extras; swipeFromWhere then decides which buttons show and where onClick navigates, and the fid
 * and fname extras are passed on to the next collection screen. The send button checks the number,
 * records an analytics event, and while canSend is true posts a receipt request for the order in
 * payTicketMessage. A response with a non-null result sets canSend to false so the receipt is not
 * sent again. The back key is consumed, so leaving depends on the buttons. loadActiveInfo
 * separately fills the banner area with activity images.
 */
package com.gallatix.bank.module.pay;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.ActiveList;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.InPacketgetActiveInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.InPacketgetActiveInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.OutPacketgetActiveInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhmposreceipt.InPacketmposReceiptEntity;
import com.gallatix.bank.entity.transcode.ejyhmposreceipt.OutPacketmposReceiptEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.mainpage.ActiveEntryClickHandler;
import com.gallatix.bank.module.paihangbang.PaiHangBangActivity;
import com.gallatix.bank.module.paihangbang.openqualification.OpenQualificationPayActivity;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity;
import com.gallatix.bank.module.store.StoreGetMoneyActivity;
import com.gallatix.bank.module.weizhang.WeiZhangOrderListDetailsActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.widget.adapter.AdvantViewPaggerAdapter;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PayElcTicketPageByMessageNew extends TitleBarActivity implements View.OnClickListener {
    private EditText phoneNumEdit;
    private Button sendPhoneButton;
    private Button payNextButton;
    private Button backHomeButton;
    /**
     * Entry code read from the intent; it is -1 when the extra is absent, and -1 falls through to
     * the default branches in onClick.
     */
    private int swipeFromWhere;
    private String fid;
    private String fname;
    /**
     * The "" initializer is replaced in installViews by getStringExtra, which gives null when the
     * extra is missing; the value is used as the order number for the receipt and the order
     * details screen.
     */
    private String payTicketMessage = "";
    AdvantViewPaggerAdapter advantAdapter;
    private FrameLayout advantLayout;
    /**
     * Cleared only after a receipt request returns a non-null result; until then every valid tap
     * on the send button sends a request.
     */
    private boolean canSend = true;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("刷卡成功");
        mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.GONE);
        mTitleBar.setIconVisibility(View.GONE, View.GONE);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.elc_ticket_by_message_new);
        fid = getIntent().getStringExtra("fid");
        fname = getIntent().getStringExtra("fname");
        swipeFromWhere = getIntent().getIntExtra("swipe_from_where", -1);
        payTicketMessage = getIntent().getStringExtra("swipe_pay_ticket_message");


        phoneNumEdit = (EditText) findViewById(R.id.getPhoneNum);
        // The helper limits the phone field to 11 characters of input.
        EditTextUtil.controlEditTextInputLength(phoneNumEdit, 11);
        advantLayout = (FrameLayout) findViewById(R.id.fl_ticket_advant);
        //动态设置LL高度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) advantLayout.getLayoutParams();
        // The height keeps the banner at a 25:9 ratio to the window width, using integer division;
        // with a width of 1080, 1080 / 25 is 43, so the height is 387 rather than 388.8.
        linearParams.height = (getWindowWidthSize() / 25) * 9;
        advantLayout.setLayoutParams(linearParams);

        sendPhoneButton = (Button) findViewById(R.id.bt_send_phone_number);
        backHomeButton = (Button) findViewById(R.id.bt_back_home);
        payNextButton = (Button) findViewById(R.id.bt_pay_next);
        //非收款入口不显示下一笔按钮
        if (swipeFromWhere != 1 && swipeFromWhere != 2) {
            payNextButton.setVisibility(View.GONE);
            backHomeButton.setText("返回");
        }
        loadActiveInfo();
    }

    @Override
    protected void registerEvents() {
        sendPhoneButton.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);
        payNextButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_back_home) {
            // This activity is not finished in this branch. Code 3 opens the order details for
            // payTicketMessage, 4 and 5 open their own screens, and any other code, including -1,
            // goes home.
            if (swipeFromWhere == 3) {
                openOrderDetails();
            } else if(swipeFromWhere == 4){
                Intent intent = new Intent(this, OpenQualificationPayActivity.class);
                startActivity(intent);
            }else if(swipeFromWhere == 5){
                Intent intent = new Intent(this, PaiHangBangActivity.class);
                // Stores 2 under "vk" before PaiHangBangActivity starts, so the value is already
                // saved when that screen launches.
                SpUtils.saveInt(this, "vk", 2);
                startActivity(intent);
            } else {
                turnToHome(mContext);
            }

        } else if (id == R.id.bt_pay_next) {
            // fid and fname are handed back so the collection screen starts with the same values.
            if (swipeFromWhere == 1) {
                //跳转到快捷收款页面继续收款
                Intent intent = new Intent(this, QuickCollectionActivity.class);
                intent.putExtra("fid", fid);
                intent.putExtra("fname", fname);
                startActivity(intent);
            } else if (swipeFromWhere == 2) {
                //跳转到店主收款页面继续收款
                Intent intent = new Intent(this, StoreGetMoneyActivity.class);
                intent.putExtra("fid", fid);
                intent.putExtra("fname", fname);
                startActivity(intent);
            }
            // finish runs whichever branch was taken. The button is only visible for codes 1 and
            // 2, so in practice a screen has been started first.
            finish();

        } else if (id == R.id.bt_send_phone_number) {
            // The check trims the text, but the value passed to sendReceipt is the untrimmed field
            // content.
            if (checkPhoneNumber()) {
                //发送电子小票
                trackPrintTicket();
                if (canSend) {
                    sendReceipt(phoneNumEdit.getText().toString());
                }

            }

        }

    }

    /**
     * Returns false and shows a toast when the trimmed text is empty or fails RegexUtil.isMobile;
     * the empty case is checked first, so blank input gets the "required" message and not the
     * format message.
     */
    private boolean checkPhoneNumber() {
        if (StringUtil.isEmpty(phoneNumEdit.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_register_username_notnull));
            return false;
        } else if (!RegexUtil.isMobile(phoneNumEdit.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_mobile_not_checked));
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first press of the back key (repeat count 0) by returning true.
        // Held-down repeats and every other key go to the superclass.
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
        // Builds the activity query from the member code and the fixed section "100200", wraps it
        // with a default Requestsecurity, and posts it to the user module with request code 1.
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
                // The reply is parsed according to the function name of the outgoing packet;
                // praseResult decides whether the body is used at all.
                InPacketgetActiveInfoEntity result = (InPacketgetActiveInfoEntity) getInPacketEntity(outPacketgetActiveInfoEntity.getFunctionName(), body.toString());
                if (praseResult(result)) {
                    InPacketgetActiveInfoBody inPacketgetActiveInfoBody = result.getResponsebody();
                    final List<ActiveList> activityList = inPacketgetActiveInfoBody.getActivityList();
                    // Only the first entry's image is checked. If it has an image, every entry's
                    // image, empty ones included, goes into the pager; otherwise the default
                    // picture is shown as the background.
                    if (activityList.size() <= 0 || StringUtil.isEmpty(activityList.get(0).getActiveImage())) {
                        advantLayout.setBackgroundResource(R.drawable.loadimg_default);
                    } else {
                        List<String> datas = new ArrayList<String>();
                        for (ActiveList item : activityList) {
                            datas.add(item.getActiveImage());
                        }
                        advantAdapter = new AdvantViewPaggerAdapter(PayElcTicketPageByMessageNew.this, datas, advantLayout);
                        advantAdapter.setOnItemClickListener(new AdvantViewPaggerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int pos) {
                                // pos indexes the same activityList that the image list was built
                                // from, so the tapped image maps to its activity.
                                new ActiveEntryClickHandler(PayElcTicketPageByMessageNew.this, null, activityList.get(pos), true);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 发送电子小票
     *
     * @param phoneNum 接收小票的手机号
     */
    private void sendReceipt(String phoneNum) {
        // The progress shown here is closed by dismissDialog in the response handler.
        showProgress(null);
        final OutPacketmposReceiptEntity outPacketmposReceiptEntity = new OutPacketmposReceiptEntity();
        outPacketmposReceiptEntity.setOrderNo(payTicketMessage);
        outPacketmposReceiptEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacketmposReceiptEntity.setSendMoblie(phoneNum);
        // The string passed to encryption is order number, login ID and phone number joined in
        // that order with no separator; for example, order "O1", login "L1" and phone "P" give
        // "O1L1P". The EncryptResult goes into Requestsecurity, so the request carries it
        // alongside the plain fields.
        String orginal = payTicketMessage + ServiceLocator.getConfig().getDataProvider().getLoginID() + phoneNum;
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(orginal, PinManager.getDefaultCheck());
        Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
        String body = PostRequest.getPostString(outPacketmposReceiptEntity.getFunctionName(), requestsecurity, outPacketmposReceiptEntity);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onReceiptResponse((String) response);
            }

            public void onReceiptResponse(String body) {
                dismissDialog();
                LogFactory.d("test", "response" + body);
                final InPacketmposReceiptEntity inPacketmposReceiptEntity = (InPacketmposReceiptEntity) getInPacketEntity(outPacketmposReceiptEntity.getFunctionName(), body.toString());
                if (praseResult(inPacketmposReceiptEntity)) {
                    // A null result leaves canSend true and shows nothing, so the user can tap
                    // again.
                    if (inPacketmposReceiptEntity.getResponsebody().getResult() != null) {
                        canSend = false;
                        // Greying the text does not disable the button; it is the canSend flag
                        // that stops further sends.
                        sendPhoneButton.setTextColor(getResources().getColor(R.color.darkgray));
                        //弹出提示框
                        new ConfirmDialog(mContext, "提示",
                                inPacketmposReceiptEntity.getResponsehead().getRespMsg(),
                                "确定") {
                            @Override
                            public void rightBtDo() {
                                // Both dialog buttons call the activity's dismissDialog and do
                                // nothing else.
                                PayElcTicketPageByMessageNew.this.dismissDialog();
                            }

                            @Override
                            public void leftBtDo() {
                                PayElcTicketPageByMessageNew.this.dismissDialog();
                            }
                        }.show();
                    }

                }
            }
        });
    }

    /**
     * Flag 1 and the order number are the extras that WeiZhangOrderListDetailsActivity receives
     * from here.
     */
    private void openOrderDetails() {
        Intent intent = new Intent(mContext, WeiZhangOrderListDetailsActivity.class);
        intent.putExtra("orderprogress_piao", 1);
        intent.putExtra("orderprogress_piao_order", payTicketMessage);
        startActivity(intent);
    }

    /**
     * 统计打印电子小票事件
     */
    private void trackPrintTicket() {
        // The log line is written on every call; the Umeng "PrintTicket" event is sent only when
        // UmengOemUtil.isAddUmeng() allows it.
        LogFactory.d("umeng", "打印电子小票PrintTicket");
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onEvent(this, "PrintTicket");
        }
    }
}
