// Stand-in for the face liveness SDK's window setup: keeps the screen on during detection.
package cn.welvarex.liveness.util;

import android.app.Activity;
import android.view.WindowManager;

public class WindowHelper {

    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
