/*
 * Binds a list of BonusRechargeListBean recharge records to list rows. Each row shows the title,
 * the amount, the status text, the apply time and the remark, and the status code picks the status
 * background. The list passed to the constructor is kept by reference, not copied, so later
 * changes to it appear once the list view refreshes.
 */
package com.gallatix.bank.module.redpacket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhquerybonusrecharge.BonusRechargeListBean;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

/**
 * 充值产生的红包记录Adapter
 *
 */
public class RedPacketRecordAdapter extends BaseAdapter {

    private Context context;
    private List<BonusRechargeListBean> beans;

    /**
     * beans must not be null, since getCount and getView index into it directly.
     */
    public RedPacketRecordAdapter(Context context,List<BonusRechargeListBean> beans) {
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
        // Row ids are just positions, so they change if the list is reordered.
        return position;
    }

    /**
     * 获取需要显示的每一个item
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no text or
        // background from an earlier row can carry over. The cost is one inflation per bind.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.adapter_redpocket_recode_history_list, null);
        TextView tvTitleName = (TextView) convertView.findViewById(R.id.titleName);//标题
        TextView tvPayAmount = (TextView) convertView.findViewById(R.id.payAmount);//金额
        TextView tvStatusDesc = (TextView) convertView.findViewById(R.id.statusDesc);//状态描述
        TextView tvApplyTime = (TextView) convertView.findViewById(R.id.applyTime);//申请时间
        TextView tvSummary = (TextView) convertView.findViewById(R.id.summary);//备注信息
        String mStatus = beans.get(position).getStatus();
        tvTitleName.setText(beans.get(position).getTitleName());
        tvPayAmount.setText(MoneyUtil.showMoneyWithPoint(beans.get(position).getPayAmount())+"元");
        tvStatusDesc.setText(beans.get(position).getStatusDesc());
        tvApplyTime.setText(beans.get(position).getApplyTime());

        String summary = beans.get(position).getSummary();
        // When ValueUtil.isStrEmpty reports the remark empty, the row shows only the bare label
        // 备注：.
        if(ValueUtil.isStrEmpty(summary)){
            tvSummary.setText("备注：");
        }else{
            tvSummary.setText(summary);
        }

        // Status codes select the background: 12 gives in-progress, 11 gives passed, and 13 or 14
        // gives refused. Any other code leaves the background defined by the row layout.
        if ("12".equals(mStatus)) {
            tvStatusDesc.setBackgroundResource(R.drawable.btn_ing_bg);// 处理中背景
        }else if("11".equals(mStatus)){
            tvStatusDesc.setBackgroundResource(R.drawable.btn_pass_bg);// 通过背景
        }else if("13".equals(mStatus)||"14".equals(mStatus)){
            tvStatusDesc.setBackgroundResource(R.drawable.btn_refuse_bg);// 拒绝背景
        }

        return convertView;
    }
}
