package com.gallatix.bank.utils.download;

/**
 * 一个下载任务（DownState 实现）
 */
public interface DownloadTask {

    /** 任务的唯一标识 */
    String getDownId();

    String getDownUrl();

    /** 保存的文件名，放在 getPath() 目录下 */
    String getFileName();

    /** 保存目录 */
    String getPath();

    /** 已下载的字节数 */
    int getDownLength();

    /** 见 DownStateHelper.STATE_* */
    int getState();
}
