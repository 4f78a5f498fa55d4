/*
 * Supplies the blank row for a sliding menu: it reports its view-type ordinal and builds a fresh
 * row whose click handler does nothing.
 */
package com.gallatix.bank.module.mainpage_module2;

import android.view.LayoutInflater;
import android.view.View;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;

public class EmptyMenuItemProvider implements ItemAdapter {
    @Override
    public int getCount() {
        // Gives the ordinal of SLIDING_MENU_STRING_EMPTY_ITEM from the adapter's ViewType enum,
        // not a number of items.
        return MultiTypeArrayAdapter.ViewType.SLIDING_MENU_STRING_EMPTY_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, int position) {
        // A new view is inflated on every call with no parent; convertView is never reused.
        View view = inflater.inflate(R.layout.slidingmenu_item_view_empty, null);

        // swallow clicks on the empty item
        view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
        return view;
    }
}
