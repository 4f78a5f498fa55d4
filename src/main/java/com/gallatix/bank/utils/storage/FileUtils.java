/*
 * Static helpers that read and write byte files in the app's internal files directory, in a fixed
 * folder on external storage (appRootPath), or at absolute paths. Reads go through readStream,
 * which drains and closes the stream. Writes go through ensureFileExists, which first creates
 * missing parents and the file. The static block sets externalStorageRemoved and appRootPath once,
 * when the class loads, so later media changes are not seen.
 */
package com.gallatix.bank.utils.storage;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * This is true only if external storage reported the removed state at class load. Other
     * unavailable states, such as unmounted, leave it false.
     */
    public static boolean externalStorageRemoved;

    public static String appRootPath;

    static {
        externalStorageRemoved = false;
        externalStorageRemoved = Environment.getExternalStorageState().equals("removed");
        appRootPath = Environment.getExternalStorageDirectory().getPath()+File.separator+"ExampleApp";
    }

    /**
     * Copies in 1 KB chunks until read returns -1. The input stream is closed even if a read
     * throws, and an empty stream yields an empty array.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        outSteam.close();
        return outSteam.toByteArray();
    }

    /**
     * An existing path, even a directory, is returned unchanged. If createNewFile reports it could
     * not create the file, null is returned. If the parent cannot be made, createNewFile throws
     * IOException.
     */
    public static File ensureFileExists(File file) throws IOException {
        if(!file.exists()) {
            File dir = file.getParentFile();
            if(dir != null && !dir.exists()) {
                dir.mkdirs();
            }

            return file.createNewFile()?file:null;
        } else {
            return file;
        }
    }


    public static void deleteInternalFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        deleteRecursively(file);
    }




    /**
     * Children are deleted before the directory, because a non-empty directory cannot be removed.
     * Failed deletes are ignored.
     */
    public static void deleteRecursively(File file) {
        if(!file.exists()) {
            return;
        }

        if(file.isFile()) {
            file.delete();
            return;
        }

        File[] subs = file.listFiles();
        if(subs != null) {
            for(File sub : subs) {
                deleteRecursively(sub);
            }
        }

        file.delete();
    }


    /**
     * Returns null when the file is absent, which sets it apart from an empty file that yields an
     * empty array.
     */
    public static byte[] readAppFile(String fileName) throws Exception {
        File file = new File(appRootPath, fileName);
        if(!file.exists())
            return null;

        return readStream(new FileInputStream(file));
    }

    /**
     * Returns false only when the file could not be created; write failures throw. Existing
     * content is overwritten, not appended.
     */
    public static boolean writeAppFile(String fileName, byte[] data) throws Exception {
        File file = new File(appRootPath, fileName);
        file = ensureFileExists(file);
        if(file == null)
            return false;

        FileOutputStream outStream = new FileOutputStream(file);
        try {
            outStream.write(data);
        } finally {
            outStream.close();
        }
        return true;
    }


    public static void writeInternalFile(String name, byte[] content, Context context, int mode) throws Exception {
        File f = new File(context.getFilesDir(), name);
        f = ensureFileExists(f);

        // The stream is opened on the resolved file, so a name with subdirectories is written where
        // it was created; MODE_APPEND in mode selects appending.
        FileOutputStream fos = new FileOutputStream(f, (mode & Context.MODE_APPEND) != 0);
        try {
            fos.write(content);
        } finally {
            fos.close();
        }
    }


    /**
     * Only the MODE_APPEND bit of mode is read.
     */
    public static void writeAbsoluteFile(String path, byte[] content, Context context, int mode) throws Exception {
        File f = new File(path);
        f = ensureFileExists(f);

        FileOutputStream fos = new FileOutputStream(f, (mode & Context.MODE_APPEND) != 0);
        try {
            fos.write(content);
        } finally {
            fos.close();
        }
    }

    public static byte[] readFileAtPath(String path, Context context) throws Exception {
        File f = new File(path);
        if(f.exists()) {
            return readStream(new FileInputStream(f));
        }

        return null;
    }

    public static byte[] readInternalFile(String fileName, Context context) throws Exception {
        File file = new File(context.getFilesDir(), fileName);
        if(file.exists()) {
            return readStream(new FileInputStream(file));
        }

        return null;
    }


}
