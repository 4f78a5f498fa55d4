/*
 * Fragment for the "more" page: it inflates the menu rows, has the host activity merge them into
 * two grouped sections, and sends every click through one onClick. onClick first sends a user with
 * no login ID to the login screen, then dispatches by view id to an activity, to logout, to an
 * invite share or to an upgrade check. The invite and upgrade flows post a request through the
 * TitleBarActivity kept from onAttach, parse the reply with the same function name, then open a
 * share sheet or an upgrade dialog.
 */
package com.gallatix.bank.module.mainpage_module2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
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
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.prefs.PreferenceSettings;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.device.DeviceMyDeviceActivity;
import com.gallatix.bank.module.mainpage.ShareContentCustomizer;
import com.gallatix.bank.module.more.ContactOursActivity;
import com.gallatix.bank.module.more.FocusActivity;
import com.gallatix.bank.module.more.SafetyCentreActivity;
import com.gallatix.bank.module.more.ShareDDFActivity;
import com.gallatix.bank.module.more.SuggestionActivity;
import com.gallatix.bank.module.more.UserAgreementActivity;
import com.gallatix.bank.module.profit.ProfitApplyPageActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.PhoneUtil;
import com.gallatix.bank.widget.view.FormLineItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多
 */
public class MainPageActivity_Two_More extends EnestBaseFragment implements View.OnClickListener {
	/**
	 * 安全中心
	 */
	private FormLineItemView safetyItem;

	/**
	 * 设备管理
	 */
	private FormLineItemView deviceManagementItem;

	/**
	 * 意见反馈
	 */
	private FormLineItemView suggestItem;

	/**
	 * 联系我们
	 */
	private FormLineItemView contactOursItem;

	/**
	 * 版本信息
	 */
	private FormLineItemView versionInfoItem;

	/**
	 * 分享应用
	 */
	private FormLineItemView shareDdfItem;

	/**
	 * 推荐好友
	 */
	private FormLineItemView shareDdfToFriendItem;

	/**
	 * 用户协议
	 */
	private FormLineItemView userAgreementItem;
	/**
	 * 新手指南
	 */
	private FormLineItemView newhandGuideItem;

	/**
	 * 钱包分润
	 */
	private FormLineItemView walletProfitItem;

	/**
	 * Set in onAttach only when the activity is a TitleBarActivity; otherwise it stays null.
	 */
	private TitleBarActivity host;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The instanceof check leaves host null instead of throwing ClassCastException when
		// another activity type attaches.
		if (activity instanceof TitleBarActivity) {
			host = (TitleBarActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_more_two, container, false);

		safetyItem = (FormLineItemView) v.findViewById(R.id.module_page_more_safety);
		deviceManagementItem = (FormLineItemView) v.findViewById(R.id.module_page_more_device_management);
		suggestItem = (FormLineItemView) v.findViewById(R.id.module_page_more_suggest);
		contactOursItem = (FormLineItemView) v.findViewById(R.id.module_page_more_contact_ours);
		versionInfoItem = (FormLineItemView) v.findViewById(R.id.module_page_more_version_information);
		shareDdfItem = (FormLineItemView)v.findViewById(R.id.module_page_more_shareddf);
		shareDdfToFriendItem = (FormLineItemView)v.findViewById(R.id.module_page_more_shareddf_tofriend_2);
		userAgreementItem = (FormLineItemView)v.findViewById(R.id.module_page_more_user_agreement);
		newhandGuideItem = (FormLineItemView)v.findViewById(R.id.module_page_more_newhand_guide);
		walletProfitItem = (FormLineItemView) v.findViewById(R.id.module_page_wallet_profit);

		//合并菜单到一个圆角矩形里
		List<FormLineItemView> listMenuGroup1 = new ArrayList<FormLineItemView>();
		// Section order is contact, suggestion and share, with the new-hand guide appended last
		// only for the OEM0001 channel.
		listMenuGroup1.add(contactOursItem);
		listMenuGroup1.add(suggestItem);
		listMenuGroup1.add(shareDdfItem);
		//新手指南控制
		if(Contant.MOBILE_CHANNEL.equals("OEM0001")){
			listMenuGroup1.add(newhandGuideItem);
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)shareDdfItem.getLayoutParams();
			// The margin is read before it is zeroed so it can be moved to the guide row.
			int oprDefault = lp1.bottomMargin;
			lp1.bottomMargin = 0;
			shareDdfItem.setLayoutParams(lp1);
			newhandGuideItem.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)newhandGuideItem.getLayoutParams();
			lp2.bottomMargin = oprDefault;
			newhandGuideItem.setLayoutParams(lp2);
		}else{
			// The guide row's margin is kept before the row is hidden with GONE, which also drops
			// its space from the layout.
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)newhandGuideItem.getLayoutParams();
			int oprDefault = lp1.bottomMargin;
			lp1.bottomMargin = 0;
			newhandGuideItem.setLayoutParams(lp1);
			newhandGuideItem.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)shareDdfItem.getLayoutParams();
			lp2.bottomMargin = oprDefault;
			shareDdfItem.setLayoutParams(lp2);
		}
		// The second section holds safety and user agreement. Both lists go to the host's
		// megerFragmentMenuLine through a cast of mContext, so the fragment must sit in a
		// TitleBarActivity here or the cast throws.
		List<FormLineItemView> listMenuGroup2 = new ArrayList<FormLineItemView>();
		listMenuGroup2.add(safetyItem);
		listMenuGroup2.add(userAgreementItem);
		((TitleBarActivity)mContext).megerFragmentMenuLine(listMenuGroup1);
		((TitleBarActivity)mContext).megerFragmentMenuLine(listMenuGroup2);

		// Every row and the logout button share this fragment's onClick, which tells them apart by
		// view id.
		shareDdfItem.setOnClickListener(this);
		shareDdfToFriendItem.setOnClickListener(this);
		userAgreementItem.setOnClickListener(this);
		contactOursItem.setOnClickListener(this);
		suggestItem.setOnClickListener(this);
		safetyItem.setOnClickListener(this);
		deviceManagementItem.setOnClickListener(this);
		newhandGuideItem.setOnClickListener(this);
		walletProfitItem.setOnClickListener(this);
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			String _version = "(" + packageInfo.versionName + ")";
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The version row shows an empty title and a fixed string value; clicking it starts
		// checkAppUpgrade.
		versionInfoItem.setTitleAndValue("", getString(R.string.comment_version_stat));
		versionInfoItem.setOnClickListener(this);
		Button loginoutButton = (Button) v.findViewById(R.id.bt_module_page_more_loginout);
		loginoutButton.setOnClickListener(this);

		return v;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each click passes this gate first, logout and version check included. With no data
		// provider or no login ID, the login screen opens, Contant.mainPageActivityDestory runs,
		// and the clicked action is dropped.
		if (ServiceLocator.getConfig().getDataProvider() == null || ServiceLocator.getConfig().getDataProvider().getLoginID() == null) {
			startActivity(new Intent(mContext, UserLoginActivity.class));
			Contant.mainPageActivityDestory();
			return;
		}

		// Ids not listed below fall through to default and do nothing.
		switch (v.getId()) {
			case R.id.module_page_more_safety:
				startActivity(new Intent(mContext, SafetyCentreActivity.class));
				break;
			case R.id.module_page_more_suggest:
				startActivity(new Intent(mContext, SuggestionActivity.class));
				break;
			case R.id.module_page_more_contact_ours:
				startActivity(new Intent(mContext, ContactOursActivity.class));
				break;
			case R.id.module_page_more_newhand_guide:
				startActivity(new Intent(mContext, FocusActivity.class));
				break;
			case R.id.bt_module_page_more_loginout:
				// Logout opens the login screen with a boolean extra, shows the success toast,
				// then clears the session through the config.
				startActivity(new Intent(mContext, UserLoginActivity.class).putExtra("login page not show lockpage", true));
				CommonUtils.showToast(mContext.getResources().getString(R.string.alert_loginout_success));
				ServiceLocator.getConfig().logout();
				break;
			case R.id.module_page_more_device_management:
				startActivity(new Intent(mContext, DeviceMyDeviceActivity.class));
				break;
			case R.id.module_page_more_version_information:
				// Only the version row leads to a network call here; the rows above it just open
				// activities.
				checkAppUpgrade();
				break;
			case R.id.module_page_more_user_agreement:
				startActivity(new Intent(mContext, UserAgreementActivity.class));
				break;
			case R.id.module_page_more_shareddf:
				startActivity(new Intent(mContext, ShareDDFActivity.class));
				break;
			case R.id.module_page_wallet_profit://钱包分润
				startActivity(new Intent(mContext, ProfitApplyPageActivity.class));
				break;
			case R.id.module_page_more_shareddf_tofriend_2:
				// This row builds an invite share from server data instead of opening an activity.
				requestInviteShare();
				break;
			default:

				break;
		}
	}

	/**
	 * Sends the invite-registration config request for the logged-in member and, on success with a
	 * body, opens a OnekeyShare sheet whose content ShareContentCustomizer fills from that body.
	 * It uses host directly, so the fragment must be attached to a TitleBarActivity. The login
	 * gate in onClick has already made sure the login ID is present.
	 */
	private void requestInviteShare(){
		host.showProgress(null);
		final OutPacketgetInviteRegCfgInfoEntity entity = new OutPacketgetInviteRegCfgInfoEntity();
		entity.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
		entity.setInitiatorPhone(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		// The function name sets both the request built here and the parser chosen for the reply,
		// so the two calls stay matched.
		String postString = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
		// 1: POST
		host.startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((String)response);
			}

			public void handleResponse(String response){
				// The progress dialog shown before the request is closed before any parsing.
				host.dismissDialog();

				InPacketgetInviteRegCfgInfoEntity entityResponse = (InPacketgetInviteRegCfgInfoEntity) host.getInPacketEntity(entity.getFunctionName(), response.toString());

				// Only a reply accepted by praseResult goes on; if its body is null, nothing is
				// shown after the dialog closes.
				if (host.praseResult(entityResponse)) {

					InPacketgetInviteRegCfgInfoBody body = entityResponse.getResponsebody();

					if(body != null){
						OnekeyShare oks = new OnekeyShare();
						oks.setShareContentCustomizeCallback(new ShareContentCustomizer(body));
						oks.show(mContext);
					}

				}
			}
		});
	}

	/**
	 * 检测版本升级
	 */
	public void checkAppUpgrade() {
		// Without a TitleBarActivity host, no request is sent and nothing is shown.
		if (host != null) {
			host.showProgress(null);
			final OutPacketapkUpgradeEntity entity = new OutPacketapkUpgradeEntity();
			// The request sends the system type "1" and the installed version name from PhoneUtil.
			entity.setSysType("1");
			entity.setVersion(PhoneUtil.getVersionName());
			String postString = PostRequest.getPostString(entity
					.getFunctionName(), new Requestsecurity(), entity);

			// 1: POST
			host.startDoHttp(1,
					Contant.MODULE_USER, postString, new Response.Listener() {

						@Override
						public void onResponse(Object response) {
							handleResponse((String) response);
						}

						public void handleResponse(String response) {
							// The progress dialog closes first, so a null body or a rejected reply
							// leaves no spinner behind.
							host.dismissDialog();
							InPacketapkUpgradeEntity entityResponse = (InPacketapkUpgradeEntity) host
									.getInPacketEntity(
											entity.getFunctionName(),
											response.toString());
							if (host.praseResult(entityResponse)) {
								if (entityResponse.getResponsebody() == null) {
									return;
								}
								String flag = entityResponse.getResponsebody().getUpgradeFlag();
	
								// Flag "3" means the app is current: its own version name is
								// stored as the service version, and a tip is shown in place of
								// the upgrade dialog.
								boolean isLastVersion =  flag != null &&"3".equals(flag) ? true : false;
								if(isLastVersion){
									//保存最新服务版本号
									PreferenceSettings.getInstance().setServiceVersion(PhoneUtil.getVersionName());
									host.showDialogTip(getString(R.string.module_apkupdate_islast_version));
									return;
								}

								// The server's apkVersion is saved as the service version before
								// the dialog is built.
								final InPacketapkUpgradeBody body = entityResponse.getResponsebody();

								if (body != null) {
									//保存APK服务最新版本号
									PreferenceSettings.getInstance().setServiceVersion(entityResponse.getResponsebody().getApkVersion());
								}else{
									PreferenceSettings.getInstance().setServiceVersion(entityResponse.getResponsebody().getApkVersion());
								}

								// Only flag "1" makes the upgrade forced; any other flag except
								// "3", such as "2", gives the optional dialog.
								boolean isForce = false;
	
								if (flag != null) {
									if("1".equals(flag)){
										isForce = true;
									}
								}
								if (body != null) {
									float size = 0;
									try {
										// apkSize is parsed as bytes and divided twice by 1024 to
										// get megabytes; "15728640" gives 15.0. A non-numeric
										// value leaves size at 0.
										size = Float.valueOf(body.getApkSize())/1024/1024;
									}catch (NumberFormatException e){
										e.printStackTrace();
									}


									String newVer = getString(R.string.module_apkupdate_dialog_new_version);
									newVer += body.getApkVersion();
									newVer += "\n";

									String apkSize = getString(R.string.module_apkupdate_dialog_apk_size);
									// The int cast truncates, so 16252928 bytes, which is 15.5 MB,
									// shows as "15M".
									apkSize +=  (int)size;
									apkSize += "M";
									apkSize += "\n\n";

									StringBuilder builder = new StringBuilder();
									builder.append(newVer).append(apkSize);
									builder.append(getString(R.string.module_apkupdate_dialog_updateinfo));
									builder.append("\n");
									builder.append(body.getApkTips());

									// The dialog text is the version line, the size line, a blank
									// line, then the update info heading and tips. Confirm opens
									// the download path; the second button does nothing. A forced
									// upgrade (flag "1") offers the confirm button alone.
									View.OnClickListener openDownload = new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The download path from the reply goes to the host's
											// showExplore.
											host.showExplore(body.getApkDownloadPath());
										}
									};
									if (isForce) {
										host.showUpdateDialogAPKMust(builder.toString(), openDownload);
										return;
									}
									host.showUpdateDialogAPK(
											builder.toString(), openDownload, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											});
								}
							}
						}
					});
		}
	}

	/**
	 * Empty, yet called from onResume on every resume.
	 */
	@Override
	public void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

}
