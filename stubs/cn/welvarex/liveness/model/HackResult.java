// Stand-in for the face liveness SDK's anti-spoofing result (one type for the model and obfuscated "a" copies).
package cn.welvarex.liveness.model;

public class HackResult {

    private String status;
    private double score;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "HackResult{status=" + status + ", score=" + score + "}";
    }
}
