/*
 * Adds text reads, fallback between external and internal storage, and app directories under DDF
 * on top of the file helpers. getConfigDir, getCrashLogDir and getPicDir each use
 * Android/data/<package> on external storage when it is usable and the internal files directory
 * otherwise. Each creates its directory on every call and takes its leaf name from a string
 * resource. Protocol configs are stored under getConfigDir by ProtocolConfig file name, and
 * loading returns an MD5 hex digest of the text, not the text. Many methods call
 * BankApp.getInstance(), so the application object must exist first.
 */
package com.gallatix.bank.utils.storage;

import android.content.Context;
import android.os.Environment;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.ProtocolConfig;
import com.gallatix.bank.d.Md5Util;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class StoragePaths extends FileUtils {
    public static String readAssetText(Context context, String fileName) {
        String rval = null;
        try {
            InputStream inStream = context.getAssets().open(fileName);
            // new String without a charset uses the platform default. Any failure, including a
            // missing asset, is printed and gives null.
            rval = new String(readStream(inStream));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rval;
    }

    public static String readInternalText(String name, Context context) throws Exception {
        File f = new File(context.getFilesDir(), name);

        if(f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            return new String(readStream(fis));
        }

        return null;
    }

    /**
     * A missing file counts as removed and gives true; false means the delete failed.
     */
    public static boolean removeInternalFile(String name, Context context) throws Exception {
        File f = new File(context.getFilesDir(), name);

        if(f.exists()) {
            return f.delete();
        }

        return true;
    }


    /**
     * If external storage was removed at class load, only internal storage is read. Otherwise the
     * external app file wins, and internal storage is tried only when that file is absent.
     * Exceptions from either read give null, so null means missing or failed.
     */
    public static byte[] readBytesWithFallback(String fileName, Context context) {
        try {
            if(externalStorageRemoved) {
                return readInternalFile(fileName,context);
            }

            byte[] content = readAppFile(fileName);
            if(content == null) {
                content = readInternalFile(fileName, context);
            }

            return content;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes to only one location: the external app file, or internal storage when external was
     * removed or the external file could not be created. An exception from the external write is
     * caught here and does not trigger the internal fallback. mode affects only the internal
     * write.
     */
    public static void writeBytesWithFallback(String fileName, byte[] content, Context context, int mode) {
        try {
            if(externalStorageRemoved) {
                writeInternalFile(fileName, content,context,mode);
            } else {
                if(!writeAppFile(fileName, content)) {
                    writeInternalFile(fileName, content,context,mode);
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getConfigDir creates the config directory as a side effect. Empty names return early, and a
     * failed delete is ignored.
     */
    public static void deleteExternalFile(String name) {
        if(ValueUtil.isStrEmpty(name)) {
            return;
        }

        File file =new File(getConfigDir(),name);
        if(file != null){
            file.delete();
        }
    }

    /**
     * True only for an existing regular file, so a directory with that name gives false.
     */
    public static boolean existsExternalFile(String name) {
        if(ValueUtil.isStrEmpty(name)) {
            return false;
        }

        File file =new File(getConfigDir(),name);
        if(file!=null&&file.exists()&&file.isFile()){
            return true;
        }else {
            return false;
        }
    }

    public static String getConfigDir() {
        String path = "";

        String state = Environment.getExternalStorageState();
        // Unmounted, badly removed, removed or read-only external storage all switch the root to
        // the app's internal files directory.
        if (Environment.MEDIA_UNMOUNTED.equals(state)
                || Environment.MEDIA_BAD_REMOVAL.equals(state)
                || Environment.MEDIA_REMOVED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))

        {// 检测无效

            path = BankApp.getInstance().getFilesDir().getAbsolutePath()
                    + File.separator + "DDF" + File.separator + ValueUtil.getString(R.string.config_file_path);
            File f = new File(path);
            if (!f.exists())
                f.mkdirs();
        } else {
            // With storage mounted read-write, the result is <external
            // root>/Android/data/<package>/DDF/<config_file_path>. The path is returned even if
            // mkdirs fails.
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + getAppDataRoot() + File.separator + "DDF" + File.separator + ValueUtil.getString(R.string.config_file_path);
            File f = new File(path);
            if (!f.exists())
                f.mkdirs();

        }

        LogFactory.e("getFilePath", "path=" + path);
        return path;
    }




    /**
     * 获取缓存文件存放路径
     *
     * @return
     */
    public static String getCacheDirPath() {
        return BankApp.getInstance().getCacheDir().getPath();
    }

    /**
     * 根据文件路径删除文件
     *
     * @param abstractPath
     */
    public static void deleteFileAtPath(String abstractPath) {
        if (ValueUtil.isStrEmpty(abstractPath)) {
            return;
        }
        // A missing file or a failed delete is ignored silently, and a non-empty directory stays
        // in place.
        File file = new File(abstractPath);
        if(file != null){
            file.delete();
        }
    }

    /**
     * 清空dir指定的目录下的文件
     *
     * @param path
     */
    public static void deleteDirectoryContents(String path) {

        File dir = new File(path);
        clearDirectory(dir);


    }

    /**
     * Empties dir but keeps dir itself, clearing each subdirectory recursively before deleting it.
     * A null listing, as for a missing path or a plain file, ends quietly.
     */
    private static void clearDirectory(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearDirectory(f);
                f.delete();
            } else if (f.isFile()) {
                f.delete();
            }
        }
    }

    /**
     * 将assset下的文本文件转换成字符串
     *
     * @param fileName
     * @return
     */
    public static String readAppAssetText(String fileName) {
        StringBuffer buf = new StringBuffer();


        InputStream in = null;

        BufferedReader reader = null;
        InputStreamReader isr = null;

        try {
            in = BankApp.getInstance().getResources().getAssets().open(fileName);
            isr = new InputStreamReader(in, "utf-8");
            reader = new BufferedReader(isr);

            String line = "";
            while ((line = reader.readLine()) != null) {
                // Every space is removed and line breaks are dropped, so lines are joined with no
                // separator and no spaces survive, even inside quoted values.
                line = line.replaceAll(" ", "");
                buf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
                isr.close();
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // After an IOException during open or read, whatever was read so far is returned, possibly
        // empty.
        return buf.toString();
    }

    /**
     * 获取app数据根目录路径
     *
     * @return
     */
    private static String getAppDataRoot() {
        // Starts with a separator so it can be appended directly to the external storage root
        // path.
        return File.separator + "Android" + File.separator + "data" + File.separator + BankApp.getInstance().getPackageName();
    }

    /**
     * 获取app崩溃日志存储根目录
     *
     * @return
     */
    public static String getCrashLogDir() {
        // Uses the same storage selection as getConfigDir, with config_crash_path as the leaf.
        String path = "";
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_UNMOUNTED.equals(state)
                || Environment.MEDIA_BAD_REMOVAL.equals(state)
                || Environment.MEDIA_REMOVED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))

        {// 检测无效

            path = BankApp.getInstance().getFilesDir().getAbsolutePath()
                    + File.separator + "DDF" + File.separator + ValueUtil.getString(R.string.config_crash_path);
            File f = new File(path);
            if (!f.exists())
                f.mkdirs();
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + getAppDataRoot() + File.separator + "DDF" + File.separator + ValueUtil.getString(R.string.config_crash_path);
            File f = new File(path);
            if (!f.exists())
                f.mkdirs();

        }

        LogFactory.e("getCrashLogPath", "path=" + path);
        return path;
    }

    /**
     * 获取app图片存储根目录
     *
     * @return
     */
    public static String getPicDir() {
        // Uses the same storage selection as getConfigDir, with config_pic_path as the leaf.
        String path = "";
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_UNMOUNTED.equals(state)
                || Environment.MEDIA_BAD_REMOVAL.equals(state)
                || Environment.MEDIA_REMOVED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))

        {// 检测无效

            path = BankApp.getInstance().getFilesDir().getAbsolutePath()
                    + File.separator + "DDF" + File.separator + ValueUtil.getString(R.string.config_pic_path);
            File f = new File(path);
            if (!f.exists())
                f.mkdirs();
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + getAppDataRoot() + File.separator + "DDF" + File.separator + ValueUtil.getString(R.string.config_pic_path);
            File f = new File(path);
            if (!f.exists())
                f.mkdirs();

        }

        LogFactory.e("getPicPath", "path=" + path);
        return path;
    }

    /**
     * 读取文本文件内容
     *
     * @param context
     * @param filePath 文件路径
     * @return
     */
    public static String readFileAtPathText(Context context, String filePath) {
        try {
            // readFileAtPath returns null for a missing file, and new String on null throws; the
            // catch turns that into null. So null means missing or unreadable.
            byte[] data = readFileAtPath(filePath, context);
            return new String(data, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 加载协议配置文件，文件不存在时返回默认值
     *
     * @param config
     */
    public static String loadProtocolConfig(ProtocolConfig config) {
        // The file text is hashed, so callers get a digest of the stored content and not the
        // content itself. A missing file yields a fixed constant.
        File file = new File(getConfigDir() + File.separator + config.getFileName());
        if (file.exists()) {
            String text = readFileAtPathText(BankApp.getInstance(), file.getAbsolutePath());
            return Md5Util.md5Hex(text);
        } else {
            return "1234567890";
        }
    }

    /**
     * 保存协议配置文件内容
     *
     * @param config
     * @param content
     */
    public static void saveProtocolConfig(ProtocolConfig config, String content) {
        // When StringUtil.isNotEmpty rejects the content, nothing is written and an existing file
        // keeps its old text. MODE_PRIVATE has no append bit, so writeAbsoluteFile overwrites the
        // file.
        if (StringUtil.isNotEmpty(content)) {
            String path = getConfigDir() + File.separator + config.getFileName();
            try {
                writeAbsoluteFile(path, content.getBytes("utf-8"), BankApp.getInstance(), Context.MODE_PRIVATE);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getEmptyString() {
        return "";
    }
}
