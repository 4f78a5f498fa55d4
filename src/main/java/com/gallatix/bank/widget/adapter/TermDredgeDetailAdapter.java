/*
 * Lists one row per provider with its name, terminal count and terminal dredge count. It reuses
 * the same row layout and view ids as the active-code dredge list, so the dredge count fills the
 * actcount view. Rows are recycled through a ViewHolder tag.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhquerytermdredge.QueryTermDredgeBody;

import java.util.List;

public class TermDredgeDetailAdapter extends BaseAdapter {
    private Context context;
    private List<QueryTermDredgeBody> items;

    @Override
    public Object getItem(int position) {
        // Same element as getBody for that position.
        return getBody(position);
    }

    public TermDredgeDetailAdapter(Context context , List<QueryTermDredgeBody> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The items list is used without a null check, so it must be non-null.
        return items.size();
    }

    public QueryTermDredgeBody getBody(int position){
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            // This layout and the ids below belong to the profit-back "two" item, so layout
            // changes there affect this list too.
            convertView = View.inflate(context, R.layout.module_wallet_profitback_detail_two_view_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_profit_detail_two_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_profit_detail_two_count);
            holder.dredgeCount = (TextView) convertView.findViewById(R.id.tv_profit_detail_two_actcount);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        QueryTermDredgeBody body = getBody(position);
        holder.name.setText(body.getProviderName());
        holder.count.setText(body.getTermCount());
        // Rebound on every call, so a recycled row always shows the current position's counts.
        holder.dredgeCount.setText(body.getTermDredgeCount());

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{
        TextView name ,count,dredgeCount;
    }
}
