/*
 * Shows the user's stored bank cards in one of two modes, held in the static pageMode: picking a
 * card for a withdrawal, or managing cards with long-press delete. installViews builds the adapter
 * over cardInfos and parses the cached bank directory. Each onResume then refills cardInfos,
 * either from the cards that WalletGetMoneyActivity holds (picking mode) or from a server request
 * (managing mode). Both sources go through addCardInfo, which needs bankList to be loaded already.
 * A long-press records selectedPosition and opens a popup; tapping its delete text sends a delete
 * request for that row and removes the row when the request succeeds.
 */
package com.gallatix.bank.module.store;

import android.app.Activity;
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
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.BankCardListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.adapter.StoreBankCardAdapter;
import com.gallatix.bank.widget.entity.BankCardinfo;

import java.util.ArrayList;
import java.util.List;

public class StoreBankCardActivity extends TitleBarActivity implements View.OnClickListener {


    /**
     * Intent extra key. Only the exact value TYPE_GET_MONEY switches the page into picking mode in
     * refreshFromIntent; a missing or different value leaves it in managing mode.
     */
    public static final String EXTRA_SHOW_TYPE_KEY = "show bank card type key";
    public static final String TYPE_GET_MONEY = "get money";
    private ListView bankListView;
    ArrayList<BankCardinfo> cardInfos;
    StoreBankCardAdapter adapter;
    /**
     * Row index written by every item click and long-press; requestDeleteCard reads it both for
     * the cardSeq it sends and for the row it removes on success.
     */
    private int selectedPosition;
    PopupWindow popupWindow;
    View popupParent;
    private ViewGroup addCardContainer;
    /**
     * Bank directory parsed from the login cache; addCardInfo matches each card's orgNo against it
     * to get the logo and bank name.
     */
    private List<BankListBean> bankList;

    // 1 = picking a card for withdrawal, 0 = managing stored cards
    private static int pageMode;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBar.setTitleText(R.string.module_store_bank_card_title);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_store_bank_card_view);
        bankListView = (ListView) findViewById(R.id.lv_module_store_bank_card);
        cardInfos = new ArrayList<>();
        // The adapter takes pageMode when it is built, so refreshFromIntent builds a new one when
        // the mode becomes 1 instead of changing this one.
        adapter = new StoreBankCardAdapter(StoreBankCardActivity.this, cardInfos, pageMode);
        bankListView.setAdapter(adapter);
        addCardContainer = (ViewGroup) findViewById(R.id.rl_module_add_bank_card_toadd);
        // Must run before the first onResume refill, because addCardInfo loops over bankList and
        // would fail on null.
        loadBankList();
    }

    /**
     * Reads the JSON string LoginCache keeps and parses it with Gson into the bank-list body;
     * bankList is exactly the list that body holds.
     */
    private void loadBankList() {
        String string = LoginCache.getInstance().getBankCardList();
        Gson gson = new Gson();
        InPacketgetBankListBody inPacketgetBankListBody = gson.fromJson(string, InPacketgetBankListBody.class);
        bankList = inPacketgetBankListBody.getBankList();
    }

    /**
     * Copies the withdraw-init card entities into the card-list entity type so addCardInfo can
     * take them. A defaultFlg of "1" becomes useType "01", which addCardInfo shows as the default
     * card. If getBankCards returns null, nothing is cleared and the previous rows stay.
     */
    private void loadTestDataForPayActivity() {
        List<BankCardListEntity> bankCards = WalletGetMoneyActivity.getBankCards();
        if (null != bankCards) {
            List<com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity> cardListEntities = new ArrayList<>();
            for (BankCardListEntity entity : bankCards) {
                com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity cardListEntity = new com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity();
                cardListEntity.setCardNo(entity.getCardNo());
                cardListEntity.setCardSeq(entity.getCardSeq());
                cardListEntity.setCardType(entity.getCardType());
                cardListEntity.setOrgNo(entity.getOrgNo());
                if (entity.getDefaultFlg().equals("1")) {
                    cardListEntity.setUseType("01");
                }
                cardListEntities.add(cardListEntity);
            }

            // Empties the list before refilling so repeated onResume calls don't add duplicate
            // rows.
            cardInfos.removeAll(cardInfos);
            if (null != bankCards && bankCards.size() > 0) {
                for (com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity card : cardListEntities) {
                    addCardInfo(card);
                }
            }
            // The rows keep the order of getBankCards, so a picked position maps straight back to
            // the caller's list.
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Runs on every onResume. An intent with the TYPE_GET_MONEY extra sets mode 1, swaps the
     * adapter, loads the local cards and returns early. Every other case (no intent, no extras,
     * another value) falls through to the server request.
     */
    private void refreshFromIntent() {
        Intent intent = getIntent();

        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String type = extras.getString(EXTRA_SHOW_TYPE_KEY);
                if (StringUtil.isNotEmpty(type) && type.equals(TYPE_GET_MONEY)) {
                    pageMode = 1;
                    adapter = new StoreBankCardAdapter(StoreBankCardActivity.this, cardInfos, pageMode);
                    bankListView.setAdapter(adapter);
                    loadTestDataForPayActivity();
                    return;
                }
            }
        }

        requestBankCardList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFromIntent();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // pageMode is static and shared by every instance, so it is reset here; the next opening
        // without the extra then starts in managing mode.
        pageMode = 0;
    }

    /**
     * Sends the card-list request for the logged-in user. On success it replaces cardInfos and
     * refreshes the list; on a network error it only closes the progress dialog and leaves
     * reporting to praseVolleyError.
     */
    private void requestBankCardList() {

        showProgress(getResources().getString(R.string.requesting));

        OutPacketgetBankCardListEntity bankCardListEntity = new OutPacketgetBankCardListEntity();
        bankCardListEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

        Requestsecurity requestsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(bankCardListEntity.getFunctionName(), requestsecurity, bankCardListEntity);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String str) {
                StoreBankCardActivity.this.dismissDialog();
                LogFactory.d("test", "response" + str);
                // getInPacketEntity parses the reply by the same function name used for the
                // request, and praseResult decides whether it counts as success.
                InPacketgetBankCardListEntity inPacketgetBankCardListEntity = (InPacketgetBankCardListEntity) getInPacketEntity(bankCardListEntity.getFunctionName(), str.toString());
                if (praseResult(inPacketgetBankCardListEntity)) {
                    List<com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity> cardListEntities = inPacketgetBankCardListEntity.getResponsebody().getBankCardList();

                    // Cleared only after a successful reply, so a failed reply keeps the rows
                    // already shown.
                    cardInfos.removeAll(cardInfos);
                    if (null != cardListEntities && cardListEntities.size() > 0) {
                        for (com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity card : cardListEntities) {
                            addCardInfo(card);
                        }
                    }
                    // The count of bound cards the login answered (the shop's steps read it) follows the list.
                    ServiceLocator.getConfig().getDataProvider().setBindingBankCardNum(String.valueOf(cardInfos.size()));
                    adapter.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoreBankCardActivity.this.dismissDialog();
                praseVolleyError(error);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * useType "01" marks the card as default and "02" as identified; any other value marks
     * neither. The bank is the first bankList entry with an equal orgNo; with no match a blank
     * BankListBean supplies the logo and name. For example, a card with cardType "02" and useType
     * "01" becomes a default, unidentified row with the credit-card label.
     */
    private void addCardInfo(com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity card) {
        boolean isDefault = false, isIdentified = false;
        if ("01".equals(card.getUseType())) {
            isDefault = true;
        } else if ("02".equals(card.getUseType())) {
            isIdentified = true;
        }


        BankListBean bankListBean = new BankListBean();
        for (BankListBean bankBean : bankList) {
            if (bankBean.getOrgNo().equals(card.getOrgNo())) {
                bankListBean = bankBean;
                break;
            }
        }
        BankCardinfo info;


        // cardType "01" gets the savings-card label; every other value, including null, gets the
        // credit-card label.
        info = new BankCardinfo(bankListBean.getBankLogo(), bankListBean.getBankName(),
                "01".equals(card.getCardType()) ? ValueUtil.getString(R.string.string_add_bank_card_tip13_savings_deposit_card) : ValueUtil.getString(R.string.string_add_bank_card_tip14_credit_card),
                card.getCardNo(), isIdentified, isDefault, card.getCardSeq());
        cardInfos.add(info);
    }

    @Override
    protected void registerEvents() {
        // In picking mode a long-press does nothing beyond recording the position; in managing
        // mode it opens the delete popup.
        bankListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                if (pageMode == 1) {
                    return false;
                }

                if (pageMode == 0) {
                    showPopup();
                }
                return false;
            }
        });

        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;

                // Returns the tapped position under "get selected card key" with RESULT_OK and
                // closes; the caller looks the card up by that index. In managing mode a tap only
                // records the position.
                if (pageMode == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("get selected card key", position);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                }
            }
        });

    }


    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns early while a popup is already showing, so repeated long-presses don't stack
     * windows. The popup is rebuilt on each call, and only its delete text is wired to onClick.
     */
    private void showPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }


        LinearLayout popupView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.module_wallet_bancard_bottompop, null);

        TextView deleteCard = (TextView) popupView.findViewById(R.id.left_text);
        deleteCard.setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background drawable together with outside-touchable lets a touch outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        popupParent = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(popupParent, Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void onClick(View v) {
        // Only the popup's delete text registers this listener, so other views never reach this
        // path.
        if (v.getId() == R.id.left_text) {
            dismissPopup();
            onDeleteConfirmed();
        }
    }

    private void onDeleteConfirmed() {
        requestDeleteCard();
    }


    /**
     * Deletes the card at selectedPosition by its cardSeq. On success it shows a toast and removes
     * that same index, which holds the intended row only if no other click changed
     * selectedPosition while the request was running.
     */
    private void requestDeleteCard() {


        showProgress(null);

        OutPacketdelBankCardEntity bankCardEntity = new OutPacketdelBankCardEntity();
        bankCardEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        bankCardEntity.setCardSeq(cardInfos.get(selectedPosition).getCardSeq());

        Requestsecurity requestsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(bankCardEntity.getFunctionName(), requestsecurity, bankCardEntity);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String str) {
                StoreBankCardActivity.this.dismissDialog();
                InPacketdelBankCardEntity inPacketdelBankCardEntity = (InPacketdelBankCardEntity) getInPacketEntity(bankCardEntity.getFunctionName(), str.toString());
                if (praseResult(inPacketdelBankCardEntity)) {
                    showToast(ValueUtil.getString(R.string.string_add_bank_card_tip15_delete_succ));
                    cardInfos.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }
}
