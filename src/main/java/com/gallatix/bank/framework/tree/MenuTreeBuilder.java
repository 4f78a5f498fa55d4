/*
 * Singleton that builds a MenuTree of MenuKey nodes from menu JSON and keeps the latest tree for
 * getTree. It recurses under the same array key at every level. A dataless root holds the
 * top-level items. Each item's children are built before the item is kept or dropped, so filtering
 * by idList works bottom-up.
 */
package com.gallatix.bank.framework.tree;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 由菜单配置 JSON 构建菜单树。格式：{"menulist":[{"id":..,"title":..,"menulist":[子菜单...]},...]}，
 * 子菜单放在与上级相同的数组键下
 */
public class MenuTreeBuilder {

    private static MenuTreeBuilder instance;

    /**
     * Null until a build succeeds; a JSONException during build leaves the previous tree in place.
     */
    private MenuTree<MenuKey> tree;

    public static synchronized MenuTreeBuilder getInstance() {
        if (instance == null) {
            instance = new MenuTreeBuilder();
        }
        return instance;
    }

    public void build(JSONObject json, String listKey) throws JSONException {
        build(json, listKey, null);
    }

    /**
     * idList 不为 null 时只保留其中的菜单项（及包含它们的上级菜单）
     */
    public void build(JSONObject json, String listKey, List<String> idList) throws JSONException {
        MenuTreeNode<MenuKey> root = new MenuTreeNode<MenuKey>(null);
        addChildren(root, json, listKey, idList);
        tree = new MenuTree<MenuKey>(root);
    }

    private void addChildren(MenuTreeNode<MenuKey> parent, JSONObject json, String listKey, List<String> idList)
            throws JSONException {
        // A missing key or a non-array value ends the recursion; getJSONObject and getString still
        // throw on malformed items.
        JSONArray list = json.optJSONArray(listKey);
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            MenuTreeNode<MenuKey> node = new MenuTreeNode<MenuKey>(
                    new MenuKey(item.getString("id"), item.getString("title")));
            addChildren(node, item, listKey, idList);
            // Example with idList ["b"]: parent "a" whose only child "c" is dropped becomes a leaf
            // and is dropped too; with child "b" it stays.
            if (idList == null || idList.contains(node.getData().getId()) || !node.isLeaf()) {
                parent.getChildren().add(node);
            }
        }
    }

    public MenuTree<MenuKey> getTree() {
        return tree;
    }
}
