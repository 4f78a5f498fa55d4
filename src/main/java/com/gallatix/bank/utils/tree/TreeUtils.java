/*
 * Static helpers over TreeNode that link and unlink children, test root and leaf status, and walk
 * parent links upward to find a given ancestor or a folded one.
 */
package com.gallatix.bank.utils.tree;

public class TreeUtils {

    public static boolean isRoot(TreeNode node){
        return node.getParent() == null;
    }

    public static boolean isLeaf(TreeNode node){
        return node.getChildren().size() == 0;
    }

    public static void addChild(TreeNode node, TreeNode child) {
        // contains relies on equals, which TreeNode does not override, so duplicates are judged by
        // identity; a repeated add changes nothing, not even the parent.
        if (!node.getChildren().contains(child)) {
            child.setParent(node);
            node.getChildren().add(child);
        }
    }

    public static void clearChildren(TreeNode node) {
        node.getChildren().clear();
    }

    public static Boolean removeChild(TreeNode node, TreeNode child) {
        // Only the list entry is removed; the child's parent field still points at node.
        if (node.getChildren().contains(child)) {
            node.getChildren().remove(child);
            return true;
        }
        return false;
    }

    public static Boolean removeChildAt(TreeNode node, int index) {
        // A negative index passes this test, and remove then throws.
        if (node.getChildren().size() > index) {
            node.getChildren().remove(index);
            return true;
        }
        return false;
    }

    /**
     * 是否存在某个祖先节点
     */
    public static boolean hasAncestor(TreeNode node, TreeNode ancestor) {
        // Parents are compared by identity, and a node does not count as its own ancestor.
        if(node.getParent() == null){
            return false;
        }else if(node.getParent() == ancestor){
            return true;
        }
        return hasAncestor(node.getParent(), ancestor);
    }

    /**
     * 是否被折叠所隐藏
     * 只要任何一个父节点被隐藏了, 则返回true
     * 认为不折叠的节点不被隐藏
     */
    public static boolean isHiddenByFold(TreeNode node){
        // Example: A folded, B and C unfolded, path A to B to C: C's parent B is open, so
        // recursion moves to B, whose parent A is folded, giving true.
        if(node.getParent() == null){
            // 如果没有父节点, 则该节点展开的话, 就显示
            return !node.isUnfolded();
        }else if(!node.getParent().isUnfolded()){
            // 如果存在一个父节点被折叠了, 则该节点就是被隐藏了
            return true;
        }
        // 否则向更高一级父类寻找
        return isHiddenByFold(node.getParent());
    }
}
