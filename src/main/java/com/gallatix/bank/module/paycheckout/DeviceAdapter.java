/*
 * Binds a list of MposType card reader models to grid cells that show each model's name and image,
 * and reports taps by position through OnItemClickListener. Cells are recycled through
 * convertView, with an ItemViewHolder stored as the view tag, so findViewById runs only when a
 * cell is first inflated. The listener field is read at tap time, so it may be set before or after
 * the grid is drawn.
 */
package com.gallatix.bank.module.paycheckout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.mpos.factory.MposType;

import java.util.List;

/**
 * 刷卡器列表中单个刷卡器的adapter
 */

public class DeviceAdapter extends BaseAdapter {

    public OnItemClickListener listener;
    private Context context;
    private List<MposType> devices;

    public DeviceAdapter(Context context, List<MposType> deviceList) {
        this.context = context;
        this.devices = deviceList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still assume the list is not null.
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The first bind inflates a cell and caches its two child views in the tag; later binds of
        // a recycled cell read them back from the tag.
        ItemViewHolder itemViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.module_device_choose_adapter_item, null);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_device_name);
            itemViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_device);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        MposType type = devices.get(position);
        itemViewHolder.nameText.setText(type.getModel());
        // getImageRes is treated as a drawable resource id. Boxing it to Integer makes Glide load
        // it as an Android resource rather than as a path or URL.
        Glide.with(context).load(Integer.valueOf(type.getImageRes())).into(itemViewHolder.icon);

        // A new click listener is attached on every bind, so a recycled cell reports its current
        // position and not the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Caches the two child views of one cell so recycled cells skip the lookups.
     */
    private class ItemViewHolder {
        private ImageView icon;
        private TextView nameText;
    }
}
