/*
 * Keeps download states in an in-memory map keyed by downId and mirrors each change into the
 * annotation-based database. Loading the class registers DownState and TempFile with DbManager.
 * Lookups try the map first and fall back to a primary-key query. getDemoUrl turns a download's
 * temp folder into a local file URL.
 */
package com.gallatix.bank.utils.download;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.downdomain.DownState;
import com.gallatix.bank.entity.downdomain.TempFile;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.database.DbManager;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.io.File;
import java.util.HashMap;

/**
 * 下载状态辅助类
 *
 */
public class DownStateHelper {
	private static final HashMap<String, DownState> downStates;

	public static final int STATE_IDLE = 11; // 未开始
	public static final int STATE_RUNNING = 12; // 运行中
	public static final int STATE_PAUSED = 13; // 暂停下载
	public static final int STATE_FINISHED = 14; // 下载完成
	public static final int STATE_FAILED = 15; // 下载失败
	public static final int STATE_CANCELLED = 16; // 下载取消
	
	static {
		// Runs on first use of the class. DatabaseHelper keeps only the first class list it is
		// given, so these tables are built only if this is the first init and the database file is
		// new.
		DbManager.init(BankApp.getInstance(), new Class[] { DownState.class, TempFile.class });
		downStates = new HashMap<String, DownState>();
	}

	public static void remove(String downId) {
		downStates.remove(downId);
		// The stored row is matched by the primary key of a DownState built from downId alone.
		DbManager.delete(new DownState(downId));
	}

	public static void save(DownState state) {
		downStates.put(state.getDownId(), state);
		// The tables carry no key constraint, so saving an existing downId inserts another row;
		// update is the path that changes a stored row.
		DbManager.insert(state);
	}

	public static DownState load(String downId) {
		DownState state = downStates.get(downId);
		if (state != null) {
			return state;
		} else {
			// On a cache miss the row comes from the database but is not put in the map, so every
			// later miss queries again.
			Object row = DbManager.query(new DownState(downId));

			if (row == null) {
				return null;
			} else {
				return (DownState) row;
			}
		}
	}

	public static void update(DownState downState) {
		DownState oldState = downStates.get(downState.getDownId());
		if (oldState == null) {
			load(downState.getDownId());
		}
		// The row is changed by primary key; if no row exists nothing is written, but the map
		// still takes the new state.
		DbManager.update(downState);
		downStates.put(downState.getDownId(), downState);

	}

	public static String getTipText(int downState) {
		String text = "";

		// Only IDLE and RUNNING have tip text; every other state returns an empty string.
		switch (downState) {
		case DownStateHelper.STATE_IDLE:// 未开始
			text = ValueUtil.getString(R.string.string_DownStateHelper_tip02);
			break;
		case DownStateHelper.STATE_RUNNING:// 运行中
			text = ValueUtil.getString(R.string.string_DownStateHelper_tip01);
			break;
		default:
			break;
		}

		return text;
	}

	/**
	 * 根据下载文件获得demo位置
	 * 
	 * @param downState
	 * @return
	 */
	public static String getDemoUrl(DownState downState) {
		String url = "";

		TempFile tempFile = TempFileManager.findTempFile(downState.getDownId());

		String path = StoragePaths.getConfigDir() + File.separator + tempFile.getPath() + File.separator;

		url = "file://" + path + File.separator + "static/demo.html";

		return url;
	}
}
