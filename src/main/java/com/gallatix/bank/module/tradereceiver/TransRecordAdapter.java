/*
 * Binds a list of receipt records to rows showing description, amount with the 元 unit, transaction
 * time and status. Rows are recycled through a ViewHolder kept in each view's tag, so the child
 * lookups run only when a row is first inflated. Tapping a row opens
 * TransGetMoneyHistoryDetailActivity with that record's "billNo" extra. The constructor stores the
 * caller's list reference, and each call reads that list.
 */
package com.gallatix.bank.module.tradereceiver;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhwktransrecord.TransRecordBean;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

/**
 * Function: 收款流水适配器
 */
public class TransRecordAdapter extends BaseAdapter {

    private Context context;
    private List<TransRecordBean> transRecords;

    public TransRecordAdapter(Context context, List<TransRecordBean> transRecords) {

        this.context = context;
        this.transRecords = transRecords;
    }

    @Override
    public int getCount() {
        return this.transRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return this.transRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay tied to a record when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no row is available for reuse, so one is inflated and its four
        // text views are cached in a new ViewHolder.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.module_bill_history_view_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_history_name);
            holder.moneyView = (TextView) convertView.findViewById(R.id.tv_history_money);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_history_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_history_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TransRecordBean transRecord = this.transRecords.get(position);
        holder.nameView.setText(transRecord.getBillDesc());
        holder.moneyView.setText(MoneyUtil.showMoneyWithPoint(transRecord.getBillAmount())+"元");
        holder.timeView.setText(transRecord.getTransTime());
        holder.statusView.setText(transRecord.getBillStatusDesc());


        // A new listener is set on every bind, because a recycled row would otherwise keep the
        // listener and position of the record it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is looked up again at click time by the captured position. The
                // context must be able to start an activity without FLAG_ACTIVITY_NEW_TASK, as an
                // Activity can.
                context.startActivity(new Intent(context, TransGetMoneyHistoryDetailActivity.class)
                        .putExtra("billNo", transRecords.get(position).getBillNo()));
            }
        });

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the row's four text views.
     */
    static class ViewHolder {
        TextView nameView;
        TextView moneyView;
        TextView timeView;
        TextView statusView;
    }
}
