/*
 * Shows menu entries as grid cells. Each cell is a white, centred, two-line TextView built in code
 * from the MenuKey title, with a drawable background. setItems swaps the backing list, and the
 * count and the cells are always read from the current list.
 */
package com.gallatix.bank.module.usuallist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.framework.tree.MenuKey;

import java.util.List;

public class UsualItemGridAdapter extends BaseAdapter {
	
	private List<MenuKey> items;
	private Context context;
	
	public List<MenuKey> getItems() {
		return items;
	}
	
	public UsualItemGridAdapter(Context context, List<MenuKey> items){
		
		this.context = context;
		
		this.items = items;
	}
	
	public void setItems(List<MenuKey> items){
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Builds a new TextView on every call instead of reusing convertView.
		convertView = new TextView(context);
		((TextView)convertView).setText(items.get(position).getTitle());
		((TextView)convertView).setLines(2);
		((TextView)convertView).setGravity(Gravity.CENTER);
		((TextView)convertView).setWidth( (int) (((TextView)convertView).getTextSize() * 2 * 1.2));
		((TextView)convertView).setTextColor(Color.WHITE);
		((TextView)convertView).setBackgroundResource(R.drawable.eb_usual_pop_grid_item);
		return convertView;
	}

}
