package com.dalravik.sdk.core.util;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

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
        // The asset is decoded with charsetName and read in chunks of up to 1024 characters. On an I/O error
        // the content read so far is returned, or an empty buffer if the asset could not be
        // opened.
        StringBuffer content = new StringBuffer();
        InputStream inputStream = null;
        String line = null;
        try {
            inputStream = assetManager.open(assetName);
            InputStreamReader reader = new InputStreamReader(inputStream, charsetName);
            char[] data = new char[1024];
            int readedBytes = 0;
            while ((readedBytes = reader.read(data)) != -1) {
                // A short read is trimmed so that leftover characters from the previous chunk are not
                // appended.
                if (readedBytes < 1024) {
                    char[] rdata = new char[readedBytes];
                    System.arraycopy(data, 0, rdata, 0, readedBytes);
                    line = new String(rdata);
                } else {
                    line = new String(data);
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
