// Stand-in for the face liveness SDK's inner detector interface (obfuscated name), implemented by
// cn.welvarex.FaceLivenessDetector.
package cn.welvarex;

import cn.welvarex.liveness.d.LivenessListener;
import cn.welvarex.liveness.model.DetectResult;
import cn.welvarex.liveness.type.LivenessAction;

import java.util.ArrayList;

public interface AppConfig {

    void detect(DetectResult bgraImage, DetectResult yuvImage);

    void setListener(LivenessListener listener);

    void start(ArrayList<LivenessAction> steps);

    void setDebugEnabled(boolean debugEnabled);

    void release();
}
