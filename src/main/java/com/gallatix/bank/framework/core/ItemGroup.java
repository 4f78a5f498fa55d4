/*
 * Keeps a numeric group type and an ordered list of BaseActivity items. addItem skips any item
 * already present by equals, so its own methods never add a duplicate.
 */
package com.gallatix.bank.framework.core;

import com.gallatix.bank.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：项目组
 */
public class ItemGroup {
    /**
     * 项目组别定义
     */
    private int groupType;

    /**
     * 项目列表
     */
    private List<BaseActivity> items;

    /**
     * 项目组构造函数
     * @param groupType
     */
    public ItemGroup(int groupType) {
        this.groupType = groupType;
        items = new ArrayList<>();
    }

    /**
     * 清空所有项目
     */
    public void clear() {
        // A new list is assigned instead of emptying the old one, so a list obtained earlier from
        // getItems keeps its old contents.
        items = new ArrayList<>();
    }

    /**
     * 获取组定义
     * @return
     */
    public int getGroupType() {
        return this.groupType;
    }

    /**
     * 获取组内项目
     * @return
     */
    public List<BaseActivity> getItems() {
        return this.items;
    }

    /**
     * 添加项目
     * @param item
     */
    public void addItem(BaseActivity item) {
        if (!items.contains(item))
            items.add(item);
    }

    /**
     * 移除项目
     * @param item
     */
    public void removeItem(BaseActivity item) {
        if (items.contains(item))
            items.remove(item);
    }
}
