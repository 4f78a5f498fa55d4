/*
 * Builds the "more" tab of the main page: a profile header (avatar, phone, points, VIP end time)
 * and a menu of rows that open other screens or start server calls. Each resume reloads the
 * profile from the ServiceLocator session data and asks the server for the VIP end time. That time
 * is also requested again when the fragment becomes visible or is un-hidden. Clicks pass a login
 * check first; checkAppUpgrade, showShareDialog and logout then each build an out-packet, post it
 * through the host's startDoHttp, and turn the reply into an in-packet with getInPacketEntity
 * before acting on it. The host activity captured in onAttach carries every dialog, progress
 * indicator and HTTP call.
 */
package com.gallatix.bank.module.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhapkupgrade.InPacketapkUpgradeBody;
import com.gallatix.bank.entity.transcode.ejyhapkupgrade.InPacketapkUpgradeEntity;
import com.gallatix.bank.entity.transcode.ejyhapkupgrade.OutPacketapkUpgradeEntity;
import com.gallatix.bank.entity.transcode.ejyhgetinviteregcfginfo.InPacketgetInviteRegCfgInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetinviteregcfginfo.InPacketgetInviteRegCfgInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetinviteregcfginfo.OutPacketgetInviteRegCfgInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetvipvalidityperiod.InPacketgetVipValidityPeriodBody;
import com.gallatix.bank.entity.transcode.ejyhgetvipvalidityperiod.InPacketgetVipValidityPeriodEntity;
import com.gallatix.bank.entity.transcode.ejyhgetvipvalidityperiod.OutPacketgetVipValidityPeriodEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.entity.transcode.ejyhlogoutforddf.InPacketlogoutForDDFEntity;
import com.gallatix.bank.entity.transcode.ejyhlogoutforddf.OutPacketlogoutForDDFEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.prefs.PreferenceSettings;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.device.DeviceMyDeviceActivity;
import com.gallatix.bank.module.even.QueryExpActivity;
import com.gallatix.bank.module.more.ContactOursActivity;
import com.gallatix.bank.module.more.FocusActivity;
import com.gallatix.bank.module.more.SafetyCentreActivity;
import com.gallatix.bank.module.more.ShareDDFActivity;
import com.gallatix.bank.module.more.SuggestionActivity;
import com.gallatix.bank.module.more.UserAgreementActivity;
import com.gallatix.bank.module.profit.ProfitApplyPageActivity;
import com.gallatix.bank.module.signcontract.SignContractInformationActivity;
import com.gallatix.bank.module.user.PrivacyActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PhoneUtil;
import com.gallatix.bank.widget.view.FormLineItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多界面
 */
public class MainMoreFragment extends EnestBaseFragment implements
		OnClickListener {
	private LinearLayout userExperienceLayout;// 用户等级整个布局
	private TextView userExperienceView;// 用户等级显示
	private ImageView headPortrait;//头像
	private TextView userPhoneView;//用户电话显示

	private FormLineItemView shareItem;// 分享
	private FormLineItemView safetyItem;// 安全中心
	private FormLineItemView newHandGuideItem;//新手导览
	private FormLineItemView suggestItem;// 意见反馈
	private FormLineItemView contactOursItem;//联系我们
	private FormLineItemView versionItem;// 当前版本信息
	private FormLineItemView userAgreementItem;// 用户协议
	private FormLineItemView privacyPolicyItem;// 隐私政策
	private FormLineItemView walletProfitItem;// 钱包盈利
	private FormLineItemView signContractItem;// 签约信息
	private Button logoutButton;// 退出登录

	/**
	 * Set only when the attached activity is a TitleBarActivity and stays null otherwise;
	 * checkAppUpgrade and loadVipValidityPeriod return early when it is null.
	 */
	private TitleBarActivity hostActivity;// 主界面引用

	/**
	 * Created lazily by loadUserProfile on the first resume, together with imageLoader, then
	 * reused on later resumes and stopped and cleared in onDestroy.
	 */
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	/**
	 * Refreshed from the session's data provider on every loadUserProfile; showLevelValue reads
	 * it, so it must be loaded first.
	 */
	private InPacketloginBody loginInfo;
    /**
     * Filled asynchronously by the reply to loadVipValidityPeriod; it stays null until
     * onCreateView has run, which is why the reply checks it.
     */
    public TextView vipEndTimeView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Logs whether the host qualifies; a host of any other type leaves hostActivity null.
		boolean isTitleBarActivity = activity instanceof TitleBarActivity;
		Log.d("MainMoreFragment", isTitleBarActivity + "");
		if (isTitleBarActivity) {
			hostActivity = (TitleBarActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);

		this.headPortrait = (ImageView) view
				.findViewById(R.id.iv_head_portrait);
		this.userPhoneView = (TextView) view
				.findViewById(R.id.tv_user_phone);
		this.userExperienceLayout = (LinearLayout) view
				.findViewById(R.id.ll_user_experience);
		this.userExperienceView = (TextView) view
				.findViewById(R.id.tv_user_experience);
		// Makes the avatar a square one seventh of the screen width using integer division, e.g. a
		// 1080 px wide screen gives 154 px by 154 px.
		LayoutParams params=headPortrait.getLayoutParams();
		params.width=params.height=getScreenWidth()/7;
		headPortrait.setLayoutParams(params);
		signContractItem = (FormLineItemView) view
				.findViewById(R.id.module_page_more_sign_contract);//签约信息
		safetyItem = (FormLineItemView) view
				.findViewById(R.id.module_page_more_safety);// 安全中心
		newHandGuideItem =(FormLineItemView)view
				.findViewById(R.id.module_page_more_newhand_guide);//新手导览
		contactOursItem = (FormLineItemView) view
				.findViewById(R.id.module_page_more_contact_ours);//联系我们
		shareItem = (FormLineItemView) view
				.findViewById(R.id.module_page_more_shareddf);// 分享
		suggestItem = (FormLineItemView) view
				.findViewById(R.id.module_page_more_suggest);// 意见反馈
		versionItem = (FormLineItemView) view
				.findViewById(R.id.module_page_more_version_information);// 当前版本信息
		privacyPolicyItem = (FormLineItemView) view
				.findViewById(R.id.module_page_more_user_privacy_policy_title);// 隐私政策
		userAgreementItem = (FormLineItemView) view
				.findViewById(R.id.module_page_more_user_agreement);// 用户协议
		walletProfitItem = (FormLineItemView) view
				.findViewById(R.id.module_page_wallet_profit);// 盈利申请

		logoutButton = (Button) view
				.findViewById(R.id.bt_module_page_more_loginout);// 退出登录
        vipEndTimeView = (TextView)view.findViewById(R.id.tv_user_time);

        // Rows are split into three groups, and each group is handed to the host's
        // megerFragmentMenuLine in the order third, second, first. The version, privacy-policy and
        // device-management rows belong to no group, but they still get click listeners below.
        List<FormLineItemView> firstItems = new ArrayList<FormLineItemView>();
		firstItems.add(signContractItem);
		firstItems.add(safetyItem);

		List<FormLineItemView> secondItems = new ArrayList<FormLineItemView>();
		secondItems.add(userAgreementItem);
		secondItems.add(walletProfitItem);

		// The guide and share rows are shown and grouped only for the "OEM1001" channel, giving
		// the order guide, contact, share, suggestion. On any other channel both are set GONE and
		// left out, so this group holds only contact and suggestion.
		List<FormLineItemView> thirdItem = new ArrayList<FormLineItemView>();
		if(Contant.MOBILE_CHANNEL.equals("OEM1001")) {
			thirdItem.add(newHandGuideItem);
			newHandGuideItem.setVisibility(View.VISIBLE);
		}else {
			newHandGuideItem.setVisibility(View.GONE);
		}
		thirdItem.add(contactOursItem);
		if(Contant.MOBILE_CHANNEL.equals("OEM1001")) {
			thirdItem.add(shareItem);
			shareItem.setVisibility(View.VISIBLE);
		}else {
			shareItem.setVisibility(View.GONE);
		}
		thirdItem.add(suggestItem);

		((TitleBarActivity) mContext).megerFragmentMenuLine(thirdItem);
		((TitleBarActivity) mContext).megerFragmentMenuLine(secondItems);
		((TitleBarActivity) mContext).megerFragmentMenuLine(firstItems);
		// 设置当前版本号
		versionItem.setTitleAndValue("",getString(R.string.comment_version_stat));

		// Each row routes to this fragment's onClick, which dispatches on the view id; a row that
		// gets no listener here does nothing when tapped.
		headPortrait.setOnClickListener(this);
		userExperienceLayout.setOnClickListener(this);
		shareItem.setOnClickListener(this);
		userAgreementItem.setOnClickListener(this);
		contactOursItem.setOnClickListener(this);
		suggestItem.setOnClickListener(this);
		safetyItem.setOnClickListener(this);
		newHandGuideItem.setOnClickListener(this);
		signContractItem.setOnClickListener(this);
		view.findViewById(R.id.module_page_more_device_management).setOnClickListener(this);// 设备管理
		walletProfitItem.setOnClickListener(this);
		versionItem.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		// 展示用户隐私政策
		privacyPolicyItem.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a child screen reloads the header and requests
		// the VIP end time again.
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void initData() {
		loadUserProfile();
        loadVipValidityPeriod();
	}

	/**
	 * 加载用户信息（logo，手机号码，等级）
	 */
	private void loadUserProfile() {
		// 加载用户的头像，用户手机号码，用户的等级
		loginInfo = ServiceLocator.getConfig()
				.getDataProvider();
		// The phone is written only when non-empty, so an empty mobile number keeps whatever text
		// the view already shows.
		if (!TextUtils.isEmpty(loginInfo.getMobile())) {
			userPhoneView.setText(loginInfo.getMobile());// 显示用户的手机号码
		}
		showLevelValue();// 用户等级

		// 加载头像
		if (requestQueue == null) {
			// The queue and loader are built once, against the host activity and the app-wide
			// image cache of BankApp; a null queue is the signal to build both.
			requestQueue = Volley.newRequestQueue(hostActivity);
			imageLoader = new ImageLoader(requestQueue, BankApp.getInstance()
					.getImageCache());
		}
		String userHeadUrl = ServiceLocator.getConfig().getDataProvider()
				.getUserHeadUrl();
		Log.d("MAINMORE", "tag-n debug userHeadUrl=" + userHeadUrl);
		// A null URL shows the bundled maletwo drawable directly; otherwise the loader fetches the
		// URL through a listener from ImageListeners.get for the avatar view.
		if (userHeadUrl != null) {
			ImageLoader.ImageListener imageListener = ImageListeners.get(
					headPortrait, 0, R.drawable.maletwo,true);
			imageLoader.get(userHeadUrl, imageListener);
		} else {
			headPortrait.setImageResource(R.drawable.maletwo);
		}

	}

	/**
	 * 显示用户的经验等级
	 */
	private void showLevelValue() {
		// Points are written only when the level value is non-empty, e.g. "120" is shown as "积分
		// 120".
		if (!TextUtils.isEmpty(loginInfo.getNowLevelValue())) {
			userExperienceView.setText("积分  " + loginInfo.getNowLevelValue());
		}
	}

	@Override
	public void onDestroy() {
		// Stopping the Volley queue halts its dispatchers; nulling it makes loadUserProfile
		// rebuild both the queue and the loader if it runs again.
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every tap needs a session data provider with a non-null login ID. Without one, any row,
		// the version check included, opens the login screen and calls
		// Contant.mainPageActivityDestory instead of acting.
		if(ServiceLocator.getConfig().getDataProvider()!=null
				&&ServiceLocator.getConfig().getDataProvider().getLoginID()!=null) {

			switch (v.getId()) {
				case R.id.module_page_more_device_management:// 设备管理
					startActivity(new Intent(mContext, DeviceMyDeviceActivity.class));
					break;
				case R.id.module_page_more_shareddf:// 分享
					startActivity(new Intent(mContext, ShareDDFActivity.class));
					break;
				case R.id.module_page_more_suggest:// 意见反馈
					startActivity(new Intent(mContext, SuggestionActivity.class));
					break;
				case R.id.module_page_more_version_information:// 更新当前版本
					// The version row runs the upgrade check instead of opening a screen.
					checkAppUpgrade();
					break;
				case R.id.module_page_more_safety:// 安全中心
					startActivity(new Intent(mContext, SafetyCentreActivity.class));
					break;
				case R.id.module_page_more_newhand_guide:// 新手导览
					startActivity(new Intent(mContext, FocusActivity.class));
					break;
				case R.id.module_page_more_contact_ours:// 联系我们
					startActivity(new Intent(mContext, ContactOursActivity.class));
					break;
				case R.id.module_page_more_sharetofriend:// 邀请好友
					showShareDialog();
					break;
				case R.id.module_page_more_user_agreement: {// 用户协议
					startActivity(new Intent(mContext, UserAgreementActivity.class));
					break;
				}
				case R.id.module_page_more_user_privacy_policy_title: {// 隐私政策
					startActivity(new Intent(mContext, PrivacyActivity.class));
					break;
				}
				case R.id.module_page_more_sign_contract:// 签约信息
					startActivity(new Intent(mContext, SignContractInformationActivity.class));
					break;
				case R.id.module_page_wallet_profit:// 盈利申请
					startActivity(new Intent(mContext, ProfitApplyPageActivity.class));
					break;
				case R.id.bt_module_page_more_loginout:// 退出登录
					logout();
					break;
				case R.id.iv_head_portrait:
					// 上传头像
					pickHeadPortrait();
					break;
				case R.id.ll_user_experience:
					// 查询经验值规则
					startActivity(new Intent(hostActivity, QueryExpActivity.class));
					break;
				default:
					break;
			}
		}else{
			startActivity(new Intent(mContext, UserLoginActivity.class));
			Contant.mainPageActivityDestory();
		}

	}

	/**
	 * 上传头像
	 */
	private void pickHeadPortrait() {
		// Sets the host's image field to the avatar view before opening the host's picker dialog.
		hostActivity.image = headPortrait;
		// 调用选择图片对话框
		hostActivity.ShowPickDialog();
	}

	/**
	 * apk 升级
	 */
	public void checkAppUpgrade() {
		// Without a host there is no progress dialog or HTTP path, so the check does nothing.
		// Otherwise a progress dialog is shown, and the reply handler dismisses it as its first
		// step.
		if (hostActivity != null) {
			hostActivity.showProgress(null);
		} else {
			return;
		}
		// The request carries a fixed sysType and the installed version name from PhoneUtil; the
		// same entity's function name is reused to parse the reply.
		final OutPacketapkUpgradeEntity entity = new OutPacketapkUpgradeEntity();
		entity.setSysType("1");
		entity.setVersion(PhoneUtil.getVersionName());
		Requestsecurity requestsecurity = new Requestsecurity();
		String requestMessage = PostRequest.getPostString(
				entity.getFunctionName(), requestsecurity, entity);

		this.hostActivity.startDoHttp(1, Contant.MODULE_USER, requestMessage,
				new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(final String resp) {

				MainMoreFragment.this.hostActivity.dismissDialog();
				final InPacketapkUpgradeEntity inPacket = (InPacketapkUpgradeEntity) MainMoreFragment.this.hostActivity
						.getInPacketEntity(entity.getFunctionName(),
								resp.toString());
				// The reply is processed only when praseResult accepts it and it carries a body.
				if (MainMoreFragment.this.hostActivity.praseResult(inPacket)) {
					if (inPacket.getResponsebody() == null) {
						return;
					}
					// 升级标志
					String upgradeFlag = inPacket.getResponsebody()
							.getUpgradeFlag();
					// Flag "3" stores the installed version as the service version, shows the
					// latest-version tip and stops. Any other flag stores the server's apk version
					// instead and goes on to the update dialog.
					boolean noUpdate = upgradeFlag != null
							&& upgradeFlag.equals("3");
					if (noUpdate) {
						PreferenceSettings.getInstance()
								.setServiceVersion(PhoneUtil.getVersionName());
						MainMoreFragment.this.hostActivity
								.showDialogTip(getString(R.string.module_apkupdate_islast_version));
						return;
					}
					final InPacketapkUpgradeBody responseInfo = inPacket
							.getResponsebody();
					if (responseInfo != null) {
						PreferenceSettings.getInstance().setServiceVersion(
								inPacket.getResponsebody().getApkVersion());

					} else {
						PreferenceSettings.getInstance().setServiceVersion(
								inPacket.getResponsebody().getApkVersion());
					}
					// Flag "1" means a forced upgrade; every other flag except "3", null included,
					// gets the optional dialog.
					boolean forceUpdate = upgradeFlag != null
							&& upgradeFlag.equals("1");
					if (responseInfo != null) {
						// The size arrives as a byte string and is shown in whole megabytes.
						// "10485760" / 1024 / 1024 = 10.0 shows as "10M", and "5976883" gives 5.7,
						// truncated to "5M". An unparsable value leaves 0 and shows "0M".
						float apkSize = 0.0F;
						try {
							apkSize = Float.parseFloat(responseInfo
									.getApkSize())
									/ (float) 1024
									/ (float) 1024;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						String newVersion = getString(R.string.module_apkupdate_dialog_new_version); // 最新版本：
						String newSize = getString(R.string.module_apkupdate_dialog_apk_size); // 安装包大小：
						String updateInfo = getString(R.string.module_apkupdate_dialog_updateinfo); // 更新内容
						// The message lines are the version label plus the version, the size label
						// plus the size, a blank line, then the update-info label and the server's
						// tips.
						String updateMessage = newVersion
								+ responseInfo.getApkVersion() + "\n" + newSize
								+ (int) apkSize + "M" + "\n" + "\n"
								+ updateInfo + "\n" + responseInfo.getApkTips();

						// Confirming opens the download path through showExplore; the second
						// listener does nothing, so cancelling only closes the dialog. A forced
						// upgrade (flag "1") offers the confirm button alone.
						OnClickListener openDownload = new OnClickListener() {

							@Override
							public void onClick(View v) {
								MainMoreFragment.this.hostActivity
										.showExplore(responseInfo.getApkDownloadPath());
							}
						};
						if (forceUpdate) {
							MainMoreFragment.this.hostActivity
									.showUpdateDialogAPKMust(updateMessage, openDownload);
							return;
						}
						MainMoreFragment.this.hostActivity
								.showUpdateDialogAPK(updateMessage, openDownload, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                });

					}
				}

			}
		});
	}
	/**
	 * 展示分享窗口
	 */
	private void showShareDialog() {
		// Shows a progress dialog that the reply handler dismisses; the request names the member
		// by member code and sends the login ID as the initiator phone.
		hostActivity.showProgress(null);
		final OutPacketgetInviteRegCfgInfoEntity entity = new OutPacketgetInviteRegCfgInfoEntity();
		entity.setMemberCode(String.valueOf(ServiceLocator.getConfig()
				.getDataProvider().getMemberCode()));
		entity.setInitiatorPhone(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String requestMessage = PostRequest.getPostString(entity
				.getFunctionName(), requestsecurity, entity);
		hostActivity.startDoHttp(1, Contant.MODULE_USER, requestMessage,
				new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);

			}

			public void handleResponse(final String resp) {

				hostActivity.dismissDialog();
				final InPacketgetInviteRegCfgInfoEntity inPacket = (InPacketgetInviteRegCfgInfoEntity) hostActivity
						.getInPacketEntity(entity.getFunctionName(),
								resp.toString());
				if (hostActivity.praseResult(inPacket)) {
					final InPacketgetInviteRegCfgInfoBody inpacketBody = inPacket
							.getResponsebody();
					// With a body, OnekeyShare opens its share UI on mContext, with a
					// ShareContentCustomizer built from the body as its content callback. A reply
					// without a body shows nothing once the progress dialog closes.
					if (inpacketBody != null) {

						// 展示分享内容
						final OnekeyShare oks = new OnekeyShare();
						oks.setShareContentCustomizeCallback(new ShareContentCustomizer(inpacketBody));
						oks.show(mContext);

					}

				}
			}
		});

	}

	/**
	 * 退出用户登录
	 */
	private void logout() {

		hostActivity.showProgress(null);
		final OutPacketlogoutForDDFEntity entity = new OutPacketlogoutForDDFEntity();
		entity.setMemberCode(String.valueOf(ServiceLocator.getConfig()
				.getDataProvider().getMemberCode()));
		// Location fields are filled only when the app has an address detail, with coordinates
		// sent as "longitude:latitude", e.g. "121.47:31.23". Without one the request carries only
		// the member code.
		if (BankApp.getInstance().getAddressDetail() != null) {
			entity.setCoord(BankApp.getInstance().getAddressDetail()
					.getLongitude()
					+ ":" + BankApp.getInstance().getAddressDetail().getLatitude());
			entity.setCity(BankApp.getInstance().getAddressDetail().getCity());
			entity.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
			entity.setProvince(BankApp.getInstance().getAddressDetail()
					.getProvince());
			entity.setLocateSource(BankApp.getInstance().getAddressDetail()
					.getSDKName());
			entity.setAddress(BankApp.getInstance().getAddressDetail()
					.getAddress());
		}
		Requestsecurity requestsecurity = new Requestsecurity();
		String requestMessage = PostRequest.getPostString(entity
				.getFunctionName(), requestsecurity, entity);

		System.out.println(requestMessage.toString());

		hostActivity.startDoHttp(1, Contant.MODULE_USER, requestMessage,
				new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(final String resp) {
				hostActivity.dismissDialog();
				System.out.println("退出" + resp.toString());
				final InPacketlogoutForDDFEntity inPacket = (InPacketlogoutForDDFEntity) hostActivity
						.getInPacketEntity(entity.getFunctionName(),
								resp.toString());
				// On success the login screen is started with the "login page not show lockpage"
				// extra set to true and a success toast is shown. Only then is the session cleared
				// through ServiceLocator's logout. A rejected reply leaves the session and the
				// screen unchanged.
				if (hostActivity.praseResult(inPacket)) {
					startActivity(new Intent(mContext,
							UserLoginActivity.class)
							.putExtra(
									"login page not show lockpage",
									true));
					CommonUtils
							.showToast(mContext.getResources().getString(
									R.string.alert_loginout_success));
					ServiceLocator.getConfig().logout();
				}
			}
		});

	}

    /**
     * Requests the VIP end time for the session member and writes it to vipEndTimeView. It is
     * called from initData, from setUserVisibleHint(true) and from onHiddenChanged(false), so one
     * return to the tab can send more than one request. Unlike the other calls it shows no
     * progress dialog. Without a host, for example when a visibility hint arrives before onAttach,
     * it returns without sending anything.
     */
    public void loadVipValidityPeriod() {
		if (hostActivity != null) {
		} else {
			return;
		}
		final OutPacketgetVipValidityPeriodEntity entity = new OutPacketgetVipValidityPeriodEntity();
		// The member code becomes a string by concatenation with "", the same result as the
		// String.valueOf used by the other requests.
		entity.setMemberCode(ServiceLocator.getConfig().getDataProvider()
				.getMemberCode()
				+ "");
		Requestsecurity requestsecurity = new Requestsecurity();
		String requestMessage = PostRequest.getPostString(
				entity.getFunctionName(), requestsecurity, entity);

		this.hostActivity.startDoHttp(1, Contant.MODULE_USER, requestMessage,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(final String resp) {

						LogFactory.d("test",
								"InPacketgetVipValidityPeriodEntity"
										+ resp.toString());
						final InPacketgetVipValidityPeriodEntity inPacket = (InPacketgetVipValidityPeriodEntity) MainMoreFragment.this.hostActivity
								.getInPacketEntity(entity.getFunctionName(),
										resp.toString());
						// Only an accepted reply updates the view.
						if (MainMoreFragment.this.hostActivity
								.praseResult(inPacket)) {
							final InPacketgetVipValidityPeriodBody responseInfo = inPacket
									.getResponsebody();
							if(vipEndTimeView != null){
								vipEndTimeView.setText(responseInfo.getVipEndTime());
							}
						}

					}
				});
	}

    /**
     * fragment对用户可见时刷新VIP到期时间
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible hint triggers a reload; a hidden hint just logs.
        if (isVisibleToUser) {
            Log.d("setUserVisibleHint", " isdoing:" + isVisibleToUser);
            loadVipValidityPeriod();
        } else {
            Log.d("setUserVisibleHint", " isdoing" + isVisibleToUser);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Un-hiding, as in a hide/show tab switch, reloads the VIP end time; this override does
        // not call super.
        if(hidden){
            System.out.println("界面不可见");
        }else{
            System.out.println("界面可见");
            loadVipValidityPeriod();
        }
    }

}
