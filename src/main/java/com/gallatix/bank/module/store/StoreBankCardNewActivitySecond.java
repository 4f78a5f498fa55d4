/*
 * Shows the user's bank cards in three switchable lists: one of card type "01" cards, and two of
 * card type "02" cards split by type "05" and type "02". Each list has its own
 * MultiTypeArrayAdapter over a list of item factories. installViews wires the lists and a
 * three-tab RadioCheckTextView group, picks the starting tab from the "start_page" extra and
 * parses the cached bank catalogues. onResume then rebuilds the cards, either from
 * WalletGetMoneyActivity's cards when launched with the get money action, or from a user card list
 * request whose items call back into the same rebuild when they change. After a request, a card
 * just added through StoreAddCreditCardActivity's static fields can open an authentication prompt.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for the popup's delete entry and as the change listener of the
 * three tabs; valueChange turns a tab id into a page number for showPage.
 */
public class StoreBankCardNewActivitySecond extends TitleBarActivity implements View.OnClickListener, RadioCheckTextView.RadioCheckTextViewChangeListener{

    /**
     * 我选择银行卡 参数
     */
    public static final String getMoneyAction = "get money";// 我要选择
    /**
     * Extra key read in refreshBankCards; when its value equals getMoneyAction the debit list is
     * built from WalletGetMoneyActivity's cards and no network request is made.
     */
    public static final String showBankCardTypeKey = "show bank card type key";//界面类型key；
    /**
     * 是否为提现选卡
     *  0 其他
     *  1 提现
     *
     */
    private static int getMoneyMode = 0;

    /**
     * 底部弹窗及快捷支付参数
     */
    PopupWindow bottomPopWindow;
    /**
     * Inflated only as the anchor that showAtLocation needs for the bottom popup.
     */
    View popupParentView;
    /**
     * payCard and receiveCard are assigned by the card selection callbacks inside
     * showPayPasswordDialog.
     */
    private BankCardinfo payCard;
    private BankCardinfo receiveCard;

    /**
     * 获取银行列表参数
     */
    private List<BankListBean> bankList;
    /**
     * Bank catalogue parsed from the cached credit list and searched by org number for both type
     * "02" tabs; bankList plays the same role for the debit tab. Both are filled by loadBankLists.
     */
    private List<BankListBean> secondBankList;
    /**
     * Body of the last successful user card list response; static, so it is shared across
     * instances of this activity. It is assigned only in requestUserBankCards.
     */
    public static InPacketuserBankCardListBody userBankCardListBody;
    /**
     * Set when a card in the response matches StoreAddCreditCardActivity.cardSeq;
     * showCreditCardAuthDialog's confirm handler copies its fields into the extras of the
     * authentication screen.
     */
    BankCardListEntity selectedCard; // 选中的卡信息
    private LayoutInflater layoutInflater;
    private ListView secondCardListView;
    private List<ItemAdapter> secondCardItems;
    private MultiTypeArrayAdapter secondCardAdapter;
    private ListView bankCardListView;
    private List<ItemAdapter> bankCardItems;
    private MultiTypeArrayAdapter bankCardAdapter;
    private ListView bankCardNewListView;
    private List<ItemAdapter> bankCardNewItems;
    private MultiTypeArrayAdapter bankCardNewAdapter;
    private RadioCheckTextView noPayTab;
    private RadioCheckTextView havePayTab;
    private RadioCheckTextView secondTab;
    /**
     * selectedIndex and listType pick the row requestDeleteCard deletes: listType "10" is the
     * debit list, "20" the type "02" list and "30" the type "05" list.
     */
    private int selectedIndex = 0;
    private String listType = "10";
    /**
     * Both are maintained by showPage; since currentPage starts at 0 and tabs are numbered 1 to 3,
     * the first showPage call for any page other than 0 sets initialLoad to false.
     */
    private int currentPage = 0;
    private boolean initialLoad = true;


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(R.string.module_store_bank_card_title);
    }

    @Override
    protected void installViews() {
        // The layout has to be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.module_store_bank_card_view_new_second);

        Intent intent = getIntent();
        // Page 2, the debit list, is used when there is no intent or no "start_page" extra.
        int sp = 2;
        if (intent != null){
            sp = intent.getIntExtra("start_page", 2);
        }
        layoutInflater = getLayoutInflater();
        secondCardListView = (ListView) findViewById(R.id.lv_module_store_second_card);
        secondCardItems = new ArrayList<>();
        secondCardAdapter = new MultiTypeArrayAdapter(this, layoutInflater, secondCardItems);
        // Each list view gets its own adapter over its own item list; later code mutates these
        // item lists in place and then calls notifyDataSetChanged on the matching adapter.
        secondCardListView.setAdapter(secondCardAdapter);

        bankCardListView = (ListView) findViewById(R.id.lv_module_store_bank_card);
        bankCardItems = new ArrayList<>();
        bankCardAdapter = new MultiTypeArrayAdapter(this, layoutInflater, bankCardItems);
        bankCardListView.setAdapter(bankCardAdapter);

        bankCardNewListView = (ListView) findViewById(R.id.lv_module_store_bank_cardNew);
        bankCardNewItems = new ArrayList<>();
        bankCardNewAdapter = new MultiTypeArrayAdapter(this, layoutInflater, bankCardNewItems);
        bankCardNewListView.setAdapter(bankCardNewAdapter);

        // Two lists are hidden up front; showPage below decides which single list ends up visible.
        bankCardListView.setVisibility(View.GONE);
        bankCardNewListView.setVisibility(View.GONE);

        //添加导航按钮
        noPayTab = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_no_pay);
        havePayTab = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_have_pay);
        secondTab = (RadioCheckTextView)findViewById(R.id.rct_wallet_bill_second);
        List<RadioCheckTextView> list = new ArrayList<>();
        list.add(secondTab);
        list.add(noPayTab);
        list.add(havePayTab);
        // The group of three tabs is handed only to secondTab, while each tab registers this
        // activity so that checking one reaches valueChange.
        secondTab.setGroup(list);
        secondTab.setOnchange(this);
        noPayTab.setOnchange(this);
        havePayTab.setOnchange(this);

        // Checks the tab for the start page: 1 is secondTab (type "05" list), 2 is noPayTab (debit
        // list) and 3 is havePayTab (type "02" list). Any other value leaves the check states
        // untouched, yet showPage's final branch still shows the type "02" list.
        switch (sp){
            case 1:
                secondTab.setChecked(true);
                noPayTab.setChecked(false);
                havePayTab.setChecked(false);
                break;
            case 2:
                secondTab.setChecked(false);
                noPayTab.setChecked(true);
                havePayTab.setChecked(false);
                break;
            case 3:
                secondTab.setChecked(false);
                noPayTab.setChecked(false);
                havePayTab.setChecked(true);
                break;
            default:
                break;
        }
        showPage(sp);

        // Runs last here; the add item methods loop over bankList and secondBankList, so both must
        // be parsed before onResume triggers the first refreshBankCards.
        loadBankLists();
    }

    /**
     * Parses the two cached JSON strings from LoginCache with one Gson instance into the debit and
     * credit bank catalogues, reusing the same body variable for both parses.
     */
    private void loadBankLists() {
        String bankListJson = LoginCache.getInstance().getBankCardList();
        Gson gson = new Gson();
        //解析银行列表
        InPacketgetBankListBody getBankListBody = gson.fromJson(bankListJson, InPacketgetBankListBody.class);
        bankList = getBankListBody.getBankList();

        String secondBankListJson = LoginCache.getInstance().getBankCardCreditList();
        getBankListBody = gson.fromJson(secondBankListJson, InPacketgetBankListBody.class);
        secondBankList = getBankListBody.getBankList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume lets changes made on screens opened from here show up on
        // return.
        refreshBankCards();
    }

    /**
     * Chooses the card source. With the get money extra it converts the withdraw screen's cards
     * and fills only the debit list synchronously. Otherwise it falls through to
     * requestUserBankCards, which refills all three lists. The item listeners call this again
     * after a change, so either path reruns in full.
     */
    private void refreshBankCards(){
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                String showBankCardType = bundle.getString(showBankCardTypeKey);
                if (StringUtil.isNotEmpty(showBankCardType) && showBankCardType.equals(getMoneyAction)){ // 我要提现
                    getMoneyMode = 1;
                    // A fresh adapter is placed over the same bankCardItems list each time this
                    // branch runs.
                    bankCardAdapter = new MultiTypeArrayAdapter(this, layoutInflater, bankCardItems);
                    bankCardListView.setAdapter(bankCardAdapter);
                    // Fully qualified because a different class with the same simple name is
                    // imported for the card lists.
                    List<com.gallatix.bank.entity.transcode.ejyhwithdrawinit.BankCardListEntity> userBankCardListEntities = WalletGetMoneyActivity.getBankCards();
                    if (userBankCardListEntities != null){
                        List<BankCardListEntity> userAllBankCardListEntities = new ArrayList<>();
                        for (com.gallatix.bank.entity.transcode.ejyhwithdrawinit.BankCardListEntity bankCardListEntitye : userBankCardListEntities){
                            // Only card number, sequence, card type and org number are copied.
                            // useType becomes "01" only when the source defaultFlg is "1" and is
                            // left unset otherwise.
                            BankCardListEntity userBankCardListEntity = new BankCardListEntity();
                            userBankCardListEntity.setCardNo(bankCardListEntitye.getCardNo());
                            userBankCardListEntity.setCardSeq(bankCardListEntitye.getCardSeq());
                            userBankCardListEntity.setCardType(bankCardListEntitye.getCardType());
                            userBankCardListEntity.setOrgNo(bankCardListEntitye.getOrgNo());
                            if (bankCardListEntitye.getDefaultFlg().equals("1")){
                                userBankCardListEntity.setUseType("01"); // 默认提现卡
                            }
                            userAllBankCardListEntities.add(userBankCardListEntity);
                        }
                        // Counts card type "01" entries. For example, three cards of types "01",
                        // "01" and "02" give 2, so two debit rows are added, each told the count
                        // 2, and no add-card row follows.
                        int allDebitCardSize = 0;
                        if (userBankCardListEntities != null && userBankCardListEntities.size() > 0){
                            for (BankCardListEntity userBankCardListEntity : userAllBankCardListEntities){
                                if (userBankCardListEntity.getCardType().equals("01")) {
                                    allDebitCardSize++;
                                }
                            }
                        }
                        // Removing the list from itself empties it, so rows from a previous
                        // rebuild are not duplicated.
                        bankCardItems.removeAll(bankCardItems);
                        if (userBankCardListEntities != null && userBankCardListEntities.size() > 0){
                            for (BankCardListEntity userBankCardListEntity : userAllBankCardListEntities){
                                // addDebitCardItem drops entries that are not card type "01", so
                                // the row count equals allDebitCardSize.
                                addDebitCardItem(userBankCardListEntity, allDebitCardSize);
                            }
                        }
                        if (allDebitCardSize == 0){ // 只有没有储蓄卡的时候 才添加添加卡
                            bankCardItems.add(new BankCardAddItemFactory(mContext));
                        }
                        bankCardAdapter.notifyDataSetChanged();
                    }
                    // Returning here skips the network request entirely while in get money mode.
                    return;
                }
            }
        }
        requestUserBankCards();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The flag is static, so it is reset on every stop and only the get money branch of
        // refreshBankCards sets it back to 1.
        getMoneyMode = 0;
    }

    /**
     * Posts a user card list request for the current login ID and, on a successful response,
     * rebuilds all three lists from the body. It then checks whether a card just added in
     * StoreAddCreditCardActivity is present and, if so, may prompt for authentication. A progress
     * dialog is shown before the call and closed on both the success and the error path.
     */
    private void requestUserBankCards(){
        showProgress(getResources().getString(R.string.requesting));
        final OutPacketuserBankCardListEntity request = new OutPacketuserBankCardListEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        LogFactory.d("test", "body:"+ Contant.MODULE_USER);
        // Request code 1 goes to the user module. Volley delivers the response string to the
        // listener below, and errors close the progress dialog before praseVolleyError handles
        // them.
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "userBankCardResponse" + response);
                // The response is decoded into the entity type that matches the request's function
                // name.
                InPacketuserBankCardListEntity entity = (InPacketuserBankCardListEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                // Only a successful result rebuilds the lists; otherwise every list keeps its
                // previous rows.
                if (praseResult(entity)) {

                    userBankCardListBody = entity.getResponsebody();

                    // Merges card type "01" cards from the bound card list and the audit card
                    // list, counting each source separately.
                    List<BankCardListEntity> userDebitCardListEntities = new ArrayList<>();
                    userDebitCardListEntities.clear();
                    List<BankCardListEntity> userBankCardListEntities = userBankCardListBody.getBankCardList();
                    List<BankCardListEntity> userAuditBankCardListEntities = userBankCardListBody.getAuditBankCardList();
                    int debitCardSize = 0;
                    int debitAuditCardSize = 0;
                    if (userBankCardListEntities != null && userBankCardListEntities.size() > 0){
                        for (BankCardListEntity listEntity : userBankCardListEntities){
                            if (listEntity.getCardType().equals("01")) {
                                userDebitCardListEntities.add(listEntity);
                                debitCardSize++;
                            }
                        }
                    }
                    if (userAuditBankCardListEntities != null && userAuditBankCardListEntities.size() > 0){
                        for (BankCardListEntity listEntity : userAuditBankCardListEntities){
                            if (listEntity.getCardType().equals("01")) {
                                userDebitCardListEntities.add(listEntity);
                                debitAuditCardSize++;
                            }
                        }
                    }

                    // For example, 2 bound and 1 audit card of type "01" give 3 debit rows and a
                    // total of 3, so no add-card row is appended.
                    int allDebitCardSize = debitCardSize + debitAuditCardSize;
                    bankCardItems.removeAll(bankCardItems);
                    if (userDebitCardListEntities != null && userDebitCardListEntities.size() > 0){
                        for (BankCardListEntity listEntity : userDebitCardListEntities){
                            // Each row receives debitAuditCardSize, the audit-list count (1 in the
                            // example above), rather than the combined total that decides the
                            // add-card row.
                            addDebitCardItem(listEntity,debitAuditCardSize);
                        }
                    }
                    if (allDebitCardSize == 0){ // 只有没有储蓄卡的时候 才添加添加卡
                        bankCardItems.add(new BankCardAddItemFactory(mContext));
                    }
                    bankCardAdapter.notifyDataSetChanged();

                    // 第二个tab
                    List<BankCardListEntity> userCreditCardListEntities1 = userBankCardListBody.getBankCardList();
                    secondCardItems.removeAll(secondCardItems);
                    if (userCreditCardListEntities1  != null && userCreditCardListEntities1.size() >0 ){
                        for (BankCardListEntity listEntity : userCreditCardListEntities1){
                            addSecondCardItem(listEntity, userBankCardListBody.getAuthType());
                        }
                    }
                    // The add row carrying "05" is always appended last, so this list is never
                    // empty after a successful response.
                    secondCardItems.add(new CreditCardAddItemFactory(mContext, "05"));
                    secondCardAdapter.notifyDataSetChanged();

                    // 第三个tab
                    List<BankCardListEntity> userCreditCardListEntities = new ArrayList<>();
                    // The type "02" tab reads the same bound card list; each row gets the fixed
                    // auth type "1" and the list ends with an add row carrying "02".
                    userCreditCardListEntities = userBankCardListBody.getBankCardList();
                    bankCardNewItems.removeAll(bankCardNewItems);
                    if (userCreditCardListEntities  != null && userCreditCardListEntities.size() >0 ){
                        for (BankCardListEntity listEntity : userCreditCardListEntities){
                            addCreditCardNewItem(listEntity, "1");
                        }
                    }
                    bankCardNewItems.add(new CreditCardAddItemFactory(mContext, "02"));
                    bankCardNewAdapter.notifyDataSetChanged();

                    // Any exception raised while matching the new card or building the prompt is
                    // caught and ignored, leaving the lists already rebuilt above as they are.
                    try {
                        if (!ValueUtil.isStrEmpty(StoreAddCreditCardActivity.cardSeq)){
                            for (BankCardListEntity listEntity : userCreditCardListEntities){
                                // Takes the first bound card whose sequence matches the one
                                // StoreAddCreditCardActivity left behind. isSelfCard "1" always
                                // prompts; isSelfCard "2" prompts only when openShortcutFlag is
                                // "1" and otherwise shows a toast.
                                if (listEntity.getCardSeq().equals(StoreAddCreditCardActivity.cardSeq) && listEntity.getIsSelfCard().equals("1")){
                                    selectedCard = listEntity;
                                    // A type "02" card is prompted with auth type "1"; any other
                                    // type uses the auth type from the response body.
                                    if (listEntity.getType().equals("02")){ // 信用卡需要认证
                                        showCreditCardAuthDialog(listEntity.getType(),"1");
                                    }else{
                                        showCreditCardAuthDialog(listEntity.getType(),userBankCardListBody.getAuthType());
                                    }
                                    break;
                                }else if (listEntity.getCardSeq().equals(StoreAddCreditCardActivity.cardSeq) && listEntity.getIsSelfCard().equals("2")){
                                    if (userBankCardListBody != null){
                                        if (userBankCardListBody.getOpenShortcutFlag().equals("1")){
                                            selectedCard = listEntity;
                                            if (listEntity.getType().equals("02")){ // 信用卡需要认证
                                                showCreditCardAuthDialog(listEntity.getType(),"1");
                                            }else{
                                                showCreditCardAuthDialog(listEntity.getType(),userBankCardListBody.getAuthType());
                                            }
                                        }else{
                                            CommonUtils.showToast("暂不支持认证他人卡");
                                        }
                                    }
                                    // The loop ends after the first sequence match with isSelfCard
                                    // "2", whether or not the prompt was shown.
                                    break;
                                }
                            }
                        }
                    }catch (Exception e){

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                praseVolleyError(error);
            }
        });
    }

    /**
     * Adds a debit row only for card type "01". The bank is looked up by org number in bankList,
     * and an empty BankListBean is used when none matches. allDebitCardSize is passed through to
     * StoreDebitCardAdapter unchanged.
     */
    private void addDebitCardItem(BankCardListEntity userBankCardListEntity, final int allDebitCardSize) {
        if (userBankCardListEntity.getCardType().equals("01")) {
            BankListBean bankListBean = new BankListBean();
            for (BankListBean ban : bankList){
                if (ban.getOrgNo().equals(userBankCardListEntity.getOrgNo())){
                    bankListBean = ban;
                    break;
                }
            }
            // When the row reports a data change, the whole card set is rebuilt through
            // refreshBankCards instead of the row being patched in place.
            bankCardItems.add(new StoreDebitCardAdapter(mContext, userBankCardListEntity, bankListBean, allDebitCardSize).setListener(new StoreDebitCardAdapter.OnDataChangedListener() {
                @Override
                public void onDataChanged() {
                    refreshBankCards();
                }
            }));
        }
    }
    /**
     * Adds a row to the type "05" tab for card type "02" cards whose type is "05". The bank comes
     * from secondBankList by org number, with an empty BankListBean when none matches.
     */
    private void addSecondCardItem(BankCardListEntity userBankCardListEntity, String authType) {
        if (userBankCardListEntity.getCardType().equals("02") && userBankCardListEntity.getType().equals("05")) {
            BankListBean bankListBean = new BankListBean();
            for (BankListBean ban : secondBankList){
                if (ban.getOrgNo().equals(userBankCardListEntity.getOrgNo())){
                    bankListBean = ban;
                    break;
                }
            }
            secondCardItems.add(new StoreCreditCardAdapter(mContext, userBankCardListEntity, authType, bankListBean).setListener(new StoreCreditCardAdapter.OnDataChangedListener() {
                @Override
                public void onDataChanged() {
                    refreshBankCards();
                }
            }));
        }
    }
    /**
     * Same as addSecondCardItem but for cards of type "02", feeding the third tab's list.
     */
    private void addCreditCardNewItem(BankCardListEntity userBankCardListEntity, String authType) {
        if (userBankCardListEntity.getCardType().equals("02") && userBankCardListEntity.getType().equals("02")) {
            BankListBean bankListBean = new BankListBean();
            for (BankListBean ban : secondBankList){
                if (ban.getOrgNo().equals(userBankCardListEntity.getOrgNo())){
                    bankListBean = ban;
                    break;
                }
            }
            bankCardNewItems.add(new StoreCreditCardAdapter(mContext, userBankCardListEntity, authType, bankListBean).setListener(new StoreCreditCardAdapter.OnDataChangedListener() {
                @Override
                public void onDataChanged() {
                    refreshBankCards();
                }
            }));
        }
    }

    @Override
    protected void registerEvents() {

    }

    /**
     * Dismisses only a popup that exists and is showing, so it can be called in any state.
     */
    private void dismissBottomPopup(){
        if (bottomPopWindow != null && bottomPopWindow.isShowing()) bottomPopWindow.dismiss();
    }
    /**
     * Builds and shows a new bottom popup unless one is already showing; its left_text entry is
     * wired to onClick, which starts the delete.
     */
    private void showBottomPopup() {
        if (bottomPopWindow == null || !bottomPopWindow.isShowing()) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.module_wallet_bancard_bottompop, null);
            TextView menuItem = (TextView) layout.findViewById(R.id.left_text);
            menuItem.setOnClickListener(this);

            bottomPopWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
            // The window layout mode makes the popup full width and as tall as its content,
            // overriding the MATCH_PARENT height given to the constructor.
            bottomPopWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomPopWindow.setBackgroundDrawable(new BitmapDrawable());
            // A non-null background together with outside touchable and focusable lets a touch
            // outside the popup dismiss it.
            bottomPopWindow.setOutsideTouchable(true);

            popupParentView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
            bottomPopWindow.setFocusable(true);
            bottomPopWindow.setBackgroundDrawable(new BitmapDrawable());
            bottomPopWindow.showAtLocation(popupParentView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The popup is closed before the delete request starts, so it does not stay open
            // behind the progress dialog.
            case R.id.left_text: // 删除银行卡

                dismissBottomPopup();
                confirmDelete();
                break;
            default:
                break;
        }
    }

    private void confirmDelete(){
        requestDeleteCard();
    }

    /**
     * Reads the card sequence of the row at selectedIndex from the list chosen by listType, posts
     * a delete request and, on success, removes that same row from the matching list.
     */
    private void requestDeleteCard(){
        final OutPacketdelBankCardEntity request=new OutPacketdelBankCardEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // "10" reads a StoreDebitCardAdapter from the debit list, "20" a StoreCreditCardAdapter
        // from the type "02" list, and any other value the type "05" list. The casts rely on that
        // row being a card row.
        if (listType.equals("10")){
            request.setCardSeq(((StoreDebitCardAdapter)bankCardItems.get(selectedIndex)).getCardEntity().getCardSeq());
        }else if (listType.equals("20")){
            request.setCardSeq(((StoreCreditCardAdapter)bankCardNewItems.get(selectedIndex)).getCardEntity().getCardSeq());
        }else{
            request.setCardSeq(((StoreCreditCardAdapter)secondCardItems.get(selectedIndex)).getCardEntity().getCardSeq());
        }
        Requestsecurity requestsecurity=new Requestsecurity();
        String postString= PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        // No error listener is passed, and showProgress comes after the post string is built.
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                InPacketdelBankCardEntity entity= (InPacketdelBankCardEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                if(praseResult(entity)){
                    showToast(ValueUtil.getString(R.string.string_add_bank_card_tip15_delete_succ));
                    // The lists are picked again here: "10" is the debit list, "30" the type "05"
                    // list, and anything else the type "02" list. This agrees with the request
                    // side for "10", "20" and "30".
                    if (listType.equals("10")){
                        bankCardItems.remove(selectedIndex);
                        bankCardAdapter.notifyDataSetChanged();
                        // Once the debit list is empty, the add-card row is put back and the title
                        // bar buttons are reset to the same state initTitleBar sets.
                        if (bankCardAdapter.getCount() <= 0){
                            bankCardItems.add(new BankCardAddItemFactory(mContext));
                            mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
                        }
                    }else if (listType.equals("30")){
                        secondCardItems.remove(selectedIndex);
                        secondCardAdapter.notifyDataSetChanged();
                    }else{
                        bankCardNewItems.remove(selectedIndex);
                        bankCardNewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Acts only when StoreAddCreditCardActivity reports a successful add. It then asks the user
     * whether to authenticate the card and, on confirm, opens the self or the other-holder
     * authentication screen with selectedCard's details.
     */
    private void showCreditCardAuthDialog(final String cardType, final String authType){
        if (StoreAddCreditCardActivity.addCardSuccess){
            // Clearing the success flag and the card sequence first means a later resume and
            // response does not prompt for the same card again.
            StoreAddCreditCardActivity.addCardSuccess = false;
            StoreAddCreditCardActivity.cardSeq = "";
            // The message uses the last four characters of cardNo; a 16-character number gives
            // substring(12, 16).
            String str = StoreAddCreditCardActivity.bankName+"信用卡（"+StoreAddCreditCardActivity.cardNo.substring(StoreAddCreditCardActivity.cardNo.length() - 4,StoreAddCreditCardActivity.cardNo.length())+"）添加成功，是否立即去认证？";
            addCreditCardDialog(str, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For type "02" cards the confirm handler stops with a toast unless the super
                    // certification status from the data provider is "1".
                    if (cardType.equals("02")){ // 信用卡需要认证
                        String cardSuperStatus = ServiceLocator.getConfig().getDataProvider().getSuperCertStatus();
                        if (!cardSuperStatus.equals("1")){
                            CommonUtils.showToast("认证信用卡要求超级认证");
                            return;
                        }
                    }
                    // holderType "1" opens the self authentication screen and "2" the other-holder
                    // screen; any other value opens nothing. Both receive the same six extras.
                    if (StoreAddCreditCardActivity.holderType.equals("1")){
                        startActivity(new Intent(mContext, StoreCreditCardAuthSelfActivity.class)
                                .putExtra("orgNo",selectedCard.getOrgNo())
                                .putExtra("cardSeq", selectedCard.getCardSeq())
                                .putExtra("cardNumber",selectedCard.getCardNo())
                                .putExtra("cardName",selectedCard.getCardHolder())
                                .putExtra("cardType",selectedCard.getType())
                                .putExtra("authType",authType));
                    }else if (StoreAddCreditCardActivity.holderType.equals("2")){
                        startActivity(new Intent(mContext, StoreCreditCardAuthOtherActivity.class)
                                .putExtra("orgNo",selectedCard.getOrgNo())
                                .putExtra("cardSeq", selectedCard.getCardSeq())
                                .putExtra("cardNumber",selectedCard.getCardNo())
                                .putExtra("cardName",selectedCard.getCardHolder())
                                .putExtra("cardType",selectedCard.getType())
                                .putExtra("authType",authType));
                    }

                }
            });
        }
    }

    // type 1钱包账户 其他为银行卡
    private void showPayPasswordDialog(final String receiveType){
        final String btnNameLeft = "更改";
        String btnNameRight;

        String payUser = "付款：中信银行信用卡（7724）";
        String receiveUser;

        // receiveType "1" gives the wallet label and an empty right button name; any other value
        // gives a right button with the same name as the left one.
        if ("1".equals(receiveType)){
            receiveUser = "收款：钱包";
            btnNameRight = "";
        }else{
            btnNameRight = "更改";
            receiveUser = "收款：交通银行储蓄卡（5526）";
        }
        showShortCutPayDialog("请输入支付密码",payUser,receiveUser,"",btnNameLeft,btnNameRight,null,null,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener closes both the shortcut pay dialog and the password
                // keyboard, each only when it is showing.
                if (dialogShortCutPay != null && dialogShortCutPay.isShowing()){
                    dialogShortCutPay.dismiss();
                }
                if (keybraodDialog != null && keybraodDialog.isShowing()){
                    keybraodDialog.dismiss();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 更改支付卡

                CommonUtils.showToast("去更改");
                List<BankCardinfo> list = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    BankCardinfo b = new BankCardinfo();
                    b.setBankName("招商银行");
                    b.setBankNumber("621483******4641");
                    b.setBankCardType("02");
                    list.add(b);
                }
                showShortCutPaySelectOutCardDialog("请选择付款卡", null, list, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new BankCardListDialog.CardSelectListener() {
                    @Override
                    public void onCardSelected(BankCardinfo card) {
                        CommonUtils.showToast(card.getBankNumber());
                        payCard = card;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 更改收款卡
                List<BankCardinfo> list = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    BankCardinfo b = new BankCardinfo();
                    b.setBankName("招商银行");
                    b.setBankNumber("621483******4641");
                    b.setBankCardType("02");
                    list.add(b);
                }
                showShortCutPaySelectOutCardDialog("请选择收款卡", null, list, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new BankCardListDialog.CardSelectListener() {
                    @Override
                    public void onCardSelected(BankCardinfo card) {
                        CommonUtils.showToast(card.getBankNumber());
                        receiveCard = card;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the shortcut pay dialog is showing: it clears the typed
                // password, then opens the custom keyboard.
                if (dialogShortCutPay != null && dialogShortCutPay.isShowing()){
                    dialogShortCutPay.passwordView.clearPassword();
                    showPassKeyBoard();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Hides the system keyboard for the dialog's password input before showing the custom
     * keyboard. Each key callback writes the received string into the dialog's password view, and
     * the third listener clears it.
     */
    private void showPassKeyBoard(){
        hideKeyBoardNew(dialogShortCutPay.passwordView.getInputView());
        showPassKeyBoradInShortCutPay(new TitleBarActivity.PasswordCallback() {
            @Override
            public void okClick(String psw) {
            }
        }, new CallbackPasswordKeyboardView.OnKeyListener() {
            @Override
            public void onClick(String s) {
                dialogShortCutPay.passwordView.setPassword(s);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShortCutPay.passwordView.clearPassword();
            }
        });
    }
    /**
     * Maps tab ids to pages in the same way as the start-page switch: second tab to 1, no pay tab
     * to 2 and have pay tab to 3. Other ids are ignored.
     */
    @Override
    public void valueChange(RadioCheckTextView view) {
        switch (view.getId()){
            case R.id.rct_wallet_bill_no_pay:
                showPage(2);
                break;
            case R.id.rct_wallet_bill_second:
                showPage(1);
                break;
            case R.id.rct_wallet_bill_have_pay:
                showPage(3);
                break;
            default:
                break;
        }
    }

    /**
     * Makes exactly one of the three lists visible. Page 1 is the type "05" list, page 2 the debit
     * list, and any other value the type "02" list. It also records the page and clears
     * initialLoad on a page change.
     */
    private void showPage(int page){
        if (currentPage != page){
            initialLoad = false;
            currentPage = page;
        }
        boolean refresh = initialLoad;
        if (page == 1){
            secondCardListView.setVisibility(View.VISIBLE);
            bankCardListView.setVisibility(View.GONE);
            bankCardNewListView.setVisibility(View.GONE);
        } else if (page == 2){
            secondCardListView.setVisibility(View.GONE);
            bankCardListView.setVisibility(View.VISIBLE);
            bankCardNewListView.setVisibility(View.GONE);
        }else{
            secondCardListView.setVisibility(View.GONE);
            bankCardListView.setVisibility(View.GONE);
            bankCardNewListView.setVisibility(View.VISIBLE);
        }
    }
}
