/*
 * Binds point-exchange offer bodies to list rows, showing name, time, image and button text for
 * each. Rows are recycled through a ViewHolder stored as the view's tag. Images load
 * asynchronously with Glide from each body's image URL.
 */
package com.gallatix.bank.module.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhintegralimg.InPacketintegralImgBody;

import java.util.List;

public class IntegralExchangeAdapter extends BaseAdapter {
    private List<InPacketintegralImgBody> items;
    private Context context;

    public IntegralExchangeAdapter(List<InPacketintegralImgBody> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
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
        // A recycled convertView already carries its ViewHolder in its tag, so the id lookups run
        // only when a row is first inflated.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_intergral_exchange, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_intergral_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_intergral_time);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_intergral);
            viewHolder.join = (TextView) convertView.findViewById(R.id.tv_intergral_join);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(items.get(position).getConvertName());
        viewHolder.time.setText(items.get(position).getConvertTime());
        // Glide replaces any earlier load started into the same ImageView, so a recycled row shows
        // the image for its new position.
        Glide.with(context).load(items.get(position).getALiYunimgUrl()).into(viewHolder.image);
        viewHolder.join.setText(items.get(position).getConvertBtoName());
        return convertView;
    }

    /**
     * Non-static inner holder caching the four row views looked up once per inflated row.
     */
    class ViewHolder {
        TextView title;
        TextView time;
        ImageView image;
        TextView join;
    }
}
