/*
 * Lists files for a chooser and tracks a single selection. The caller sets and reads the
 * selection, and getView marks the row whose file equals it as selected and activated, so at most
 * one row is highlighted at a time. Directories get a trailing slash and no size.
 */
package com.pelnoren.chat.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnoren.chat.R;

import java.io.File;
import java.util.List;

// 文件浏览列表，最多选中一个文件
public class FileAdapter extends BaseAdapter {

    private final Context context;
    private final List<File> files;
    /**
     * Null means nothing is selected; setting a new file replaces the previous selection.
     */
    private File selectedFile;

    public FileAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(File file) {
        this.selectedFile = file;
    }

    /**
     * Uses File.equals, so two File objects with the same path count as the same selection.
     */
    public boolean isSelected(File file) {
        return file != null && file.equals(selectedFile);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field is reset below, including the selected state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chatbot_item_file_choose, parent, false);
        }
        File file = files.get(position);
        ((TextView) convertView.findViewById(R.id.chatbot_file_name)).setText(file.isDirectory() ? file.getName() + "/" : file.getName());
        ((TextView) convertView.findViewById(R.id.chatbot_file_size)).setText(file.isDirectory() ? "" : Formatter.formatFileSize(context, file.length()));
        convertView.setSelected(isSelected(file));
        // Both states are set so the row background can react to either one.
        convertView.setActivated(isSelected(file));
        return convertView;
    }
}
