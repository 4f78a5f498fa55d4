/*
 * Runs the second step of a card payment collection: it shows the amount, type and date passed in
 * from the previous screen, lets the user pay with a saved card or look up a newly typed credit
 * card, and then requests a verification code and submits the payment. Every server call is built
 * as an out-packet, wrapped by PostRequest with a Requestsecurity and sent through startDoHttp;
 * the response is turned back into an in-packet by getInPacketEntity and checked with praseResult.
 * The field showFlag is shared state that every later step reads: "noshow" means a card looked up
 * by number (cardInfo plus the name, ID and phone inputs), and "show" means a saved card
 * (selectedCard and cardSeq). sendVerifyCode must run before submitPayment, because the payNo it
 * stores is signed into and sent with the payment. The popups for saved cards, supported banks and
 * the date and CVV2 help all share one popupWindow field.
 */
package com.gallatix.bank.module.tradereceiver;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhbankcardvalid.InPacketbankCardValidBody;
import com.gallatix.bank.entity.transcode.ejyhbankcardvalid.InPacketbankCardValidEntity;
import com.gallatix.bank.entity.transcode.ejyhbankcardvalid.OutPacketbankCardValidEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.OutPacketgetBankListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetverifycodebycard.InPacketgetVerifyCodeByCardEntity;
import com.gallatix.bank.entity.transcode.ejyhgetverifycodebycard.OutPacketgetVerifyCodeByCardEntity;
import com.gallatix.bank.entity.transcode.ejyhwkcardpay.InPacketwkCardPayEntity;
import com.gallatix.bank.entity.transcode.ejyhwkcardpay.OutPacketwkCardPayEntity;
import com.gallatix.bank.entity.transcode.ejyhwkpaycardlist.TransBankCardListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.widget.entity.BankListEntity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for the help icons, the code and confirm buttons, the
 * bank-list link and the amount row, wired in registerEvents; the remaining views get anonymous
 * listeners in installViews and the popups.
 */
public class TransGetMoneyYinLianSecondActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * These are copied from intent extras in installViews; billNo and feeType go into the signed
     * strings and the request fields of both server calls, and showFlag is later switched between
     * "noshow" and "show" by queryCardInfo and the saved-card popup.
     */
    private String amount, transType, transDate, feeType, billNo, showFlag;
    /**
     * Holds the looked-up card for the "noshow" path: first parsed from the "body" extra, then
     * replaced when queryCardInfo accepts a newly typed card.
     */
    private InPacketbankCardValidBody cardInfo;//查卡信息
    /**
     * Holds the saved card for the "show" path; its orgNo is used in both requests, and its
     * cardSeq is copied into the cardSeq field.
     */
    private TransBankCardListEntity selectedCard;//选择过的历史卡
    /**
     * Parsed from the "bodysecond_list" extra; CardListAdapter reads it directly, so popup row
     * positions are indexes into this list.
     */
    private List<TransBankCardListEntity> cardList;//历史卡列表
    private TextView amountText, typeText, dateText;
    private LinearLayout transMoneyLayout, showOrNotLayout, otherLayout, arrowLayout;
    private ImageView arrowIcon, arrowImage, validateHelpIcon, cvv2HelpIcon;
    private View chooseView, blockBody, blockBody2;
    private SimpleDraweeView cardImage;
    private TextView bankNameText, cardNumText, cardTypeText, checkText;
    private EditText userNameInput, idCardInput, validDateInput, cvv2Input, phoneInput, codeInput, cardNumInput;
    private Button sendCodeButton, confirmButton, nextButton;
    /**
     * It is kept in step with the visibility of showOrNotLayout and picks which rotation the arrow
     * plays next.
     */
    private boolean expanded = false;//交易信息是否展开
    /**
     * Only the most recently opened popup is held here, whether it is the saved-card, bank-list or
     * help popup; the close handlers inside each popup dismiss through this field.
     */
    private PopupWindow popupWindow;
    /**
     * Receives the countdown ticks that the Timer threads post from onClick, so the button text is
     * only changed on the thread that owns this Handler.
     */
    private Handler timerHandler = new Handler() {
        @Override
        @SuppressLint("ResourceAsColor")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 carries the seconds left in obj; what 1 is posted by the last tick and
            // restores the original label and makes the button clickable again.
            switch (msg.what) {
                case 0:
                    int sequenceRemain = (int) msg.obj;
                    sendCodeButton.setText(sequenceRemain + "s");
                    break;
                case 1:
                    sendCodeButton.setText(getString(R.string.module_user_regiter_send_message_code));
                    sendCodeButton.setClickable(true);
                    break;
            }
        }
    };
    /**
     * It stays empty on the new-card path (queryCardInfo resets it), so submitPayment then signs
     * and sends an empty card sequence.
     */
    private String cardSeq = "";//交易的历史卡对应的卡key
    /**
     * It is filled only by a successful sendVerifyCode response and read by submitPayment; until
     * then it is the empty string.
     */
    private String payNo = "";//获取验证码时服务器返回
    private String tempText="";
    /**
     * It is set to false when a countdown starts and set back to true by the final tick or by a
     * rejected code request; while it is false, presses of the code button are ignored.
     */
    private boolean sendCodeEnabled=true;//验证码倒计时状态
    /**
     * It keeps the running countdown so that onDestroy and a rejected code request can cancel its
     * pending ticks.
     */
    private Timer codeTimer;

    /**
     * Cancelling the timer stops further ticks, and clearing the handler drops ticks already
     * queued, so no message touches the button after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (codeTimer != null) codeTimer.cancel();
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void installViews() {
        // Binds every view that later code reads; the mode setup further down depends on
        // nameLayout, layoutPhone and chooseView already being bound.
        setContentView(R.layout.activity_transgetmoney_yl_first_next);
        amountText = (TextView) findViewById(R.id.tv_transgetmoney_transamount);
        typeText = (TextView) findViewById(R.id.tv_transgetmoney_transtype);
        dateText = (TextView) findViewById(R.id.tv_transgetmoney_transdate);
        transMoneyLayout = (LinearLayout) findViewById(R.id.ll_trans_money);
        showOrNotLayout = (LinearLayout) findViewById(R.id.ll_showornot);
        arrowLayout = (LinearLayout) findViewById(R.id.ll_img);
        arrowIcon = (ImageView) findViewById(R.id.img_icondown);
        blockBody = findViewById(R.id.rl_block_body);
        cardImage = (SimpleDraweeView) findViewById(R.id.img_transgetmoney_card);
        bankNameText = (TextView) findViewById(R.id.tv_transgetmoney_bankname);
        cardNumText = (TextView) findViewById(R.id.tv_transgetmoney_cardnum);
        cardTypeText = (TextView) findViewById(R.id.tv_transgetmoney_cardtype);
        arrowImage = (ImageView) findViewById(R.id.img_transgetmoney_arrow);
        userNameInput = (EditText) findViewById(R.id.et_transgetmoney_username);
        idCardInput = (EditText) findViewById(R.id.et_transgetmoney_idcardnum);
        validDateInput = (EditText) findViewById(R.id.et_transgetmoney_validdate);
        cvv2Input = (EditText) findViewById(R.id.et_transgetmoney_cvv2);
        phoneInput = (EditText) findViewById(R.id.et_transgetmoney_phone);
        codeInput = (EditText) findViewById(R.id.et_transgetmoney_code);
        sendCodeButton = (Button) findViewById(R.id.btn_transgetmoney_code);
        confirmButton = (Button) findViewById(R.id.btn_transgetmoney_confirm);
        validateHelpIcon = (ImageView) findViewById(R.id.img_validate_trans);
        cvv2HelpIcon = (ImageView) findViewById(R.id.img_cvv2_trans);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_trans_name);
        idCardLayout = (RelativeLayout) findViewById(R.id.rl_trans_idcard);
        layoutPhone = (RelativeLayout) findViewById(R.id.rl_trans_phone);
        blockBody = findViewById(R.id.rl_block_body);
        blockBody2 = findViewById(R.id.rl_block_body2);
        // The holder name is filled in from the logged-in member's real name, so in new-card mode
        // checkInputs usually finds it non-empty.
        userNameInput.setText(ServiceLocator.getConfig().getDataProvider().getRealName());

        //输入新卡部分
        otherLayout = (LinearLayout) findViewById(R.id.ll_transgetmoney_other);
        cardNumInput = (EditText) findViewById(R.id.et_transgetmoney_cardnum);
        nextButton = (Button) findViewById(R.id.btn_transgetmoney_next);
        checkText = (TextView) findViewById(R.id.tv_transgetmone_check);
        // Tapping the new-card area opens the same saved-card popup, from which the user can pick
        // a saved card or go back to typing a number.
        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCardListPopup(v, "other");
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryCardInfo();
            }
        });
        // The maximum lengths are name 30, phone 11, ID 18, validity date 4, CVV2 3, verification
        // code 6 and card number 19; checkInputs relies on the date, CVV2 and code limits when it
        // checks for minimum lengths.
        EditTextUtil.controlEditTextInputLength(userNameInput,30);
        EditTextUtil.controlEditTextInputLength(phoneInput,11);
        EditTextUtil.controlEditTextInputLength(idCardInput,18);
        EditTextUtil.controlEditTextInputLength(validDateInput,4);
        EditTextUtil.controlEditTextInputLength(cvv2Input,3);
        EditTextUtil.controlNormalInputLength(codeInput,0,6);
        EditTextUtil.controlEditTextInputLength(cardNumInput,19);
        chooseView = findViewById(R.id.rl_trans_choose);
        // The extras are read only when an intent is present, and showFlag must be "show" or
        // "noshow" for one of the two mode branches below to apply.
        if (getIntent() != null) {
            Intent intent = getIntent();
            amount = intent.getStringExtra("amount");
            transType = intent.getStringExtra("type");
            transDate = intent.getStringExtra("date");
            feeType = intent.getStringExtra("feetype");
            billNo = intent.getStringExtra("billNo");
            showFlag = intent.getStringExtra("showflag");
            amountText.setText(amount + "元");
            typeText.setText(transType);
            dateText.setText(transDate);
            // In "noshow" mode the chevron is hidden and chooseView gets no listener here, so the
            // card row cannot open the saved-card list.
            if (showFlag.equals("noshow")) {//不是历史卡
                arrowImage.setVisibility(View.GONE);
            } else if (showFlag.equals("show")) {//是历史卡
                // In saved-card mode the name and phone rows are hidden, because the saved card
                // already carries them; checkInputs skips those fields when showFlag is "show".
                arrowImage.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.GONE);
                layoutPhone.setVisibility(View.GONE);
                chooseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCardListPopup(v, "noother");
                    }
                });
            }
            // The card found on the previous screen arrives as JSON in the "body" extra and is
            // parsed into cardInfo.
            Gson gson=new Gson();
            cardInfo = gson.fromJson(intent.getStringExtra("body"), InPacketbankCardValidBody.class);

            // The card's orgNo is matched against the bank codes of the local credit-card list to
            // find the bank icon; when nothing matches, entity stays an empty BankListEntity and
            // the fallback image is used.
            List<BankListEntity> creditCardList= BankListEntity.getCreditCardList();
            BankListEntity entity=new BankListEntity();
            for(BankListEntity bank:creditCardList){
                if(bank.getBanCode().equals(cardInfo.getOrgNo())){
                    entity=bank;
                    break;
                }
            }


            // The card number is shown only as its last four characters: for a number ending in
            // "4321", substring(length - 4, length) gives "尾号4321", and the number must have at
            // least four characters.
            if (cardInfo != null) {
                if(entity.getIconUrl()!=null && !entity.getIconUrl().equals("")){
                    Uri uri = Uri.parse(entity.getIconUrl());
                    cardImage.setImageURI(uri);
                }else{
                    cardImage.setImageURI(Uri.parse("res://"+BankApp.getInstance().getApplicationInfo().packageName+"/2131165374"));
                }
                bankNameText.setText(cardInfo.getBankName());
                cardNumText.setText("尾号" + cardInfo.getCardNo().substring(cardInfo.getCardNo().length() - 4, cardInfo.getCardNo().length()));
                cardTypeText.setText(cardInfo.getTypeDesc());
            }
            // If a saved card was passed in, its bank, last four digits and type overwrite the
            // text just set from cardInfo, and its cardSeq becomes the one used in requests.
            selectedCard = gson.fromJson(intent.getStringExtra("bodysecond"), TransBankCardListEntity.class);
            cardList = gson.fromJson(intent.getStringExtra("bodysecond_list"), new TypeToken<List<TransBankCardListEntity>>() {
            }.getType());
            if (selectedCard != null) {
                bankNameText.setText(selectedCard.getBankName());
                cardNumText.setText("尾号" + selectedCard.getCardNo().substring(selectedCard.getCardNo().length() - 4, selectedCard.getCardNo().length()));
                cardTypeText.setText(selectedCard.getCardTypeDesc());
                cardSeq = selectedCard.getCardSeq();
            }

        }
        // Fetches the bank list shown by the bank-list popup; it runs every time the screen is
        // built, in both modes.
        loadBankList();
        // Expanding rotates the arrow from 0 to 180 degrees and collapsing rotates it from 180 to
        // 360, which looks the same as 0, so each expand can start again from 0 without a jump.
        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    showOrNotLayout.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(arrowIcon, "rotation", 180, 360).setDuration(300).start();
                    expanded = false;
                } else {
                    showOrNotLayout.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(arrowIcon, "rotation", 0, 180).setDuration(300).start();
                    expanded = true;
                }
            }
        });

        // Tapping the expanded details only collapses them, so the expanded flag and the arrow
        // must be reset here as well.
        showOrNotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrNotLayout.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(arrowIcon, "rotation", 180, 360).setDuration(300).start();
                expanded = false;
            }
        });
    }

    /**
     * It stays null until loadBankList succeeds with a non-null list; BankListAdapter reports zero
     * rows while it is null.
     */
    private List<BankListBean> bankList;

    private void loadBankList() {
        showProgress(getResources().getString(R.string.wating));
        final OutPacketgetBankListEntity request = new OutPacketgetBankListEntity();
        request.setBankType("3166");
        Requestsecurity requestsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        // On success the list is stored only when both the response body and its list are present;
        // on any other result bankList keeps its previous value.
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String response = (String) o;
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketgetBankListEntity packet = (InPacketgetBankListEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                if (praseResult(packet)) {
                    if (packet.getResponsebody() != null && packet.getResponsebody().getBankList() != null) {
                        bankList = packet.getResponsebody().getBankList();
                    }
                }
            }
        });
    }

    /**
     * Looks up a newly typed card number on the server and, if it is an unbound credit card, makes
     * it the card for the "noshow" path.
     */
    private void queryCardInfo() {
        if (!validateCardNumber()) {
            return;
        }
        showProgress(getResources().getString(R.string.wating));
        final OutPacketbankCardValidEntity request = new OutPacketbankCardValidEntity();
        // The number is trimmed before it is sent, so the value validateCardNumber checked is the
        // same one that reaches the server.
        request.setCardNo(cardNumInput.getText().toString().trim());
        request.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        Requestsecurity requestsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String response = (String) o;
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketbankCardValidEntity packet = (InPacketbankCardValidEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                if (praseResult(packet)) {
                    InPacketbankCardValidBody queried = packet.getResponsebody();

                    if (queried != null) {
                        // Bind types "1" and "2" both stop here with the same toast, and cardInfo
                        // and the shown card are left unchanged.
                        if("1".equals(queried.getBindType())){
                            CommonUtils.showToast("该卡已被绑定");
                            return;
                        }else if("2".equals(queried.getBindType())){
                            CommonUtils.showToast("该卡已被绑定");
                            return;
                        }
                        showFlag = "noshow";
                        // Only card type "02" is accepted; any other type shows a toast and leaves
                        // cardInfo and the displayed card as they were.
                        if ("02".equals(queried.getCardType())) {
                            cardInfo = queried;
                            blockBody.setVisibility(View.VISIBLE);
                            blockBody2.setVisibility(View.GONE);
                            bankNameText.setText(cardInfo.getBankName());
                            cardNumText.setText("尾号" + cardInfo.getCardNo().substring(cardInfo.getCardNo().length() - 4, cardInfo.getCardNo().length()));
                            cardTypeText.setText(cardInfo.getTypeDesc());
                            arrowImage.setVisibility(View.GONE);
                            // The empty listener replaces any saved-card listener set in
                            // installViews, so tapping the card row does nothing once a typed card
                            // is in use.
                            chooseView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            // The validity date and CVV2 are cleared because they belonged to the
                            // previously shown card.
                            validDateInput.setText("");
                            cvv2Input.setText("");
                            // The name and phone rows come back because new-card mode sends the
                            // holder name and reserved mobile number, and checkInputs requires
                            // them.
                            nameLayout.setVisibility(View.VISIBLE);
                            layoutPhone.setVisibility(View.VISIBLE);
                            // Clearing cardSeq makes sure a sequence from an earlier saved card is
                            // not signed into later requests for this typed card.
                            cardSeq="";
                        } else {
                            showToast("请输入正确的信用卡卡号");
                        }
                    }
                }
            }
        });

    }

    /**
     * Only emptiness is checked here; the number's length is bounded by the 19-character input
     * limit, and any further checking is left to the server.
     */
    private boolean validateCardNumber() {
        if ("".equals(cardNumInput.getText().toString().trim())) {
            showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip06));
            return false;
        }

        return true;
    }


    /**
     * It holds the view of the latest help popup that showHelpPopup built.
     */
    View authPopupView;


    /**
     * This popup lists saved cards. The new-card text swaps blockBody for blockBody2, where a card
     * number is typed. Picking a row updates the shown card and cardSeq and switches the mode to
     * "show".
     */
    private void showCardListPopup(View view, String showFlag) {
        //显示布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_transgetmoney_yl_cardlist, null);
        ListView cardListView = (ListView) contentView.findViewById(R.id.iv_transgetmoney);
        TextView otherCardText = (TextView) contentView.findViewById(R.id.tv_trans_newcard);
        otherCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                blockBody.setVisibility(View.GONE);
                blockBody2.setVisibility(View.VISIBLE);
            }
        });
        // The adapter has no data of its own and reads cardList, so row positions map directly to
        // cardList indexes, which the item click relies on.
        final CardListAdapter cardListAdapter = new CardListAdapter();
        cardListView.setAdapter(cardListAdapter);
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row switches to saved-card mode: the shown card and cardSeq come from
                // the chosen entry, and blockBody is shown again in place of the card-number
                // entry.
                selectedCard=cardList.get(position);
                bankNameText.setText(selectedCard.getBankName());
                cardNumText.setText("尾号" + selectedCard.getCardNo().substring(selectedCard.getCardNo().length() - 4, selectedCard.getCardNo().length()));
                cardTypeText.setText(selectedCard.getCardTypeDesc());
                cardSeq=selectedCard.getCardSeq();
                TransGetMoneyYinLianSecondActivity.this.showFlag = "show";
                popupWindow.dismiss();
                blockBody.setVisibility(View.VISIBLE);
                blockBody2.setVisibility(View.GONE);
            }
        });
        // The adapter is new and already attached, so this call only asks the list to read
        // cardList again.
        cardListAdapter.notifyDataSetChanged();


        // The popup is 90% of the screen width and 40% of its height; for example, a 1080 × 1920
        // screen gives 972 × 768 pixels.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        int popupWidth = screenWidth * 9 / 10;
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int popupHeight = screenHeight * 2 / 5;
        popupWindow = new PopupWindow(contentView, popupWidth, popupHeight);
        popupWindow.setFocusable(true);
        // On PopupWindow, a background drawable is needed for touches outside the popup to dismiss
        // it when it is also focusable and outside-touchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The activity window is dimmed to 70% while the popup is open, and the dismiss listener
        // sets it back to full opacity, however the popup is closed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置好参数之后再show
        popupWindow.showAsDropDown(view);

    }

    /**
     * The title bar shows the fixed title "收款" on top of the base setup.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("收款");
    }


    /**
     * These views all route to onClick below; the card-row, next and arrow listeners are set in
     * installViews instead.
     */
    @Override
    protected void registerEvents() {
        validateHelpIcon.setOnClickListener(this);
        cvv2HelpIcon.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        checkText.setOnClickListener(this);
        transMoneyLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.tv_transgetmone_check:
                showTipPopup(v);
                break;
            case R.id.img_validate_trans:
                showHelpPopup("0");
                break;
            case R.id.img_cvv2_trans:
                showHelpPopup("1");
                break;
            // The payment is submitted only when checkInputs passes in confirm mode, which also
            // requires a 6-character verification code.
            case R.id.btn_transgetmoney_confirm:
                if (checkInputs("confirm"))
                    submitPayment();
                break;
            // The code button first checks the card fields without the code, and then starts only
            // if no countdown is already running.
            case R.id.btn_transgetmoney_code:
                if (checkInputs("code"))
                    if (sendCodeEnabled) {
                        // The flag and the button's clickability are both turned off before
                        // anything is scheduled, so repeated taps in the same moment cannot start
                        // a second countdown.
                        sendCodeEnabled=false;
                        sendCodeButton.setClickable(false);
                        // The local timer lets each task cancel its own Timer, and codeTimer keeps
                        // it so other code can cancel it too.
                        final Timer timer = new Timer();
                        codeTimer = timer;
                        // Sixty one-shot tasks are scheduled i × 1000 ms from now, and task i
                        // posts 60 − i: task 0 shows "60s" right away, task 58 shows "2s" after 58
                        // s, and task 59 fires after 59 s.
                        for (int i = 0; i < 60; i++) {
                            final int sequence = i;
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // The last task posts what 1 to restore the label, cancels the
                                    // timer and re-enables sending; obj is set but that message
                                    // type does not read it.
                                    if (sequence == 59) {
                                        Message msg = Message.obtain(timerHandler, 1);
                                        msg.obj = 60 - sequence;
                                        timerHandler.sendMessage(msg);
                                        timer.cancel();
                                        sendCodeEnabled=true;
                                    } else {
                                        Message msg = Message.obtain(timerHandler, 0);
                                        msg.obj = 60 - sequence;
                                        timerHandler.sendMessage(msg);
                                    }
                                }
                            }, i * 1000);
                        }
                        // The code request goes out only after the countdown is scheduled. A
                        // rejected answer stops the countdown; a network error leaves it running.
                        sendVerifyCode();
                    }
                break;
            // It is the same expand and collapse toggle as arrowLayout, so tapping either the
            // amount row or the arrow keeps expanded and the arrow in step.
            case R.id.ll_trans_money:
                if (expanded) {
                    showOrNotLayout.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(arrowIcon, "rotation", 180, 360).setDuration(300).start();
                    expanded = false;
                } else {
                    showOrNotLayout.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(arrowIcon, "rotation", 0, 180).setDuration(300).start();
                    expanded = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests a verification code for the current card; the request fields and the signed string
     * depend on showFlag.
     */
    private void sendVerifyCode() {
        showProgress(null);
        final OutPacketgetVerifyCodeByCardEntity request = new OutPacketgetVerifyCodeByCardEntity();
        String encryptString;
        StringBuilder encryptBuilder = new StringBuilder();
        // The signed string is the values joined with no separators. New-card mode starts with the
        // card number and orgNo from cardInfo; saved-card mode starts with cardSeq and
        // selectedCard's orgNo. Both then add the date, CVV2, phone, billNo, member code and
        // feeType in that order.
        if (showFlag.equals("noshow")) {
            encryptBuilder.append(cardInfo.getCardNo());
            encryptBuilder.append(cardInfo.getOrgNo());
            encryptBuilder.append(validDateInput.getText().toString().trim());
            encryptBuilder.append(cvv2Input.getText().toString().trim());
            encryptBuilder.append(phoneInput.getText().toString().trim());
            encryptBuilder.append(billNo);
            encryptBuilder.append(ServiceLocator.getConfig().getDataProvider().getMemberCode());
            encryptBuilder.append(feeType);
        } else {
            encryptBuilder.append(cardSeq);
            encryptBuilder.append(selectedCard.getOrgNo());
            encryptBuilder.append(validDateInput.getText().toString().trim());
            encryptBuilder.append(cvv2Input.getText().toString().trim());
            encryptBuilder.append(phoneInput.getText().toString().trim());
            encryptBuilder.append(billNo);
            encryptBuilder.append(ServiceLocator.getConfig().getDataProvider().getMemberCode());
            encryptBuilder.append(feeType);
        }
        encryptString = encryptBuilder.toString();
        // The joined string is encrypted by PinManager with its default check, and the result goes
        // into the Requestsecurity used for this request.
        EncryptResult result = PinManager.getInstance().encryptNoCard(encryptString, PinManager.getDefaultCheck());

        // A typed card sends its number, orgNo, holder name, ID and reserved mobile number; a
        // saved card sends only its orgNo and cardSeq, and the server is left to identify it from
        // those.
        if (showFlag.equals("noshow")) {
            request.setCardNo(cardInfo.getCardNo());
            request.setOrgNo(cardInfo.getOrgNo());
            request.setCardHolder(userNameInput.getText().toString().trim());
            request.setIdentity(idCardInput.getText().toString().trim());
            request.setReservedMobile(phoneInput.getText().toString().trim());
        } else {
            request.setOrgNo(selectedCard.getOrgNo());
            request.setCardSeq(selectedCard.getCardSeq());
        }
        // These fields are sent in both modes and match the date, CVV2, billNo, member code and
        // feeType already in the signed string.
        request.setValidate(validDateInput.getText().toString().trim());
        request.setCvv2(cvv2Input.getText().toString().trim());
        request.setBillNo(billNo);
        request.setPayerCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        request.setFeeType(feeType);
        Requestsecurity requestsecurity = new Requestsecurity(result);
        String body = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        String response = (String) o;
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        InPacketgetVerifyCodeByCardEntity packet = (InPacketgetVerifyCodeByCardEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                        // payNo is stored only when the response has a body. submitPayment signs
                        // and sends whatever payNo holds at that moment. On a rejected result the
                        // countdown stops, the button is made clickable again and sendCodeEnabled
                        // is reset.
                        if (praseResult(packet)) {
                            if (packet.getResponsebody() != null)
                                payNo = packet.getResponsebody().getPayNo();
                            showToast(R.string.module_user_regiter_alert);
                        } else {
                            if (codeTimer != null) codeTimer.cancel();
                            timerHandler.removeMessages(0);
                            sendCodeEnabled=true;
                            sendCodeButton.setText(getString(R.string.module_user_regiter_send_message_code));
                            sendCodeButton.setClickable(true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network failure only the dialog is closed and the error is
                        // reported; the countdown keeps running and the button stays locked until
                        // the last tick.
                        dismissDialog();
                        praseVolleyError(volleyError);
                    }
                }
        );
    }

    /**
     * Sends the payment with the verification code; it needs payNo from an earlier successful
     * sendVerifyCode, and it uses the same showFlag split as that call.
     */
    private void submitPayment() {
        showProgress(getResources().getString(R.string.wating));
        final OutPacketwkCardPayEntity request = new OutPacketwkCardPayEntity();
        String encryptString;
        StringBuilder encryptBuilder = new StringBuilder();
        // In both modes the signed string begins with billNo, payNo and cardSeq. New-card mode
        // then adds the card number, orgNo, phone, member code, date, CVV2 and code. Saved-card
        // mode adds orgNo, member code, date, CVV2 and code, with no card number or phone.
        if (showFlag.equals("noshow")) {
            encryptBuilder.append(billNo);
            encryptBuilder.append(payNo);
            encryptBuilder.append(cardSeq);
            encryptBuilder.append(cardInfo.getCardNo());
            encryptBuilder.append(cardInfo.getOrgNo());
            encryptBuilder.append(phoneInput.getText().toString().trim());
            encryptBuilder.append(ServiceLocator.getConfig().getDataProvider().getMemberCode());
            encryptBuilder.append(validDateInput.getText().toString().trim());
            encryptBuilder.append(cvv2Input.getText().toString().trim());
            encryptBuilder.append(codeInput.getText().toString().trim());
        } else {
            encryptBuilder.append(billNo);
            encryptBuilder.append(payNo);
            encryptBuilder.append(cardSeq);
            encryptBuilder.append(selectedCard.getOrgNo());
            encryptBuilder.append(ServiceLocator.getConfig().getDataProvider().getMemberCode());
            encryptBuilder.append(validDateInput.getText().toString().trim());
            encryptBuilder.append(cvv2Input.getText().toString().trim());
            encryptBuilder.append(codeInput.getText().toString().trim());
        }
        encryptString = encryptBuilder.toString();
        EncryptResult result = PinManager.getInstance().encryptNoCard(encryptString, PinManager.getDefaultCheck());
        // billNo, payNo and cardSeq are set in both modes; in new-card mode cardSeq is normally
        // empty, as queryCardInfo leaves it.
        request.setBillNo(billNo);
        request.setPayNo(payNo);
        request.setCardSeq(cardSeq);
        // As in sendVerifyCode, only a typed card sends its number, mobile number, holder name and
        // ID; a saved card sends only its orgNo besides the shared fields.
        if (showFlag.equals("noshow")) {
            request.setCardNo(cardInfo.getCardNo());
            request.setOrgNo(cardInfo.getOrgNo());
            request.setReservedMobile(phoneInput.getText().toString().trim());
            request.setCardHolder(userNameInput.getText().toString().trim());
            request.setIdentity(idCardInput.getText().toString().trim());
        } else {
            request.setOrgNo(selectedCard.getOrgNo());
        }
        // The member code is turned into a string with + "", and the same value appears in the
        // signed string.
        request.setPayerCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        request.setValidate(validDateInput.getText().toString().trim());
        request.setCvv2(cvv2Input.getText().toString().trim());
        request.setAuthCode(codeInput.getText().toString().trim());

        Requestsecurity requestsecurity = new Requestsecurity(result);
        String body = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String response = (String) o;
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketwkCardPayEntity packet = (InPacketwkCardPayEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                // The result screen opens only when the response passes praseResult and has a
                // body; it receives the response code from the head, the amount, and the message
                // and result from the body.
                if (praseResult(packet)) {
                    if (packet.getResponsebody() != null) {
                        startActivity(new Intent(mContext, TransGetMoneyResultActivity.class).putExtra("code", packet.getResponsehead().getRespCode()).putExtra("amount", amount).putExtra("msg", packet.getResponsebody().getMsg()).putExtra("result", packet.getResponsebody().getResult()));
                    }
                }
            }
        });
    }


    /**
     * This view holder caches the bank icon and name views of one bank-list row, so a recycled row
     * does not look them up again.
     */
    static class BankListHolder {
        private ImageView bankIcon;
        private TextView bankName;
    }

    /**
     * getCount reads bankList directly and reports no rows until the list has loaded.
     */
    class BankListAdapter extends BaseAdapter {

        /**
         * getItem and getView read bankList without a null check, but a list only asks for rows
         * below getCount, which is 0 while bankList is null.
         */
        @Override
        public int getCount() {
            return bankList == null ? 0 : bankList.size();
        }

        @Override
        public Object getItem(int position) {
            return bankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankListHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.activity_transgetmoney_yl_cardlist_item, null);
                // Bank rows reuse the saved-card row layout, and this call hides the part under
                // ll_trans_under because a bank row shows only the bank name.
                convertView.findViewById(R.id.ll_trans_under).setVisibility(View.GONE);
                holder = new BankListHolder();
                holder.bankIcon = (ImageView) convertView.findViewById(R.id.img_trans_list_bankicon);
                holder.bankName = (TextView) convertView.findViewById(R.id.tv_trans_list_bankname);
                convertView.setTag(holder);
            } else {
                holder = (BankListHolder) convertView.getTag();
            }
            // Only the bank name is bound for each row.
            BankListBean item = bankList.get(position);
            holder.bankName.setText(item.getBankName());
            return convertView;
        }
    }


    /**
     * This view holder caches the four views of one saved-card row for reuse when the list
     * recycles the row.
     */
    static class CardItemHolder {
        private ImageView bankIcon;
        private TextView bankName;
        private TextView cardNumText;
        private TextView cardTypeText;
    }

    /**
     * Lists the saved cards from cardList so that each row position equals the cardList index used
     * by the popup's item click.
     */
    class CardListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // cardList is read directly, so the popup relies on the "bodysecond_list" extra having
            // produced a list.
            return cardList.size();
        }

        public TransBankCardListEntity getCardAt(int position) {
            return cardList.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getCardAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardItemHolder holder = null;
            // A new row is inflated and its views are cached in the tag only when there is no
            // recycled view; a recycled view gets its holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.activity_transgetmoney_yl_cardlist_item, null);
                holder = new CardItemHolder();
                holder.bankIcon = (ImageView) convertView.findViewById(R.id.img_trans_list_bankicon);
                holder.bankName = (TextView) convertView.findViewById(R.id.tv_trans_list_bankname);
                holder.cardNumText = (TextView) convertView.findViewById(R.id.tv_trans_list_banknum);
                holder.cardTypeText = (TextView) convertView.findViewById(R.id.tv_trans_list_cardtype);
                convertView.setTag(holder);
            } else {
                holder = (CardItemHolder) convertView.getTag();
            }
            TransBankCardListEntity entity = cardList.get(position);
            holder.bankName.setText(entity.getBankName());
            // As elsewhere on this screen, only the last four characters of the card number are
            // shown, after "尾号".
            holder.cardNumText.setText("尾号" + entity.getCardNo().substring(entity.getCardNo().length() - 4, entity.getCardNo().length()));
            holder.cardTypeText.setText(entity.getCardTypeDesc());
            return convertView;
        }
    }

    /**
     * Shows the banks from loadBankList in a centred popup that reuses the saved-card popup
     * layout.
     */
    private void showTipPopup(View view) {
        //显示布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_transgetmoney_yl_cardlist, null);
        ListView cardListView = (ListView) contentView.findViewById(R.id.iv_transgetmoney);
        TextView tipText = (TextView) contentView.findViewById(R.id.tv_trans_newcard);
        // The link that opens card entry in the saved-card popup is relabelled "知道了" here and only
        // closes this popup.
        tipText.setText("知道了");
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // If loadBankList has not stored a list yet, this adapter shows no rows.
        final BankListAdapter bankListAdapter = new BankListAdapter();
        cardListView.setAdapter(bankListAdapter);


        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int popupWidth = screenWidth * 9 / 10;
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // This popup is taller than the saved-card one: 90% of the width and two thirds of the
        // height, so a 1080 × 1920 screen gives 972 × 1280 pixels.
        int popupHeight = screenHeight * 2 / 3;
        popupWindow = new PopupWindow(contentView, popupWidth, popupHeight);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置好参数之后再show

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * nameLayout and layoutPhone are hidden in saved-card mode and shown again when a typed card
     * is accepted.
     */
    private RelativeLayout nameLayout, idCardLayout,layoutPhone;

    /**
     * Shows an example image of a card: type "0" for the validity date and "1" for the CVV2, as
     * passed by onClick; any other value leaves the image empty.
     */
    private void showHelpPopup(String type) {


        authPopupView = LayoutInflater.from(this).inflate(R.layout.module_store_crecit_auth_popupwindow, null);
        ImageView imageView = (ImageView) authPopupView.findViewById(R.id.img_popimage);
        if ("0".equals(type)) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.credit_date));
        } else if ("1".equals(type)) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.credit_cvv2));
        }

        // The show animation is attached to the content view before the popup is created, so it
        // plays when the popup is first shown.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.menushow);
        authPopupView.setAnimation(anim);
        int popupwidth = getWindowManager().getDefaultDisplay().getWidth();
        int popupheight = getWindowManager().getDefaultDisplay().getHeight();
        // idCardInput is passed only as the popup's initial content; setContentView replaces it
        // with the help view before the popup is shown.
        popupWindow = new PopupWindow(idCardInput, popupwidth * 9 / 10, popupheight * 2 / 3);
        popupWindow.setContentView(authPopupView);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(idCardInput, Gravity.CENTER, 0, 0);
        // The help popup dims the window more, to 40%, and the dismiss listener below sets it back
        // to full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        // Any touch delivered to the popup closes it; returning false lets the popup handle the
        // touch normally after the dismiss.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
    }

    /**
     * Validates the card fields before a code request ("code") or a payment ("confirm"), shows a
     * toast for the first failure it finds and returns false; it returns true only when every
     * check passes.
     */
    public boolean checkInputs(String type) {//传入action用于区分确认交易按钮和获取验证码按钮
        // The name and phone are checked only in new-card mode, because saved-card mode hides
        // those rows. The phone must be non-empty and then pass EditTextUtil.validateMobile.
        if (showFlag.equals("noshow")) {
            if (ValueUtil.isStrEmpty(userNameInput.getText().toString().trim())) {
                CommonUtils.showToast("姓名不能为空");
                return false;
            }
            if (ValueUtil.isStrEmpty(phoneInput.getText().toString().trim())){
                CommonUtils.showToast("预留手机号不能为空");
                return false;
            }
            if (!EditTextUtil.validateMobile(phoneInput.getText().toString().trim())){
                CommonUtils.showToast("请输入正确的预留手机号");
                return false;
            }
        }
        // The date needs at least 4 characters and CVV2 at least 3; with the input limits from
        // installViews, that means the full width of each field.
        if (ValueUtil.isStrEmpty(validDateInput.getText().toString().trim()) ){
            CommonUtils.showToast("卡有效期不能为空");
            return false;
        }
        if(validDateInput.getText().toString().trim().length()<4){
            CommonUtils.showToast("请输入正确的有效期");
            return false;
        }
        if (ValueUtil.isStrEmpty(cvv2Input.getText().toString().trim())){
            CommonUtils.showToast("CVV2不能为空");
            return false;
        }
        if(cvv2Input.getText().toString().trim().length()<3){
            CommonUtils.showToast("请输入正确的cvv2");
            return false;
        }
        // Only the confirm action also requires the verification code, and it must have at least 6
        // characters, which is the input's maximum length.
        if (type.equals("confirm")) {
            if (ValueUtil.isStrEmpty(codeInput.getText().toString().trim())){
                CommonUtils.showToast("验证码不能为空");
                return false;
            }
            if(codeInput.getText().toString().trim().length()<6){
                CommonUtils.showToast("验证码长度不正确");
                return false;
            }
        }
        // The ID card number is not checked here, even in new-card mode.
        return true;
    }
}
