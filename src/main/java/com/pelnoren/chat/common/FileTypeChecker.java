package com.pelnoren.chat.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * File checks for chat attachments: whether a name has an allowed extension, and opening a file in
 * another app chosen by its MIME type.
 */
public class FileTypeChecker {

    /**
     * 允许上传的扩展名在字符串资源 resName 中，以逗号分隔，如 ".doc,.pdf,.txt"
     */
    public static boolean isAllowed(String fileName, Context context, String resName) {
        int id = ResourceUtils.getResourceId(context, "string", resName);
        // A missing resource means no extension is allowed.
        if (id == 0) {
            return false;
        }
        for (String ending : context.getString(id).split(",")) {
            // Blank entries, such as one after a trailing comma, are skipped. The match is
            // case-sensitive, so with ".pdf" listed "a.pdf" passes and "a.PDF" does not.
            if (ending.trim().length() > 0 && fileName.endsWith(ending.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按扩展名找能打开该文件的应用
     */
    public static void openFile(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot, in lower case, so "Report.PDF" becomes "pdf"; a name
        // without a dot gives an empty extension.
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows this to be called with a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mime != null ? mime : "*/*");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, "没有可打开此文件的应用");
        }
    }
}
