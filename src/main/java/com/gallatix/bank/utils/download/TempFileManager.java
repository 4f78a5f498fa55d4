/*
 * Keeps a pool of temporary folder records in the TempFile table and caches them in a static list
 * loaded on first use of the class. When the stored pool is empty or its size differs from the
 * target, every stored record is deleted, new ones are inserted and the table is read again.
 * findTempFile gives a download the record tied to its id or else the least recently updated one.
 * saveTempFile writes changes back.
 */
package com.gallatix.bank.utils.download;

import android.text.TextUtils;

import com.gallatix.bank.entity.downdomain.TempFile;
import com.gallatix.bank.utils.database.DateUtil2;
import com.gallatix.bank.utils.database.DbManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 操作TempFile类的管理类
 * 
 */
public class TempFileManager {
	private static final List<TempFile> tempFiles;

	static {
		tempFiles = new ArrayList<TempFile>();

		loadTempFiles();
	}

	/**
	 * 获得本地文件列表
	 * 
	 * @return
	 */
	private static List<TempFile> loadTempFiles() {
		List<TempFile> molds = DbManager.queryAll(TempFile.class);
		if (molds != null) {
			tempFiles.addAll(molds);
		}

		// The target starts at 2 and is replaced by parsing tempFileCount, so "3" gives three
		// folders; text that is not a number falls back to 2.
		int moldCount = 2;// 默认两个文件夹临时存储
		String tempFileCount = "3";
		if (!TextUtils.isEmpty(tempFileCount)) {
			try {
				moldCount = Integer.parseInt(tempFileCount);
			} catch (NumberFormatException e) {
				moldCount = 2;
			}
		}

		int tempFilesSize = tempFiles.size();
		// Example: 2 stored records with a target of 3 means both are deleted and 3 new ones are
		// created.
		if (tempFilesSize == 0 || tempFilesSize != moldCount) {
			for (TempFile temp : tempFiles) {
				DbManager.delete(temp);
			}

			tempFiles.clear();
			createTempFiles(moldCount);

			molds = DbManager.queryAll(TempFile.class);
			if (molds != null) {
				tempFiles.addAll(molds);
			}
		}

		return tempFiles;
	}

	/**
	 * 根据downId查找文件夹,没有的话找一个不是最后使用的文件夹
	 * 
	 * @param downId
	 * @return
	 */
	public static TempFile findTempFile(String downId) {
		// A record whose tempFileId equals downId wins at once. Otherwise the loop keeps the
		// record with the oldest updateTime, e.g. of records updated at 100 and 50 ms it returns
		// the one at 50. It returns early when the current pick's updateTime equals the current
		// millisecond.
		TempFile tempFile = new TempFile();

		for (TempFile temp : tempFiles) {
			if (temp.getTempFileId().equals(downId)) {
				tempFile = temp;
				break;
			}

			if (tempFile == null || tempFile.getPath() == null) {
				tempFile = temp;
				continue;
			}
			
			long nowTime = DateUtil2.getNow().getTime();
			if (tempFile.getUpdateTime().getTime() == nowTime) {
				return tempFile;
			}

			if (tempFile.getUpdateTime().getTime() > temp.getUpdateTime().getTime()) {
				tempFile = temp;
			}
		}

		return tempFile;
	}

	/**
	 * 保存文件夹描述
	 * 
	 * @param tempFile
	 */
	public static void saveTempFile(TempFile tempFile) {
		int i = 0;
		int count = tempFiles.size();
		for (i = 0; i < count; i++) {
			if (tempFiles.get(i).getTempFileId().equals(tempFile.getTempFileId())) {
				tempFiles.set(i, tempFile);
				DbManager.update(tempFile);
				break;
			}
		}
		// The record is written to the database even when it is not in the cached list; when it is
		// in the list, the update runs twice.
		DbManager.update(tempFile);
	}

	/**
	 * 创建count个数据的temp文件描述数据
	 * 
	 * @param count
	 */
	public static void createTempFiles(int count) {
		int i = 0;
		while (i < count) {
			Date date = DateUtil2.getNow();
			// Each record gets the text "temprar" plus its index and the current time as its
			// update time.
			TempFile file = new TempFile("", "temprar" + i, date);

			DbManager.insert(file);
			i++;
		}
	}
}
