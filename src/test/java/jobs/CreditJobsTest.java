package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.module.creditapply.CreditApply_newActivity;
import com.gallatix.bank.module.even.QueryExpActivity;
import com.gallatix.bank.module.incrementservice.CommonWebViewActivity;
import com.gallatix.bank.module.incrementservice.SQXYKCommonWebViewActivity;
import com.gallatix.bank.module.integral.IntegralExchangeActivity;
import com.gallatix.bank.module.integral.IntegralExchangeDetailActivity;
import com.gallatix.bank.module.loan.LoanHistory;
import com.gallatix.bank.module.loan.LoanMainActivity;
import com.gallatix.bank.module.loan.LoanProductApply;
import com.gallatix.bank.module.loan.LoanProductDetail;
import com.gallatix.bank.module.loan.LoanProductList;
import com.gallatix.bank.module.paihangbang.PaiHangBangActivity;
import com.gallatix.bank.module.profit.ProfitApplyPageActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.view.keyboard.PasswordKeyboardView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Jobs of "Credit, loans and rewards" (jobs.md §4, J45-J52), each from the main page as a person goes.
 * The stand-in's menu sends every function with openMode "0" (web) and no URL, so a tap opens the common web page
 * instead of the function's own screen: the tests log in through that tap and then open the screen the function
 * handler names for the native mode (FunctionClickHandler), as the tap would with openMode "1".
 */
public class CreditJobsTest extends AppTest {

    /** J45: browse the loan products, open one, apply with the pay password; the loan shows in the history. */
    @Test
    public void loanApplyShowsInHistory() throws Exception {
        loggedIn();
        Activity home = start(LoanMainActivity.class); // fid 1006
        tap(home, "loan_main_goloan_btn");
        Activity list = open(home, LoanProductList.class);
        ListView products = rows(list, "loan_product_list_list");
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        Activity detail = open(list, LoanProductDetail.class);
        assertTrue(texts(detail), shows(detail, "随心贷"));
        tap(detail, "loan_prodetail_loan_btn");
        Activity apply = open(detail, LoanProductApply.class);
        tap(apply, "loan_proapply_downchoce");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        clickText(popup.getContentView(), "到账至钱包余额");
        tap(apply, "loan_proapply_btn");
        PasswordKeyboardView keys = (PasswordKeyboardView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PasswordKeyboardView.class);
        for (char c : "123456".toCharArray()) keys.onKey(c, null);
        keys.onKey(Keyboard.KEYCODE_CANCEL, null); // the keyboard's "done"
        String shown = dialogWith("交易成功", 5000);
        assertTrue(shown, shown.contains("交易成功"));

        tap(home, "fl_right"); // 借款历史
        Activity history = open(home, LoanHistory.class);
        assertTrue(texts(history), shows(history, "随心贷"));
    }

    /** J46: the limit page shows the user's limits; the raise button stays off while the server does not offer one. */
    @Test
    public void limitShownRaiseOffWhenNotOffered() throws Exception {
        loggedIn();
        Activity limits = start(CreditApply_newActivity.class); // fid 1060
        assertTrue(texts(limits), shows(limits, "借记卡") && texts(limits).contains("50000"));
        View apply = view(limits, "apply_for_money"); // buttonStatus "1" from the stand-in: only "00" turns it on
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertFalse(apply.isEnabled());
    }

    /** J49: the ranking page shows the running campaign with its rules and prizes. */
    @Test
    public void rankingShowsCampaignAndPrizes() throws Exception {
        loggedIn();
        Activity ranking = start(PaiHangBangActivity.class); // fid 1073, certified user
        assertTrue(texts(ranking), shows(ranking, "收款排行榜"));
        tap(ranking, "tv_jiang");
        assertTrue(texts(ranking), shows(ranking, "刷卡器一台"));
    }

    /** J50: applying for the partner back office is refused to a user who is no partner. */
    @Test
    public void partnerEntryRefusedToNonPartner() throws Exception {
        loggedIn();
        Activity partner = start(ProfitApplyPageActivity.class); // fid 1049
        tap(partner, "btn_wallet_profitapply");
        String shown = dialogWith("不是合作伙伴", 5000);
        assertTrue(shown, shown.contains("很抱歉您还不是合作伙伴"));
    }

    /** J48: the experience page shows the user's experience and what is left to the next level. */
    @Test
    public void experienceShowsProgress() throws Exception {
        loggedIn();
        Activity exp = start(QueryExpActivity.class);
        assertTrue(texts(exp), shows(exp, "当前经验值0"));
        assertTrue(texts(exp), texts(exp).contains("距离下一级还差100点经验"));
    }

    /** J51: the points page opens the user's points; exchanging more than the user has is refused by the server. */
    @Test
    public void pointsExchangeBeyondBalanceRefused() throws Exception {
        loggedIn();
        Activity exchange = start(IntegralExchangeActivity.class); // fid 3000
        ListView lv = rows(exchange, "lv_integral_exchange");
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Activity detail = open(exchange, IntegralExchangeDetailActivity.class);
        java.util.regex.Matcher shown = java.util.regex.Pattern.compile("积分：(\\d+)").matcher(texts(detail));
        assertTrue(texts(detail), shown.find()); // other tests' paid orders may have given the seed user points
        type(detail, "et_integral", String.valueOf(Integer.parseInt(shown.group(1)) + 10));
        tap(detail, "bt_integral");
        tapDialog("cancel"); // "确定"
        String refusal = dialogWith("积分不足", 5000);
        assertTrue(refusal, refusal.contains("积分不足"));
    }

    /** J52: a web function of the menu opens the common web page titled with its name; the page loads the URL given. */
    @Test
    public void webFunctionLoadsGivenUrl() throws Exception {
        Activity main = loggedIn();
        tapItem(main, "1031");
        Intent i = next(main, 3000);
        assertEquals(SQXYKCommonWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("title"), i.getStringExtra("title").contains("信用卡"));

        // the native 1031 screen with the address it is given (the stand-in's page, not an outside site)
        String url = server.baseUrl() + "/gallatix-server/pay?payee=100001";
        Activity credit = start(SQXYKCommonWebViewActivity.class, new Intent().putExtra("url", url).putExtra("title", "申请信用卡"));
        WebView web = (WebView) view(credit, "webview");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    // ---- helpers ----

    /** Launches the app and logs in as the seed user through the login screen a menu tap opens; returns the main page. */
    private Activity loggedIn() throws Exception {
        Activity main = launch();
        tap(main, "mainpage_bottom_btn2");
        tapItem(main, "1006");
        Intent i = next(main, 3000);
        assertEquals(UserLoginActivity.class.getName(), i.getComponent().getClassName());
        Activity login = start(UserLoginActivity.class, i);
        type(login, "et_module_user_username", "13800138000");
        type(login, "et_module_user_password", "123456");
        tap(login, "bt_module_user_login");
        main = follow(login, 5000);
        tap(main, "mainpage_bottom_btn2");
        return main;
    }

    /** The screen that from has started, which must be of the class given. */
    private Activity open(Activity from, Class<? extends Activity> screen) {
        Intent i = next(from, 3000);
        if (i == null) throw new AssertionError("nothing opened from " + from.getClass().getSimpleName() + "; " + lastToast() + " " + dialogTexts());
        assertEquals(screen.getName(), i.getComponent().getClassName());
        Activity a = start(screen, i);
        settle(300);
        return a;
    }

    /** Waits until the screen shows text. */
    private boolean shows(Activity a, String text) {
        long end = System.currentTimeMillis() + 5000;
        while (!texts(a).contains(text) && System.currentTimeMillis() < end) settle(50);
        return texts(a).contains(text);
    }

    /** The list of the screen once the server's rows are in it. */
    private ListView rows(Activity a, String idName) {
        ListView lv = (ListView) view(a, idName);
        long end = System.currentTimeMillis() + 5000;
        while ((lv.getAdapter() == null || lv.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) settle(50);
        if (lv.getAdapter().getCount() == 0) throw new AssertionError("no rows in " + idName + "; " + dialogTexts());
        return lv;
    }

    /** Waits (the app shows its tips 200 ms later on the main looper) until a dialog shows text, and returns all dialog texts. */
    private String dialogWith(String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!dialogTexts().contains(text) && System.currentTimeMillis() < end) {
            settle(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return dialogTexts();
    }

    private String dialogTexts() {
        StringBuilder out = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) collect(d.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), out);
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = find(((ViewGroup) v).getChildAt(k), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void clickText(View v, String text) {
        if (!clickTextIn(v, text)) throw new AssertionError("no " + text);
        settle(100);
    }

    private static boolean clickTextIn(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (clickTextIn(((ViewGroup) v).getChildAt(k), text)) return true;
        }
        return false;
    }

    /** Taps the menu item of function fid on the main page. */
    private void tapItem(Activity a, String fid) {
        if (!tapItem(a.getWindow().getDecorView(), fid)) throw new AssertionError("no function " + fid + " on " + a.getClass().getSimpleName());
        settle(200);
    }

    private boolean tapItem(View v, String fid) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof AdapterView && !(v instanceof ListView)) {
            AdapterView<?> av = (AdapterView<?>) v;
            Adapter ad = av.getAdapter();
            for (int p = 0; ad != null && p < ad.getCount(); p++) {
                Object item = ad.getItem(p);
                if (item instanceof FunctionList && fid.equals(((FunctionList) item).getFid())) {
                    av.performItemClick(ad.getView(p, null, av), p, ad.getItemId(p));
                    return true;
                }
            }
        }
        if (v instanceof ListView) {
            ListView lv = (ListView) v;
            for (int p = 0; lv.getAdapter() != null && p < lv.getAdapter().getCount(); p++) {
                if (tapItem(lv.getAdapter().getView(p, null, lv), fid)) return true;
            }
            return false;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (tapItem(((ViewGroup) v).getChildAt(k), fid)) return true;
        }
        return false;
    }
}
