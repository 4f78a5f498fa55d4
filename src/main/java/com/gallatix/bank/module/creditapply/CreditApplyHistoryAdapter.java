/*
 * Turns each limit-history entry into a list row of seven text fields, mapping code values to
 * labels, a sign and a status background. The adapter keeps the caller's list by reference, so the
 * owning screen can refill that list and call notifyDataSetChanged without building a new adapter.
 */
package com.gallatix.bank.module.creditapply;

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

public class CreditApplyHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<LimitApplyListBean> beans;

    public CreditApplyHistoryAdapter(List<LimitApplyListBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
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
        // The row id is just the position, so an id does not follow its entry when the list is
        // refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is discarded, so no state from a
        // recycled row carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_credit_apply_history_list, null);
        TextView limitType = (TextView) convertView.findViewById(R.id.limitType); // 限额类型
        TextView applyStatus = (TextView) convertView.findViewById(R.id.applyStatus); // 申请状态
        TextView amount = (TextView) convertView.findViewById(R.id.amount); // 增加或减少的限额值
        TextView lastAmount = (TextView) convertView.findViewById(R.id.lastAmount); // 最后的限额值
        TextView applyDate = (TextView) convertView.findViewById(R.id.applyDate);//申请日期
        TextView period = (TextView) convertView.findViewById(R.id.period); // 有效期
        TextView remark = (TextView) convertView.findViewById(R.id.remark); // 备注

        String operateTypeSign = "";
        // Operate type "1" gives "+" and any other value gives "-". Example: type "2" with amount
        // "2000" shows "-" before the formatted 2000.
        if (beans.get(position).getOperateType().equals("1")) {
            operateTypeSign = "+";
        } else {
            operateTypeSign = "-";
        }
        String limitTypetext = "";
        // Limit type "20" is labelled as a quick-cash limit change; every other value is labelled
        // as a payment limit change.
        if (beans.get(position).getLimitType().equals("20")) {
            limitTypetext = "快速取现额度变更";
        } else {
            limitTypetext = "收付款额度变更";
        }
        limitType.setText(limitTypetext);
        applyStatus.setText(beans.get(position).getApplyStatusDesc());
        // Backgrounds are set only for status codes "10", "20" and "30", and any other code keeps
        // the layout's default. The text always comes from getApplyStatusDesc.
        if (beans.get(position).getApplyStatus().equals("10"))  // 基础状态，申请中
        {
            applyStatus.setBackgroundResource(R.drawable.btn_ing_bg);

        } else if (beans.get(position).getApplyStatus().equals("20")) // 基础状态，申请通过
        {
            applyStatus.setBackgroundResource(R.drawable.btn_pass_bg);
        } else if (beans.get(position).getApplyStatus().equals("30")) //基础状态，申请失败
        {
            applyStatus.setBackgroundResource(R.drawable.btn_refuse_bg);
        }
        amount.setText(operateTypeSign + MoneyUtil.showMoneyWithPoint(beans.get(position).getAmount()));
        String lastAmountS = "";
        // Any exception from getLastAmount is swallowed and leaves an empty string, so the
        // last-amount field is then shown blank.
        try {
            lastAmountS = beans.get(position).getLastAmount();
        } catch (Exception e) {

        }
        if (ValueUtil.isStrEmpty(lastAmountS)) {
            lastAmount.setText("");
        } else {
            lastAmount.setText(MoneyUtil.showMoneyWithPoint(lastAmountS));
        }
        // "10".equals is null-safe. Type "10" gets the effective-date label, while a null or any
        // other amount type gets the application-date label.
        if ("10".equals(beans.get(position).getAmountType())) {
            applyDate.setText("生效日期：\t" + beans.get(position).getApplyDate());
        } else {
            applyDate.setText("申请日期：\t" + beans.get(position).getApplyDate());
        }
        if (!ValueUtil.isStrEmpty(beans.get(position).getPeriod())) {
            period.setText("有效日期：\t" + beans.get(position).getPeriod());
        } else {
            period.setText("有效日期：\t");
        }
        remark.setText(beans.get(position).getRemark());
        return convertView;
    }
}
