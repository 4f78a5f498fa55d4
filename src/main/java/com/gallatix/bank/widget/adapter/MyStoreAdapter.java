/*
 * Shows a fixed checklist of seven store-setup steps, taking each title from titleIds and each
 * checked state from the checked array at the same index. The row count always comes from
 * titleIds, so checked must have at least seven entries. Each row is inflated fresh, and getItem
 * returns null.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.widget.view.RadioCheckView;

/**
 * 我的门店列表的适配器
 */
public class MyStoreAdapter extends BaseAdapter {

    private int[] titleIds = {R.string.module_mystore_register_member, R.string.module_mystore_reallyname_attestation, R.string.module_mystore_bank_card,
            R.string.module_mystore_store_type, R.string.module_mystore_store_name, R.string.module_mystore_store_addr,
            R.string.module_mystore_store_exhibit_goods};
    private boolean[] checked;
    private Context context;

    public MyStoreAdapter(Context context, boolean[] checked) {
        this.context = context;
        this.checked = checked;
    }

    @Override
    public int getCount() {
        return titleIds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.module_store_mystore_item, null);
        TextView titleTextView=(TextView) view.findViewById(R.id.store_mystore_item_text1);
        RadioCheckView radioView = (RadioCheckView) view.findViewById(R.id.store_mystore_radio);
        // The radio's state and the title come from the same index in both branches, so
        // checked[position] alone decides how the row looks.
        if (checked[position]) {
            radioView.setChecked(checked[position]);
            titleTextView.setText(titleIds[position]);
        } else {
            radioView.setChecked(checked[position]);
            titleTextView.setText(titleIds[position]);
        }

        return view;
    }
}
