/*
 * Turns a list of BankCardinfo into list rows, each showing a bank icon, the bank name, a
 * verification status, a card type and the last four digits of the card number. getView inflates a
 * row only when no recycled view is given, and caches the row's views in a ViewHolder stored as
 * the view's tag. updateData only swaps the list reference, so callers must follow it with
 * notifyDataSetChanged.
 */
package com.gallatix.bank.module.paihangbang.openqualification;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.widget.entity.BankCardinfo;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
    /**
     * Held by reference: the activity keeps adding to and clearing the same list it passed in, so
     * rows change once the adapter is notified.
     */
    private List<BankCardinfo> cardInfos;
    private Context context;

    public BankCardAdapter(Context context, List<BankCardinfo> cardInfos) {
        this.context = context;
        this.cardInfos = cardInfos;
    }

    /**
     * update data
     */
    public void updateData(List<BankCardinfo> cardInfos) {
        // Does not notify the list view; queryCreditCards calls notifyDataSetChanged right after
        // this.
        this.cardInfos = cardInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        return cardInfos != null ? cardInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cardInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflation and the findViewById lookups below run only for new rows; recycled rows
            // reuse the holder from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.open_credit_card_show_adapter_item, null);
            holder = new ViewHolder();
            holder.bankIcon = (SimpleDraweeView) convertView.findViewById(R.id.bank_icon);
            holder.bankNameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_bank_card_state);
            holder.cardTypeView = (TextView) convertView.findViewById(R.id.tv_bank_card_style);
            holder.cardNumberView = (TextView) convertView.findViewById(R.id.tv_bank_card_wei);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankCardinfo bankCardinfo = cardInfos.get(position);
        String name = bankCardinfo.getBankName();
        String status = bankCardinfo.getStatus();
        String number = bankCardinfo.getBankNumber();
        String cardType = bankCardinfo.getBankCardType();

        if (!TextUtils.isEmpty(bankCardinfo.getDrawable())) {
            Uri uri = Uri.parse(bankCardinfo.getDrawable());
            holder.bankIcon.setImageURI(uri);
        } else {
            Uri uri = Uri.parse("res://" + BankApp.getInstance().getApplicationInfo().packageName + "/" + R.drawable.bank_mini);
            holder.bankIcon.setImageURI(uri);
        }
        if (!TextUtils.isEmpty(name)) {
            holder.bankNameView.setText(name);
        } else {
            holder.bankNameView.setText("其他银行");
        }
        // Status code "00" shows the verified text and "01" the unverified text; no other code
        // sets this view.
        if (status.equals("00")) {
            holder.statusView.setText("已认证");
        } else if (status.equals("01")) {
            holder.statusView.setText("未认证");
        }
        // Cleared first so a recycled row does not keep the previous card's type when the code is
        // neither "01" nor "02".
        holder.cardTypeView.setText("");
        if (!TextUtils.isEmpty(cardType)) {
            if (cardType.equals("01")) {
                holder.cardTypeView.setText("借记卡");
            } else if (cardType.equals("02")) {
                holder.cardTypeView.setText("贷记卡");
            }
        }
        holder.cardNumberView.setText("");
        if (!TextUtils.isEmpty(number)) {
            if (number.length() >= 4) {
                // Keeps only the last four characters, e.g. "6222021234567890" gives "7890"; a
                // shorter number leaves the blank set above.
                String endNumber = number.substring(number.length() - 4);
                holder.cardNumberView.setText(endNumber);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView bankNameView;                     //银行名称
        private TextView statusView;                       //状态
        private TextView cardTypeView;                     //银行卡性质
        private TextView cardNumberView;                   //卡号
        private SimpleDraweeView bankIcon;                 //银行缩略图
    }
}
