/*
 * Shows one AddGoodsItemView per GoodsItem in a fixed array, each offering the shared price
 * options from StoreGoodsConfig. While building rows it records each row's price selector by
 * position in a map, which callers read back through getPriceViews to collect the chosen prices.
 */
package com.gallatix.bank.module.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gallatix.bank.module.store.entity.GoodsItem;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.view.AddGoodsItemView;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.view.DownChoceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceSelectAdapter extends BaseAdapter {
	Context context;
	/**
	 * Fixed at construction; getCount is its length, so rows cannot be added or removed.
	 */
	GoodsItem[] cardItems;
	/**
	 * 保存各个价格选择控件引用
	 */
	Map<Integer, DownChoceView> selectPriceViews=null;

	public PriceSelectAdapter(Context context, GoodsItem[] cardItems) {
		super();
		this.context = context;
		this.cardItems = cardItems;
		selectPriceViews=new HashMap<Integer, DownChoceView>();
	}

	@Override
	public int getCount() {
		return cardItems.length;
	}

	@Override
	public Object getItem(int position) {
		return cardItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AddGoodsItemView view = new AddGoodsItemView(context);
		// Rebuilding a row replaces the entry for that position, so the map holds the latest
		// selector per position, and positions never rendered have no entry.
		selectPriceViews.put(position, view.getmSelectPrice());
		List<PartButton> list = new ArrayList<PartButton>();
		// One PartButton per price string, in the order of StoreGoodsConfig.priceOptions, with a
		// null second argument.
		for (int i = 0; i < StoreGoodsConfig.priceOptions.length; i++) {
			PartButton btn = new PartButton("" + StoreGoodsConfig.priceOptions[i], null);
			list.add(btn);
		}
		view.setPriceList(list);
		view.setDate(cardItems[position]);
		return view;
	}

	/**
	 * Returns the live map itself, after logging how many positions it currently holds.
	 */
	public Map<Integer, DownChoceView> getPriceViews() {
		LogFactory.d("test1", "map:" + selectPriceViews.size());
		return selectPriceViews;
	}

}
