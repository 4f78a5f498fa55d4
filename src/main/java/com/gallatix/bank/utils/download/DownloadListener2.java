package com.gallatix.bank.utils.download;

/**
 * DownloadListener2
 *
 */
public interface DownloadListener2{

	/**
	 * 下载开始回调
	 * 
	 * @param downloadTask
	 */
	void onDownloadStart(DownloadTask downloadTask,int allLength,int downLength);

	/**
	 * 下载进度回调
	 * 
	 * @param downloadTask
	 */
	void onDownloadProgress(DownloadTask downloadTask,int downLength,int allLength);

	/**
	 * 下载完成回调
	 * 
	 * @param downloadTask
	 */
	void onDownloadFinish(DownloadTask downloadTask,int downLength,int allLength);

	/**
	 * 下载失败回调（连接或读取出错）
	 * 
	 * @param downloadTask
	 */
	void onDownloadFailed(DownloadTask downloadTask);
	
}
