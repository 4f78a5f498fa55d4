package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatix.bank.entity.transcode.ejyhaddbankcard.OutPacketaddBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhaddcertification.OutPacketaddCertificationEntity;
import com.gallatix.bank.entity.transcode.ejyhaddcreditcard.OutPacketaddCreditCardEntity;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.Good;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.OutPacketaddGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.store.StoreGoodsConfig;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.view.keyboard.PasswordKeyboardView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class PayJobsTest extends AppTest {

    /**
     * J32: a wallet-to-wallet transfer by mobile number to a user not yet certified (so named 未实名认证) goes on to the
     * cashier with its amount, is paid from the balance and is listed in the transfer history (查询 on the title bar).
     */
    @Test
    public void walletTransferGoesToCashier() throws Exception {
        Activity main = freshUser("1013", m -> { });
        String payee = mobile;
        tap(main, "mainpage_bottom_btn4");
        tap(main, "bt_module_page_more_loginout");
        Activity transfer = openFunction(logIn(screen(main, UserLoginActivity.class)), "1013");
        Activity details = transferDetails(transfer, payee);
        assertTrue(texts(details), texts(details).contains("未实名认证\n" + payee));
        type(details, "amount", "8.88");
        type(details, "amountAck", "8.88");
        tap(details, "submit");
        Activity cashier = step(details);
        assertEquals("CheckOutDispalyNewActivity", cashier.getClass().getSimpleName());
        for (long end = System.currentTimeMillis() + 5000; !texts(cashier).contains("8.88") && System.currentTimeMillis() < end; ) settle(100);
        assertEquals("交易成功", payByBalance(cashier, "123456"));
        touch(transfer, "查询");
        Activity history = step(transfer);
        for (long end = System.currentTimeMillis() + 5000; !texts(history).contains("8.88元") && System.currentTimeMillis() < end; ) settle(100);
        assertTrue(texts(history), texts(history).contains("8.88元\n"));
        assertTrue(texts(history), texts(history).contains(payee));
    }

    /** J32 branch: more than the wallet balance is refused on the screen, and no screen follows. */
    @Test
    public void walletTransferOverBalanceRefused() throws Exception {
        Activity details = transferDetails(openFunction(freshUser("1013", m -> { }), "1013"), "13800138000"); // a new user's wallet is empty
        type(details, "amount", "1.00");
        type(details, "amountAck", "1.00");
        tap(details, "submit");
        assertEquals("账户余额不足", lastToast());
        assertEquals(null, next(details, 1000));
    }

    /** J28: the cashier pays the bill from the wallet balance after the 6-digit pay password. */
    @Test
    public void cashierPaysByBalance() throws Exception {
        Activity cashier = transferToCashier("3.00");
        assertEquals("交易成功", payByBalance(cashier, "123456"));
    }

    /** J28 branch: a wrong pay password is refused by the server, and the bill can still be paid. */
    @Test
    public void cashierRefusesWrongPayPassword() throws Exception {
        Activity cashier = transferToCashier("3.00");
        assertEquals("支付密码错误", payByBalance(cashier, "654321"));
        assertEquals("交易成功", payByBalance(cashier, "123456"));
    }

    /**
     * J31: a remittance to a bank card is accepted by the server and goes on to the cashier, where it is paid from the
     * balance; 查询 on the title bar opens the remittance history, which lists it.
     */
    @Test
    public void remitToCardPaidAtCashier() throws Exception {
        Activity remit = remitForm("1.50");
        assertEquals("0.10元起", ((TextView) view(remit, "amount")).getHint().toString());
        assertTrue(texts(remit), texts(remit).contains("到账金额："));
        tap(remit, "submit");
        Activity cashier = step(remit);
        assertEquals("CheckOutDispalyNewActivity", cashier.getClass().getSimpleName());
        for (long end = System.currentTimeMillis() + 5000; !texts(cashier).contains("1.50") && System.currentTimeMillis() < end; ) settle(100);
        assertEquals("交易成功", payByBalance(cashier, "123456"));
        touch(remit, "查询");
        Activity history = step(remit);
        assertEquals("TransferRemitBillHisteryActivity", history.getClass().getSimpleName());
        for (long end = System.currentTimeMillis() + 5000; !texts(history).contains("1.50元") && System.currentTimeMillis() < end; ) settle(100);
        assertTrue(texts(history), texts(history).contains("李四\n1.50元\n"));
    }

    /** J31 branch: an amount under the server's minimum (0.10) is refused on the screen. */
    @Test
    public void remitUnderMinimumRefused() throws Exception {
        Activity remit = remitForm("0.05");
        tap(remit, "submit");
        assertEquals("汇款金额小于0.1元", lastToast());
        assertEquals(null, next(remit, 1000));
    }

    /** J31 branch: a confirming card number that differs from the payee's card is refused on the screen. */
    @Test
    public void remitMismatchedCardRefused() throws Exception {
        Activity remit = remitForm("1.50");
        type(remit, "cardNoAck", "6222020200112233446");
        tap(remit, "submit");
        assertEquals("请核对对方账户和确认账户", lastToast());
        assertEquals(null, next(remit, 1000));
    }

    /** 转账汇款 (fid 1012) with the payee's card and name and the amount filled in, once the limits have come. */
    private Activity remitForm(String amount) throws Exception {
        Activity remit = openLoggedIn("1012");
        assertEquals("TransferRemitActivity", remit.getClass().getSimpleName());
        for (long end = System.currentTimeMillis() + 5000; !texts(remit).contains("单笔") && System.currentTimeMillis() < end; ) settle(100);
        type(remit, "cardNo", "6222020200112233445");
        type(remit, "cardNoAck", "6222020200112233445");
        type(remit, "cardName", "李四");
        type(remit, "amount", amount);
        type(remit, "amountAck", amount);
        return remit;
    }

    /** J30: 余额查询 (fid 1011) of a certified user with a debit card opens the balance screen (cardQueryInit); 查询 goes to
     *  the card reader, whose inquiry (the swipe and the PIN, no signature) is refused with a wrong PIN and with the right
     *  one answers the card's balance (card.balance, default 8000.00), which the screen then lists. */
    @Test
    public void balanceQueryGoesToTheCardReader() throws Exception {
        Activity main = freshUser("1011", m -> {
            certify(m);
            bindCard(m, "6222020200" + serial + "123456");
        });
        Activity balance = openFunction(main, "1011");
        assertEquals("BalanceQueryActivity", balance.getClass().getSimpleName());
        settle(500);
        tap(balance, "bt_query");
        Intent reader = next(balance, 3000);
        assertEquals("MposPayNewActivity", reader.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("余额查询", ((com.gallatix.bank.module.paycheckout.model.CheckoutOption) reader.getSerializableExtra("pay_type")).getName());
        Activity swipe = start(com.gallatix.bank.module.paycheckout.MposPayNewActivity.class, reader);
        swipe(swipe);
        typePin("111111");
        int id = app.getResources().getIdentifier("dialog_message", "id", app.getPackageName());
        Dialog refused = null;
        for (long end = System.currentTimeMillis() + 5000; refused == null && System.currentTimeMillis() < end; settle(100)) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(id) != null) refused = d;
        }
        assertEquals("持卡人密码错误", ((TextView) refused.findViewById(id)).getText().toString());
        refused.dismiss();
        tap(swipe, "btn_mpos_pay_swipe");
        typePin("123456");
        for (long end = System.currentTimeMillis() + 5000; !swipe.isFinishing() && System.currentTimeMillis() < end; ) settle(100);
        assertTrue("the swipe screen stays: " + texts(swipe), swipe.isFinishing());
        balance = openFunction(main, "1011"); // the screen lists its queries (cardQueryInit)
        for (long end = System.currentTimeMillis() + 5000; !texts(balance).contains("8000.00元") && System.currentTimeMillis() < end; ) settle(100);
        assertTrue(texts(balance), texts(balance).contains("8000.00元"));
    }

    /** J30 branch: balance inquiry needs a bound debit card; without one the app offers to bind a card. */
    @Test
    public void balanceQueryAsksForDebitCard() throws Exception {
        Activity main = freshUser("1011", m -> certify(m));
        tapFunction(main, "1011");
        Dialog ask = null;
        for (long end = System.currentTimeMillis() + 5000; ask == null && System.currentTimeMillis() < end; settle(100)) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(app.getResources().getIdentifier("bt_go_certificate", "id", app.getPackageName())) != null) ask = d;
        }
        assertEquals(app.getString(app.getResources().getIdentifier("string_balance_query_tip010", "string", app.getPackageName())),
                ((TextView) ask.findViewById(app.getResources().getIdentifier("tv_add_bankcard_hint", "id", app.getPackageName()))).getText().toString());
        tapDialog("bt_go_certificate");
        assertEquals("StoreAddBankCardActivity", step(main).getClass().getSimpleName());
    }

    /** J27: 我要购物 (fid 1001) finds another user's shop by its mobile number (getOwnerInfo) and lists its goods; 2 × the
     *  goods go to the cashier, which names the shop as the payee; paid from the balance, the money reaches the shop's wallet. */
    @Test
    public void payForGoodsAtAShop() throws Exception {
        Activity main = freshUser("1001", m -> addGoods(m, "100.00"));
        String shop = ServiceLocator.getConfig().getDataProvider().getLoginID();
        main = switchUser(main, "13800138000", "123456");
        Activity payment = openFunction(main, "1001");
        assertEquals("WalletPaymentActivity", payment.getClass().getSimpleName());
        type(payment, "et_module_page_wallet_username", shop);
        tap(payment, "tv_module_page_wallet_serach");
        Activity store = step(payment);
        assertEquals("WalletPayForStoreActivity", store.getClass().getSimpleName());
        settle(500);
        ListView goods = (ListView) view(store, "lv_module_pay_for_store_show_detail");
        assertEquals(1, goods.getCount());
        View add = goods.getAdapter().getView(0, null, goods).findViewById(app.getResources().getIdentifier("sys_if_can_add", "id", app.getPackageName()));
        add.performClick();
        add.performClick();
        settle(100);
        tap(store, "tv_module_pay_for_store_sure");
        android.widget.PopupWindow keyboard = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        keyboard.getContentView().findViewById(app.getResources().getIdentifier("keyboard_btn_conf", "id", app.getPackageName())).performClick();
        Activity cashier = step(store);
        assertEquals("CheckOutDispalyNewActivity", cashier.getClass().getSimpleName());
        for (long end = System.currentTimeMillis() + 5000; !texts(cashier).contains("200.00") && System.currentTimeMillis() < end; ) settle(100);
        assertTrue(texts(cashier), texts(cashier).contains("200.00") && texts(cashier).contains("收款方\n" + shop));
        assertEquals("交易成功", payByBalance(cashier, "123456"));
        main = switchUser(main, shop, "135790");
        tap(main, "mainpage_bottom_btn3");
        assertEquals("200.00", ((TextView) view(main, "tv_wallet_money")).getText().toString());
    }

    /** J27 branch: with no goods picked the order is refused on the screen, and no cashier opens. */
    @Test
    public void payWithoutGoodsRefused() throws Exception {
        Activity main = freshUser("1001", m -> addGoods(m, "12.50"));
        Activity payment = openFunction(main, "1001");
        tap(payment, "tv_module_page_wallet_serach");
        Activity store = step(payment);
        settle(500);
        tap(store, "tv_module_pay_for_store_sure");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the tip shows 200 ms after the tap
        int id = app.getResources().getIdentifier("dialog_message", "id", app.getPackageName());
        assertEquals(app.getString(app.getResources().getIdentifier("module_wallet_pay_for_store_aleat", "string", app.getPackageName())),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString());
        assertEquals(null, next(store, 1000));
    }

    /** J33: 信用卡还款 (fid 1014) lists the user's credit card; the amount keyed on the repay screen (creditRepaySub) goes to the cashier. */
    @Test
    public void repayACreditCard() throws Exception {
        Activity repay = repayScreen();
        tap(repay, "repayamount02");
        android.widget.PopupWindow keyboard = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        for (String k : new String[]{"1", "0", "0"}) {
            keyboard.getContentView().findViewById(app.getResources().getIdentifier("keyboard_btn" + k, "id", app.getPackageName())).performClick();
        }
        keyboard.getContentView().findViewById(app.getResources().getIdentifier("keyboard_btn_conf", "id", app.getPackageName())).performClick();
        settle(100);
        tap(repay, "submit02");
        Activity cashier = step(repay);
        assertEquals("CheckOutDispalyNewActivity", cashier.getClass().getSimpleName());
        for (long end = System.currentTimeMillis() + 5000; !texts(cashier).contains("100.00") && System.currentTimeMillis() < end; ) settle(100);
        assertTrue(texts(cashier), texts(cashier).contains("100.00"));
    }

    /** J33 branch: without an amount the repayment is refused on the screen. */
    @Test
    public void repayWithoutAmountRefused() throws Exception {
        Activity repay = repayScreen();
        tap(repay, "submit02");
        assertEquals("请输入还款金额", lastToast());
        assertEquals(null, next(repay, 1000));
    }

    /** A fresh user with a credit card, on the repay screen of that card (信用卡还款 → the card's row). */
    private Activity repayScreen() throws Exception {
        Activity main = freshUser("1014", m -> addCreditCard(m, "6253300" + serial + "11223344"));
        Activity list = openFunction(main, "1014");
        assertEquals("CreditCardRepayListActivity", list.getClass().getSimpleName());
        ListView cards = (ListView) view(list, "lv_module_store_bank_card");
        for (long end = System.currentTimeMillis() + 5000; cards.getCount() == 0 && System.currentTimeMillis() < end; ) settle(100);
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        Activity repay = step(list);
        assertEquals("CreditCardRepayActivity", repay.getClass().getSimpleName());
        settle(500);
        return repay;
    }

    /** On the cashier: pay style → 余额支付, the password typed on the app's keyboard, OK; returns the message shown. */
    private String payByBalance(Activity cashier, String password) throws Exception {
        tap(cashier, "bt_module_switch_pay_style");
        clickText(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), "余额支付");
        Dialog keyboard = ShadowDialog.getLatestDialog();
        PasswordKeyboardView pad = find(keyboard.getWindow().getDecorView(), PasswordKeyboardView.class);
        for (char ch : password.toCharArray()) pad.onKey(ch, new int[]{ch});
        pressKey(pad, "确定");
        int id = app.getResources().getIdentifier("dialog_message", "id", app.getPackageName());
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; settle(100)) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the answer is shown 200 ms after it comes
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != keyboard && shown.isShowing() && shown.findViewById(id) != null) {
                String message = ((TextView) shown.findViewById(id)).getText().toString();
                shown.dismiss();
                return message;
            }
        }
        throw new AssertionError("no answer shown; toast " + lastToast());
    }

    /** A finger on the text shown on the screen: the tap goes to whichever view under it takes taps, as on a device. */
    private void touch(Activity a, String text) {
        View root = a.getWindow().getDecorView(), v = withText(root, text);
        if (v == null) throw new AssertionError("no " + text + " on " + a.getClass().getSimpleName());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View hit = withText(((ViewGroup) v).getChildAt(k), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static void clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
            return;
        }
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) clickText(((ViewGroup) v).getChildAt(k), text);
    }

    private Activity transferDetails() throws Exception {
        return transferDetails(openLoggedIn("1013"), "13800138000");
    }

    /** The transfer screen (fid 1013) with this payee, on to the amount screen once its limits have come. */
    private Activity transferDetails(Activity transfer, String payee) throws Exception {
        assertEquals("WalletTransferActivity", transfer.getClass().getSimpleName());
        type(transfer, "et001", payee);
        type(transfer, "et001Ack", payee);
        type(transfer, "notice", "13800138000");
        tap(transfer, "submit");
        Activity details = step(transfer);
        assertEquals("WalletTransferDetailsActivity", details.getClass().getSimpleName());
        for (long end = System.currentTimeMillis() + 5000; !texts(details).contains("10次") && System.currentTimeMillis() < end; ) settle(100);
        return details;
    }

    private Activity transferToCashier(String amount) throws Exception {
        Activity details = transferDetails();
        type(details, "amount", amount);
        type(details, "amountAck", amount);
        tap(details, "submit");
        Activity cashier = step(details);
        for (long end = System.currentTimeMillis() + 5000; !texts(cashier).contains(amount) && System.currentTimeMillis() < end; ) settle(100);
        return cashier;
    }

    private interface Setup {
        void run(Activity main) throws Exception;
    }

    private static int serial;
    private String mobile; // the last fresh user's

    /**
     * A user of the test's own (tests that need or change cards must not share the seed user): registered from the login
     * screen function fid asks for, given what setup sends with the app's own requests, then logged out and in again so
     * the login carries it. Returns the main page.
     */
    private Activity freshUser(String fid, Setup setup) throws Exception {
        mobile = String.format("133%04d%04d", (int) (System.nanoTime() / 1000 % 10000), ++serial);
        Activity main = launch();
        Activity login = openFunction(main, fid);
        assertEquals("UserLoginActivity", login.getClass().getSimpleName());
        tap(login, "bt_module_user_toregister");
        Activity reg = step(login);
        type(reg, "et_userregister_tel", mobile);
        tap(reg, "tv_userregister_yzm");
        for (long end = System.currentTimeMillis() + 5000; server.lastSmsCode(mobile) == null && System.currentTimeMillis() < end; ) settle(50);
        type(reg, "et_userregister_yzm", server.lastSmsCode(mobile));
        type(reg, "et_userregister_pwd", "135790");
        tap(reg, "cb_choose");
        tap(reg, "module_bt_register");
        main = screen(reg, main.getClass());
        settle(500);
        setup.run(main);
        tap(main, "mainpage_bottom_btn4");
        tap(main, "bt_module_page_more_loginout");
        login = screen(main, login.getClass());
        type(login, "et_module_user_username", mobile);
        type(login, "et_module_user_password", "135790");
        tap(login, "bt_module_user_login");
        main = screen(login, main.getClass());
        settle(500);
        return main;
    }

    /** More tab → 退出, then the login of this user; returns the main page. */
    private Activity switchUser(Activity main, String mobile, String pwd) throws Exception {
        tap(main, "mainpage_bottom_btn4");
        tap(main, "bt_module_page_more_loginout");
        Activity login = screen(main, com.gallatix.bank.module.user.UserLoginActivity.class);
        type(login, "et_module_user_username", mobile);
        type(login, "et_module_user_password", pwd);
        tap(login, "bt_module_user_login");
        main = screen(login, main.getClass());
        settle(500);
        return main;
    }

    /** The screen of this class the current one starts within 8 s (other screens started on the way are passed over). */
    private Activity screen(Activity from, Class<? extends Activity> type) throws Exception {
        Intent i;
        while ((i = next(from, 8000)) != null && !i.getComponent().getClassName().equals(type.getName())) ;
        if (i == null) throw new AssertionError(from.getClass().getSimpleName() + " did not open " + type.getSimpleName() + "; toast " + lastToast());
        return start(type, i);
    }

    /** Real-name certification as the certification screen sends it (addCertification). */
    private void certify(Activity main) {
        OutPacketaddCertificationEntity req = new OutPacketaddCertificationEntity();
        req.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        req.setRealName("韩梅梅");
        req.setIdentyCode("110101199202022345");
        send(main, req);
    }

    /** Binds a debit card with the request the add-card screen sends (addBankCard, type 01). */
    private void bindCard(Activity main, String cardNo) {
        OutPacketaddBankCardEntity req = new OutPacketaddBankCardEntity();
        req.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        req.setCardNo(cardNo);
        req.setCardHolder("韩梅梅");
        req.setMobile("13912345678");
        req.setCardType("01");
        send(main, req);
    }

    /** Binds a credit card with the request the add-credit-card screen sends (addCreditCard, type 02). */
    private void addCreditCard(Activity main, String cardNo) {
        OutPacketaddCreditCardEntity req = new OutPacketaddCreditCardEntity();
        req.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        req.setCardNo(cardNo);
        req.setCardHolder("韩梅梅");
        req.setType("02");
        send(main, req);
    }

    /** The shop's goods as the add-goods screen sends them (addGoodsDetails): the first base goods at this price. */
    private void addGoods(Activity main, String price) {
        Good good = new Good();
        good.setGoodId(StoreGoodsConfig.baseGoods[0].getGoodCode());
        good.setGoodName(StoreGoodsConfig.baseGoods[0].getText());
        good.setGoodType("10");
        good.setPrice(price);
        OutPacketaddGoodsDetailsEntity req = new OutPacketaddGoodsDetailsEntity();
        req.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        req.setGoodsList(java.util.Collections.singletonList(good));
        send(main, req);
    }

    /** Logs in from the main page (the app asks on the first tap), then opens function fid. */
    private Activity openLoggedIn(String fid) throws Exception {
        Activity main = launch();
        Activity login = openFunction(main, fid);
        assertEquals("UserLoginActivity", login.getClass().getSimpleName());
        return openFunction(logIn(login), fid);
    }

    /** Logs the seed user in on the login screen and returns the screen the app goes on to. */
    private Activity logIn(Activity login) throws Exception {
        type(login, "et_module_user_username", "13800138000");
        type(login, "et_module_user_password", "123456");
        tap(login, "bt_module_user_login");
        return step(login);
    }

    /** Taps the function item fid on the main page's services tab (发现) and returns the screen it opens. */
    private Activity openFunction(Activity main, String fid) throws Exception {
        tapFunction(main, fid);
        return step(main);
    }

    private void tapFunction(Activity main, String fid) throws Exception {
        tap(main, "mainpage_bottom_btn2");
        ListView areas = (ListView) view(main, "lv_ddf");
        for (int k = 0; k < areas.getCount(); k++) {
            areas.setSelection(k); // scrolls the area into view, as a person does
            settle(200);
            AdapterView<?> grid = findGrid(areas, fid);
            if (grid == null) continue;
            for (int i = 0; i < grid.getCount(); i++) {
                if (fid.equals(((FunctionList) grid.getItemAtPosition(i)).getFid())) grid.performItemClick(grid.getChildAt(i), i, i);
            }
            return;
        }
        throw new AssertionError("no function " + fid + " on the main page");
    }

    /** Opens the screen the current one starts (within 5 s). */
    private Activity step(Activity from) throws Exception {
        Intent i = next(from, 5000);
        if (i == null) throw new AssertionError(from.getClass().getSimpleName() + " opened nothing; toast " + lastToast());
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    private static AdapterView<?> findGrid(View v, String fid) {
        if (v instanceof AdapterView && v.isShown()) {
            AdapterView<?> a = (AdapterView<?>) v;
            for (int k = 0; k < a.getCount(); k++) {
                Object item = a.getItemAtPosition(k);
                if (item instanceof FunctionList && fid.equals(((FunctionList) item).getFid())) return a;
            }
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                AdapterView<?> a = findGrid(((ViewGroup) v).getChildAt(k), fid);
                if (a != null) return a;
            }
        }
        return null;
    }

    /** J27: a pay amount keyed as 0 and a point on the shop's money keyboard (its first key clears the preset total) is refused (金额必须大于0), and no cashier opens. */
    @Test
    public void zeroAmountEndingInAPointRefused() throws Exception {
        Activity main = freshUser("1001", m -> addGoods(m, "12.50"));
        Activity payment = openFunction(main, "1001");
        tap(payment, "tv_module_page_wallet_serach");
        Activity store = step(payment);
        settle(500);
        ListView goods = (ListView) view(store, "lv_module_pay_for_store_show_detail");
        goods.getAdapter().getView(0, null, goods).findViewById(app.getResources().getIdentifier("sys_if_can_add", "id", app.getPackageName())).performClick();
        settle(100);
        tap(store, "tv_module_pay_for_store_sure");
        View keyboard = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        for (String key : new String[]{"keyboard_btn0", "keyboard_btn0", "keyboard_point", "keyboard_btn_conf"}) {
            keyboard.findViewById(app.getResources().getIdentifier(key, "id", app.getPackageName())).performClick();
        }
        settle(100);
        assertEquals("金额必须大于0", lastToast());
        assertEquals(null, next(store, 1000));
    }
}
