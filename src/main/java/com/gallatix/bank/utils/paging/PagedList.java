/*
 * Splits a list into fixed-size pages and returns any page by its 1-based number, with the last
 * page holding the remainder.
 */
package com.gallatix.bank.utils.paging;

import java.util.ArrayList;

/**
 * 描述:分页处理
 */

public class PagedList<T> {
	
	private static final String TAG = "PagedList";
	private ArrayList<T> items;
	private int pageSize;
	private int pageCount;

	public PagedList(ArrayList<T> items, int pageSize) {
		this.items = items;
		this.pageSize = pageSize;
		this.pageCount = computePageCount(items.size(), pageSize);
	}

	/**
	 * Ceiling division: 23 items at 10 per page give 2 full pages plus 1 for the remainder, 3
	 * pages; an empty list gives 0 pages.
	 */
	private int computePageCount(int size, int pageSize) {
		int pageCount = size / pageSize;
		if (size % pageSize != 0) {
			pageCount++;
		}
		return pageCount;
	}
	

	public ArrayList<T> getPage(int pageNumber) {
		ArrayList<T> itemList = null;
		// Numbers below 1 or above the page count return null; with 23 items at 10 per page, page
		// 3 covers indices 20 to 22.
		if (pageNumber - 1 >= 0 && pageNumber - 1 <= pageCount - 1) {
			itemList = new ArrayList<T>();
			int start = (pageNumber - 1) * pageSize;
			int end;
			if (pageNumber - 1 == pageCount - 1) {
				end = (items.size() - 1);
			} else {
				end = (pageNumber * pageSize) - 1;
			}

			for (int i = start; i <= end; i++) {
				itemList.add(items.get(i));
			}
		}
		return itemList;
	}

	public int getPageCount() {
		return pageCount;
	}
}
