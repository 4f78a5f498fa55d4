package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welvarex.DetectorFactory;
import cn.welvarex.liveness.type.LivenessAction;
import cn.welvarex.liveness.ui.LivenessActivity;
import cn.welvarex.liveness.util.ResultHolder;

import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhgetcontactinfo.ContactListBean;
import com.gallatix.bank.module.more.UserAgreementActivity;
import com.gallatix.bank.module.redpacket.GroupSendRedPacketActivity;
import com.gallatix.bank.module.redpacket.GroupSendRedPacketResultActivity;
import com.gallatix.bank.module.redpacket.RedPacketSmsSendResultActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.view.keyboard.PasswordKeyboardView;
import com.google.gson.Gson;
import com.pelnoren.sdk.util.AppConfig;
import com.pelnoren.server.ChatServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Jobs J34–J37 (phone recharge, e-card top-ups, traffic fines, red packets) and J53–J57 (web content, contact and
 * feedback, share, customer-service chat, face liveness), each from the launcher as a person reaches it.
 */
public class TopUpAndContentJobsTest extends AppTest {

    /** J34: 话费充值 and a data bundle (电信流量; 移动/联通 take the same path) — the goods load, a valid number is submitted, and the order goes on to payment. */
    @Test
    public void phoneRechargeGoesToPayment() throws Exception {
        for (String[] k : new String[][]{{"1015", "话费 50 元", "49.80"}, {"1016", "电信流量 500M", "29.70"}}) {
            Activity screen = openFunction(k[0]);
            waitText(screen, k[1]);
            type(screen, "et001", "13912345678");
            tap(screen, "submit");
            assertPayment(screen, k[2]);
        }
    }

    /** J34: the goods picked on the popup (not the first) are the ones bought after the screen comes back to the front,
     *  which loads the goods again (as on return from the contact picker or the history page). */
    @Test
    public void phoneRechargeKeepsPickedGoods() throws Exception {
        Activity screen = openFunction("1015");
        waitText(screen, "话费 50 元");
        tap(screen, "showSelectDialog");
        ListView goods = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(
                app.getResources().getIdentifier("pop_list_view", "id", app.getPackageName()));
        goods.performItemClick(null, 1, 1);
        Instrumentation in = ShadowInstrumentation.getInstrumentation();
        in.callActivityOnPause(screen);
        in.callActivityOnStop(screen);
        in.callActivityOnRestart(screen);
        in.callActivityOnStart(screen);
        in.callActivityOnResume(screen);
        settle(1500);
        type(screen, "et001", "13912345678");
        tap(screen, "submit");
        assertPayment(screen, "99.50");
    }

    /** J34: a number that is no mobile number is refused before anything is sent. */
    @Test
    public void phoneRechargeRefusesBadNumber() throws Exception {
        Activity screen = openFunction("1015");
        waitText(screen, "话费 50 元");
        type(screen, "et001", "12345");
        tap(screen, "submit");
        assertEquals("请输入正确的充值手机号", lastToast());
        assertEquals(null, next(screen, 500));
    }

    /** J35: Q币充值 — the QQ number twice, the goods, submit: the order goes on to payment; so does an e-card (京东卡; the other cards take the same path). */
    @Test
    public void qqRechargeGoesToPayment() throws Exception {
        Activity screen = openFunction("1019");
        waitText(screen, "Q币 10 个");
        type(screen, "qqnumber", "10001");
        type(screen, "qqnumberACK", "10001");
        tap(screen, "submit");
        assertPayment(screen, "10.00");
        screen = openFunction("1020");
        waitText(screen, "京东卡 100 元");
        tap(screen, "submit");
        assertPayment(screen, "99.50");
    }

    /** J35: the confirming QQ number must be the same. */
    @Test
    public void qqRechargeRefusesMismatchedNumber() throws Exception {
        Activity screen = openFunction("1019");
        waitText(screen, "Q币 10 个");
        type(screen, "qqnumber", "10001");
        type(screen, "qqnumberACK", "10002");
        tap(screen, "submit");
        assertEquals("请核对充值QQ号和确认QQ号", lastToast());
        assertEquals(null, next(screen, 500));
    }

    /**
     * J36: 违章代缴 of a fresh user: certified first (the app sends it to J08's screen); the first use opens "add a car",
     * refused without the licence photos; with them (from the camera) the car 京A12345 is listed with its violations;
     * two of the three that may be handled make an order of the sum of their fines, paid by card (the app's way for
     * this order); 订单 lists it, and its detail shows the two violations being handled.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trafficFinesOrderedPaidAndListed() throws Exception {
        Activity main = freshUser();
        tapFunction(main, "1070");
        settleUntil(() -> dialogText().contains("去认证"), 5000);
        tapDialog("bt_go_certificate");
        Activity cert = screen(main);
        type(cert, "realName", "李四");
        type(cert, "idcard", "110101199003070011");
        for (String image : new String[]{"image1", "image2", "image3"}) {
            tap(cert, image);
            photo(cert);
        }
        tap(cert, "bt_module_store_realnamme_attestation_save_upload");
        screen(cert);
        tapFunction(main, "1070"); // the audit has passed: the app notes it, and the next tap opens the function
        tapFunction(main, "1070");
        Activity add = screen(main);
        assertEquals("WeiZhangAddCarActivity", add.getClass().getSimpleName());
        type(add, "et_car_pai", "A12345");
        // the plate asks the server which parts of the frame and engine numbers it needs (getSearchField)
        settleUntil(() -> "后6位车架号".contentEquals(((TextView) view(add, "et_car_jia")).getHint()), 3000);
        type(add, "et_car_jia", "123456");
        type(add, "et_car_fa", "654321");
        type(add, "et_person", "张三");
        type(add, "et_phone", "13800138000");
        tap(add, "bt_add_car_save");
        settleUntil(() -> dialogText().contains("请上传行驶证正本照片"), 3000);
        tapDialog("ok");
        tap(add, "tv_where");
        settleUntil(() -> { // the regions the server supports, on a popup under the plate
            try {
                tapPopup(add, "京");
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        }, 3000);
        for (String image : new String[]{"iv_car_zheng", "iv_car_fan"}) {
            tap(add, image);
            tapDialog("cancel"); // 拍照
            photo(add);
        }
        tap(add, "bt_add_car_save");
        Activity cars = screen(add);
        waitText(cars, "京A12345");
        assertTrue(texts(cars), texts(cars).contains("4次\n违章\n1850元\n罚款\n17分"));
        tapInRow(cars, "lv_car", 0, "ll_car_info");
        Activity details = screen(cars);
        waitText(details, "机动车不按规定车道行驶");
        tapInRow(details, "lv_details", 3, "cb_choose"); // the 50 yuan one is not picked; the 1500 yuan one may not be handled
        assertEquals("300", ((TextView) view(details, "tv_choose_money")).getText().toString());
        tap(details, "bt_go");
        Activity sure = screen(details);
        assertTrue(texts(sure), texts(sure).contains("共2个违章") && texts(sure).contains("待支付 ¥ 300"));
        tap(sure, "bt_go_pay");
        Activity result = payByCard(screen(sure), "30000");
        tap(result, "bt_back_home");
        Activity order = screen(result);
        waitText(order, "¥300.00");
        tap(order, "fl_left");
        Activity carsAgain = screen(order);
        tap(carsAgain, "fl_right"); // 订单
        Activity orders = screen(carsAgain);
        waitText(orders, "办理中(1)");
        assertTrue(texts(orders), texts(orders).contains("京A12345\n¥300\n"));
        tapInRow(orders, "lv_wz_order_history", 0, null);
        Activity detail = screen(orders);
        assertTrue(texts(detail), texts(detail).contains("¥300.00") && texts(detail).contains("李四（刷卡支付）") && texts(detail).contains("共2个违章"));
        tap(detail, "ll_car_pai");
        String handled = texts(screen(detail));
        assertTrue(handled, handled.contains("机动车违反禁止标线指示") && handled.contains("机动车在禁止停车的地点停放") && handled.contains("办理中"));
    }

    /**
     * J37: 红包 — 群发红包 of 4 × 2.50 with the pay password: the result shows the password and the app's download QR code;
     * the balance is 10.00 less. A second user: a password the server doesn't know is refused with its message, the
     * packet's password grabs 2.50.
     */
    @Test
    public void redPacketSentAndGrabbed() throws Exception {
        Activity screen = openFunction("1007");
        tap(screen, "ll_redpacket_group");
        Activity send = start(GroupSendRedPacketActivity.class, next(screen, 2000));
        String before = balance(send);
        type(send, "amount", "2.50");
        type(send, "bonusCount", "4");
        type(send, "remark", "新年快乐");
        tap(send, "submit");
        PasswordKeyboardView pad = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PasswordKeyboardView.class);
        for (char ch : "123456".toCharArray()) pad.onKey(ch, new int[]{ch});
        pressKey(pad, "确定");
        Intent i = null;
        for (long end = System.currentTimeMillis() + 5000; (i = next(send, 0)) == null && System.currentTimeMillis() < end; ) tick(50);
        assertNotNull("no result; toast " + lastToast(), i);
        Activity result = start(GroupSendRedPacketResultActivity.class, i);
        assertNotNull(view(result, "show_ewm").getBackground()); // the QR code of the app's download
        String pwd = ((TextView) view(result, "tvbonusPwd")).getText().toString();
        tap(screen, "ll_redpacket_group");
        send = start(GroupSendRedPacketActivity.class, next(screen, 2000));
        assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("10.00")).toString(), balance(send));

        newUser();
        screen = openFunction("1007");
        type(screen, "bonusPwd_new", "00000000");
        tap(screen, "img_grab");
        settleUntil(() -> dialogText().contains("红包口令不存在") || String.valueOf(lastToast()).contains("红包口令不存在"), 5000);
        type(screen, "bonusPwd_new", pwd);
        shadowOf(screen).setCurrentFocus(view(screen, "bonusPwd_new")); // the field typed in keeps the focus (Robolectric keeps none)
        tap(screen, "img_grab");
        settleUntil(() -> { PopupWindow p = shadowOf(app).getLatestPopupWindow(); return p != null && p.isShowing(); }, 5000);
        assertEquals("2.50元", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(app.getResources().getIdentifier("tv_redpacket_count", "id", app.getPackageName()))).getText().toString());
    }

    /** J37: on 群发红包's result, 保存 puts the picture in the gallery, and 保存 then takes a finger again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void redPacketPictureSavedAgain() throws Exception {
        loggedInMain();
        Activity result = start(GroupSendRedPacketResultActivity.class, new Intent().putExtra("bonusPwd", "63234210"));
        tap(result, "fl_right");
        settle(1000);
        assertEquals("保存成功", lastToast());
        assertTrue(view(result, "fl_right").isClickable());
    }

    /** J37: 群发红包 by SMS: a friend the server listed earlier goes from the list once the screen comes back and the
     *  server lists none. */
    @Test
    @SuppressWarnings("unchecked")
    public void smsRedPacketFriendsRefreshed() throws Exception {
        loggedInMain();
        Activity sms = start(RedPacketSmsSendResultActivity.class, new Intent().putExtra("PHONES", "13912345678;").putExtra("num", "1"));
        ListView friends = (ListView) view(sms, "list");
        Field listed = RedPacketSmsSendResultActivity.class.getDeclaredField("contactList"); // as an earlier answer filled it
        listed.setAccessible(true);
        ((java.util.List<ContactListBean>) listed.get(sms)).add(new Gson().fromJson("{realName:'李四',mobile:'13912345678'}", ContactListBean.class));
        ((BaseAdapter) friends.getAdapter()).notifyDataSetChanged();
        settle(300);
        assertTrue(texts(sms), texts(sms).contains("李四"));
        Instrumentation in = ShadowInstrumentation.getInstrumentation();
        in.callActivityOnPause(sms);
        in.callActivityOnResume(sms);
        settle(1500);
        assertEquals(0, friends.getCount());
        assertFalse(texts(sms), texts(sms).contains("李四"));
    }

    /** J53: 我要赚钱 opens the in-app finance page from the app's assets. */
    @Test
    public void financePageLoadsFromAssets() throws Exception {
        Activity screen = openFunction("1005");
        assertEquals("WebViewActivity", screen.getClass().getSimpleName());
        WebView web = (WebView) view(screen, "webview");
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/application/OEM0001/financing/index.html", url);
        screen.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    /** J54: More → 用户协议 reads as plain text; More → 意见反馈: a type and a text are sent and the app thanks the user. */
    @Test
    public void agreementReadAndFeedbackSent() throws Exception {
        Activity main = loggedInMain();
        Activity agreement = openRow(main, "module_page_more_user_agreement");
        waitText(agreement, "欢迎使用本行移动金融服务");
        assertFalse(texts(agreement), texts(agreement).contains("<"));
        Activity screen = openRow(main, "module_page_more_suggest");
        type(screen, "edt_suggert_context", "转账到账太慢");
        tap(screen, "fl_more_suggestion");
        tapPopup(screen, "手机兼容性");
        tap(screen, "send_suggestion");
        settleUntil(() -> dialogText().contains("感谢您的反馈"), 5000);
    }

    /** J54 with the server unreachable: the agreement screen retries without holding the main thread, then shows its tip. */
    @Test
    public void agreementRetriesWithoutFreezing() throws Exception {
        Activity main = loggedInMain();
        String server = Contant.MODULE_USER;
        Contant.MODULE_USER = "http://127.0.0.1:1/gallatix-server/Encrycontroller.do";
        try {
            tap(main, "module_page_more_user_agreement");
            Intent open = next(main, 3000);
            long t0 = System.currentTimeMillis();
            Robolectric.buildActivity(UserAgreementActivity.class, open).setup(); // no settle: each main-thread step is timed
            long longest = System.currentTimeMillis() - t0;
            for (long end = System.currentTimeMillis() + 10000; !dialogText().contains("服务暂未开放") && System.currentTimeMillis() < end; ) {
                long t = System.currentTimeMillis();
                tick(50);
                longest = Math.max(longest, System.currentTimeMillis() - t);
            }
            assertTrue(dialogText(), dialogText().contains("服务暂未开放"));
            assertTrue("main thread held for " + longest + " ms", longest < 1000);
        } finally {
            Contant.MODULE_USER = server;
        }
    }

    /** J54: feedback with no text is not sent. */
    @Test
    public void emptyFeedbackRefused() throws Exception {
        Activity screen = openMore("module_page_more_suggest");
        tap(screen, "send_suggestion");
        settleUntil(() -> dialogText().contains("请输入您的意见或建议"), 3000);
    }

    /** J55: More → 分享: a share target hands the link to the system's share chooser; no success is reported. */
    @Test
    public void shareOpensChooserWithoutSuccess() throws Exception {
        Activity screen = openMore("module_page_more_shareddf");
        AdapterView<?> grid = (AdapterView<?>) view(screen, "gv_share_ddf_list");
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        settle(300);
        Intent chooser = next(screen, 2000);
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertFalse(String.valueOf(lastToast()).contains("分享成功"));
    }

    /** J56: the robot icon on the main page opens the customer-service chat; a question gets the bot's answer. */
    @Test
    public void chatAnswersQuestion() throws Exception {
        ChatServer chat = new ChatServer(0, 0);
        try {
            AppConfig.setServer("127.0.0.1", chat.httpPort(), chat.wsPort());
            Activity main = loggedInMain();
            tick(700); // the robot icon shows 500 ms after the main page
            ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
            View robot = content.getChildAt(content.getChildCount() - 1);
            assertTrue(robot instanceof ImageView);
            robot.performClick();
            Intent i = next(main, 2000);
            assertNotNull("no chat for toast " + lastToast(), i);
            Activity screen = start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
            assertEquals("ChatbotChatActivity", screen.getClass().getSimpleName());
            tick(1500);
            type(screen, "chatbot_et_sendmessage", "怎么开通收款");
            tap(screen, "chatbot_btn_send");
            // the bot's answer names the question it was sent
            settleUntil(() -> texts(screen).contains("我是智能客服。关于“怎么开通收款”"), 8000);
        } finally {
            chat.stop();
        }
    }

    /** J56: in the chat's rating, a tag picked at one level is dropped on turning to another; with none picked there, nothing is sent. */
    @Test
    public void chatRatingDropsTagsOfEarlierLevel() throws Exception {
        ChatServer chat = new ChatServer(0, 0);
        try {
            Activity screen = openMorePanel(chat);
            tap(screen, "chatbot_btn_panel_evaluate");
            View rating = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            settleUntil(() -> withText(rating, "回复一般") != null, 5000); // 一般 is the level it opens at
            withText(rating, "回复一般").performClick();
            tapDialog("dissatisfied_ll");
            settleUntil(() -> withText(rating, "回复太慢") != null, 5000);
            tapDialog("btnSubmit");
            tick(1000);
            // the tag picked at 一般 is not sent under 不满意
            assertEquals("至少选择一个标签", lastToast());
        } finally {
            chat.stop();
        }
    }

    /** J56: a picture from the gallery that cannot be uploaded (the chat server is gone) is reported to the user. */
    @Test
    public void chatPictureUploadFailureShown() throws Exception {
        ChatServer chat = new ChatServer(0, 0);
        try {
            Activity screen = openMorePanel(chat);
            tap(screen, "chatbot_btn_panel_picture");
            Intent gallery = next(screen, 2000);
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            File picture = new File(app.getCacheDir(), "picked.jpg");
            Files.write(picture.toPath(), new byte[] {1, 2, 3});
            chat.stop();
            shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            settleUntil(() -> "图片发送失败".equals(lastToast()), 5000);
        } finally {
            chat.stop(); // stopped twice: the second stop does nothing
        }
    }

    /** J56: a chosen file that cannot be uploaded (the chat server is gone) is reported to the user. */
    @Test
    public void chatFileUploadFailureShown() throws Exception {
        ChatServer chat = new ChatServer(0, 0);
        try {
            Activity screen = openMorePanel(chat);
            tap(screen, "chatbot_btn_panel_file");
            Intent chooser = next(screen, 2000);
            File doc = new File(app.getCacheDir(), "note.txt");
            Files.write(doc.toPath(), new byte[] {1, 2, 3});
            chat.stop();
            shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("chatbot_intent_data_selected_file", doc));
            settleUntil(() -> "文件上传失败".equals(lastToast()), 5000);
        } finally {
            chat.stop(); // stopped twice: the second stop does nothing
        }
    }

    /** J57: the liveness screen, given its actions, returns the frames with RESULT_OK when the check passes. */
    @Test
    public void livenessPassesWithFrames() throws Exception {
        DetectorFactory.setOutcome("success");
        try {
            ArrayList<LivenessAction> motions = new ArrayList<>();
            motions.add(LivenessAction.BLINK);
            Activity screen = start(LivenessActivity.class, new Intent().putExtra("cn.welvarex.liveness.motion", motions));
            settleUntil(screen::isFinishing, 8000);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            ResultHolder holder = (ResultHolder) shadowOf(screen).getResultIntent().getSerializableExtra("key_detect_result");
            assertTrue(holder.getFrames().length > 0);
        } finally {
            DetectorFactory.setOutcome(null);
        }
    }

    // ---------------------------------------------------------------- steps a person takes

    private interface Step {
        void on(Activity main) throws Exception;
    }

    /** Does step on the main page; when the app asks for the login, logs in as the seed user and does it again. */
    private Activity onMain(Step step) throws Exception {
        Activity main = launch();
        step.on(main);
        Intent i = next(main, 3000);
        if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(UserLoginActivity.class.getName())) {
            while (next(main, 0) != null) {
                // the same tap may ask twice (the tab's click and its style update)
            }
            Activity login = start(UserLoginActivity.class, i);
            type(login, "et_module_user_username", "13800138000");
            type(login, "et_module_user_password", "123456");
            tap(login, "bt_module_user_login");
            main = follow(login, 2500);
            step.on(main);
            i = next(main, 1500);
        }
        if (i == null) return main;
        return follow(start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i), 1500);
    }

    private Activity loggedInMain() throws Exception {
        return onMain(m -> tap(m, "mainpage_bottom_btn4"));
    }

    private Activity main; // the main page, once the test has come to it

    /** The function item fid on the main page's second tab (from the main page the test is on, once it is on one). */
    private Activity openFunction(String fid) throws Exception {
        Step tapIt = m -> {
            main = m;
            tap(m, "mainpage_bottom_btn2");
            settle(300);
            tapItem(m, fid);
        };
        Activity screen;
        if (main == null) {
            screen = onMain(tapIt);
        } else {
            tapIt.on(main);
            Intent i = next(main, 3000);
            assertNotNull("no screen for " + fid, i);
            screen = follow(start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i), 1500);
        }
        assertFalse("no screen for " + fid, screen.getClass().getSimpleName().startsWith("MainPage"));
        return screen;
    }

    /** Logs out (更多 → 退出登录) and registers a new user from the login screen; the test goes on from its main page. */
    private void newUser() throws Exception {
        tap(main, "mainpage_bottom_btn4");
        tap(main, "bt_module_page_more_loginout");
        Intent i;
        while ((i = next(main, 3000)) != null && !i.getComponent().getClassName().equals(UserLoginActivity.class.getName())) ;
        assertNotNull("no login screen", i);
        main = register(start(UserLoginActivity.class, i));
    }

    /** A row of the More tab. */
    private Activity openMore(String row) throws Exception {
        return openRow(loggedInMain(), row);
    }

    /** A row of the More tab shown on main. */
    private Activity openRow(Activity main, String row) throws Exception {
        tap(main, row);
        Intent i = next(main, 3000);
        assertNotNull("no screen for " + row, i);
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** After submit: the card payment screen for the order's amount, or the app's "no card reader" notice. */
    private void assertPayment(Activity screen, String amount) throws Exception {
        Intent[] started = new Intent[1];
        settleUntil(() -> (started[0] = next(screen, 0)) != null || dialogText().contains("刷卡器"), 6000);
        Intent pay = started[0];
        if (pay == null) {
            assertTrue(dialogText(), dialogText().contains("您还没有绑定刷卡器"));
        } else {
            assertEquals("MposPayNewActivity", pay.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            assertEquals(amount, MoneyUtil.showMoneyWithPoint(pay.getStringExtra("amount_money"))); // the bill's payAmount, in fen
        }
    }

    private static int serial;

    /** A fresh user, registered from the login screen the app opens; returns the main page. */
    private Activity freshUser() throws Exception {
        Activity main = launch();
        tap(main, "mainpage_bottom_btn4");
        Activity login = screen(main);
        while (next(main, 0) != null) {
            // the same tap may ask twice (the tab's click and its style update)
        }
        return register(login);
    }

    /** Registers a new user (password 135790) from the login screen; returns the main page the app goes back to. */
    private Activity register(Activity login) throws Exception {
        String mobile = String.format("139%04d%04d", (int) (System.nanoTime() / 1000 % 10000), ++serial);
        tap(login, "bt_module_user_toregister");
        Activity reg = screen(login);
        type(reg, "et_userregister_tel", mobile);
        tap(reg, "tv_userregister_yzm");
        settleUntil(() -> server.lastSmsCode(mobile) != null, 5000);
        type(reg, "et_userregister_yzm", server.lastSmsCode(mobile));
        type(reg, "et_userregister_pwd", "135790");
        tap(reg, "cb_choose");
        tap(reg, "module_bt_register");
        return follow(reg, 2500);
    }

    private void tapFunction(Activity main, String fid) {
        tap(main, "mainpage_bottom_btn2");
        settle(300);
        tapItem(main, fid);
        settle(1000);
    }

    /** The screen that this one starts next (within 8 s). */
    private Activity screen(Activity from) throws Exception {
        Intent i = next(from, 8000);
        assertNotNull(from.getClass().getSimpleName() + " opened nothing; toast " + lastToast() + "; dialog " + dialogText() + "; screen:\n" + texts(from), i);
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** Taps the view id inside row pos of the list (the row itself when id is null). */
    private void tapInRow(Activity a, String list, int pos, String id) {
        ListView lv = (ListView) view(a, list);
        View row = lv.getAdapter().getView(pos, null, lv);
        (id == null ? row : row.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).performClick();
        settle(300);
    }

    /**
     * The swipe screen for the amount (fen): the audio reader plugged in and chosen, a card swiped, the PIN typed on
     * the app's pad and the signature given; returns the result page.
     */
    private Activity payByCard(Activity swipe, String fen) throws Exception {
        assertEquals("MposPayNewActivity", swipe.getClass().getSimpleName());
        assertEquals(fen, swipe.getIntent().getStringExtra("amount_money"));
        swipe(swipe);
        typePin("123456");
        Intent signing = next(swipe, 8000);
        assertNotNull("no signature screen; toast " + lastToast(), signing);
        sign(swipe, signing);
        return screen(swipe);
    }

    private void tapItem(Activity a, String fid) {
        if (!tapItem(a.getWindow().getDecorView(), fid)) throw new AssertionError("no function " + fid + " on " + a.getClass().getSimpleName());
        settle(200);
    }

    private boolean tapItem(View v, String fid) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof ListView) {
            // the rows of the function areas, made as the list makes them when scrolled to
            ListView lv = (ListView) v;
            for (int p = 0; lv.getAdapter() != null && p < lv.getAdapter().getCount(); p++) {
                if (tapItem(lv.getAdapter().getView(p, null, lv), fid)) return true;
            }
            return false;
        }
        if (v instanceof AdapterView) {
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
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                if (tapItem(((ViewGroup) v).getChildAt(k), fid)) return true;
            }
        }
        return false;
    }

    /** Taps the entry with this text on the popup the screen shows. */
    private void tapPopup(Activity a, String text) throws Exception {
        for (Class<?> k = a.getClass(); k != null; k = k.getSuperclass()) {
            for (java.lang.reflect.Field f : k.getDeclaredFields()) {
                if (PopupWindow.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    PopupWindow p = (PopupWindow) f.get(a);
                    View hit = p == null ? null : withText(p.getContentView(), text);
                    if (hit != null) {
                        hit.performClick();
                        settle(100);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no popup entry " + text);
    }

    /** The balance the group-send screen shows once it has come (acctAmount, "990.00元"). */
    private String balance(Activity send) throws Exception {
        TextView shown = (TextView) view(send, "acctAmount");
        settleUntil(() -> shown.getText().toString().endsWith("元"), 5000);
        return shown.getText().toString().replace("元", "");
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View hit = withText(((ViewGroup) v).getChildAt(k), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || d.getWindow() == null) return "";
        StringBuilder out = new StringBuilder();
        allTexts(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void allTexts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) allTexts(((ViewGroup) v).getChildAt(k), out);
        }
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    private void settleUntil(Check check, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached in " + ms + " ms; toast " + lastToast() + "; dialog " + dialogText());
            tick(50);
        }
    }

    /** Lets ms of the app's clock pass (its delayed dialogs, timers) while the server and the request threads run. */
    private void tick(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Logs in, points the app at the chat stand-in and opens the chat from the main page's robot icon. */
    private Activity openChat(ChatServer chat) throws Exception {
        AppConfig.setServer("127.0.0.1", chat.httpPort(), chat.wsPort());
        Activity main = loggedInMain();
        tick(700);
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        Intent i = next(main, 2000);
        assertNotNull("no chat for toast " + lastToast(), i);
        Activity screen = start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        tick(1500);
        return screen;
    }

    /** Opens the chat, turns it to a person (the 更多 panel then offers 评价) and opens the 更多 panel. */
    private Activity openMorePanel(ChatServer chat) throws Exception {
        Activity screen = openChat(chat);
        tap(screen, "chatbot_tv_right");
        settleUntil(() -> view(screen, "chatbot_btn_more_view").isShown(), 5000);
        tap(screen, "chatbot_btn_more_view");
        return screen;
    }

    private void waitText(Activity a, String text) throws Exception {
        try {
            settleUntil(() -> texts(a).contains(text), 5000);
        } catch (AssertionError e) {
            throw new AssertionError(text + " not on " + a.getClass().getSimpleName() + ":\n" + texts(a), e);
        }
    }

    /** J56: pulling down the customer-service chat before it holds any message stops the spinner; the chat stays open. */
    @Test
    public void chatPullWhileEmpty() throws Exception {
        ChatServer chat = new ChatServer(0, 0);
        try {
            Activity screen = openChat(chat);
            SwipeRefreshLayout pull = (SwipeRefreshLayout) view(screen, "swipe_refresh_layout");
            long t = SystemClock.uptimeMillis();
            float x = pull.getWidth() / 2f;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
            for (int k = 1; k <= 10; k++) {
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x, 5 + k * 60, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 605, 0));
            assertTrue(pull.isRefreshing());
            // the layout reports the pull when its spinner animation ends, which needs frames drawn on a device
            Field reported = SwipeRefreshLayout.class.getDeclaredField("mListener");
            reported.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) reported.get(pull)).onRefresh();
            tick(1500);
            assertFalse(pull.isRefreshing());
            assertFalse(screen.isFinishing());
        } finally {
            chat.stop();
        }
    }
}
