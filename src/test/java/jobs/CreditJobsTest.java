package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhaddbankcard.OutPacketaddBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhaddcertification.OutPacketaddCertificationEntity;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.OutPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalinit.MedalListBean;
import com.gallatix.bank.entity.transcode.ejyhmedalinit.NotGetMedalListBean;
import com.gallatix.bank.entity.transcode.ejyhsuperauth.OutPacketsuperAuthEntity;
import com.gallatix.bank.module.creditapply.CreditApply_newActivity;
import com.gallatix.bank.module.even.QueryExpActivity;
import com.gallatix.bank.module.incrementservice.CommonWebViewActivity;
import com.gallatix.bank.module.incrementservice.CommonWebViewActivity_DouFu;
import com.gallatix.bank.module.incrementservice.transferremit.TransferRemitActivity;
import com.gallatix.bank.module.integral.IntegralExchangeActivity;
import com.gallatix.bank.module.integral.IntegralExchangeDetailActivity;
import com.gallatix.bank.module.loan.LoanHistory;
import com.gallatix.bank.module.loan.LoanHistoryDetail;
import com.gallatix.bank.module.loan.LoanMainActivity;
import com.gallatix.bank.module.loan.LoanMyProduct;
import com.gallatix.bank.module.loan.LoanPay;
import com.gallatix.bank.module.loan.LoanProductApply;
import com.gallatix.bank.module.loan.LoanProductDetail;
import com.gallatix.bank.module.loan.LoanProductConfirm;
import com.gallatix.bank.module.loan.LoanProductList;
import com.gallatix.bank.module.loan.LoanUserAgreementActivity;
import com.gallatix.bank.module.medalapply.ColleagueCertifyAuthenticationActivity;
import com.gallatix.bank.module.medalapply.FriendsCertifyAuthenticationActivity;
import com.gallatix.bank.module.medalapply.HousePropertyAuthenticationActivity;
import com.gallatix.bank.module.medalapply.IncomeCertifyAuthenticationActivity;
import com.gallatix.bank.module.medalapply.MedalApplayActivity;
import com.gallatix.bank.module.medalapply.QQAuthenticationActivity;
import com.gallatix.bank.module.medalapply.RelativeCertifyAuthenticationActivity;
import com.gallatix.bank.module.medalapply.StudentsAuthenticationActivity;
import com.gallatix.bank.module.more.VerifyLoginPassActivity;
import com.gallatix.bank.module.paihangbang.PaiHangBangActivity;
import com.gallatix.bank.module.paihangbang.PaiHangBangRecordActivity;
import com.gallatix.bank.module.paihangbang.openqualification.OpenQualificationActivity;
import com.gallatix.bank.module.paihangbang.openqualification.OpenQualificationCreditCardActivity;
import com.gallatix.bank.module.paihangbang.openqualification.OpenQualificationCreditCardShowActivity;
import com.gallatix.bank.module.pay.PaySignActivity;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.profit.ProfitActivity;
import com.gallatix.bank.module.profit.ProfitApplyPageActivity;
import com.gallatix.bank.module.profit.ProfitBackActivity;
import com.gallatix.bank.module.profit.ProfitDetailActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.view.keyboard.PasswordKeyboardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Jobs of "Credit, loans and rewards" (jobs.md §4, J45-J52), each from the main page as a person goes.
 * The tests log in through a tap on the menu (the app asks for the login first) and then open the screen the function
 * handler (FunctionClickHandler) names for the function, as the tap would.
 */
public class CreditJobsTest extends AppTest {

    /** J45: browse the loan products, open one, apply with the pay password; the loan shows in the history. */
    @Test
    public void loanApplyShowsInHistory() throws Exception {
        freshUser(); // a user has one loan at a time
        Activity home = start(LoanMainActivity.class); // fid 1006
        applyLoan(home, PWD);

        tap(home, "fl_right"); // 借款历史
        Activity history = open(home, LoanHistory.class);
        assertTrue(texts(history), shows(history, "随心贷"));
    }

    /** J45: the audited loan is confirmed (agreement, pay password, e-signature), shows under my loans and goes to the cashier to be repaid with its interest; its history tells what was done. */
    @Test
    public void loanConfirmedWithSignatureThenRepaid() throws Exception {
        freshUser();
        Activity confirm = confirmScreen();
        confirmWith(confirm, PWD);
        String shown = dialogWith("交易成功", 5000);
        assertTrue(shown, shown.contains("交易成功"));

        Activity home = start(LoanMainActivity.class);
        assertTrue(texts(home), shows(home, "未逾期"));
        tap(home, "loan_main_title_btn");
        Activity mine = open(home, LoanMyProduct.class);
        assertTrue(texts(mine), shows(mine, "随心贷"));
        tap(mine, "loan_mypro_gopay_btn");
        Activity pay = open(mine, LoanPay.class);
        assertTrue(texts(pay), texts(pay).contains("200.10")); // 200.00 and one day at 0.05%
        tap(pay, "loan_pay_btn");
        Activity cashier = open(pay, CheckOutDispalyNewActivity.class);
        assertTrue(texts(cashier), shows(cashier, "200.10"));

        home = start(LoanMainActivity.class);
        tap(home, "fl_right"); // 借款历史
        Activity history = open(home, LoanHistory.class);
        ListView loans = rows(history, "loan_history_list");
        loans.performItemClick(loans.getAdapter().getView(0, null, loans), 0, 0);
        Activity detail = open(history, LoanHistoryDetail.class);
        assertTrue(texts(detail), shows(detail, "申请还款"));
        assertTrue(texts(detail), texts(detail).contains("确认借款") && texts(detail).contains("放款至钱包余额"));
    }

    /** J45 branch: confirming with a wrong pay password is refused by the server; the loan still asks to be confirmed. */
    @Test
    public void loanConfirmWithWrongPasswordRefused() throws Exception {
        freshUser();
        Activity confirm = confirmScreen();
        confirmWith(confirm, "111111");
        String shown = dialogWith("支付密码错误", 5000);
        assertTrue(shown, shown.contains("支付密码错误"));
        Activity home = start(LoanMainActivity.class);
        assertTrue(texts(home), shows(home, "请确认"));
    }

    /**
     * J47: a certified user opens the medal page from the medals a loan product asks for, and applies for the QQ medal (a
     * confirmation that differs is refused on the screen); the stand-in grants it, it shows, with its picture, among the
     * medals got, and the product shows it as held.
     */
    @Test
    public void medalApplicationGoesThrough() throws Exception {
        freshCertifiedUser(); // the app lets only users with real-name and super certification apply
        Activity detail = productDetail(start(LoanMainActivity.class));
        TextView asked = medalCell(detail);
        assertEquals("QQ认证勋章", asked.getText().toString());
        asked.performClick();
        Activity medals = open(detail, MedalApplayActivity.class);
        ListView notGot = rows(medals, "list2");
        int qq = row(notGot, "QQ认证勋章");
        View item = notGot.getAdapter().getView(qq, null, notGot);
        assertTrue("no medal picture", item.findViewById(medals.getResources().getIdentifier("medalImg", "id", medals.getPackageName())).getBackground() != null);
        notGot.performItemClick(item, qq, qq);
        Activity apply = open(medals, QQAuthenticationActivity.class);
        assertTrue(texts(apply), shows(apply, "请如实填写"));
        type(apply, "et001", "12345678");
        type(apply, "et001Ack", "12345679");
        tap(apply, "submit");
        assertEquals("请核对QQ与确认QQ号", lastToast());
        assertFalse(apply.isFinishing());
        type(apply, "et001Ack", "12345678");
        tap(apply, "submit");
        for (long end = System.currentTimeMillis() + 5000; !apply.isFinishing() && System.currentTimeMillis() < end; ) settle(50);
        assertTrue("not submitted: " + lastToast() + " " + dialogTexts(), apply.isFinishing());

        medals = start(MedalApplayActivity.class);
        tap(medals, "rct_wallet_bill_have_pay"); // 已获得
        ListView got = rows(medals, "list");
        row(got, "QQ认证勋章");
        assertEquals("1枚", ((TextView) view(medals, "medalCount")).getText().toString());
        assertFalse("the product still asks for the medal", medalCell(productDetail(start(LoanMainActivity.class))).hasOnClickListeners());
    }

    /** J47: once the user has got every medal, the medal page they come back to lists none left to apply for. */
    @Test
    public void medalPageEmptiesWhenAllGot() throws Exception {
        freshUser();
        ActivityController<MedalApplayActivity> page = Robolectric.buildActivity(MedalApplayActivity.class).setup();
        ListView notGot = rows(page.get(), "list2");
        for (String no : new String[]{"M01", "M02", "M03", "M04"}) { // as each medal's application screen sends it
            OutPacketmedalApplyEntity apply = new OutPacketmedalApplyEntity();
            apply.setLoginID(mobile);
            apply.setMedalNo(no);
            send(page.get(), apply);
        }
        page.pause().resume();
        TextView count = (TextView) view(page.get(), "medalCount");
        for (long end = System.currentTimeMillis() + 5000; !"4枚".contentEquals(count.getText()) && System.currentTimeMillis() < end; ) settle(50);
        assertEquals("4枚", count.getText().toString());
        assertEquals(0, notGot.getCount());
    }

    /** J47 branch: a user without real-name and super certification is told to certify first when tapping a medal. */
    @Test
    public void medalRefusedWithoutCertification() throws Exception {
        freshUser();
        Activity medals = start(MedalApplayActivity.class);
        ListView notGot = rows(medals, "list2");
        int car = row(notGot, "车主勋章");
        notGot.performItemClick(notGot.getAdapter().getView(car, null, notGot), car, car);
        String shown = dialogWith("请先完成实名认证和超级认证", 3000);
        assertTrue(shown, shown.contains("请先完成实名认证和超级认证"));
        assertEquals(null, next(medals, 500));
    }

    /** J47: on the medal screens that can read a card, an error the card reader reports (to the screen's handler) shows as a tip and the screen stays. */
    @Test
    public void medalReaderErrorShown() throws Exception {
        loggedIn();
        for (Class<? extends Activity> screen : Arrays.asList(HousePropertyAuthenticationActivity.class, IncomeCertifyAuthenticationActivity.class,
                ColleagueCertifyAuthenticationActivity.class, FriendsCertifyAuthenticationActivity.class, RelativeCertifyAuthenticationActivity.class,
                StudentsAuthenticationActivity.class)) {
            Activity medal = start(screen, new Intent().putExtra("SceneCode", "M05"));
            Field reader = screen.getDeclaredField("mHandler"); // the handler the screen gives the card reader
            reader.setAccessible(true);
            ((Handler) reader.get(medal)).obtainMessage(1, "刷卡器未连接 " + screen.getSimpleName()).sendToTarget();
            String shown = dialogWith("刷卡器未连接 " + screen.getSimpleName(), 3000);
            assertTrue(shown, shown.contains("刷卡器未连接 " + screen.getSimpleName()));
            assertFalse(medal.isFinishing());
        }
    }

    /** J46: the limit page shows the user's limits (once, day and month); the raise button stays off while the server does not offer one; 芝麻信用 opens the stand-in's consent page. */
    @Test
    public void limitShownRaiseOffWhenNotOffered() throws Exception {
        Activity main = loggedIn();
        Activity limits = start(CreditApply_newActivity.class); // fid 1060
        assertTrue(texts(limits), shows(limits, "借记卡") && texts(limits).contains("50000") && texts(limits).contains("1000000"));
        View apply = view(limits, "apply_for_money"); // buttonStatus "1" from the stand-in: only "00" turns it on
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertFalse(apply.isEnabled());

        tap(main, "mainpage_bottom_btn3"); // 钱包
        tap(main, "module_page_wallet_zhima");
        Activity zhima = open(main, WebViewActivity.class);
        String url = shadowOf((WebView) view(zhima, "webview")).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/"));
        assertTrue(page(url), page(url).contains("芝麻信用授权"));
    }

    /** J49: the ranking page shows the running campaign with its rules and prizes and the user's records; a user not yet qualified binds a credit card on the qualification form. */
    @Test
    public void rankingShowsCampaignAndPrizes() throws Exception {
        freshCertifiedUser();
        Activity ranking = start(PaiHangBangActivity.class); // fid 1073, certified user
        assertTrue(texts(ranking), shows(ranking, "收款排行榜"));
        TextView state = (TextView) textView(ranking.getWindow().getDecorView(), "进行中"); // the campaign's label: running (status 02) in green
        assertTrue("the campaign has no status", state.getBackground() != null);
        assertEquals(app.getResources().getIdentifier("shape_paihangbang_activity_state_green", "drawable", app.getPackageName()),
                shadowOf(state.getBackground()).getCreatedFromResId());
        tap(ranking, "tv_jiang");
        assertTrue(texts(ranking), shows(ranking, "刷卡器一台"));
        settle(2500); // the page keeps the server's time (epoch ms) and reloads the campaign only when it starts or ends
        assertTrue("the campaign reloaded: " + texts(ranking), texts(ranking).contains("刷卡器一台"));
        tap(ranking, "bt_right_record");
        Activity records = open(ranking, PaiHangBangRecordActivity.class);
        assertTrue(texts(records), shows(records, "全部(0)"));

        tap(ranking, "bt_get"); // 活动资格获取: the user is not qualified yet
        Activity qualify = open(ranking, OpenQualificationActivity.class);
        assertTrue(texts(qualify), shows(qualify, "立即开通"));
        tap(qualify, "bt_open");
        Activity form = open(qualify, OpenQualificationCreditCardActivity.class);
        type(form, "tv_card_number", "6258021234567890");
        type(form, "tv_phone", "13912345678");
        tap(form, "bt_open");
        open(form, OpenQualificationCreditCardShowActivity.class);
        assertEquals("认证成功", lastToast());
    }

    /** J49: the ranking page, turned with its prizes open (the system builds it again), still shows the campaign. */
    @Test
    public void rankingTurned() throws Exception {
        freshUser();
        ActivityController<PaiHangBangActivity> ranking = Robolectric.buildActivity(PaiHangBangActivity.class).setup();
        tap(ranking.get(), "tv_jiang");
        ranking.recreate();
        assertTrue(texts(ranking.get()), shows(ranking.get(), "收款排行榜"));
    }

    /**
     * J49: the campaign ends within this minute, so the page's clock (it reads the end to the minute) reloads the campaign
     * list, and the server refuses the reload: the page keeps its campaign and 排行榜 loads the ranking, in place of a crash
     * on the pager's list that the refused reply emptied.
     */
    @Test
    public void rankingReloadRefusedKeepsCampaign() throws Exception {
        loggedIn();
        while (java.util.Calendar.getInstance().get(java.util.Calendar.SECOND) > 40) settle(500);
        Field bank = server.getClass().getDeclaredField("bank");
        bank.setAccessible(true);
        Field data = bank.getType().getDeclaredField("data");
        data.setAccessible(true);
        com.google.gson.JsonArray campaigns = ((com.google.gson.JsonObject) data.get(bank.get(server))).getAsJsonObject("campaigns").getAsJsonArray("activityList");
        com.google.gson.JsonObject campaign = campaigns.get(0).getAsJsonObject(), kept = campaign.deepCopy();
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        campaign.addProperty("endDate", now.substring(0, 10));
        campaign.addProperty("endTime", now.substring(11) + ":59");
        try {
            Activity ranking = start(PaiHangBangActivity.class);
            assertTrue(texts(ranking), shows(ranking, "收款排行榜"));
            campaigns.add("refused"); // an entry the server cannot read: it answers the reload with an error
            String shown = dialogWith("请求数据有误", 3000);
            assertTrue(shown, shown.contains("请求数据有误"));
            tap(ranking, "tv_pai");
            settle(1000);
            assertTrue(texts(ranking), shows(ranking, "收款排行榜"));
        } finally {
            campaigns.remove(campaigns.size() - 1);
            campaigns.set(0, kept);
            settle(2500); // the next reload takes the campaign's end again, and the page's clock stops reloading
        }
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

    /** J50: the partner user passes the login password check and reaches the back office with its menus. */
    @Test
    public void partnerReachesBackOffice() throws Exception {
        loggedIn("13500135000");
        Activity partner = start(ProfitApplyPageActivity.class); // fid 1049
        tap(partner, "btn_wallet_profitapply");
        Activity verify = open(partner, VerifyLoginPassActivity.class);
        type(verify, "et_module_verify_loginpass_pass", "123456");
        tap(verify, "bt_module_verify_loginpass_submit");
        Activity office = open(verify, ProfitBackActivity.class);
        assertTrue(texts(office), shows(office, "李四服务商") && texts(office).contains("我的分润") && texts(office).contains("下级激活码开通"));
    }

    /** J50: the cooperator list (module 2's wallet) shows the server's statistics, and a row opens its profit detail. */
    @Test
    public void cooperatorProfitShown() throws Exception {
        loggedIn("13500135000");
        Activity list = start(ProfitActivity.class);
        rows(list, "lv_wallet_profit").performItemClick(null, 0, 0);
        Activity detail = open(list, ProfitDetailActivity.class);
        assertTrue(texts(detail), shows(detail, "累计分润"));
    }

    /** J48: paying 30.00 (a remittance from the balance a loan brought) raises the experience the More tab's header opens, and what is left to the next level. */
    @Test
    public void experienceShowsProgress() throws Exception {
        Activity main = freshUser();
        Activity confirm = confirmScreen();
        confirmWith(confirm, PWD); // 200.00 to the wallet balance
        dialogWith("交易成功", 5000);
        tap(main, "mainpage_bottom_btn2");
        tapItem(main, "1012"); // 转账汇款
        Activity remit = open(main, TransferRemitActivity.class);
        assertTrue(texts(remit), shows(remit, "单笔"));
        type(remit, "cardNo", "6222020200112233445");
        type(remit, "cardNoAck", "6222020200112233445");
        type(remit, "cardName", "李四");
        type(remit, "amount", "30.00");
        type(remit, "amountAck", "30.00");
        tap(remit, "submit");
        Activity cashier = open(remit, CheckOutDispalyNewActivity.class);
        assertTrue(texts(cashier), shows(cashier, "30.00"));
        tap(cashier, "bt_module_switch_pay_style");
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "余额支付");
        password(PWD);
        String paid = dialogWith("交易成功", 5000);
        assertTrue(paid, paid.contains("交易成功"));

        tap(main, "mainpage_bottom_btn4");
        tap(main, "ll_user_experience");
        Activity exp = open(main, QueryExpActivity.class);
        assertTrue(texts(exp), shows(exp, "当前经验值30"));
        assertTrue(texts(exp), texts(exp).contains("距离下一级还差70点经验"));
    }

    /**
     * J51: a super-certified user with a debit card opens the points (fid 3000, which asks for super certification only
     * of those without it) and its offer; exchanging more than the user has is refused by the server.
     */
    @Test
    public void pointsExchangeBeyondBalanceRefused() throws Exception {
        Activity main = freshCertifiedUser();
        OutPacketaddBankCardEntity card = new OutPacketaddBankCardEntity();
        card.setLoginID(mobile);
        card.setCardNo("6222020200112233445");
        card.setCardHolder("李雷");
        card.setMobile(mobile);
        card.setCardType("01");
        send(main, card);
        tap(main, "mainpage_bottom_btn2");
        tapItem(main, "3000");
        Activity exchange = open(main, IntegralExchangeActivity.class);
        ListView lv = rows(exchange, "lv_integral_exchange");
        assertTrue(texts(exchange), texts(exchange).contains("积分兑换话费"));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Activity detail = open(exchange, IntegralExchangeDetailActivity.class);
        java.util.regex.Matcher shown = java.util.regex.Pattern.compile("积分：(\\d+)").matcher(texts(detail));
        assertTrue(texts(detail), shown.find());
        type(detail, "et_integral", String.valueOf(Integer.parseInt(shown.group(1)) + 10));
        tap(detail, "bt_integral");
        tapDialog("cancel"); // "确定"
        String refusal = dialogWith("积分不足", 5000);
        assertTrue(refusal, refusal.contains("积分不足"));
    }

    /** J52: a web function of the menu (投资理财) opens the common web page titled with its name at the stand-in's address; 豆付 loads the shop address the stand-in gives. */
    @Test
    public void webFunctionLoadsGivenUrl() throws Exception {
        Activity main = loggedIn();
        tapItem(main, "1043");
        Activity invest = open(main, CommonWebViewActivity.class);
        assertEquals("投资理财", invest.getIntent().getStringExtra("title"));
        String url = shadowOf((WebView) view(invest, "webview")).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/gallatix-server/web/invest", url);
        assertTrue(page(url), page(url).contains("稳健理财"));

        tapItem(main, "1072");
        Activity doufu = open(main, CommonWebViewActivity_DouFu.class);
        WebView web = (WebView) view(doufu, "webview");
        for (long end = System.currentTimeMillis() + 5000; shadowOf(web).getLastLoadedUrl() == null && System.currentTimeMillis() < end; ) settle(50);
        url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url != null && url.startsWith(server.baseUrl() + "/"));
        assertTrue(page(url), page(url).contains("豆付商城"));
    }

    // ---- helpers ----

    private static final String PWD = "135790";
    private String mobile;
    private static int serial;

    /** Registers a fresh user from the login screen a menu tap opens, with the SMS code the server sent; returns the main page, logged in. */
    private Activity freshUser() throws Exception {
        Activity main = launch();
        tap(main, "mainpage_bottom_btn2");
        tapItem(main, "1006");
        Activity login = open(main, UserLoginActivity.class);
        tap(login, "bt_module_user_toregister");
        Intent i = next(login, 3000);
        Activity reg = start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        String phone = mobile = String.format("136%04d%04d", (int) (System.nanoTime() / 1000 % 10000), ++serial);
        type(reg, "et_userregister_tel", phone);
        type(reg, "et_userregister_pwd", PWD);
        tap(reg, "tv_userregister_yzm");
        for (long end = System.currentTimeMillis() + 5000; server.lastSmsCode(phone) == null && System.currentTimeMillis() < end; ) settle(100);
        type(reg, "et_userregister_yzm", server.lastSmsCode(phone));
        tap(reg, "cb_choose");
        tap(reg, "module_bt_register");
        i = next(reg, 12000);
        assertEquals("registered " + phone + ": " + lastToast(), Contant.getMainPageActivity().getName(), i.getComponent().getClassName());
        return start(Contant.getMainPageActivity().asSubclass(Activity.class), i);
    }

    /**
     * A fresh user who has passed real-name and super certification (the requests the app's certification screens send),
     * then logged out and in again so that the app holds the new states; returns the main page.
     */
    private Activity freshCertifiedUser() throws Exception {
        Activity main = freshUser();
        OutPacketaddCertificationEntity cert = new OutPacketaddCertificationEntity();
        cert.setLoginID(mobile);
        cert.setRealName("李雷");
        cert.setIdentyCode("110101199001011234");
        send(main, cert);
        OutPacketsuperAuthEntity superAuth = new OutPacketsuperAuthEntity();
        superAuth.setLoginID(mobile);
        send(main, superAuth);
        tap(main, "mainpage_bottom_btn4");
        tap(main, "bt_module_page_more_loginout");
        Intent i = next(main, 5000);
        Activity login = start(UserLoginActivity.class, i);
        type(login, "et_module_user_username", mobile);
        type(login, "et_module_user_password", PWD);
        tap(login, "bt_module_user_login");
        i = next(login, 8000);
        assertEquals("logged in again: " + lastToast(), Contant.getMainPageActivity().getName(), i.getComponent().getClassName());
        return start(Contant.getMainPageActivity().asSubclass(Activity.class), i);
    }

    /** From the loan home: the first product's detail. */
    private Activity productDetail(Activity home) {
        tap(home, "loan_main_goloan_btn");
        Activity list = open(home, LoanProductList.class);
        ListView products = rows(list, "loan_product_list_list");
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        Activity detail = open(list, LoanProductDetail.class);
        assertTrue(texts(detail), shows(detail, "随心贷"));
        return detail;
    }

    /** The first medal of the product's 所需勋章 grid. */
    private TextView medalCell(Activity detail) {
        GridView grid = (GridView) view(detail, "loan_prodetail_grid");
        View cell = grid.getAdapter().getView(0, null, grid);
        return (TextView) cell.findViewById(detail.getResources().getIdentifier("loan_request_grid_item_text", "id", detail.getPackageName()));
    }

    /** The text of a page the app loads. */
    private static String page(String url) throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** From the loan home: the first product, 200.00 on the amount slider (it steps by the product's 10.00 from 10.00 to 500.00) to the wallet balance, the pay password; waits for the server's answer. */
    private void applyLoan(Activity home, String pwd) {
        Activity detail = productDetail(home);
        tap(detail, "loan_prodetail_loan_btn");
        Activity apply = open(detail, LoanProductApply.class);
        ((SeekBar) view(apply, "loan_apply_progresss")).setProgress(38); // 10.00 + 38% of 490.00 = 196.20, up to the next step
        assertEquals("200.00", ((TextView) view(apply, "loan_apply_amount")).getText().toString());
        tap(apply, "loan_proapply_downchoce");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        clickText(popup.getContentView(), "到账至钱包余额");
        tap(apply, "loan_proapply_btn");
        password(pwd);
        String shown = dialogWith("交易成功", 5000);
        assertTrue(shown, shown.contains("交易成功"));
    }

    /** Applies for a loan, then from the loan home (the stand-in audits at once) opens the confirmation and agrees to the loan agreement. */
    private Activity confirmScreen() throws Exception {
        Activity home = start(LoanMainActivity.class);
        applyLoan(home, PWD);
        home = start(LoanMainActivity.class);
        assertTrue(texts(home), shows(home, "您的借款申请已审核通过，请确认"));
        tap(home, "loan_main_productinfo_right_text"); // 去确认
        Activity confirm = open(home, LoanProductConfirm.class);
        Intent asked = next(confirm, 3000);
        Activity agreement = start(LoanUserAgreementActivity.class, asked);
        assertTrue(texts(agreement), shows(agreement, "借款人应按期足额还款"));
        tap(agreement, "loan_user_agreement_ok_btn");
        shadowOf(confirm).receiveResult(asked, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
        assertTrue(texts(confirm), shows(confirm, "200.00"));
        return confirm;
    }

    /** 确认 on the confirmation: the pay password, then a signature drawn on the signing screen, whose result goes back. */
    private void confirmWith(Activity confirm, String pwd) {
        tap(confirm, "loan_proconfirm_ok_btn");
        password(pwd);
        Intent asked = next(confirm, 3000);
        Activity sign = start(PaySignActivity.class, asked);
        View pad = view(sign, "hand_sign_signview");
        long t = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 50, 0));
        settle(100);
        tap(sign, "hand_sign_right_btn");
        shadowOf(confirm).receiveResult(asked, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        settle(100);
    }

    /** Types the password on the app's keyboard dialog and presses its "done". */
    private void password(String pwd) {
        PasswordKeyboardView keys = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PasswordKeyboardView.class);
        for (char c : pwd.toCharArray()) keys.onKey(c, null);
        pressKey(keys, "确定");
    }

    /** Launches the app and logs in as the seed user through the login screen a menu tap opens; returns the main page. */
    private Activity loggedIn() throws Exception {
        return loggedIn("13800138000");
    }

    private Activity loggedIn(String mobile) throws Exception {
        Activity main = launch();
        tap(main, "mainpage_bottom_btn2");
        tapItem(main, "1006");
        Intent i = next(main, 3000);
        assertEquals(UserLoginActivity.class.getName(), i.getComponent().getClassName());
        Activity login = start(UserLoginActivity.class, i);
        type(login, "et_module_user_username", mobile);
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

    /** Position of the medal of this name in a medal list. */
    private static int row(ListView lv, String medal) {
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            Object m = lv.getAdapter().getItem(p);
            String name = m instanceof MedalListBean ? ((MedalListBean) m).getMedalName() : ((NotGetMedalListBean) m).getMedalName();
            if (medal.equals(name)) return p;
        }
        throw new AssertionError("no medal " + medal + " in the list");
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

    private static View textView(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = textView(((ViewGroup) v).getChildAt(k), text);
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

    /** J47: a medal screen that set up the card reader lets it go when it closes: the reader no longer listens for the jack. */
    @Test
    public void medalReaderReleasedOnClose() throws Exception {
        loggedIn();
        for (Class<? extends Activity> screen : Arrays.asList(FriendsCertifyAuthenticationActivity.class,
                com.gallatix.bank.module.medalapply.AutoCarAuthenticationActivity.class, com.gallatix.bank.module.medalapply.CreditCardAuthenticationActivity2.class)) {
            ActivityController<? extends Activity> medal = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("SceneCode", "M05")).setup();
            settle(300);
            // no device on record: the reader of the first model, powered on
            screen.getMethod("setDeviceDate", com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity.class).invoke(medal.get(), (Object) null);
            medal.pause().stop().destroy();
            for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                assertFalse(screen.getSimpleName() + " keeps its reader", w.broadcastReceiver.getClass().getName().contains("HeadsetPlugReceiver"));
            }
        }
    }
}
