/*
 * setAdapter rebuilds every child from a TagAdapter and gives each a click handler that toggles
 * its position in a shared selected set. After each toggle the select listener gets a copy of the
 * set, then the tag click listener gets the view and position. The click listener's return value
 * is ignored. Handlers read the listener fields at click time, so listeners can be set before or
 * after setAdapter.
 */
package com.pelnoren.chat.widget.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 可多选的标签流式布局：点击切换选中，选中集合变化时通知
 */
public class TagFlowLayout extends FlowItem {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowItem parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    /**
     * Holds positions, not items. It is cleared on each setAdapter so old positions never apply to
     * new data.
     */
    private final Set<Integer> selected = new HashSet<Integer>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        selected.clear();
        removeAllViews();
        // The adapter must be non-null. Its count is read only here, so later changes to its list
        // need another setAdapter call.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.contains(position)) {
                        selected.remove(position);
                        tag.setSelected(false);
                    } else {
                        selected.add(position);
                        tag.setSelected(true);
                    }
                    if (onSelectListener != null) {
                        // Passes a copy so the listener cannot change the layout's own set.
                        onSelectListener.onSelected(new HashSet<Integer>(selected));
                    }
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }
}
