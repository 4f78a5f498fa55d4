/*
 * Lists the devices bound to the logged-in user, reloading them from the server on every onResume
 * so a device added in DeviceAddDeviceActivity appears on return. loadDeviceList sends the
 * request, and showDeviceList sorts the reply by numeric show index, pairs each entry with an icon
 * chosen by its model and hands the new list to MyDeviceAdapter. A tap on the last row named
 * string_device_default opens the add screen. When the starting intent carried
 * EXTRA_SELECT_DEVICE_ACTION, a tap on any other row returns that MyDeviceEntity to the caller
 * with RESULT_OK.
 */
package com.gallatix.bank.module.device;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.InPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.OutPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.widget.adapter.MyDeviceAdapter;
import com.gallatix.bank.widget.entity.MyDeviceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>Description: 我的设备管理界面</p>
 */
public class DeviceMyDeviceActivity extends TitleBarActivity {
	private ListView mDeviceListView;
	/**
	 * showDeviceList replaces this with a new list and passes it to setDevices; the click handler
	 * reads its size and last row to spot the add-device entry.
	 */
	List<MyDeviceEntity> myDeviceList;
	MyDeviceAdapter mDeviceAdapter;
	private int mPendingPosition;
	/**
	 * Set by checkSelectMode; without it, taps on rows other than the add-device entry do nothing.
	 */
	boolean mSelectMode = false;
	ViewGroup mEmptyView;
	PopupWindow mMorePopup;
	View mPopupAnchor;

	/**
	 * Serves both as the incoming flag key and as the key of the returned device; on the way in
	 * only the presence of a non-null string under it matters.
	 */
	public static final String EXTRA_SELECT_DEVICE_ACTION = "other page what select device action";
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText(R.string.module_device_my_device_title);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_device_my_device_view);
		mDeviceListView = (ListView) findViewById(R.id.lv_module_my_device_show);//创建ListView控件
		
		myDeviceList = new ArrayList<MyDeviceEntity>();         
		mDeviceAdapter = new MyDeviceAdapter((TitleBarActivity)mContext, myDeviceList);//创建adapter，将list实例放进去
		mDeviceListView.setAdapter(mDeviceAdapter);//为listview设置Adapter来绑定数据
		mEmptyView = (ViewGroup) findViewById(R.id.my_device_list_empty);
		checkSelectMode();
	}
	
	/**
	 * Runs during installViews; a missing intent, missing extras or missing value leaves
	 * mSelectMode false.
	 */
	private void checkSelectMode(){
		Intent intent = getIntent();
		if (intent != null){
			Bundle data = intent.getExtras();
			if(data != null){
				String action = data.getString(EXTRA_SELECT_DEVICE_ACTION);
				if(action != null)
					mSelectMode = true;
			}
		}
	}

	@Override
	protected void registerEvents() {
		mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){//为listview注册点击监听
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both tests are needed: the last row counts as the add-device entry only if its
				// device name equals string_device_default, so a real device in the last position
				// is handled like any other row.
				if(myDeviceList.size()-1 == position && 
						ValueUtil.getString(R.string.string_device_default).equals(myDeviceList.get(position).getmDeviceList().getDeviceName()) ){//最后一行
					startActivity(new Intent(mContext, DeviceAddDeviceActivity.class));//转到添加设备界面
				}else{
					if (mSelectMode){
						// The chosen entity goes into the result Bundle as a Serializable, and
						// finishing delivers it to whoever started this screen for a result.
						MyDeviceEntity tempDevice = mDeviceAdapter.getDevices().get(position);
						Intent resultIntent = new Intent();
						Bundle data = new Bundle();
						data.putSerializable(EXTRA_SELECT_DEVICE_ACTION, tempDevice);
						resultIntent.putExtras(data);
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				}
			}
			
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the add screen, so new bindings show up
		// without extra wiring.
		loadDeviceList();//设备列表显示
	}

	private void dismissMorePopup() {
		if (mMorePopup != null && mMorePopup.isShowing())
			mMorePopup.dismiss();
	}
	
	private void showMorePopup() {
		// A new popup is built only when none is showing; it fills the width, wraps its height and
		// sits at the bottom of a freshly inflated base_activity view, and setOutsideTouchable
		// with a background drawable lets a touch outside close it.
		if (mMorePopup == null || !mMorePopup.isShowing()) {
			LinearLayout root = (LinearLayout) LayoutInflater.from(
					mContext).inflate(R.layout.module_more_device_bottompop,
					null);
			TextView leftTv = (TextView) root.findViewById(R.id.left_text);
			leftTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The single option closes the popup first, then reports that unbinding is not
					// supported; no request is sent.
					dismissMorePopup();
					DeviceMyDeviceActivity.this.showUnbindNotSupported();
				}
			});
			mMorePopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, false);
			mMorePopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mMorePopup.setBackgroundDrawable(new BitmapDrawable());
			mMorePopup.setOutsideTouchable(true);
			mPopupAnchor = LayoutInflater.from(mContext).inflate(
					R.layout.base_activity, null);
			mMorePopup.setFocusable(true);
			mMorePopup.setBackgroundDrawable(new BitmapDrawable());
			mMorePopup.showAtLocation(mPopupAnchor, Gravity.BOTTOM, 0, 0);
		}
	}

	private void showUnbindNotSupported() {//解绑设备
		CommonUtils.showToast(ValueUtil.getString(R.string.string_not_support_unbind_device));//服务器暂不支持解绑设备
	}
	
	//加载设备列表
	private void loadDeviceList(){
		OutPacketgetDeviceListEntity out = new OutPacketgetDeviceListEntity();
		out.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		// Only the login ID is sent. Once a response arrives the progress dialog is closed before
		// parsing, and the list is shown only when praseResult accepts the parsed packet.
		String json = PostRequest.getPostString(out.getFunctionName(), new Requestsecurity(), out);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, json, new Response.Listener(){
			@Override
			public void onResponse(Object r) {
				handleResponse((String) r);
			}
			public void handleResponse(String response){
				//停止Loading框
				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketgetDeviceListEntity in = (InPacketgetDeviceListEntity)getInPacketEntity(out.getFunctionName(), response.toString());
				Gson gs = new Gson();
				if(praseResult(in)){
					showDeviceList(in.getResponsebody().getDeviceList());
				}

			}
		});
	}
	
	private void showDeviceList(List<DeviceListEntity> list){
		// A null or empty list shows the empty view and hides the ListView, leaving the adapter's
		// previous rows in place.
		if(list != null && list.size()>0){
			mEmptyView.setVisibility(View.GONE);
			mDeviceListView.setVisibility(View.VISIBLE);

			// Sorted in place before mapping, so rows follow ascending show index; entries that
			// compare equal keep the server order because Collections.sort is stable.
			Collections.sort(list, new ShowIndexComparator());
			myDeviceList = new ArrayList<MyDeviceEntity>();
			MyDeviceEntity tempDevice;
			int icon;
			for(DeviceListEntity entity: list){//根据服务器传回的设备型号，显示相应的图片
				// -1 remains the icon when the model matches none of the listed MposType values;
				// the first matching model in the chain wins.
				icon = -1;
				if(entity.getDeviceModel().equals(MposType.Aishua_5.getModel())){
					icon = MposType.Aishua_5.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.BlueTooth_1.getModel())){
					icon = MposType.BlueTooth_1.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.BBpos.getModel())) {
					icon = MposType.BBpos.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.BBposBlue.getModel())) {
					icon = MposType.BBposBlue.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.ZFTBlue.getModel())) {
					icon = MposType.ZFTBlue.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.XDL.getModel())) {
					icon = MposType.XDL.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.BBposBlueHead.getModel())) {
					icon = MposType.BBposBlueHead.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.BBposBlue11.getModel())) {
					icon = MposType.BBposBlue11.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.P27.getModel())) {
					icon = MposType.P27.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.BBposM361.getModel())) {
					icon = MposType.BBposM361.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.Aishua_i21v.getModel())) {
					icon = MposType.Aishua_i21v.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.Aishua_i21bv.getModel())) {
					icon = MposType.Aishua_i21bv.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.AnFuBlueHead.getModel())) {
					icon = MposType.AnFuBlueHead.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.AnFuBlue.getModel())) {
					icon = MposType.AnFuBlue.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.LanFuBao.getModel())) {
					icon = MposType.LanFuBao.getIconRes();
				}else if(entity.getDeviceModel().equals(MposType.BBposBlueHead198.getModel())) {
					icon = MposType.BBposBlueHead198.getIconRes();
				}

				tempDevice = new MyDeviceEntity(icon,entity);
				myDeviceList.add(tempDevice);
			}
			mDeviceAdapter.setDevices(myDeviceList);
			mDeviceAdapter.notifyDataSetChanged();
		}else{
			mEmptyView.setVisibility(View.VISIBLE);
			mDeviceListView.setVisibility(View.GONE);
		}
	}
	/**
	 * A raw Comparator, so each element is cast to DeviceListEntity before comparing.
	 */
	class ShowIndexComparator implements Comparator{

		@Override
		public int compare(Object o1, Object o2) {
			return compareShowIndex((DeviceListEntity)o1, (DeviceListEntity)o2);
		}

		/**
		 * Orders by showIndex parsed as an integer: "2" against "10" gives -1, so 2 sorts first,
		 * unlike a text comparison. If either value fails to parse, including null since
		 * Integer.valueOf throws NumberFormatException for it, the pair counts as equal after the
		 * stack trace is printed.
		 */
		public int compareShowIndex(DeviceListEntity first, DeviceListEntity second) {
			try{
				int firstIndex = Integer.valueOf((first).getShowIndex());
				int secondIndex = Integer.valueOf((second).getShowIndex());
				if (firstIndex > secondIndex){
					return 1;
				}

				if (firstIndex < secondIndex){
					return -1;
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			return 0;
		}
	}
}
