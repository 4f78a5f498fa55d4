/*
 * Binds remittance history entities to ListView rows. The list it holds is the activity's own
 * object, so each notifyDataSetChanged shows that list's current contents. Each row shows the
 * formatted amount, title name, raw status, apply time and payee. A separate helper maps status
 * codes to labels.
 */
package com.gallatix.bank.module.incrementservice.transferremit;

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

public class TransferRemitBillHisteryAdapter extends BaseAdapter {

    private Context context;
    private List<TransferRemitBillHisteryEntity> beans;

    public TransferRemitBillHisteryAdapter(Context context, List<TransferRemitBillHisteryEntity> beans) {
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

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is overwritten, so rows are never
        // reused while scrolling.
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_increament_walettransfer_bill_history, null);

        TextView title3TextView = (TextView) convertView.findViewById(R.id.adapter_bill_histery_title1);
        TextView title2TextView = (TextView) convertView.findViewById(R.id.adapter_bill_histery_title2);
        // Variable names do not follow the view ids: title1TextView holds the apply time in the
        // balance view, while the date view shows the amount.
        TextView title1TextView = (TextView) convertView.findViewById(R.id.adapter_bill_histery_bill_balance);
        TextView title4TextView = (TextView) convertView.findViewById(R.id.adapter_bill_histery_title4);

        TextView summaryTextView = (TextView) convertView.findViewById(R.id.remarks);
        TextView dateTextView = (TextView) convertView.findViewById(R.id.adapter_bill_histery_date);

        // showMoneyWithPoint formats the raw amount before the yuan suffix is appended.
        dateTextView.setText(MoneyUtil.showMoneyWithPoint(beans.get(position).getPayAmount()) + "元");//金额
        title4TextView.setText(beans.get(position).getTitleName()); // 名称
        // The status is shown as received; getStatusStrByStatus is not applied here.
        title2TextView.setText(beans.get(position).getStatus()); //状态
        title1TextView.setText(beans.get(position).getApplyTime());//日期
        summaryTextView.setText(beans.get(position).getPayee());

        return convertView;
    }

    /**
     * 根据状态码获取对应状态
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
            return status;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
