/*
 * Maps one row of the TempFile table, linking an id string to a file path and the time the row was
 * last set.
 */
package com.gallatix.bank.entity.downdomain;

import com.gallatix.bank.utils.database.Column;
import com.gallatix.bank.utils.database.ColumnType;
import com.gallatix.bank.utils.database.Table;

import java.util.Date;

@Table(tableName = TempFile.TABLENAME)
public class TempFile {
	public static final  String TABLENAME = "TempFile";
	public static final  String TEMPFILEID = "tempFileId";
	public static final  String PATH = "path";
	public static final String UPDATETIME = "updateTime";
	/**
	 * Stamps the current time, so a fresh record is dated unless the time is replaced later.
	 */
	public TempFile(){
		this.updateTime = new Date();
	}

	@Column(name = TEMPFILEID, type = ColumnType.STRING, primaryKey=true)
	private String tempFileId;
	@Column(name = PATH, type = ColumnType.STRING)
	private String path;
	@Column(name = UPDATETIME, type = ColumnType.DATE)
	private Date updateTime;

	/**
	 * Unlike the no-argument constructor, this one keeps the given time as is, null included.
	 */
	public TempFile(String tempFileId, String path, Date updateTime) {
		this.tempFileId = tempFileId;
		this.path = path;
		this.updateTime = updateTime;
	}

	public String getTempFileId() {
		return tempFileId;
	}
	public void setTempFileId(String tempFileId) {
		this.tempFileId = tempFileId;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
