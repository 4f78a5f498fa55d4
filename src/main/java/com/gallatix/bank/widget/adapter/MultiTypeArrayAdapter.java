/*
 * Lets a list mix row layouts by handing each row's view creation to the ItemAdapter at that
 * position, passing the shared inflater, the recycled view and the position.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.gallatix.bank.view.base.ItemAdapter;

import java.util.List;

public class MultiTypeArrayAdapter extends ArrayAdapter<ItemAdapter> {
	private List<ItemAdapter> items;
	private LayoutInflater inflater;

	/**
     * 列表项的类型
     *
     */
    public enum ViewType {
        QUICK_START_ITEM,
        SLIDING_MENU_STRING_ITEM,
        SLIDING_MENU_STRING_EMPTY_ITEM,
        QR_CODE_ITEM,
        CREDIT_MIAOSHUA,
        CREDIT_WUKA,
        CREDIT_BANK,
        POPULAR_ACTIVE
        
    }

    public MultiTypeArrayAdapter(Context context, LayoutInflater inflater, List<ItemAdapter> objects) {
    	// The layout resource is 0 because getView is overridden, so ArrayAdapter never inflates a
    	// layout of its own.
    	super(context, 0 , objects);
        this.items  =  objects;
        this.inflater = inflater;
    }
 
    @Override
    public int getItemViewType(int position) {
        // The framework requires the view type to lie in 0 to getViewTypeCount() minus 1, which is
        // 0 to 7 for the eight ViewType constants. Otherwise, recycled views cannot be matched.
        return items.get(position).getCount();
    }
 
    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).getView(inflater, convertView, position);
    }

}
