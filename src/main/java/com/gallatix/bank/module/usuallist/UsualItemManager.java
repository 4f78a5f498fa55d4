/*
 * Keeps the user's usual menu entries in one shared static list. The list is loaded from
 * preferences when the singleton is first requested and is written back only when save() is
 * called. Entries are stored as one comma-joined string of each key's toString(). Loading splits
 * that string on "," and then on ":", and rebuilds a MenuKey from each two-part piece.
 */
package com.gallatix.bank.module.usuallist;

import com.gallatix.bank.framework.tree.MenuKey;
import com.gallatix.bank.utils.common.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class UsualItemManager implements UsualItemStore{

	private static List<MenuKey> items;
	/** 存储的键 **/
	private final String storageKey = "usual list";
	
	private static UsualItemManager instance;
	
	private UsualItemManager() {
		this.initItems();
	}

	public List<MenuKey> getItemList(){
		return items;
	}
		
	private void initItems()
	{
		items = new ArrayList<MenuKey>();
		/** 加载存储的常用菜单项 **/
		this.loadItems();
	}
	
	@Override
	public boolean isUsual(MenuKey item)
	{
		return items.contains(item);
	}
	
	public static UsualItemManager getInstance()
	{
		// The instance is created lazily, and the constructor fills the static list, so the first
		// getInstance() call triggers the preference read.
		if(instance == null)
		{
			instance = new UsualItemManager();
		}
		return instance;
	}
	
	/**
	 * 保存用户主页操作列表
	 */
	public void save(){
		/** 键值转换:key:value,key:value**/
		String content = "";
		
		if(items != null && items.size() > 0)
		{			
			for(MenuKey key : items)
			{
				content += key.toString() + ",";
			}
		}
		if(content.endsWith(","))
		{
			// Drops the trailing comma, so "a:X,b:Y," becomes "a:X,b:Y". An empty list stores "".
			content = content.substring(0, content.length() - 1 );
		}
		/** 存储字串 **/
		PreferenceManager.save(this.storageKey, content);
	}
	
	/**
	 * 加载存储的常用菜单项
	 */
	private void loadItems(){
		
		String content = PreferenceManager.getValueByKey(storageKey);
		if(content != null && !content.equals(""))
		{
			/** 按照key:value,key:value的格式保存 **/
			String[] contents = content.split(",");
			
			for(String str : contents)
			{
				String[] id_title = str.split(":");
				// A piece that has no colon, or more than one, does not split into exactly two
				// parts and is skipped.
				if(id_title != null && id_title.length == 2)
				{
					MenuKey key = new MenuKey(id_title[0], id_title[1]);
					items.add(key);
				}
			}			
		}
		
	}

	public void addItem(MenuKey item) {
		items.add(item);		
	}
	
	public void removeItem(MenuKey item) {
		if(items.contains(item))
		{
			items.remove(item);
		}		
	}

	/**
	 * 返回常用菜单项列表的副本
	 */
	@Override
	public List<MenuKey> copyItems() {
		// The copy holds the same MenuKey objects, so adding to or removing from it leaves the
		// stored list unchanged.
		List<MenuKey> results = new ArrayList<MenuKey>();
		for(MenuKey item : items)
		{
			results.add(item);
		}
		return results;
	}

	@Override
	public void setItems(List<MenuKey> items) {
		
		this.items = items;
	}
}
