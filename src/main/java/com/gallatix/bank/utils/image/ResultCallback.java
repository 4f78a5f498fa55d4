/*
 * Receives either a finished file or a failure, each tagged with the caller's path.
 */
package com.gallatix.bank.utils.image;

import java.io.File;

public interface ResultCallback {

    void onFileReady(File file, String filePath);

    void onError(String filePath);

}
