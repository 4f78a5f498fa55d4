package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.view.keyboard.PasswordKeyboardView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class PayJobsTest extends AppTest {

    /** J32: a wallet-to-wallet transfer by mobile number, accepted by the server, goes on to the cashier with its amount. */
    @Test
    public void walletTransferGoesToCashier() throws Exception {
        Activity cashier = transferToCashier("5.00");
        assertEquals("CheckOutDispalyNewActivity", cashier.getClass().getSimpleName());
        assertTrue(texts(cashier), texts(cashier).contains("5.00"));
    }

    /** J32 branch: more than the wallet balance is refused on the screen, and no screen follows. */
    @Test
    public void walletTransferOverBalanceRefused() throws Exception {
        Activity details = transferDetails();
        type(details, "amount", "20.00"); // the seed user's wallet holds 10.00
        type(details, "amountAck", "20.00");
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

    /** J31: a remittance to a bank card is accepted by the server and goes on to the cashier, where it is paid from the balance. */
    @Test
    public void remitToCardPaidAtCashier() throws Exception {
        Activity remit = remitForm("1.50");
        tap(remit, "submit");
        Activity cashier = step(remit);
        assertEquals("CheckOutDispalyNewActivity", cashier.getClass().getSimpleName());
        for (long end = System.currentTimeMillis() + 5000; !texts(cashier).contains("1.50") && System.currentTimeMillis() < end; ) settle(100);
        assertEquals("交易成功", payByBalance(cashier, "123456"));
    }

    /** J31 branch: an amount under the server's minimum (0.10) is refused on the screen. */
    @Test
    public void remitUnderMinimumRefused() throws Exception {
        Activity remit = remitForm("0.05");
        tap(remit, "submit");
        assertEquals("汇款金额小于0.1元", lastToast());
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

    /** J30 branch: balance inquiry needs a bound debit card; without one the app offers to bind a card. */
    @Test
    public void balanceQueryAsksForDebitCard() throws Exception {
        Activity main = launch();
        Activity login = openFunction(main, "1011");
        main = logIn(login);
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

    /** On the cashier: pay style → 余额支付, the password typed on the app's keyboard, OK; returns the message shown. */
    private String payByBalance(Activity cashier, String password) throws Exception {
        tap(cashier, "bt_module_switch_pay_style");
        clickText(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), "余额支付");
        Dialog keyboard = ShadowDialog.getLatestDialog();
        PasswordKeyboardView pad = find(keyboard.getWindow().getDecorView(), PasswordKeyboardView.class);
        for (char ch : password.toCharArray()) pad.onKey(ch, new int[]{ch});
        pad.onKey(Keyboard.KEYCODE_CANCEL, null); // the pad's OK key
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

    private static void clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
            return;
        }
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) clickText(((ViewGroup) v).getChildAt(k), text);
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

    private Activity transferDetails() throws Exception {
        Activity transfer = openLoggedIn("1013");
        assertEquals("WalletTransferActivity", transfer.getClass().getSimpleName());
        type(transfer, "et001", "13800138000");
        type(transfer, "et001Ack", "13800138000");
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
}
