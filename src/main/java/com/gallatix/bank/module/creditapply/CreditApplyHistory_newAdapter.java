/*
 * Renders each LimitAmountHistoryBean in the list as one row of a limit-change history list.
 * getView reads the bean at the given position and fills seven text views: a signed amount, the
 * previous amount, a status label whose background follows the apply-status code, a date whose
 * label follows the amount type, the validity period and a remark. The constructor keeps the list
 * reference it is given, and getCount and getView read that same list, so changes to it show once
 * the adapter is refreshed.
 */
package com.gallatix.bank.module.creditapply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhlimitamounthistory.LimitAmountHistoryBean;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

public class CreditApplyHistory_newAdapter extends BaseAdapter {

    private List<LimitAmountHistoryBean> beans;
    private Context context;

    public CreditApplyHistory_newAdapter(List<LimitAmountHistoryBean> beans, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores the recycled convertView, so nothing set on
        // one row carries over to another.
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_credit_apply_history_list, null);
        TextView limitName = (TextView) convertView.findViewById(R.id.limitType);
        TextView status = (TextView) convertView.findViewById(R.id.applyStatus);
        TextView amount = (TextView) convertView.findViewById(R.id.amount);
        TextView lastAmount = (TextView) convertView.findViewById(R.id.lastAmount);
        TextView applyDate = (TextView) convertView.findViewById(R.id.applyDate);
        TextView applyDate_pre = (TextView) convertView.findViewById(R.id.period);
        TextView remark = (TextView) convertView.findViewById(R.id.remark);


        // Operate type "1" gives a plus sign, and every other value gives a minus sign. For
        // example, operate type "1" with amount 500 shows "+" followed by MoneyUtil's rendering of
        // 500.
        String sign;
        if (beans.get(position).getOperateType().equals("1")) {
            sign = "+";
        } else {
            sign = "-";
        }

        limitName.setText(beans.get(position).getLimitName() + "变更");
        status.setText(beans.get(position).getApplyStatusDesc());
        // Only status codes 10, 20 and 30 change the status background. Any other code leaves the
        // layout's default background.
        if (beans.get(position).getApplyStatus().equals("10")) {
            status.setBackgroundResource(R.drawable.btn_ing_bg);
        } else if (beans.get(position).getApplyStatus().equals("20")) {
            status.setBackgroundResource(R.drawable.btn_pass_bg);
        } else if (beans.get(position).getApplyStatus().equals("30")) {
            status.setBackgroundResource(R.drawable.btn_refuse_bg);
        }
        amount.setText(sign + MoneyUtil.showMoneyWithPoint(beans.get(position).getAmount()));
        // last starts empty, so if reading the previous amount throws, the row falls through to
        // the blank branch below instead of failing.
        String last = "";
        try {
            last = beans.get(position).getLastAmount();
        } catch (Exception e) {
        }
        // An empty previous amount is shown as blank text and is never passed to MoneyUtil.
        if (ValueUtil.isStrEmpty(last)) {
            lastAmount.setText("");
        } else {
            lastAmount.setText(MoneyUtil.showMoneyWithPoint(last));
        }
        // Amount type "10" picks the first date label and every other type picks the second. The
        // same apply date is shown after either label.
        if ("10".equals(beans.get(position).getAmountType())){
            applyDate.setText("生效日期：\t" + beans.get(position).getApplyDate());
        }else{
            applyDate.setText("申请日期：\t" + beans.get(position).getApplyDate());
        }
        if (ValueUtil.isStrEmpty(beans.get(position).getPeriod())) {
            // With an empty period, the label prefix is still shown, with nothing after it.
            applyDate_pre.setText("有效日期：\t" );
        } else {
            applyDate_pre.setText("有效日期：\t" + beans.get(position).getPeriod());
        }
        remark.setText(beans.get(position).getRemark());
        return convertView;
    }
}
