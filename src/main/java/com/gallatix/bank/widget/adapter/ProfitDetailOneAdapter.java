/*
 * Shows one row per provider with its transaction amount, split-profit count and split-profit
 * amount, reusing rows through a ViewHolder. The item layout is inflated once per new row, and
 * every bind rewrites all four fields.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetprovidersplitprofitlist.ProfitListBody;

import java.util.List;

public class ProfitDetailOneAdapter extends BaseAdapter {

    private Context context;
    private List<ProfitListBody> items;

    @Override
    public Object getItem(int position) {
        // Same object as getBody, so callers can use either one.
        return getBody(position);
    }

    public ProfitDetailOneAdapter(Context context, List<ProfitListBody> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Requires a non-null list, because size() is called without a check.
        return items.size();
    }
    public ProfitListBody getBody(int position){
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a brand-new row, so its four TextViews are looked up once and
        // kept in the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.module_wallet_profitback_detail_one_view_item,null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_detail_one_name);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_detail_one_amount);
            holder.count = (TextView) convertView.findViewById(R.id.tv_detail_one_count);
            holder.split = (TextView) convertView.findViewById(R.id.tv_detail_one_split);
            convertView.setTag(holder);
        }else {
            holder  = (ViewHolder) convertView.getTag();
        }

        ProfitListBody body = getBody(position);
        holder.name.setText(body.getProviderName());
        holder.amount.setText(body.getTransAmount());
        // The count is shown with the 笔 suffix appended, e.g. a count of 3 displays as "3笔".
        holder.count.setText(body.getSplitProfitCount() + "笔");
        holder.split.setText(body.getSplitProfitAmount());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView name;
        TextView amount;
        TextView count;
        TextView split;
    }
}
