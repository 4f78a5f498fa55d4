// Stand-in for the face liveness SDK's result holder passed back in the activity result.
package cn.welvarex.liveness.util;

import cn.welvarex.liveness.model.FrameData;

import java.io.Serializable;

public class ResultHolder implements Serializable {

    private FrameData[] frames;

    public FrameData[] getFrames() {
        return frames;
    }

    public void setFrames(FrameData[] frames) {
        this.frames = frames;
    }
}
