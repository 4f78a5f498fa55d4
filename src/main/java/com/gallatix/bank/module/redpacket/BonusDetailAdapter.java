/*
 * Binds bonus claim records to rows of the shared red packet list layout. Each row shows the
 * claimer's name, the amount formatted with a 元 suffix, and the claim time, and row views are
 * recycled through convertView.
 */
package com.gallatix.bank.module.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhquerybonusdetail.BonusDetailListBean;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

/**
 * 红包详情里的领取记录：领取人、金额、领取时间
 */
public class BonusDetailAdapter extends BaseAdapter {

    /**
     * The list is kept as given and may be null. Only getCount checks for that, and ListView never
     * calls getItem or getView while the count is 0.
     */
    private List<BonusDetailListBean> beans;
    private Context context;

    /** beans 为 null 时列表为空 */
    public BonusDetailAdapter(List<BonusDetailListBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent only when no recycled row is offered. Reused rows have all
            // three texts overwritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.redpacket_list_item, null);
        }
        BonusDetailListBean bean = beans.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getRealName());
        ((TextView) convertView.findViewById(R.id.tv_amount)).setText(MoneyUtil.showMoneyWithPoint(bean.getAmount()) + "元");
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getReceiveTime());
        return convertView;
    }
}
