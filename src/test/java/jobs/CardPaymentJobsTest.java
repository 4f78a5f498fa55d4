package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.module.pay.PayElcTicketPage;
import com.gallatix.bank.module.pay.PayElcTicketPageResult;
import com.gallatix.bank.module.pay.PaySignActivity;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.MposPayNewActivity;
import com.gallatix.bank.module.user.UserLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * J28 card branch and J29: a remittance's bill paid at the cashier by 刷卡支付 on the Bluetooth reader (the stand-in
 * reader's card, card.* settings), the PIN typed on the app's keypad, the holder's signature, then the result page and
 * the e-receipt. Each test registers its own user (the payment changes the server's orders).
 */
public class CardPaymentJobsTest extends AppTest {
    private static int serial;

    /** J28 → J29: the swiped card pays the bill after the right PIN and the signature; the result page shows the bill's
     *  amount and the e-receipt shows the card (masked), the receipt numbers the server gave and the signature drawn. */
    @Test
    public void cardPaymentToReceipt() throws Exception {
        Activity cashier = cashier(newUser(), "1.50");
        String bill = ((TextView) view(cashier, "checkout_billAmount")).getText().toString();
        Activity swipe = swipeAndTypePin(cashier, 0, "D-P27", "123456"); // model 9, the default
        assertEquals("DMPOS-0001\n00:11:22:33:44:66", ((ListView) view(swipe, "lv_mpos_pay_devices")).getItemAtPosition(0));
        sign(swipe, await(swipe, PaySignActivity.class));
        Activity result = opened(swipe, PayElcTicketPageResult.class);
        assertEquals(bill, ((TextView) view(result, "tv_pay_money")).getText().toString());
        tap(result, "tv_ticket_look");
        Activity ticket = opened(result, PayElcTicketPage.class);
        String receipt = texts(ticket);
        assertTrue(receipt, receipt.contains("6212 **** **** 0018") && receipt.contains("000001"));
        Drawable signature = ((ImageView) view(ticket, "elc_sign_img")).getDrawable();
        assertTrue("no signature drawn", signature instanceof BitmapDrawable && ((BitmapDrawable) signature).getBitmap() != null);
    }

    /** J28 branch: a wrong PIN (the card's is card.pin, else 123456) is refused by the server with its message, and no
     *  result page follows. */
    @Test
    public void wrongPinRefused() throws Exception {
        Activity swipe = swipeAndTypePin(cashier(newUser(), "2.00"), 0, "D-P27", "111111");
        sign(swipe, await(swipe, PaySignActivity.class));
        assertEquals("持卡人密码错误", dialogMessage(5000));
        assertEquals(null, next(swipe, 500));
    }

    /** The other kinds of reader pay as P27 does: MP100 and the iTron A-MPos (their tracks in hex, as the request's MAC
     *  needs), Z-QPos (found by the phone's Bluetooth discovery, its reader answering the in-tree SDK) and the audio-jack
     *  XDL, X-ME11 (its KSN in hex in the request). */
    @Test
    public void otherReadersPay() throws Exception {
        Activity main = newUser();
        String[][] readers = {{"0", "MP100"}, {"0", "A-MPos"}, {"0", "Z-QPos"}, {"1", "X-ME11"}};
        for (String[] reader : readers) {
            Activity swipe = swipeAndTypePin(cashier(main, "1.20"), Integer.parseInt(reader[0]), reader[1], "123456");
            sign(swipe, await(swipe, PaySignActivity.class));
            Activity result = opened(swipe, PayElcTicketPageResult.class);
            assertEquals(reader[1], "1.20", ((TextView) view(result, "tv_pay_money")).getText().toString());
        }
    }

    /** With no reader in range (card.reader=none) the Bluetooth search lists nothing, and after 15 s the screen says so. */
    @Test
    public void noReaderFound() throws Exception {
        System.setProperty("card.reader", "none");
        try {
            Activity swipe = swipeScreen(cashier(newUser(), "1.00"));
            choose(swipe, 0, "D-P27");
            settle(15500);
            TextView status = (TextView) view(swipe, "tv_mpos_pay_status");
            // settle moves the looper's clock by at most the real time, less under load, so the 15 s search may end later
            for (long end = System.currentTimeMillis() + 10000; !"未找到设备".contentEquals(status.getText()) && System.currentTimeMillis() < end; ) settle(100);
            assertEquals("未找到设备", status.getText().toString());
            assertEquals(0, ((ListView) view(swipe, "lv_mpos_pay_devices")).getCount());
        } finally {
            System.clearProperty("card.reader");
        }
    }

    /** A fresh user, registered from the login screen that remitting (fid 1012) asks for; returns the main page. */
    private Activity newUser() throws Exception {
        Activity main = launch();
        Activity login = openFunction(main, "1012");
        assertEquals(UserLoginActivity.class, login.getClass());
        return register(login, String.format("136%04d%04d", (int) (System.nanoTime() / 1000 % 10000), ++serial));
    }

    /** The user remits an amount to a card (fid 1012); the bill opens the cashier, which shows its amount. */
    private Activity cashier(Activity main, String amount) throws Exception {
        Activity remit = openFunction(main, "1012");
        for (long end = System.currentTimeMillis() + 5000; !texts(remit).contains("单笔") && System.currentTimeMillis() < end; ) settle(100);
        type(remit, "cardNo", "6222020200112233445");
        type(remit, "cardNoAck", "6222020200112233445");
        type(remit, "cardName", "李四");
        type(remit, "amount", amount);
        type(remit, "amountAck", amount);
        tap(remit, "submit");
        Activity cashier = step(remit);
        assertEquals(CheckOutDispalyNewActivity.class, cashier.getClass());
        TextView bill = (TextView) view(cashier, "checkout_billAmount");
        for (long end = System.currentTimeMillis() + 5000; bill.getText().length() == 0 && System.currentTimeMillis() < end; ) settle(100);
        assertTrue("no bill on the cashier", bill.getText().length() > 0);
        return cashier;
    }

    /** Cashier → 刷卡支付 → the swipe screen, 选择刷卡器 → the model: in group 0, a Bluetooth reader, whose search lists the
     *  stand-in reader, which connects when tapped; in group 1, an audio reader, plugged into the jack. A swipe reads the
     *  card, the server gives the POS key and the PIN is typed on the app's keypad. */
    private Activity swipeAndTypePin(Activity cashier, int group, String model, String pin) throws Exception {
        Activity swipe = swipeScreen(cashier);
        choose(swipe, group, model);
        if (group == 1) {
            app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        } else {
            ListView found = (ListView) view(swipe, "lv_mpos_pay_devices");
            for (long end = System.currentTimeMillis() + 5000; found.getCount() == 0 && System.currentTimeMillis() < end; ) settle(100);
            found.performItemClick(null, 0, 0);
        }
        TextView status = (TextView) view(swipe, "tv_mpos_pay_status");
        for (long end = System.currentTimeMillis() + 5000; !status.getText().toString().matches("设备连接成功|刷卡器已连接") && System.currentTimeMillis() < end; ) settle(100);
        settle(300);
        tap(swipe, "btn_mpos_pay_swipe");
        typePin(pin);
        return swipe;
    }

    /** Cashier → 刷卡支付 → the swipe screen. */
    private Activity swipeScreen(Activity cashier) throws Exception {
        tap(cashier, "bt_module_switch_pay_style");
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "刷卡支付");
        Activity swipe = step(cashier);
        assertEquals(MposPayNewActivity.class, swipe.getClass());
        return swipe;
    }

    /** The message of the dialog the screen shows (waits up to ms). */
    private String dialogMessage(long ms) {
        int id = app.getResources().getIdentifier("dialog_message", "id", app.getPackageName());
        long end = System.currentTimeMillis() + ms;
        do {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(id) != null) return ((TextView) d.findViewById(id)).getText().toString();
            settle(100);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The screen of this class that the current one opens (within 10 s). */
    private Activity opened(Activity from, Class<? extends Activity> screen) throws Exception {
        return start(screen, await(from, screen));
    }

    /** The intent of the screen of this class that the current one starts (within 10 s). */
    private Intent await(Activity from, Class<? extends Activity> screen) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Intent i;
        while ((i = next(from, 200)) == null || !screen.getName().equals(i.getComponent().getClassName())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + screen.getSimpleName() + " from " + from.getClass().getSimpleName() + ": "
                        + texts(from) + " toast " + lastToast() + " dialog " + dialogMessage(0));
            }
        }
        return i;
    }

    /** Registers from the login screen with the SMS code the server sent; returns the main page. */
    private Activity register(Activity login, String mobile) throws Exception {
        tap(login, "bt_module_user_toregister");
        Activity reg = step(login);
        type(reg, "et_userregister_tel", mobile);
        tap(reg, "tv_userregister_yzm");
        for (long end = System.currentTimeMillis() + 5000; server.lastSmsCode(mobile) == null && System.currentTimeMillis() < end; ) settle(50);
        type(reg, "et_userregister_yzm", server.lastSmsCode(mobile));
        type(reg, "et_userregister_pwd", "135790");
        tap(reg, "cb_choose");
        tap(reg, "module_bt_register");
        Activity main = step(reg);
        assertTrue(main.getClass().getSimpleName(), main.getClass().getSimpleName().startsWith("MainPage"));
        return main;
    }

    /** Taps the function item fid on the main page's services tab (发现) and returns the screen it opens. */
    private Activity openFunction(Activity main, String fid) throws Exception {
        tap(main, "mainpage_bottom_btn2");
        ListView areas = (ListView) view(main, "lv_ddf");
        for (int k = 0; k < areas.getCount(); k++) {
            areas.setSelection(k);
            settle(200);
            AdapterView<?> grid = findGrid(areas, fid);
            if (grid == null) continue;
            for (int i = 0; i < grid.getCount(); i++) {
                if (fid.equals(((FunctionList) grid.getItemAtPosition(i)).getFid())) grid.performItemClick(grid.getChildAt(i), i, i);
            }
            return step(main);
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

    /** Clicks the item showing this text (the text itself, or the item around it when only that is clickable). */
    private boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View target = v.hasOnClickListeners() || !(v.getParent() instanceof View) ? v : (View) v.getParent();
            target.performClick();
            settle(100);
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (clickText(((ViewGroup) v).getChildAt(k), text)) return true;
        }
        return false;
    }

}
