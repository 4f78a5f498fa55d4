/*
 * Drives a card-swipe receive screen. Choosing a tab sets fid and sends an init request. Its
 * response fills in the limits, rates, bank card, MCC list and an optional VIP offer, and it wires
 * the confirm button. On confirm, the amount is checked against the cent-based range and the user
 * limit, and a VIP or tip dialog may step in. A sub request then creates an order, whose number
 * feeds a cashier request that launches MposPayNewActivity when a POS model is registered. A Baidu
 * map opens MerchantsSettledInActivity, and that screen's result sets the merchant number, or the
 * city and industry, sent with the sub request.
 */
package com.gallatix.bank.module.splashcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.paysdk.lib_baseadapter_help.BaseQuickAdapter;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.constant.ebmenu.BusinessHelpInfoManager;
import com.gallatix.bank.constant.ebmenu.HelpInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierBody;
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.OutPacketcashierEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.TransRateList;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.BankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitBody;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.OutPacketquickReceiveInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.VipList;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.InPacketquickReceiveSubBody;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.InPacketquickReceiveSubEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.OutPacketquickReceiveSubEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.MposPayNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.keypad.PayChannelKeypad;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.dialog.VipConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * onClick routes taps on the two tab layouts and on tv_focus. The ensure button gets its own
 * listener in each init response instead.
 */
public class SplashCardActivity extends TitleBarActivity implements View.OnClickListener {

	private LinearLayout ll_quick;
	private TextView tv_quick;
	private TextView tvD0;
	private LinearLayout ll_commom;
	private TextView tv_common;
	private TextView tv_t1;
	private EditText et_money;
	/**
	 * Captured when the sub request is built, so the encrypted check string and the sent amount
	 * both come from the same text.
	 */
	private String amountText;
	private RecyclerView rv_type;
	/**
	 * Backs the adapter and is cleared and refilled by each init response, so adapter positions,
	 * including the remembered selection indexes, index into this list rather than into mccList.
	 */
	private List<InPacketquickReceiveInitBody.MccListBean> adapterMccList;
	private BusinessTypeAdapter adapter;
	private PayChannelKeypad storeAdapter;

	/**
	 * Starts as the intent extra, but installViews immediately selects the quick tab, which
	 * overwrites it with 1038. Later tab taps switch it between 1038 and 1002.
	 */
	private String fid;
	private String funcName;
	/**
	 * Forwarded in the init request only when non-empty.
	 */
	private String jsJumpIn;
	//行业可选标志
	private String industryShield;
	//储蓄卡相关
	private BankCardEntity bankCard;
	/**
	 * Joined into the encrypted check string and sent as the transaction type of the sub request.
	 */
	private String transType;
	/**
	 * A non-empty server tip hides the map and forces a confirm dialog before the sub request is
	 * sent.
	 */
	private String tip;
	//刷卡基地
	private List<InPacketquickReceiveInitBody.PayTypeListBean> payTypeList;
	/**
	 * Rates of the first pay type only; checkTransRates reads its first entry for limits and scans
	 * all entries for lock flags.
	 */
	private List<InPacketquickReceiveInitBody.PayTypeListBean.TransRateListBean> rateList;
	private List<InPacketquickReceiveInitBody.MccListBean> mccList;
	//会员专享
	private List<VipList> vipList;
	/**
	 * The VIP offer from init. Its showMcc entry is left out of the visible list, and when it
	 * carries a message the confirm button opens a VIP dialog before paying.
	 */
	private InPacketquickReceiveInitBody.Vip vip;
	/**
	 * Copied from the bank card after the confirm listener is wired; it is part of the encrypted
	 * string and is sent as the withdraw card.
	 */
	private String cardSeq;
	/**
	 * When non-null and mccFiltered is false, its money and time are added to the sub request;
	 * isAmountBelowMin reads its minimum.
	 */
	private VipList vipInfo;
	private String mccId;
	/**
	 * When true with mccFiltered false, validateAmount skips the min/max range check and
	 * requestQuickReceive leaves out merchantNo.
	 */
	private boolean vipOnly = false;
	/**
	 * 0 for the quick tab, 1 for the common tab. It is assigned right after the init request is
	 * queued, and the response callback reads it to decide how selection and map are restored.
	 */
	private int tabIndex = 0;
	private InPacketcashierBody cashierBody;
	private TransRateList transRate;
	/**
	 * Sign of amount minus minimum, written before a dialog opens and read by its buttons;
	 * negative blocks continuing.
	 */
	private int amountCompare;
	/**
	 * Set by filterVipMcc. It re-enables the range check and stops vipInfo money and time from
	 * being sent.
	 */
	private boolean mccFiltered;
	/**
	 * Taken from the VIP dialog's checkbox. Once true, later confirms skip the VIP dialog, and fid
	 * 1038 sub requests carry notRemind 1.
	 */
	private boolean joinedPromo;
	private TextView tv_industry_choose;
	private Button bt_ensure;
	private TextView tv_focus;
	private MapView mv;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private double latitude;
	private double longitude;
	private float radius;
	private MyLocationData locationData;
	private UiSettings mUiSettings;
	/**
	 * Only the first location fix recenters and zooms the map.
	 */
	private boolean isFirstIn = true;
	private boolean isMPOS = true;
	private String city;
	/**
	 * Set only by a settle result whose industry code is 0, together with city. A non-empty value
	 * makes requestReceiveInit show merchantName.
	 */
	private String industryId;
	/**
	 * Like the min and max amounts it is divided by 100 before being compared with the typed
	 * amount.
	 */
	private String userLimit;
	private String clearingFeeRate;
	private ConfirmDialog forceDialog;
	private VipConfirmDialog vipConfirmDialog;
	private String merchantName;
	private String merchantNo;
	private String maxTransAmount;
	private String minTransAmount;
	/**
	 * When non-empty the map and tv_focus are never made visible by selection or init handling.
	 */
	private String extraFlag;
	private String pendingText;
	private String mccFlag;
	private String isActiveFirst;
	/**
	 * Per-tab selections, kept apart so switching tabs restores each tab's choice after the next
	 * init response.
	 */
	private int selectedIndex = 0;
	private int cSelectedIndex = 0;
	/**
	 * Item clicks on the MCC list are ignored while this is false.
	 */
	private boolean clickEnable=true;


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(funcName);
		initHelpButton();
	}

	/**
	 * Binds views and reads the intent, then selects the quick tab, which sends the first init
	 * request before the map and the amount watcher are set up.
	 */
	@Override
	protected void installViews() {
		setContentView(R.layout.activity_splash_card);

		ll_quick = (LinearLayout) findViewById(R.id.ll_quick);
		tv_quick = (TextView) findViewById(R.id.tv_quick);
		tvD0 = (TextView) findViewById(R.id.tv_d0);
		ll_commom = (LinearLayout) findViewById(R.id.ll_commom);
		tv_common = (TextView) findViewById(R.id.tv_common);
		tv_t1 = (TextView) findViewById(R.id.tv_t1);
		et_money = (EditText) findViewById(R.id.et_money);
		rv_type = (RecyclerView) findViewById(R.id.rv_type);
		tv_industry_choose = (TextView) findViewById(R.id.tv_industry_choose);
		bt_ensure = (Button) findViewById(R.id.bt_ensure_industry);
		mv = (MapView) findViewById(R.id.mv);
		tv_focus = (TextView) findViewById(R.id.tv_focus);
		tv_focus.setOnClickListener(this);

		// Keypad built with channel code 02 and a white colour; it is only created here.
		storeAdapter = new PayChannelKeypad(mContext, "02", getResources().getColor(R.color.wuka_white));
		if (getIntent() != null) {
			fid = getIntent().getStringExtra("fid");
			funcName = getIntent().getStringExtra("fname");
			jsJumpIn = getIntent().getStringExtra("JS_JUMP_IN");
			extraFlag = getIntent().getStringExtra(Contant.EXTRA_FLAG);
		}

		//把之前选择的代表会员状态的标示去掉。
		SpUtils.saveString(mContext, "IS_UP_VIP", "false");

		// Must run before onTabSelected, because the init response fills adapterMccList and calls
		// into the adapter.
		initBusinessList();

		// Selecting the quick tab sets fid to 1038 regardless of the intent's fid and starts the
		// first init request.
		onTabSelected(R.id.ll_quick);
		//地图定位
		initMapAndLocation();

		// Watches the amount field as the user types; the confirm path later parses its text as a
		// BigDecimal.
		et_money.addTextChangedListener(new AmountTextWatcher(et_money));


	}

	/**
	 * Starts location updates every 1000 ms in bd09ll coordinates with GPS on. mBaiduMap is
	 * assigned before the listener is registered, because each fix is written to it.
	 */
	private void initMapAndLocation() {
		//获取地图控件引用
		mBaiduMap = mv.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocationClient = new LocationClient(this);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll");//设置坐标类型
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);

		// Fixes are delivered to this inner listener, which writes into the map's location layer.
		SplashCardActivity.LocationListener locationListener = new SplashCardActivity.LocationListener();
		mLocationClient.registerLocationListener(locationListener);
		mLocationClient.start();

		//隐藏缩放按钮
		mv.showZoomControls(false);
		// With all gestures off the map cannot be panned or zoomed, so a touch only serves to open
		// the settle screen.
		mUiSettings = mBaiduMap.getUiSettings();
		//全禁用地图的手势
		mUiSettings.setAllGesturesEnabled(false);
		// 触摸地图时打开商户入驻页面，只打开一次
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				// A single touch gesture sends several events; the flag lets only the first open
				// the settle screen until onActivityResult clears it.
				if (!mapTouched) {
					openMerchantSettle();
					mapTouched = true;
				}
			}
		});
	}

	/**
	 * Applies industryShield after init. An empty value leaves visibility as it is, and 1 can only
	 * show the map, for a general type with no tip. Any other value hides the map and sets the
	 * not-selectable text.
	 */
	private void updateMapVisibility() {
		if (TextUtils.isEmpty(industryShield)) {
			return;
		}
		if ("1".equals(industryShield)) {
			boolean show = adapter.isGeneralType(selectedIndex);
			if (TextUtils.isEmpty(tip)) {
				if (show) {
					mv.setVisibility(View.VISIBLE);
					tv_focus.setVisibility(View.VISIBLE);
				}
			}
		} else {
			mv.setVisibility(View.GONE);
			tv_focus.setVisibility(View.GONE);
			tv_industry_choose.setText("暂不可选");
		}
	}

	/**
	 * Sets up the horizontal MCC list; clicks update the per-tab selection and the map visibility
	 * at once.
	 */
	private void initBusinessList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		rv_type.setLayoutManager(layoutManager);
		adapterMccList = new ArrayList<>();
		adapter = new BusinessTypeAdapter(R.layout.adapter_bussiness_type, adapterMccList);
		rv_type.setAdapter(adapter);

		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				// On the quick tab the map shows only if tip is empty, the type is general, and
				// industryShield is empty or 1, plus empty extraFlag for the map itself. For
				// example, tip empty, general type, shield 2 gives a hidden map and the
				// not-selectable text. The common tab always hides the map.
				if(clickEnable) {
					adapter.setSelectedPosition(position);
					if (tabIndex == 0) {
						//点击了快捷b0的mcc，
						selectedIndex = position;
						boolean isGeneralType = adapter.isGeneralType(selectedIndex);
						boolean showMap = TextUtils.isEmpty(tip) && isGeneralType;
						// 行业标志为空或为"1"时才可显示地图
						if (showMap && (TextUtils.isEmpty(industryShield) || "1".equals(industryShield))) {
							if (TextUtils.isEmpty(extraFlag)) {
								mv.setVisibility(View.VISIBLE);
								tv_focus.setVisibility(View.VISIBLE);
							}
							if (TextUtils.isEmpty(merchantName)) {
								tv_industry_choose.setText("尚未关注");
							}
						} else {
							mv.setVisibility(View.GONE);
							tv_focus.setVisibility(View.GONE);
							tv_industry_choose.setText("暂不可选");
						}
					} else if (tabIndex == 1) {
						//点击了普通b0的mcc，
						cSelectedIndex = position;
						adapter.setSelectedPosition(cSelectedIndex);
						mv.setVisibility(View.GONE);
						tv_focus.setVisibility(View.GONE);
						tv_industry_choose.setText("暂不可选");
					}
				}
			}
		});
	}

	/**
	 * Requires payTypeList to hold at least one entry. Its first rate's limits replace the
	 * body-level ones because this runs after they are read. With fid 1002, rates with lock flags
	 * 1 and 0 disable the button, while fid 1038 re-enables it on every loop pass.
	 */
	private void checkTransRates() {
		rateList = payTypeList.get(0).getTransRateList();
		if (rateList != null && rateList.size() > 0) {
			maxTransAmount = rateList.get(0).getMaxTransAmount();
			minTransAmount = rateList.get(0).getMinTransAmount();
			for (int i = 0; i < rateList.size(); i++) {
				String lockFlag = rateList.get(i).getLockFlag();
				if (!TextUtils.isEmpty(lockFlag)) {
					if (lockFlag.equals("0") && TextUtils.equals(fid, "1002")) {
						bt_ensure.setEnabled(false);
					}
				}
				if (TextUtils.equals(fid, "1038")) {
					bt_ensure.setEnabled(true);
				}
			}
		}

	}

	/**
	 * Recolors the two tab labels so the chosen pair uses the title bar colour, sets fid and
	 * requests fresh init data for that tab.
	 */
	public void onTabSelected(@IdRes int roomType) {
		if (roomType == R.id.ll_quick) {
			tv_quick.setTextColor(getResources().getColor(R.color.titlebar_global));
			tvD0.setTextColor(getResources().getColor(R.color.titlebar_global));
			tv_common.setTextColor(getResources().getColor(R.color.gray666));
			tv_t1.setTextColor(getResources().getColor(R.color.gray666));
			fid = "1038";
			requestReceiveInit();
			tabIndex = 0;
		} else if (roomType == R.id.ll_commom) {
			tv_quick.setTextColor(getResources().getColor(R.color.gray666));
			tvD0.setTextColor(getResources().getColor(R.color.gray666));
			tv_common.setTextColor(getResources().getColor(R.color.titlebar_global));
			tv_t1.setTextColor(getResources().getColor(R.color.titlebar_global));
			fid = "1002";
			requestReceiveInit();
			tabIndex = 1;
		}
	}

	@Override
	protected void registerEvents() {
		ll_quick.setOnClickListener(this);
		ll_commom.setOnClickListener(this);
		mv.setOnClickListener(this);
	}

	/**
	 * Shows a Help button only when help info is registered for this class, opening a dialog with
	 * its text.
	 */
	private void initHelpButton() {
		final HelpInfoEntity helpInfo = BusinessHelpInfoManager.getHelpInfo(SplashCardActivity.class);
		if (helpInfo != null) {
			mTitleBar.setRightBtn("帮助", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showHelpDialog(getResources().getString(R.string.app_help), helpInfo.getInfo());
				}
			});
		} else {
			mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		}
	}

	/**
	 * Sends the init packet for the current fid. The response replaces all limits, rates, card,
	 * MCC and VIP state and rebuilds the confirm listener, so anything read from these fields
	 * reflects the last tab chosen.
	 */
	private void requestReceiveInit() {
		showProgress(null);
		final OutPacketquickReceiveInitEntity entity = new OutPacketquickReceiveInitEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		entity.setFid(fid);
		if (!TextUtils.isEmpty(jsJumpIn)) {
			entity.setJsJumpIn(jsJumpIn);
		}
		Requestsecurity requestsecurity = new Requestsecurity();
		String entityPost = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
		startDoHttp(1, Contant.MODULE_USER, entityPost, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "quickReceiveInitResponse:" + response);
				InPacketquickReceiveInitEntity packetEntity = (InPacketquickReceiveInitEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
				// Nothing is updated unless the packet parses as a success, so the previous tab's
				// state stays in place on failure.
				if (praseResult(packetEntity)) {
					mTitleBar.setVisibility(View.VISIBLE);
					InPacketquickReceiveInitBody body = packetEntity.getResponsebody();
					userLimit = body.getUserLimit();
					clearingFeeRate = body.getClearingFeeRate();
					maxTransAmount = body.getMaxTransAmount();
					minTransAmount = body.getMinTransAmount();
					industryShield = body.getIndustryBusinessShield();
					bankCard = body.getBankCard();
					transType = body.getTransType();
					tip = body.getTip();
					payTypeList = body.getPayTypeList();
					mccList = body.getMccList();
					isActiveFirst = body.getIsActiveFisrt();
					vip = body.getVip();
					// Runs after the body limits are stored, so the first rate's min and max win
					// when rates exist.
					checkTransRates();
					if (bankCard != null) {//有卡
						if (mccList != null) {
							adapterMccList.clear();
							for (final InPacketquickReceiveInitBody.MccListBean bean : mccList) {
								// For example, with mccList A, B, V and a VIP showMcc of V, the
								// adapter shows only A and B.
								if (vip != null && TextUtils.equals(bean.getMccId(), vip.getShowMcc())) {
									// 会员专享的mcc不在列表中显示
								} else {
									adapterMccList.add(bean);
								}
							}
							adapter.notifyDataSetChanged();
							// Reapplies the remembered selection for this tab to the rebuilt list,
							// then sets map visibility from that item's type.
							if (tabIndex == 0) {
								adapter.setSelectedPosition(selectedIndex);
								boolean isGeneralType = adapter.isGeneralType(selectedIndex);
								Log.d(TAG, "showMap:" + isGeneralType);
								if (isGeneralType) {
										if (TextUtils.isEmpty(extraFlag)) {
											mv.setVisibility(View.VISIBLE);
											tv_focus.setVisibility(View.VISIBLE);
										}
										if (TextUtils.isEmpty(merchantName)) {
											tv_industry_choose.setText("尚未关注");
										}
								} else {
									mv.setVisibility(View.GONE);
									tv_focus.setVisibility(View.GONE);
									tv_industry_choose.setText("暂不可选");
								}

							} else if (tabIndex == 1) {
								adapter.setSelectedPosition(cSelectedIndex);
								mv.setVisibility(View.GONE);
								tv_focus.setVisibility(View.GONE);
								tv_industry_choose.setText("暂不可选");
							}
							Log.d(TAG, "tag-n debug isActiveFisrt:" + isActiveFirst);
							// Run after the tab handling so a tip hides the map whatever the type.
							// updateMapVisibility does not re-show it, because it requires an
							// empty tip.
							if (!TextUtils.isEmpty(tip)) {
								mv.setVisibility(View.GONE);
								tv_focus.setVisibility(View.GONE);
								tv_industry_choose.setText("暂不可选");
							}
							// An isActiveFisrt value of 1 also hides the map and marks the
							// industry as not selectable.
							if (!TextUtils.isEmpty(isActiveFirst) && isActiveFirst.equals("1")) {
								mv.setVisibility(View.GONE);
								tv_focus.setVisibility(View.GONE);
								tv_industry_choose.setText("暂不可选");
							}

						}

						// Flow on confirm: validate, log the event, then either go straight to
						// tip/pay or show a VIP dialog. Without a VIP message the tip/pay path
						// runs directly.
						bt_ensure.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (validateAmount()) {
									if (UmengOemUtil.isAddUmeng()) {
										HashMap<String, String> map = new HashMap<>();
										map.put("storeType", "秒刷");
										MobclickAgent.onEvent(mContext, "ChooseStores", map);
									}
									if (vip == null || TextUtils.isEmpty(vip.getMessage())) {
										checkTipAndPay();
									} else {
										// Computed before the dialog opens. For example, an amount
										// of 50 against a VIP minimum of 100 gives -1, so
										// continuing only shows a toast.
										BigDecimal transAmount = new BigDecimal(et_money.getText().toString());
										BigDecimal minTra = new BigDecimal(vip.getMinTransAmount());
										amountCompare = transAmount.compareTo(minTra);
										// When forced, continuing requires the amount to reach the
										// VIP minimum, marks IS_UP_VIP true and submits using the
										// VIP MCC.
										if (TextUtils.equals(vip.getIsForce(), "1")) {
											forceDialog = new ConfirmDialog(mContext, vip.getTitle(), vip.getMessage(), "取消", "继续刷卡") {
												@Override
												public void leftBtDo() {
													forceDialog.dismiss();
												}

												@Override
												public void rightBtDo() {
													if (amountCompare < 0) {
														CommonUtils.showToast("金额必须大于" + vip.getMinTransAmount());
													} else {
														forceDialog.dismiss();
														SpUtils.saveString(mContext, "IS_UP_VIP", "true");
														requestQuickReceive(vip.getShowMcc());
													}
												}
											};
											forceDialog.show();
										} else {
											// Optional offer. onOkClick records the checkbox,
											// clears IS_UP_VIP and drops the VIP entry from
											// mccList without submitting. onCancelClick repeats
											// the forced path's minimum check and VIP submit.
											if (!joinedPromo) {
												vipConfirmDialog = new VipConfirmDialog(mContext, vip.getTitle(), vip.getMessage(), "取消", "参加优惠活动") {
													@Override
													public void onOkClick() {
														vipConfirmDialog.dismiss();
														joinedPromo = vipConfirmDialog.isVipChecked();
														//去掉会员之后又选择普通mcc
														SpUtils.saveString(mContext, "IS_UP_VIP", "false");
														List<InPacketquickReceiveInitBody.MccListBean> newMccList = new ArrayList<InPacketquickReceiveInitBody.MccListBean>();
														for (final InPacketquickReceiveInitBody.MccListBean bean : mccList) {
															if (TextUtils.equals(bean.getMccId(), vip.getShowMcc())) {
																// 去掉会员专享的mcc
															} else {
																newMccList.add(bean);
															}

														}
														mccList = newMccList;
													}

													@Override
													public void onCancelClick() {
														if (amountCompare < 0) {
															CommonUtils.showToast("金额必须大于" + vip.getMinTransAmount());
														} else {
															vipConfirmDialog.dismiss();
															joinedPromo = vipConfirmDialog.isVipChecked();
															SpUtils.saveString(mContext, "IS_UP_VIP", "true");
															requestQuickReceive(vip.getShowMcc());
														}
													}
												};
												vipConfirmDialog.show();
											} else {
												checkTipAndPay();
											}
										}
									}
								}
							}
						});
						// Read later when the sub request is built, so it must be set before any
						// confirm tap sends one.
						cardSeq = bankCard.getCardSeq();
					} else {
						//没卡
						bt_ensure.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog = new ConfirmDialog(
										mContext, "提示", "请先添加取现储蓄卡", "取消", "去绑卡") {
									@Override
									public void rightBtDo() {
										startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class)
												.putExtra("start_page", 2));
									}

									@Override
									public void leftBtDo() {
										dialog.dismiss();
									}
								};
								dialog.show();
							}
						});
					}

					// Runs for both the card and no-card cases, after the per-tab visibility has
					// been set.
					updateMapVisibility();

				}
			}
		});

		// Runs as soon as the request is queued, not after the response. It shows a merchant name
		// chosen in an earlier settle result.
		if (!TextUtils.isEmpty(industryId)) {
			tv_industry_choose.setText(merchantName);
		}

	}

	/**
	 * With no tip, submits the adapter's selected MCC at once; otherwise the tip dialog's continue
	 * button submits it. The selected position must be valid within adapterMccList.
	 */
	private void checkTipAndPay() {

		if (TextUtils.isEmpty(tip)) {
			Log.d(TAG, "mtip..." + tip);
			int selectedPosition = adapter.getSelectedPosition();
			onMccSelected(adapterMccList.get(selectedPosition));
		} else {
			dialog = new ConfirmDialog(
					mContext, "提示", tip, "取消", "继续刷卡") {
				@Override
				public void rightBtDo() {
					int selectedPosition = adapter.getSelectedPosition();
					final InPacketquickReceiveInitBody.MccListBean bean = adapterMccList.get(selectedPosition);
					onMccSelected(bean);
				}

				@Override
				public void leftBtDo() {
					dialog.dismiss();
				}
			};
			dialog.show();
		}
	}

	/**
	 * Requires vip to be set. The VIP entry is dropped only when mccFlag is 1, so a null mccFlag
	 * keeps it. Marks the list as filtered and re-enables the amount field.
	 */
	private void filterVipMcc() {
		List<InPacketquickReceiveInitBody.MccListBean> newMccList = new ArrayList<InPacketquickReceiveInitBody.MccListBean>();
		for (InPacketquickReceiveInitBody.MccListBean bean : mccList) {
			if (TextUtils.equals(bean.getMccId(), vip.getShowMcc())) {
				if (TextUtils.equals(mccFlag, "0")) {
					newMccList.add(bean);
				} else {
					if (!TextUtils.equals(mccFlag, "1")) {
						newMccList.add(bean);
					}
				}
			} else {
				newMccList.add(bean);
			}
		}
		mccList = newMccList;
		mccFiltered = true;
		et_money.setEnabled(true);
	}

	private void payWithTip() {
		tipAndPay();
	}

	/**
	 * Same steps as checkTipAndPay: submit the selected MCC directly, or after the tip dialog.
	 */
	private void tipAndPay() {
		if (TextUtils.isEmpty(tip)) {
			int selectedPosition = adapter.getSelectedPosition();
			onMccSelected(adapterMccList.get(selectedPosition));
		} else {
			dialog = new ConfirmDialog(
					mContext, "提示", tip, "取消", "继续刷卡") {
				@Override
				public void rightBtDo() {
					int selectedPosition = adapter.getSelectedPosition();
					final InPacketquickReceiveInitBody.MccListBean bean = adapterMccList.get(selectedPosition);
					onMccSelected(bean);
				}

				@Override
				public void leftBtDo() {
					dialog.dismiss();
				}
			};
			dialog.show();
		}
	}

	/**
	 * Stores the chosen MCC id before submitting; the cashier response later overwrites it with
	 * the server's MCC.
	 */
	private void onMccSelected(InPacketquickReceiveInitBody.MccListBean bean) {
		mccId = bean.getMccId();
		requestQuickReceive(mccId);
	}

	/**
	 * @return 金额小于最小金额
	 */
	private boolean isAmountBelowMin() {

		// Compares the typed amount directly with vipInfo's minimum, with no division by 100, and
		// overwrites amountCompare, which open dialogs read.
		BigDecimal transAmount = new BigDecimal(et_money.getText().toString());
		BigDecimal minTra = new BigDecimal(vipInfo.getMinMoney());
		amountCompare = transAmount.compareTo(minTra);
		if (amountCompare < 0) {

			CommonUtils.showToast("金额必须大于" + minTra);
			return true;
		}
		return false;
	}

	/**
	 * Checks run in this order: empty text, missing limits, zero, then range, then user limit. The
	 * text must parse as a decimal.
	 */
	private boolean validateAmount() {
		if (TextUtils.isEmpty(et_money.getText())) {
			CommonUtils.showToast("金额不能为空");
			return false;
		}

		// Missing limits mean the init response gave no usable range, so the feature is reported
		// unavailable rather than checked.
		if (minTransAmount == null || maxTransAmount == null) {
			showDialogTip(funcName + "功能暂不可用");
			return false;
		}

		BigDecimal amount = new BigDecimal(et_money.getText().toString());

		BigDecimal maxTra = new BigDecimal(maxTransAmount);
		BigDecimal minTra = new BigDecimal(minTransAmount);
		BigDecimal uLimit = userLimit == null ? null : new BigDecimal(userLimit);

		// compareTo ignores scale, so 0.00 is rejected here as well as 0.
		if (amount.compareTo(new BigDecimal(0)) == 0) {
			CommonUtils.showToast("金额不能为0");
			return false;
		}

		if (vipOnly && !mccFiltered) {
			// 会员专享且未过滤mcc时不校验金额范围
		} else {

			// Limits are in cents. For example, min 1000 and max 5000000 allow 10 to 50000, so 5
			// shows a range dialog. Dividing by 100 always ends, so divide needs no scale.
			if (amount.compareTo(minTra.divide(new BigDecimal("100"))) < 0 || amount.compareTo(maxTra.divide(new BigDecimal("100"))) > 0) {
				showDialogTip("请输入" + minTra.divide(new BigDecimal("100")) + "~" + maxTra.divide(new BigDecimal("100")) + "之间的金额");
				return false;
			}
		}
		// For example, a userLimit of 20000 rejects any amount above 200.
		if (uLimit != null && amount.compareTo(uLimit.divide(new BigDecimal("100"))) > 0) {
			CommonUtils.showToast("剩余额度不足");
			return false;
		}

		return true;
	}

	/**
	 * Builds the order request. The check string joins login ID, cardSeq, the converted amount and
	 * transType in that order. The fee type comes from the first rate of the first pay type, so
	 * the init data must still be present.
	 */
	private void requestQuickReceive(String mccId) {
		showProgress(null);
		amountText = et_money.getText().toString();
		EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID() + cardSeq + MoneyUtil.toRequest(amountText).toString() + transType, PinManager.getDefaultCheck());
		final OutPacketquickReceiveSubEntity quickReceiveSubEntity = new OutPacketquickReceiveSubEntity();

		quickReceiveSubEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		quickReceiveSubEntity.setWithDrawCardSeq(cardSeq);
		quickReceiveSubEntity.setTransAmount(MoneyUtil.toRequest(amountText).toString());
		quickReceiveSubEntity.setTransType(transType);
		quickReceiveSubEntity.setFeeType(payTypeList.get(0).getTransRateList().get(0).getFeeType());
		quickReceiveSubEntity.setMccId(mccId);
		quickReceiveSubEntity.setCity(city);
		// City and industry ID are always sent; after a merchant-number settle result both are
		// null.
		quickReceiveSubEntity.setIndustryId(industryId);
		//需要个选择行业后的商户号
		if (TextUtils.equals(fid, "1038")) {
			if (joinedPromo) {
				quickReceiveSubEntity.setNotRemind("1");
			}
			if (!vipOnly) {
				if (!TextUtils.isEmpty(merchantNo)) {
					quickReceiveSubEntity.setMerchantNo(merchantNo);
				}
			}
		}

		if (vipInfo != null) {
			if (!mccFiltered) {
				quickReceiveSubEntity.setMoney(vipInfo.getMoney());
				quickReceiveSubEntity.setTime(vipInfo.getTime());
			}
		}

		Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
		String entityPost = PostRequest.getPostString(quickReceiveSubEntity.getFunctionName(), requestsecurity, quickReceiveSubEntity);
		startDoHttp(1, Contant.MODULE_USER, entityPost, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "quickReceiveSubResponse:" + response);
				InPacketquickReceiveSubEntity packetEntity = (InPacketquickReceiveSubEntity) getInPacketEntity(quickReceiveSubEntity.getFunctionName(), response.toString());
				if (praseResult(packetEntity)) {
					InPacketquickReceiveSubBody responsebody = packetEntity.getResponsebody();
					// A successful response without a body only dismisses the progress. Otherwise
					// the order number is passed to the cashier request on the UI thread.
					if (null != responsebody) {
						//调用收银台刷卡
						final String orderNo = responsebody.getOrderNo();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								requestCashierAndPay(orderNo);
							}
						});


					}
				}
			}
		});

	}

	/**
	 * Fetches cashier details for the order. The first rate and the server's MCC are passed on,
	 * and payment starts only when at least one POS model is registered; otherwise a tip dialog is
	 * shown.
	 */
	private void requestCashierAndPay(String orderNo) {

		showProgress(null);
		final OutPacketcashierEntity cashierEntity = new OutPacketcashierEntity();
		cashierEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		cashierEntity.setOrderNo(orderNo);
		Requestsecurity requestsecurity = new Requestsecurity();
		String entityPost = PostRequest.getPostString(cashierEntity.getFunctionName(), requestsecurity, cashierEntity);
		startDoHttp(1, Contant.MODULE_USER, entityPost, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "cashierResponse:" + response);
				InPacketcashierEntity packetEntity = (InPacketcashierEntity) getInPacketEntity(cashierEntity.getFunctionName(), response.toString());
				if (praseResult(packetEntity)) {

					cashierBody = packetEntity.getResponsebody();
					transRate = cashierBody.getTransRateList().get(0);
					mccId = cashierBody.getMccId();
					if (PosModelRegistry.allModels.size() <= 0) {
						showDialogTip(getString(R.string.module_store_bank_no_devices_pay));
					} else {
						startMposPay(cashierBody, transRate, mccId);
					}
				}
			}
		});
	}

	/**
	 * Hands the bill, transaction type, fee type, amount and MCC to the card-payment screen, with
	 * pay type option 2 and swipe_from_where 1 as fixed values.
	 */
	private void startMposPay(final InPacketcashierBody cashierBody, final TransRateList transRate, String mccId) {
		isMPOS = true;
		startActivity(new Intent(mContext, MposPayNewActivity.class)
				.putExtra("pay_type", new CheckoutOption(2, getString(R.string.module_store_realnamme_pay_by_card_title)))
				.putExtra("bill_number", cashierBody.getBillNo())
				.putExtra("trans_type", cashierBody.getTransType())
				.putExtra("fee_type", transRate.getFeeType())
				.putExtra("PAY_SCENE", "")
				.putExtra("amount_money", cashierBody.payAmount)
				.putExtra("swipe_from_where", 1)
				.putExtra("fid", fid)
				.putExtra("fname", funcName)
				.putExtra("swipe_mccid", mccId));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_quick:
				onTabSelected(R.id.ll_quick);
				break;
			case R.id.ll_commom:
				onTabSelected(R.id.ll_commom);
				break;
			// Only validates and logs the store-choice event; it does not submit anything.
			case R.id.bt_ensure_industry:
				trackChooseStores();
				break;
			case R.id.tv_focus:
				openMerchantSettle();
				break;
			default:
				break;
		}
	}

	/**
	 * Set by a map touch and cleared after any activity result, so the map can reopen the settle
	 * screen after returning.
	 */
	private boolean mapTouched = false;

	private void openMerchantSettle() {
		Intent intent = new Intent(this, MerchantsSettledInActivity.class);
		// The request code 741852 is matched in onActivityResult.
		startActivityForResult(intent, 741852);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An industry code of 0 gives a city and industry ID and clears merchantNo. Any other code
		// gives a merchant number and clears city and industry, so the sub request carries one or
		// the other. A RESULT_OK result must include extras.
		if (requestCode == 741852 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String categoryCode = extras.getString("industry");
			merchantName = extras.getString("name");
			if (!TextUtils.isEmpty(categoryCode) && categoryCode.equals("0")) {
				city = extras.getString("city");
				industryId = extras.getString("industryId");
				merchantNo = null;
			} else {
				merchantNo = extras.getString("merchantNo");
				city = null;
				industryId = null;
			}

			tv_industry_choose.setText(merchantName);
		}
		// Cleared for every result, including cancel, so the next map touch opens the settle
		// screen again.
		mapTouched = false;
	}

	/**
	 * Runs the same amount checks as the confirm button and logs the event only when they pass.
	 */
	private void trackChooseStores() {
		if (validateAmount()) {
			if (UmengOemUtil.isAddUmeng()) {
				HashMap<String, String> map = new HashMap<>();
				map.put("storeType", "秒刷");
				MobclickAgent.onEvent(mContext, "ChooseStores", map);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The help flag is false while the screen is visible and set back to true in onStop and
		// onDestroy. Map lifecycle calls are forwarded alongside it.
		isShowHelpInfo = false;
		if (mv != null) {
			mv.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isShowHelpInfo = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mv != null) {
			mv.onPause();
		}
	}

	/**
	 * Stops location updates before the map is destroyed, then sets mv to null so a late fix fails
	 * the listener's mv check and is ignored.
	 */
	@Override
	protected void onDestroy() {
		isShowHelpInfo = true;
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		// 关闭定位图层
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mv != null) {
			mv.onDestroy();
		}
		mv = null;
		super.onDestroy();
	}

	/**
	 * Stores each fix's coordinates and accuracy and pushes them to the map's location layer; only
	 * the first fix animates the map to zoom 18 on that point.
	 */
	private class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation != null && mv != null) {
				latitude = bdLocation.getLatitude();//获取当前位置的纬度
				longitude = bdLocation.getLongitude();//获取当前位置的经度
				radius = bdLocation.getRadius();//获取定位精准度
				locationData = new MyLocationData.Builder()
						.accuracy(bdLocation.getRadius())// 设置定位数据的精度信息，单位：米
						.latitude(bdLocation.getLatitude())// 设置定位数据的纬度
						.longitude(bdLocation.getLongitude())// 设置定位数据的经度
						.build();
				mBaiduMap.setMyLocationData(locationData);
				// 是否首次定位,是,则定位并缩放地图
				if (isFirstIn) {
					isFirstIn = false;
					// 地图的缩放级别
					LatLng latlng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
					MapStatus.Builder builder = new MapStatus.Builder();
					builder.target(latlng).zoom(18.0f);
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
				}
			}
		}
	}

}
