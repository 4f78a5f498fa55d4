/*
 * Lists the user's bank cards for credit card repayment and opens the repayment screen for a
 * tapped card. Bank definitions are parsed from the login cache when views are installed. Each
 * card reply is turned into BankCardinfo rows by matching its orgNo against those definitions:
 * addUserCard feeds the displayed bankCards list and keeps only type "02" cards, while
 * addWithdrawCard feeds withdrawCards. On every resume the user card list is requested again and
 * the adapter refreshed. The static showType picks the adapter mode; loadCards sets it to 1 for
 * withdraw mode and onStop resets it to 0.
 */
package com.gallatix.bank.module.creditcardrepayment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.InPacketgetBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.OutPacketgetBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListBody;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListBody;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.OutPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.BankCardListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.adapter.StoreBankCardAdapter3;
import com.gallatix.bank.widget.entity.BankCardinfo;

import java.util.ArrayList;
import java.util.List;

public class CreditCardRepayListActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Intent extra key read by loadCards; when its value equals VALUE_GET_MONEY, the screen
     * switches to withdraw mode and takes its cards from WalletGetMoneyActivity instead of the
     * server.
     */
    public static final String EXTRA_SHOW_BANK_CARD_TYPE_KEY = "show bank card type key";
    public static final String VALUE_GET_MONEY = "get money";
    /**
     * Rows shown by the adapter built in installViews, and the list that item clicks index into;
     * it is filled only through addUserCard, so it holds credit cards only.
     */
    ArrayList<BankCardinfo> bankCards = new ArrayList<>();
    /**
     * Rows for withdraw mode and card deletion: loadCards hands it to a new adapter,
     * queryBankCards empties it, addWithdrawCard appends to it and deleteCard removes from it by
     * selectedIndex.
     */
    ArrayList<BankCardinfo> withdrawCards;
    StoreBankCardAdapter3 bankCardAdapter;
    private ListView listView;
    /**
     * Static, so the value outlives the activity instance; 0 is the default mode and 1 the
     * withdraw mode, and onStop puts it back to 0 so a later instance starts in the default mode.
     */
    private static int showType;
    private ViewGroup addCardContainer;
    View popupAnchor;
    PopupWindow popupWindow;
    /**
     * Position in withdrawCards whose card deleteCard sends to the server and then removes.
     */
    private int selectedIndex;

    /**
     * Public and static, so the last accepted user card list reply can be read without this
     * instance.
     */
    public static InPacketuserBankCardListBody bankCardListBody;
    /**
     * Bank definitions matched by orgNo: bankList serves addWithdrawCard, and shortcutBankList
     * below serves addUserCard.
     */
    private List<BankListBean> bankList;
    private List<BankListBean> shortcutBankList;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBar.setTitleText("信用卡还款");

        // The right title button opens the repayment history screen.
        mTitleBar.setRightBtn("记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, CreditCardRepayHistoryActivity.class));
            }
        });

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_credit_card_repay_listacitvity);

        listView = (ListView) findViewById(R.id.lv_module_store_bank_card);
        // The adapter is built with whatever showType holds at this moment, normally 0 because
        // onStop resets it.
        bankCardAdapter = new StoreBankCardAdapter3(this, bankCards, showType);
        listView.setAdapter(bankCardAdapter);

        addCardContainer = (ViewGroup) findViewById(R.id.rl_module_add_bank_card_toadd);
        // Must run before any card reply is handled, since addUserCard and addWithdrawCard search
        // these lists.
        loadBankLists();
    }

    private void loadBankLists() {
        // Both definition lists come from JSON strings kept in LoginCache and are parsed with Gson
        // into the same body type; the second string supplies the definitions used for the
        // displayed credit cards.
        String bankListJson = LoginCache.getInstance().getBankCardList();
        InPacketgetBankListBody bankListBody = new Gson().fromJson(bankListJson, InPacketgetBankListBody.class);
        bankList = bankListBody.getBankList();

        String shortcutJson = LoginCache.getInstance().getBankCardCreditList();
        InPacketgetBankListBody shortListBody = new Gson().fromJson(shortcutJson, InPacketgetBankListBody.class);
        shortcutBankList = shortListBody.getBankList();
    }

    private void loadCards() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Withdraw mode is chosen only when the extra exists and equals VALUE_GET_MONEY
                // exactly; any other value, a missing extra or a missing intent falls through to
                // queryBankCards.
                String string = extras.getString(EXTRA_SHOW_BANK_CARD_TYPE_KEY);
                if (StringUtil.isNotEmpty(string)){
                    if (string.equals(VALUE_GET_MONEY)){
                        showType = 1;

                        // Replaces the installViews adapter with one over withdrawCards in mode 1.
                        bankCardAdapter = new StoreBankCardAdapter3(this, withdrawCards, showType);
                        listView.setAdapter(bankCardAdapter);

                        // Cards come from the wallet screen's static list rather than from a
                        // request; each is copied into the card-list entity type so
                        // addWithdrawCard can take it.
                        List<BankCardListEntity> walletCards = WalletGetMoneyActivity.getBankCards();
                        if (walletCards != null) {
                            List<com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity> copiedCards = new ArrayList<>();
                            for (BankCardListEntity item : walletCards) {
                                com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity bankCard = new com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity();
                                bankCard.setCardNo(item.getCardNo());
                                bankCard.setCardSeq(item.getCardSeq());
                                bankCard.setCardType(item.getCardType());
                                bankCard.setOrgNo(item.getOrgNo());
                                // A default wallet card (flag "1") gets use type "01", which
                                // addWithdrawCard turns into the main card; other cards get no use
                                // type and end up neither main nor current.
                                if (item.getDefaultFlg().equals("1")) {
                                    bankCard.setUseType("01");
                                }
                                copiedCards.add(bankCard);
                            }

                            // Clears the old rows before the copies go in, so a repeat call does
                            // not duplicate them.
                            withdrawCards.removeAll(withdrawCards);
                            if(walletCards != null && walletCards.size() > 0){
                                for (com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity item : copiedCards){
                                    addWithdrawCard(item);
                                }
                            }

                            bankCardAdapter.notifyDataSetChanged();
                        }

                        // Returns so that withdraw mode never reaches the server query below; when
                        // the wallet list is null, the rows are left as they were.
                        return;
                    }
                }
            }
        }

        queryBankCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the credit card list is reloaded after returning from the
        // repayment or history screens.
        queryUserBankCards();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the shared static mode so the next instance's adapter is built in the default
        // mode.
        showType = 0;
    }

    private void queryBankCards() {
        showProgress(getResources().getString(R.string.requesting));
        final OutPacketgetBankCardListEntity requestEntity = new OutPacketgetBankCardListEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // Same scene value that queryUserBankCards sends.
        requestEntity.setScene("10");

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(requestEntity.getFunctionName(),
                requestsecurity, requestEntity);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleBankCardResponse((String) response);
            }

            public void handleBankCardResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketgetBankCardListEntity inPacketEntity = (InPacketgetBankCardListEntity) getInPacketEntity(requestEntity.getFunctionName(), response.toString());

                if (praseResult(inPacketEntity)) {
                    // Cards from the reply go through addUserCard, so they land in bankCards with
                    // only type "02" kept, while withdrawCards is only emptied.
                    List<com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity> replyCards = inPacketEntity.getResponsebody().getBankCardList();
                    withdrawCards.removeAll(withdrawCards);

                    if (replyCards != null && replyCards.size() > 0) {
                        for (com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity entity : replyCards) {
                            addUserCard(entity);
                        }
                    }

                    bankCardAdapter.notifyDataSetChanged();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // After reporting the error, the adapter is still notified, so the list redraws
                // with whatever rows it holds.
                praseVolleyError(error);
                bankCardAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addWithdrawCard(com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity item) {
        BankCardinfo card;
        boolean isMain = false;
        boolean isCurrent = false;
        // Use type "01" marks the main card and "02" the current one; any other value, including
        // null, leaves both flags false.
        if ("01".equals(item.getUseType())) {
            isMain = true;
        } else if ("02".equals(item.getUseType())) {
            isCurrent = true;
        }

        // Starts as an empty bean, so an orgNo with no match in bankList still yields a row,
        // carrying the empty bean's logo and name.
        BankListBean matchBank = new BankListBean();
        for (BankListBean bankDefine : bankList) {
            if (bankDefine.getOrgNo().equals(item.getOrgNo())) {
                matchBank = bankDefine;
                break;
            }
        }

        // Card type "01" gets the savings label and anything else the credit label; for example,
        // use type "01", orgNo "308" and type "02" give a main card labelled as credit, with the
        // logo and name of the bank defined for "308".
        card = new BankCardinfo(matchBank.getBankLogo(),
                matchBank.getBankName(),
                "01".equals(item.getCardType())
                        ? ValueUtil.getString(R.string.string_add_bank_card_tip13_savings_deposit_card)
                        : ValueUtil.getString(R.string.string_add_bank_card_tip14_credit_card),
                item.getCardNo(), isCurrent, isMain, item.getCardSeq());

        // Unlike addUserCard, there is no type filter here: every card passed in is appended.
        withdrawCards.add(card);
    }

    @Override
    protected void registerEvents() {
        listView.setEnabled(true);
        listView.setClickable(true);
        listView.setFocusable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index bankCards, the list behind the adapter set in installViews; the
                // five values go to the repayment screen as intent extras.
                String orgNo = bankCards.get(position).getOrgNo();
                String cardNumber = bankCards.get(position).getBankNumber();
                String cardName = bankCards.get(position).getCardHolder();
                String cardSeq = bankCards.get(position).getCardSeq();
                String cardType = bankCards.get(position).getBankCardType();

                startActivity(
                        new Intent(mContext, CreditCardRepayActivity.class)
                                .putExtra("orgNo", orgNo)
                                .putExtra("cardNumber", cardNumber)
                                .putExtra("cardName", cardName)
                                .putExtra("cardType", cardType)
                                .putExtra("cardSeq", cardSeq)

                );
            }
        });

    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showPopup() {
        // A new popup is built only when none is showing, so a second call while one is open does
        // nothing.
        if (popupWindow == null || !popupWindow.isShowing()) {

            LinearLayout root = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.module_wallet_bancard_bottompop, null);

            TextView leftText = (TextView) root.findViewById(R.id.left_text);
            // Taps on the left text go to onClick, which starts card deletion.
            leftText.setOnClickListener(this);

            popupWindow = new PopupWindow(root,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
            popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable lets touches outside the popup dismiss it; it is set again
            // below after focus is enabled.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupAnchor = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_text) {
            // Closes the popup first; deletion then runs at once, with no further prompt.
            dismissPopup();
            confirmDeleteCard();
        }
    }

    private void confirmDeleteCard() {
        deleteCard();
    }

    private void deleteCard() {
        showProgress(null);
        final OutPacketdelBankCardEntity requestEntity = new OutPacketdelBankCardEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // The card is taken from withdrawCards at selectedIndex, and the same index is removed on
        // success, so the index and the list must stay unchanged until the reply arrives.
        requestEntity.setCardSeq(withdrawCards.get(selectedIndex).getCardSeq());

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(requestEntity.getFunctionName(), requestsecurity, requestEntity);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleDeleteResponse((String) response);
            }

            public void handleDeleteResponse(String response) {
                dismissDialog();
                InPacketdelBankCardEntity inPacketEntity = (InPacketdelBankCardEntity) getInPacketEntity(requestEntity.getFunctionName(),
                        response.toString());

                if (praseResult(inPacketEntity)) {
                    showToast(ValueUtil.getString(R.string.string_add_bank_card_tip15_delete_succ));
                    // The row is removed locally only after the server accepts the deletion; no
                    // reload follows.
                    withdrawCards.remove(selectedIndex);
                    bankCardAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * Fills bankCards with three fixed sample credit cards sharing orgNo "308" with use types
     * "01", "02" and "02", giving one main entry and two current entries; no request is made.
     */
    private void loadTestCards() {
        List<com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity> testCards = new ArrayList<>();
        com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity bankCard = new com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity();
        bankCard.setCardNo("621483******4646");
        bankCard.setCardSeq("150630195507001281");
        bankCard.setCardType("02");
        bankCard.setCardHolder("*三丰");
        bankCard.setOrgNo("308");
        bankCard.setUseType("01");
        bankCard.setIsShortcut("00");
        testCards.add(bankCard);

        com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity bankCard2 = new com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity();
        bankCard2.setCardNo("621483******4646");
        bankCard2.setCardSeq("150630195507001281");
        bankCard2.setCardType("02");
        bankCard2.setCardHolder("*三丰");
        bankCard2.setOrgNo("308");
        bankCard2.setUseType("02");
        bankCard2.setIsShortcut("01");
        testCards.add(bankCard2);

        com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity bankCard3 = new com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity();
        bankCard3.setCardNo("621483******4646");
        bankCard3.setCardSeq("150630195507001281");
        bankCard3.setCardType("02");
        bankCard3.setCardHolder("*三丰");
        bankCard3.setOrgNo("308");
        bankCard3.setUseType("02");
        bankCard3.setIsShortcut("02");
        testCards.add(bankCard3);

        bankCards.removeAll(bankCards);
        if(testCards != null && testCards.size() > 0){
            for (com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity item : testCards){
                addUserCard(item);
            }
        }

        bankCardAdapter.notifyDataSetChanged();
    }

    // 信用卡列表查询
    private void queryUserBankCards() {
        // The progress dialog opened here is closed in both the success handler and the error
        // handler.
        showProgress(getResources().getString(R.string.requesting));
        final OutPacketuserBankCardListEntity requestEntity = new OutPacketuserBankCardListEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        requestEntity.setScene("10");

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(requestEntity.getFunctionName(),
                requestsecurity, requestEntity);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleUserBankCardResponse((String) response);
            }

            public void handleUserBankCardResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketuserBankCardListEntity inPacketEntity = (InPacketuserBankCardListEntity) getInPacketEntity(requestEntity.getFunctionName(), response.toString());

                if (praseResult(inPacketEntity)) {
                    // Saved to the static field before the rows are rebuilt, so it holds the
                    // latest accepted reply even when that reply lists no cards.
                    bankCardListBody = inPacketEntity.getResponsebody();

                    List<com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity> replyCards = new ArrayList<>();
                    replyCards = bankCardListBody.getBankCardList();
                    // Old rows are cleared only after praseResult accepts the reply; a rejected
                    // reply or a failed request leaves them on screen.
                    bankCards.removeAll(bankCards);

                    if (replyCards != null && replyCards.size() > 0) {
                        for (com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity entity : replyCards) {
                            addUserCard(entity);
                        }
                    }

                    bankCardAdapter.notifyDataSetChanged();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                praseVolleyError(error);
                // Redraws with the unchanged rows after the error is reported.
                bankCardAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds one display row the same way addWithdrawCard does, but looks the bank up in
     * shortcutBankList, passes the extra fields that item clicks read back, and appends to
     * bankCards.
     */
    private void addUserCard(com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity item) {
        BankCardinfo card;
        boolean isMain = false;
        boolean isCurrent = false;
        if ("01".equals(item.getUseType())) {
            isMain = true;
        } else if ("02".equals(item.getUseType())) {
            isCurrent = true;
        }

        BankListBean matchBank = new BankListBean();
        for (BankListBean bankDefine : shortcutBankList) {
            if (bankDefine.getOrgNo().equals(item.getOrgNo())) {
                matchBank = bankDefine;
                break;
            }
        }

        // An unmatched orgNo gives the empty bean's logo and name, as in addWithdrawCard.
        card = new BankCardinfo(matchBank.getBankLogo(),
                matchBank.getBankName(),
                "01".equals(item.getCardType())
                        ? ValueUtil.getString(R.string.string_add_bank_card_tip13_savings_deposit_card)
                        : ValueUtil.getString(R.string.string_add_bank_card_tip14_credit_card),
                item.getCardNo(), isCurrent, isMain, item.getCardSeq(), item.getIsShortcut(), item.getOrgNo(), item.getCardHolder(),
                item.getUseType(), item.getIsSelfCard());

        // 只保留信用卡
        if (item.getCardType().equals("02")) {
            // Only type "02" passes this check, so a type "01" card gets the savings label above
            // but never reaches bankCards, and every shown row carries the credit label.
            bankCards.add(card);
        }
    }
}
