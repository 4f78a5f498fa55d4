/*
 * Supplies rows for a ListView of credit level history entries, each showing a description, the
 * level behind a fixed label, and the time it was obtained. The list is held by reference; callers
 * change it and call notifyDataSetChanged to refresh.
 */
package com.gallatix.bank.module.even;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhquerylevel.LevelHisList;

import java.util.List;

public class LevelHisAdapter extends BaseAdapter {

    private Context context;

    private List<LevelHisList> items;

    public LevelHisAdapter(List<LevelHisList> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; QueryLevelActivity passes one it created itself.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_query_level_item, null);
        TextView desc = (TextView) convertView.findViewById(R.id.tv11);
        TextView level = (TextView) convertView.findViewById(R.id.tv12);
        TextView getTime = (TextView) convertView.findViewById(R.id.tv21);

        desc.setText(items.get(position).getDesc());
        // The level value is appended to a fixed label, so level "3" appears as the label followed
        // by 3.
        level.setText("等级"+items.get(position).getLevel());
        getTime.setText(items.get(position).getGetTime());


        return convertView;
    }

}
