package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.MposPayNewActivity;
import com.gallatix.bank.module.mainpage_module4.MyTransGetEwm;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity;
import com.gallatix.bank.module.splashcard.SplashCardActivity;
import com.gallatix.bank.module.store.CloudFlashActivity;
import com.gallatix.bank.module.store.StoreGetMoneyActivity;
import com.gallatix.bank.module.store.StoreZeroCommissionActivity;
import com.gallatix.bank.module.user.UserLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs J16-J26: collecting money, as the seed user (certified) with a debit card bound first. Not tested here: J20, J25
 * (the stand-in has no termReceiveTab / getGoodsList), J21 (its init reply's clearingFeeRate "0.55%" is read as an
 * amount in fen and crashes the screen).
 */
public class CollectJobsTest extends AppTest {

    /** J16: a certified user with a bound debit card enters an amount at 银铺收款, confirms the tip, picks the
     *  industry; quickReceiveSub + cashier give the bill that the card-swipe screen is opened with. */
    @Test
    public void collectAtShop() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        bindCard(main, "6222020200112233445");
        Activity shop = open(main, "1002");
        assertEquals(StoreGetMoneyActivity.class, shop.getClass());
        waitShown(shop, "ll_all_view");
        keys(shop, "1", "0", "0");
        assertEquals("100", ((TextView) view(shop, "et_trade_amount")).getText().toString());
        tap(shop, "iv_go_pay");
        tapDialog("cancel"); // "继续刷卡", the tip dialog's right button
        pick("超市");
        Intent swipe = next(shop, 5000);
        assertNotNull(swipe);
        assertEquals(MposPayNewActivity.class.getName(), swipe.getComponent().getClassName());
        assertEquals("QUICK_RECEIVE", swipe.getStringExtra("trans_type"));
        assertTrue(swipe.getStringExtra("bill_number").startsWith("B"));
        assertEquals("1002", swipe.getStringExtra("fid"));
    }

    /** J16 refusal: an amount above the fee tier's maximum (server fen → yuan) is refused before any order. */
    @Test
    public void collectAtShopOutOfRange() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        bindCard(main, "6222020200112233445");
        Activity shop = open(main, "1002");
        waitShown(shop, "ll_all_view");
        keys(shop, "6", "0", "0");
        tap(shop, "iv_go_pay");
        assertEquals("请输入0.1~500之间的金额", dialogText());
        assertEquals(null, next(shop, 300));
    }

    /** J17: 极速收款 from the quick-start panel's 刷卡收款 row: amount, tip confirmed, industry picked, then the swipe screen. */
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
        pick("超市");
        Intent swipe = next(fast, 5000);
        assertNotNull(swipe);
        assertEquals(MposPayNewActivity.class.getName(), swipe.getComponent().getClassName());
        assertTrue(swipe.getStringExtra("bill_number").startsWith("B"));
    }

    /** J18: 刷卡 (fid 1038, module 1) takes the amount with the selected industry and opens the swipe screen with the bill. */
    @Test
    public void splashCardCollection() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
        bindCard(main, "6222020200112233445");
        Activity splash = open(main, "1038");
        assertEquals(SplashCardActivity.class, splash.getClass());
        TextView industry = (TextView) view(splash, "tv_industry_choose");
        long end = System.currentTimeMillis() + 5000;
        while (!"暂不可选".contentEquals(industry.getText()) && System.currentTimeMillis() < end) settle(50);
        type(splash, "et_money", "100");
        tap(splash, "bt_ensure_industry");
        tapDialog("cancel"); // "继续刷卡"
        Intent swipe = next(splash, 5000);
        assertNotNull(swipe);
        assertEquals(MposPayNewActivity.class.getName(), swipe.getComponent().getClassName());
        assertEquals("1038", swipe.getStringExtra("fid"));
        assertTrue(swipe.getStringExtra("bill_number").startsWith("B"));
    }

    /** J19: 云闪付 takes the amount the same way and opens the swipe screen with the cashier's bill for fid 1082. */
    @Test
    public void cloudFlashCollection() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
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
    }

    /** J23: 二维码收款 (fid 1074) asks the server for the collection code (makeCollectionCode) and draws its link as a QR code. */
    @Test
    public void qrCodeCollection() throws Exception {
        Activity main = login(launch(), "13800138000", "123456");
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

    // ---- helpers ----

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
        Activity login = go(main, 3000);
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
}
