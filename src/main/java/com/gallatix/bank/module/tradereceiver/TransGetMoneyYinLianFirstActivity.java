/*
 * Collects a bank card number for a receipt transaction whose amount, type, date, fee type and
 * bill number arrive as intent extras, checks that card with the server, and forwards everything
 * to TransGetMoneyYinLianSecondActivity. installViews binds views and reads the extras,
 * registerEvents routes three views to onClick, and onResume reloads the bank list into bankList,
 * which the popup's BankListAdapter reads when it is shown. The expanded flag is shared by three
 * click handlers that show or hide the detail panel and rotate the arrow icon. The next screen
 * opens only when the field is non-empty, the returned bind type is neither "1" nor "2", and the
 * card type is "02".
 */
package com.gallatix.bank.module.tradereceiver;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhbankcardvalid.InPacketbankCardValidBody;
import com.gallatix.bank.entity.transcode.ejyhbankcardvalid.InPacketbankCardValidEntity;
import com.gallatix.bank.entity.transcode.ejyhbankcardvalid.OutPacketbankCardValidEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.OutPacketgetBankListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.List;

/**
 * onClick here serves the add button, the check text and the amount row, all registered in
 * registerEvents.
 */
public class TransGetMoneyYinLianFirstActivity extends TitleBarActivity implements View.OnClickListener{

    /**
     * Copied from the launching intent and passed unchanged to the next screen in
     * validateBankCard; each stays null when its extra is absent.
     */
    private String amount;
    private String type;
    private String date;
    private String feeType;
    private String billNo;

    private TextView tvAmount;
    private TextView tvTransType;
    private TextView tvTransDate;
    private LinearLayout llTransMoney;
    private LinearLayout llShowOrNot;
    private LinearLayout llImg;
    private ImageView imgIconDown;
    private EditText etCardNum;
    private Button btnAdd;
    private TextView tvCheck;
    /**
     * Kept as a field so the close handler inside the popup can dismiss it; a new window replaces
     * it each time the popup opens.
     */
    PopupWindow cardListPopup;
    View contentView;
    /**
     * True exactly while llShowOrNot is visible and the arrow rests at 180 degrees; every handler
     * that changes the panel must flip it too, or the next tap picks the wrong branch and
     * rotation.
     */
    private boolean expanded = false;//默认是关闭的
    /**
     * Null until the first successful list response; the adapter treats null as an empty list.
     */
    private List<BankListBean> bankList; // 银行卡列表
    /**
     * Set from the validation response and serialized to JSON as the "body" extra for the next
     * screen.
     */
    private InPacketbankCardValidBody bankCardBody;//银联的卡信息

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_transgetmoney_yl_first);
        etCardNum = (EditText) findViewById(R.id.et_cardnum);
        // Caps input at 19 characters.
        EditTextUtil.controlEditTextInputLength(etCardNum, 19);
        tvAmount = (TextView) findViewById(R.id.tv_transgetmoney_transamount);
        tvTransType = ((TextView) findViewById(R.id.tv_transgetmoney_transtype));
        tvTransDate = ((TextView) findViewById(R.id.tv_transgetmoney_transdate));
        llTransMoney = ((LinearLayout) findViewById(R.id.ll_trans_money));
        llShowOrNot = ((LinearLayout) findViewById(R.id.ll_showornot));
        llImg = ((LinearLayout) findViewById(R.id.ll_img));
        imgIconDown = ((ImageView) findViewById(R.id.img_icondown));
        btnAdd = ((Button) findViewById(R.id.btn_transgetmoney_add));
        tvCheck = ((TextView) findViewById(R.id.tv_transgetmone_check));

        if (getIntent() != null) {
            Intent intent = getIntent();
            amount = intent.getStringExtra("amount");
            type = intent.getStringExtra("type");
            date = intent.getStringExtra("date");
            feeType = intent.getStringExtra("feetype");
            billNo= intent.getStringExtra("billNo");
            // The amount is shown with the "元" suffix appended; the raw value is what gets
            // forwarded.
            tvAmount.setText(amount+"元");
            tvTransType.setText(type);
            tvTransDate.setText(date);

        }

        // Toggles the panel: when closed it shows it and rotates the arrow 0 to 180 over 300 ms;
        // when open it hides it and rotates 180 to 360, which looks the same as 0, so the next
        // opening starts from a matching angle.
        llImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动画效果
                if (expanded){
                    llShowOrNot.setVisibility(View.GONE);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(imgIconDown,"rotation",new float[] { 180, 360 }).setDuration(300);
                    anim.start();
                    expanded=false;
                }else {
                    llShowOrNot.setVisibility(View.VISIBLE);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(imgIconDown,"rotation",new float[] { 0, 180 }).setDuration(300);
                    anim.start();
                    expanded=true;
                }
            }
        });

        // The panel is only tappable while visible, so tapping it always closes it and resets the
        // arrow and flag.
        llShowOrNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动画效果
                llShowOrNot.setVisibility(View.GONE);
                ObjectAnimator anim = ObjectAnimator.ofFloat(imgIconDown,"rotation",new float[] { 180, 360 }).setDuration(300);
                anim.start();
                expanded=false;
            }
        });

    }

    @Override
    protected void registerEvents() {
        btnAdd.setOnClickListener(this);
        tvCheck.setOnClickListener(this);
        llTransMoney.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the list is fetched again each time the screen returns to
        // the front, including after coming back from the next screen.
        loadBankList();
    }

    /**
     * 根据银行类型加载银行卡列表
     */
    private void loadBankList() {
        // The progress dialog opened here is dismissed first thing in the response handler.
        showProgress(getResources().getString(R.string.wating));
        final OutPacketgetBankListEntity bankListRequest = new OutPacketgetBankListEntity();
        bankListRequest.setBankType("3166");  //根据银行类型去查银行卡列表
        Requestsecurity balanceSecurity = new Requestsecurity();
        // The request entity's function name builds the body and is used again to parse the reply,
        // so both sides select the same packet type.
        String body = PostRequest.getPostString(bankListRequest.getFunctionName(), balanceSecurity, bankListRequest);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleBankListResponse((String) response);
            }
            public void handleBankListResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                // bankList is replaced only when the result passes praseResult and both body and
                // list are non-null; otherwise the previous list is kept.
                InPacketgetBankListEntity inPacketEntity = (InPacketgetBankListEntity) getInPacketEntity(bankListRequest.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                    // 银行卡列表
                    if (inPacketEntity.getResponsebody() != null && inPacketEntity.getResponsebody().getBankList() != null)
                        bankList = inPacketEntity.getResponsebody().getBankList();
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("收款");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_transgetmone_check:
                showBankCardPopup(v);
                break;
            case R.id.btn_transgetmoney_add:
                validateBankCard();
                break;
            case R.id.ll_trans_money:
                //动画效果
                if (expanded){
                    llShowOrNot.setVisibility(View.GONE);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(imgIconDown,"rotation",new float[] { 180, 360 }).setDuration(300);
                    anim.start();
                    expanded=false;
                }else {
                    llShowOrNot.setVisibility(View.VISIBLE);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(imgIconDown,"rotation",new float[] { 0, 180 }).setDuration(300);
                    anim.start();
                    expanded=true;
                }
                break;
        }
    }

    /**
     * 弹出银行卡列表并调暗背景
     */
    private void showBankCardPopup(View v) {
        // A fresh popup view is inflated on every call, so no state carries over between openings.
        View popupView = LayoutInflater.from(TransGetMoneyYinLianFirstActivity.this).inflate(R.layout.activity_transgetmoney_yl_cardlist, null);

        // 声明控件并实例化
        ListView lv_content = (ListView) popupView.findViewById(R.id.iv_transgetmoney);
        TextView tvTitle = (TextView) popupView.findViewById(R.id.tv_title);
        tvTitle.setText("银行卡列表");

        TextView tv_addnewcard = (TextView) popupView.findViewById(R.id.tv_trans_newcard);
        // "知道了"
        tv_addnewcard.setText("知道了");
        tv_addnewcard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cardListPopup.dismiss();
            }
        });

        // The adapter reads bankList when rows are drawn; if the load has not returned yet,
        // getCount gives 0 and the list appears empty.
        lv_content.setAdapter(new BankListAdapter());


        // The popup takes 9/10 of the screen width and 2/3 of the height; on a 1080x1920 display
        // that is 972x1280.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        cardListPopup = new PopupWindow(popupView, width * 9 / 10, height * 2 / 3);
        // Focus, a background drawable and outside touch together let a tap outside the window or
        // the back key dismiss the popup.
        cardListPopup.setFocusable(true);
        cardListPopup.setBackgroundDrawable(new BitmapDrawable());
        cardListPopup.setOutsideTouchable(true);

        // 设置背景颜色
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to 0.7 alpha while the popup is up; the dismiss listener restores 1.0
        // on every dismiss path, whether the button, an outside tap or back.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        cardListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        cardListPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * 验证银行卡
     */
    private void validateBankCard() {
        // Nothing is sent when the field is empty; isCardNumberFilled shows the tip toast instead.
        if (isCardNumberFilled()) {
            showProgress(getResources().getString(R.string.wating));
            final OutPacketbankCardValidEntity cardValidRequest = new OutPacketbankCardValidEntity();
            // The card number is trimmed here and trimmed again for the cardnum extra, so both
            // carry the same value.
            cardValidRequest.setCardNo(etCardNum.getText().toString().trim());
            // Concatenating with "" turns the member code into the string the request expects.
            cardValidRequest.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode()+"");
            Requestsecurity balanceSecurity = new Requestsecurity();
            String body = PostRequest.getPostString(cardValidRequest.getFunctionName(), balanceSecurity, cardValidRequest);
            LogFactory.d("test", "body:" + Contant.MODULE_USER);
            startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleBankListResponse((String) response);
                }
                public void handleBankListResponse(String response) {
                    dismissDialog();
                    LogFactory.d("test", "response" + response);
                    InPacketbankCardValidEntity inPacketEntity = (InPacketbankCardValidEntity) getInPacketEntity(cardValidRequest.getFunctionName(), response.toString());
                    // Outcomes: bind type "1" or "2" shows the already-bound toast; otherwise card
                    // type "02" opens the next screen; any other type asks for a correct credit
                    // card number. A null body does nothing beyond closing the dialog.
                    if (praseResult(inPacketEntity)) {
                        bankCardBody=inPacketEntity.getResponsebody();
                        if (bankCardBody!=null){
                            if ("1".equals(bankCardBody.getBindType())){
                                CommonUtils.showToast("该卡已被绑定");
                                return;
                            }else if ("2".equals(bankCardBody.getBindType())){
                                CommonUtils.showToast("该卡已被绑定");
                                return;
                            }else {
                                if (bankCardBody!=null&&"02".equals(bankCardBody.getCardType())){
                                    // The whole response body travels as JSON, and showflag is
                                    // fixed to "noshow" for this path.
                                    String bankcardinfo = new Gson().toJson(bankCardBody);
                                    startActivity(new Intent(mContext,TransGetMoneyYinLianSecondActivity.class).
                                            putExtra("amount", amount).
                                            putExtra("type", type).
                                            putExtra("date", date).
                                            putExtra("feetype", feeType).
                                            putExtra("cardnum", etCardNum.getText().toString().trim()).
                                            putExtra("showflag","noshow").
                                            putExtra("body",bankcardinfo).//返回银行卡的信息
                                            putExtra("billNo", billNo));

                                }else {
                                    showToast("请输入正确的信用卡卡号");
                                    return;
                                }
                            }

                        }

                    }
                }
            });
        }
    }


    /**
     * 判断卡号是否填完整
     */
    private boolean isCardNumberFilled() {
        // Trimming makes a whitespace-only entry count as empty.
        if ("".equals(etCardNum.getText().toString().trim())) {
            showToast(ValueUtil
                    .getString(R.string.string_store_RN_super_att_tip06));
            return false;
        }
        return true;
    }

    /**
     * 银行列表 listview adapter
     */
    class BankListAdapter extends BaseAdapter {

        public int getCount() {
            // 列表尚未加载时显示为空
            return bankList == null ? 0 : bankList.size();
        }

        public Object getItem(int position) {
            return bankList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are inflated only when no recycled view is passed in; the under section is hidden
         * once at inflation and the looked-up views are cached in the tag, so reused rows only get
         * their bank name reset.
         */
        public View getView(int position, View view, ViewGroup viewgroup) {
            BankCardViewHolder holder = null;
            if (view == null) {
                view = View.inflate(mContext, R.layout.activity_transgetmoney_yl_cardlist_item, null);
                view.findViewById(R.id.ll_trans_under).setVisibility(View.GONE);
                holder = new BankCardViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.img_trans_list_bankicon);
                holder.name = (TextView) view.findViewById(R.id.tv_trans_list_bankname);
                view.setTag(holder);
            } else {
                holder = (BankCardViewHolder) view.getTag();
            }
            BankListBean bean = bankList.get(position);
            holder.name.setText(bean.getBankName());
            return view;
        }
    }

    /**
     * Cached row views so getView avoids repeated findViewById calls on recycled rows.
     */
    static class BankCardViewHolder {
        private ImageView icon;
        private TextView name;
    }
}
