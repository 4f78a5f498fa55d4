/*
 * Hosts the app's main screen: a title bar plus four bottom tabs whose fragments are cached in
 * BankApp and swapped by hide and show transactions, and the third and fourth tabs open only for a
 * logged-in user. On install it resets and refills that cache, shows the first tab, asks for
 * carousel notices, places a floating chat shortcut and checks location access. Each resume can
 * show the balance or certification prompts, refreshes login info and reloads device, bank and
 * help data. Every network call builds a packet, wraps it with PostRequest, sends it through
 * startDoHttp and checks the reply with getInPacketEntity and praseResult. Sticky login events
 * start a notice sync that drives the unread tip on the message icon, and finish() exits the whole
 * app unless disableExit was called first.
 */
package com.gallatix.bank.module.mainpage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelnoren.chat.ChatLauncher;
import com.pelnoren.chat.model.ContactInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.AdverList;
import com.gallatix.bank.constant.AdverType;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.constant.ebmenu.BusinessHelpInfoManager;
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.database.UserRepository;
import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.entity.baiduMap.MapEntity;
import com.gallatix.bank.entity.baiduMap.OverlayDetile;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.ActiveList;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.InPacketgetActiveInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.InPacketgetActiveInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.OutPacketgetActiveInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetassistcontent.InPacketgetAssistContentBody;
import com.gallatix.bank.entity.transcode.ejyhgetassistcontent.InPacketgetAssistContentEntity;
import com.gallatix.bank.entity.transcode.ejyhgetassistcontent.OutPacketgetAssistContentEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListBody;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.OutPacketgetBankListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.InPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.OutPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.InPacketgetNoticeListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.InPacketgetNoticeListOrdersBody;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.NoticeIntroduction;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.OutPacketgetNoticeListOrdersEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.entity.transcode.ejyhmakecollectioncode.InPacketmakeCollectionCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhmakecollectioncode.OutPacketmakeCollectionCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.InPacketnearbyShopEntity;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.OutPacketnearbyshopEntity;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.StoreIntroduction;
import com.gallatix.bank.entity.transcode.ejyhreceiveadvertisement.OutPacketreceiveAdvertisementEntity;
import com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo.InPacketrefreshLoginInfoBody;
import com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo.InPacketrefreshLoginInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo.OutPacketrefreshLoginInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.prefs.PreferenceSettings;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.login.LoginHelper;
import com.gallatix.bank.module.even.MapLocationHandler;
import com.gallatix.bank.module.mainpage_module4.MyTransGetEwm;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.user.UserMessageCenterActivity;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.module.user.account.LoginHandler;
import com.gallatix.bank.module.wallet.WalletBillActivity;
import com.gallatix.bank.notice.UserNotice;
import com.gallatix.bank.utils.common.DeviceHelper;
import com.gallatix.bank.utils.DensityUtil;
import com.gallatix.bank.utils.CertificationDialogs;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.location.LocationRequester;
import com.gallatix.bank.view.GuideOverlay;
import com.gallatix.bank.widget.popup.PageRefreshHelper;
import com.gallatix.bank.widget.dialog.AdvertDialog;
import com.gallatix.bank.widget.dialog.ApkUpdateDialog2;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.view.ImageWithTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MainPageRefreshCallback through showAdverDialog and refreshPage. currentTab, compared
 * with the four index constants, decides which fragment is visible and which title bar layout
 * applies.
 */
@SuppressLint("ResourceAsColor")
public class MainPageActivity extends TitleBarActivity implements
		View.OnClickListener, MainPageRefreshCallback {
	/**
	 * Container with id mainpage_body_layout that receives every tab fragment added in
	 * showOrAddFragment.
	 */
	LinearLayout bodyLayout;
	LinearLayout bottomLayout;
	private ImageWithTextView firstTab;
	private ImageWithTextView secondTab;
	private ImageWithTextView thirdTab;
	private ImageWithTextView fourthTab;
	private ConfirmDialog balanceAlertDialog;
	/**
	 * Static so isHasDevice can be read without an instance. It starts false and keeps the value
	 * from the latest device-list reply across page instances.
	 */
	private static boolean hasDevice = false;// 设备列表是否非空
	private GuideOverlay guideOverlay;

	/**
	 * -1 means no tab has been shown yet. onClick and updateTabStyle compare against it before it
	 * is updated, so during a switch it still names the old tab.
	 */
	int currentTab = -1; // 当前显示的tab
	/**
	 * Tab numbers 1 to 4 stored in currentTab. They are not view ids; the switches in onClick and
	 * updateTabStyle branch on view ids instead.
	 */
	final int firstIndex = 1;
	final int secondIndex = 2;
	final int thirdIndex = 3;
	final int fourthIndex = 4;
	private Dialog activeDialog;
	/**
	 * Only one carousel dialog is kept, because showCarouselDialog dismisses the previous one
	 * before it builds a new one.
	 */
	private AdvertDialog carouselDialog;
	/**
	 * Image list handed to the carousel, one entry per activity in the same order, so a tapped
	 * position also indexes the activity list.
	 */
	private List<String> imageUrls;
	/**
	 * 实名认证状态为未认证时显示的实名认证引导对话框
	 */
	private Dialog certDialog;

	// 气泡提示
	public PageRefreshHelper bubbleTip;
	// 漂浮提示
	public PageRefreshHelper floatingTip;

	private String entryFlag = "";
	/**
	 * Assigned only in refreshCurrentFragment, and only when the fourth tab is current.
	 */
	private MainMoreFragment moreFragment;
	/**
	 * Static handle read by finishMainPage: the page last created, cleared when that page is
	 * destroyed. While it is null, finishMainPage does nothing.
	 */
	public static MainPageActivity instance;

	/**
	 * 是否是第一次（已登录时）onResume
	 */
	boolean firstResume = true;
	/**
	 * Prompt asking the user to turn on system location. It is set to null whenever it is
	 * dismissed, so checkLocationPermission can tell whether one is open.
	 */
	private ApkUpdateDialog2 permissionDialog;

	/**
	 * Class-wide result of the latest device-list request: true when that list was non-empty.
	 */
	public static boolean isHasDevice() {
		return hasDevice;
	}

	/**
	 * Writes the static flag, so all instances and isHasDevice see the same value.
	 */
	public void setHasDevice(boolean hasDevice) {
		this.hasDevice = hasDevice;
	}

	/**
	 * Sets up the first tab's title bar: the app name as title, a locate button on the left and
	 * the message icon on the right. updateTabStyle rebuilds the message icon when the user comes
	 * back to the first tab, because the other tabs change the bar.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
		mTitleBar.setTitleText(getResources().getString(
                R.string.app_name));
		mTitleBar.setIconVisibility(View.GONE, View.GONE);
		// 左侧“定位”：定位后查询附近商户并打开地图（登录后可用）
		mTitleBar.setLeftBtnRes(R.string.navigation_page_tile_surethis, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locating runs only for a logged-in user; otherwise checkLogin has already opened
				// the login page. The progress dialog shown here is cleared by msgHandler when
				// locating fails, or by requestNearbyShops when its reply is rejected.
				if (checkLogin()) {
					showProgress(null);
					startLocating();
				}
			}
		});
		// The message icon first records the newest system notice date in preferences when it
		// differs from the stored one, marking it as seen. It then opens the message center for a
		// logged-in user, or the login page otherwise.
		mTitleBar.setRightIconRes(R.drawable.mian_message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InPacketloginBody body = ServiceLocator.getConfig().getDataProvider();
				if (body.getSysMsg() != null
						&& body.getSysMsg().getNoticeNewsDate() != null) {
					if (!body.getSysMsg().getNoticeNewsDate()
							.equals(PreferenceSettings.getInstance().getSystemInfo())) {
						PreferenceSettings.getInstance().setSystemInfo(
								body.getSysMsg().getNoticeNewsDate());
					}
				}
				if (body != null && body.getLoginID() != null) {
					startActivity(new Intent(MainPageActivity.this,
							UserMessageCenterActivity.class));
				} else {
					startActivity(new Intent(mContext,
							UserLoginActivity.class));
				}

			}
		});

	}

	/**
	 * Registers with EventBus on every start. The guard is needed because onStop does not
	 * unregister, so each restart would otherwise register a second time, which EventBus rejects
	 * with an exception. Unregistering happens only in onDestroy.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Sticky, so a LoginHelper event posted before this page registered is still delivered when it
	 * registers, and a notice sync starts. Delivery is on the main thread because the sync shows a
	 * progress dialog.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onLoginEvent(LoginHelper message) {
		Log.d(TAG, "getMessage: " + message);
		requestNoticeList();

	}

	/**
	 * Fetches the member's notice list, stores a record for each notice newer than the saved start
	 * time, then re-evaluates the unread tip. A network error is only logged.
	 */
	private void requestNoticeList() {
		showProgress(null);
		final OutPacketgetNoticeListOrdersEntity outPacket = new OutPacketgetNoticeListOrdersEntity();
		outPacket.setOemCode(Contant.MOBILE_CHANNEL);
		outPacket.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode()
				+ "");
		Requestsecurity requestsecurity = new Requestsecurity();
		String body = PostRequest.getPostString(outPacket.getFunctionName(),
				requestsecurity, outPacket);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test",
								"getNoticeList=" + response.toString());
						InPacketgetNoticeListEntity inPacket = getInPacketEntity(
								outPacket.getFunctionName(), response);
						if (praseResult(inPacket)) {
							InPacketgetNoticeListOrdersBody inpacketbody = inPacket
									.getResponsebody();
							if (inpacketbody != null) {
								// Only notices strictly newer than this stored value are kept.
								// With a stored value T, a notice parsed to T is skipped and one
								// parsed to T plus one millisecond is saved.
								long firstStartTime = SpUtils.getLong(
										MainPageActivity.this, "TIME");
								Log.d(TAG, "firstStartTime: " + firstStartTime);
								List<NoticeIntroduction> noticeList = inpacketbody
										.getNoticeList();
								for (int i = 0; i < noticeList.size(); i++) {
									// A time that fails to parse becomes 0, so that notice is
									// saved only when the stored start time is below zero.
									long time = parseNoticeTime(noticeList.get(
											i).getTime());
									if (time > firstStartTime) {
										UserNotice notice = new UserNotice();
										notice.setLoginId(ServiceLocator.getConfig()
												.getDataProvider().getLoginID() + "");
										notice.setNoticeId(noticeList.get(i)
												.getNoticeId());
										notice.setTime(time);
										notice.setRead(true); // the stored flag stays true until the notice is opened (UserMessageCenterActivity clears it)
										// Records go through saveUserIfAbsent rather than a plain
										// insert, since the same notices come back on every sync
										// after each login event.
										UserRepository.saveUserIfAbsent(notice);
									}
								}
								// Runs after all new records of this reply are stored, so the tip
								// reflects this sync.
								checkNoticeRecords();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "onErrorResponse: " + error.getMessage());
					}
				});
	}

	/**
	 * Scans the stored notice records in order. The first record whose flag is true shows the tip
	 * and ends the scan, and each false record before it hides the tip. With records false then
	 * true, the tip is hidden and then shown. With an empty list the tip is left as it was.
	 */
	private void checkNoticeRecords() {
		// 判断是否显示
		Log.d(TAG, "showOrNotShow: " + "显示了");
		List<UserNotice> list = UserRepository.loadAllUsers();
		Log.d(TAG, "list::: " + list);
		for (int i = 0; i < list.size(); i++) {
			Log.d(TAG, "UserDaoUtils::: " + i + ":::" + list.get(i));
			if (list.get(i).isRead()) {
				// 有未读通知，弹出提示
				showPopup();
				return;
			} else {
				// 移除提示
				dismissPopup();
			}
		}
	}

	/**
	 * Parses text in the pattern year-month-day hour:minute into milliseconds since the epoch,
	 * read in the device's default time zone. DateFormat.parse reads from the start of the text
	 * and may ignore extra characters after the minutes. On a ParseException the trace is printed
	 * and 0 is returned. A new formatter is made on each call because SimpleDateFormat is not
	 * thread-safe.
	 */
	public static long parseNoticeTime(String reTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long time = 0;
		try {
			time = sdf.parse(reTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Builds the page once per activity instance. The order matters: the fragment cache is reset
	 * and refilled before the first tab is shown, and the first tab is shown before the overlay
	 * and the network requests start.
	 */
	@Override
	protected void installViews() {
		// Fresco must be initialized before any SimpleDraweeView is inflated or given a
		// controller, so this comes before setContentView.
		Fresco.initialize(this);
		setContentView(R.layout.mainpage_activity);
		// Published early so finishMainPage can reach this page. onDestroy clears it only while it
		// still points to this instance.
		instance = this;
		Intent intent = getIntent();
		if (intent != null) {
			// Null when the launching intent has no flag extra; that replaces the field's default.
			entryFlag = intent.getStringExtra("flag");
		}

		// The tab fragments are cached in BankApp, outside this activity, and are reused by
		// getOrCreateFragment and showOrAddFragment. This reset runs before the first tab is
		// shown; tab fragments restored by the fragment manager are then registered again.
		BankApp.getInstance().resetFragmentMap();
		// The tags searched are the simple class names that showOrAddFragment uses when it adds a
		// fragment. A fragment restored by the system is therefore found and cached again, and
		// later shown or hidden instead of being added a second time.
		for (String tag : new String[] {MainFristFragment.class.getSimpleName(),
				MainDDFFragment.class.getSimpleName(), MainWalletFragment.class.getSimpleName(),
				MainMoreFragment.class.getSimpleName()}) {
			Fragment restored = getFragmentManager().findFragmentByTag(tag);
			if (restored instanceof EnestBaseFragment) {
				BankApp.getInstance().addFragment(tag, (EnestBaseFragment) restored);
			}
		}
		// When the stored menu-config flag is set, both saved grid menus are cleared by passing
		// null, and the flag is reset so this happens once per change.
		boolean dataToChange = PreferenceManager.getBoolean(Contant.MENU_CONFIG);
		if (dataToChange) {
			MeGridMenu.saveDDFListToNative(null);
			MeGridMenu.saveMeListToNative(null);
			PreferenceManager.save(Contant.MENU_CONFIG, false);
		}

		bodyLayout = (LinearLayout) findViewById(R.id.mainpage_body_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.mainpage_bottom_layout);
		// 底部按钮切换事件
		firstTab = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn1);
		firstTab.setOnClickListener(this);
		secondTab = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn2);
		secondTab.setOnClickListener(this);
		thirdTab = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn3);
		thirdTab.setOnClickListener(this);
		fourthTab = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn4);
		fourthTab.setOnClickListener(this);

		// 触发第一个版块事件
		updateTabStyle(firstIndex);
		// performClick goes through onClick with the real view id. Since currentTab is still -1,
		// the first fragment is added and currentTab becomes 1.
		findViewById(R.id.mainpage_bottom_btn1).performClick();
		mPhotoType = 1;

		// The floating image opens a chat named after the login ID, or after the device ID when
		// nobody is logged in. An empty ID opens nothing.
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.robot);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick: 执行了");
				String id = null;
				InPacketloginBody body = ServiceLocator.getConfig().getDataProvider();
				if (body != null && body.getLoginID() != null) {
					id = body.getLoginID();
				} else {
					id = DeviceHelper.getDeviceId();
				}

				if (TextUtils.isEmpty(id)) {
					return;
				}
				Log.d(TAG, "tag-n debug uuid:" + id);
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setName(id);
				ChatLauncher.startChat(MainPageActivity.this.mContext, contactInfo);
			}
		});
		int screenHeight = DensityUtil.getScreenHeight(mContext);
		int screenWidth = DensityUtil.getScreenWidth(mContext);
		Log.d(TAG, "screenHeight: "+screenHeight);
		Log.d(TAG, "screenWidth: "+screenWidth);

		// The overlay is 200 pixels in size, placed 300 pixels left of the right edge and 600
		// pixels above the bottom. On a 1080 by 1920 screen that gives x 780 and y 1320. It starts
		// hidden.
		guideOverlay = new GuideOverlay.GuideOverlayBuilder()
				.setActivity(this)
				.setX(screenWidth - 300)
				.setY(screenHeight - 600)
				.setVisible(false)
				.setSize(200)
				.setView(imageView)
				.build();

		// The overlay is made visible half a second later, on the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						guideOverlay.setVisible(true);
					}
				});

			}
		}, 500);

		// Both run on every install. The location check can show the settings prompt or request
		// runtime permissions.
		requestCarousel();
		checkLocationPermission();
	}

	/**
	 * Requests the same notice list, marked as carousel, and posts the parsed body on EventBus to
	 * any subscriber for that body type. Nothing is stored here.
	 */
	private void requestCarousel() {
		showProgress(null);
		final OutPacketgetNoticeListOrdersEntity outPacket = new OutPacketgetNoticeListOrdersEntity();
		outPacket.setOemCode(Contant.MOBILE_CHANNEL);
		outPacket.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode()
				+ "");
		outPacket.setIsCarousel("1");
		Requestsecurity requestsecurity = new Requestsecurity();
		String body = PostRequest.getPostString(outPacket.getFunctionName(),
				requestsecurity, outPacket);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test",
								"getNoticeListResponse=" + response.toString());
						InPacketgetNoticeListEntity inPacket = getInPacketEntity(
								outPacket.getFunctionName(), response);
						if (praseResult(inPacket)) {
							InPacketgetNoticeListOrdersBody inpacketbody = inPacket
									.getResponsebody();
							EventBus.getDefault()
									.post(inpacketbody);

						}
					}
				});
	}

	/**
	 * Runs on every return to the page. A logged-in user gets the balance tip when it is flagged
	 * and a login-info refresh. A one-time login-success flag chooses between the certification
	 * guide and the activity popup. The device list and help content are reloaded each time, bank
	 * cards only on the first logged-in resume of this instance.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        if(ServiceLocator.getConfig().getDataProvider() != null && ServiceLocator.getConfig().getDataProvider().getLoginID() != null){
        	String hasBalanceAlertTip = ServiceLocator.getConfig().getDataProvider().getHasBalanceAlertTip();
        	String balanceAlertTip = ServiceLocator.getConfig().getDataProvider().getBalanceAlertTip();
        	// Only the value 1 shows the tip. refreshLoginInfo sets the stored value to 0 after it
        	// shows the tip, so the tip does not come back on every resume.
        	if(hasBalanceAlertTip != null && hasBalanceAlertTip.equals("1")){
        		// The dialog is built once per activity and then reused. Its text is the tip given
        		// when it was built.
        		if(balanceAlertDialog == null){
        			balanceAlertDialog = new ConfirmDialog(mContext,"提示", balanceAlertTip, "确定"){
        				@Override
        				public void leftBtDo() {
        					dismiss();
        				}
        				@Override
        				public void rightBtDo() {
        					dismiss();
        				}   				
        			};
        		}
        		// Not cancelable, so only its buttons close it. It is not shown again while
        		// already on screen.
        		balanceAlertDialog.setCancelable(false);
        		if(!balanceAlertDialog.isShowing()){
        			balanceAlertDialog.show();
        		}
        	}
        	refreshLoginInfo();
        }
        //未实名认证时显示实名认证引导对话框，否则显示活动弹窗
        if(LoginHandler.isLoginSuccess()){
            // Cleared at once so the prompts below appear only on the first resume after a login.
            LoginHandler.setLoginSuccess(false);
            String certStatus = ServiceLocator.getConfig().getDataProvider().getCertStatus();
            // Status 0 is the uncertified case named in the certDialog field comment. Any other
            // status closes an open guide and requests the activity popup.
            if("0".equals(certStatus)){
                certDialog = CertificationDialogs.showCertificationDialog(mContext,false);
            }else{
                if(certDialog != null){
                    certDialog.dismiss();
                }
				showAdverDialog();
			}
        }
		if (ServiceLocator.getConfig().getDataProvider() != null
				&& ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
			// Refreshes the static hasDevice flag for this user.
			requestDeviceList();
		}
		if(ServiceLocator.getConfig().getDataProvider() != null && ServiceLocator.getConfig().getDataProvider().getLoginID() != null){
			// firstResume limits the bank-card download to once per activity instance, while help
			// content below is requested on every logged-in resume.
			if(firstResume){
				//本地存储银行卡信息
				requestBankList();
				firstResume = false;
			}
			requestAssistContent();
		}

	}

	/**
	 * Pulls fresh login data for the current login ID. It stores adverts, the login info and the
	 * customer contacts, refreshes the visible tab and may show the balance tip. A rejected reply
	 * only dismisses the progress dialog.
	 */
	private void refreshLoginInfo() {
		final OutPacketrefreshLoginInfoEntity outPacket = new OutPacketrefreshLoginInfoEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String body = PostRequest.getPostString(outPacket.getFunctionName(),
				requestsecurity, outPacket);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogFactory.d("test",
								"refreshLoginInfoAll" + response.toString());
						InPacketrefreshLoginInfoEntity inPacket = getInPacketEntity(
								outPacket.getFunctionName(),
								response.toString());
						if (praseResult(inPacket)) {
							InPacketrefreshLoginInfoBody inpacketbody = inPacket
									.getResponsebody();
							if (inpacketbody != null) {
								// 广告活动
								AdverList.setList(AdverType.AdverLogin.getId(),
										inpacketbody.getAdverList());
								// The login info is updated before refreshCurrentFragment runs, so
								// the refreshed tab reads the new values.
								ServiceLocator.getConfig().updateLoginInfo(inpacketbody);

								// 客服邮箱
								appConfig.getInstance().setCustomerServiceEmail(
										inpacketbody.getCustomerMail());
								appConfig.getInstance().setCustomerServiceHotline(
										inpacketbody.getCustomerPhone());
								refreshCurrentFragment();
								String hasBalanceAlertTip = inpacketbody.getHasBalanceAlertTip();
								String balanceAlertTip = inpacketbody.getBalanceAlertTip();
								if(hasBalanceAlertTip != null && hasBalanceAlertTip.equals("1")){
									// Marks the tip as shown in the stored login data, so the next
									// onResume does not show it again.
									ServiceLocator.getConfig().getDataProvider().setHasBalanceAlertTip("0");
									if(balanceAlertDialog == null){
										balanceAlertDialog = new ConfirmDialog(mContext,"提示", balanceAlertTip, "确定"){
											@Override
											public void leftBtDo() {
												dismiss();
											}

											@Override
											public void rightBtDo() {
												dismiss();
											}
										};
									}
									balanceAlertDialog.setCancelable(false);
									if(!balanceAlertDialog.isShowing()){
										balanceAlertDialog.show();
									}
								}
							}
						} else {
							dismissDialog();
						}
					}
				});
	}

	//基本信息拉取成功，刷新对应页面
	// A tab fragment whose view is not made yet is left alone: it loads its data in onResume.
	private void refreshCurrentFragment(){
		// With currentTab at -1 no branch matches and nothing is refreshed. getOrCreateFragment
		// creates and caches a missing fragment, but a new one has no view yet and is skipped by
		// the view check.
		if (currentTab == firstIndex) {
			MainFristFragment fristFragment = (MainFristFragment) getOrCreateFragment(MainFristFragment.class.getSimpleName());
			if (fristFragment != null && fristFragment.getView() != null) {
				//检测通知
				checkNoticeStatus();
				fristFragment.initData();
			}
		} else if (currentTab == secondIndex) {
			//去除popupwindow
			MainDDFFragment ddfFragment = (MainDDFFragment) getOrCreateFragment(MainDDFFragment.class.getSimpleName());
			if (ddfFragment != null && ddfFragment.getView() != null) {
				dismissPopup();
				ddfFragment.initData();
			}
		} else if (currentTab == thirdIndex) {
			// checkLogin opens the login page when the session is gone. The refresh below still
			// runs.
			checkLogin();
			MainWalletFragment walletFragment = (MainWalletFragment) getOrCreateFragment(MainWalletFragment.class.getSimpleName());
			if (walletFragment != null && walletFragment.getView() != null) {
				dismissPopup();
				walletFragment.initData();
			}
		} else if (currentTab == fourthIndex) {
			checkLogin();
			moreFragment = (MainMoreFragment) getOrCreateFragment(MainMoreFragment.class.getSimpleName());
			if (moreFragment != null && moreFragment.getView() != null) {
				dismissPopup();
				moreFragment.initData();
			}
		}
	}

	/**
	 * Requests the activity list for a fixed section code. The carousel is shown only when there
	 * is at least one activity and the first one has an image; later activities are included even
	 * if their image is empty.
	 */
	@Override
	public void showAdverDialog() {
		final OutPacketgetActiveInfoEntity outPacket = new OutPacketgetActiveInfoEntity();
		outPacket.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode());
		outPacket.setSection("100100");
		Requestsecurity requestsecurity = new Requestsecurity();
		String body = PostRequest.getPostString(outPacket.getFunctionName(),
				requestsecurity, outPacket);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test", "getActiveInfoResponse=" + response);
						InPacketgetActiveInfoEntity inPacket = getInPacketEntity(
								outPacket.getFunctionName(), response.toString());
						if (praseResult(inPacket)) {
							InPacketgetActiveInfoBody inpcaketbody = inPacket
									.getResponsebody();
							if (inpcaketbody.getActivityList().size() > 0) {
								if (!StringUtil.isEmpty(inpcaketbody.getActivityList()
										.get(0).getActiveImage()))
									showCarouselDialog(inpcaketbody);
							}
						}
					}
				});
	}

	//展示活动弹窗
	private void showCarouselDialog(InPacketgetActiveInfoBody inpcaketbody) {
		// Closes any carousel already on screen before the reference is replaced.
		if(carouselDialog!=null){
			carouselDialog.dismiss();
		}
		final List<ActiveList> activeList = inpcaketbody.getActivityList();
		imageUrls = new ArrayList<>();
		imageUrls.clear();
		for(ActiveList active:activeList){
			imageUrls.add(active.getActiveImage());
		}
		carouselDialog = new AdvertDialog(this, imageUrls, 0, -1);
		carouselDialog.show();
		// Back and outside taps do not close it; the close button does.
		carouselDialog.setCancelable(false);
		carouselDialog.setActionListener(new AdvertDialog.AdvertActionListener() {
			@Override
			public void onItemAction(int id, int position) {
				switch (id){
					// The tapped page's position indexes activeList. This matches because
					// imageUrls was filled from activeList in the same order.
					case R.id.vp_image_show:
						// The tap is reported to the server only when the activity has an
						// advertisement ID. The click handler below is built either way.
						if (!TextUtils.isEmpty(activeList.get(position)
								.getAdvertisementId())) {
							// 回调接口
							receiveAdvertisement(activeList.get(position).getAdvertisementId());
						}
						new ActiveEntryClickHandler(
								mContext, carouselDialog, activeList.get(position),
								true);
						break;
					case R.id.dismiss_active:
						if (carouselDialog != null) {
							carouselDialog.dismiss();
						}
						break;
				}
			}
		});

	}

	/**
	 * Reports an advert tap with the advert, login and member IDs. The reply is ignored, and no
	 * error listener is passed.
	 */
	private void receiveAdvertisement(String id) {
		OutPacketreceiveAdvertisementEntity outPacket = new OutPacketreceiveAdvertisementEntity();
		outPacket.setAdvertisementId(id);
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
		Requestsecurity param = new Requestsecurity();
		String body = PostRequest.getPostString(outPacket.getFunctionName(), param, outPacket);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// 返回结果无需处理
			}
		});
	}

	private void showSingleAdver(InPacketgetActiveInfoBody inpcaketbody){
		if (activeDialog != null) {
			activeDialog.dismiss();
		}
		final ActiveList activeList = inpcaketbody.getActivityList().get(0);
		activeDialog = new Dialog(this, R.style.AdverDialog);
		activeDialog.setContentView(R.layout.adver_dialog);
		final SimpleDraweeView bodyImage = (SimpleDraweeView) activeDialog.findViewById(R.id.active_img);
		bodyImage.setOnClickListener(new ActiveEntryClickHandler(mContext, activeDialog, activeList));

		ImageView dismiss = (ImageView) activeDialog.findViewById(R.id.dismiss_active);
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activeDialog.dismiss();
			}
		});
		activeDialog.setCancelable(false);

		Uri uri = Uri.parse(activeList.getActiveImage());
		bodyImage.setController(
				Fresco.newDraweeControllerBuilder()
						.setUri(uri)
						.setControllerListener(imageListener)
						.build());
		activeDialog.show();
	}

	ControllerListener imageListener = new BaseControllerListener() {
		@Override
		public void onIntermediateImageFailed(String id, Throwable throwable) {
			super.onIntermediateImageFailed(id, throwable);
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			super.onFailure(id, throwable);
		}

		@Override
		public void onSubmit(String id, Object callerContext) {
			super.onSubmit(id, callerContext);
		}

		@Override
		public void onFinalImageSet(String id, Object imageInfo,
									Animatable animatable) {
			super.onFinalImageSet(id, imageInfo, animatable);
			activeDialog.findViewById(R.id.active_img)
					.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Fetches the user's devices and sets hasDevice to whether the list is non-empty. A null list
	 * counts as empty, and a rejected reply leaves the flag unchanged.
	 */
	private void requestDeviceList() {
		final OutPacketgetDeviceListEntity outPacket = new OutPacketgetDeviceListEntity();
		outPacket.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String body = PostRequest.getPostString(outPacket.getFunctionName(),
				requestsecurity, outPacket);
		((TitleBarActivity) mContext).startDoHttp(1,
				Contant.MODULE_USER, body, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						InPacketgetDeviceListEntity inPacket = ((TitleBarActivity) mContext)
								.getInPacketEntity(
										outPacket.getFunctionName(),
										response.toString());
						if (((TitleBarActivity) mContext).praseResult(inPacket)) {
							List<DeviceListEntity> deviceList = inPacket
									.getResponsebody().getDeviceList();
							if (deviceList != null && deviceList.size() > 0) {
								hasDevice = true;
								setHasDevice(hasDevice);
							} else {
								hasDevice = false;
								setHasDevice(hasDevice);
							}

						}
					}
				});
	}

	/**
	 * Downloads two bank-card lists one after the other, under two fixed bank type codes. The
	 * second request is sent only after the first reply passes praseResult. Each body is stored as
	 * JSON in LoginCache: the first through saveBankCardList, the second through
	 * saveBankCardCreditList.
	 */
	private void requestBankList() {
		// A single progress dialog covers both requests, and each reply dismisses it.
		showProgress(getResources().getString(R.string.wating));
		final OutPacketgetBankListEntity outPacket = new OutPacketgetBankListEntity();
		outPacket.setBankType("2166");
		Requestsecurity param = new Requestsecurity();
		String body = PostRequest.getPostString(outPacket.getFunctionName(),
				param, outPacket);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketgetBankListEntity inPacket = getInPacketEntity(
								outPacket.getFunctionName(), response.toString());
						if (praseResult(inPacket)) {
							InPacketgetBankListBody inpacketBody=inPacket.getResponsebody();
							// The whole body is serialized to one JSON string, which is the form
							// LoginCache receives.
							String cardListString = new Gson().toJson(inpacketBody);
							LoginCache.getInstance().saveBankCardList(cardListString);
							final OutPacketgetBankListEntity outPacket = new OutPacketgetBankListEntity();
							outPacket.setBankType("3166");
							Requestsecurity param = new Requestsecurity();
							String body = PostRequest.getPostString(outPacket.getFunctionName(),
									param, outPacket);
							LogFactory.d("test", "body:" + Contant.MODULE_USER);
							startDoHttp(1, Contant.MODULE_USER, body,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											dismissDialog();
											LogFactory.d("test", "response" + response);
											InPacketgetBankListEntity inPacket = getInPacketEntity(
													outPacket.getFunctionName(), response.toString());
											if (praseResult(inPacket)) {
												InPacketgetBankListBody inpacketBody=inPacket.getResponsebody();
												String cardListString = new Gson().toJson(inpacketBody);
												LoginCache.getInstance().saveBankCardCreditList(cardListString);
											}
										}
									});
						}
					}
				});

	}

	/**
	 * Sends the timestamp of the saved help file, or a fixed fallback value when no file timestamp
	 * exists.
	 */
	private void requestAssistContent() {
		final OutPacketgetAssistContentEntity outPacket = new OutPacketgetAssistContentEntity();
		if (BusinessHelpInfoManager.getTimestampFromHelpFile(mContext) != null) {
			outPacket.setUpTimestamp(BusinessHelpInfoManager
					.getTimestampFromHelpFile(mContext));
		} else {
			outPacket.setUpTimestamp("1234567890");
		}
		Requestsecurity requestsecurity = new Requestsecurity();
		String body = PostRequest.getPostString(outPacket.getFunctionName(),
				requestsecurity, outPacket);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogFactory.d("test", "getAssistContentResponse:"
								+ response.toString());
						InPacketgetAssistContentEntity inPacket = getInPacketEntity(
								outPacket.getFunctionName(), response.toString());
						if (praseResult(inPacket)) {
							InPacketgetAssistContentBody inpacketbody = inPacket
									.getResponsebody();
							if (inpacketbody != null
									&& inpacketbody.getHelpList() != null) {
								// An empty list does not overwrite the saved file, but the file is
								// still reloaded below.
								if (inpacketbody.getHelpList().size() > 0) {
									// 保存业务帮助信息到文件
									BusinessHelpInfoManager.saveHelpInfo(
											mContext, new Gson()
											.toJson(inpacketbody),
											inpacketbody.getUpTimestamp());
								}
								// Reloads help from the file whenever the reply has a list, so
								// either the kept content or the new content is used.
								BusinessHelpInfoManager
										.initHelpByFile(mContext);
							}
						}
					}
				});
	}

	/**
	 * Replaces any existing tip with a new floating one anchored to the title bar's message icon.
	 * A failure to show it is printed and ignored.
	 */
	public void showPopup() {
		dismissPopup();
		floatingTip = new PageRefreshHelper(" ", mContext,
				((MainPageActivity) mContext).getRightImageBtn());
		try {
			floatingTip.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by refreshCurrentFragment and by the first tab's restyle to re-evaluate the tip from
	 * the stored records.
	 */
	public void checkNoticeStatus() {
		checkNoticeRecords();
	}

	/**
	 * Does nothing when no tip was ever shown. Otherwise it clears the showing flag before hiding
	 * the tip.
	 */
	public void dismissPopup() {
		if (floatingTip != null) {
			floatingTip.setShowing(false);
			floatingTip.hide();
		}
	}

	/**
	 * Restyles first, while currentTab still names the old tab, because resetTabStyle needs that
	 * to clear the old highlight. A tap on the current tab changes no fragment. The third and
	 * fourth tabs switch only for a logged-in user; otherwise checkLogin opens the login page and
	 * the current tab stays.
	 */
	@Override
	public void onClick(View v) {
		updateTabStyle(v.getId());
		FragmentTransaction transaction = null;
		switch (v.getId()) {
		case R.id.mainpage_bottom_btn1:
			if (currentTab != firstIndex) {
				// Each switch is one transaction: hide every other cached fragment, show or add
				// the target, commit, then record the new tab.
				transaction = getFragmentManager().beginTransaction();
				hideOtherFragments(transaction,
						MainFristFragment.class.getSimpleName());
				showOrAddFragment(transaction,
						MainFristFragment.class.getSimpleName());
				transaction.commit();
				currentTab = firstIndex;
			}
			break;

		case R.id.mainpage_bottom_btn2:
			if (currentTab != secondIndex) {
				transaction = getFragmentManager().beginTransaction();
				hideOtherFragments(transaction,
						MainDDFFragment.class.getSimpleName());
				showOrAddFragment(transaction,
						MainDDFFragment.class.getSimpleName());
				transaction.commit();
				currentTab = secondIndex;
			}
			break;

		case R.id.mainpage_bottom_btn3:
			checkLogin();
			if (ServiceLocator.getConfig().getDataProvider() != null
					&& ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
				if (currentTab != thirdIndex) {
					transaction = getFragmentManager().beginTransaction();
					hideOtherFragments(transaction,
							MainWalletFragment.class.getSimpleName());
					showOrAddFragment(transaction,
							MainWalletFragment.class.getSimpleName());
					transaction.commit();
					currentTab = thirdIndex;
				}
			}
			break;

		case R.id.mainpage_bottom_btn4:
			checkLogin();
			if (ServiceLocator.getConfig().getDataProvider() != null
					&& ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
				if (currentTab != fourthIndex) {
					transaction = getFragmentManager().beginTransaction();
					hideOtherFragments(transaction,
							MainMoreFragment.class.getSimpleName());
					showOrAddFragment(transaction,
							MainMoreFragment.class.getSimpleName());
					transaction.commit();
					currentTab = fourthIndex;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新按钮选中状态
	 */
	@SuppressLint("ResourceAsColor")
	private void updateTabStyle(int btnId) {
		// Highlights the tapped tab. When that tab differs from the current one, it also clears
		// the old highlight and sets the title bar for the new tab. For the third and fourth tabs
		// nothing changes unless a user is logged in.
		switch (btnId) {
		case R.id.mainpage_bottom_btn1:
			firstTab.setmImage(getResources().getDrawable(
					R.drawable.menu_icon11));
			// On the first show, with currentTab at -1, only the text color is set, because
			// initTitleBar has already set up the bar.
			if (currentTab != -1) {
				if (currentTab != firstIndex) {
					resetTabStyle();
					mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
					mTitleBar.setTitleText(getResources().getString(
                            R.string.app_name));
					// The other tabs change the title bar, so the message icon and its handler are
					// rebuilt here.
					mTitleBar.setRightIconRes(R.drawable.mian_message, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InPacketloginBody body = ServiceLocator.getConfig().getDataProvider();
							if (body.getSysMsg() != null && body.getSysMsg().getNoticeNewsDate() != null) {
								if (!body.getSysMsg().getNoticeNewsDate().equals(PreferenceSettings.getInstance().getSystemInfo())) {
									PreferenceSettings.getInstance().setSystemInfo(body.getSysMsg().getNoticeNewsDate());
								}
							}
							if (body != null && body.getLoginID() != null) {
								startActivity(new Intent(MainPageActivity.this, UserMessageCenterActivity.class));
							} else {
								startActivity(new Intent(mContext, UserLoginActivity.class));
							}

						}
					});
					// Returning to the first tab re-evaluates the unread tip, which the other tabs
					// hide.
					checkNoticeStatus();
					firstTab.setTextViewColor(R.color.first_titlebar);
				}
			} else {
				if (currentTab == -1) {
					firstTab.setTextViewColor(R.color.first_titlebar);
				}
			}
			break;

		case R.id.mainpage_bottom_btn2:
			secondTab.setmImage(getResources().getDrawable(
					R.drawable.menu_icon22));
			// This also runs when currentTab is -1, since -1 differs from 2.
			if (currentTab != secondIndex) {
				resetTabStyle();
				mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.GONE);
				mTitleBar.setIconVisibility(View.GONE, View.GONE);
				mTitleBar.setTitleText(getResources().getString(
						R.string.navigation_page_tile_find));
				dismissPopup();
				secondTab.setTextViewColor(R.color.first_titlebar);
			}
			break;

		case R.id.mainpage_bottom_btn3:
			checkLogin();
			if (ServiceLocator.getConfig().getDataProvider() != null
					&& ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
				thirdTab.setmImage(getResources().getDrawable(
						R.drawable.menu_icon33));
				if (currentTab != thirdIndex) {
					resetTabStyle();
					mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.GONE);
					mTitleBar.setIconVisibility(View.GONE, View.GONE);
					mTitleBar.setTitleText(getResources().getString(
							R.string.navigation_page_tile_wallet));
					// The wallet tab's right text button opens the bill list.
					mTitleBar.setRightBtnRes(R.string.navigation_page_tile_attr,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									v.setClickable(false);
									startActivity(new Intent(mContext,WalletBillActivity.class));
									v.setClickable(true);
								}
							});
					dismissPopup();
					thirdTab.setTextViewColor(R.color.first_titlebar);
				}
			}
			break;

		case R.id.mainpage_bottom_btn4:
			checkLogin();
			if (ServiceLocator.getConfig().getDataProvider() != null
					&& ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
				fourthTab.setmImage(getResources().getDrawable(
						R.drawable.menu_icon44));
				if (currentTab != fourthIndex) {
					resetTabStyle();
					mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.GONE);
					mTitleBar.setIconVisibility(View.GONE, View.GONE);
					mTitleBar.setTitleText(getResources().getString(
							R.string.navigation_page_tile_more));
					dismissPopup();
					fourthTab.setTextViewColor(R.color.first_titlebar);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides every fragment in the BankApp cache except the named one. Hidden fragments keep their
	 * views and state.
	 */
	private void hideOtherFragments(FragmentTransaction ft, String currentSimpleName) {
		for (String key : BankApp.getInstance().getFragmentMap().keySet()) {
			if (!key.equals(currentSimpleName)) {
				ft.hide((Fragment) BankApp.getInstance().getFragmentMap().get(key));
			}
		}
	}

	/**
	 * Shows the cached fragment if there is one. Otherwise getOrCreateFragment creates and caches
	 * it, and it is added to the body layout with its simple class name as the tag that
	 * installViews looks up after a restore.
	 */
	private void showOrAddFragment(FragmentTransaction ft, String currentSimpleName) {
		if (BankApp.getInstance().getFragmentMap().containsKey(currentSimpleName)) {
			ft.show((Fragment) BankApp.getInstance().getFragmentMap().get(currentSimpleName));
		} else {
			ft.add(R.id.mainpage_body_layout, getOrCreateFragment(currentSimpleName), currentSimpleName);
		}
	}

	/**
	 * Returns the cached fragment for the name, creating and caching one through createFragment
	 * first when needed. A null name returns null.
	 */
	private EnestBaseFragment getOrCreateFragment(String simpleName) {
		if (simpleName != null) {
			if (!BankApp.getInstance().containsFragment(simpleName)) {
				BankApp.getInstance().addFragment(simpleName, createFragment(simpleName));
			}
			return BankApp.getInstance().getFragment(simpleName);
		}
		return null;
	}

	/**
	 * Maps the four tab class names to new instances. Any other name yields null.
	 */
	private EnestBaseFragment createFragment(String simpleName) {
		if (simpleName.equals(MainFristFragment.class.getSimpleName())) {
			return new MainFristFragment();
		}
		if (simpleName.equals(MainDDFFragment.class.getSimpleName())) {
			return new MainDDFFragment();
		}
		if (simpleName.equals(MainWalletFragment.class.getSimpleName())) {
			return new MainWalletFragment();
		}
		if (simpleName.equals(MainMoreFragment.class.getSimpleName())) {
			return new MainMoreFragment();
		}
		return null;
	}

	/**
	 * 重置按钮效果
	 */
	@SuppressLint("ResourceAsColor")
	private void resetTabStyle() {
		// Restores the normal icon and text color of the tab in currentTab, so it must run before
		// currentTab changes. -1 matches no case.
		switch (currentTab) {
		case firstIndex:
			firstTab.setmImage(getResources().getDrawable(R.drawable.menu_icon1));
			firstTab.setTextViewColor(R.color.page_font_color);
			break;
		case secondIndex:
			secondTab.setmImage(getResources().getDrawable(
					R.drawable.menu_icon2));
			secondTab.setTextViewColor(R.color.page_font_color);
			break;
		case thirdIndex:
			checkLogin();
			thirdTab.setmImage(getResources().getDrawable(R.drawable.menu_icon3));
			thirdTab.setTextViewColor(R.color.page_font_color);
			break;
		case fourthIndex:
			checkLogin();
			fourthTab
					.setmImage(getResources().getDrawable(R.drawable.menu_icon4));
			fourthTab.setTextViewColor(R.color.page_font_color);
			break;
		default:
			break;
		}
	}

	// 接收活动返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled here. The base class sees every result afterwards, including
		// the forwarded ones.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 100 returns a result string that the module provider parses, and the login
			// ID taken from it is shown as a toast.
			case 100:
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				LogFactory.d("test1", result);
				CommonUtils.showToast(ServiceLocator.getModuleProvider().parseEntity(result)
						.getLOGINID());
				break;
			case MainFristFragment.ADD_ICON_REQUEST:
				// Forwarded only when the first fragment exists in the cache.
				if (BankApp.getInstance().getFragment(MainFristFragment.class.getSimpleName()) != null) {
					BankApp.getInstance().getFragment(MainFristFragment.class.getSimpleName())
							.onActivityResult(requestCode, resultCode, data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public TextView getLeftTitleBtn() {
		return mTitleBar.getLeftBtn();
	}

	public TextView getRightTitleBtn() {
		return mTitleBar.getRightBtn();
	}

	/**
	 * The right image button is also the anchor that showPopup uses for the floating tip.
	 */
	public ImageView getRightImageBtn() {
		return mTitleBar.getRightImageBtn();
	}

	/** 开始定位 */
	private void startLocating() {
		// No reference is kept; results arrive only through msgHandler.
		new LocationRequester(mContext, msgHandler);
	}

	/**
	 * Created on the main thread while the activity is constructed, so messages are handled there.
	 * Message 1 with an AddressDetile leads to the nearby-shop request if a user is still logged
	 * in. Message 2 is a locating failure, which clears the progress dialog and shows a toast.
	 */
	Handler msgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null && msg.obj instanceof AddressDetile
						&& ServiceLocator.getConfig().getDataProvider() != null
						&& ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
					AddressDetile address = (AddressDetile) msg.obj;
					requestNearbyShops(address);
				}
				break;
			case 2:
				dismissDialog();
				CommonUtils.showToast(ValueUtil
						.getString(R.string.string_get_curr_gps_fail));
				break;
			case 3:
				activeDialog.show();
				break;
			}

		}
	};

	// 获取商家列表
	private void requestNearbyShops(final AddressDetile address) {
		// Queries shops by the located province, city and district plus a longitude:latitude
		// string; for example, 120.5 and 30.25 give 120.5:30.25. Each shop becomes an
		// OverlayDetile with its name, address, phone, coordinate and IDs. The address and the
		// overlays are passed to a MapLocationHandler, which is then started.
		final OutPacketnearbyshopEntity outPacket = new OutPacketnearbyshopEntity();
		outPacket.setProvince(address.getProvince());
		outPacket.setCity(address.getCity());
		outPacket.setZone(address.getDistrict());
		outPacket.setCoord(address.getLongitude() + ":" + address.getLatitude());
		Requestsecurity requestsecurity = new Requestsecurity();
		String body = PostRequest.getPostString(outPacket.getFunctionName(),
				requestsecurity, outPacket);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						InPacketnearbyShopEntity inPacket = getInPacketEntity(
								outPacket.getFunctionName(), response.toString());
						if (praseResult(inPacket)) {
							inPacket.getResponsebody();
							MapEntity mapEntity = new MapEntity();
							mapEntity.setDetile(address);
							List<OverlayDetile> overlayDetiles = new ArrayList<OverlayDetile>();
							List<StoreIntroduction> storeList = inPacket.getResponsebody()
									.getShopList();
							for (StoreIntroduction store : storeList) {
								OverlayDetile overlayDetile = new OverlayDetile();
								overlayDetile.setTitle(store.getShopName());
								overlayDetile.setAddress(store.getShopAddress());
								overlayDetile.setNumber(store.getMobile());
								overlayDetile.setCoord(store.getShopCoord());
								overlayDetile.setLoginId(store.getLoginId());
								overlayDetile.setShopId(store.getShopId());
								overlayDetiles.add(overlayDetile);
							}
							mapEntity.setOverlayDetiles(overlayDetiles);
							new MapLocationHandler(MainPageActivity.this,
									mapEntity).start();
						} else {
							// A rejected reply ends the progress dialog started by the locate
							// button.
							dismissDialog();
						}
					}
				});
	}

	@Override
	protected void registerEvents() {

	}

	@Override
	protected void setPicToView(Intent data) {
		super.setPicToView(data);
		uploadHeadPhoto();
	}

	// 上传头像
	private void uploadHeadPhoto() {
		// With no photo, nothing happens. Otherwise it posts a multipart request to the upload URL
		// with a file name of android plus the current milliseconds, type png, the signed packet
		// body and the compressed photo. On success the new head URL goes into the login data and
		// the first tab reloads its data; a failed upload shows the same toast as a failed
		// compression.
		if (this.photo != null) {
			showProgress(null);
			HttpClient http = new HttpClient();
			RequestParams params = new RequestParams();
			params.put("fileName", "android"
					+ new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			outPacket.setImageType(UploadSceneEbmenu.UserHead.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();
			String body = PostRequest.getPostString(
					outPacket.getFunctionName(), requestsecurity, outPacket);
			params.put("body", body);
			try {
				// If compressing the photo fails, the error is printed and no request is posted.
				params.put("file", BitmapUtils.compressToStream(this.photo, 1f));
			} catch (Exception e) {
				e.printStackTrace();
				dismissDialog();
				showToast(ValueUtil
						.getString(R.string.string_upload_head_pic_fail));
				return;
			}
			http.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissDialog();
					String response = (String) t;
					InPacketuploadImageEntity inPacket = getInPacketEntity(
							outPacket.getFunctionName(), response.toString());
					if (praseResult(inPacket)) {
						LogFactory.d("test", response);
						Log.d(TAG, "tag-n debug toUploadHead:"
								+ inPacket.getResponsebody().getUserHeadUrl());
						ServiceLocator.getConfig().getDataProvider()
								.setUserHeadUrl(inPacket.getResponsebody().getUserHeadUrl());
						// The cached first fragment is reloaded even when another tab is visible.
						MainFristFragment fragment = (MainFristFragment) BankApp
								.getInstance()
								.getFragment(
										MainFristFragment.class
												.getSimpleName());
						fragment.initData();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissDialog();
					showToast(ValueUtil
							.getString(R.string.string_upload_head_pic_fail));
				}
			});
		}
	}

	//判断是否登录，未登录打开登录页面，并返回false
	public boolean checkLogin(){
		// Some callers use it only for its side effect of opening the login page and ignore the
		// result.
		if(ServiceLocator.getConfig().getDataProvider() != null && ServiceLocator.getConfig().getDataProvider().getLoginID() != null){
			return true;
		}
		startActivity(new Intent(mContext,UserLoginActivity.class));
		return false;
	}

	/**
	 * Closes the page without exiting the app, because exitOnFinish is turned off first.
	 */
	public static void finishMainPage(){
		if(instance != null){
			instance.disableExit();
			instance.finish();
		}
	}

	@Override
	public void refreshPage() {
		ServiceLocator.getConfig().logout();
		((MainPageActivity)BankApp.getInstance().currentActivity).disableExit();
		((MainPageActivity)BankApp.getInstance().currentActivity).startActivity(new Intent(BankApp.getInstance().currentActivity, UserLoginActivity.class).putExtra("login page not show lockpage", true));
		((MainPageActivity)BankApp.getInstance().currentActivity).finish();
	}

	//请求收款码
	public void requestCollectionCode(){
		// Requests a collection code for the member and, when the reply passes, opens
		// MyTransGetEwm with the returned link.
		final OutPacketmakeCollectionCodeEntity outPacket = new OutPacketmakeCollectionCodeEntity();
		outPacket.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
		Requestsecurity requestsecurity = new Requestsecurity();
		String body = PostRequest.getPostString(
				outPacket.getFunctionName(), requestsecurity, outPacket);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketmakeCollectionCodeEntity inPacket = getInPacketEntity(
								outPacket.getFunctionName(), response.toString());
						if (praseResult(inPacket)&&inPacket!=null) {
							startActivity(new Intent(mContext,MyTransGetEwm.class).putExtra("linkUrl",inPacket.getResponsebody().getLinkUrl()));
						}
					}
				});
	}

	/**
	 * True by default, so finishing this page exits the app through exitApp. disableExit switches
	 * it off so the next finish is a plain one.
	 */
	private boolean exitOnFinish = true;

	public void disableExit() {
		exitOnFinish = false;
	}

	@Override
	public void finish() {
		if (exitOnFinish) {
			exitApp();

		} else {
			super.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the certification guide, unregisters from EventBus and clears instance only
		// while it still points here, so the handle of a newer page is kept.
		super.onDestroy();
		if(certDialog != null){
		    certDialog.dismiss();
        }
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		if(instance == this){
			instance = null;
		}
	}

	/**
	 * Shared by the location-settings launch and the runtime permission request.
	 * onRequestPermissionsResult matches it as the literal 512.
	 */
	private int locationRequestCode = 512;

	private void checkLocationPermission() {
		// When system location is off, any open prompt is replaced by a new one. Otherwise it goes
		// on to the runtime permission step.
		if (!isLocationEnabled(this)) {//判断系统的定位功能是否开启
			if (permissionDialog != null && permissionDialog.isShowing()) {
				permissionDialog.dismiss();
				permissionDialog = null;
			}
			permissionDialog = new ApkUpdateDialog2(mContext, "定位权限请求",
					getString(R.string.start_local_setting), "取消", getString(R.string.confirm)) {
				@Override
				public void onOkClick() {//取消去开启权限
					if (permissionDialog != null && permissionDialog.isShowing()) {
						permissionDialog.dismiss();
						permissionDialog = null;
					}
				}

				@Override
				public void onCancelClick() {//去开启系统的权限
					if (permissionDialog != null && permissionDialog.isShowing()) {
						permissionDialog.dismiss();
						permissionDialog = null;
					}
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// This result returns to onActivityResult, which handles only request 100 and
					// the add-icon request.
					startActivityForResult(intent, locationRequestCode);
				}
			};
			permissionDialog.show();
		} else {//开启软件的定位功能 6.0系统适配
			requestLocationPermission();
		}
	}

	/**
	 * On Android 6.0 and later, returns true if GPS or network location is enabled. Earlier
	 * versions return true without checking.
	 */
	public boolean isLocationEnabled(Context context) {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//GPS定位
			boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//网络（基站和WIFI）定位
			result = gpsProvider || networkProvider;
		} else {
			//其他版本
			result = true;
		}
		return result;
	}


	public boolean needRuntimePermission() {
		// Runtime permission requests exist from Android 6.0, API level 23.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// For 512, location starts only if both requested location permissions were granted. For
		// 256, a granted first permission opens the camera dialog. Other codes are ignored.
		switch (requestCode) {
			case 512:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					BankApp.getInstance().initLocation();
					BankApp.getInstance().startLocation();
				} else {
					Toast.makeText(mContext, "用户授权失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 256:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (this instanceof TitleBarActivity) {
						showCameraDialogFromMain();
					}
				} else {
					Toast.makeText(this, "相机权限禁用了。请务必开启相机权", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
		}
	}

	private void requestLocationPermission() {
		// Before Android 6.0, permissions are granted at install, so location starts at once.
		if (needRuntimePermission()) {
			// Both permissions are requested if either is missing; the grant starts location in
			// onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION}, locationRequestCode);
				return;
			}
		}
		// 已有定位权限：直接开启定位服务
		BankApp.getInstance().initLocation();
		BankApp.getInstance().startLocation();
	}
}
