/*
 * Binds each ShopType from the caller's list to a single-TextView platform row, reusing recycled
 * rows when given. The adapter keeps the list it was given rather than a copy, and reads it on
 * every call.
 */
package com.gallatix.bank.module.store.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.bank.module.store.model.ShopType;

import java.util.List;

/**
 * 店铺类型列表：每行显示类型图标和名称，行的 tag 是它的 ShopType。
 */
public class ShopTypeAdapter extends BaseAdapter {
	private final List<ShopType> shopTypes;
	private final Context context;

	public ShopTypeAdapter(List<ShopType> shopTypes, Context context) {
		this.shopTypes = shopTypes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return shopTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return shopTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because simple_list_item_1 inflates a lone TextView, and a recycled
		// convertView is one of these same rows.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		ShopType type = shopTypes.get(position);
		row.setText(type.getName());
		row.setCompoundDrawablesWithIntrinsicBounds(type.getIconRes(), 0, 0, 0);
		// The icon sits in the left slot at its intrinsic size, and the 24 padding is in raw
		// pixels, not dp.
		row.setCompoundDrawablePadding(24);
		// The tag lets a click handler read the chosen ShopType straight from the row view.
		row.setTag(type);
		return row;
	}
}
