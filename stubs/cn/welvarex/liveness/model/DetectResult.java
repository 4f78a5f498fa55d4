// Stand-in for the face liveness SDK's frame/face data (one type for the model and obfuscated "a" copies).
package cn.welvarex.liveness.model;

public class DetectResult {

    private byte[] data;
    private int width;
    private int height;
    private Object face;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Object getFace() {
        return face;
    }

    public void setFace(Object face) {
        this.face = face;
    }
}
