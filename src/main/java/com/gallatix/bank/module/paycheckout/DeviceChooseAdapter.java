/*
 * Drives the outer ListView of the reader chooser, with one row per DeviceGroup holding the
 * group's name and a GridView of its models. Each bind gives the grid a new DeviceAdapter and
 * turns that adapter's cell position into a (groupPosition, devicePosition) pair for
 * OnDeviceClickListener. Rows are recycled through a GroupViewHolder tag, but the inner adapter is
 * always rebuilt so a recycled row shows the current group.
 */
package com.gallatix.bank.module.paycheckout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.mpos.factory.MposType;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择刷卡器的adapter
 */

public class DeviceChooseAdapter extends BaseAdapter {
    public OnDeviceClickListener listener;
    private Context context;
    private ArrayList<DeviceChooseActivity.DeviceGroup> groups;

    public DeviceChooseAdapter(Context context, ArrayList<DeviceChooseActivity.DeviceGroup> list) {
        this.context = context;
        this.groups = list;
    }

    @Override
    public int getCount() {
        // A null group list counts as empty.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int groupPosition, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.module_device_choose_adapter, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.typeText = (TextView) convertView.findViewById(R.id.tv_device_type);
            groupViewHolder.deviceGrid = (GridView) convertView.findViewById(R.id.gv_device);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        DeviceChooseActivity.DeviceGroup deviceGroup = groups.get(groupPosition);
        String type = deviceGroup.getName();
        List<MposType> devices = deviceGroup.getDevices();
        groupViewHolder.typeText.setText(type);
        // Replacing the grid's adapter on each bind stops a recycled row from keeping the previous
        // group's models, at the cost of a new DeviceAdapter per bind.
        DeviceAdapter deviceAdapter = new DeviceAdapter(context, devices);
        groupViewHolder.deviceGrid.setAdapter(deviceAdapter);

        // groupPosition is captured from this bind, so a tap on the third model of the second row
        // reports (1, 2). The outer listener is read at tap time, so setListener may be called
        // after binding.
        deviceAdapter.setListener(new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {

                    listener.onDeviceClick(groupPosition, position);
                }

            }
        });
        return convertView;
    }

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(int groupPosition, int devicePosition);
    }

    /**
     * Caches the row's heading and grid so recycled rows skip findViewById.
     */
    private class GroupViewHolder {
        private TextView typeText;
        private GridView deviceGrid;
    }
}
