/*
 * Supplies rows for a ListView of experience history entries, each showing a description, a signed
 * experience amount, a serial number and the time it was obtained. The list is held by reference,
 * so a caller that changes it and then calls notifyDataSetChanged sees the new rows.
 */
package com.gallatix.bank.module.even;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhqueryexp.ExpHisList;

import java.util.List;

public class ExpHisAdapter extends BaseAdapter {

    private Context context;

    private List<ExpHisList> items;

    public ExpHisAdapter(List<ExpHisList> list, Context context) {
        items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return items!=null?items.size():0;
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
        // Each call inflates a fresh row, and binding goes by layout id: the view with id time
        // shows the description, balance the signed amount, bankname the serial number and cardID
        // the time.
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_query_exp_item, null);
        TextView desc = (TextView) convertView.findViewById(R.id.time);
        TextView exp = (TextView) convertView.findViewById(R.id.balance);
        TextView serialNum = (TextView) convertView.findViewById(R.id.bankname);
        TextView getTime = (TextView) convertView.findViewById(R.id.cardID);

        // flag "0" means gained experience, anything else means deducted
        String expFlag = items.get(position).getExpFlag().equals("0") ? "+" : "-";
        desc.setText(items.get(position).getDesc());
        // With flag "0" and exp "15" the text reads "+15"; any other flag gives "-15".
        exp.setText(expFlag+items.get(position).getExp());
        serialNum.setText(items.get(position).getSerialNum());
        getTime.setText(items.get(position).getGetTime());
        return convertView;
    }

}
