/*
 * Static helpers for where the app keeps files and for moving bytes between disk, the gallery and
 * Base64 strings. Storage helpers choose between external and internal locations based on
 * Environment's storage state and create folders on demand. The writers and copiers do not throw;
 * they report success as a boolean, a byte count, -1, or TaskListener callbacks. The gallery
 * helpers write into the shared image folder, then register the file with MediaStore and ask the
 * media scanner to index it. The Base64 helpers throw to their callers, except
 * compressAndEncodeImage, which turns a failure into "".
 */
package com.gallatix.bank.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.image.TaskListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * Folder name under the public external storage root where gallery images are written.
     */
    private static String imageDirName = "SFT_Images";

    /**
     * Returns true only in the fully mounted state. Read-only, removed or shared storage all count
     * as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        String sdState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdState)) {
            return true;
        }
        return false;
    }

    // 获取应用图片存储根目录
    public static File getPublicImageFile(String fileName) {
        // Creates missing parent folders and an empty file, so callers can open it for writing at
        // once. An IOException from createNewFile is only logged, and the File is still returned.
        File file = new File(Environment.getExternalStoragePublicDirectory(imageDirName), fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Creates parent folders but not the file itself. The path must contain a parent, since
     * getParentFile returns null for a bare name.
     */
    public static File ensureParentDirs(String path) {
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * 外部储存可用时返回外部缓存目录，否则返回内部缓存目录
     *
     * @param context
     */
    public static String getCachePath(Context context, String uniqueName) {
        String cachePath;
        // Chooses the external cache when storage is mounted and the internal cache otherwise. The
        // second argument plays no part in the result.
        if (isExternalStorageMounted()) { // 外部储存可用
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath(); // /data/data/<application package>/cache
        }
        return cachePath;
    }

    /**
     * 返回的路径Android/data/包名/cache/
     *
     * @param context
     * @return
     */
    public static File getAppExternalCacheDir(Context context) {
        // Builds the path from the storage root text instead of asking the context, and does not
        // create the folder.
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath()
                + cacheDir);
    }

    /**
     * 在/data/data目录下建议文件，可以使外界的文件管理器无法查阅
     *
     * @param context
     * @return
     */
    public static String getInternalCacheDirPath(Context context) {
        File f = context.getCacheDir();// data/data/cache
        String filePath = f.getPath();
        return filePath;
    }

    /**
     * /data/data/packagename/files
     *
     * @param context
     * @return
     */
    public static String getFilesDirPath(Context context) {
        File f = context.getFilesDir();// data/data/<package name>/files目录
        String filePath = f.getAbsolutePath();
        return filePath;
    }


    public static String formatFileSize(long fileSize) {
        String fileSizeString;
        String fileType;
        float fileSizeDigit;
        // Below 1024 bytes no unit is appended. fileSize / 1024f is float division, so partial KB
        // are kept: 1536 gives 1.5, shown as "1.50KB"; 5242880 gives 5120 KB, shown as "5.00MB".
        if (fileSize < 1024) {
            fileType = null;
            fileSizeDigit = fileSize;
        } else {
            fileSizeDigit = fileSize / 1024f;
            fileType = "KB";
            // The empty branches mean no change. A further division by 1024 happens only when the
            // value has reached 1024 of the current unit.
            if (fileSizeDigit < 1024) {
            } else {
                fileSizeDigit = fileSizeDigit / 1024;
                fileType = "MB";
            }
            if (fileSizeDigit < 1024) {
            } else {
                fileSizeDigit = fileSizeDigit / 1024;
                fileType = "GB";
            }
        }
        // Two decimals are always printed, even without a unit. For example, 500 gives "500.00",
        // and 1073741824 goes from 1048576 KB to 1024 MB and finally "1.00GB".
        DecimalFormat df = new DecimalFormat("#0.00");
        fileSizeString = new StringBuilder().append(df.format(fileSizeDigit)).toString();
        if (fileType != null) {
            fileSizeString += fileType;
        }
        return fileSizeString;
    }

    /**
     * Returns the free bytes as available blocks times block size, or -1 if StatFs cannot read the
     * path.
     */
    public static long getAvailableSize(File dir) {
        long availableSize = -1;
        try {
            StatFs fs = new StatFs(dir.getPath());
            long l_avail_count = fs.getAvailableBlocks();
            long block_size = fs.getBlockSize();
            availableSize = l_avail_count * block_size;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSize;
    }

    /**
     * 默认的文本追加
     *
     * @param message
     * @param path
     * @param append
     * @return
     */
    public static boolean writeTextToFile(String message, String path, boolean append) {
        // An empty root skips folder creation, so the parent of path must already exist.
        return writeTextToFileInDir(message, "", path, append);
    }

    /**
     * 可以新建文件夹的文本追加
     *
     * @param message
     * @param root
     * @param fullPath
     * @param append
     * @return
     */
    public static boolean writeTextToFileInDir(String message, String root, String fullPath,
                                               boolean append) {
        boolean resultStatus = false;
        // A null or empty message returns false without touching the disk.
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        // Only the root folder is created. If fullPath's own parent is missing, createNewFile
        // throws, the outer catch swallows it, and false is returned.
        if (!TextUtils.isEmpty(root)) {
            File rootFile = new File(root);
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
        }
        int msglength = message.length();
        File file = new File(fullPath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // With append true, the text plus a "||" separator is added at the end. For example,
            // writing "a" twice leaves "a||a||". With append false, the file is overwritten with
            // the message alone.
            FileOutputStream fos = new FileOutputStream(file, append);
            byte[] buf = new byte[msglength];
            try {
                // The text is encoded with the platform default charset.
                fos.write(message.getBytes());
                if (append) {
                    fos.write("||".getBytes());
                }
                fos.flush();
                // Set only after both writes and the flush succeed. An IOException while writing
                // leaves it false.
                resultStatus = true;
            } catch (IOException e) {
            } finally {
                fos.close();
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return resultStatus;
    }

    /**
     * 拷贝文件
     *
     * @param fromFile /data/data/包名/database/xxx.db /data/data/包名/files/xxx.db
     *                 /data/data/包名/cache/xxx.db
     * @param toDir    data/data/包名/files
     * @param dbName   自己定义的新文件名字
     * @return 返回文件大小。如果小于0，则文件拷贝失败, 没有字节拷贝代表0
     */
    public static long copyFile(File fromFile, File toDir, String dbName) {

        // Returns -1 without opening anything when the source is missing, the target folder is
        // missing, or the name is null.
        if (fromFile.exists() && toDir.exists() && dbName != null) {
            FileChannel in = null;
            FileChannel out = null;

            long size = -1;
            try {
                in = new FileInputStream(fromFile).getChannel();
                // Opening the target this way truncates any existing file with the same name.
                out = new FileOutputStream(new File(toDir, dbName)).getChannel();

                // The returned size is the source length, read before the transfer. A failure
                // while opening or transferring changes the result to 0.
                size = in.size();
                in.transferTo(0, in.size(), out);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                size = 0;
            } catch (IOException e) {
                e.printStackTrace();
                size = 0;
            } finally {
                // Both channels are closed if they were opened. A close failure is only logged and
                // does not change the returned size.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return size;
        }
        return -1;
    }

    /**
     * 拷贝图片到图库
     *
     * @param context
     * @param original 源文件
     * @param fileName 拷贝到图库的文件名
     * @param listener
     */
    public static void copyImageToGallery(Context context, File original, String fileName, TaskListener listener) {
        // The target is created in the public image folder first. The source is then copied in
        // 1024-byte chunks until read returns end of stream.
        File file = getPublicImageFile(fileName);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(original);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }

            // Inserting the MediaStore row and sending the scan broadcast make the new file appear
            // in gallery apps.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            // Success is reported through onStart and failure through onFinish, not at the start
            // and end of the work.
            listener.onStart();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFinish();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
                // A failed close also calls onFinish, so a run can report onStart and then
                // onFinish.
                e1.printStackTrace();
                listener.onFinish();
            }
        }
    }

    /**
     * 保存bitmap到图库
     *
     * @param context
     * @param originalBitmap
     * @param fileName
     * @param listener
     */
    public static void saveBitmapToGallery(Context context, Bitmap originalBitmap, String fileName, TaskListener listener) {
        File file = getPublicImageFile(fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The bitmap is written as JPEG at quality 100, matching the MIME type registered
            // below.
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            listener.onStart();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFinish();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                listener.onFinish();
            }
        }
    }

    public static String encodeFileToBase64(String path) throws Exception {
        File imagefile = new File(path);
        FileInputStream fis = new FileInputStream(imagefile);
        // The buffer is sized to the file length cast to int, and the bytes are read in a single
        // call. NO_WRAP gives one line with no line breaks.
        byte[] bt = new byte[(int) imagefile.length()];
        try {
            fis.read(bt);
        } finally {
            fis.close();
        }
        return Base64.encodeToString(bt, Base64.NO_WRAP);
    }

    /**
     * 压缩图片保存到本地并以Base64编码返回字符串
     *
     * @param path 读取的图片文件
     * @return
     */
    public static String compressAndEncodeImage(String path) {
        // The suffix is appended to the full source path. For example, "/x/a.jpg" becomes
        // "/x/a.jpgcompressPic.jpg". The helper is passed a quality of 30, and the path it returns
        // is the one encoded.
        String exportPath = path + "compressPic.jpg";

        exportPath = ImageCompressUtils.compressImage(path, exportPath, 30);
        try {
            return encodeFileToBase64(exportPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure in encoding gives an empty string instead of an exception.
        return "";
    }

    public static void decodeBase64ToFile(String base64, String fullPath) throws Exception {
        // DEFAULT decoding accepts input with line breaks, such as text from a wrapping encoder.
        // The target file is overwritten, and its folder must already exist.
        byte[] b = Base64.decode(base64, Base64.DEFAULT);
        FileOutputStream fileOutputStream = new FileOutputStream(new File(fullPath));
        try {
            fileOutputStream.write(b);
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * 创建崩溃日志保存的文件夹并返回路径
     *
     * @return
     */
    public static String getCrashDirPath() {
        String path;
        String storageState = Environment.getExternalStorageState();
        // Only these four states use the app's internal files directory. Any other state, including mounted, uses
        // external storage, giving <root>/Android/data/<package>/sftprovider/crash.
        if (Environment.MEDIA_UNMOUNTED.equals(storageState) || Environment.MEDIA_BAD_REMOVAL.equals(storageState) ||
                Environment.MEDIA_REMOVED.equals(storageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
            path = BankApp.getInstance().getFilesDir().getAbsolutePath() + File.separator + "sftprovider" + File.separator + "crash";

        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + getAppDataSubPath() + File.separator + "sftprovider" + File.separator + "crash";
        }
        // The folder is created on first use, and the chosen path is logged on every call.
        File outPutPath = new File(path);
        if (!outPutPath.exists()) {
            outPutPath.mkdirs();
        }
        Log.e("getPicPath", "path=" + path);
        return path;
    }

    /**
     * Starts with a separator so it can be appended directly to the storage root, giving
     * "/Android/data/<package>".
     */
    private static String getAppDataSubPath() {
        Context mContext = BankApp.getInstance();
        return File.separator  + "Android" + File.separator + "data" + File.separator + mContext.getPackageName();
    }
}
