/*
 * Lets the user pick a card-reader model from a gallery, opens a driver for it, reads the device's
 * PSAM code and binds that device to the logged-in account on the server. A gallery tap builds a
 * DeviceListEntity and hands it to onDeviceEntityLoaded, which recreates and powers the driver
 * and, once isDeviceReady() holds, reads the code on a worker thread. The result returns through
 * mHandler as message 6 and is shown in mTipText. mposDriver and selectedDeviceType are the shared
 * state; the add button submits only when both are set and getFirmwareVersion() is non-empty.
 */
package com.gallatix.bank.module.device;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhadddevice.InPacketaddDeviceEntity;
import com.gallatix.bank.entity.transcode.ejyhadddevice.OutPacketaddDevicetEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.mpos.factory.MposFactory;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.utils.mpos.impl.AishuaPosDevice;
import com.gallatix.bank.view.mpos.DeviceAdapter;
import com.gallatix.bank.view.mpos.MposListView;
import com.gallatix.bank.view.mpos.SwiperImageHelper;

public class DeviceAddDeviceActivity extends TitleBarActivity implements View.OnClickListener {
	private Button mAddDeviceButton;
	private TextView mTipText;
	private MposListView mDeviceListView; //手机硬件列表控件

	/**
	 * Created on the UI thread, so handleMessage runs there; the same handler is passed to every
	 * driver built by MposFactory.create. Message 1 carries a tip text and resets the not-plugged
	 * image, 5 only closes the progress dialog, and 6 carries the code read by fetchPsamCode.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissDialog();
				showDialogTip((String) msg.obj);
				mposDialogHelper.loadNotPluginImage();
				break;
			case 5:
				dismissDialog();
				break;

			case 6://获取psam
				dismissDialog();
				LogFactory.e("", "psam=" + msg.obj);
				// An empty code counts as a read failure; otherwise the swiper image, a toast and
				// the code in mTipText confirm the device.
				if (StringUtil.isEmpty((String) msg.obj)) {
					showDialogTip(ValueUtil.getString(R.string.string_device_data_error));//设备数据错误
				} else {
					mposDialogHelper.loadSwiperImage();
					CommonUtils.showToast(ValueUtil.getString(R.string.string_device_info_get_success));//成功获取设备信息
					mTipText.setText(ValueUtil.getString(R.string.string_curr_device_id) + (String)msg.obj);//当前设备号：
				}
				break;
			}
		}

	};

	SwiperImageHelper mposDialogHelper;//弹框提示界面
	MposType selectedDeviceType;//选择的硬件设备类型

	/**
	 * Null until the first gallery choice; submitAddDevice and fetchPsamCode skip the null check
	 * because validateDeviceSelection and refreshDeviceState check it before calling them.
	 */
	PosDevice mposDriver;


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_device_add_device_title);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_add_device_view);
		mDeviceListView = (MposListView)findViewById(R.id.image_switch_view);
		mAddDeviceButton = (Button)findViewById(R.id.add_device_btn);
		mAddDeviceButton.setOnClickListener(this);
		mTipText = (TextView)findViewById(R.id.add_device_tip);
		mposDialogHelper = new SwiperImageHelper(mContext);

		initDeviceGallery();

	}

	private void initDeviceGallery(){
		//选择手机硬件图片
		mDeviceListView.getGalleryView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			// Acts on the MposType at the tapped position in getDeviceList(), so that list must
			// share the adapter's order.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeviceAdapter adapter = (DeviceAdapter)mDeviceListView.getGalleryView().getAdapter();
				adapter.setSelectedIndex(position);
				adapter.notifyDataSetChanged();
				MposType deviceType = mDeviceListView.getDeviceList().get(position);
				switch (deviceType) {
					case Aishua_5:
						selectedDeviceType = MposType.Aishua_5;
						if (mposDriver != null) //关闭之前的设备
							mposDriver.connect();
						mposDriver = (AishuaPosDevice) MposFactory.create(selectedDeviceType, mContext, mHandler);
						mposDriver.powerOn();//获取mpos设备相关，并且初始化
						//填充一个设备实体
						DeviceListEntity temp = new DeviceListEntity();
						temp.setDeviceModel(MposType.Aishua_5.getModel());
						temp.setDeviceName(MposType.Aishua_5.getDescription());
						temp.setDeviceType(MposType.Aishua_5.getConnectionType());
						onDeviceEntityLoaded(temp);
						break;
					// Passing null makes onDeviceEntityLoaded show the not-found toast and reset
					// the tip and image; selectedDeviceType keeps its earlier value.
					case BlueTooth_1://暂不支持
						showDialogTip(ValueUtil.getString(R.string.string_device_developing));//暂不支持，正在开发中
						onDeviceEntityLoaded(null);
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The driver is closed in onStop. On return it is re-initialised only when isDeviceReady()
		// reports it is not inserted.
		if(mposDriver != null){
			//设备必须连接状态
			if (!this.mposDriver.isDeviceReady()) {//没有插入的状态
				dismissDialog();
				mposDriver.powerOn();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mposDriver != null) //判断是否能关闭设备
			mposDriver.connect(); //关闭设备：AishuaPosDevice.connect()停止刷卡并释放刷卡器
	}
	
	@Override
	protected void registerEvents() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.add_device_btn://添加设备
				if(validateDeviceSelection()){
					submitAddDevice();
				}
		}
	}

	/**
	 * 添加设备
	 */
	private void submitAddDevice(){
		// The request carries the selected model and connection type, the getFirmwareVersion()
		// value as the PSAM code and the login ID, and goes to Contant.MODULE_USER under the
		// packet's function name.
		OutPacketaddDevicetEntity out = new OutPacketaddDevicetEntity();
		out.setDeviceModel(selectedDeviceType.getModel());
		out.setDeviceType(selectedDeviceType.getConnectionType());
		out.setPsamCode(mposDriver.getFirmwareVersion());
		out.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());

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
				// The reply is parsed under the same function name; only when praseResult accepts
				// it does the success toast appear and the screen close, so on failure the user
				// stays here with the current device.
				InPacketaddDeviceEntity in = (InPacketaddDeviceEntity)getInPacketEntity(out.getFunctionName(), response.toString());
				Gson gs = new Gson();
				if(praseResult(in)){
					CommonUtils.showToast(ValueUtil.getString(R.string.string_device_bind_success));//成功绑定设备
					finish();
				}

			}
		});
	}


	/**
	 * 数据校验
	 */
	private boolean validateDeviceSelection(){
		//判断psam号是否存在
		if(mposDriver != null && !StringUtil.isEmpty(mposDriver.getFirmwareVersion())){
			//判断设备是否已经选择
			if(selectedDeviceType != null){
				return true;
			}else{
				CommonUtils.showToast(ValueUtil.getString(R.string.string_please_select_hardware_type));//请选择硬件设备
			}
		}else{
			CommonUtils.showToast(ValueUtil.getString(R.string.string_please_select_hardware_type));//请选择硬件设备
		}
		// Both failure branches show the same prompt: a driver whose getFirmwareVersion() is empty
		// and a missing model choice each end here with false.
		return false;
	}

	/**
	 * 更新设备状态
	 */
	private void refreshDeviceState() {
		//清除错误信息
		mposDialogHelper.loadNotPluginImage();
		// The not-plugged image stays until message 6 reports a code; with no ready device nothing
		// more is started here.
		if (mposDriver != null && mposDriver.isDeviceReady()) {
			fetchPsamCode();
		}
	}

	private void fetchPsamCode() {
		// getSerialNumber reads the KSN, kept as the PSAM code, off the UI thread. The result goes back
		// through mHandler so views are touched only on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Called only for its effect; the value sent in message 6 is read afterwards with
				// getFirmwareVersion(), so this order matters.
				mposDriver.getSerialNumber();
				String mode = mposDriver.getFirmwareVersion();
				mHandler.sendMessage(mHandler.obtainMessage(6, mode));
			}
		}).start();
	}
	
	/**
	 * Only the Aishua_5 model is accepted: it recreates and powers the driver, shows the reading
	 * progress and calls refreshDeviceState; any other model only gets a toast.
	 */
	public void onDeviceEntityLoaded(DeviceListEntity device){
		if(device != null){
			//判断支持的设备
			if(device.getDeviceModel().equals(MposType.Aishua_5.getModel())){//艾刷5代
				if (mposDriver != null) //关闭之前的设备
					mposDriver.connect();
				mposDriver = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext,
						mHandler);
				mposDriver.powerOn();//获取mpos设备相关，并且初始化
				// Handler messages 1, 5 and 6 each close this progress dialog.
				showProgress(ValueUtil.getString(R.string.string_device_info_getting));//正在读取...
				refreshDeviceState();
			}else{
				CommonUtils.showToast(ValueUtil.getString(R.string.string_not_support_device));//不支持的设备型号
			}
		}else{
			CommonUtils.showToast(ValueUtil.getString(R.string.string_not_found_device));
			mTipText.setText(R.string.module_device_add_device_device_alert4);
			mposDialogHelper.loadNotPluginImage();
		}

	}
	


	
}
