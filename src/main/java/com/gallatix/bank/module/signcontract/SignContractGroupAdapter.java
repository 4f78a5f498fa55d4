/*
 * Binds SignContractGroup records to outer rows, each showing a title line and a nested ListView
 * driven by its own SignContractMccAdapter. It follows the same pattern as
 * SignContractDeviceAdapter, with the group title standing where the device number stands there
 * and the content field standing where the device type stands. Groups arrive through setGroups
 * after construction; while none are set, or the list is empty, one placeholder row is shown.
 */
package com.gallatix.bank.module.signcontract;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;

import java.util.ArrayList;
import java.util.List;

public class SignContractGroupAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SignContractGroup> groups;


    /**
     * Only the activity as a Context is kept, for inflating rows and building nested adapters.
     */
    public SignContractGroupAdapter(SignContractInformationActivity signContractInformationActivity) {
        this.context = signContractInformationActivity;
    }

    /**
     * No notifyDataSetChanged here; the caller triggers the refresh.
     */
    public void setGroups(ArrayList<SignContractGroup> groups) {
        this.groups = groups;
    }

    @Override
    public int getCount() {
        // Always at least one row so the empty placeholder can be shown
        return groups != null && groups.size() > 0? groups.size(): 1;
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(groups!=null && groups.size()>0){
            MccGroupViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.module_sign_contact_mcc_list,null);
                holder = new MccGroupViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_xulie);
                holder.serialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number);
                holder.list = (ListView) convertView.findViewById(R.id.lv_sign_item);
                convertView.setTag(holder);
            }else{
                holder = (MccGroupViewHolder) convertView.getTag();
            }
            String title = groups.get(position).getTitle();
            // The content string serves as the type code and must be non-null for the comparison
            // below.
            String type = groups.get(position).getContent();
            if(type.equals("30")){
                holder.serialNumber.setText("激活码："+title);
                holder.icon.setImageResource(R.drawable.sb00_big);
            }else{
                holder.serialNumber.setText("设备序列号："+title);
            }
            // A positive icon overrides whatever the type check set, including the fixed "30"
            // icon.
            int icon = groups.get(position).getIcon();
            if(icon>0){
                holder.icon.setImageResource(icon);
            }
            List<SignContractItem> list = groups.get(position).getContracts();
            // Rebuilt on each bind so a reused row's nested list switches to this group's items.
            SignContractMccAdapter adapter = new SignContractMccAdapter(context,list);
            holder.list.setAdapter(adapter);

        }else{
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.module_sign_contact_list_null,null);
                convertView.setTag(new MccGroupViewHolder());
            }else{
                MccGroupViewHolder holder = (MccGroupViewHolder) convertView.getTag();
            }
        }


        return convertView;
    }
    private class MccGroupViewHolder {
        private ImageView icon;
        private TextView serialNumber;
        private ListView list;
    }
}
