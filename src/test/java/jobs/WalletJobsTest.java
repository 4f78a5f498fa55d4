package jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.bank.base.BaseHttpActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhaddbankcard.OutPacketaddBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhaddcertification.OutPacketaddCertificationEntity;
import com.gallatix.bank.entity.transcode.ejyhaddcreditcard.OutPacketaddCreditCardEntity;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.Good;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.OutPacketaddGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhbonusrechargesub.OutPacketbonusRechargeSubEntity;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.OutPacketnearbyshopEntity;
import com.gallatix.bank.entity.transcode.ejyhquickpayment.OutPacketquickPaymentEntity;
import com.gallatix.bank.entity.transcode.ejyhsetshopaddress.OutPacketsetShopAddressEntity;
import com.gallatix.bank.entity.transcode.ejyhsetshopname.OutPacketsetShopNameEntity;
import com.gallatix.bank.entity.transcode.ejyhsetshoptype.OutPacketsetShopTypeEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestbody;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.baidumap.BaiduMapActivity;
import com.gallatix.bank.module.device.DeviceAddDeviceActivity;
import com.gallatix.bank.module.device.DeviceMyDeviceActivity;
import com.gallatix.bank.module.mypay.MyPayActivateActivity;
import com.gallatix.bank.module.mypay.MyPayActivity;
import com.gallatix.bank.module.server.LocServer;
import com.gallatix.bank.module.signcontract.SignContractInformationActivity;
import com.gallatix.bank.module.store.MyStoreAddGoodsActivity;
import com.gallatix.bank.module.store.MyStoreHomeActivity;
import com.gallatix.bank.module.store.StoreAddBankCardActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreChoseOpenBankActivity;
import com.gallatix.bank.module.store.StoreGoodsConfig;
import com.gallatix.bank.module.store.StoreNameActivity;
import com.gallatix.bank.module.store.StoreTypeActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.wallet.WalletBillActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.module.wallet.WalletPayForStoreActivity;
import com.gallatix.bank.module.wallet.WalletPaymentActivity;
import com.gallatix.bank.view.keyboard.PasswordKeyboardView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs J38-J44: wallet, bank cards, my shop, card-reader devices and fee rates. Tests that need or change a bank card
 * use a user of their own (freshUser); the others read the seed user 13800138000.
 */
public class WalletJobsTest extends AppTest {
    private static final String WALLET_TAB = "mainpage_bottom_btn3", MORE_TAB = "mainpage_bottom_btn4";

    /** J38: 提现 on the wallet tab (withDrawInit) sends the amount with the pay password (withDraw) to the bound debit card. */
    @Test
    public void withdrawToTheBoundCard() throws Exception {
        Activity withdraw = withdrawScreen();
        type(withdraw, "money", "20.00");
        tap(withdraw, "btn_wallet_togetmoney");
        later(300);
        PasswordKeyboardView pad = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PasswordKeyboardView.class);
        for (char ch : "135790".toCharArray()) pad.onKey(ch, new int[]{ch});
        pad.onKey(Keyboard.KEYCODE_CANCEL, null); // the pad's OK key
        for (long end = System.currentTimeMillis() + 5000; !dialogTexts().contains("交易成功") && System.currentTimeMillis() < end; ) later(100);
        assertTrue(dialogTexts(), dialogTexts().contains("交易成功"));
    }

    /** J38: more than the balance is refused on the screen before the pay password. */
    @Test
    public void withdrawRefusesMoreThanTheBalance() throws Exception {
        Activity withdraw = withdrawScreen();
        type(withdraw, "money", "80.00");
        tap(withdraw, "btn_wallet_togetmoney");
        later(300); // the tip shows 200 ms after the tap
        assertTrue(dialogTexts(), dialogTexts().contains("50.00"));
    }

    /** A fresh user with a debit card and 50.00 in the wallet, on the withdraw screen the wallet tab's 提现 opens. */
    private Activity withdrawScreen() throws Exception {
        Activity main = freshUser(launch(), WALLET_TAB, m -> {
            bindCard(m, "6222020200" + serial + "123456");
            topUp(m, "5000"); // fen, as the recharge screen sends it
        });
        tap(main, "module_page_wallet_enchashment");
        Activity withdraw = open(main, WalletGetMoneyActivity.class, 5000);
        assertTrue(texts(withdraw), texts(withdraw).contains("50.00"));
        return withdraw;
    }

    /** J39: the wallet tab's 账单 button opens the withdrawal bills (queryWithDrawList); the seed user has none yet. */
    @Test
    public void billsShowNoRecordBeforeAnyWithdrawal() throws Exception {
        Activity main = loggedIn(launch(), WALLET_TAB);
        tap(main, "fl_right");
        Activity bills = open(main, WalletBillActivity.class, 3000);
        settle(800);
        assertTrue(texts(bills), texts(bills).contains("暂无账单记录"));
    }

    /** J40: 无卡支付 shows quick pay not activated; an activation code activates it (activeQuickPay). */
    @Test
    public void activationCodeActivatesQuickPay() throws Exception {
        Activity main = loggedIn(launch(), WALLET_TAB);
        tap(main, "module_page_wallet_newpay");
        Activity myPay = open(main, MyPayActivity.class, 3000);
        settle(800);
        assertTrue(texts(myPay), texts(myPay).contains("未激活"));
        tap(myPay, "toActivate");
        Activity activate = open(myPay, MyPayActivateActivity.class, 3000);
        type(activate, "code", "ACT2026");
        tap(activate, "submit");
        settle(1500);
        assertEquals("激活成功", lastToast());
        assertTrue(activate.isFinishing());
        Activity again = start(MyPayActivity.class); // the screen under it, shown again
        settle(1000);
        assertTrue(texts(again), texts(again).contains("已激活"));
    }

    /** J40: an empty activation code is refused on the screen. */
    @Test
    public void emptyActivationCodeIsRefused() throws Exception {
        Activity main = loggedIn(launch(), WALLET_TAB);
        tap(main, "module_page_wallet_newpay");
        Activity myPay = open(main, MyPayActivity.class, 3000);
        tap(myPay, "toActivate");
        Activity activate = open(myPay, MyPayActivateActivity.class, 3000);
        tap(activate, "submit");
        assertEquals("请输入激活码", lastToast());
        assertFalse(activate.isFinishing());
    }

    /**
     * J41: 银行卡 on the wallet tab lists no card for a new user; its row opens the add-card screen, where a card number
     * typed by hand, its bank (queryBankByCardNo), a branch (getBankBranchList) and the phone are saved (addBankCard);
     * the list then shows the card.
     */
    @Test
    public void addADebitCardByHand() throws Exception {
        Activity main = freshUser(launch(), WALLET_TAB, m -> certify(m));
        tap(main, "module_page_wallet_paycard");
        Activity cards = open(main, StoreBankCardNewActivitySecond.class, 3000);
        settle(800);
        tapItem(cards, "lv_module_store_bank_card", 0);
        StoreAddBankCardActivity add = (StoreAddBankCardActivity) open(cards, StoreAddBankCardActivity.class, 3000);
        settle(500);
        tap(add, "iv_hand_card"); // 手输卡号: the reader screen it opens first is left (its own helper's job)
        later(1100);
        type(add, "bankcard_number_hand", "6222020200998877665");
        tap(add, "iv_module_add_deposit_card_title_even");
        for (long end = System.currentTimeMillis() + 5000; !texts(add).contains("中国工商银行") && System.currentTimeMillis() < end; ) settle(100);
        tap(add, "to_choose_openbank");
        Activity branches = open(add, StoreChoseOpenBankActivity.class, 3000);
        tap(branches, "province");
        ViewGroup provinces = (ViewGroup) org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(app.getResources().getIdentifier("bank_popup_list", "id", app.getPackageName()));
        provinces.getChildAt(0).performClick();
        tap(branches, "bt_toselect");
        for (long end = System.currentTimeMillis() + 5000; !texts(branches).contains("工商银行北京") && System.currentTimeMillis() < end; ) settle(100);
        tapItem(branches, "list", 0);
        assertTrue(branches.isFinishing());
        org.robolectric.Shadows.shadowOf(add).receiveResult(branches.getIntent(), Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(branches).getResultIntent()); // the branch goes back to the add-card screen
        settle(100);
        type(add, "bankcard_name", "李雷");
        type(add, "bankcard_phone", "13912345678");
        tap(add, "bt_module_store_add_cards_save");
        for (long end = System.currentTimeMillis() + 5000; !add.isFinishing() && System.currentTimeMillis() < end; ) settle(100);
        assertTrue(lastToast(), add.isFinishing());
        Activity again = start(StoreBankCardNewActivitySecond.class); // the list under it, shown again
        settle(1000);
        assertTrue(texts(again), texts(again).contains("7665"));
    }

    /**
     * J42: 我的银铺 (fid 1003) of a certified user with a card: the steps list of the shop not yet open takes its type,
     * name, address (an empty one refused; the place searched on the map screen) and goods; 立即开通 opens the shop
     * (shopOpen), and its goods show to a payer (getShopGoodsDetails).
     */
    @Test
    public void openMyShop() throws Exception {
        Activity shop = myShop(m -> bindCard(m, "6222020200" + serial + "654321"));
        Activity type = step(shop, 3, StoreTypeActivity.class);
        tapItem(type, "store_change_type_list", 6); // 超市便利
        done(type);
        Activity name = step(shop, 4, StoreNameActivity.class);
        type(name, "et_module_store_mystore_input_storename", "李雷小店");
        tap(name, "fl_right");
        done(name);
        org.robolectric.Robolectric.buildService(LocServer.class).create(); // the position service the app started
        Activity address = step(shop, 5, BaiduMapActivity.class);
        type(address, "tv_module_store_swith_where_content", "");
        tap(address, "fl_right");
        later(300);
        assertTrue(lastToast() + dialogTexts(), (lastToast() + dialogTexts()).contains("详细地址不能为空"));
        type(address, "tv_module_store_swith_where_content", "王府井");
        tap(address, "search"); // the place found fills the address, its point and district
        settle(300);
        tap(address, "fl_right");
        done(address);
        assertEquals("北京市东城区王府井大街255号王府井百货大楼", ServiceLocator.getConfig().getDataProvider().getStoreAddr());
        Activity goods = step(shop, 6, MyStoreAddGoodsActivity.class);
        settle(500);
        tapItem(goods, "store_addgoods_flipper", 0); // 贷款服务, priced from the row's price list
        View row = adapterView(view(goods, "store_addgoods_flipper")).getChildAt(0);
        row.findViewById(app.getResources().getIdentifier("store_item_select_price", "id", app.getPackageName())).performClick();
        find(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), "10.00").performClick();
        tap(goods, "fl_right"); // 上架
        done(goods);
        later(300); // the screen's tip comes up 200 ms after its answer
        tap(shop, "fl_right"); // 开通
        assertEquals("立即开通", ((TextView) ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("ok", "id", app.getPackageName()))).getText().toString());
        tapDialog("ok");
        for (long end = System.currentTimeMillis() + 5000; view(shop, "view2").getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) settle(100);
        assertEquals(View.VISIBLE, view(shop, "view2").getVisibility());
        String mobile = ServiceLocator.getConfig().getDataProvider().getLoginID(); // on the nearby-shop map where it is
        assertTrue(send(shop, new OutPacketnearbyshopEntity()).matches(".*\"loginId\":\"" + mobile + "\",\"shopId\":\"\\d+\",\"shopCoord\":\"116.4107:39.9146\".*"));
        Activity payment = start(WalletPaymentActivity.class);
        tap(payment, "tv_module_page_wallet_serach"); // the field holds the user's own number: the payer at one's own shop
        Activity store = open(payment, WalletPayForStoreActivity.class, 5000);
        settle(500);
        assertTrue(texts(store), texts(store).contains("李雷小店") && texts(store).contains("贷款服务"));
    }

    /** J42: opening the shop is refused while no bank card is bound. */
    @Test
    public void openingMyShopNeedsABoundCard() throws Exception {
        Activity shop = myShop(m -> shopDetails(m));
        tap(shop, "fl_right");
        tapDialog("ok");
        later(300);
        assertTrue(lastToast() + dialogTexts(), (lastToast() + dialogTexts()).contains("请绑定银行卡"));
        assertEquals(View.GONE, view(shop, "view2").getVisibility());
    }

    /** Taps step pos of the shop's steps list and returns the screen it opens. */
    private Activity step(Activity shop, int pos, Class<? extends Activity> screen) {
        tapItem(shop, "lv_module_store_mystore_steps", pos);
        return open(shop, screen, 3000);
    }

    /** Waits for a step's screen to close once the server took what it sent. */
    private void done(Activity a) {
        for (long end = System.currentTimeMillis() + 5000; !a.isFinishing() && System.currentTimeMillis() < end; ) settle(100);
        assertTrue(lastToast() + dialogTexts(), a.isFinishing());
    }

    /** A fresh certified user given setup, on 我的银铺 (the last area of the services tab): the shop not yet open. */
    private Activity myShop(Setup setup) throws Exception {
        Activity main = freshUser(launch(), WALLET_TAB, m -> {
            certify(m);
            setup.run(m);
        });
        tap(main, "mainpage_bottom_btn2");
        android.widget.ListView areas = (android.widget.ListView) view(main, "lv_ddf");
        areas.setSelection(areas.getCount() - 1); // 我的服务, the last area
        settle(500);
        tapText(main, "我的银铺");
        Activity shop = open(main, MyStoreHomeActivity.class, 3000);
        assertEquals(View.GONE, view(shop, "view2").getVisibility());
        return shop;
    }

    /**
     * J43: a card reader in the audio jack is bound (addDevicet with the KSN it reports) and is then listed. Module one's
     * More tab has no 设备管理 row and the device list offers 添加设备 only as a row the server sends, so both screens
     * are started directly once logged in.
     */
    @Test
    public void bindAReaderInTheAudioJack() throws Exception {
        loggedIn(launch(), WALLET_TAB);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        Activity add = start(DeviceAddDeviceActivity.class);
        tapItem(add, "image_switch_view", 0);
        settle(1000);
        assertTrue(texts(add), texts(add).contains("FFFF0000000000000001"));
        tap(add, "add_device_btn");
        settle(1500);
        assertTrue(add.isFinishing());
        Activity mine = start(DeviceMyDeviceActivity.class);
        settle(1000);
        assertTrue(texts(mine), texts(mine).contains("FFFF0000000000000001"));
    }

    /** J43: with no reader in the jack nothing is read, and binding is refused. */
    @Test
    public void bindingWithoutAReaderIsRefused() throws Exception {
        loggedIn(launch(), WALLET_TAB);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(false);
        Activity add = start(DeviceAddDeviceActivity.class);
        tapItem(add, "image_switch_view", 0);
        settle(500);
        tap(add, "add_device_btn");
        assertEquals("请选择硬件设备", lastToast());
        assertFalse(add.isFinishing());
    }

    /** J44: More tab → 签约 shows the signed fee rates per MCC (getUserTermFeeInfoForMcc). */
    @Test
    public void signedFeeRates() throws Exception {
        Activity main = loggedIn(launch(), MORE_TAB);
        tap(main, "module_page_more_sign_contract");
        Activity sign = open(main, SignContractInformationActivity.class, 3000);
        settle(800);
        assertTrue(texts(sign), texts(sign).contains("超市") && texts(sign).contains("0.38%"));
    }

    // ---- helpers ----

    private interface Setup {
        void run(Activity main) throws Exception;
    }

    private static int serial;

    /**
     * A user of the test's own (tests that need or change cards must not share the seed user): registered from the login
     * screen the tab asks for, given what setup sends with the app's own requests, then logged out and in again so the
     * login carries it. Returns the main page with the tab shown.
     */
    private Activity freshUser(Activity main, String tab, Setup setup) throws Exception {
        String mobile = String.format("134%04d%04d", (int) (System.nanoTime() / 1000 % 10000), ++serial);
        tap(main, tab);
        Activity login = open(main, UserLoginActivity.class, 3000);
        tap(login, "bt_module_user_toregister");
        Intent i = next(login, 3000);
        Activity reg = start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        type(reg, "et_userregister_tel", mobile);
        tap(reg, "tv_userregister_yzm");
        for (long end = System.currentTimeMillis() + 5000; server.lastSmsCode(mobile) == null && System.currentTimeMillis() < end; ) settle(50);
        type(reg, "et_userregister_yzm", server.lastSmsCode(mobile));
        type(reg, "et_userregister_pwd", "135790");
        tap(reg, "cb_choose");
        tap(reg, "module_bt_register");
        main = open(reg, main.getClass(), 8000);
        settle(500);
        setup.run(main);
        tap(main, MORE_TAB);
        tap(main, "bt_module_page_more_loginout");
        login = open(main, UserLoginActivity.class, 5000);
        type(login, "et_module_user_username", mobile);
        type(login, "et_module_user_password", "135790");
        tap(login, "bt_module_user_login");
        main = open(login, main.getClass(), 6000);
        settle(500);
        tap(main, tab);
        settle(300);
        return main;
    }

    /** Sends a request of the app's own as the logged-in user; returns the answer, which must be a success. */
    private String send(Activity a, Requestbody req) {
        final String[] answer = new String[1];
        ((BaseHttpActivity) a).startDoHttp(1, Contant.MODULE_USER, PostRequest.getPostString(req.getFunctionName(), new Requestsecurity(), req),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String o) {
                        answer[0] = o;
                    }
                });
        for (long end = System.currentTimeMillis() + 5000; answer[0] == null && System.currentTimeMillis() < end; ) settle(50);
        assertTrue(req.getFunctionName() + ": " + answer[0], answer[0] != null && answer[0].contains("\"respCode\":\"200\""));
        return answer[0];
    }

    private static String field(String answer, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(answer);
        assertTrue(key + " in " + answer, m.find());
        return m.group(1);
    }

    /** Binds a debit card with the request the add-card screen sends (addBankCard, type 01). */
    private void bindCard(Activity main, String cardNo) {
        OutPacketaddBankCardEntity req = new OutPacketaddBankCardEntity();
        req.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        req.setCardNo(cardNo);
        req.setCardHolder("李雷");
        req.setMobile("13912345678");
        req.setCardType("01");
        send(main, req);
    }

    /** Real-name certification as the certification screen sends it (addCertification). */
    private void certify(Activity main) {
        OutPacketaddCertificationEntity req = new OutPacketaddCertificationEntity();
        req.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        req.setRealName("李雷");
        req.setIdentyCode("110101199001011234");
        send(main, req);
    }

    /** Money into the wallet: a red-packet recharge (bonusRechargeSub) paid by quick pay with a credit card. */
    private void topUp(Activity main, String amount) {
        String loginId = ServiceLocator.getConfig().getDataProvider().getLoginID();
        OutPacketaddCreditCardEntity card = new OutPacketaddCreditCardEntity();
        card.setLoginID(loginId);
        card.setCardNo("6253300" + serial + "11223344");
        card.setCardHolder("李雷");
        card.setType("02");
        String cardSeq = field(send(main, card), "cardSeq");
        OutPacketbonusRechargeSubEntity recharge = new OutPacketbonusRechargeSubEntity();
        recharge.setLoginID(loginId);
        recharge.setAmount(amount);
        OutPacketquickPaymentEntity pay = new OutPacketquickPaymentEntity();
        pay.setLoginID(loginId);
        pay.setBillNo(field(send(main, recharge), "billNo"));
        pay.setPayCardSeq(cardSeq);
        send(main, pay);
    }

    /** What opening a shop asks first: an address, a name, a type (the shop screens' requests) and goods (addGoodsDetails). */
    private void shopDetails(Activity main) {
        String loginId = ServiceLocator.getConfig().getDataProvider().getLoginID();
        OutPacketsetShopAddressEntity address = new OutPacketsetShopAddressEntity();
        address.setLoginId(loginId);
        address.setShopAddress("北京市东城区王府井大街1号");
        send(main, address);
        OutPacketsetShopNameEntity name = new OutPacketsetShopNameEntity();
        name.setLoginId(loginId);
        name.setShopName("李雷小店");
        send(main, name);
        OutPacketsetShopTypeEntity shopType = new OutPacketsetShopTypeEntity();
        shopType.setLoginId(loginId);
        shopType.setShopType("01");
        send(main, shopType);
        Good good = new Good();
        good.setGoodId(StoreGoodsConfig.baseGoods[0].getGoodCode());
        good.setGoodName(StoreGoodsConfig.baseGoods[0].getText());
        good.setGoodType("10");
        good.setPrice("12.50");
        OutPacketaddGoodsDetailsEntity goods = new OutPacketaddGoodsDetailsEntity();
        goods.setLoginId(loginId);
        goods.setGoodsList(java.util.Collections.singletonList(good));
        send(main, goods);
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                T t = find(((ViewGroup) v).getChildAt(k), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits for the screen to start one of the given class (a second login screen queued on the way is passed over). */
    private Activity open(Activity from, Class<? extends Activity> screen, long ms) {
        long end = System.currentTimeMillis() + ms;
        Intent i;
        while ((i = next(from, Math.max(1, end - System.currentTimeMillis()))) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return start(screen, i);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " did not open " + screen.getSimpleName() + "; toast " + lastToast());
    }

    /** Taps a tab kept for logged-in users, logs in on the screen it opens, and taps the tab again on the main page. */
    private Activity loggedIn(Activity main, String tab) throws Exception {
        tap(main, tab);
        Activity login = open(main, UserLoginActivity.class, 3000);
        type(login, "et_module_user_username", "13800138000");
        type(login, "et_module_user_password", "123456");
        tap(login, "bt_module_user_login");
        main = open(login, main.getClass(), 6000);
        settle(500);
        tap(main, tab);
        settle(300);
        return main;
    }

    /** Taps the visible text: its clickable view, or its row when it sits in a list or grid. */
    private void tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no text " + text + " on " + a.getClass().getSimpleName());
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                settle(100);
                return;
            }
            if (c.hasOnClickListeners()) {
                c.performClick();
                settle(100);
                return;
            }
        }
        throw new AssertionError(text + " is not clickable");
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = find(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the row at pos of the list or gallery inside the view idName. */
    private void tapItem(Activity a, String idName, int pos) {
        AdapterView<?> list = adapterView(view(a, idName));
        if (list == null) throw new AssertionError("no list in " + idName);
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        if (row == null) row = list.getAdapter().getView(pos, null, list);
        if (row.hasOnClickListeners()) row.performClick();
        else list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        settle(100);
    }

    private static AdapterView<?> adapterView(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                AdapterView<?> f = adapterView(((ViewGroup) v).getChildAt(k));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Lets ms pass on the main looper's clock (for what the screens post with a delay). */
    private void later(long ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        settle(100);
    }

    private String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        StringBuilder out = new StringBuilder();
        collect(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), out);
        }
    }
}
