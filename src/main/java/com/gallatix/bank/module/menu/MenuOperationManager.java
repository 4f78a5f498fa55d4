/*
 * Keeps one menu tree, built from the JSON asset's "menulist" entry, and lets callers look up
 * nodes in it. The single instance is created on the first getInstance call, which also loads the
 * tree. reload and reloadByIdList rebuild the tree through MenuTreeBuilder, the latter with an id
 * list, and store the builder's tree in a static field that findNode reads.
 */
package com.gallatix.bank.module.menu;

import com.gallatix.bank.framework.tree.MenuKey;
import com.gallatix.bank.framework.tree.MenuTree;
import com.gallatix.bank.framework.tree.MenuTreeBuilder;
import com.gallatix.bank.framework.tree.MenuTreeNode;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.log.AppLogger;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.json.JSONObject;

public class MenuOperationManager {

	private static MenuOperationManager instance;
	/**
	 * Assigned only after build succeeds, so a failed load leaves the previous tree in place, or
	 * null before any successful load.
	 */
	private static MenuTree<MenuKey> menuTree;
	public final String keywords = "menu tree intent send node key";

	private MenuOperationManager() {
		loadMenuTree();
	}

	/**
	 * The first call constructs the instance and so reads the asset; later calls return it without
	 * reloading.
	 */
	public static MenuOperationManager getInstance() {
		if (instance == null) {
			instance = new MenuOperationManager();
		}
		return instance;
	}

	public void reload() {
		loadMenuTree();
	}

	// 读取菜单配置并构建菜单树
	private void loadMenuTree() {
		try {
			String json =StoragePaths.readAssetText(BankApp.getInstance(), "cq_menu_json.txt");
			JSONObject jsonObject = new JSONObject(json);
			MenuTreeBuilder.getInstance().build(jsonObject, "menulist");
			menuTree = MenuTreeBuilder.getInstance().getTree();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 按 ID 列表重建菜单树
	public void reloadByIdList(List<String> idList) {
		try {
			String json =StoragePaths.readAssetText(BankApp.getInstance(), "cq_menu_json.txt");
			JSONObject jsonObject = new JSONObject(json);
			MenuTreeBuilder.getInstance().build(jsonObject, "menulist", idList);
			menuTree = MenuTreeBuilder.getInstance().getTree();
		} catch (Exception e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			// Unlike loadMenuTree, a failure here is also sent to AppLogger with the full stack
			// trace.
			AppLogger.formatReport("", "MenuOperationManager refrushTreeByIdList", "[test]" + sw.toString());
		}
	}

	public MenuTree<MenuKey> getMenuTree() {
		return menuTree;
	}

	public MenuTreeNode<MenuKey> findNode(String id, String title) {
		MenuKey key = new MenuKey(id, title);
		// Returns null when the key is not in the tree.
		if (menuTree.contains(key)) {
			return menuTree.getNode(key);
		} else {
			return null;
		}
	}

	public MenuTreeNode<MenuKey> findNode(MenuKey key) {
		if (menuTree.contains(key)) {
			return menuTree.getNode(key);
		} else {
			return null;
		}
	}

}
