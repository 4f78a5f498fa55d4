/*
 * Declares an item source: a count, and a view built for each position.
 */
package com.gallatix.bank.view.base;

import android.view.LayoutInflater;
import android.view.View;

public interface ItemAdapter {
	int getCount();

	View getView(LayoutInflater inflater, View parent, int position);
}
