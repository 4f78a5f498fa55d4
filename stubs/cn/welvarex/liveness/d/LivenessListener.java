// Stand-in for the face liveness SDK's inner detector callbacks (obfuscated package), used by FaceLivenessDetector.
package cn.welvarex.liveness.d;

import cn.welvarex.liveness.model.FrameData;
import cn.welvarex.liveness.model.HackResult;
import cn.welvarex.liveness.type.FaceStatus;
import cn.welvarex.liveness.type.LivenessAction;

public interface LivenessListener {

    void onActionChanged(LivenessAction action);

    void onActionStart(LivenessAction action, float faceArea);

    void onActionFail(LivenessAction action, FaceStatus status, float faceArea);

    void onFaceCount(int count);

    void onFramesCollected(FrameData[] frames);

    void onSuccess(FrameData[] frames, HackResult result);

    void onError(FrameData[] frames, String message);

    void onTimeout();
}
