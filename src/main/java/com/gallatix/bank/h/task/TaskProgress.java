/*
 * Plain holder for a transfer's sizes, percentages, speed and timings, plus a status string given
 * at construction. toString builds a localized one-line summary from these fields.
 */
package com.gallatix.bank.h.task;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

import java.io.Serializable;

/**
 * 文件传输进度
 */
public class TaskProgress implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 当前进度,上传或下载数值
     */
    public long currentSize;

    /**
     * 整个文件的大小
     */
    public long totalSize;

    /**
     * 上传或下载进度百分比
     */
    public int percent;

    /**
     * 用于界面显示的上传或下载百分比
     */
    public int percentUI;

    /**
     * Preset display text, which this class does not update when percent is set.
     */
    public String statusUI = "0%";

    /**
     * 网速（单位KB）
     */
    public int netSpeedKbs;

    /**
     * 本次传输花费时间（单位：秒）
     */
    public int costSecondTime;

    /**
     * 已等待时间（单位：秒）
     */
    public int waittingTime;

    /**
     * 传输状态
     */
    public String status;

    /**
     * 传输方向（上传或下载，true=上传，false=下载）
     */
    public boolean isUpload;


    public TaskProgress(String status) {

        this.status = status;
    }

    /**
     * 获取进度信息
     */
    public String toString() {
        // Joins three resource strings with percent, waittingTime and netSpeedKbs, then appends
        // KB; currentSize and totalSize are not shown.
        return ValueUtil.getString(R.string.string_ftask_progress_tip01)+ percent + ValueUtil.getString(R.string.string_ftask_progress_tip02)+ waittingTime + ValueUtil.getString(R.string.string_ftask_progress_tip03)+ netSpeedKbs + "KB";
    }

}
