/*
 * Plain holder for one downloaded file: its name after renaming, source URL, total and downloaded
 * byte counts, time taken and local path. It has only getters, setters and a toString that prints
 * every field. Both lengths are int, so a byte count can reach at most 2,147,483,647.
 */
package com.gallatix.bank.utils.download;

/**
 * 文件实体类
 * 
 */
class FileDomain {
	private String name; // 文件命名后的名称
	private String downUrl; // url地址
	private int allLength; // 文件长度
	private int downLength;// 下载多少字节

	private long costTime; // 耗时

	private String path;// 路径

	public int getAllLength() {
		return allLength;
	}

	public long getCostTime() {
		return costTime;
	}

	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}

	public void setAllLength(int allLength) {
		this.allLength = allLength;
	}

	public int getDownLength() {
		return downLength;
	}

	public void setDownLength(int downLength) {
		this.downLength = downLength;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return "FileDomain [name=" + name + ", downUrl=" + downUrl + ", allLength=" + allLength + ", downLength="
				+ downLength + ", costTime=" + costTime + ", path=" + path + "]";
	}


}
