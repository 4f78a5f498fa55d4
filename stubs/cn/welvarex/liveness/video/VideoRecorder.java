// Stand-in for the face liveness SDK's video recorder: collects the preview frames of a run into one raw NV21 file.
package cn.welvarex.liveness.video;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoRecorder {

    private final File directory;
    private File file;
    private FileOutputStream out;
    private int width;
    private int height;

    public VideoRecorder(Context context) {
        directory = new File(context.getCacheDir(), "liveness_video");
    }

    public String getDirectory() {
        return directory.getAbsolutePath();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void start() {
        if (out != null) {
            return;
        }
        try {
            directory.mkdirs();
            file = new File(directory, System.currentTimeMillis() + "_" + width + "x" + height + ".nv21");
            out = new FileOutputStream(file);
        } catch (IOException e) {
            out = null;
        }
    }

    public void writeFrame(byte[] frame) {
        try {
            if (out != null) {
                out.write(frame);
            }
        } catch (IOException ignored) {
        }
    }

    public void stop() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
        out = null;
    }

    public String getPath() {
        return file == null ? null : file.getAbsolutePath();
    }
}
