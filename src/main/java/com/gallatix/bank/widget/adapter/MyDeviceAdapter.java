/*
 * Lists the user's bound devices and lets the user make one of them the default. Rows for
 * non-default devices get a clickable label that records the row position in selectedPosition and
 * calls setDefaultDevice. That method sends the device's PSAM code through the host
 * TitleBarActivity. On a successful reply, refreshDefaultFlags marks the chosen device as default
 * and the others as not, then redraws the list. The adapter needs a TitleBarActivity because it
 * uses that activity for progress, the HTTP call and parsing the reply.
 */
package com.gallatix.bank.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhsetdefaultdevice.InPacketsetDefaultDeviceEntity;
import com.gallatix.bank.entity.transcode.ejyhsetdefaultdevice.OutPacketsetDefaultDeviceEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.entity.MyDeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceAdapter extends BaseAdapter {
	private TitleBarActivity activity;
	private List<MyDeviceEntity> devices;
	/**
	 * Written by defaultClickListener: the tapped row's position is stored here.
	 * setDefaultDevice and refreshDefaultFlags read it.
	 */
	private int selectedPosition;// 选择的设备位置

	public MyDeviceAdapter(TitleBarActivity context, List<MyDeviceEntity> deviceList) {
		this.activity = context;
		this.setDevices(deviceList);

	}

	public List<MyDeviceEntity> getDevices() {
		return devices;
	}

	/**
	 * 设置默认设备
	 * 
	 */
	private void setDefaultDevice() {
		// The request carries the login ID and the PSAM code of the device at selectedPosition, so
		// selectedPosition must be set before this call.
		final OutPacketsetDefaultDeviceEntity packet = new OutPacketsetDefaultDeviceEntity();
		packet.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		packet.setPsamCode(devices.get(selectedPosition).getmDeviceList().getPsamCode());
		

		Requestsecurity requestsecurity = new Requestsecurity();
		final String json = PostRequest.getPostString(packet.getFunctionName(), requestsecurity, packet);
		activity.showProgress(null);

    	// Only a success listener is passed here, so the progress dismissal and flag update happen
    	// only when a response arrives.
    	activity.startDoHttp(1, Contant.MODULE_USER, json, new com.android.volley.Response.Listener() {
					
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

    	    // Dismisses the progress shown before the request and parses the reply by the packet's
    	    // function name. The local flags change only when praseResult accepts the reply.
    	    public void handleResponse(String response) {
    	    	activity.dismissDialog();
    	    	LogFactory.d("test", "response" + response);
	        	
	        	InPacketsetDefaultDeviceEntity temp = (InPacketsetDefaultDeviceEntity) activity.getInPacketEntity(packet.getFunctionName(), response.toString());
	        	Gson gson = new Gson();
	        	if(activity.praseResult(temp))
	        	{
	        		refreshDefaultFlags();
				}
			}
		});

	}

	/**
	 * 设置默认设备成功后刷新当前设备列表
	 */
	private void refreshDefaultFlags() {
		// Sets exactly one default. For example, with three devices and selectedPosition 1, the
		// flags become "0", "1", "0", and notifyDataSetChanged then redraws row 1 with the default
		// label.
		for (int i = 0; i < devices.size(); i++) {
			if (selectedPosition == i) {
				devices.get(i).getmDeviceList().setDefaultFlag("1");
			}
			else {
				devices.get(i).getmDeviceList().setDefaultFlag("0");
			}
		}

		this.notifyDataSetChanged();

	}

	/**
	 * One listener is shared by all rows and reads the row from the view's tag, which getView sets
	 * to the position as an Integer.
	 */
	private View.OnClickListener defaultClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 调用交易接口
			selectedPosition = (Integer) v.getTag();
			setDefaultDevice();
		}
	};

	/**
	 * A null list becomes an empty list so that getCount returns 0. This method does not refresh
	 * the view on its own.
	 */
	public void setDevices(List<MyDeviceEntity> devices) {
		if (devices == null)
			this.devices = new ArrayList<MyDeviceEntity>();
		else
			this.devices = devices;
	}

	@Override
	public int getCount() {

		return devices.size();
	}

	@Override
	public Object getItem(int position) {

		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the tag and listener exist only on rows that set
		// them below, and a default row is never clickable.
		View view = LayoutInflater.from(activity).inflate(R.layout.my_device_adaper_item, null);
		ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_pay_device_mydevice_icon);
		TextView totalTextView = (TextView) view.findViewById(R.id.tv_my_device_device_number);
		TextView typeTextView = (TextView) view.findViewById(R.id.tv_my_device_device_type);
		TextView squeueTextView = (TextView) view.findViewById(R.id.tv_my_device_device_squeue_number);
		TextView defaultTextView = (TextView) view.findViewById(R.id.tv_my_device_set_default);

		// An icon value of 0 or less leaves the layout's own icon in place.
		if (devices.get(position).getIcon() > 0)
		{
			iconImageView.setBackgroundResource(devices.get(position).getIcon());
		}
		totalTextView.setText(String.format(activity.getResources().getString(R.string.module_device_my_device_have_binding_number_title),
				1
				));// 设置多少台设备
		typeTextView.setText(devices.get(position).getmDeviceList().getDeviceName());// 设备型号
		squeueTextView.setText(devices.get(position).getmDeviceList().getPsamCode());// psam

		// Only the flag value "1" counts as default. Any other value, including null, makes the
		// row clickable.
		if ("1".equals(devices.get(position).getmDeviceList().getDefaultFlag())) {// 1为默认设备
			defaultTextView.setBackgroundResource(R.drawable.text_gry_gallatix);
			defaultTextView.setText(R.string.module_device_my_device_have_default_title);
		} else {
			// Non-default rows carry their position for setDefaultDevice.
			defaultTextView.setTag(position);
			defaultTextView.setOnClickListener(defaultClickListener);
		}
		return view;
	}

}
