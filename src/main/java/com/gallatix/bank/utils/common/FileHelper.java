/*
 * Copies an InputStream into a named file under the app's external files directory, or under its
 * internal files directory when external storage is unavailable. The input stream is closed on
 * every path.
 */
package com.gallatix.bank.utils.common;

import com.gallatix.bank.global.BankApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    /** 存储位置 */
    public enum StorageMedia {
        /** 手机自带的SD卡（应用的外部文件目录，不可用时退回应用内部目录） */
        INTERNAL_SD
    }

    /**
     * 把流写进文件并关闭流；append为false时覆盖原文件
     */
    public static File write(String fileName, InputStream in, StorageMedia media, boolean append) throws IOException {
        File dir = BankApp.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = BankApp.getInstance().getFilesDir();
        }
        // fileName is resolved inside that directory; a name containing separators needs its
        // subdirectories to exist already, or opening the file throws.
        File file = new File(dir, fileName);
        OutputStream out;
        try {
            out = new FileOutputStream(file, append);
        } catch (IOException e) {
            // The input is closed even when the file cannot be opened, so the caller never has to
            // close it.
            in.close();
            throw e;
        }
        try {
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Both streams are closed even when a read or write throws.
            out.close();
            in.close();
        }
        return file;
    }
}
