// Stand-in for the face liveness SDK's face finder (a face model): reports no face, so camera frames reach the
// detector only through the stand-in detector's own steps.
package cn.welvarex.liveness.util;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import cn.welvarex.liveness.model.DetectResult;

public class FrameAnalyzer {

    private static final FrameAnalyzer INSTANCE = new FrameAnalyzer();

    public static FrameAnalyzer getInstance() {
        return INSTANCE;
    }

    public DetectResult analyze(Context context, byte[] data, Camera.Size size, Rect rect) {
        return null;
    }
}
