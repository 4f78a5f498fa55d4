package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.pelnoren.sdk.util.AppConfig;
import com.pelnoren.server.ChatServer;

import server.BankServer;

/**
 * The start command's host (README): the stand-in backend and the chat stand-in on 127.0.0.1, then the app under Robolectric, which creates
 * BankApp from the manifest; the manifest's launcher activity is started, its texts are printed and its picture is
 * saved (-Dstart.png, default target/start.png). Run: mvn -q test -Dtest=start.Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static BankServer server;
    private static ChatServer chat;

    @BeforeClass
    public static void startServer() throws Exception {
        // before BankApp is created: Contant reads the address when it is loaded
        server = new BankServer(Integer.getInteger("server.port", 0), null);
        System.setProperty("gallatix.server", server.baseUrl());
        System.setProperty("gallatix.lookup", server.baseUrl() + "/dns/loadServerInfoMap");
        System.out.println("bank stand-in on " + server.baseUrl());
        chat = new ChatServer(0, 0);
        AppConfig.setServer("127.0.0.1", chat.httpPort(), chat.wsPort());
        System.out.println("chat stand-in on 127.0.0.1:" + chat.httpPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        chat.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what a device gives the app: a native library folder (Fresco's SoLoader reads it), and a crash that ends
        // the app does not end this host (CrashHandler calls System.exit)
        app.getApplicationInfo().nativeLibraryDir = new File(app.getApplicationInfo().dataDir, "lib").getPath();
        Thread.setDefaultUncaughtExceptionHandler(null);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        for (long end = System.currentTimeMillis() + Long.getLong("start.wait", 2000); System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        root.draw(canvas);
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            print(top);
        }
        String file = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + new File(file).getAbsolutePath());
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) print(((ViewGroup) v).getChildAt(k));
        }
    }
}
