// Stand-in for the face liveness SDK's detection callbacks (what cn.welvarex.Detector reports).
package cn.welvarex.liveness.listener;

import cn.welvarex.liveness.model.FrameData;
import cn.welvarex.liveness.model.HackResult;
import cn.welvarex.liveness.type.FaceStatus;
import cn.welvarex.liveness.type.LivenessAction;

public interface LivenessListener {

    void onMotionStart(LivenessAction motion);

    void onMotionProgress(LivenessAction motion, float percent);

    void onFaceStatus(LivenessAction motion, FaceStatus status, float faceProportion);

    void onTimeout();

    void onDetectFail(int errCode);

    void onFramesReady(FrameData[] resultArray);

    void onHackSuccess(FrameData[] resultArray, HackResult hackResult);

    void onHackFail(FrameData[] resultArray, String error);
}
