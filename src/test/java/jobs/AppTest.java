package jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.Response;
import com.gallatix.bank.base.BaseHttpActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestbody;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.pay.PaySignActivity;
import com.gallatix.bank.module.paycheckout.DeviceChooseActivity;
import com.gallatix.bank.module.user.account.LoginHandler;
import com.gallatix.bank.view.keyboard.PasswordKeyboardView;

import server.BankServer;

/**
 * Base of the job tests: the app from the manifest (BankApp), pointed at one stand-in backend on 127.0.0.1 for the
 * whole run (Contant reads the address once, when it is loaded), with the screens driven as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BankServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // before BankApp is created: Contant reads the address when it is loaded
        if (server == null) {
            server = new BankServer(0, null);
            System.setProperty("gallatix.server", server.baseUrl());
            System.setProperty("gallatix.lookup", server.baseUrl() + "/dns/loadServerInfoMap");
        }
    }

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // what a device gives the app: a native library folder (Fresco's SoLoader reads it); a crash fails the test
        // instead of ending the JVM (CrashHandler calls System.exit)
        app.getApplicationInfo().nativeLibraryDir = new File(app.getApplicationInfo().dataDir, "lib").getPath();
        Thread.setDefaultUncaughtExceptionHandler(null);
        // each test begins as a fresh process would: nobody logged in (the app keeps its login in static state)
        ServiceLocator.getConfig().logout();
        LoginHandler.setLoginSuccess(false);
    }

    /**
     * The start as a person makes it: the launcher from the manifest, "agree" on the privacy dialog, the permissions
     * granted, then the screens the app opens by itself (upgrade check, appInit, the main page). Returns the last one.
     */
    protected Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        settle(1500);
        tapDialog("cancel");
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null) {
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        return follow(screen, 6000);
    }

    /** Opens each screen that the current one starts, for up to ms, and returns the last screen. */
    protected Activity follow(Activity screen, long ms) throws Exception {
        Intent i;
        while ((i = next(screen, ms)) != null) {
            if (i.getComponent() == null) continue; // the system's permission screen, a share chooser...
            screen = start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
            settle(1000);
        }
        return screen;
    }

    protected void tapDialog(String idName) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) throw new AssertionError("no dialog");
        View v = d.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
        if (v == null) throw new AssertionError("no view " + idName + " on the dialog");
        v.performClick();
        settle(100);
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup();
        settle(300);
        return c.get();
    }

    /** Lets the main looper, its delayed posts and the background requests (Volley, the server) run for about ms. */
    protected void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // the app's clock moves with the real one, so delayed posts (dialogs, timers on handlers) run too
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the screen has started another screen, and returns the intent it started (null if none). */
    protected Intent next(Activity from, long ms) {
        long end = System.currentTimeMillis() + ms;
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) == null
                && (i = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            settle(50);
        }
        return i;
    }

    /** Answers the camera that the screen started, as a camera does: a small picture written where the app asked (EXTRA_OUTPUT). */
    protected void photo(Activity screen) throws Exception {
        Intent camera = next(screen, 2000);
        if (camera == null || !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) throw new AssertionError("no camera: " + camera);
        File out = new File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        settle(200);
    }

    protected View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    protected void type(Activity a, String idName, String text) {
        edit(view(a, idName)).setText(text);
    }

    protected void tap(Activity a, String idName) {
        view(a, idName).performClick();
        settle(100);
    }

    /** Presses the key that the pay-password / PIN pad shows as label (确定, 取消...), as a finger on it would. */
    protected void pressKey(PasswordKeyboardView pad, String label) {
        KeyboardView keys = (KeyboardView) pad.findViewById(app.getResources().getIdentifier("keyboard_view", "id", app.getPackageName()));
        for (Keyboard.Key k : keys.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(k.label))) {
                pad.onKey(k.codes[0], k.codes);
                return;
            }
        }
        throw new AssertionError("no key " + label + " on the pad");
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text of the screen, one a line. */
    protected String texts(Activity a) {
        StringBuilder out = new StringBuilder();
        texts(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) texts(((ViewGroup) v).getChildAt(k), out);
        }
    }

    private static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(k));
                if (e != null) return e;
            }
        }
        throw new AssertionError("no text field in " + v);
    }

    private static EditText findEdit(View v) {
        try {
            return edit(v);
        } catch (AssertionError e) {
            return null;
        }
    }

    /** On the swipe screen (MposPayNewActivity): the audio reader plugged into the jack and chosen (选择刷卡器 → i21), then
     *  开始刷卡. */
    protected void swipe(Activity swipe) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        tap(swipe, "btn_mpos_pay_choose_device");
        Intent choosing = next(swipe, 3000);
        Activity choose = start(DeviceChooseActivity.class, choosing);
        ((ListView) view(choose, "lv_device_choose")).setSelection(1); // the audio group, below the Bluetooth readers
        settle(100);
        View i21 = viewOf(choose.getWindow().getDecorView(), TextView.class, "i21");
        (i21.hasOnClickListeners() ? i21 : (View) i21.getParent()).performClick();
        shadowOf(swipe).receiveResult(choosing, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        tap(swipe, "btn_mpos_pay_swipe");
    }

    /** Types the PIN on the app's keypad once the swipe screen shows it, then its OK key. */
    protected void typePin(String pin) {
        PasswordKeyboardView pad = null;
        for (long end = System.currentTimeMillis() + 5000; pad == null && System.currentTimeMillis() < end; settle(100)) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) pad = find(d.getWindow().getDecorView(), PasswordKeyboardView.class);
        }
        if (pad == null) throw new AssertionError("no PIN pad; toast " + lastToast());
        for (char ch : pin.toCharArray()) pad.onKey(ch, new int[]{ch});
        pressKey(pad, "确定");
    }

    /** The signature screen the swipe screen started with signing: one stroke across the pad, confirmed, its result
     *  handed back to the swipe screen. */
    protected void sign(Activity swipe, Intent signing) {
        Activity sign = start(PaySignActivity.class, signing);
        View pad = view(sign, "hand_sign_signview");
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int k = 1; k <= 10; k++) pad.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 20 + k * 15, 20 + k * 8, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 170, 100, 0));
        settle(200);
        tap(sign, "hand_sign_right_btn");
        shadowOf(swipe).receiveResult(signing, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
    }

    /** Sends a request of the app's own as the logged-in user; returns the answer, which must be a success. */
    protected String send(Activity a, Requestbody req) {
        final String[] answer = new String[1];
        ((BaseHttpActivity) a).startDoHttp(1, Contant.MODULE_USER, PostRequest.getPostString(req.getFunctionName(), new Requestsecurity(), req),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String o) {
                        answer[0] = o;
                    }
                });
        for (long end = System.currentTimeMillis() + 5000; answer[0] == null && System.currentTimeMillis() < end; ) settle(50);
        assertTrue(req.getFunctionName() + ": " + answer[0], answer[0] != null && answer[0].contains("\"respCode\":\"200\""));
        return answer[0];
    }

    /** The first view of this type under v. */
    protected static <T extends View> T find(View v, Class<T> type) {
        return viewOf(v, type, null);
    }

    /** The first view of this type under v (showing this text, if given). */
    private static <T extends View> T viewOf(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                T t = viewOf(((ViewGroup) v).getChildAt(k), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The visible function grid (an adapter view of FunctionList items) under v that holds the function fid. */
    protected static AdapterView<?> gridWith(View v, String fid) {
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
}
