package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.module.mainpage.MainPageActivity;
import com.gallatix.bank.module.mainpage.MainPageAddIconActivity;
import com.gallatix.bank.module.popularctive.PopularActiveActivity;
import com.gallatix.bank.module.quickstart.QuickStartActivity;
import com.gallatix.bank.module.user.UserLoginActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J11-J15: the main page, its tabs and the home shortcuts. */
public class MainPageJobsTest extends AppTest {
    private static int serial;

    /** Each test starts logged out (the app's login state is static and outlives one test's app). */
    @Before
    public void loggedOut() {
        ServiceLocator.getConfig().logout();
    }

    /** J11: after logging in, the bottom tabs switch home → services → wallet → more, each with its own page. */
    @Test
    public void mainPageTabs() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        assertEquals(MainPageActivity.class, main.getClass());
        tap(main, "mainpage_bottom_btn2");
        assertEquals("发现", title(main));
        tap(main, "mainpage_bottom_btn3");
        assertEquals("钱包", title(main));
        assertTrue(view(main, "module_page_wallet_enchashment").isShown());
        tap(main, "mainpage_bottom_btn4");
        assertEquals("更多", title(main));
        assertTrue(view(main, "bt_module_page_more_loginout").isShown());
        tap(main, "mainpage_bottom_btn1");
        assertTrue(texts(main).contains("快速启动"));
        assertEquals(null, next(main, 300));
    }

    /** J11 refusal: logged out, the wallet tab opens the login screen and the home page stays. */
    @Test
    public void walletTabAsksForLogin() throws Exception {
        Activity main = launch();
        assertEquals(MainPageActivity.class, main.getClass());
        tap(main, "mainpage_bottom_btn3");
        Intent i = next(main, 2000);
        assertNotNull(i);
        assertEquals(UserLoginActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(texts(main).contains("快速启动"));
    }

    /** J12: "快捷方式" (fid 1010) opens the add-icon picker; picking a function hands it back to the home page. */
    @Test
    public void addHomeShortcut() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        Activity pick = open(main, "1010");
        assertEquals(MainPageAddIconActivity.class, pick.getClass());
        assertEquals("添加应用", title(pick));
        ViewGroup grid = (ViewGroup) view(pick, "mainpage_addicon_gridview");
        assertTrue(grid.getChildCount() > 0);
        View first = grid.getChildAt(0);
        FunctionList chosen = (FunctionList) first.getTag();
        touch(grid, first);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        FunctionList back = (FunctionList) shadowOf(pick).getResultIntent().getSerializableExtra("add icon intent key");
        assertEquals(chosen.getFid(), back.getFid());
    }

    /** J13: quick start (fid 1008) lists the start-up steps; a certified user's "绑定银行卡" opens the bank-card screen. */
    @Test
    public void quickStartPanel() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        Activity quick = open(main, "1008");
        assertEquals(QuickStartActivity.class, quick.getClass());
        String t = texts(quick);
        assertTrue(t, t.contains("已注册手机号：13800138000") && t.contains("实名认证") && t.contains("绑定银行卡"));
        row(quick, "绑定银行卡").performClick();
        Intent i = next(quick, 2000);
        assertNotNull(i);
        assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().contains("StoreBankCardNewActivity"));
    }

    /** J13 refusal: a user without real-name certification is told to certify first. */
    @Test
    public void quickStartNeedsCertification() throws Exception {
        Activity main = register(launch(), freshMobile(), "135790");
        Activity quick = open(main, "1008");
        row(quick, "绑定银行卡").performClick();
        assertEquals("请先完成实名认证", dialogText());
        assertEquals(null, next(quick, 300));
    }

    /** J15: hot activities (fid 1062) asks the server for the activity history; an activity without a picture shows no row. */
    @Test
    public void hotActivities() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        Activity hot = open(main, "1062");
        assertEquals(PopularActiveActivity.class, hot.getClass());
        assertEquals("热门活动", title(hot));
        View empty = view(hot, "lv_module_popular_active_empty");
        long end = System.currentTimeMillis() + 5000;
        while (!empty.isShown() && System.currentTimeMillis() < end) settle(50);
        assertTrue(empty.isShown());
        assertEquals(0, ((ListView) view(hot, "lv_module_popular_active")).getAdapter().getCount());
    }

    // ---- helpers ----

    private String freshMobile() {
        return String.format("137%04d%04d", (int) (System.nanoTime() % 10000), ++serial);
    }

    private String title(Activity a) {
        return ((TextView) view(a, "tv_center_one")).getText().toString();
    }

    /** The message of the tip dialog the screen shows (it comes up a moment after the tap). */
    private String dialogText() {
        int id = app.getResources().getIdentifier("dialog_message", "id", app.getPackageName());
        long end = System.currentTimeMillis() + 3000;
        TextView msg = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // the tip is posted 200 ms later
            settle(50);
            msg = ShadowDialog.getLatestDialog() == null ? null : (TextView) ShadowDialog.getLatestDialog().findViewById(id);
            if (msg != null && msg.length() > 0) break;
        }
        if (msg == null) throw new AssertionError("no tip dialog");
        return msg.getText().toString();
    }

    /** Starts the screen the current one opens next (waiting up to ms for it). */
    private Activity go(Activity from, long ms) throws Exception {
        Intent i = next(from, ms);
        if (i == null) throw new AssertionError(from.getClass().getSimpleName() + " opened nothing");
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** Logs in from the main page: the wallet tab asks for the login screen. */
    private Activity login(Activity main, String mobile, String pwd) throws Exception {
        tap(main, "mainpage_bottom_btn3");
        Activity login = go(main, 3000);
        while (next(main, 0) != null) ; // the tab asks for the login screen twice (style and switch)
        assertEquals(UserLoginActivity.class, login.getClass());
        type(login, "et_module_user_username", mobile);
        type(login, "et_module_user_password", pwd);
        tap(login, "bt_module_user_login");
        return follow(go(login, 8000), 300);
    }

    private Activity register(Activity main, String mobile, String pwd) throws Exception {
        tap(main, "mainpage_bottom_btn3");
        Activity login = go(main, 3000);
        while (next(main, 0) != null) ; // the tab asks for the login screen twice (style and switch)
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
        return follow(go(reg, 8000), 300);
    }

    /** Taps the main page's function item with this fid and returns the screen it opens. */
    private Activity open(Activity main, String fid) throws Exception {
        AdapterView<?> grid = gridWith(main.getWindow().getDecorView(), fid);
        if (grid == null) throw new AssertionError("no function " + fid + " on " + main.getClass().getSimpleName());
        while (next(main, 0) != null) ; // screens started earlier are not this tap's
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (fid.equals(((FunctionList) grid.getAdapter().getItem(i)).getFid())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                break;
            }
        }
        return go(main, 3000);
    }

    private static AdapterView<?> gridWith(View v, String fid) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> a = (AdapterView<?>) v;
            for (int i = 0; i < a.getAdapter().getCount(); i++) {
                Object o = a.getAdapter().getItem(i);
                if (o instanceof FunctionList && fid.equals(((FunctionList) o).getFid())) return a;
            }
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                AdapterView<?> a = gridWith(((ViewGroup) v).getChildAt(k), fid);
                if (a != null) return a;
            }
        }
        return null;
    }

    /** The list row of the quick-start panel that shows this title. */
    private View row(Activity a, String title) {
        ListView list = (ListView) view(a, "lv_module_quick_start");
        for (int k = 0; k < list.getChildCount(); k++) {
            StringBuilder s = new StringBuilder();
            collect(list.getChildAt(k), s);
            if (s.toString().startsWith(title + "\n")) return list.getChildAt(k);
        }
        throw new AssertionError("no row " + title);
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), out);
        }
    }

    /** A finger down and up on the middle of a child of a grid that reads touches itself. */
    private void touch(ViewGroup grid, View child) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        grid.onTouchEvent(down);
        grid.onTouchEvent(up);
        settle(100);
    }
}
