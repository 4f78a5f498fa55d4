/*
 * Checks that the menu tree builder turns a JSON object, whose menus nest under the same array key
 * at every level, into a tree of nodes keyed by id and title. Each test calls build on the shared
 * builder instance and then reads the tree through getTree.
 */
package com.gallatix.bank.framework.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class MenuTreeBuilderTest {

    /**
     * Two top-level menus: id 10 holds children 1011 and 1012 under its own menulist array, and
     * 1015 has no children.
     */
    private static final String MENU = "{\"menulist\":["
            + "{\"id\":\"10\",\"title\":\"账户\",\"menulist\":["
            + "{\"id\":\"1011\",\"title\":\"余额查询\"},{\"id\":\"1012\",\"title\":\"转账汇款\"}]},"
            + "{\"id\":\"1015\",\"title\":\"话费充值\"}]}";

    // 子菜单与上级放在同一数组键下；按 (id, 标题) 找节点，有子菜单的不是叶子
    @Test
    public void buildsNestedTreeFindableByKey() throws Exception {
        MenuTreeBuilder builder = MenuTreeBuilder.getInstance();
        builder.build(new JSONObject(MENU), "menulist");
        MenuTree<MenuKey> tree = builder.getTree();
        MenuTreeNode<MenuKey> account = tree.getNode(new MenuKey("10", "账户"));
        assertFalse(account.isLeaf());
        assertEquals(2, account.getChildren().size());
        assertTrue(tree.getNode(new MenuKey("1012", "转账汇款")).isLeaf());
        // The same id with a different title is a different key, so a lookup needs both parts to
        // match.
        assertFalse(tree.contains(new MenuKey("1012", "别的标题")));
    }

    // 按 id 列表重建时只留列表中的菜单及其上级
    @Test
    public void idListKeepsListedItemsAndTheirParents() throws Exception {
        MenuTreeBuilder builder = MenuTreeBuilder.getInstance();
        // Only 1012 is listed, yet its parent 10 must stay so the node still has a path from the
        // root; the siblings 1011 and 1015 drop out.
        builder.build(new JSONObject(MENU), "menulist", Arrays.asList("1012"));
        MenuTree<MenuKey> tree = builder.getTree();
        assertTrue(tree.contains(new MenuKey("10", "账户")));
        assertTrue(tree.contains(new MenuKey("1012", "转账汇款")));
        assertFalse(tree.contains(new MenuKey("1011", "余额查询")));
        assertFalse(tree.contains(new MenuKey("1015", "话费充值")));
        // A key prints as its id, a colon, then its title.
        assertEquals("1012:转账汇款", tree.getNode(new MenuKey("1012", "转账汇款")).getData().toString());
    }
}
