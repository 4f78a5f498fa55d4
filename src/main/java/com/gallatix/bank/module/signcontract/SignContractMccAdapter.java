/*
 * Fills a nested ListView with SignContractItem rows, switching each row between a heading style
 * and a detail style by the item's type code. Because rows are recycled, each branch sets the
 * size, typeface, text and background it needs instead of relying on the freshly inflated layout.
 * SignContractGroupAdapter creates one instance per group row with that group's items; a null list
 * gives zero rows.
 */
package com.gallatix.bank.module.signcontract;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfoformcc.InPacketgetUserTermFeeInfoForMccBody;

import java.util.List;

public class SignContractMccAdapter extends BaseAdapter {
    private Context context;
    private List<SignContractItem> mccList;

    public SignContractMccAdapter(Context context, List<SignContractItem> mccList){
        this.context = context;
        this.mccList = mccList;
    }


    @Override
    public int getCount() {
        return mccList!=null?mccList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mccList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MccViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.module_sign_contact_mcc_list_item,null);
            holder = new MccViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_sign_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_sign_content);
            holder.background = (LinearLayout) convertView.findViewById(R.id.ll_background);
            convertView.setTag(holder);
        }else{
            holder = (MccViewHolder) convertView.getTag();
        }
        String type = mccList.get(position).getType();
        String title = mccList.get(position).getTitle();
        InPacketgetUserTermFeeInfoForMccBody.TermListMccBean.TermRateListBean.MccListBean mcc = mccList.get(position).getMcc();
        // A null or empty type, or a code other than "1" and "2", skips both branches, so the
        // recycled row keeps its previous styling and text.
        if(!TextUtils.isEmpty(type)){
            if(type.equals("1")){//说明是标题组
                // Headings use 16sp bold with cleared content; the detail branch resets to 14sp
                // normal so a reused heading row does not carry its style over.
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.title.setText(title);
                holder.content.setText("");
                holder.background.setBackgroundColor(context.getResources().getColor(R.color.unipay_background));
            }else if(type.equals("2")){//说明是明细组
                // Without an MCC entry the row keeps its previous title, content, size and
                // typeface.
                if(mcc!=null) {
                        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        holder.title.setText(mcc.getMccName());
                        holder.content.setText(mcc.getRateDesc());
                }
                // Set even when mcc is null. This colour comes from com.pelnoren.chat.R, not the
                // app's R.
                holder.background.setBackgroundColor(context.getResources().getColor(com.pelnoren.chat.R.color.white));
            }
        }
        return convertView;
    }
    /**
     * Caches the title, content and background views found at inflation.
     */
    private class MccViewHolder {
        private TextView title;
        private TextView content;
        private LinearLayout background;
    }
}
