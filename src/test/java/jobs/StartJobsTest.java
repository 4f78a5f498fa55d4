package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.user.PrivacyActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.user.UserRegisterSimpleActivity;
import com.gallatix.bank.utils.common.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J01 start to the main page, J02 log in (and a wrong password), J03 register with the SMS code. */
public class StartJobsTest extends AppTest {

    /** J01: launcher, privacy, upgrade check and appInit end on the start_module main page with the stand-in's menu. */
    @Test
    public void launchOpensMainPageWithServerMenu() throws Exception {
        Activity main = launch();

        assertEquals(Contant.getMainPageActivity(), main.getClass());
        String shown = texts(main);
        assertTrue(shown, shown.contains("余额查询") && shown.contains("转账汇款") && shown.contains("钱包"));
    }

    /** J01: 用户协议与隐私政策 on the privacy dialog opens the policy page, fetched over https. */
    @Test
    public void privacyDetailsLoadOverHttps() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        settle(1500);
        tapDialog("tv_view_details");
        Activity privacy = opened(screen, 3000);
        assertEquals(PrivacyActivity.class, privacy.getClass());
        assertEquals("https://h5.payapp.example:8080/sft_conceal/index.html", shadowOf((WebView) view(privacy, "webView")).getLastLoadedUrl());
    }

    /** J01 with the bank server down after the look-up: the upgrade check retries without holding the main thread, then shows its tip. */
    @Test
    public void upgradeCheckRetriesWithoutFreezing() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        settle(1500);
        String server = Contant.MODULE_USER;
        Contant.MODULE_USER = "http://127.0.0.1:1/gallatix-server/Encrycontroller.do";
        try {
            tapDialog("cancel");
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            long longest = 0;
            TextView message = null;
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            for (long end = System.currentTimeMillis() + 10000; message == null && System.currentTimeMillis() < end; ) {
                long t = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                longest = Math.max(longest, System.currentTimeMillis() - t);
                Thread.sleep(20);
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) message = (TextView) d.findViewById(id("dialog_message"));
            }
            assertNotNull("no tip", message);
            assertEquals("服务暂未开放", message.getText().toString());
            assertTrue("main thread held for " + longest + " ms", longest < 1000);
        } finally {
            Contant.MODULE_USER = server;
        }
    }

    /** J01 after an earlier refusal of the storage permission: "agree" goes on to the main page. */
    @Test
    public void agreeAfterStorageRefusedOpensMainPage() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        assertEquals(Contant.getMainPageActivity(), launch().getClass());
    }

    /** J01 guide pages of a new version, consent given before: the last page, left and entered again, opens the main page once. */
    @Test
    public void guidePagesOpenMainPageOnce() throws Exception {
        PreferenceManager.savaConsentStatus(true);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        ViewPager pager = (ViewPager) view(screen, "viewpager");
        for (int page : new int[] {1, 2, 3}) pager.setCurrentItem(page);
        settle(500);
        pager.setCurrentItem(2);
        pager.setCurrentItem(3);
        int mains = 0;
        for (Intent i; (i = next(screen, 6000)) != null; ) {
            if (Contant.getMainPageActivity().getName().equals(i.getComponent().getClassName())) mains++;
        }
        assertEquals(1, mains);
    }

    /** J02: the wallet tab asks for login; phone + password log in and the main page comes back logged in. */
    @Test
    public void loginReturnsToMainPageLoggedIn() throws Exception {
        Activity login = openLogin(launch());
        type(login, "et_module_user_username", "13800138000");
        type(login, "et_module_user_password", "123456");
        tap(login, "bt_module_user_login");

        Activity main = opened(login, 10000);
        assertEquals(Contant.getMainPageActivity(), main.getClass());
        assertEquals("登录成功", lastToast());
        tap(main, "mainpage_bottom_btn3");
        assertNull(next(main, 1000)); // no login screen any more: the wallet opens
        assertTrue(texts(main).contains("账户余额"));
    }

    /** J02 refusal: a wrong password shows the server's message and the login screen stays. */
    @Test
    public void wrongPasswordShowsServerErrorAndStays() throws Exception {
        Activity login = openLogin(launch());
        type(login, "et_module_user_username", "13800138000");
        type(login, "et_module_user_password", "654321");
        tap(login, "bt_module_user_login");

        TextView message = null;
        // the screen shows the tip 200 ms after the answer (a delayed post): the looper's clock is moved on
        for (long end = System.currentTimeMillis() + 8000; message == null && System.currentTimeMillis() < end; ) {
            settle(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) message = (TextView) d.findViewById(id("dialog_message"));
        }
        assertNotNull("no error dialog", message);
        assertEquals("登录密码错误", message.getText().toString());
        assertNull(next(login, 500));
        assertFalse(login.isFinishing());
    }

    /** J03: a malformed phone is refused; register with the SMS code the server sent; the app logs in with that phone and password. */
    @Test
    public void registerWithSmsCodeThenLoggedIn() throws Exception {
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        Activity login = openLogin(launch());
        tap(login, "bt_module_user_toregister");
        Activity register = opened(login, 3000);
        assertEquals(UserRegisterSimpleActivity.class, register.getClass());

        type(register, "et_userregister_tel", "1391234");
        tap(register, "tv_userregister_yzm");
        assertEquals("请输入正确的手机号码", lastToast());
        type(register, "et_userregister_tel", phone);
        type(register, "et_userregister_pwd", "258369");
        tap(register, "tv_userregister_yzm");
        for (long end = System.currentTimeMillis() + 5000; server.lastSmsCode(phone) == null && System.currentTimeMillis() < end; ) settle(100);
        assertNotNull("no SMS code sent", server.lastSmsCode(phone));
        for (long end = System.currentTimeMillis() + 3000; !"验证码已发送，请注意查收".equals(lastToast()) && System.currentTimeMillis() < end; ) settle(100);
        assertEquals("验证码已发送，请注意查收", lastToast());
        type(register, "et_userregister_yzm", server.lastSmsCode(phone));
        tap(register, "cb_choose");
        tap(register, "module_bt_register");

        Activity main = opened(register, 12000);
        assertEquals(Contant.getMainPageActivity(), main.getClass());
        assertEquals("登录成功", lastToast());
        assertEquals(phone, ServiceLocator.getConfig().getDataProvider().getLoginID());
        tap(main, "mainpage_bottom_btn3");
        assertNull(next(main, 1000));
        assertTrue(texts(main).contains("账户余额"));
    }

    /** From the main page logged out, the wallet tab opens the login screen (the page starts it once per check). */
    private Activity openLogin(Activity main) throws Exception {
        tap(main, "mainpage_bottom_btn3");
        Activity login = opened(main, 3000);
        assertEquals(UserLoginActivity.class, login.getClass());
        return login;
    }

    /** Waits up to ms for the screen that this one opens, then takes any that open right after it. */
    private Activity opened(Activity from, long ms) throws Exception {
        Intent i = next(from, ms);
        if (i == null) throw new AssertionError(from.getClass().getSimpleName() + " opened nothing; toast: " + lastToast());
        Activity screen = start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        settle(500);
        return follow(screen, 300);
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
