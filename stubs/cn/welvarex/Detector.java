// Stand-in for the face liveness SDK's detector interface (camera frames in, liveness steps and result out).
package cn.welvarex;

import cn.welvarex.liveness.listener.LivenessListener;
import cn.welvarex.liveness.model.DetectResult;
import cn.welvarex.liveness.type.LivenessAction;

import java.util.ArrayList;

public interface Detector {

    void setListener(LivenessListener listener);

    void start(ArrayList<LivenessAction> motions);

    void process(DetectResult face, DetectResult frame);

    void release();
}
