/*
 * Shows the user's bank cards in two lists switched by a pair of tabs: a pay list of credit card
 * rows ending in an add-card row, and a list of debit card rows. Every onResume rebuilds the lists
 * through showCardList. In get-money mode the debit rows come from cards held by
 * WalletGetMoneyActivity, and a tapped row's position is returned to the caller. In any other mode
 * queryBankCards posts a card list request and fills both lists from the response. A long click on
 * a credit row opens a bottom popup whose delete action posts a delete request for the row at
 * selectItem and removes that row on success.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhdelbankcard.InPacketdelBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhdelbankcard.OutPacketdelBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListBody;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListBody;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.OutPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.view.keyboard.CallbackPasswordKeyboardView;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;
import com.gallatix.bank.widget.dialog.BankCardListDialog;
import com.gallatix.bank.widget.entity.BankCardinfo;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

public class StoreBankCardNoWuKaActivity extends TitleBarActivity
        implements OnClickListener, RadioCheckTextView.RadioCheckTextViewChangeListener {

    // intent extra keys
    public static final String SHOW_BANK_CARD_TYPE_KEY = "show bank card type key";
    /**
     * showCardList compares the SHOW_BANK_CARD_TYPE_KEY extra with this value to decide whether to
     * enter pick mode.
     */
    public static final String GET_MONEY_MODE = "get money";
    // pick mode
    private static int pickMode;
    /**
     * Static and public, so it outlives this instance; it holds the body of the last successful
     * card list response from queryBankCards and is overwritten on each success.
     */
    public static InPacketuserBankCardListBody userBankCardListBody;
    /**
     * Supplies org number, sequence, number, holder and type to the credit card auth screens
     * opened from the dialog in showAddCreditCardResult.
     */
    BankCardListEntity currentCard;
    /**
     * Created by showBottomPopup; it is replaced by a new window whenever the old one is null or
     * no longer showing.
     */
    PopupWindow mBottomPopup;
    /**
     * Inflated anew each time the popup is shown and passed as the parent view to showAtLocation.
     */
    View popupAnchorView;
    private LayoutInflater mInflater;
    /**
     * Pay list: credit rows from addCreditCardItem plus a trailing CreditCardAddItemFactory row;
     * visible only when switchTab gets 1.
     */
    private ListView cardListPay;
    private List<ItemAdapter> cardListItemsPay;
    private MultiTypeArrayAdapter cardListAdapterPay;
    /**
     * Debit list: StoreDebitCardAdapter rows, or one BankCardAddItemFactory row when no debit card
     * exists; visible for every tab value except 1.
     */
    private ListView cardListProMoney;
    private List<ItemAdapter> cardListItemsProMoney;
    private MultiTypeArrayAdapter cardListAdapterProMoney;
    /**
     * 当前点击的条目的下标
     */
    private int selectItem;
    /**
     * valueChange maps the have-pay tab to tab 2 and the no-pay tab to tab 1.
     */
    private RadioCheckTextView tabNoPayCard;
    private RadioCheckTextView tabHavePayCard;
    /**
     * "10" makes delete act on cardListItemsProMoney as StoreDebitCardAdapter rows. "30" makes it
     * act on cardListItemsPay as StoreCreditCardAdapter rows. A long click on a card row of the pay
     * list sets "30".
     */
    private String listCurrentMode = "10";
    /**
     * Starts at 0, so the first switchTab call with 1 or 2 updates it and sets isFirstFragement to
     * false.
     */
    private int tabCurrentIndex = 0;
    /**
     * Read only by switchTab, where it picks between 0 and tabIndex - 1 for a local index.
     */
    private boolean isFirstFragement = true;
    /**
     * payCard and receiveCard receive the cards picked in the selection dialogs opened from
     * showPaymentDialog.
     */
    private BankCardinfo payCard;
    private BankCardinfo receiveCard;
    /**
     * Bank entries matched to cards by org number; listDebitcard serves debit rows and
     * listCreditcard serves credit rows.
     */
    private List<BankListBean> listDebitcard;
    private List<BankListBean> listCreditcard;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(R.string.module_store_bank_card_title);
        // Both bank lists are parsed from JSON cached by LoginCache; each cached string must hold
        // a bank list body, because Gson returns null for a null or empty string and the following
        // getBankList call would then throw.
        Gson gson = new Gson();
        String createCardJson = LoginCache.getInstance().getBankCardList();
        InPacketgetBankListBody createInPacketgetBankListBody = gson.fromJson(createCardJson,
                InPacketgetBankListBody.class);
        listDebitcard = createInPacketgetBankListBody.getBankList();
        String creditCardJson = LoginCache.getInstance().getBankCardCreditList();
        InPacketgetBankListBody creditInPacketgetBankListBody = gson.fromJson(creditCardJson,
                InPacketgetBankListBody.class);
        listCreditcard = creditInPacketgetBankListBody.getBankList();
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_store_bank_card_view_no_wu_ka);
        Intent intent = getIntent();
        // Tab 2 (the debit list) is the default when there is no intent or no start_page extra.
        int tabIndex = 2;
        if (intent != null) {
            tabIndex = intent.getIntExtra("start_page", 2);
        }

        mInflater = getLayoutInflater();
        cardListPay = (ListView) findViewById(R.id.lv_module_store_bank_card);
        cardListItemsPay = new ArrayList<>();
        cardListAdapterPay = new MultiTypeArrayAdapter(this, mInflater, cardListItemsPay);
        cardListPay.setAdapter(cardListAdapterPay);

        cardListProMoney = (ListView) findViewById(R.id.lv_module_store_bank_cardNew);
        cardListItemsProMoney = new ArrayList<>();
        cardListAdapterProMoney = new MultiTypeArrayAdapter(this, mInflater, cardListItemsProMoney);
        cardListProMoney.setAdapter(cardListAdapterProMoney);
        // The pay list starts hidden; switchTab below sets the visibility that is actually kept.
        cardListPay.setVisibility(View.GONE);
        tabNoPayCard = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_no_pay);
        tabHavePayCard = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_have_pay);
        // Both tabs share one group list, and this activity listens for changes on each of them.
        List<RadioCheckTextView> tabs = new ArrayList<RadioCheckTextView>();
        tabs.add(tabNoPayCard);
        tabs.add(tabHavePayCard);
        tabNoPayCard.setGroup(tabs);
        tabNoPayCard.setOnchange(this);
        tabHavePayCard.setOnchange(this);
        tabNoPayCard.setChecked(true);
        // start_page 1 checks the no-pay tab and 2 checks the have-pay tab. Any other value keeps
        // the no-pay tab checked, yet switchTab still receives that value, so for example 3 shows
        // the debit list.
        switch (tabIndex) {

            case 1:
                tabNoPayCard.setChecked(true);
                tabHavePayCard.setChecked(false);
                break;
            case 2:
                tabNoPayCard.setChecked(false);
                tabHavePayCard.setChecked(true);
                break;
            default:
                break;
        }
        // switchTab only sets visibility; the rows themselves are filled later by onResume through
        // showCardList.
        switchTab(tabIndex);
    }

    /**
     * 显示卡片列表
     */
    private void showCardList() {
        // The mode is read from the extras bundle. With no intent, no bundle, no value or any
        // other value, the full server query runs.
        Intent intent = getIntent();
        String mode = null;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mode = bundle.getString(SHOW_BANK_CARD_TYPE_KEY);
            }
        }
        if (StringUtil.isNotEmpty(mode) && mode.equals(GET_MONEY_MODE)) // 提现模式
        {
            // Pick mode makes a tap on a debit row finish this screen with the row position;
            // onStop resets it to 0.
            pickMode = 1;
            cardListAdapterProMoney = new MultiTypeArrayAdapter(this, mInflater, cardListItemsProMoney);
            cardListProMoney.setAdapter(cardListAdapterProMoney);
            // Withdraw-side card entities are copied field by field into this module's
            // BankCardListEntity so that addDebitCardItem can build rows from them.
            List<com.gallatix.bank.entity.transcode.ejyhwithdrawinit.BankCardListEntity> bankCardListEntities =
                    WalletGetMoneyActivity.getBankCards();

            // When getBankCards returns null nothing here runs, so the rows already in the list
            // stay as they were.
            if (bankCardListEntities != null) {
                List<BankCardListEntity> listCard = new ArrayList<>();
                for (com.gallatix.bank.entity.transcode.ejyhwithdrawinit.BankCardListEntity bankCardListEntity : bankCardListEntities) {
                    BankCardListEntity bankCardList = new BankCardListEntity();
                    bankCardList.setCardNo(bankCardListEntity.getCardNo());
                    bankCardList.setCardSeq(bankCardListEntity.getCardSeq());
                    bankCardList.setCardType(bankCardListEntity.getCardType());
                    bankCardList.setOrgNo(bankCardListEntity.getOrgNo());
                    // Only a default flag of "1" sets use type "01"; other cards keep the use type
                    // a new entity starts with. The flag must not be null, because equals is
                    // called on it.
                    if (bankCardListEntity.getDefaultFlg().equals("1")) {
                        bankCardList.setUseType("01");
                    }
                    listCard.add(bankCardList);
                }

                //查询是否有借记卡
                int cardnumber = 0;
                if (bankCardListEntities != null && bankCardListEntities.size() > 0) {
                    for (BankCardListEntity card : listCard) {
                        if (card.getCardType().equals("01")) {
                            cardnumber++;
                        }
                    }
                }
                // removeAll with the list itself as the argument empties it, which clears the old
                // rows before the rebuild.
                cardListItemsProMoney.removeAll(cardListItemsProMoney);
                if (bankCardListEntities != null && bankCardListEntities.size() > 0) {

                    // addDebitCardItem skips any card not typed "01", so other card types add no
                    // row.
                    for (BankCardListEntity bankCardListEntity : listCard) {
                        addDebitCardItem(bankCardListEntity, cardnumber);
                    }
                }

                // With no debit card, the list holds only the add-card row.
                if (cardnumber == 0) {
                    cardListItemsProMoney.add(new BankCardAddItemFactory(mContext));
                }
                cardListAdapterProMoney.notifyDataSetChanged();
            }

        } else {
            queryBankCards();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists are rebuilt on every resume, not once in installViews, so they pick up changes
        // made while this screen was in the background.
        showCardList();
    }

    /**
     * Reads static results left by StoreAddCreditCardActivity. When its success flag is set, the
     * flag and the card sequence are cleared first, so the dialog appears only once per success.
     */
    private void showAddCreditCardResult() {
        if (StoreAddCreditCardActivity.addCardSuccess)// 是否绑定成功
        {
            StoreAddCreditCardActivity.addCardSuccess = false;
            StoreAddCreditCardActivity.cardSeq = "";
            // The message joins the bank name and the last four characters of cardNo, which needs
            // at least four characters or substring throws. For "1234567890" the range is 6 to 10,
            // giving "7890".
            addCreditCardDialog(StoreAddCreditCardActivity.bankName + "信用卡（" + StoreAddCreditCardActivity.cardNo.substring
                    (StoreAddCreditCardActivity.cardNo.length() - 4, StoreAddCreditCardActivity.cardNo.length()) +
                    "）添加成功，是否立即去认证？", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Authentication needs a super-cert status of exactly "1"; any other
                            // status shows a toast and stops here.
                            if (!(ServiceLocator.getConfig().getDataProvider().getSuperCertStatus().
                                    equals("1"))) {
                                CommonUtils.showToast("认证信用卡要求超级认证");
                                return;
                            }
                            // holderType "1" opens the self auth screen and "2" opens the other auth
                            // screen. Any other value does nothing.
                            if (StoreAddCreditCardActivity.holderType.equals("1")) {
                                startActivity(new Intent(mContext, StoreCreditCardAuthSelfActivity.class)
                                        .putExtra("orgNo", currentCard.getOrgNo())
                                        .putExtra("cardSeq", currentCard.getCardSeq())
                                        .putExtra("cardNumber", currentCard.getCardNo())
                                        .putExtra("cardName", currentCard.getCardHolder())
                                        .putExtra("cardType", currentCard.getType()));
                            } else if (StoreAddCreditCardActivity.holderType.equals("2")) {
                                startActivity(new Intent(mContext, StoreCreditCardAuthOtherActivity.class)
                                        .putExtra("orgNo", currentCard.getOrgNo())
                                        .putExtra("cardSeq", currentCard.getCardSeq())
                                        .putExtra("cardNumber", currentCard.getCardNo())
                                        .putExtra("cardName", currentCard.getCardHolder())
                                        .putExtra("cardType", currentCard.getType()));
                            }
                        }
                    }
            );
        }
    }

    /**
     * Category "1" uses the wallet receiver text with no change label; any other value, including
     * null, uses the fixed card receiver text with the change label "更改".
     */
    private void showPaymentDialog(String bankCardCategory) {
        String textViewReceiveName;
        String textViewReceiveNameChange;

        if ("1".equals(bankCardCategory)) {
            textViewReceiveName = "收款：钱包";
            textViewReceiveNameChange = "";
        } else {
            textViewReceiveNameChange = "更改";
            textViewReceiveName = "收款：交通银行储蓄卡（5526）";
        }

        // The listeners that follow, in order, handle cancel, the pay card change, the receive
        // card change, the password field tap and one more action that does nothing.
        showShortCutPayDialog("请输入支付密码"
                , "付款：中信银行信用卡（7724）"
                , textViewReceiveName
                , ""
                , "更改"
                , textViewReceiveNameChange
                , null
                , null
                , new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Cancel closes the pay dialog and the password keyboard, each only if it
                        // is currently showing.
                        if (dialogShortCutPay != null && dialogShortCutPay.isShowing()) {
                            dialogShortCutPay.dismiss();
                        }

                        if (keybraodDialog != null && keybraodDialog.isShowing()) {
                            keybraodDialog.dismiss();
                        }
                    }
                }
                , new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonUtils.showToast("去更改");
                        List<BankCardinfo> cardList = new ArrayList<BankCardinfo>();

                        // The pay card picker is filled with three identical BankCardinfo entries
                        // of card type "02" built right here.
                        for (int i = 0; i < 3; i++) {
                            BankCardinfo BankCardinfo = new BankCardinfo();
                            BankCardinfo.setBankName("招商银行");
                            BankCardinfo.setBankNumber("621483******4641");
                            BankCardinfo.setBankCardType("02");
                            cardList.add(BankCardinfo);
                        }
                        showShortCutPaySelectOutCardDialog("请选择付款卡", null, cardList
                                , new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, new BankCardListDialog.CardSelectListener() {
                                    @Override
                                    public void onCardSelected(BankCardinfo card) {
                                        CommonUtils.showToast(card.getBankNumber());
                                        // The chosen card is only stored in payCard; the dialog
                                        // text is not updated.
                                        payCard = card;
                                    }
                                }
                                , new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                    }
                }
                , new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //收款卡更改

                        List<BankCardinfo> cardList = new ArrayList<BankCardinfo>();

                        // The receive card picker gets the same three fixed entries as the pay
                        // card picker.
                        for (int i = 0; i < 3; i++) {
                            BankCardinfo BankCardinfo = new BankCardinfo();
                            BankCardinfo.setBankName("招商银行");
                            BankCardinfo.setBankNumber("621483******4641");
                            BankCardinfo.setBankCardType("02");
                            cardList.add(BankCardinfo);
                        }
                        showShortCutPaySelectOutCardDialog("请选择收款卡", null, cardList,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, new BankCardListDialog.CardSelectListener() {
                                    @Override
                                    public void onCardSelected(BankCardinfo card) {
                                        CommonUtils.showToast(card.getBankNumber());
                                        // The chosen card is only stored in receiveCard.
                                        receiveCard = card;
                                    }
                                }
                                , new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                    }
                }
                , new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // The typed password is cleared before the custom keyboard opens, and only
                        // while the pay dialog is showing.
                        if (dialogShortCutPay != null && dialogShortCutPay.isShowing()) {
                            dialogShortCutPay.passwordView.clearPassword();
                            showPassKeyBoard();

                        }
                    }
                }
                , new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }
        );
    }

    /**
     * Hides the system keyboard for the password field, then opens the in-dialog keyboard. Its key
     * callback writes the typed text into the password view, and its third listener clears that
     * text. okClick ignores the password. dialogShortCutPay must be non-null when this runs.
     */
    private void showPassKeyBoard() {
        hideKeyBoardNew(dialogShortCutPay.passwordView.getInputView());
        showPassKeyBoradInShortCutPay(new PasswordCallback() {

            @Override
            public void okClick(String passWord) {
            }
        }, new CallbackPasswordKeyboardView.OnKeyListener() {

            @Override
            public void onClick(String txt) {
                dialogShortCutPay.passwordView.setPassword(txt);
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogShortCutPay.passwordView.clearPassword();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // pickMode is static, so resetting it here keeps a later instance that was not opened in
        // get-money mode from inheriting pick behaviour.
        pickMode = 0;
    }

    /**
     * 查询用户银行卡列表
     */
    private void queryBankCards() {
        // Progress is shown before the request and dismissed first in both the response handler
        // and the error handler.
        showProgress(getResources().getString(R.string.requesting));
        final OutPacketuserBankCardListEntity request = new OutPacketuserBankCardListEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity security = new Requestsecurity();
        // The body is built from the request's function name, a new Requestsecurity and the
        // request entity, then posted to the user module.
        String requestValue = PostRequest.getPostString(request.getFunctionName(), security, request);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        this.startDoHttp(1, Contant.MODULE_USER, requestValue, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleBankCardList((String) response);
            }

            public void handleBankCardList(String body) {
                dismissDialog();
                LogFactory.d("test", "response" + body);
                InPacketuserBankCardListEntity inPacketEntity = (InPacketuserBankCardListEntity) StoreBankCardNoWuKaActivity.this
                        .getInPacketEntity(request.getFunctionName(), body.toString());
                // praseResult decides success; on failure both lists keep their current rows.
                if (praseResult(inPacketEntity)) {
                    userBankCardListBody = inPacketEntity.getResponsebody();
                    List<BankCardListEntity> bankCardList = userBankCardListBody.getBankCardList();
                    // The pay list is rebuilt from bankCardList only, so cards in the audit list
                    // never appear in it.
                    cardListItemsPay.removeAll(cardListItemsPay);
                    if (bankCardList != null && bankCardList.size() > 0) {
                        for (BankCardListEntity bankCardListEntity : bankCardList) {
                            addCreditCardItem(bankCardListEntity, userBankCardListBody.getAuthType());
                        }
                    }
                    // 添加最后一个条目
                    cardListItemsPay.add(new CreditCardAddItemFactory(mContext, "05"));
                    cardListAdapterPay.notifyDataSetChanged();
                    List<BankCardListEntity> listDebitCard = new ArrayList<BankCardListEntity>();
                    listDebitCard.clear();
                    List<BankCardListEntity> bankCardList1 = userBankCardListBody.getBankCardList();
                    List<BankCardListEntity> auditCardList = userBankCardListBody.getAuditBankCardList();
                    int bankCardListnum = 0;
                    int auditCardListnum = 0;
                    // The debit list gathers cards typed "01" from both the bound list and the
                    // audit list, and counts each source separately.
                    if (bankCardList1 != null && bankCardList1.size() > 0) {
                        for (BankCardListEntity card : bankCardList1) {
                            if (card.getCardType().equals("01")) {
                                listDebitCard.add(card);
                                bankCardListnum++;
                            }
                        }
                    }


                    if (auditCardList != null && auditCardList.size() > 0) {
                        for (BankCardListEntity card : auditCardList) {
                            if (card.getCardType().equals("01")) {
                                listDebitCard.add(card);
                                auditCardListnum++;
                            }
                        }
                    }
                    int cardnumber = bankCardListnum + auditCardListnum;
                    cardListItemsProMoney.removeAll(cardListItemsProMoney);

                    // Each debit row receives the audit count, not the total. For example, two
                    // bound and one audit debit card give cardnumber 3, while each row gets 1.
                    if (listDebitCard != null && listDebitCard.size() > 0) {
                        for (BankCardListEntity bankCardListEntity : listDebitCard) {
                            addDebitCardItem(bankCardListEntity, auditCardListnum);
                        }
                    }

                    // The add row appears only when neither list holds a debit card.
                    if (cardnumber == 0) {
                        cardListItemsProMoney.add(new BankCardAddItemFactory(mContext));
                    }
                    cardListAdapterProMoney.notifyDataSetChanged();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, praseVolleyError handles the report and the lists stay as
                // they were.
                dismissDialog();
                praseVolleyError(error);
            }
        });
    }

    /**
     * 添加信用卡卡片条目
     *
     * @param entity 银行卡信息
     */
    private void addCreditCardItem(BankCardListEntity entity, String authType) {
        // Only cards of card type "02" and type "05" become rows; both getters must be non-null.
        // The bank entry is the first item in listCreditcard with an equal org number, and an
        // empty BankListBean is used when none matches.
        if (entity.getCardType().equals("02") && entity.getType().equals("05")) {
            BankListBean bankList = new BankListBean();
            for (BankListBean bankList1 : listCreditcard) {
                if (bankList1.getOrgNo().equals(entity.getOrgNo())) {
                    bankList = bankList1;
                    break;
                }
            }

            StoreCreditCardAdapter adapter = new StoreCreditCardAdapter(mContext, entity, authType, bankList);

            // The row's change callback reruns showCardList, which re-queries the server outside
            // pick mode and rebuilds from WalletGetMoneyActivity data in pick mode.
            cardListItemsPay.add(adapter.setListener(new StoreCreditCardAdapter.OnDataChangedListener() {

                @Override
                public void onDataChanged() {
                    // 重新加载用户银行卡列表
                    showCardList();
                }
            }));
        }
    }

    /**
     * Cards not typed "01" add no row. The bank entry is the first item in listDebitcard with an
     * equal org number, or an empty BankListBean when none matches; cardnum is passed on to the
     * row adapter.
     */
    private void addDebitCardItem(BankCardListEntity entity, int cardnum) {
        if (entity.getCardType().equals("01")) {
            BankListBean bankList = new BankListBean();
            for (BankListBean bankList1 : listDebitcard) {
                if (bankList1.getOrgNo().equals(entity.getOrgNo())) {
                    bankList = bankList1;
                    break;
                }
            }
            StoreDebitCardAdapter adapter = new StoreDebitCardAdapter(mContext, entity, bankList, cardnum);

            cardListItemsProMoney.add(adapter.setListener(new StoreDebitCardAdapter.OnDataChangedListener() {

                @Override
                public void onDataChanged() {
                    // 重新加载用户银行卡列表
                    showCardList();
                }
            }));
        }
    }

    @Override
    protected void registerEvents() {
        // 列表项长连点击事件处理函数
        cardListPay.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only credit card rows react; the trailing add row is ignored.
                if (!(cardListItemsPay.get(position) instanceof StoreCreditCardAdapter)) {
                    return false;
                }
                // 保存当前选中的条目下标
                selectItem = position;
                // Marks the pending delete as a pay list delete, so requestDeleteCard reads
                // selectItem as an index into cardListItemsPay.
                listCurrentMode = "30";
                showBottomPopup();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        cardListProMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 保存当前选中的条目下标
                selectItem = position;
                // In pick mode the caller receives the tapped row position under the key "get
                // selected card key" with RESULT_OK. Outside pick mode the tap only stores
                // selectItem.
                if (pickMode == 1) // 选卡模式下把所选条目下标返回给调用方
                {
                    Intent intent = new Intent();
                    intent.putExtra("get selected card key", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });


    }

    /**
     * 关闭底部弹出窗口
     */

    private void dissmissBottomPopup() {
        if (mBottomPopup != null && mBottomPopup.isShowing()) {
            mBottomPopup.dismiss();
        }
    }

    /**
     * 显示底部弹出窗口
     */
    private void showBottomPopup() {

        // A new popup is built only when none is showing, so repeated long clicks do not stack
        // windows.
        if (mBottomPopup == null || !mBottomPopup.isShowing()) {

            LinearLayout menuLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.module_wallet_bancard_bottompop, null);
            TextView textView = (TextView) menuLayout.findViewById(R.id.left_text);
            // The delete text is routed to this activity's onClick, which matches it by the id
            // left_text.
            textView.setOnClickListener(StoreBankCardNoWuKaActivity.this);

            // Width comes from MATCH_PARENT and height from WRAP_CONTENT through
            // setWindowLayoutMode. The background drawable together with outside touch lets a
            // touch outside the popup dismiss it.
            mBottomPopup = new PopupWindow(menuLayout, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, false);
            mBottomPopup.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mBottomPopup.setBackgroundDrawable(new BitmapDrawable());
            mBottomPopup.setOutsideTouchable(true);

            popupAnchorView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
            mBottomPopup.setFocusable(true);
            mBottomPopup.setBackgroundDrawable(new BitmapDrawable());
            mBottomPopup.showAtLocation(popupAnchorView, Gravity.BOTTOM, 0, 0);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The popup is closed before the delete request starts.
            case R.id.left_text: {

                dissmissBottomPopup();
                deleteCard();
                break;
            }
            default:
                break;

        }

    }

    private void deleteCard() {

        requestDeleteCard();
    }

    /**
     * 删除银行卡
     */

    private void requestDeleteCard() {

        // The card sequence comes from the row at selectItem in the list that listCurrentMode
        // picks, and the cast needs that row to be the matching adapter type. selectItem must
        // still index that row when the response arrives.
        showProgress(null);
        final OutPacketdelBankCardEntity request = new OutPacketdelBankCardEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        if (listCurrentMode.equals("10")) {
            request.setCardSeq(((StoreDebitCardAdapter) cardListItemsProMoney.get
                    (selectItem)).getCardEntity().getCardSeq());
        } else {
            request.setCardSeq(((StoreCreditCardAdapter) cardListItemsPay.get
                    (selectItem)).getCardEntity().getCardSeq());
        }

        Requestsecurity security = new Requestsecurity();
        String requestValue = PostRequest.getPostString(request.getFunctionName(), security, request);
        this.startDoHttp(1, Contant.MODULE_USER, requestValue, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleDeleteResponse((String) response);
            }

            public void handleDeleteResponse(String body) {

                dismissDialog();
                InPacketdelBankCardEntity inPacketEntity = (InPacketdelBankCardEntity) StoreBankCardNoWuKaActivity
                        .this
                        .getInPacketEntity(request.getFunctionName(), body.toString());
                // On success the row is removed locally, with no server re-query.
                if (praseResult(inPacketEntity)) {
                    showToast(ValueUtil.getString(R.string.string_add_bank_card_tip15_delete_succ));
                    if (listCurrentMode.equals("10")) {
                        cardListItemsProMoney.remove(selectItem);
                        cardListAdapterProMoney.notifyDataSetChanged();
                        // When the removal leaves the debit list empty, the add-card row is
                        // appended so the list is never blank.
                        if (cardListAdapterProMoney.getCount() <= 0) {
                            cardListItemsProMoney.add(new BankCardAddItemFactory(mContext));
                        }
                    } else if (listCurrentMode.equals("30")) {
                        // The pay list keeps its trailing add row, so nothing is re-added there.
                        cardListItemsPay.remove(selectItem);
                        cardListAdapterPay.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void valueChange(RadioCheckTextView radioCheckTextView) {
        // Maps each tab's view id to the tab number used by switchTab.
        switch (radioCheckTextView.getId()) {
            case R.id.rct_wallet_bill_have_pay:
                switchTab(2);
                break;
            case R.id.rct_wallet_bill_no_pay:
                switchTab(1);
                break;
            default:
                break;
        }
    }

    /**
     * Records the tab when it changes. Tab 1 shows the pay list and hides the debit list; any
     * other value does the reverse.
     */
    private void switchTab(int tabIndex) {
        if (tabCurrentIndex != tabIndex) {
            isFirstFragement = false;
            tabCurrentIndex = tabIndex;
        }
        int index = isFirstFragement == true ? 0 : tabIndex - 1;
        switch (tabIndex) {
            case 1:
                cardListPay.setVisibility(View.VISIBLE);
                cardListProMoney.setVisibility(View.GONE);
                break;
            default:
                cardListPay.setVisibility(View.GONE);
                cardListProMoney.setVisibility(View.VISIBLE);
                break;
        }
    }

}
