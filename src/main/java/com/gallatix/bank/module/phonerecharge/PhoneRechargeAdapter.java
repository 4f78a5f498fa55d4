/*
 * Binds a list of GoodsList entries to rows of a list view, showing each entry's goods name and
 * its price formatted by MoneyUtil with the 元 unit appended. The recharge activity's product popup
 * builds it over its shared goods list, so the rows show whatever that list holds when they are
 * drawn.
 */
package com.gallatix.bank.module.phonerecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.GoodsList;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

public class PhoneRechargeAdapter extends BaseAdapter {

    private List<GoodsList> items;
    private Context context;

    public PhoneRechargeAdapter(List<GoodsList> goodsList, Context context) {
        this.items = goodsList;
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
        // Row ids are simply the positions, so an id points at a different product once the list
        // is reloaded with other contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.phone_recharge_list_item, null);
        TextView icon = (TextView) view
                .findViewById(R.id.adapter_bank_list_icon);
        TextView text = (TextView) view.findViewById(R.id.adapter_bank_list_text);
        icon.setText(items.get(position).getGoodsName());
        // The raw price string goes through MoneyUtil.showMoneyWithPoint before the unit suffix is
        // appended, the same format the activity uses for its selected-product label.
        text.setText(MoneyUtil.showMoneyWithPoint(items.get(position).getPrice()) + "元");
        return view;
    }
}
