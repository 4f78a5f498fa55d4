// Stand-in for the face liveness SDK's recorded frame (one type for the model and obfuscated "a" copies): the JPEG of
// the frame, the step it belongs to, whether the step passed, sharpness and the detector's logs.
package cn.welvarex.liveness.model;

import cn.welvarex.liveness.type.LivenessAction;

import java.io.Serializable;

public class FrameData implements Serializable {

    private int id;
    private byte[] data;
    private LivenessAction action;
    private boolean passed;
    private double blurScore;
    private String message;
    private final StringBuilder log = new StringBuilder();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getImageBytes() {
        return data;
    }

    public LivenessAction getAction() {
        return action;
    }

    public void setAction(LivenessAction action) {
        this.action = action;
    }

    public boolean isComplete() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public double getBlurScore() {
        return blurScore;
    }

    public void setBlurScore(double blurScore) {
        this.blurScore = blurScore;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void appendLog(String s) {
        log.append(s).append('\n');
    }

    public void appendEyeLog(String s) {
        appendLog("eye " + s);
    }

    public void appendBlinkLog(String s) {
        appendLog("blink " + s);
    }

    public void appendMouthLog(String s) {
        appendLog("mouth " + s);
    }

    public void appendShakeLog(String s) {
        appendLog("shake " + s);
    }
}
