package com.dalravik.sdk.core.util;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    
    /**
     * Opens asset and returns input stream.
     * @param assetManager
     * @param assetName
     * @return
     */
    public static InputStream openAsset(AssetManager assetManager, String assetName){
        // Returns null if the asset cannot be opened. The caller owns the stream and must close
        // it.
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
    
    /**
     * 读取Asset内容
     * @param assetManager
     * @param assetName
     * @param charsetName
     * @return
     */
    public static StringBuffer readAsset(AssetManager assetManager, String assetName, String charsetName) {
        // Each chunk of up to 1024 bytes is decoded on its own with charsetName. On an I/O error
        // the content read so far is returned, or an empty buffer if the asset could not be
        // opened.
        StringBuffer content = new StringBuffer();
        InputStream inputStream = null;
        String line = null;
        try {
            inputStream = assetManager.open(assetName);
            byte[] data = new byte[1024];
            int readedBytes = 0;
            while ((readedBytes = inputStream.read(data)) != -1) {
                // A short read is trimmed so that leftover bytes from the previous chunk are not
                // decoded.
                if (readedBytes < 1024) {
                    byte[] rdata = new byte[readedBytes];
                    System.arraycopy(data, 0, rdata, 0, readedBytes);
                    line = new String(rdata, charsetName);
                } else {
                    line = new String(data, charsetName);
                }
                content.append(line);
            }
            inputStream.close();
            // Setting the stream to null stops finally from closing it a second time.
            inputStream = null;
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
