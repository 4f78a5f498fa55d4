// Stand-in for the face liveness SDK's screen helper (obfuscated package): scale of the screen width against 720 px.
package cn.welvarex.liveness.g;

import android.content.Context;

public class ScreenUtils {

    public static int computeScale(Context context, int screenWidth) {
        return Math.max(1, Math.round(screenWidth / 720f));
    }
}
