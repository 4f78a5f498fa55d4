/*
 * Holds one download's record, stored in the DownState table through the column annotations with
 * the download URL as primary key. The same object is handed to download code as a DownloadTask,
 * which reads its URL, identifier, file name, byte count so far and state. Setters change
 * progress, state, total size and icon in place, and the column name constants match the names
 * used in the annotations.
 */
package com.gallatix.bank.entity.downdomain;

import com.gallatix.bank.utils.database.Column;
import com.gallatix.bank.utils.database.ColumnType;
import com.gallatix.bank.utils.database.Table;
import com.gallatix.bank.utils.download.DownloadTask;
import com.gallatix.bank.utils.storage.StoragePaths;

@Table(tableName = "DownState")
public class DownState implements DownloadTask {
	public static final String DOWNURL = "downUrl";
	public static final String DOWNLENGTH = "downLength";
	public static final String FILENAME = "fileName";
	public static final String STATE = "state";
	public static final String TOTALLENGTH = "totalLength";
	public static final String ICON = "icon";
	public static String TABLENAME = "DownState";
	
	/**
	 * The URL is the primary key, so two records for the same URL map to one row; it also serves
	 * as the download identifier.
	 */
	@Column(name = DownState.DOWNURL, type = ColumnType.STRING, primaryKey=true)
	private String downUrl;
	@Column(name = DownState.DOWNLENGTH, type = ColumnType.INT)
	private int downLength;
	@Column(name = DownState.FILENAME, type = ColumnType.STRING)
	private String fileName;
	@Column(name = DownState.STATE, type = ColumnType.INT)
	private int state;
	@Column(name = DownState.TOTALLENGTH, type = ColumnType.INT)
	private int totalLength;
	@Column(name = DownState.ICON, type = ColumnType.STRING)
	private String icon;

	/**
	 * Sets only the URL; the lengths and state start at zero and the other strings at null.
	 */
	public DownState(String downUrl){
		this.downUrl = downUrl;
	}
	
	public DownState(){}
	
	@Override
	public int getDownLength() {
		return downLength;
	}
	public void setDownLength(int downLength) {
		this.downLength = downLength;
	}
	@Override
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	@Override
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getTotalLength() {
		return totalLength;
	}
	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	@Override
	public String toString() {
		return "DownState [downUrl=" + downUrl + ", downLength=" + downLength
				+ ", fileName=" + fileName + ", state=" + state
				+ ", totalLength=" + totalLength + ", icon=" + icon + "]";
	}
	
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	@Override
	public String getDownId() {
		return downUrl;
	}

	@Override
	public String getDownUrl() {
		return downUrl;
	}

	@Override
	public String getPath() {
		return StoragePaths.getConfigDir();
	}

}
