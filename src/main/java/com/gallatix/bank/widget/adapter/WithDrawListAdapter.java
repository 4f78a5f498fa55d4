/*
 * Lists withdrawal records grouped by month; each WithDrawListBeanMore carries a month title and a
 * month total alongside its record bean. getSectionForPosition takes the number after the first
 * dash of the month title, and getPositionForSection finds the first row with that number. getView
 * shows the month header, with title and total, only on that first row. Each row is freshly
 * inflated and shows the record's type title, apply time and negated amount, plus an icon chosen
 * by the withdraw type code.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhquerywithdrawlist.WithDrawListBeanMore;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

public class WithDrawListAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<WithDrawListBeanMore> withDrawList;

    public WithDrawListAdapter(Context context, List<WithDrawListBeanMore> withDrawList) {
        this.context = context;
        this.withDrawList = withDrawList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks for a row from it.
        return withDrawList != null ? withDrawList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return withDrawList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.adapter_billl_item_new_view, null);

        RelativeLayout mouthLayout = (RelativeLayout) view.findViewById(R.id.rl_mouth_info);
        TextView tv_mouth = (TextView) view.findViewById(R.id.tv_mouth);
        TextView tv_mouth_money = (TextView) view.findViewById(R.id.tv_mouth_money);
        TextView title = (TextView) view
                .findViewById(R.id.sys_form_line_item_text1);
        TextView date = (TextView) view
                .findViewById(R.id.sys_form_line_item_text2);
        TextView billMoney = (TextView) view
                .findViewById(R.id.adapter_bill_histery_title2);

        ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);


        WithDrawListBeanMore mWithDrawListBeanMore = withDrawList.get(position);

         String mouthTitle =  mWithDrawListBeanMore.getMonthTitle();

        // show the month header only on the first item of each month
        int section = getSectionForPosition(position);
        // Example: titles "a-05", "a-05", "a-04" give sections 5, 5, 4, whose first matches are 0,
        // 0, 2, so rows 0 and 2 carry headers. A title that fails to parse gives -1, and that row
        // shows no header.
        if (position == getPositionForSection(section)) {

            mouthLayout.setVisibility(View.VISIBLE);

            tv_mouth.setText(mouthTitle);
            // The month total and each row's amount both go through MoneyUtil.toShow and are shown
            // with a leading minus.
            tv_mouth_money.setText("-"+ MoneyUtil.toShow(mWithDrawListBeanMore.getMonthTotalAmt()));
        } else {

            mouthLayout.setVisibility(View.GONE);
        }


        title.setText(mWithDrawListBeanMore.getBean().getTypeTitle());
        date.setText(mWithDrawListBeanMore.getBean().getApplyTime());
        billMoney.setText("-"+MoneyUtil.toShow(mWithDrawListBeanMore.getBean().getWithDrawAmount()));


        String status = mWithDrawListBeanMore.getBean().getWithDrawType();
        System.out.println("tag-n debug withDrawType="+status+"  title:"+mWithDrawListBeanMore.getBean().getTypeTitle());
        // Codes are matched as strings: 53101/54101, 53201/54201 and 56201 each have their own
        // icon, while 55101/55201 and any unlisted code share the wallet_other icon.
        switch(status){
            case "53101":
            case "54101":
                iv_type.setImageResource(R.drawable.wallet_yinpu);
                break;
            case "53201":
            case "54201":
                iv_type.setImageResource(R.drawable.wallet_quick);
                break;
            case "55101":
            case "55201":
                iv_type.setImageResource(R.drawable.wallet_other);

                break;
            case "56201":
                iv_type.setImageResource(R.drawable.yunshanfu);

                break;
                default:
                    iv_type.setImageResource(R.drawable.wallet_other);

                    break;

        }

        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < withDrawList.size(); i++) {
            String mTitle = withDrawList.get(i).getMonthTitle();
            // Only element 1 of the split is read, so "a-05-x" also yields 5; a title without a
            // dash makes time[1] throw, which the catch turns into -1.
            String[] time = mTitle.split("-");
            int monthNum = -1;
            try{
                monthNum = Integer.valueOf(time[1]);
            }catch (Exception e){
                // A title that fails to parse before the matching row is reached ends the whole
                // scan with -1.
                return -1;
            }
            if (monthNum == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Out-of-range positions return -1 instead of calling get.
        if (position >= withDrawList.size()) {
            return -1;
        }
        String mTitle = withDrawList.get(position).getMonthTitle();
        String[] time = mTitle.split("-");
        int monthNum = -1;
        try{
            // A part that is not a number, such as "a-b", throws NumberFormatException, which is
            // caught and becomes -1.
            monthNum = Integer.valueOf(time[1]);
        }catch (Exception e){
            return -1;
        }
        return monthNum;
    }

}
