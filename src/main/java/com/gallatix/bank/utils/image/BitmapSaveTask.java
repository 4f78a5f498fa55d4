/*
 * Compresses a bitmap to JPEG under a size cap, writes it to a file named by the current time in
 * the external storage root, and reports the outcome through ResultCallback. The static
 * compressBitmapToFile does the work and returns null on write failure. run turns that result, or
 * any exception, into exactly one callback.
 */
package com.gallatix.bank.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapSaveTask implements Runnable {

    private Context context;
    private Bitmap bitmap;
    private String filePath;

    private ResultCallback callback;


    public BitmapSaveTask(Context context, Bitmap bitmap, String filePath, ResultCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
        this.context = context;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        File data = null;
        try {

            data = compressBitmapToFile(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because the callback runs in finally, a thrown exception and a null result both end
            // in onError. filePath is only echoed back to the callback and does not decide where
            // the file is written.
            if (data != null) {
                callback.onFileReady(data, filePath);
            } else {
                callback.onError(filePath);
            }
        }

    }

    /**
     * Re-encodes as JPEG, lowering quality by 10 from 100 until the output is at most 500 KB or
     * quality reaches 0. For example, 800 KB at 100 leads to tries at 90, 80 and so on.
     */
    public static File compressBitmapToFile(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//压缩位数


     //将数据是否超过500K
        int i = 100;
        // Integer division means the loop stops once the size is below 501 KB. For example,
        // 512,000 bytes gives 500 and stops, while 513,024 bytes gives 501 and compresses again.
        while (baos.toByteArray().length / 1024 > 500 && i > 0) {  //判断如果图片大于500kb,更趋势压缩 这里设置500K
            baos.reset();//重置baos即清空
            i -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);
            int length = baos.toByteArray().length;
        }

       //在外部存储根目录下生成图片文件
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);

        File savePath = Environment.getExternalStorageDirectory();
        File filePic = new File(savePath, str + ".png");

        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failure to open or write returns null, which run reports as onError.
                return null;
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }


        return filePic;
    }

}
