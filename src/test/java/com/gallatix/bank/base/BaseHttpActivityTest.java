package com.gallatix.bank.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.h.session.SessionManager;
import com.gallatix.bank.module.mainpage.MainPageActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.utils.common.PreferenceManager;

import java.time.Duration;

import jobs.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The response codes praseResult handles (through real screens against the stand-in) and preference storage. */
public class BaseHttpActivityTest extends AppTest {

    /** Each test starts logged out (the app's login state is static and outlives one test's app). */
    @Before
    public void loggedOut() {
        ServiceLocator.getConfig().logout();
    }

    /** "200": the wallet's withdraw request succeeds and the withdraw screen opens. */
    @Test
    public void successOpensNextScreen() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        tap(main, "mainpage_bottom_btn3");
        tap(main, "module_page_wallet_enchashment");
        Intent i = next(main, 5000);
        assertNotNull(i);
        assertEquals(WalletGetMoneyActivity.class.getName(), i.getComponent().getClassName());
    }

    /** "403": the server no longer knows the session; its message is shown, and confirming logs out to the login screen. */
    @Test
    public void sessionTimeoutLogsOut() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        SessionManager.getInstance().setCookie("ended-on-the-server");
        tap(main, "mainpage_bottom_btn3");
        tap(main, "module_page_wallet_enchashment");
        Dialog d = awaitDialog();
        assertEquals("登录超时，请重新登录", message(d));
        d.findViewById(app.getResources().getIdentifier("ok", "id", app.getPackageName())).performClick();
        Intent i = next(main, 3000);
        assertNotNull(i);
        assertEquals(UserLoginActivity.class.getName(), i.getComponent().getClassName());
        assertNull(ServiceLocator.getConfig().getDataProvider().getLoginID());
    }

    /** Any other code: the server's own message is shown and the screen stays (a wrong login password). */
    @Test
    public void otherCodeShowsServerMessage() throws Exception {
        Activity main = launch();
        tap(main, "mainpage_bottom_btn3");
        Activity login = go(main, 3000);
        while (next(main, 0) != null) ;
        type(login, "et_module_user_username", "13800138000");
        type(login, "et_module_user_password", "654321");
        tap(login, "bt_module_user_login");
        assertEquals("登录密码错误", message(awaitDialog()));
        assertNull(next(login, 300));
        assertNull(ServiceLocator.getConfig().getDataProvider().getLoginID());
    }

    /** PreferenceManager: a value saved with BankApp reads back by its key with its own type; another type's default gives null. */
    @Test
    public void preferencesRoundTrip() throws Exception {
        PreferenceManager.save("jobs.count", 7);
        PreferenceManager.save("jobs.name", "张三");
        assertEquals(7, PreferenceManager.get("jobs.count", 0));
        assertEquals("张三", PreferenceManager.get("jobs.name", ""));
        assertEquals("张三", PreferenceManager.getValueByKey("jobs.name"));
        assertNull(PreferenceManager.get("jobs.count", ""));
    }

    // ---- helpers ----

    private Activity login(Activity main, String mobile, String pwd) throws Exception {
        tap(main, "mainpage_bottom_btn3");
        Activity login = go(main, 3000);
        while (next(main, 0) != null) ; // the tab asks for the login screen twice (style and switch)
        type(login, "et_module_user_username", mobile);
        type(login, "et_module_user_password", pwd);
        tap(login, "bt_module_user_login");
        Activity after = follow(go(login, 8000), 300);
        assertEquals(MainPageActivity.class, after.getClass());
        return after;
    }

    private Activity go(Activity from, long ms) throws Exception {
        Intent i = next(from, ms);
        if (i == null) throw new AssertionError(from.getClass().getSimpleName() + " opened nothing");
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** The tip dialog the screen shows for the answer (tips come up a moment after the answer). */
    private Dialog awaitDialog() {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            settle(50);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && message(d) != null && !message(d).isEmpty()) return d;
        }
        throw new AssertionError("no tip dialog");
    }

    private String message(Dialog d) {
        TextView t = (TextView) d.findViewById(app.getResources().getIdentifier("dialog_message", "id", app.getPackageName()));
        return t == null ? null : t.getText().toString();
    }
}
