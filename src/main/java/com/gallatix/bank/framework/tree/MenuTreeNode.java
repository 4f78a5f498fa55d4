/*
 * Tree node with fixed data and a child list that callers add to directly; it is a leaf exactly
 * when that list is empty.
 */
package com.gallatix.bank.framework.tree;

import java.util.ArrayList;

/**
 * 菜单树节点
 */
public class MenuTreeNode<T> {

    private final T data;
    private final ArrayList<MenuTreeNode<T>> children = new ArrayList<MenuTreeNode<T>>();

    public MenuTreeNode(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public ArrayList<MenuTreeNode<T>> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }
}
