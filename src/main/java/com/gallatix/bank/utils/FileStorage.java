/*
 * Reads and writes whole files as byte arrays, either under a fixed folder in shared external
 * storage or under the app's private files directory, and deletes file trees. Writes first go
 * through createFileIfMissing, which makes any parent folders and the empty file. The fallback
 * pair tests the stored externalStorageRemoved flag. Reads try external storage, then internal.
 * Writes go internal when external storage is removed or when the external write returns false.
 * Readers return null for a missing file, and an empty file reads as a zero-length array.
 */
package com.gallatix.bank.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * 文件本地存储
 */

public class FileStorage {

    /**
     * Computed once when the class is first loaded; the fallback methods test this stored value
     * and never query the storage state again.
     */
    public static  boolean externalStorageRemoved = Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED);
    public static String storageDir = Environment.getExternalStorageDirectory().getPath()+File.separator+"CQRCBank";
    private static final String TAG="FileStorage";


    ////确保目录存在在写文件之前
    public static File createFileIfMissing(File path) throws IOException
    {
        // Returns the same File when it already exists or was just created, and null only when
        // createNewFile reports it could not create it; an existing directory is also returned as
        // is.
        if (!path.exists())
        {
            // Make sure the path directory exists.
            File folder = path.getParentFile();
            if (!folder.exists()) {
                // Make it, if it doesn't exit
                folder.mkdirs();
            }
            if (path.createNewFile())
            {
                return path;
            }
        }
            else
            {
                return path;
            }
        return null;
    }


    //二进制从文件里面读取
    public static byte[] readFromStorage(String fileName) throws Exception
    {
        File file = new File(storageDir,fileName);
        // A missing file gives null rather than an exception, while an existing empty file reads
        // as a zero-length array, so callers can tell the two apart.
        if(!file.exists())
        {
            return null;
        }

        FileInputStream fis = new FileInputStream(file);
        try {
        byte[] b = new byte[1024];
        int n;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Copies in chunks of up to 1024 bytes until read returns -1, e.g. a 2500-byte file takes
        // reads of 1024, 1024 and 452.
        while ((n = fis.read(b)) != -1)
        {
            bos.write(b, 0, n);
        }
        bos.close();
        return bos.toByteArray();
        } finally {
            fis.close();
        }
    }

    //这将创建一个新的文件或覆盖该文件，如果存在文件
    public static boolean writeToStorage(String fileName,byte[] data) throws Exception
    {
        File targetFile = new File(storageDir,fileName);
        targetFile = createFileIfMissing(targetFile);
        // False means only that createNewFile could not make the file; I/O errors from creating or
        // writing are thrown instead.
        if(targetFile == null)
        {
            return false;
        }
        // Opened without append, so an existing file is truncated and fully replaced by data.
        FileOutputStream fos = new FileOutputStream(targetFile);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
        return true;
    }
    //写字符串在文本文档里面
    public static boolean writeStringToStorage(String fileName,String data)
    {
        try {
            // getBytes uses the platform default charset; a null string throws inside the try and
            // so also yields false.
            return writeToStorage(fileName,data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    //Internal Storage

    public static void writeToInternal(String fileName,byte[] data,Context context,int mode) throws Exception
    {
        File file = createFileIfMissing(new File (context.getFilesDir(),fileName));
        // The stream is opened on the file created above, so a name with subdirectories is written
        // there; MODE_APPEND in mode adds to the existing content instead of replacing it.
        FileOutputStream fos= new FileOutputStream(file,(mode & Context.MODE_APPEND) != 0);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
    }

    //从内部存储读取文件
    public static byte[] readFromInternal(String fileName,Context context) throws Exception
    {
        File sdcardFilesDir = new File(context.getFilesDir(),fileName);
        if(!sdcardFilesDir.exists())
        {
            return null;
        }
        FileInputStream fis = new FileInputStream(sdcardFilesDir);
        try {

        byte[] b = new byte[1024];
        int n;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((n = fis.read(b)) != -1)
        {
            bos.write(b, 0, n);
        }
        bos.close();
        return bos.toByteArray();
        } finally {
            fis.close();
        }
    }


    //当存储在设备被删除时处理场景读数据文件，以便它可以从内部目录读操作是

    public static byte[] readWithFallback(String fileName,Context context )
    {
        try
        {
            if(externalStorageRemoved)
            {
                return readFromInternal(fileName,context);
            }
            else
            {

                // An empty external file returns a zero-length array here and internal storage is
                // not consulted; only a missing external file falls through.
                byte[] externalFileData = readFromStorage(fileName);
                if(externalFileData == null){
                    //处理操作的内部存储
                    return readFromInternal(fileName,context);
                }
                else
                {
                    return externalFileData;
                }

            }
        }
        catch (Exception e)
        {
            // Any exception from either read collapses to null, so null means missing in both
            // places or unreadable.
            return null;
        }
    }

    //在删除设备存储文件的情况下，则该数据将被保存在内部目录。
    public static void writeWithFallback(String fileName,byte[] data,Context context,int mode)throws  Exception
    {
        if(externalStorageRemoved)
        {
            //保存文件在内部目录
            writeToInternal(fileName,data,context,mode);
        }
        else
        {
            // Internal storage is used only when this returns false; an exception from the
            // external write propagates with no internal copy, and mode affects only the internal
            // write.
            if(!writeToStorage(fileName,data))
            {
                writeToInternal(fileName,data,context,mode);
            }
        }
    }

    /**
     * 删除整个文件或文件夹
     * @param path 文件或者文件夹路径
     */
    public static void deleteRecursively(File path) {
        if (!path.exists()) {
            return;
        }
        if (path.isFile()) {
            path.delete();
            return;
        }
        // Children go first because a non-empty directory cannot be deleted; listFiles returns
        // null on an I/O error, leaving only the directory delete.
        File[] children = path.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        path.delete();
    }
}
