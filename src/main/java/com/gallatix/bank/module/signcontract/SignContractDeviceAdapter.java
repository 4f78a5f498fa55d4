/*
 * Binds MyDeviceNewEntity records to rows of an outer list, one row per device, each holding a
 * nested ListView driven by its own SignContractFeeAdapter. Devices arrive through setDevices
 * after construction. While they are null or empty, getCount reports one row and getView inflates
 * a placeholder layout instead. Both branches tag their view with a DeviceViewHolder, so a
 * recycled view is cast back from its tag rather than looked up again.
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
import com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfo.InPacketgetUserTermFeeInfoBody;
import com.gallatix.bank.widget.entity.MyDeviceNewEntity;

import java.util.ArrayList;
import java.util.List;

public class SignContractDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<InPacketgetUserTermFeeInfoBody.TermListBean> termList;
    /**
     * Kept as the caller's reference; null or empty switches getView to the placeholder branch.
     */
    private ArrayList<MyDeviceNewEntity> devices;
    /**
     * Caches a row's child views, found once at inflation and stored as the view's tag.
     */
    private class DeviceViewHolder {
        private ImageView icon;
        private TextView serialNumber;
        private ListView list;
    }

    public SignContractDeviceAdapter(Context context,List<InPacketgetUserTermFeeInfoBody.TermListBean> termList){
        this.context = context;
        this.termList = termList;
    }

    /**
     * No notifyDataSetChanged here, so a list already on screen refreshes only when the caller
     * asks.
     */
    public void setDevices(ArrayList<MyDeviceNewEntity> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // Always at least one row so the empty placeholder can be shown
        return devices != null && devices.size() > 0? devices.size(): 1;
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(devices!=null && devices.size()>0){
            DeviceViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.module_sign_contact_list,null);
                holder = new DeviceViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_xulie);
                holder.serialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number);
                holder.list = (ListView) convertView.findViewById(R.id.lv_sign_item);
                convertView.setTag(holder);
            }else{
                holder = (DeviceViewHolder) convertView.getTag();
            }
            // All three values come from the device's nested term record; termVersion is only
            // printed to standard output.
            String termNo = devices.get(position).getmDeviceList().getTermNo();
            String type = devices.get(position).getmDeviceList().getTermType();
            String termVersion = devices.get(position).getmDeviceList().getTermVersion();
            System.out.println(termVersion);
            // Type code "30" gets the activation-code prefix and a fixed large icon; any other
            // type keeps the icon the layout or recycled row already had. type must be non-null
            // here.
            if(type.equals("30")){
                holder.serialNumber.setText("激活码："+termNo);
                holder.icon.setImageResource(R.drawable.sb00_big);
            }else{
                holder.serialNumber.setText("设备序列号："+termNo);
            }
            // A positive resource id overrides the icon chosen above, including the "30" one; 0 or
            // less leaves it.
            int icon = devices.get(position).getIcon();
            if(icon>0){
                holder.icon.setImageResource(icon);
            }
            List<InPacketgetUserTermFeeInfoBody.TermListBean.TermFeeListBean> list = devices.get(position).getmDeviceList().getTermFeeList();
            // A new fee adapter on every bind makes a recycled row show this device's fees, not
            // the previous one's.
            SignContractFeeAdapter adapter = new SignContractFeeAdapter(context,list);
            holder.list.setAdapter(adapter);

        }else{
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.module_sign_contact_list_null,null);
                convertView.setTag(new DeviceViewHolder());
            }else{
                DeviceViewHolder holder = (DeviceViewHolder) convertView.getTag();
            }
        }


        return convertView;
    }
}
