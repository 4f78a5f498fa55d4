/*
 * Feeds one device's fee entries into a nested ListView, one row per TermFeeListBean showing its
 * display name and fee value. SignContractDeviceAdapter builds a fresh instance for each device
 * row; a null list yields zero rows.
 */
package com.gallatix.bank.module.signcontract;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfo.InPacketgetUserTermFeeInfoBody;

import java.util.List;

public class SignContractFeeAdapter extends BaseAdapter {
    private List<InPacketgetUserTermFeeInfoBody.TermListBean.TermFeeListBean> feeList;
    private Context context;

    public SignContractFeeAdapter(Context context,List<InPacketgetUserTermFeeInfoBody.TermListBean.TermFeeListBean> feeList){
        this.context = context;
        this.feeList = feeList;
    }
    @Override
    public int getCount() {
        // Null counts as empty, so a device without fees shows an empty nested list.
        return feeList!=null?feeList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return feeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeeViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.module_sign_contact_list_item,null);
            holder = new FeeViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_sign_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_sign_content);
            convertView.setTag(holder);
        }else{
            holder = (FeeViewHolder) convertView.getTag();
        }
        // A null or empty name or value leaves its TextView untouched, so a recycled row keeps the
        // text its previous entry set.
        String title = feeList.get(position).getAppShowName();
        if(!TextUtils.isEmpty(title)){
            holder.title.setText(title);
        }
        String content = feeList.get(position).getTransFeeValue();
        if(!TextUtils.isEmpty(content)){
            holder.content.setText(content);
        }
        return convertView;
    }
    /**
     * Holds the two TextViews found at inflation and stored as the row's tag.
     */
    private class FeeViewHolder {
        private TextView title;
        private TextView content;
    }
}
