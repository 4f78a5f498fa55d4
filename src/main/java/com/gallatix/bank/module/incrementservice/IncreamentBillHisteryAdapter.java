/*
 * Feeds a ListView from a list of IncrementBillHisteryEntity rows, using the list object the
 * caller passes in. The caller refills that list and calls notifyDataSetChanged to redraw. Each
 * row shows the amount, title, status, apply time and summary. A separate helper turns status
 * codes "0" to "3" into Chinese labels.
 */
package com.gallatix.bank.module.incrementservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

public class IncreamentBillHisteryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list itself, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private List<IncrementBillHisteryEntity> beans;

    public IncreamentBillHisteryAdapter(Context context, List<IncrementBillHisteryEntity> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call rather than reusing convertView.
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_increament_bill_history, null);
        TextView attrOTitle = (TextView) convertView.findViewById(R.id.adapter_bill_histery_title1);
        TextView attrOStatus = (TextView) convertView.findViewById(R.id.adapter_bill_histery_title2);
        TextView attrODate = (TextView) convertView.findViewById(R.id.adapter_bill_histery_bill_balance);
        TextView attrOBalance = (TextView) convertView.findViewById(R.id.adapter_bill_histery_title4);
        TextView attrORemarks = (TextView) convertView.findViewById(R.id.remarks);
        TextView httpClientStyle = (TextView) convertView.findViewById(R.id.adapter_bill_histery_date);
        // The view ids do not match their content. The view with the id ending "date" shows the
        // amount, formatted by MoneyUtil with "元" appended. The one ending "bill_balance" shows
        // the apply time, and the one ending "title4" shows the title name.
        httpClientStyle.setText(MoneyUtil.showMoneyWithPoint(beans.get(position).getPayAmount()) + "元");
        attrOBalance.setText(beans.get(position).getTitleName());

        // The status is shown as received, without passing through getStatusStrByStatus.
        attrOStatus.setText(beans.get(position).getStatus());
        attrODate.setText(beans.get(position).getApplyTime());
        attrORemarks.setText(beans.get(position).getSummary());


        return convertView;
    }

    /**
     * Maps "0" to accepted, "1" to paying out, "2" to payout failed and "3" to refunded. An empty
     * status or any other code gives an empty string.
     */
    public String getStatusStrByStatus(String status) {
        if (ValueUtil.isStrEmpty(status)) {
            return "";
        }

        if ("0".equals(status)) {
            return "已受理";
        } else if ("1".equals(status)) {
            return "出款中";
        } else if ("2".equals(status)) {
            return "出款失败";
        } else if ("3".equals(status)) {
            return "退款成功";
        } else {
            return "";
        }
    }
}
