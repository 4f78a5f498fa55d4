/*
 * List adapter that shows one row per rate entry of a pay type, each row a single text label
 * holding the entry's fee description. Rows are recycled through a ViewHolder kept in the view's
 * tag, so only newly inflated rows look up their label.
 */
package com.gallatix.bank.module.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitBody;

import java.util.List;

public class PayTypeRateAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, and may be null; a null list shows no rows.
     */
    private List<InPacketquickReceiveInitBody.PayTypeListBean.TransRateListBean> rateList;


    public PayTypeRateAdapter(Context context, List<InPacketquickReceiveInitBody.PayTypeListBean.TransRateListBean> rateList) {
        this.context = context;
        this.rateList = rateList;


    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks getView or getItem for a
        // position in it.
        return rateList != null ? rateList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // A row is inflated only when there is nothing to recycle; its label is then cached in
            // a new holder attached with setTag.
            view = LayoutInflater.from(context).inflate(R.layout.activity_transgetmoney_popup_item, null);
            holder = new ViewHolder();
            holder.label = (TextView) view.findViewById(R.id.tv_trans_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        InPacketquickReceiveInitBody.PayTypeListBean.TransRateListBean beanList = rateList.get(position);
        // Only the fee description of the entry is shown; the other fields are not displayed.
        holder.label.setText(beanList.getFeeDesc());


        return view;
    }
    private class ViewHolder {
        private TextView label;


    }
}
