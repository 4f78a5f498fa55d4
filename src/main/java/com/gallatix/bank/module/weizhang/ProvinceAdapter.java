/*
 * Feeds a list of region entries into an Android adapter view, showing each entry's province short
 * name in one TextView per row. Row views are recycled through a ViewHolder kept in the view tag.
 * Taps on the text are forwarded by position to an optional OnItemClickListener set after
 * construction.
 */
package com.gallatix.bank.module.weizhang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetsupportregion.InPacketgetSupportRegionBody;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
    private Context context;
    private List<InPacketgetSupportRegionBody.DataBean> provinces;
    public OnItemClickListener listener;

    public ProvinceAdapter(Context context, List<InPacketgetSupportRegionBody.DataBean> provinces) {
        this.context = context;
        this.provinces = provinces;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return provinces != null ? provinces.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the short name, not the DataBean, so a caller that needs the whole entry has to
        // index the list by position.
        return provinces.get(i).getProvinceShortName();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the row root's layout params are not resolved
            // against the parent view.
            view = LayoutInflater.from(context).inflate(R.layout.weizhang_add_car_where_adapter, null);
            holder = new ViewHolder();
            holder.provinceText = (TextView) view.findViewById(R.id.tv_where_simple);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.provinceText.setText(provinces.get(i).getProvinceShortName());
        // A fresh listener is attached on every bind so the captured position i matches the row a
        // recycled view now shows.
        holder.provinceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored.
                if (listener != null)
                    listener.onItemClick(i);
            }
        });
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class ViewHolder {
        private TextView provinceText;
    }
}
