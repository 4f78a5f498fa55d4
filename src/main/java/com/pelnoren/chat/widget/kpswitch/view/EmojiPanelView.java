/*
 * A seven-column grid with one cell per emoji from EmojiLoader plus a trailing delete cell. The
 * adapter and the click handler both compare the position with the list size, so position
 * emojis.size() is always the delete cell.
 */
package com.pelnoren.chat.widget.kpswitch.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelnoren.chat.widget.emoji.EmojiEntry;
import com.pelnoren.chat.widget.emoji.EmojiLoader;

import java.util.List;

/**
 * 表情面板：表情网格，最后一格为删除
 */
public class EmojiPanelView extends GridView {

    public interface Callback {
        void onEmojiSelected(EmojiEntry emoticon);

        void onEmojiDelete();
    }

    public EmojiPanelView(Context context, final Callback callback) {
        super(context);
        setNumColumns(7);
        // This is the shared cached list. EmojiLoader.clear only drops its static reference, so a
        // grid already built keeps showing this list.
        final List<EmojiEntry> emojis = EmojiLoader.getEmojis(context);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One extra cell for delete: 16 emojis give 17 cells, the last at position 16.
                return emojis.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                // The delete cell has no item and returns null.
                return position < emojis.size() ? emojis.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView and always sets its image, so a reused cell never
                // keeps an old picture.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                if (position < emojis.size()) {
                    iv.setImageResource(emojis.get(position).getResId());
                } else {
                    iv.setImageResource(android.R.drawable.ic_input_delete);
                }
                return iv;
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < emojis.size()) {
                    callback.onEmojiSelected(emojis.get(position));
                } else {
                    // Deletion is left to the callback; this view never touches the input field.
                    callback.onEmojiDelete();
                }
            }
        });
    }
}
