/*
 * Value key for a menu entry, compared by both id and title with null-safe checks, so it can serve
 * as a HashMap key in MenuTree.
 */
package com.gallatix.bank.framework.tree;

import java.io.Serializable;

/**
 * 菜单项标识：id 和标题；toString 为 "id:title"（常用菜单按此格式存储）
 */
public class MenuKey implements Serializable {

    private final String id;
    private final String title;

    public MenuKey(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MenuKey)) {
            return false;
        }
        MenuKey other = (MenuKey) o;
        return (id == null ? other.id == null : id.equals(other.id))
                && (title == null ? other.title == null : title.equals(other.title));
    }

    @Override
    public int hashCode() {
        // Example: id "a" with a null title gives 31 * 97 + 0 = 3007; equal keys always hash alike
        // because both methods use the same two fields.
        return 31 * (id == null ? 0 : id.hashCode()) + (title == null ? 0 : title.hashCode());
    }

    @Override
    public String toString() {
        // Null parts print as "null", e.g. new MenuKey("7", null) gives "7:null".
        return id + ":" + title;
    }
}
