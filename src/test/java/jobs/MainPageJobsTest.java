package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.entity.baiduMap.MapEntity;
import com.gallatix.bank.entity.baiduMap.OverlayDetile;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.module.baidumap.MapActivity;
import com.gallatix.bank.module.mainpage.MainPageActivity;
import com.gallatix.bank.module.mainpage.MainPageAddIconActivity;
import com.gallatix.bank.module.mainpage_module3.AbsContentActivityModuleThree;
import com.gallatix.bank.module.mainpage_module4.AbsContentActivityModuleFour;
import com.gallatix.bank.module.popularctive.PopularActiveActivity;
import com.gallatix.bank.module.quickstart.QuickStartActivity;
import com.gallatix.bank.module.server.LocServer;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.wallet.WalletPayForStoreActivity;
import com.gallatix.bank.utils.nfc.NFCEntranceActivity;
import com.gallatix.bank.widget.dialog.AdvertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import uk.co.senab.photoview.PhotoView;

/** Jobs J11-J15 and J58: the main page, its tabs, the home shortcuts, nearby shops and the NFC entry. */
public class MainPageJobsTest extends AppTest {
    private static int serial;

    /** Each test starts logged out (the app's login state is static and outlives one test's app). */
    @Before
    public void loggedOut() {
        ServiceLocator.getConfig().logout();
    }

    /**
     * J11: back on the main page from another screen, 更多 is tapped at once, before the answer of the page's
     * refreshLoginInfo is handled (that answer refreshes the current tab only once the tab's view is made); then the
     * bottom tabs switch home → services → wallet → more, each with its own page.
     */
    @Test
    public void mainPageTabs() throws Exception {
        Activity login = logIn(launch(), "13800138000", "123456");
        ActivityController<MainPageActivity> page = Robolectric.buildActivity(MainPageActivity.class, next(login, 8000)).setup();
        Activity main = page.get();
        settle(1000);
        page.pause().stop(); // another screen over the main page, then back: the page asks refreshLoginInfo again...
        synchronized ((Object) field(server, "bank")) { // ...and the server answers only after this block
            page.restart().start().resume();
            settle(300);
        }
        Thread.sleep(1000); // the answer waits on the main looper, left alone
        tap(main, "mainpage_bottom_btn4");
        assertEquals("更多", title(main));
        assertEquals("13800138000", ((TextView) view(main, "tv_user_phone")).getText().toString());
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

    /** J11: the phone is turned on the main page (the page is made again from its saved state): each tab shows one page. */
    @Test
    public void mainPageTurned() throws Exception {
        launch();
        ActivityController<MainPageActivity> page = Robolectric.buildActivity(MainPageActivity.class, new Intent(app, MainPageActivity.class)).setup();
        settle(500);
        page.recreate();
        settle(500);
        tap(page.get(), "mainpage_bottom_btn2");
        assertEquals(1, shownPages(page.get()));
        tap(page.get(), "mainpage_bottom_btn1");
        assertEquals(1, shownPages(page.get()));
    }

    /** J11: the avatar's 拍照 asks for the camera and the request is cancelled (empty answer): a toast, the page stays. */
    @Test
    public void avatarCameraRequestCancelled() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        tap(main, "mainpage_bottom_btn4");
        tap(main, "iv_head_portrait");
        tapDialog("cancel"); // 拍照
        assertEquals(256, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(256, new String[0], new int[0]);
        assertEquals("相机权限禁用了。请务必开启相机权", lastToast());
        assertTrue(!main.isFinishing());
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

    /** J11: 更多 → the avatar → 拍照, and the camera is cancelled: no crop of the photo that was never taken opens. */
    @Test
    public void avatarCameraCancelled() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        tap(main, "mainpage_bottom_btn4");
        tap(main, "iv_head_portrait");
        tapDialog("cancel"); // 拍照
        Intent camera = next(main, 2000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(null, next(main, 500));
    }

    /** J12: "快捷方式" (fid 1010) opens the add-icon picker; the function picked there shows on the home grid. */
    @Test
    public void addHomeShortcut() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        Activity pick = open(main, "1010");
        assertEquals(MainPageAddIconActivity.class, pick.getClass());
        assertEquals("添加应用", title(pick));
        ViewGroup grid = (ViewGroup) view(pick, "mainpage_addicon_gridview");
        View item = null;
        for (int k = 0; k < grid.getChildCount() && item == null; k++) {
            String fid = ((FunctionList) grid.getChildAt(k).getTag()).getFid();
            if (gridWith(main.getWindow().getDecorView(), fid) == null) item = grid.getChildAt(k); // not on the home page yet
        }
        assertNotNull("every function is on the home page already", item);
        FunctionList chosen = (FunctionList) item.getTag();
        touch(grid, item);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // the system hands the picker's result back to the home fragment that asked for it
        shadowOf(main).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        settle(300);
        assertNotNull(gridWith(main.getWindow().getDecorView(), chosen.getFid()));
        assertTrue(texts(main).contains(chosen.getDisplayName()));
    }

    /** J11, module-three main page: a function that follows ones the grid leaves out (not native) dragged onto its
     *  neighbour; the saved menu has just those two swapped. */
    @Test
    public void moduleThreeMenuDrag() throws Exception {
        login(launch(), "13800138000", "123456");
        List<String> menu = fids(MeGridMenu.getMeMenuList());
        Activity three = start(AbsContentActivityModuleThree.class);
        dragOnNext((ViewGroup) view(three, "page_me_gridview_three"), "1042");
        Collections.swap(menu, menu.indexOf("1042"), menu.indexOf("1043"));
        assertEquals(menu, fids(MeGridMenu.getMeMenuList()));
    }

    /** J11, module-four main page: an icon dragged onto its neighbour in the head grid, then one in the menu grid; the saved
     *  menu keeps every function, in the new order. */
    @Test
    public void moduleFourMenuDrag() throws Exception {
        login(launch(), "13800138000", "123456");
        List<String> menu = fids(MeGridMenu.getMeMenuList());
        Activity four = start(AbsContentActivityModuleFour.class);
        dragOnNext((ViewGroup) view(four, "page_me_gridview_three_head"), "1001");
        Collections.swap(menu, 0, 1);
        assertEquals(menu, fids(MeGridMenu.getMeMenuList()));
        dragOnNext((ViewGroup) view(four, "page_me_gridview_three"), "1042");
        Collections.swap(menu, menu.indexOf("1042"), menu.indexOf("1043"));
        assertEquals(menu, fids(MeGridMenu.getMeMenuList()));
    }

    /** J11, module-three main page: a session that holds no certification status starts the page, its pass icon
     *  showing not passed. */
    @Test
    public void moduleThreeNoCertStatus() throws Exception {
        login(launch(), "13800138000", "123456");
        ServiceLocator.getConfig().getDataProvider().setCertStatus(null);
        Activity three = start(AbsContentActivityModuleThree.class);
        assertEquals(app.getResources().getIdentifier("passnot", "drawable", app.getPackageName()),
                shadowOf(view(three, "img_pass_icon").getBackground()).getCreatedFromResId());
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

    /**
     * J15: after login the promo shows the hot activity's picture (served by the stand-in); tapping it opens the screen
     * of the activity's function id (quick start, fid 1008). Hot activities (fid 1062, getActiveInfoHistory) lists the
     * activity, and its 查看 opens the same screen.
     */
    @Test
    public void hotActivities() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        PhotoView picture = null;
        for (long end = System.currentTimeMillis() + 5000; picture == null && System.currentTimeMillis() < end; settle(50)) {
            if (ShadowDialog.getLatestDialog() instanceof AdvertDialog) {
                ViewGroup pager = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("vp_image_show", "id", app.getPackageName()));
                for (int k = 0; k < pager.getChildCount(); k++) {
                    if (((PhotoView) pager.getChildAt(k)).getDrawable() != null) picture = (PhotoView) pager.getChildAt(k);
                }
            }
        }
        assertNotNull("no promo picture after login", picture);
        while (next(main, 0) != null) ;
        long t = SystemClock.uptimeMillis();
        float x = picture.getWidth() / 2f, y = picture.getHeight() / 2f; // the middle of the picture
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent i = next(main, 3000); // a single tap is known once the double-tap time has passed
        assertNotNull(i);
        assertEquals(QuickStartActivity.class.getName(), i.getComponent().getClassName());

        Activity hot = open(main, "1062");
        assertEquals(PopularActiveActivity.class, hot.getClass());
        assertEquals("热门活动", title(hot));
        ListView list = (ListView) view(hot, "lv_module_popular_active");
        for (long end = System.currentTimeMillis() + 5000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) settle(50);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(hot), texts(hot).contains("新户礼遇"));
        list.getChildAt(0).findViewById(app.getResources().getIdentifier("active_btn_right", "id", app.getPackageName())).performClick();
        i = next(hot, 2000);
        assertNotNull(i);
        assertEquals(QuickStartActivity.class.getName(), i.getComponent().getClassName());
    }

    /**
     * J14: the main page's "定位" takes the user's position (the location service's fix, -Dlocation, with the address the
     * geocoder gives it), asks the server for the nearby shops with it (nearbyshop) and opens the map centred there with
     * the shops as markers; choosing a shop there fetches its owner (getOwnerInfo) and opens the pay-the-shop screen.
     */
    @Test
    public void nearbyShops() throws Exception {
        String setting = System.setProperty("location", "39.9000,116.3990"); // the fix the location service reports
        try {
            Activity main = login(launch(), "13800138000", "123456");
            runService(LocServer.class);
            tap(main, "fl_left");
            Intent i = next(main, 8000);
            assertNotNull("no map", i);
            assertEquals(MapActivity.class.getName(), i.getComponent().getClassName());
            MapEntity entity = (MapEntity) i.getSerializableExtra(MapActivity.EXTRA_MAP_ENTITY);
            AddressDetile here = entity.getDetile(); // what the nearbyshop request sent as coord, city and zone
            assertEquals("116.399:39.9 东城区", here.getLongitude() + ":" + here.getLatitude() + " " + here.getDistrict());
            List<OverlayDetile> shops = entity.getOverlayDetiles();
            int k = 0;
            while (k < shops.size() && !"13900139002".equals(shops.get(k).getLoginId())) k++; // a shop of the data file
            assertTrue("the shop is not on the map", k < shops.size());
            assertEquals("前门小吃店", shops.get(k).getTitle());

            Activity map = start(MapActivity.class, i);
            BaiduMap baidu = ((MapView) view(map, "bmapsView")).getMap();
            LatLng centre = field(baidu, "target");
            assertEquals("39.9,116.399", centre.latitude + "," + centre.longitude);
            // the map stand-in draws no markers to touch: hand the tap on the shop's marker, then on its info window,
            // to the listeners the screen gave the map
            Marker marker = ((List<Marker>) field(baidu, "markers")).get(k);
            ((BaiduMap.OnMarkerClickListener) field(baidu, "markerClickListener")).onMarkerClick(marker);
            ((InfoWindow.OnInfoWindowClickListener) field(field(baidu, "infoWindow"), "listener")).onInfoWindowClick();
            settle(200);
            assertTrue(dialogText().contains("前门小吃店"));
            tapDialog("cancel"); // "去购物"
            Intent pay = next(map, 8000);
            assertNotNull(pay);
            assertEquals(WalletPayForStoreActivity.class.getName(), pay.getComponent().getClassName());
            InPacketgetOwnerInfoBody owner = (InPacketgetOwnerInfoBody) pay.getSerializableExtra(InPacketgetOwnerInfoBody.class.getSimpleName());
            assertEquals("13900139002", owner.getLoginId());
            assertEquals("前门小吃店", owner.getShopName());
        } finally {
            if (setting == null) System.clearProperty("location");
            else System.setProperty("location", setting);
        }
    }

    /** J14 refusal: logged out, "定位" opens the login screen and no map. */
    @Test
    public void nearbyShopsAskForLogin() throws Exception {
        Activity main = launch();
        while (next(main, 0) != null) ;
        tap(main, "fl_left");
        Intent i = next(main, 2000);
        assertNotNull(i);
        assertEquals(UserLoginActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(null, next(main, 1000));
    }

    /** J58: an NFC tag whose text carries the app's prefix opens the NFC entry, which stays open. */
    @Test
    public void nfcEntry() {
        Activity nfc = start(NFCEntranceActivity.class, ndef("RileyHarper0001"));
        assertTrue(!nfc.isFinishing());
        assertEquals(null, lastToast());
    }

    /** J58 refusal: a tag with other text is refused with a toast and the screen closes. */
    @Test
    public void nfcEntryRefusesOtherTags() {
        Activity nfc = start(NFCEntranceActivity.class, ndef("SomeoneElse0001"));
        assertTrue(nfc.isFinishing());
        assertEquals("未读取到有效的NFC信息", lastToast());
    }

    // ---- helpers ----

    private static int shownPages(Activity a) {
        int n = 0;
        for (Fragment f : a.getFragmentManager().getFragments()) if (f.isAdded() && !f.isHidden()) n++;
        return n;
    }

    /** What the system sends for an NDEF tag holding one text/plain record. */
    private static Intent ndef(String text) {
        NdefMessage msg = new NdefMessage(NdefRecord.createMime("text/plain", text.getBytes()));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {msg});
    }

    /** Creates the service the app started (Robolectric only records startService). */
    private void runService(Class<? extends Service> type) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(type, i).create().startCommand(0, 1);
                while (shadowOf(app).getNextStartedService() != null) ; // started again by later pages: one runs
                settle(200);
                return;
            }
        }
        throw new AssertionError("the app started no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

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
        return follow(go(logIn(main, mobile, pwd), 8000), 300);
    }

    /** The login screen the wallet tab asks for, with the user's login sent from it. */
    private Activity logIn(Activity main, String mobile, String pwd) throws Exception {
        tap(main, "mainpage_bottom_btn3");
        Activity login = go(main, 3000);
        while (next(main, 0) != null) ; // the tab asks for the login screen twice (style and switch)
        assertEquals(UserLoginActivity.class, login.getClass());
        type(login, "et_module_user_username", mobile);
        type(login, "et_module_user_password", pwd);
        tap(login, "bt_module_user_login");
        return login;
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

    /** A finger held on the icon of function fid in a draggable grid until it lifts, moved onto the next icon and let go. */
    private void dragOnNext(ViewGroup grid, String fid) {
        int k = 0;
        while (!fid.equals(((FunctionList) grid.getChildAt(k).getTag()).getFid())) k++;
        View a = grid.getChildAt(k), b = grid.getChildAt(k + 1);
        long t = SystemClock.uptimeMillis();
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f, 0));
        settle(800);
        float x = b.getLeft() + b.getWidth() / 2f, y = b.getTop() + b.getHeight() / 2f;
        grid.onTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.onTouchEvent(MotionEvent.obtain(t, t + 850, MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
    }

    private static List<String> fids(List<FunctionList> functions) {
        List<String> out = new ArrayList<>();
        for (FunctionList f : functions) out.add(f.getFid());
        return out;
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

    /** J58: the NFC entry on screen takes the tags (foreground dispatch) and gives them up when it pauses. */
    @Test
    public void nfcEntryTakesTagsWhileShown() {
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true); // a phone with NFC
        ActivityController<NFCEntranceActivity> nfc = Robolectric.buildActivity(NFCEntranceActivity.class,
                ndef("RileyHarper0001").setClass(app, NFCEntranceActivity.class)).setup();
        org.robolectric.shadows.ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(nfc.get()));
        assertEquals(nfc.get(), adapter.getEnabledActivity());
        nfc.pause();
        assertEquals(nfc.get(), adapter.getDisabledActivity());
    }

    /** The two-button tip (ViewUtil.alert2) comes up on the window of the screen in front, with its two buttons. */
    @Test
    public void twoButtonTipOnScreen() throws Exception {
        Activity main = launch();
        com.gallatix.bank.utils.common.ViewUtil.alert2(com.gallatix.app.oem1001.R.string.string_ViewUtil_tip02, android.R.string.ok, android.R.string.cancel, null, null);
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull("no window token", d.getWindow().getAttributes().token);
        assertEquals(main.getWindow().getAttributes().token, d.getWindow().getAttributes().token);
        assertTrue(d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).isShown());
    }

    /** J11: logged out, a function on the home grid opens the login screen and closes the main page (module one's
     *  finishMainPage); the pages of modules three, two and four close the same way (finishInstance, exitInstance,
     *  finishMainActivity). */
    @Test
    public void loggedOutFunctionClosesMainPage() throws Exception {
        Activity main = launch();
        AdapterView<?> grid = gridWith(main.getWindow().getDecorView(), "1008");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("1008".equals(((FunctionList) grid.getAdapter().getItem(i)).getFid())) grid.performItemClick(grid.getChildAt(i), i, i);
        }
        assertEquals(UserLoginActivity.class.getName(), next(main, 2000).getComponent().getClassName());
        assertTrue(main.isFinishing());
        Activity three = start(AbsContentActivityModuleThree.class);
        AbsContentActivityModuleThree.finishInstance();
        assertTrue(three.isFinishing());
        Activity two = start(com.gallatix.bank.module.mainpage_module2.AbsContentActivityModuleTwo.class);
        com.gallatix.bank.module.mainpage_module2.AbsContentActivityModuleTwo.exitInstance();
        assertTrue(two.isFinishing());
        Activity four = start(com.gallatix.bank.module.mainpage_module4.AbsContentActivityModuleFour.class);
        com.gallatix.bank.module.mainpage_module4.AbsContentActivityModuleFour.finishMainActivity();
        assertTrue(four.isFinishing());
    }

    /** J11, module-three main page: opened with the flag profit (the back button of the profit screen) it shows the
     *  More page. */
    @Test
    public void moduleThreeProfitOpensMore() throws Exception {
        login(launch(), "13800138000", "123456");
        Activity three = start(AbsContentActivityModuleThree.class,
                new Intent(app, AbsContentActivityModuleThree.class).putExtra("flag", "profit"));
        assertTrue(view(three, "bt_module_page_more_loginout").isShown());
    }

    /** The choice list (ViewUtil.alertList) comes up on the window of the screen in front, with its items. */
    @Test
    public void choiceListOnScreen() throws Exception {
        Activity main = launch();
        com.gallatix.bank.utils.common.ViewUtil.alertList("选择", new String[]{"拍照", "相册"}, null);
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(main.getWindow().getAttributes().token, d.getWindow().getAttributes().token);
        assertEquals(2, d.getListView().getAdapter().getCount());
    }

    /** Both progress dialog helpers (ViewUtil.showProdgressDialog) come up on the window of the screen in front. */
    @Test
    public void progressDialogOnScreen() throws Exception {
        Activity main = launch();
        for (android.app.ProgressDialog d : new android.app.ProgressDialog[]{
                com.gallatix.bank.utils.common.ViewUtil.showProdgressDialog(com.gallatix.app.oem1001.R.string.string_ViewUtil_tip02),
                com.gallatix.bank.utils.common.ViewUtil.showProdgressDialog("请稍候")}) {
            assertTrue(d.isShowing());
            assertEquals(main.getWindow().getAttributes().token, d.getWindow().getAttributes().token);
        }
    }

    /** The ad pager built from picture addresses again and again loads them through one request queue: no new
     *  request threads each time. */
    @Test
    public void urlAdsShareOneQueue() throws Exception {
        int before = volleyThreads();
        for (int k = 0; k < 3; k++) {
            android.widget.LinearLayout ads = new android.widget.LinearLayout(app);
            android.support.v4.view.ViewPager pager = new android.support.v4.view.ViewPager(app);
            pager.setId(com.gallatix.app.oem1001.R.id.sys_advertasement_vp);
            android.widget.LinearLayout dots = new android.widget.LinearLayout(app);
            dots.setId(com.gallatix.app.oem1001.R.id.page_dian);
            ads.addView(pager);
            ads.addView(dots);
            com.gallatix.bank.widget.adapter.AdvertisementViewPagerAdapter.showUrlAds(app,
                    new String[]{server.baseUrl() + "/gallatix-server/files/active-A0001.png"}, ads);
        }
        assertTrue("request threads: " + before + " then " + volleyThreads(), volleyThreads() - before <= 4);
    }

    private static int volleyThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t instanceof com.android.volley.NetworkDispatcher) n++;
        }
        return n;
    }

    /** J11: the version check of each More page (module one's tab, module three's page, module two's tab) for an app
     *  older than the server's lowest version: the upgrade dialog offers only the download, no button to put it off. */
    @Test
    public void forcedUpgradeOnMorePages() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        tap(main, "mainpage_bottom_btn4");
        Activity three = start(com.gallatix.bank.module.mainpage_module3.MainPageActivity_Three_More.class);
        Activity two = start(com.gallatix.bank.module.mainpage_module2.AbsContentActivityModuleTwo.class);
        tap(two, "mainpage_bottom_btn4");
        for (Activity more : new Activity[]{main, three, two}) {
            tap(more, "module_page_more_version_information");
            settle(1000);
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(more.getClass().getSimpleName(), d instanceof com.gallatix.bank.widget.dialog.ApkUpdateDialog && d.isShowing());
            assertEquals(more.getClass().getSimpleName(), null, d.findViewById(app.getResources().getIdentifier("cancel", "id", app.getPackageName())));
        }
    }
}
