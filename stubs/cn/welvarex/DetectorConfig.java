// Stand-in for the face liveness SDK's detector settings: what LivenessActivity sets and FaceLivenessDetector reads.
package cn.welvarex;

import android.content.Context;

import cn.welvarex.liveness.type.Complexity;
import cn.welvarex.liveness.type.DetectMode;
import cn.welvarex.liveness.type.LivenessAction;

import java.util.ArrayList;

public class DetectorConfig {

    private Context context;
    private int minFaceCount = 1;
    private int maxFaceCount = 1;
    private Complexity complexity = Complexity.NORMAL;
    private ArrayList<LivenessAction> motions;
    private DetectMode outType;
    private float hackThreshold;
    private int minFaceSize;
    private int maxFaceSize;
    private int timeoutSeconds = 30;
    private boolean debugEnabled;
    private float qualityThreshold;
    private int minEyeSpacing;
    private int maxEyeSpacing;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMinFaceCount(int minFaceCount) {
        this.minFaceCount = minFaceCount;
    }

    public void setMaxFaceCount(int maxFaceCount) {
        this.maxFaceCount = maxFaceCount;
    }

    public Complexity getComplexity() {
        return complexity;
    }

    public void setComplexity(Complexity complexity) {
        this.complexity = complexity;
    }

    public ArrayList<LivenessAction> getSteps() {
        return motions;
    }

    public void setMotions(ArrayList<LivenessAction> motions) {
        this.motions = motions;
    }

    public DetectMode getDetectMode() {
        return outType;
    }

    public void setOutType(DetectMode outType) {
        this.outType = outType;
    }

    public void setHackThreshold(float hackThreshold) {
        this.hackThreshold = hackThreshold;
    }

    public void setMinFaceSize(int minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    public void setMaxFaceSize(int maxFaceSize) {
        this.maxFaceSize = maxFaceSize;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public float getQualityThreshold() {
        return qualityThreshold;
    }

    public int getMinEyeSpacing() {
        return minEyeSpacing;
    }

    public int getMaxEyeSpacing() {
        return maxEyeSpacing;
    }
}
