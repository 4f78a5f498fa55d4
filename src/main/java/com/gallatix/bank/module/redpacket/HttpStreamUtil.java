/*
 * Opens an HTTP connection to the given URL and returns its input stream, which is not closed
 * here. On any failure it prints the stack trace and returns null.
 */
package com.gallatix.bank.module.redpacket;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpStreamUtil {

    public static InputStream openStream(String urlAddr) {
        try {
            URL url = new URL(urlAddr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            return conn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
