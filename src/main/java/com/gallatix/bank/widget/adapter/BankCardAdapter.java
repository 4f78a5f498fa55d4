/*
 * Presents bank cards in a list, one row per CreditCardTestBean. getView inflates the row layout
 * only when the list supplies no recycled view. It caches the looked-up child views in a
 * BankCardViewHolder kept as the view's tag. On every call it rebinds the icon, bank name, holder
 * name and card number from the item at that position. The card list is shared by reference with
 * the caller, so getCount and getItem reflect its current contents.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.CreditCardTestBean;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
    private Context context;
    private List<CreditCardTestBean> cardList;

    public BankCardAdapter(Context context, List<CreditCardTestBean> cardList) {
        this.context = context;
        this.cardList = cardList;
    }

    @Override
    public int getCount() {
        return cardList.size();
    }

    @Override
    public Object getItem(int position) {
        return cardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCardViewHolder bankCardViewHolder = null;

        // A recycled view already carries its holder in its tag, so the findViewById lookups are
        // needed only after a fresh inflate.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.bank_card_new_adapter_item, null);
            bankCardViewHolder = new BankCardViewHolder();

            bankCardViewHolder.bankIcon = (ImageView) convertView
                    .findViewById(R.id.simple_new_bank_card_adapter_item_image);
            bankCardViewHolder.bankName = (TextView) convertView
                    .findViewById(R.id.bank_card_adapter_item_bank_name);
            bankCardViewHolder.cardType = (TextView) convertView
                    .findViewById(R.id.bank_card_adapter_item_bank_card_type);
            bankCardViewHolder.cardNumber = (TextView) convertView
                    .findViewById(R.id.bank_card_adapter_item_bank_card_number);
            bankCardViewHolder.userName = (TextView) convertView
                    .findViewById(R.id.bank_card_adapter_item_bank_card_user_name);
            bankCardViewHolder.authLabel = (TextView) convertView
                    .findViewById(R.id.auth);
            bankCardViewHolder.radioIcon = (ImageView) convertView
                    .findViewById(R.id.sys_radio_image);

            bankCardViewHolder.radioText = (TextView) convertView.findViewById(R.id.sys_radio_text);
             bankCardViewHolder.bankState = (TextView) convertView.findViewById(R.id.bank_card_adapter_item_bank_state);
              // The else branch reads the holder back from this tag, so it must be stored before
              // the view is first returned.
              convertView.setTag(bankCardViewHolder);
        } else {
            // The cast assumes every recycled view came from this adapter's own inflate, where the
            // tag was set.
            bankCardViewHolder = (BankCardViewHolder) convertView.getTag();
        }

        // The icon value goes through Integer.valueOf, and Glide treats an Integer model as an
        // Android resource id to load into the icon view.
        Glide.with(context).load(Integer.valueOf(cardList.get(position).getIcon())).into(bankCardViewHolder.bankIcon);
        bankCardViewHolder.bankName.setText(cardList.get(position)
                .getBankName());
        bankCardViewHolder.userName.setText(cardList.get(position).getUseName());
        bankCardViewHolder.cardNumber
                .setText(cardList.get(position).getCardNo());

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; each instance points into exactly one
     * inflated row and is filled once when that row is created.
     */
    static class BankCardViewHolder {
        public ImageView bankIcon;// 银行图标
        public TextView bankName;// 银行名字
        public TextView cardType;// 银行卡类型
        public TextView cardNumber;// 银行卡卡号
        public TextView userName;// 银行卡用户名
        public TextView authLabel;// 认证标志
        public ImageView radioIcon;
         public TextView radioText;
         public TextView bankState;
    }

}
