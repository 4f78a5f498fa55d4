/*
 * Operations on a set of usual menu keys: adding, removing and checking membership, copying the
 * items, replacing them all, and persisting them.
 */
package com.gallatix.bank.module.usuallist;

import com.gallatix.bank.framework.tree.MenuKey;

import java.util.List;

public interface UsualItemStore {
	
	public void addItem(MenuKey item);
	
	public void removeItem(MenuKey item);
	
	public boolean isUsual(MenuKey item);
	
	public List<MenuKey> copyItems();
	
	public void setItems(List<MenuKey> items);
		
	public void save();
}
