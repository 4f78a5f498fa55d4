/*
 * Feeds a ListView with discovered Bluetooth devices, each held as one string in a list. addDevice
 * grows the list without duplicates and setDevices replaces it wholesale, and both then call
 * notifyDataSetChanged so the list redraws. getView splits each entry on a newline into a name
 * line and an address line.
 */
package com.gallatix.bank.module.paycheckout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.LogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付搜索蓝牙列表的adapter
 */
public class BlueDeviceAdapter extends BaseAdapter
{

	private Context context;

	private List<String> devices;

	public BlueDeviceAdapter(Context context, List<String> devices)
	{
		this.context = context;
		// A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing.
		if (devices != null)
		{
			this.devices = devices;
		} else
		{
			this.devices = new ArrayList<String>();
		}
	}

	public void addDevice(String device)
	{
		// Duplicates are judged by String.equals, and the refresh still runs when nothing was
		// added.
		if (!devices.contains(device))
		{
			devices.add(device);
		}
		notifyDataSetChanged();
	}
	
	public void setDevices(List<String> devices)
	{
		// The argument must not be null, because the logging loop walks it at once and getCount
		// relies on it later.
		this.devices=devices;
		for (String string : this.devices)
		{
			LogFactory.e("BlueDeviceAdapter refrush","string="+string);	
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return devices.size();
	}

	@Override
	public Object getItem(int position)
	{
		return devices.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// A fresh row is inflated on every call, and convertView is not reused.
		LayoutInflater inflater = LayoutInflater.from(context);

		View itemView = inflater.inflate(R.layout.test_bluepos_devicelist_item,
				null);
		TextView title = (TextView) itemView
				.findViewById(R.id.title);
		TextView value = (TextView) itemView.findViewById(R.id.value);

		// Entries must look like "name\nmac". For example, "POS-01\nAA:BB" splits into two parts
		// and fills both title and value. A null entry, an entry without a newline, or one that
		// splits into other than two parts leaves both views at their layout text.
		if (devices.get(position) != null && devices.get(position).contains("\n"))
		{
			String[] name_mac = devices.get(position).split("\n");
			if (name_mac.length == 2)
			{
				title.setText(name_mac[0]); // name
				value.setText(name_mac[1]); // mac
			}
		}

		return itemView;
	}
}
