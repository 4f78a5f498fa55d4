package jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatix.bank.entity.transcode.ejyhaddbankcard.OutPacketaddBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhadddevice.OutPacketaddDevicetEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.OutPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhaddcertification.OutPacketaddCertificationEntity;
import com.gallatix.bank.entity.transcode.ejyhaddcreditcard.OutPacketaddCreditCardEntity;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.Good;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.OutPacketaddGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhauthcreditcard.OutPacketauthCreditCardEntity;
import com.gallatix.bank.entity.transcode.ejyhauthcreditpay.OutPacketauthCreditPayEntity;
import com.gallatix.bank.entity.transcode.ejyhbonusrechargesub.OutPacketbonusRechargeSubEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.OutPacketgetBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.OutPacketnearbyshopEntity;
import com.gallatix.bank.entity.transcode.ejyhquickpayment.OutPacketquickPaymentEntity;
import com.gallatix.bank.entity.transcode.ejyhsetbankcarduse.OutPacketsetBankCardUseEntity;
import com.gallatix.bank.entity.transcode.ejyhsetshopaddress.OutPacketsetShopAddressEntity;
import com.gallatix.bank.entity.transcode.ejyhsetshopname.OutPacketsetShopNameEntity;
import com.gallatix.bank.entity.transcode.ejyhsetshoptype.OutPacketsetShopTypeEntity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.baidumap.BaiduMapActivity;
import com.gallatix.bank.module.device.DeviceAddDeviceActivity;
import com.gallatix.bank.module.device.DeviceMyDeviceActivity;
import com.gallatix.bank.module.mainpage_module2.AbsContentActivityModuleTwo;
import com.gallatix.bank.module.mainpage_module3.AbsContentActivityModuleThree;
import com.gallatix.bank.module.mypay.MyPayActivateActivity;
import com.gallatix.bank.module.mypay.MyPayActivity;
import com.gallatix.bank.module.server.LocServer;
import com.gallatix.bank.module.signcontract.SignContractInformationActivity;
import com.gallatix.bank.module.store.MyStoreAddGoodsActivity;
import com.gallatix.bank.module.store.MyStoreHomeActivity;
import com.gallatix.bank.module.store.StoreAddBankCardActivity;
import com.gallatix.bank.module.store.StoreAddCreditCardActivity;
import com.gallatix.bank.module.store.StoreBankCardActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreChoseOpenBankActivity;
import com.gallatix.bank.module.store.StoreGoodsConfig;
import com.gallatix.bank.module.store.StoreNameActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewAuthActivity;
import com.gallatix.bank.module.store.StoreTypeActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.wallet.WalletBillActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyHisteryDetailActivity;
import com.gallatix.bank.module.wallet.WalletPayForStoreActivity;
import com.gallatix.bank.module.wallet.WalletPaymentActivity;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.view.keyboard.PasswordKeyboardView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs J38-J44 and J09: wallet, bank cards, my shop, card-reader devices, fee rates and the super certification. Tests that need or change a bank card
 * use a user of their own (freshUser); the others read the seed user 13800138000.
 */
public class WalletJobsTest extends AppTest {
    private static final String HOME_TAB = "mainpage_bottom_btn1", WALLET_TAB = "mainpage_bottom_btn3", MORE_TAB = "mainpage_bottom_btn4";

    /** J38: 提现 on the wallet tab (withDrawInit) sends the amount with the pay password (withDraw) to the bound debit card. */
    @Test
    public void withdrawToTheBoundCard() throws Exception {
        withdraw(withdrawScreen(walletWithMoney()), "20.00");
    }

    /** J38: more than the balance is refused on the screen before the pay password. */
    @Test
    public void withdrawRefusesMoreThanTheBalance() throws Exception {
        Activity withdraw = withdrawScreen(walletWithMoney());
        type(withdraw, "money", "80.00");
        tap(withdraw, "btn_wallet_togetmoney");
        later(300); // the tip shows 200 ms after the tap
        assertTrue(dialogTexts(), dialogTexts().contains("50.00"));
    }

    /** The wallet tab of a fresh user with a debit card (中国工商银行, 李雷) and 50.00 in the wallet. */
    private Activity walletWithMoney() throws Exception {
        return freshUser(launch(), WALLET_TAB, m -> {
            bindCard(m, "6222020200" + serial + "123456");
            topUp(m, "5000"); // fen, as the recharge screen sends it
        });
    }

    /** The withdraw screen the wallet tab's 提现 opens. */
    private Activity withdrawScreen(Activity main) throws Exception {
        tap(main, "module_page_wallet_enchashment");
        Activity withdraw = open(main, WalletGetMoneyActivity.class, 5000);
        assertTrue(texts(withdraw), texts(withdraw).contains("50.00"));
        return withdraw;
    }

    /** Withdraws the amount with the pay password on the pad, and sees it done. */
    private void withdraw(Activity withdraw, String amount) {
        type(withdraw, "money", amount);
        tap(withdraw, "btn_wallet_togetmoney");
        later(300);
        PasswordKeyboardView pad = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PasswordKeyboardView.class);
        for (char ch : "135790".toCharArray()) pad.onKey(ch, new int[]{ch});
        pressKey(pad, "确定");
        for (long end = System.currentTimeMillis() + 5000; !dialogTexts().contains("交易成功") && System.currentTimeMillis() < end; ) later(100);
        assertTrue(dialogTexts(), dialogTexts().contains("交易成功"));
    }

    /**
     * J39: the wallet tab's 账单 button opens the withdrawal bills (queryWithDrawList): none before a withdrawal; after
     * one, its row opens the detail (withDrawDetail) with the bank, card tail, holder and order number.
     */
    @Test
    public void billsShowTheWithdrawalDetail() throws Exception {
        Activity main = walletWithMoney();
        tap(main, "fl_right");
        Activity bills = open(main, WalletBillActivity.class, 3000);
        settle(800);
        assertTrue(texts(bills), texts(bills).contains("暂无账单记录"));
        withdraw(withdrawScreen(main), "20.00");
        tap(main, "fl_right");
        bills = open(main, WalletBillActivity.class, 3000);
        settle(800);
        tapItem(bills, "clv_wallet_bill_value", 1); // row 0 is the list's head
        Activity detail = open(bills, WalletGetMoneyHisteryDetailActivity.class, 3000);
        assertTrue(texts(detail), texts(detail).contains("中国工商银行尾号3456(李雷)"));
        assertTrue(texts(detail), ((TextView) view(detail, "tv_get_money_history_detail_dingdan")).getText().toString().startsWith("B"));
    }

    /**
     * J40: 无卡支付 shows quick pay not activated; an activation code activates it (activeQuickPay), after which the
     * screen shows the code alone and the limit the data file holds (5000000 fen).
     */
    @Test
    public void activationCodeActivatesQuickPay() throws Exception {
        Activity main = freshUser(launch(), WALLET_TAB, m -> certify(m));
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
        assertTrue(texts(again), texts(again).contains("已激活") && texts(again).contains("ACT2026") && texts(again).contains("50000.00"));
        assertFalse(texts(again), texts(again).contains("未激活") || texts(again).contains("去激活"));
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
     * J40: a session that holds no certification status (the wallet tab shows it as under review): 无卡支付, 信用卡 and
     * 银行卡 tell of the review and open nothing; module two's 无卡支付 and module three's 快速收款 ask for it.
     */
    @Test
    public void noCertStatusToldUnderReview() throws Exception {
        Activity main = loggedIn(launch(), WALLET_TAB);
        ServiceLocator.getConfig().getDataProvider().setCertStatus(null);
        while (next(main, 0) != null) ; // screens started on the way in are not the taps'
        for (String item : new String[] {"module_page_wallet_newpay", "module_page_wallet_credit", "module_page_wallet_paycard"}) {
            tap(main, item);
            assertTrue(item + ": " + dialogTexts(), dialogTexts().contains("实名认证审核中"));
        }
        assertEquals(null, next(main, 300));
        Activity two = start(AbsContentActivityModuleTwo.class);
        tap(two, WALLET_TAB);
        Activity three = start(AbsContentActivityModuleThree.class);
        ServiceLocator.getConfig().getDataProvider().setCertStatus(null); // the pages' own login refresh brought it back
        tap(two, "module_page_wallet_newpay");
        assertEquals("请先去完成实名认证", lastToast());
        tap(three, "ll_module_quickrec");
        later(300); // the tip comes up 200 ms later
        assertTrue(dialogTexts(), dialogTexts().contains("请先完成实名认证"));
    }

    /** J38, module two's wallet page: the pay-limit row is titled 支付, not 提现 like the withdrawal-limit row above it. */
    @Test
    public void moduleTwoWalletPayLimitTitled() throws Exception {
        loggedIn(launch(), WALLET_TAB);
        Activity two = start(AbsContentActivityModuleTwo.class);
        tap(two, WALLET_TAB);
        assertEquals("提现", ((TextView) view(two, "module_page_wallet_getmoney").findViewById(id("form_line_item_title"))).getText().toString());
        assertEquals("支付", ((TextView) view(two, "module_page_wallet_paymoney").findViewById(id("form_line_item_title"))).getText().toString());
    }

    /**
     * J41: 银行卡 on the wallet tab lists no debit card for a new user; its row 添加银行卡 opens the add-card screen, where
     * a card number typed by hand, its bank (queryBankByCardNo), a branch (getBankBranchList) and the phone are saved
     * (addBankCard), which leads on to 超级认证 as the user is not super certified; the list then shows the card as the
     * preferred withdrawal card, and 设置首选取现卡 on a second card moves the mark (setBankCardUse). A credit card shows
     * 去认证, and 已认证 once authenticated (authCreditCard, authCreditPay); its tab's row 添加信用卡 opens the
     * add-credit-card screen.
     */
    @Test
    public void addADebitCardByHand() throws Exception {
        String[] credit = new String[1];
        Activity main = freshUser(launch(), WALLET_TAB, m -> {
            certify(m);
            credit[0] = creditCard(m, "05");
        });
        tap(main, "module_page_wallet_paycard");
        Activity cards = open(main, StoreBankCardNewActivitySecond.class, 3000);
        settle(800);
        tapText(cards, "添加银行卡");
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
        tap(add, "bt_module_store_add_cards_save"); // no phone yet: refused, and the wait dialog does not stay over the screen
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(add, "bankcard_phone", "13912345678");
        tap(add, "bt_module_store_add_cards_save");
        for (long end = System.currentTimeMillis() + 5000; !add.isFinishing() && System.currentTimeMillis() < end; ) settle(100);
        assertTrue(lastToast(), add.isFinishing());
        open(add, StoreRNSuperAttNewActivity.class, 2000); // not super certified: 保存 leads on to 超级认证
        Activity again = start(StoreBankCardNewActivitySecond.class); // the list under it, shown again
        settle(1000);
        assertEquals("[7665 李雷 首选取现卡 更换]", rows(again, "lv_module_store_bank_card"));
        bindCard(again, "6222020200" + serial + "654321");
        again = start(StoreBankCardNewActivitySecond.class);
        settle(1000);
        ListView debit = (ListView) view(again, "lv_module_store_bank_card");
        debit.getAdapter().getView(1, null, debit).findViewById(id("sys_radio_image")).performClick(); // 设置首选取现卡
        settle(1000);
        assertEquals("[7665 李雷 设置首选取现卡 更换, 4321 李雷 首选取现卡 更换]", rows(again, "lv_module_store_bank_card"));
        tap(again, "rct_wallet_bill_second"); // 快捷支付卡: the credit cards of type 05
        assertTrue(rows(again, "lv_module_store_second_card"), rows(again, "lv_module_store_second_card").contains("3344 李雷 去认证"));
        tapText(again, "添加信用卡");
        open(again, StoreAddCreditCardActivity.class, 3000);
        OutPacketauthCreditCardEntity auth = new OutPacketauthCreditCardEntity();
        auth.setCardSeq(credit[0]);
        auth.setMobile("13912345678");
        send(again, auth);
        OutPacketauthCreditPayEntity code = new OutPacketauthCreditPayEntity();
        code.setCradSeq(credit[0]);
        code.setAuthCode(server.lastSmsCode("13912345678"));
        send(again, code);
        again = start(StoreBankCardNewActivitySecond.class, new Intent().putExtra("start_page", 1));
        settle(1000);
        assertTrue(rows(again, "lv_module_store_second_card"), rows(again, "lv_module_store_second_card").contains("3344 李雷 已认证"));
    }

    /** Each row of the list idName as the card number's last four digits and the texts after it, e.g. "7665 李雷 首选取现卡 更换". */
    private String rows(Activity a, String idName) {
        ListView list = (ListView) view(a, idName);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            collect(list.getAdapter().getView(i, null, list), row);
            rows.add(row.toString().replaceAll("(?s)^.*?\\d*(\\d{4})\n", "$1\n").trim().replace('\n', ' '));
        }
        return rows.toString();
    }

    /**
     * J42: 我的银铺 (fid 1003) of a certified user: the steps list of the shop not yet open takes its bank card (a card
     * bound once logged in counts when the step's card list shows it), type, name, address (an empty one refused; the
     * place searched on the map screen) and goods; 立即开通 opens the shop (shopOpen), and its goods show to a payer
     * (getShopGoodsDetails).
     */
    @Test
    public void openMyShop() throws Exception {
        Activity shop = myShop(m -> { });
        bindCard(shop, "6222020200" + serial + "654321"); // what the add-card screen under the step's card list sends
        Activity cards = step(shop, 2, StoreBankCardActivity.class);
        settle(800);
        cards.finish();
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
        assertTrue(texts(shop), texts(shop).contains("开通店铺"));
        tap(shop, "fl_right");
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
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即开通").performClick();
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
     * J43: the More tab's 设备管理 opens the device list (getDeviceList), whose last row 添加设备 opens the add-device
     * screen; a card reader in the audio jack is bound there (addDevicet with the KSN it reports) and is then listed.
     */
    @Test
    public void bindAReaderInTheAudioJack() throws Exception {
        Activity main = freshUser(launch(), MORE_TAB, m -> { });
        tapText(main, "设备管理");
        Activity devices = open(main, DeviceMyDeviceActivity.class, 3000);
        settle(800);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        tapText(devices, "添加设备");
        Activity add = open(devices, DeviceAddDeviceActivity.class, 3000);
        tapItem(add, "image_switch_view", 0);
        settle(1000);
        assertTrue(texts(add), texts(add).contains("FFFF0000000000000001"));
        tap(add, "add_device_btn");
        settle(1500);
        assertTrue(add.isFinishing());
        Activity mine = start(DeviceMyDeviceActivity.class); // the list under it, shown again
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

    /** J43: the reader picked on the add-device screen and then pulled out of the jack is told once (刷卡器已断开). */
    @Test
    public void pullingTheReaderOutIsToldOnce() throws Exception {
        loggedIn(launch(), WALLET_TAB);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        Activity add = start(DeviceAddDeviceActivity.class);
        tapItem(add, "image_switch_view", 0);
        settle(1000);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(false);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        settle(500);
        int told = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            StringBuilder out = new StringBuilder();
            collect(d.getWindow().getDecorView(), out);
            if (out.toString().contains("刷卡器已断开")) told++;
        }
        assertEquals(1, told);
    }

    /**
     * J44: More tab → 签约 shows the signed fee rates per MCC of each reader the user has bound
     * (getUserTermFeeInfoForMcc): none before a reader is bound, its serial with the rates after.
     */
    @Test
    public void signedFeeRates() throws Exception {
        Activity main = freshUser(launch(), MORE_TAB, m -> { });
        tap(main, "module_page_more_sign_contract");
        Activity sign = open(main, SignContractInformationActivity.class, 3000);
        settle(800);
        assertTrue(texts(sign), texts(sign).contains("暂无签约信息"));
        OutPacketaddDevicetEntity reader = new OutPacketaddDevicetEntity();
        reader.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        reader.setPsamCode("FFFF0000000000000002");
        reader.setDeviceModel(MposType.Aishua_5.getModel());
        reader.setDeviceType(MposType.Aishua_5.getConnectionType());
        send(main, reader);
        tap(main, "module_page_more_sign_contract");
        sign = open(main, SignContractInformationActivity.class, 3000);
        settle(800);
        assertTrue(texts(sign), texts(sign).contains("设备序列号：FFFF0000000000000002") && texts(sign).contains("超市\n0.38%"));
    }

    /**
     * J09: a certified user with a debit card: 磁条卡认证 (fid 1081) with 使用已认证的本人信息 fills in the name and ID the
     * bank holds (bankCdFourEleAuthInit); 超级认证 (fid 1080) with a credit card and its mobile passes (bankCdFourEleAuth),
     * the screen closes by itself, and 超级认证 then tells that it has succeeded.
     */
    @Test
    public void superCertification() throws Exception {
        Activity main = freshUser(launch(), WALLET_TAB, m -> {
            certify(m);
            bindCard(m, "6222020200" + serial + "246802");
        });
        tap(main, HOME_TAB);
        tapFunction(main, "1081");
        Activity stripe = open(main, StoreRNSuperAttNewAuthActivity.class, 3000);
        tap(stripe, "switch_auth");
        for (long end = System.currentTimeMillis() + 5000; text(stripe, "tv_super_name_auth").isEmpty() && System.currentTimeMillis() < end; ) settle(100);
        assertEquals("李雷", text(stripe, "tv_super_name_auth"));
        assertEquals("110************234", text(stripe, "tv_super_idcard_auth"));
        tapFunction(main, "1080");
        Activity cert = open(main, StoreRNSuperAttNewActivity.class, 3000);
        type(cert, "tv_bank_number", "6253300011223344");
        type(cert, "tv_super_phone", "13912345678");
        tap(cert, "bt_super_commit");
        for (long end = System.currentTimeMillis() + 5000; !cert.isFinishing() && System.currentTimeMillis() < end; ) settle(100);
        assertTrue(dialogTexts(), cert.isFinishing());
        tapFunction(main, "1080");
        for (long end = System.currentTimeMillis() + 5000; !dialogTexts().contains("超级认证已成功") && System.currentTimeMillis() < end; ) later(100);
        assertTrue(dialogTexts(), dialogTexts().contains("超级认证已成功"));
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

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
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

    /** Binds a credit card of the given kind ("02", "05") as the add-credit-card screen does (addCreditCard); returns its cardSeq. */
    private String creditCard(Activity main, String type) {
        OutPacketaddCreditCardEntity card = new OutPacketaddCreditCardEntity();
        card.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        card.setCardNo("6253300" + serial + "11223344");
        card.setCardHolder("李雷");
        card.setType(type);
        return field(send(main, card), "cardSeq");
    }

    /** Money into the wallet: a red-packet recharge (bonusRechargeSub) paid by quick pay with a credit card. */
    private void topUp(Activity main, String amount) {
        String loginId = ServiceLocator.getConfig().getDataProvider().getLoginID();
        String cardSeq = creditCard(main, "02");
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

    /** Taps the function fid on the main page's grid. */
    private void tapFunction(Activity main, String fid) {
        AdapterView<?> grid = gridWith(main.getWindow().getDecorView(), fid);
        if (grid == null) throw new AssertionError("no function " + fid + " on " + main.getClass().getSimpleName());
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            if (fid.equals(((FunctionList) grid.getAdapter().getItem(p)).getFid())) grid.performItemClick(grid.getChildAt(p - grid.getFirstVisiblePosition()), p, p);
        }
        settle(100);
    }

    private String text(Activity a, String idName) {
        return ((TextView) view(a, idName)).getText().toString();
    }

    /** Taps the visible text: its clickable view (a row that takes its own taps too), or its row in a list or grid. */
    private void tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no text " + text + " on " + a.getClass().getSimpleName());
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.hasOnClickListeners()) {
                c.performClick();
                settle(100);
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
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

    /**
     * 绑定银行卡 (StoreBankCardNewActivity, from quick start): 删除 from the long-press popup on the credit list's add-card
     * row leaves the list as it is.
     */
    @Test
    public void deleteOnTheAddCardRow() throws Exception {
        freshUser(launch(), WALLET_TAB, m -> certify(m));
        Activity cards = start(StoreBankCardNewActivity.class);
        settle(1000);
        ListView credit = (ListView) view(cards, "lv_module_store_bank_cardNew");
        int rows = credit.getCount();
        credit.getOnItemLongClickListener().onItemLongClick(credit, null, rows - 1, rows - 1); // the add-credit-card row
        org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id("left_text")).performClick();
        settle(300);
        assertEquals(rows, credit.getCount());
        assertFalse(cards.isFinishing());
    }

    /** J38: with a second debit card made the preferred withdrawal card (setBankCardUse), 提现 names that card, the one the withdrawal pays to. */
    @Test
    public void withdrawNamesThePreferredCard() throws Exception {
        Activity main = walletWithMoney();
        String second = "6222020200" + serial + "654321";
        bindCard(main, second);
        OutPacketgetBankCardListEntity list = new OutPacketgetBankCardListEntity();
        list.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"cardSeq\":\"([^\"]*)\",\"cardNo\":\"" + second + "\"").matcher(send(main, list));
        assertTrue(m.find());
        OutPacketsetBankCardUseEntity use = new OutPacketsetBankCardUseEntity();
        use.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        use.setCardSeq(m.group(1));
        use.setUseType("01");
        send(main, use);
        Activity withdraw = withdrawScreen(main);
        assertEquals("中国工商银行(4321)", text(withdraw, "tv_wallet_bankcard"));
    }

    /** J43: 设为默认 on a bound reader that is not the default makes it the default (setDefaultDevice). */
    @Test
    public void aReaderIsMadeTheDefault() throws Exception {
        freshUser(launch(), MORE_TAB, m -> {
            for (String psam : new String[]{"FFFF0000000000000011", "FFFF0000000000000012"}) {
                OutPacketaddDevicetEntity reader = new OutPacketaddDevicetEntity();
                reader.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
                reader.setPsamCode(psam);
                reader.setDeviceModel(MposType.Aishua_5.getModel());
                reader.setDeviceType(MposType.Aishua_5.getConnectionType());
                send(m, reader);
            }
        });
        Activity devices = start(DeviceMyDeviceActivity.class);
        settle(800);
        View row = ((View) find(devices.getWindow().getDecorView(), "FFFF0000000000000012").getParent());
        row.findViewById(id("tv_my_device_set_default")).performClick();
        settle(1000);
        OutPacketgetDeviceListEntity list = new OutPacketgetDeviceListEntity();
        list.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        String answer = send(devices, list);
        assertTrue(answer, answer.matches("(?s).*\"psamCode\":\"FFFF0000000000000012\"[^}]*\"defaultFlag\":\"1\".*"));
    }

    /** J42: the shop address's region picker, turned to 广东省 and confirmed, gives the city and district its wheels show. */
    @Test
    public void theRegionPickerGivesItsDistrict() throws Exception {
        loggedIn(launch(), WALLET_TAB);
        org.robolectric.Robolectric.buildService(LocServer.class).create(); // the position service the app started
        BaiduMapActivity address = start(BaiduMapActivity.class);
        tap(address, "fl_module_store_swith_where");
        View picker = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        ((com.gallatix.bank.widget.wheel.widget.WheelView) picker.findViewById(id("id_province"))).setCurrentItem(2); // 广东省
        picker.findViewById(id("tv_module_addr_pops_sure")).performClick();
        settle(100);
        assertTrue(text(address, "tv_module_store_swith_where").endsWith("天河区"));
        assertEquals("天河区", address.district);
    }

    /**
     * 银行卡 (StoreBankCardActivity) and 信用卡还款 (CreditCardRepayListActivity) of a user with a debit and a credit card,
     * left and come back to (each reloads its cards then): when told of the new cards, each list counts them with the
     * add-card row under them, the count its adapter gives.
     */
    @Test
    public void cardListsCountTheAddCardRow() throws Exception {
        freshUser(launch(), WALLET_TAB, m -> {
            bindCard(m, "6222020200" + serial + "123456");
            creditCard(m, "02");
        });
        for (Class<? extends Activity> screen : java.util.Arrays.asList(StoreBankCardActivity.class,
                com.gallatix.bank.module.creditcardrepayment.CreditCardRepayListActivity.class)) {
            org.robolectric.android.controller.ActivityController<? extends Activity> c = org.robolectric.Robolectric.buildActivity(screen).setup();
            settle(1000);
            final ListView list = (ListView) view(c.get(), "lv_module_store_bank_card");
            final int[] counted = {-1};
            list.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() { // what the list counts once told, before it is laid out again
                    new android.os.Handler(android.os.Looper.getMainLooper()).postAtFrontOfQueue(() -> counted[0] = list.getCount());
                }
            });
            c.pause().resume();
            settle(1000);
            assertTrue(screen.getSimpleName(), list.getAdapter().getCount() > 1);
            assertEquals(screen.getSimpleName(), list.getAdapter().getCount(), counted[0]);
        }
    }
}
