// Stand-in for the face liveness SDK's voice prompts: plays one raw sound at a time.
package cn.welvarex.liveness.util;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer {

    private static MediaPlayer player;

    public static void play(Context context, int resId) {
        stop();
        if (resId == 0) {
            return;
        }
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            player.start();
        }
    }

    public static void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public static void release() {
        stop();
    }
}
