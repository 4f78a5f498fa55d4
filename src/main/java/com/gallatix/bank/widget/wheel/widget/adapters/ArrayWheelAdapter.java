/*
 * Serves an array's elements as wheel text by index. A null array counts as empty, and an index
 * out of range or a null element gives an empty string.
 */
package com.gallatix.bank.widget.wheel.widget.adapters;

import android.content.Context;

/**
 * 以数组为内容的滚轮适配器
 */
public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return "";
		}
		return items[index].toString();
	}
}
