/*
 * Binds sent red packets to rows of the shared list layout. The name slot shows the type
 * description plus the count, so a description D with count 5 shows as "D 5个". The row also shows
 * the total amount with 元 and the send time, and row views are recycled.
 */
package com.gallatix.bank.module.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhquerybonus.BonusSendListBean;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

/**
 * 我发出的红包：红包类型与个数、总金额、发出时间
 */
public class RedPacketSendAdapter extends BaseAdapter {

    private List<BonusSendListBean> beans;
    private Context context;

    /** beans 为 null 时列表为空 */
    public RedPacketSendAdapter(List<BonusSendListBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so ListView never reaches the unguarded getItem or
        // getView.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id equals the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This layout is shared with the received and detail lists, so it must contain
            // tv_name, tv_amount and tv_time.
            convertView = LayoutInflater.from(context).inflate(R.layout.redpacket_list_item, null);
        }
        BonusSendListBean bean = beans.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getBonusTypeDesc() + " " + bean.getBonusCount() + "个");
        ((TextView) convertView.findViewById(R.id.tv_amount)).setText(MoneyUtil.showMoneyWithPoint(bean.getBonusAmount()) + "元");
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getSendTime());
        return convertView;
    }
}
