package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.module.more.SafetyCentreActivity;
import com.gallatix.bank.module.store.StoreRealNameAttestationSucessActivity;
import com.gallatix.bank.module.store.StoreRealNameAttestatonActivity;
import com.gallatix.bank.module.user.UserGetPassWordByData;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.user.UserMessageCenterActivity;
import com.gallatix.bank.module.user.UserMessageCenterDetil;
import com.gallatix.bank.module.user.UserResetPasswordActivity;
import com.gallatix.bank.module.user.UserSetLock;
import com.gallatix.bank.module.user.UserUpdatePasswordActivity;
import com.gallatix.bank.utils.common.SpUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Jobs J04-J10: start, account and security. */
public class AccountJobsTest extends AppTest {
    private static int serial;

    /** J07: security centre → change login password; the new password logs in. */
    @Test
    public void changeLoginPassword() throws Exception {
        String mobile = freshMobile();
        Activity main = register(launch(), mobile, "135790");
        Activity safety = open(main, "1046");
        assertEquals(SafetyCentreActivity.class, safety.getClass());
        tap(safety, "module_safety_centre_reset_password");
        Activity update = opened(safety, 3000);
        assertEquals(UserUpdatePasswordActivity.class, update.getClass());
        type(update, "et_module_user_modifypwd_old_pwd", "135790");
        type(update, "et_module_user_modifypwd_password", "246813");
        type(update, "et_module_user_modifypwd_password_repeat", "246813");
        tap(update, "bt_module_user_toregister");
        awaitText(update, "密码修改成功", 5000);
        Activity login = opened(update, 5000);
        assertEquals(UserLoginActivity.class, login.getClass());
        Activity after = login(login, mobile, "246813");
        assertEquals("登录成功", lastToast());
        assertTrue(after.getClass().getSimpleName().startsWith("MainPage"));
    }

    /** J07 refusal: a wrong old password is refused by the server and the user stays on the screen. */
    @Test
    public void changeLoginPasswordWrongOld() throws Exception {
        String mobile = freshMobile();
        Activity main = register(launch(), mobile, "135790");
        Activity safety = open(main, "1046");
        tap(safety, "module_safety_centre_reset_password");
        Activity update = opened(safety, 3000);
        type(update, "et_module_user_modifypwd_old_pwd", "975310");
        type(update, "et_module_user_modifypwd_password", "246813");
        type(update, "et_module_user_modifypwd_password_repeat", "246813");
        tap(update, "bt_module_user_toregister");
        awaitText(update, "原密码错误", 5000);
        assertEquals(null, next(update, 500));
    }

    /** J05: login screen → forgot password → SMS code → reset; the new password logs in. */
    @Test
    public void recoverPasswordBySms() throws Exception {
        String mobile = freshMobile();
        Activity main = register(launch(), mobile, "135790");
        Activity login = logout(main);
        type(login, "et_module_user_username", mobile);
        tap(login, "text_module_user_forgetpass");
        Activity byData = opened(login, 5000);
        assertEquals(UserGetPassWordByData.class, byData.getClass());
        tap(byData, "bt_module_register_node");
        settleUntil(() -> server.lastSmsCode(mobile) != null && !server.lastSmsCode(mobile).equals(lastCode), 5000);
        awaitText(byData, "验证码已发送，请注意查收", 3000);
        tapDialog("ok");
        type(byData, "et_module_user_getpassword_note", server.lastSmsCode(mobile));
        tap(byData, "bt_module_user_get_pass");
        Activity reset = opened(byData, 5000);
        assertEquals(UserResetPasswordActivity.class, reset.getClass());
        type(reset, "et_module_user_modifypwd_password", "246813");
        type(reset, "et_module_user_modifypwd_password_repeat", "246813");
        tap(reset, "bt_module_user_toregister");
        // the login that follows may replace this toast within one wait step: any toast shown counts
        settleUntil(() -> ShadowToast.showedToast("密码修改成功"), 5000);
        // the screen logs in with the new password by itself
        Activity after = opened(reset, 8000);
        assertEquals("登录成功", lastToast());
        assertTrue(after.getClass().getSimpleName().startsWith("MainPage"));
    }

    /**
     * J08: fid 1044 → real-name form; an ID number with a wrong check digit is refused; name, ID and the three ID photos
     * from the camera are uploaded and submitted: the result screen shows the audit under way with the name and ID.
     * The photos are decoded by the real graphics, as the start (start.Start) runs the app.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void realNameCertification() throws Exception {
        Activity main = register(launch(), freshMobile(), "135790");
        Activity form = open(main, "1044");
        assertEquals(StoreRealNameAttestatonActivity.class, form.getClass());
        type(form, "realName", "李四");
        type(form, "idcard", "110101199003070012");
        tap(form, "bt_module_store_realnamme_attestation_save_upload");
        awaitText(form, "请输入合法身份证号", 2000);
        tapDialog("ok");
        type(form, "idcard", "110101199003070011");
        for (String image : new String[]{"image1", "image2", "image3"}) {
            tap(form, image);
            photo(form);
        }
        tap(form, "bt_module_store_realnamme_attestation_save_upload");
        Activity done = opened(form, 8000);
        assertEquals(StoreRealNameAttestationSucessActivity.class, done.getClass());
        assertTrue(texts(done).contains("实名认证审核中\n资料提交成功，请等待审核\n实名信息\n李四\n110101199003070011\n"));
    }

    /** J10: the main page's bell after registering → notice list with the user's own new notice → detail page. */
    @Test
    public void messageCentre() throws Exception {
        Activity main = register(launch(), freshMobile(), "135790");
        tap(main, "fl_right");
        Activity centre = opened(main, 3000);
        assertEquals(UserMessageCenterActivity.class, centre.getClass());
        awaitText(centre, "注册成功", 5000);
        assertTrue(texts(centre).contains("系统升级公告"));
        AdapterView<?> list = (AdapterView<?>) view(centre, "lv_sys");
        int pos = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(new com.google.gson.Gson().toJson(list.getAdapter().getItem(i))).contains("注册成功")) pos = i;
        }
        assertTrue(pos >= 0);
        list.performItemClick(list.getChildAt(pos), pos, pos);
        Activity detail = opened(centre, 3000);
        assertEquals(UserMessageCenterDetil.class, detail.getClass());
        awaitText(detail, "欢迎您注册成为会员。", 5000);
    }

    /**
     * J06: security centre → gesture → password check → draw twice → saved on the server; back from the background
     * the gesture unlocks the app; the centre shows it set.
     */
    @Test
    public void gestureSet() throws Exception {
        Activity set = gestureScreen();
        draw(set, 0, 1, 2, 4, 6, 7, 8);
        settle(1500);
        draw(set, 0, 1, 2, 4, 6, 7, 8);
        // saved on the server (resetSpecialLoginWay): the app goes back to the main page
        Activity main = opened(set, 5000);
        assertTrue(main.getClass().getSimpleName().startsWith("MainPage"));
        // home, then back to the app: the gesture lock; a wrong gesture is refused, the right one unlocks
        Instrumentation in = ShadowInstrumentation.getInstrumentation();
        in.callActivityOnPause(main);
        in.callActivityOnStop(main);
        in.callActivityOnRestart(main);
        in.callActivityOnStart(main);
        in.callActivityOnResume(main);
        Activity lock = opened(main, 3000);
        assertEquals(UserSetLock.class, lock.getClass());
        draw(lock, 0, 3, 6, 7, 8);
        awaitText(lock, "手势密码错误，还可以输入4次", 3000);
        draw(lock, 0, 1, 2, 4, 6, 7, 8);
        settleUntil(lock::isFinishing, 5000);
        Activity safety = open(main, "1046");
        assertTrue(texts(view(safety, "module_safety_centre_updategestrue")).contains("已设置"));
    }

    /** J06 refusal: a second drawing unlike the first is refused and the setting starts over. */
    @Test
    public void gestureSetMismatch() throws Exception {
        Activity set = gestureScreen();
        draw(set, 0, 1, 2, 4, 6, 7, 8);
        settle(1500);
        draw(set, 0, 3, 6, 7, 8);
        awaitText(set, "与上次绘制不一致，请重新绘制", 3000);
        assertEquals(null, next(set, 1000));
    }

    /**
     * J06 gesture login: logged out, the app started again finds its saved login ended ("登录已失效"); after the
     * confirm, the main page; a gated item opens the gesture screen instead of the login form, and the gesture
     * logs in (loginBySpecialLoginWay type 1).
     */
    @Test
    public void gestureLoginAfterRestart() throws Exception {
        Activity main = gestureUser();
        logout(main);
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start);
        awaitText(splash, "登录已失效，请重新登录", 8000);
        tapDialog("ok");
        Activity home = opened(splash, 3000);
        assertTrue(home.getClass().getSimpleName().startsWith("MainPage"));
        Activity lock = opened(open(home, "1046"), 3000);
        assertEquals(UserSetLock.class, lock.getClass());
        draw(lock, 0, 1, 2, 4, 6, 7, 8);
        Activity after = opened(lock, 8000);
        assertEquals("登录成功", lastToast());
        assertTrue(after.getClass().getSimpleName().startsWith("MainPage"));
        assertEquals(SafetyCentreActivity.class, open(after, "1046").getClass());
    }

    /** J06 refusal: a wrong gesture on the gesture login screen is refused with the attempts left; no login. */
    @Test
    public void gestureLoginWrong() throws Exception {
        Activity main = gestureUser();
        logout(main);
        // back on the main page, logged out: the home tab asks for the login, which shows the gesture screen
        tap(main, "mainpage_bottom_btn1");
        Activity lock = opened(opened(main, 3000), 3000);
        assertEquals(UserSetLock.class, lock.getClass());
        draw(lock, 0, 3, 6, 7, 8);
        awaitText(lock, "手势密码错误，还可以输入4次", 3000);
        assertEquals(null, next(lock, 1500));
    }

    /** Registers a user and sets a gesture (cells 0 1 2 4 6 7 8); returns the main page the app goes back to. */
    private Activity gestureUser() throws Exception {
        Activity set = gestureScreen();
        draw(set, 0, 1, 2, 4, 6, 7, 8);
        settle(1500);
        draw(set, 0, 1, 2, 4, 6, 7, 8);
        return opened(set, 5000);
    }

    /** Registers a user and opens the gesture screen from the security centre after the password check. */
    private Activity gestureScreen() throws Exception {
        Activity main = register(launch(), freshMobile(), "135790");
        Activity safety = open(main, "1046");
        assertTrue(texts(view(safety, "module_safety_centre_updategestrue")).contains("未设置"));
        tap(safety, "module_safety_centre_updategestrue");
        Activity verify = opened(safety, 3000);
        type(verify, "et_module_verify_loginpass_pass", "135790");
        tap(verify, "bt_module_verify_loginpass_submit");
        Activity set = opened(verify, 5000);
        assertEquals(UserSetLock.class, set.getClass());
        return set;
    }

    /** Draws a pattern on the gesture grid with a finger: cells 0-8 row by row. */
    private void draw(Activity a, int... cells) {
        View grid = view(a, "user_lock");
        float size = Math.min(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(),
                grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom()) / 3f;
        assertTrue("gesture grid not laid out", size > 0);
        long t = android.os.SystemClock.uptimeMillis();
        for (int k = 0; k < cells.length; k++) {
            float x = grid.getPaddingLeft() + size * (cells[k] % 3 + 0.5f), y = grid.getPaddingTop() + size * (cells[k] / 3 + 0.5f);
            MotionEvent e = MotionEvent.obtain(t, t + k * 50, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            grid.dispatchTouchEvent(e);
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t + cells.length * 50, MotionEvent.ACTION_UP, 0, 0, 0);
        grid.dispatchTouchEvent(up);
        up.recycle();
        settle(200);
    }

    // ---- helpers ----

    private String lastCode;

    private String freshMobile() {
        return String.format("137%04d%04d", (int) (System.nanoTime() / 1000 % 10000), ++serial);
    }

    /** Taps the main page's function item with this fid and returns the screen it opens. */
    private Activity open(Activity main, String fid) throws Exception {
        AdapterView<?> grid = gridWith(main.getWindow().getDecorView(), fid);
        if (grid == null) throw new AssertionError("no function " + fid + " on " + main.getClass().getSimpleName());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (fid.equals(((FunctionList) grid.getAdapter().getItem(i)).getFid())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                break;
            }
        }
        return opened(main, 3000);
    }

    /** Logged out, a gated item opens the login screen: register from there as a person does; returns the main page. */
    private Activity register(Activity main, String mobile, String pwd) throws Exception {
        Activity login = open(main, "1046");
        assertEquals(UserLoginActivity.class, login.getClass());
        tap(login, "bt_module_user_toregister");
        Activity reg = opened(login, 3000);
        type(reg, "et_userregister_tel", mobile);
        tap(reg, "tv_userregister_yzm");
        settleUntil(() -> server.lastSmsCode(mobile) != null, 5000);
        lastCode = server.lastSmsCode(mobile);
        type(reg, "et_userregister_yzm", lastCode);
        type(reg, "et_userregister_pwd", pwd);
        tap(reg, "cb_choose");
        tap(reg, "module_bt_register");
        Activity after = opened(reg, 8000);
        assertTrue("after register: " + after + " " + lastToast(), after.getClass().getSimpleName().startsWith("MainPage"));
        return after;
    }

    private Activity login(Activity login, String mobile, String pwd) throws Exception {
        type(login, "et_module_user_username", mobile);
        type(login, "et_module_user_password", pwd);
        tap(login, "bt_module_user_login");
        return opened(login, 8000);
    }

    /** More tab → log out: returns the login screen the app opens. */
    private Activity logout(Activity main) throws Exception {
        tap(main, "mainpage_bottom_btn4");
        tap(main, "bt_module_page_more_loginout");
        Activity login = opened(main, 5000);
        assertEquals(UserLoginActivity.class, login.getClass());
        return login;
    }

    /** The screen that this one opens next (waits up to ms for it). */
    private Activity opened(Activity from, long ms) throws Exception {
        Intent i;
        while ((i = next(from, ms)) != null) {
            if (i.getComponent() == null) continue;
            Activity a = start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
            settle(300);
            return a;
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened no screen; toast " + lastToast() + ", dialog " + dialogText());
    }

    /** What the person sees: the screen's texts, the last toast and the open dialog. */
    private String seen(Activity a) {
        return texts(a) + "\n" + lastToast() + "\n" + dialogText();
    }

    private String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) out.append(texts(((ViewGroup) v).getChildAt(k)));
        }
        return out.toString();
    }

    private void awaitText(Activity a, String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!seen(a).contains(text) && System.currentTimeMillis() < end) settle(50);
        assertTrue("no '" + text + "' on " + a.getClass().getSimpleName() + ":\n" + seen(a), seen(a).contains(text));
    }

    private void settleUntil(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) settle(50);
        assertTrue("timed out", done.getAsBoolean());
    }

    /** J04: the login screen shows the stored login notice with its tagged part as the link. */
    @Test
    public void loginNoticeLink() throws Exception {
        Activity main = launch();
        SpUtils.saveString(app, "TEXT", "协议已更新，请阅读<a>用户协议</a>");
        Activity login = open(main, "1046");
        assertEquals(UserLoginActivity.class, login.getClass());
        Spanned notice = (Spanned) ((TextView) view(login, "tv_rich_text")).getText();
        ClickableSpan[] links = notice.getSpans(0, notice.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("用户协议", notice.subSequence(notice.getSpanStart(links[0]), notice.getSpanEnd(links[0])).toString());
    }

    /**
     * J10: the bank withdraws its notices; back on the centre (resume), the reload empties the list: no rows and the
     * tip 暂无消息, in place of the old rows left behind the adapter.
     */
    @Test
    public void messageCentreEmptiedOnResume() throws Exception {
        Activity main = login(open(launch(), "1046"), "13800138000", "123456");
        tap(main, "fl_right");
        Activity centre = opened(main, 3000);
        assertEquals(UserMessageCenterActivity.class, centre.getClass());
        awaitText(centre, "系统升级公告", 5000);
        AdapterView<?> list = (AdapterView<?>) view(centre, "lv_sys");
        assertTrue(list.getChildCount() > 0);
        java.lang.reflect.Field bankField = server.getClass().getDeclaredField("bank");
        bankField.setAccessible(true);
        Object bank = bankField.get(server);
        java.lang.reflect.Field dataField = bank.getClass().getDeclaredField("data");
        dataField.setAccessible(true);
        com.google.gson.JsonObject data = (com.google.gson.JsonObject) dataField.get(bank);
        com.google.gson.JsonElement notices = data.remove("notices");
        try {
            Instrumentation in = ShadowInstrumentation.getInstrumentation();
            in.callActivityOnPause(centre);
            in.callActivityOnResume(centre);
            awaitText(centre, "暂无消息", 5000);
            settle(300);
            assertEquals(0, list.getChildCount());
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            data.add("notices", notices);
        }
    }

    /** The ID number check (RegexUtil.verifyIdCard): an 18-digit number needs its check digit (X either case), a 15-digit one its format. */
    @Test
    public void idCardVerifiedByFormatAndCheckDigit() {
        assertTrue(com.gallatix.bank.utils.regex.RegexUtil.verifyIdCard("11010519491231002X"));
        assertTrue(com.gallatix.bank.utils.regex.RegexUtil.verifyIdCard("11010519491231002x"));
        assertTrue(com.gallatix.bank.utils.regex.RegexUtil.verifyIdCard("110101199001011237"));
        assertTrue(com.gallatix.bank.utils.regex.RegexUtil.verifyIdCard("110105491231002"));
        org.junit.Assert.assertFalse(com.gallatix.bank.utils.regex.RegexUtil.verifyIdCard("110101199001011234"));
        org.junit.Assert.assertFalse(com.gallatix.bank.utils.regex.RegexUtil.verifyIdCard("11010119900101123A"));
        org.junit.Assert.assertFalse(com.gallatix.bank.utils.regex.RegexUtil.verifyIdCard("1101011990"));
    }
}
