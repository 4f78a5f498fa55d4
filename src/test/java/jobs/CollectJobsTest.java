package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.bank.base.BaseHttpActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhaddbankcard.OutPacketaddBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhaddcertification.OutPacketaddCertificationEntity;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.Good;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.OutPacketaddGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.pay.PayElcTicketPageResult;
import com.gallatix.bank.module.paycheckout.MposPayNewActivity;
import com.gallatix.bank.module.mainpage_module4.MyTransGetEwm;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour;
import com.gallatix.bank.module.focuspos.FocusPos01;
import com.gallatix.bank.module.incrementservice.DeviceCollectionActivity;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.store.MyStoreHomeActivity;
import com.gallatix.bank.module.wallet.WalletGatheringActivity;
import com.gallatix.bank.module.wallet.WalletGatheringForPersonActivity;
import com.gallatix.bank.entity.transcode.ejyhadddevice.OutPacketaddDevicetEntity;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.module.splashcard.SplashCardActivity;
import com.gallatix.bank.module.store.CloudFlashActivity;
import com.gallatix.bank.module.store.StoreGetMoneyActivity;
import com.gallatix.bank.module.store.StoreGoodsConfig;
import com.gallatix.bank.module.store.StoreZeroCommissionActivity;
import com.gallatix.bank.module.store.StoreZeroCommissionHistoryDetailActivity;
import com.gallatix.bank.module.user.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs J16-J26: collecting money, as the seed user (certified) or the stand-in's super-certified merchant with a debit
 * card bound first, or as a fresh user where the job needs no certification (J20, J25; J26's payer) or is certified by
 * the test (J24). Card payments go through the swipe screen with the stand-in audio reader (card.* settings), the PIN
 * and a signature.
 */
public class CollectJobsTest extends AppTest {
    /** The stand-in's merchant with real-name and super certification, which 1002, 1038, 1074 and 1082 require. */
    private static final String MERCHANT = "13700137000";

    /** J16: a certified user with a bound debit card enters an amount at 银铺收款, confirms the tip, picks the
     *  industry; quickReceiveSub + cashier give the bill and the industry's code that the card-swipe screen is opened
     *  with, and the swiped card pays the amount entered. */
    @Test
    public void collectAtShop() throws Exception {
        Activity main = login(launch(), MERCHANT, "123456");
        bindCard(main, "6222020200112233445");
        Activity shop = open(main, "1002");
        assertEquals(StoreGetMoneyActivity.class, shop.getClass());
        waitShown(shop, "ll_all_view");
        keys(shop, "1", "2", "3");
        tap(shop, "iv_point");
        keys(shop, "4", "5");
        assertEquals("123.45", ((TextView) view(shop, "et_trade_amount")).getText().toString());
        tap(shop, "iv_go_pay");
        tapDialog("cancel"); // "继续刷卡", the tip dialog's right button
        pick("超市");
        Intent swipe = next(shop, 5000);
        assertNotNull(swipe);
        assertEquals(MposPayNewActivity.class.getName(), swipe.getComponent().getClassName());
        assertEquals("QUICK_RECEIVE", swipe.getStringExtra("trans_type"));
        assertTrue(swipe.getStringExtra("bill_number").startsWith("B"));
        assertEquals("1002", swipe.getStringExtra("fid"));
        assertEquals("5411", swipe.getStringExtra("swipe_mccid")); // 超市
        assertEquals("123.45", paid(swipe));
    }

    /** J16 refusal: an amount above the fee tier's maximum (server fen → yuan) is refused before any order. */
    @Test
    public void collectAtShopOutOfRange() throws Exception {
        Activity main = login(launch(), MERCHANT, "123456");
        bindCard(main, "6222020200112233445");
        Activity shop = open(main, "1002");
        waitShown(shop, "ll_all_view");
        keys(shop, "6", "0", "0");
        tap(shop, "iv_go_pay");
        assertEquals("请输入0.1~500之间的金额", dialogText());
        assertEquals(null, next(shop, 300));
    }

    /** J17: 极速收款 from the quick-start panel's 刷卡收款 row: amount, tip confirmed, industry picked, then the swipe screen
     *  with that industry, where the card pays the amount. */
    @Test
    public void fastCollection() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        bindCard(main, "6222020200112233445");
        Activity quick = open(main, "1008");
        row(quick, "刷卡收款").performClick();
        Activity fast = go(quick, 3000);
        assertEquals(QuickCollectionActivity.class, fast.getClass());
        waitShown(fast, "ll_all_view");
        keys(fast, "8", "8");
        tap(fast, "iv_go_pay");
        tapDialog("cancel"); // "继续刷卡"
        pick("餐饮");
        Intent swipe = next(fast, 5000);
        assertNotNull(swipe);
        assertEquals(MposPayNewActivity.class.getName(), swipe.getComponent().getClassName());
        assertTrue(swipe.getStringExtra("bill_number").startsWith("B"));
        assertEquals("5812", swipe.getStringExtra("swipe_mccid")); // 餐饮
        assertEquals("88.00", paid(swipe));
    }

    /** J18: 刷卡 (fid 1038, module 1) takes the amount with the industry picked and opens the swipe screen with the bill
     *  and that industry; the card pays the amount. */
    @Test
    public void splashCardCollection() throws Exception {
        Activity main = login(launch(), MERCHANT, "123456");
        bindCard(main, "6222020200112233445");
        Activity splash = open(main, "1038");
        assertEquals(SplashCardActivity.class, splash.getClass());
        TextView industry = (TextView) view(splash, "tv_industry_choose");
        long end = System.currentTimeMillis() + 5000;
        while (!"暂不可选".contentEquals(industry.getText()) && System.currentTimeMillis() < end) settle(50);
        ((View) withText(splash.getWindow().getDecorView(), "餐饮").getParent()).performClick();
        type(splash, "et_money", "66.60");
        tap(splash, "bt_ensure_industry");
        tapDialog("cancel"); // "继续刷卡"
        Intent swipe = next(splash, 5000);
        assertNotNull(swipe);
        assertEquals(MposPayNewActivity.class.getName(), swipe.getComponent().getClassName());
        assertEquals("1038", swipe.getStringExtra("fid"));
        assertTrue(swipe.getStringExtra("bill_number").startsWith("B"));
        assertEquals("5812", swipe.getStringExtra("swipe_mccid"));
        assertEquals("66.60", paid(swipe));
    }

    /** J19: 云闪付 takes the amount the same way and opens the swipe screen with the cashier's bill for fid 1082; the
     *  audio reader refuses 云闪付, and the screen is left waiting for nothing: its progress closes, the user can go back. */
    @Test
    public void cloudFlashCollection() throws Exception {
        Activity main = login(launch(), MERCHANT, "123456");
        bindCard(main, "6222020200112233445");
        Activity cloud = open(main, "1082");
        assertEquals(CloudFlashActivity.class, cloud.getClass());
        waitShown(cloud, "ll_all_view");
        keys(cloud, "5", "0");
        tap(cloud, "iv_go_pay");
        tapDialog("cancel");
        pick("餐饮");
        Intent swipe = next(cloud, 5000);
        assertNotNull(swipe);
        assertEquals(MposPayNewActivity.class.getName(), swipe.getComponent().getClassName());
        assertEquals("1082", swipe.getStringExtra("fid"));
        assertTrue(swipe.getStringExtra("bill_number").startsWith("B"));
        assertEquals("5812", swipe.getStringExtra("swipe_mccid"));
        Activity reader = start(MposPayNewActivity.class, swipe);
        swipe(reader);
        settle(1000);
        assertEquals("该设备不支持云闪付", ((TextView) view(reader, "tv_mpos_pay_status")).getText().toString());
        assertTrue("a dialog stays up", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }

    /** J23: 二维码收款 (fid 1074) asks the server for the collection code (makeCollectionCode) and draws its link as a QR code. */
    @Test
    public void qrCodeCollection() throws Exception {
        Activity main = login(launch(), MERCHANT, "123456");
        bindCard(main, "6222020200112233445");
        Activity qr = open(main, "1074");
        assertEquals(MyTransGetEwm.class, qr.getClass());
        String link = qr.getIntent().getStringExtra("linkUrl");
        assertTrue(String.valueOf(link), link != null && link.length() > 0);
        assertNotNull(((ImageView) view(qr, "show_ewm_my")).getDrawable());
    }

    /** J22: in this channel (OEM1001) 在线收款 is not offered: the tap only says "敬请期待". */
    @Test
    public void onlineCollectionNotInThisChannel() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        bindCard(main, "6222020200112233445");
        tapFunction(main, "1063");
        assertEquals("敬请期待", dialogText());
        assertEquals(null, next(main, 300));
    }

    /** J24 refusal: zero-fee collection goes through the shop's goods; a shop without goods is told to add some. */
    @Test
    public void zeroFeeNeedsShopGoods() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        Activity zero = open(main, "1030");
        assertEquals(StoreZeroCommissionActivity.class, zero.getClass());
        assertEquals("您的银铺未设置商品，请先去\"我的银铺\"上架商品", dialogText());
    }

    /** J24: a certified user whose shop has goods collects 25.50 at zero fee (fid 1030): the order goes to the cashier and
     *  is paid by card; 查询 lists the payment (queryZeroFeeGathering) and its row opens the detail (zeroFeeGatheringDetail). */
    @Test
    public void zeroFeeCollection() throws Exception {
        String mobile = freshMobile();
        Activity main = register(launch(), mobile, "246810");
        OutPacketaddCertificationEntity cert = new OutPacketaddCertificationEntity();
        cert.setLoginID(mobile);
        cert.setRealName("韩梅梅");
        cert.setIdentyCode("110101198001010010");
        send(main, cert);
        Good good = new Good();
        good.setGoodId(StoreGoodsConfig.baseGoods[0].getGoodCode());
        good.setGoodName(StoreGoodsConfig.baseGoods[0].getText());
        good.setGoodType("10");
        good.setPrice("30.00");
        OutPacketaddGoodsDetailsEntity goods = new OutPacketaddGoodsDetailsEntity();
        goods.setLoginId(mobile);
        goods.setGoodsList(java.util.Collections.singletonList(good));
        send(main, goods);
        main = signIn(logout(main), mobile, "246810"); // the login carries the certification
        Activity zero = open(main, "1030");
        assertEquals(StoreZeroCommissionActivity.class, zero.getClass());
        long end = System.currentTimeMillis() + 5000; // the shop and its goods are in when the progress closes
        while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) settle(50);
        for (String k : new String[]{"number2", "number5", "point", "number5"}) tap(zero, k);
        tap(zero, "confirm_btn");
        tapDialog("cancel"); // 去支付
        Activity cashier = go(zero, 5000);
        awaitBill(cashier, "25.50");
        assertEquals("25.50", payByCard(cashier));
        tap(zero, "fl_right"); // 查询
        Activity history = go(zero, 3000);
        awaitText(history, "25.50");
        View row = withText(history.getWindow().getDecorView(), "25.50");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Activity detail = go(history, 3000);
        assertEquals(StoreZeroCommissionHistoryDetailActivity.class, detail.getClass());
        assertTrue(texts(detail), texts(detail).contains("25.50") && texts(detail).contains("已支付"));
    }

    /** J20: 终端收款 (fid 1034): 连接设备 reads the reader the user has bound, submit (termReceiveTab) opens the cashier with
     *  the bill, which shows the pay button and is paid by card. */
    @Test
    public void terminalCollection() throws Exception {
        Activity main = register(launch(), freshMobile(), "246810");
        bindReader(main, "FFFF0000000000000001");
        Activity device = readDevice(open(main, "1034"));
        tap(device, "submit");
        Activity cashier = go(device, 5000);
        assertEquals(CheckOutDispalyNewActivity.class, cashier.getClass());
        awaitBill(cashier, "99.00");
        assertEquals("99.00", payByCard(cashier));
    }

    /** J20 refusal: a reader the user has not bound is refused by termReceiveTab, and no bill is made. */
    @Test
    public void terminalCollectionNeedsABoundReader() throws Exception {
        Activity main = register(launch(), freshMobile(), "246810");
        Activity device = readDevice(open(main, "1034"));
        tap(device, "submit");
        assertEquals("该设备未绑定，请先添加设备", dialogText());
        assertEquals(null, next(device, 300));
    }

    /** J21: 秒刷 (fid 1050) shows the clearing fee (fen → yuan); an amount in range goes (quickReceiveSub, in fen) to the
     *  cashier, which shows the bill in yuan and the pay button; paid by card, its record reads 收款成功. */
    @Test
    public void instantCollection() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        bindCard(main, "6222020200112233445");
        Activity quick = open(main, "1050");
        assertEquals(QuickCollectionActivity_modulefour.class, quick.getClass());
        awaitText(quick, "2.00元");
        tap(quick, "et_amount_module_four");
        keyboard("1", "2", "3");
        tap(quick, "btn_quick_get_submit_module_four");
        Activity cashier = go(quick, 5000);
        assertEquals(CheckOutDispalyNewActivity.class, cashier.getClass());
        awaitBill(cashier, "123.00");
        assertEquals("123.00", payByCard(cashier));
        tap(quick, "fl_right"); // 查询: the records (quickTransQuery) show the amount in yuan
        Activity records = go(quick, 3000);
        awaitText(records, "123.00元");
        String row = rowWith(records, "123.00元");
        assertTrue(row, row.contains("收款成功"));
    }

    /** J21: the screen made anew after a rotation keeps the amount in its field, and submitting it brings that amount
     *  to the cashier. */
    @Test
    public void instantCollectionAfterRotation() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        bindCard(main, "6222020200112233445");
        tapFunction(main, "1050");
        ActivityController<QuickCollectionActivity_modulefour> quick = Robolectric.buildActivity(
                QuickCollectionActivity_modulefour.class, next(main, 3000)).setup();
        awaitText(quick.get(), "2.00元");
        tap(quick.get(), "et_amount_module_four");
        keyboard("1", "2", "3");
        quick.recreate();
        awaitText(quick.get(), "2.00元");
        tap(quick.get(), "btn_quick_get_submit_module_four");
        awaitBill(go(quick.get(), 5000), "123.00");
    }

    /** J21 refusal: an amount above the server's maximum (fen → yuan) is refused before any request. */
    @Test
    public void instantCollectionOutOfRange() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        bindCard(main, "6222020200112233445");
        Activity quick = open(main, "1050");
        awaitText(quick, "2.00元");
        tap(quick, "et_amount_module_four");
        keyboard("6", "0", "0");
        tap(quick, "btn_quick_get_submit_module_four");
        assertEquals("请输入0.1~500之间的金额", dialogText());
        assertEquals(null, next(quick, 300));
    }

    /** J25: 集中收款 (fid 1037) lists the goods (getGoodsList); 付款 with the amount keyed in (shopGoods, in fen) opens the
     *  cashier with the bill, paid there by card; 历史查询 shows it paid. */
    @Test
    public void centralisedCollection() throws Exception {
        Activity main = register(launch(), freshMobile(), "246810");
        Activity focus = open(main, "1037");
        assertEquals(FocusPos01.class, focus.getClass());
        awaitText(focus, "物业费");
        assertTrue(texts(focus), texts(focus).contains("价格：120.00元"));
        payGoods(focus, "物业费", "2", "0", "0");
        Activity cashier = go(focus, 5000);
        assertEquals(CheckOutDispalyNewActivity.class, cashier.getClass());
        awaitBill(cashier, "200.00");
        assertEquals("200.00", payByCard(cashier));
        tap(focus, "fl_right"); // 历史查询 (queryAppreciation, 集中收款) lists it
        Activity history = go(focus, 3000);
        awaitText(history, "200.00元");
        awaitText(history, "已支付");
    }

    /** J25 refusal: an amount outside the goods' price range is refused by the server. */
    @Test
    public void centralisedCollectionOutOfRange() throws Exception {
        Activity main = register(launch(), freshMobile(), "246810");
        Activity focus = open(main, "1037");
        awaitText(focus, "物业费");
        payGoods(focus, "停车费", "1");
        assertEquals("停车费金额须在 5 至 1000 元之间", dialogText());
        assertEquals(null, next(focus, 300));
    }

    /** J26: 我的银铺 → 收款: the payer is looked up by mobile (getOwnerInfo); the amount keyed in, with no goods picked, is
     *  sent as the payer's bill (order with payer and payee) and the app shows the server's answer. */
    @Test
    public void collectFromAnotherUser() throws Exception {
        String payer = freshMobile();
        Activity main = register(launch(), payer, "246810");
        main = signIn(logout(main), "13800138000", "123456");
        Activity gathering = gathering(main);
        type(gathering, "et_module_page_wallet_username", payer);
        tap(gathering, "tv_module_page_wallet_serach");
        Activity bill = go(gathering, 5000);
        assertEquals(WalletGatheringForPersonActivity.class, bill.getClass());
        long end = System.currentTimeMillis() + 5000; // the shop's goods (getShopGoodsDetails) are in when its progress closes
        while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) settle(50);
        tap(bill, "rl_module_pay_for_store_mark");
        keyboard("5", "8");
        assertEquals("交易成功", dialogText());
    }

    /** J26 refusal: a mobile number nobody registered finds no payer, and no bill screen opens. */
    @Test
    public void collectFromUnknownUser() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        Activity gathering = gathering(main);
        type(gathering, "et_module_page_wallet_username", "13900000000");
        tap(gathering, "tv_module_page_wallet_serach");
        assertEquals("用户不存在", dialogText());
        assertEquals(null, next(gathering, 300));
    }

    // ---- helpers ----

    private static int serial;

    private String freshMobile() {
        return String.format("136%04d%04d", (int) (System.nanoTime() / 1000 % 10000), ++serial);
    }

    /** Logged out, a gated item (安全中心) opens the login screen: register from there; returns the main page. */
    private Activity register(Activity main, String mobile, String pwd) throws Exception {
        Activity login = open(main, "1046");
        assertEquals(UserLoginActivity.class, login.getClass());
        tap(login, "bt_module_user_toregister");
        Activity reg = go(login, 3000);
        type(reg, "et_userregister_tel", mobile);
        tap(reg, "tv_userregister_yzm");
        long end = System.currentTimeMillis() + 5000;
        while (server.lastSmsCode(mobile) == null && System.currentTimeMillis() < end) settle(50);
        type(reg, "et_userregister_yzm", server.lastSmsCode(mobile));
        type(reg, "et_userregister_pwd", pwd);
        tap(reg, "cb_choose");
        tap(reg, "module_bt_register");
        Intent i;
        while ((i = next(reg, 8000)) != null && !i.getComponent().getClassName().equals(Contant.getMainPageActivity().getName())) ;
        assertNotNull("register opened no main page; toast " + lastToast(), i);
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** More tab → 退出: the login screen the app opens. */
    private Activity logout(Activity main) throws Exception {
        tap(main, "mainpage_bottom_btn4");
        tap(main, "bt_module_page_more_loginout");
        Activity login = go(main, 5000);
        assertEquals(UserLoginActivity.class, login.getClass());
        return login;
    }

    /** Binds a card reader for the logged-in user with the request the add-device screen sends (addDevicet). */
    private void bindReader(Activity main, String psam) {
        OutPacketaddDevicetEntity req = new OutPacketaddDevicetEntity();
        req.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        req.setPsamCode(psam);
        req.setDeviceModel(MposType.Aishua_5.getModel());
        req.setDeviceType(MposType.Aishua_5.getConnectionType());
        final String[] answer = new String[1];
        ((BaseHttpActivity) main).startDoHttp(1, Contant.MODULE_USER,
                PostRequest.getPostString(req.getFunctionName(), new Requestsecurity(), req), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String o) {
                        answer[0] = o;
                    }
                });
        long end = System.currentTimeMillis() + 5000;
        while (answer[0] == null && System.currentTimeMillis() < end) settle(50);
        assertTrue(String.valueOf(answer[0]), answer[0] != null && answer[0].contains("\"respCode\":\"200\""));
    }

    /** 连接设备 → the first reader of the jack list; the swipe screen reads it and hands back its number and model. */
    private Activity readDevice(Activity device) throws Exception {
        assertEquals(DeviceCollectionActivity.class, device.getClass());
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        tap(device, "fl_right");
        ListView readers = (ListView) ShadowDialog.getLatestDialog().findViewById(
                app.getResources().getIdentifier("alertview_list", "id", app.getPackageName()));
        readers.performItemClick(readers.getChildAt(0), 0, 0);
        settle(100);
        Intent read = next(device, 3000);
        assertNotNull("no swipe screen", read);
        Activity swipe = start(MposPayNewActivity.class, read);
        tap(swipe, "btn_mpos_pay_swipe");
        long end = System.currentTimeMillis() + 8000;
        while (!swipe.isFinishing() && System.currentTimeMillis() < end) settle(50);
        assertTrue("swipe screen still open: " + texts(swipe) + lastToast(), swipe.isFinishing());
        org.robolectric.Shadows.shadowOf(device).receiveResult(read, org.robolectric.Shadows.shadowOf(swipe).getResultCode(),
                org.robolectric.Shadows.shadowOf(swipe).getResultIntent());
        settle(100);
        assertTrue(texts(device), ((TextView) view(device, "cardNo")).length() > 0);
        return device;
    }

    /** The cashier's pay button (shown for a bill to pay) → 刷卡支付: the card pays the bill; returns the result page's amount. */
    private String payByCard(Activity cashier) throws Exception {
        View pay = view(cashier, "bt_module_switch_pay_style");
        assertEquals("the cashier's pay button", View.VISIBLE, pay.getVisibility());
        pay.performClick();
        settle(100);
        pick("刷卡支付");
        return paid(next(cashier, 5000));
    }

    /** The swipe screen opened with this intent: the card swiped, its PIN typed, one stroke signed; returns the amount on
     *  the result page. */
    private String paid(Intent swipeIntent) throws Exception {
        assertNotNull("no swipe screen", swipeIntent);
        Activity swipe = start(MposPayNewActivity.class, swipeIntent);
        swipe(swipe);
        typePin("123456");
        Intent signing = next(swipe, 5000);
        assertNotNull("no signature screen; toast " + lastToast(), signing);
        sign(swipe, signing);
        Activity result = go(swipe, 5000);
        assertEquals(PayElcTicketPageResult.class, result.getClass());
        return ((TextView) view(result, "tv_pay_money")).getText().toString();
    }

    /** The texts of the first list row on the screen that shows this text. */
    private static String rowWith(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text, v);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        StringBuilder s = new StringBuilder();
        collect(v, s);
        return s.toString();
    }

    /** Keys an amount on the money keyboard the screen shows and confirms it. */
    private void keyboard(String... keys) {
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertNotNull("no keyboard", p);
        for (String k : keys) {
            p.getContentView().findViewById(app.getResources().getIdentifier(".".equals(k) ? "keyboard_point" : "keyboard_btn" + k,
                    "id", app.getPackageName())).performClick();
        }
        p.getContentView().findViewById(app.getResources().getIdentifier("keyboard_btn_conf", "id", app.getPackageName())).performClick();
        settle(100);
    }

    /** Taps 付款 on the goods row with this name and keys the amount. */
    private void payGoods(Activity focus, String name, String... keys) {
        ListView list = (ListView) view(focus, "lv_module_store_bank_card");
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            View row = list.getAdapter().getView(k, null, list);
            if (withText(row, name) != null) {
                withText(row, "付款").performClick();
                settle(100);
                keyboard(keys);
                return;
            }
        }
        throw new AssertionError("no goods " + name);
    }

    /** The wallet-services tab → 我的银铺 → the shop header's 收款 entry. */
    private Activity gathering(Activity main) throws Exception {
        tap(main, "mainpage_bottom_btn2");
        ListView areas = (ListView) view(main, "lv_ddf");
        areas.setSelection(areas.getCount() - 1);
        settle(500);
        Activity shop = open(main, "1003");
        assertEquals(MyStoreHomeActivity.class, shop.getClass());
        tap(shop, "module_page_me_store_information_right_layout");
        Activity gathering = go(shop, 3000);
        assertEquals(WalletGatheringActivity.class, gathering.getClass());
        return gathering;
    }

    /** The cashier shows the bill it was opened with (cashier answered). */
    /** Waits for the cashier's bill and checks the amount it shows (yuan). */
    private void awaitBill(Activity cashier, String amount) {
        TextView bill = (TextView) view(cashier, "checkout_billAmount");
        long end = System.currentTimeMillis() + 5000;
        while (!amount.equals(bill.getText().toString()) && System.currentTimeMillis() < end) settle(50);
        assertEquals(texts(cashier), amount, bill.getText().toString());
    }

    private void awaitText(Activity a, String text) {
        long end = System.currentTimeMillis() + 5000;
        while (!texts(a).contains(text) && System.currentTimeMillis() < end) settle(50);
        assertTrue("no " + text + " in " + texts(a), texts(a).contains(text));
    }

    /** Binds a debit card for the logged-in user with the request the add-card screen sends (addBankCard, type 01). */
    private void bindCard(Activity main, String cardNo) {
        OutPacketaddBankCardEntity req = new OutPacketaddBankCardEntity();
        req.setCardNo(cardNo);
        req.setCardType("01");
        req.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        final String[] answer = new String[1];
        ((BaseHttpActivity) main).startDoHttp(1, Contant.MODULE_USER,
                PostRequest.getPostString(req.getFunctionName(), new Requestsecurity(), req), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String o) {
                        answer[0] = o;
                    }
                });
        long end = System.currentTimeMillis() + 5000;
        while (answer[0] == null && System.currentTimeMillis() < end) settle(50);
        assertTrue(String.valueOf(answer[0]), answer[0] != null
                && (answer[0].contains("\"respCode\":\"200\"") || answer[0].contains("该银行卡已绑定")));
    }

    private void waitShown(Activity a, String id) {
        View v = view(a, id);
        long end = System.currentTimeMillis() + 5000;
        while (!v.isShown() && System.currentTimeMillis() < end) settle(50);
        assertTrue(id + " not shown", v.isShown());
    }

    /** Presses the amount keypad's digit keys. */
    private void keys(Activity a, String... digits) {
        for (String d : digits) tap(a, "iv_numb" + d);
    }

    /** Taps the button with this text on the popup the screen shows last. */
    private void pick(String text) {
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertNotNull("no popup", p);
        View b = withText(p.getContentView(), text);
        assertNotNull("no " + text + " on the popup", b);
        b.performClick();
        settle(100);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = withText(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The message of the tip dialog the screen shows (it comes up a moment after the tap). */
    private String dialogText() {
        int id = app.getResources().getIdentifier("dialog_message", "id", app.getPackageName());
        long end = System.currentTimeMillis() + 3000;
        TextView msg = null;
        while (System.currentTimeMillis() < end) {
            settle(50);
            msg = ShadowDialog.getLatestDialog() == null ? null : (TextView) ShadowDialog.getLatestDialog().findViewById(id);
            if (msg != null && msg.length() > 0) break;
        }
        if (msg == null) throw new AssertionError("no tip dialog");
        return msg.getText().toString();
    }

    private Activity go(Activity from, long ms) throws Exception {
        Intent i = next(from, ms);
        if (i == null) throw new AssertionError(from.getClass().getSimpleName() + " opened nothing");
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** Logs in from the main page: the wallet tab asks for the login screen. */
    private Activity login(Activity main, String mobile, String pwd) throws Exception {
        tap(main, "mainpage_bottom_btn3");
        return signIn(go(main, 3000), mobile, pwd);
    }

    /** Logs in on the login screen; returns the main page. */
    private Activity signIn(Activity login, String mobile, String pwd) throws Exception {
        assertEquals(UserLoginActivity.class, login.getClass());
        type(login, "et_module_user_username", mobile);
        type(login, "et_module_user_password", pwd);
        tap(login, "bt_module_user_login");
        // the wallet tab may have asked for the login screen twice: the main page is the screen that counts
        Intent i;
        while ((i = next(login, 5000)) != null && !i.getComponent().getClassName().equals(Contant.getMainPageActivity().getName())) ;
        assertNotNull("login opened no main page", i);
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** Taps the main page's function item with this fid and returns the screen it opens. */
    private Activity open(Activity main, String fid) throws Exception {
        tapFunction(main, fid);
        return go(main, 3000);
    }

    private void tapFunction(Activity main, String fid) {
        AdapterView<?> grid = gridWith(main.getWindow().getDecorView(), fid);
        if (grid == null) throw new AssertionError("no function " + fid + " on " + main.getClass().getSimpleName());
        while (next(main, 0) != null) ;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (fid.equals(((FunctionList) grid.getAdapter().getItem(i)).getFid())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                break;
            }
        }
        settle(100);
    }

    /** The list row of the quick-start panel that shows this title. */
    private View row(Activity a, String title) {
        ListView list = (ListView) view(a, "lv_module_quick_start");
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            View r = list.getAdapter().getView(k, null, list);
            StringBuilder s = new StringBuilder();
            collect(r, s);
            if (s.toString().startsWith(title + "\n")) return r;
        }
        throw new AssertionError("no row " + title);
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), out);
        }
    }

    /** J16: the swipe screen lets its audio reader go when it closes: the reader no longer listens for the jack. */
    @Test
    public void swipeScreenReleasesReaderOnClose() throws Exception {
        Activity main = login(launch(), MERCHANT, "123456");
        bindCard(main, "6222020200112233445");
        Activity shop = open(main, "1002");
        waitShown(shop, "ll_all_view");
        keys(shop, "1", "2");
        tap(shop, "iv_go_pay");
        tapDialog("cancel"); // "继续刷卡"
        pick("超市");
        org.robolectric.android.controller.ActivityController<MposPayNewActivity> c =
                org.robolectric.Robolectric.buildActivity(MposPayNewActivity.class, next(shop, 5000)).setup();
        settle(300);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        choose(c.get(), 1, "i21");
        c.pause().stop().destroy();
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : org.robolectric.Shadows.shadowOf(app).getRegisteredReceivers()) {
            assertTrue("the reader stays", !w.broadcastReceiver.getClass().getName().contains("HeadsetPlugReceiver"));
        }
    }
}
