/*
 * Declares a single callback that receives a page count.
 */
package com.gallatix.bank.view.base;

public interface PageCountSetter {
	void setPageCount(int pageCount);
}
