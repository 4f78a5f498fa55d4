/*
 * Turns the children of one menu tree node into rows. Each row is a new UsualListItemView bound to
 * the child's id and title, and to whether that key is in UsualSettingActivity.usualItems.
 */
package com.gallatix.bank.module.usuallist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gallatix.bank.framework.tree.MenuKey;
import com.gallatix.bank.framework.tree.MenuTreeNode;
import com.gallatix.bank.view.dialog.UsualListItemView;

import java.util.ArrayList;

public class UsualTreeAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<MenuTreeNode<MenuKey>> nodes = null ;
	
	public UsualTreeAdapter(Context context, MenuTreeNode<MenuKey> tr){
		
		this.context = context;
		
		try {
			// If getChildren throws, for example on a null node, the adapter falls back to an
			// empty list and shows no rows.
			nodes = tr.getChildren();
		} catch (Exception e) {		
			e.printStackTrace();
			nodes = new ArrayList<MenuTreeNode<MenuKey>>();
		}
	}
	
	@Override
	public int getCount() {
		
		return nodes.size();
	}
	
	@Override
	public Object getItem(int position) {
		
		return nodes.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UsualListItemView itemView = new UsualListItemView(context);
		String title = "";
		String id = "";
		boolean isUsual = false;
		// A position beyond the list binds an empty id and title and a not-usual mark instead of
		// throwing.
		if(nodes.size() > position)
		{
			title = nodes.get(position).getData().getTitle();
			id = nodes.get(position).getData().getId();
			MenuKey key = new MenuKey(id, title);
			// Membership is checked against the static working copy, so edits made in the activity
			// show once the list redraws.
			isUsual = UsualSettingActivity.usualItems.contains(key);
		}
		itemView.bind(id, title, isUsual);
		return itemView;
	}

}
