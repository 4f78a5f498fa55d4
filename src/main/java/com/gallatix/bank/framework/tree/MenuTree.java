/*
 * Menu tree that indexes every node with non-null data by that data, once, at construction;
 * contains and getNode answer from that map.
 */
package com.gallatix.bank.framework.tree;

import java.util.HashMap;

/**
 * 菜单树：根节点及按标识查找节点的索引
 */
public class MenuTree<T> {

    private final MenuTreeNode<T> root;
    private final HashMap<T, MenuTreeNode<T>> index = new HashMap<T, MenuTreeNode<T>>();

    public MenuTree(MenuTreeNode<T> root) {
        this.root = root;
        addToIndex(root);
    }

    /**
     * Recursive walk. A node with null data, such as the builder's root, is skipped; a later node
     * with equal data replaces the earlier one; nodes added after construction are not indexed.
     */
    private void addToIndex(MenuTreeNode<T> node) {
        if (node.getData() != null) {
            index.put(node.getData(), node);
        }
        for (MenuTreeNode<T> child : node.getChildren()) {
            addToIndex(child);
        }
    }

    public MenuTreeNode<T> getRoot() {
        return root;
    }

    public boolean contains(T key) {
        return index.containsKey(key);
    }

    public MenuTreeNode<T> getNode(T key) {
        return index.get(key);
    }
}
