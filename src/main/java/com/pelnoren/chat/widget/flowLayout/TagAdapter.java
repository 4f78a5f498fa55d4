/*
 * Wraps a list of items for TagFlowLayout. A null list counts as empty, getItem reads the list
 * directly with no bounds check, and subclasses build each tag's view.
 */
package com.pelnoren.chat.widget.flowLayout;

import android.view.View;

import java.util.List;

// 标签数据与视图
public abstract class TagAdapter<T> {

    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowItem parent, int position, T t);
}
