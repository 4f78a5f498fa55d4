/*
 * Shows one row per provider with its name and two code counts, the active code count and the
 * dredge count. Views are recycled through a ViewHolder tag.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhqueryactivecodedredge.ActiveCodeDredgeBody;

import java.util.List;

public class ProfitBackDetailTwoAdapter extends BaseAdapter {


    private Context context;
    private List<ActiveCodeDredgeBody> items;

    @Override
    public Object getItem(int position) {
        // Delegates to getBody, so both return the same ActiveCodeDredgeBody for a position.
        return getBody(position);
    }

    public ProfitBackDetailTwoAdapter(Context context, List<ActiveCodeDredgeBody> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must be non-null; no null check is made before size().
        return items.size();
    }

    public ActiveCodeDredgeBody getBody(int position){
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and their three TextViews cached; recycled rows reuse the
        // cached holder.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.module_wallet_profitback_detail_two_view_item,null);
            holder = new ViewHolder();
            holder.name  = (TextView) convertView.findViewById(R.id.tv_profit_detail_two_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_profit_detail_two_count);
            holder.actCount = (TextView) convertView.findViewById(R.id.tv_profit_detail_two_actcount);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActiveCodeDredgeBody body = getBody(position);
        holder.name.setText(body.getProviderName());
        // The counts are passed straight to setText, so what is shown is exactly what the body
        // returns.
        holder.count.setText(body.getActiveCodeCount());
        holder.actCount.setText(body.getActiveCodeDredgeCount());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    static class ViewHolder{
        TextView name,count,actCount;
    }
}
