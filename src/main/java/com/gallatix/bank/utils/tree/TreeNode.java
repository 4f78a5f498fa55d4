/*
 * Generic tree node holding a value, a parent link, a mutable child list and an unfolded flag that
 * starts true; TreeUtils.addChild sets both the parent link and the child entry at once.
 */
package com.gallatix.bank.utils.tree;

import java.util.ArrayList;

public class TreeNode<T> {
    protected T value;
    protected TreeNode<T> parent;
    protected boolean unfolded = true;
    protected ArrayList<TreeNode<T>> children = new ArrayList<>();

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public TreeNode<T> getParent() {
        return parent;
    }

    public void setParent(TreeNode<T> parentNode) {
        this.parent = parentNode;
    }

    public ArrayList<TreeNode<T>> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<TreeNode<T>> childNodes) {
        this.children = childNodes;
    }

    public boolean isUnfolded() {
        return unfolded;
    }

    public void setUnfolded(boolean isUnFolded) {
        this.unfolded = isUnFolded;
    }

    public int getDepth(){
        // Recurses up the parent links: a root gives 0, its child 1, a grandchild 2.
        return (parent == null) ? 0 : parent.getDepth() + 1;
    }

    @Override
    public String toString() {
        // Prints only the parent's value, not the parent node, so printing the child list, which
        // prints grandchildren in turn, never climbs back up and loops.
        return "ScofieldNode [id=" + value + ", parentNode=" + (parent == null ? null : parent.value)
                + ", childNodes=" + children + ", isUnFolded=" + unfolded
                + "]";
    }
}
