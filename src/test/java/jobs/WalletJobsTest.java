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
import android.widget.TextView;

import com.gallatix.bank.module.device.DeviceAddDeviceActivity;
import com.gallatix.bank.module.device.DeviceMyDeviceActivity;
import com.gallatix.bank.module.mypay.MyPayActivateActivity;
import com.gallatix.bank.module.mypay.MyPayActivity;
import com.gallatix.bank.module.signcontract.SignContractInformationActivity;
import com.gallatix.bank.module.store.MyStoreHomeActivity;
import com.gallatix.bank.module.store.StoreAddBankCardActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.wallet.WalletBillActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J38-J44: wallet, bank cards, my shop, card-reader devices and fee rates, for the seed user 13800138000. */
public class WalletJobsTest extends AppTest {
    private static final String WALLET_TAB = "mainpage_bottom_btn3", MORE_TAB = "mainpage_bottom_btn4";

    /** J38: the wallet tab's 提现 asks withDrawInit and shows the balance; more than the balance is refused before the password. */
    @Test
    public void withdrawRefusesMoreThanTheBalance() throws Exception {
        Activity main = loggedIn(launch(), WALLET_TAB);
        tap(main, "module_page_wallet_enchashment");
        Activity withdraw = open(main, WalletGetMoneyActivity.class, 5000);
        assertTrue(texts(withdraw), texts(withdraw).contains("1000.00"));
        type(withdraw, "money", "2000");
        tap(withdraw, "btn_wallet_togetmoney");
        later(300); // the tip shows 200 ms after the tap
        assertTrue(dialogTexts(), dialogTexts().contains("1000.00"));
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

    /** J41: 银行卡 lists the cards (userBankCardList); with no debit card its only row opens the add-card screen. */
    @Test
    public void bankCardListOffersToAddACard() throws Exception {
        Activity main = loggedIn(launch(), WALLET_TAB);
        tap(main, "module_page_wallet_paycard");
        Activity cards = open(main, StoreBankCardNewActivitySecond.class, 3000);
        settle(800);
        tapItem(cards, "lv_module_store_bank_card", 0);
        open(cards, StoreAddBankCardActivity.class, 3000);
    }

    /** J42: 我的银铺 (fid 1003) shows the shop not yet open; opening it is refused while no bank card is bound. */
    @Test
    public void openingMyShopNeedsABoundCard() throws Exception {
        Activity main = loggedIn(launch(), WALLET_TAB);
        tap(main, "mainpage_bottom_btn2");
        android.widget.ListView areas = (android.widget.ListView) view(main, "lv_ddf");
        areas.setSelection(areas.getCount() - 1); // 我的服务, the last area
        settle(500);
        tapText(main, "我的银铺");
        Activity shop = open(main, MyStoreHomeActivity.class, 3000);
        assertEquals(View.GONE, view(shop, "view2").getVisibility());
        tap(shop, "fl_right");
        tapDialog("ok");
        later(300);
        assertTrue(dialogTexts(), dialogTexts().contains("请绑定银行卡"));
        assertEquals(View.GONE, view(shop, "view2").getVisibility());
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
