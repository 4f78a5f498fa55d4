/*
 * Helpers for the chat screen's image flow. pickImage and takePhoto start the gallery or the
 * camera from the fragment, so the result comes back to that fragment's onActivityResult with code
 * 701 or 702. The fragment then passes a gallery Uri to sendImageUri or the photo path to
 * sendImage. Both lead to sendImagePath, which uploads the image as message type "I" and hands the
 * resulting message to the chat screen's Handler. The Handler delivers it on the Handler's own
 * thread.
 */
package com.pelnoren.chat.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.pelnoren.chat.adapter.ChatAdapter;
import com.pelnoren.chat.fragment.ChatbotBaseFragment;
import com.pelnoren.net.impl.ChatApiImpl;
import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.sdk.model.ChatMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片的选取、拍照与发送。上传成功后以 what=402 把消息交给聊天页的 Handler，失败时提示“图片发送失败”
 */
public class ImageSender {

    public static final int REQUEST_PICK_IMAGE = 701;
    public static final int REQUEST_TAKE_PHOTO = 702;

    public static int getFileIconResId(Context context, int type) {
        // Looks up a drawable named after the type number, for example type 3 gives
        // "chatbot_ic_file_3"; the result is 0 if no such drawable exists.
        return ResourceUtils.getResourceId(context, "drawable", "chatbot_ic_file_" + type);
    }

    public static void pickImage(Activity activity, ChatbotBaseFragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Started from the fragment rather than the activity, so the fragment receives the request
        // code.
        fragment.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public static File takePhoto(Activity activity, ChatbotBaseFragment fragment) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The caller must keep the returned file: the camera writes the photo there, and its path
        // is needed once REQUEST_TAKE_PHOTO returns.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        fragment.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        return file;
    }

    public static void sendImage(String path, Handler handler, Context context, RecyclerView recyclerView, ChatAdapter adapter) {
        sendImagePath(path, handler, context, recyclerView, adapter);
    }

    public static void sendImagePath(String path, final Handler handler, final Context context, RecyclerView recyclerView, ChatAdapter adapter) {
        new ChatApiImpl(context).uploadImageMessage(path, "I", new ResultCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage message) {
                // The upload callback may run off the main thread, so the message goes through the
                // Handler, which delivers it on the Handler's own thread.
                Message msg = handler.obtainMessage();
                msg.what = 402;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                // ToastUtil reposts to the main thread when needed, so this is valid from any
                // callback thread.
                ToastUtil.showToast(context, "图片发送失败");
            }
        });
    }

    /**
     * 相册返回的 Uri 先复制到缓存目录再上传
     */
    public static void sendImageUri(Context context, Handler handler, Uri uri, RecyclerView recyclerView, ChatAdapter adapter) {
        // The copy is named by the current millisecond and written to the app cache directory. The
        // copy runs on the calling thread before the upload starts.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            // Any read or write failure stops here with a toast, and nothing is uploaded.
            ToastUtil.showToast(context, "图片读取失败");
            return;
        }
        sendImagePath(file.getAbsolutePath(), handler, context, recyclerView, adapter);
    }
}
