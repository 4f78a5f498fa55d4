/*
 * Adapts an editable list of custom goods into AddGoodsCustomItemView rows with the shared price
 * options. The constructor copies the given array into its own list, addItem and removeItem change
 * that list, and containsGoods checks for duplicates before adding.
 */
package com.gallatix.bank.module.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gallatix.bank.module.store.entity.CustomGoodsItem;
import com.gallatix.bank.view.AddGoodsCustomItemView;
import com.gallatix.bank.widget.entity.PartButton;

import java.util.ArrayList;
import java.util.List;

public class StoreGoodsAdapter extends BaseAdapter {
	Context context;
	List<CustomGoodsItem> goodsList;

	/**
	 * The array is copied, so later add and remove calls never touch the caller's array; null or
	 * empty input gives an empty list.
	 */
	public StoreGoodsAdapter(Context context, CustomGoodsItem[] cards) {
		super();
		this.context = context;
		this.goodsList = new ArrayList<CustomGoodsItem>();
		if (cards != null && cards.length > 0) {
			for (CustomGoodsItem i : cards) {
				goodsList.add(i);
			}
		}

	}

	@Override
	public int getCount() {

		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the list changes here; the caller must notify the adapter for the view to update, and
	 * an out-of-range position throws from List.remove.
	 */
	public void removeItem(int position) {
		goodsList.remove(position);
	}

	public void addItem(CustomGoodsItem view) {
		goodsList.add(view);
	}

	/**
	 * First tries the list's equals-based contains, then treats any item with an equal name and
	 * equal price as a duplicate, e.g. two distinct objects both named "A" priced "1.00" match.
	 */
	public boolean containsGoods(CustomGoodsItem item) {
		if (goodsList.contains(item))
			return true;
		else {
			for (CustomGoodsItem goods : goodsList) {
				if (goods.getName().equals(item.getName()) && goods.getPrice().equals(item.getPrice())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a new row view and a new price button list.
		AddGoodsCustomItemView view = new AddGoodsCustomItemView(context);
		List<PartButton> list = new ArrayList<PartButton>();
		for (int i = 0; i < StoreGoodsConfig.priceOptions.length; i++) {
			PartButton btn = new PartButton("" + StoreGoodsConfig.priceOptions[i], null);
			list.add(btn);
		}
		view.setPriceList(list);
		view.setDate(goodsList.get(position));
		return view;
	}

}
