/*
 * Holds a list result together with its item count, which is kept as a string.
 */
package com.gallatix.bank.packet.model;

import java.util.ArrayList;

public class ListResultEntity<T> extends TimestampEntity {

	protected String count;

	protected ArrayList<T> items;

	public ListResultEntity(String createTime) {
		super(createTime);
	}

	public ListResultEntity(String createTime, String count) {
		super(createTime);
		this.count = count;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ArrayList<T> getItems() {
		return items;
	}

	public void setItems(ArrayList<T> items) {
		this.items = items;
		// Keeps count in step with the list: three items set count to "3". A null list throws
		// here.
		setCount(Integer.toString(items.size()));
	}

}
