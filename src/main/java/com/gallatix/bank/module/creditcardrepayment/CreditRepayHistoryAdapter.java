/*
 * Supplies the rows of a card repayment history, one row for each CreditRepayListBean in the list
 * given at construction. getView fills each row with the formatted amount and a status label whose
 * background depends on the status code. It also adds the last four characters of the card number,
 * the holder, the pay time and the remark. The adapter keeps the caller's list itself, so rows
 * show whatever that list holds when they are drawn.
 */
package com.gallatix.bank.module.creditcardrepayment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhquerycreditrepay.CreditRepayListBean;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

public class CreditRepayHistoryAdapter extends BaseAdapter {
    /**还款集合*/
    private List<CreditRepayListBean> repayList;
    /***上下文***/
    private Context context;


    public CreditRepayHistoryAdapter(List<CreditRepayListBean> repayList, Context context) {
        this.repayList = repayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return repayList.size();
    }

    @Override
    public Object getItem(int position) {
        return repayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_credit_card_history_list, null);
        TextView amount = view.findViewById(R.id.amount);
        TextView statusDesc = view.findViewById(R.id.statusDesc);
        ImageView imageView = view.findViewById(R.id.bankId);
        TextView cardNo = view.findViewById(R.id.cardNo);
        TextView cardHolder = view.findViewById(R.id.cardHolder);
        TextView payTime = view.findViewById(R.id.payTime);
        TextView remark = view.findViewById(R.id.remark);
        String money = repayList.get(position).getAmount();
        // Falls back to "0.00" when MoneyUtil throws, so the row still shows an amount.
        String images = "0.00";
        try {
            images = MoneyUtil.showMoneyWithPoint(money);
        }catch (Exception e){

        }
        amount.setText("还款金额："+images+"元");

        statusDesc.setText(repayList.get(position).getStatusDesc());
        String status = repayList.get(position).getStatus();
        // Statuses "0" and "9" share one background, and "3" and "1" each get their own. Any other
        // value keeps the layout's default background.
        if ("0".equals(status)||"9".equals(status)){
            statusDesc.setBackgroundResource(R.drawable.btn_ing_bg);
        }else if ("3".equals(status)){
            statusDesc.setBackgroundResource(R.drawable.btn_pass_bg);
        }else if ("1".equals(status)){
            statusDesc.setBackgroundResource(R.drawable.btn_refuse_bg);
        }

        String cardNos = repayList.get(position).getCardNo();
        // Keeps the last four characters, so "6222000012345678" becomes "5678".
        String cardsNo = cardNos.substring(cardNos.length()-4,cardNos.length());
        cardNo.setText("尾号"+cardsNo);

        cardHolder.setText(repayList.get(position).getCardHolder());

        payTime.setText(repayList.get(position).getPayTime());

        String remarks = "";
        try {
            remarks = repayList.get(position).getRemark();
            // A null or empty remark becomes "", so the label shows only its prefix.
            remarks = ValueUtil.isStrEmpty(remarks)? "":remarks;
        }catch (Exception e){

        }
        remark.setText("备注："+remarks);
        return view;
    }
}
