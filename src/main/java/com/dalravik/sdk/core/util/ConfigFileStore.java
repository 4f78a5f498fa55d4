/*
 * Stores objects as Java-serialized files, one per file name, in an app-private directory obtained
 * from Context.getDir. readObject, writeObject and deleteObject build each path from
 * getConfigDirPath plus the name, and ignore null or empty names. Failures are printed and show up
 * only as a null result or a missing file.
 */
package com.dalravik.sdk.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ConfigFileStore {
    /**
     * Directory name handed to Context.getDir.
     */
    private static final String CONFIG_DIR = "AUDIO_SDK_CONFIGS";
    /**
     * 从存储文件中读取对象
     * @param context
     * @param fileName
     * @return
     */
    public static Object readObject(Context context, String fileName) {
        // Null or empty names return null without touching storage.
        if (null == fileName || fileName.equals("")) {
            return null;
        }
        File targetFile = new File(ConfigFileStore.getConfigDirPath(context)
                + "/" + fileName);
        // A name that was never written, or was deleted, reads as null.
        if (!targetFile.exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(targetFile);
            ois = new ObjectInputStream(fis);
            Object obj = ois.readObject();
            if (obj != null) {
                return obj;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing ois also closes fis; fis is closed directly only when the ObjectInputStream
            // could not be built.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after any IOException or ClassNotFoundException.
        return null;
    }
    
    /**
     * 保存对象到文件
     * @param context
     * @param obj
     * @param fileName
     */
    public static void writeObject(Context context, Object obj, String fileName) {
        // Null objects and null or empty names are ignored, so nothing is written.
        if (obj == null || null == fileName || fileName.equals("")) {
            return;
        }
        File targetFile = new File(ConfigFileStore.getConfigDirPath(context)
                + "/" + fileName);
        // Any existing file is removed first, so the file holds only the new object.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        ObjectOutputStream oos = null;
        try {
            targetFile.createNewFile();
            oos = new ObjectOutputStream(new FileOutputStream(targetFile));
            // obj must be Serializable; otherwise NotSerializableException, an IOException, is
            // printed, and a file without the object remains, which readObject later reports as
            // null.
            oos.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 判断配置文件存储目录是否构建
     * @param context
     * @return
     */
    public static boolean isConfigDirReady(Context context) {
        // Same checks as getConfigDirPath, returned as a boolean.
        File file = ConfigFileStore.getConfigDir(context);
        if (null != file && file.exists() && file.isDirectory()) {
            return true;
        }
        return false;
    }
    
    /**
     * 获取存储文件目录全路径
     * @param context
     * @return String
     */
    public static String getConfigDirPath(Context context) {
        // Null when the directory is missing or is not a directory.
        File file = ConfigFileStore.getConfigDir(context);
        if (null != file && file.exists() && file.isDirectory()) {
            return file.getPath();
        }
        return null;
    }

    private static File getConfigDir(Context context) {
        // getDir creates the directory when it is absent.
        File file = context.getDir(ConfigFileStore.CONFIG_DIR,
                Context.MODE_PRIVATE);
        if (null != file && file.exists()) {
            // On every call, write permission is first cleared for everyone and then granted back
            // to the owner only.
            file.setWritable(false, false);
            file.setWritable(true, true);
        }
        return file;
    }
    
    /**
     * 删除存储文件
     * @param context
     * @param fileName
     */
    public static void deleteObject(Context context, String fileName) {
        if (null == fileName || fileName.equals("")) {
            return;
        }
        File targetFile = new File(ConfigFileStore.getConfigDirPath(context)
                + "/" + fileName);
        // Deleting a missing file is a silent no-op.
        if (!targetFile.exists()) {
            return;
        }
        targetFile.delete();
    }
}
