/*
 * Main screen activity with bottom tabs that swap among three fragments stored in an app-wide map
 * held by BankApp, and title-bar buttons that start a nearby-shop lookup or the collection-code
 * flow. Most server calls follow one pattern: build an out-packet, wrap it with
 * PostRequest.getPostString, send it through startDoHttp to Contant.MODULE_USER, then parse the
 * reply with getInPacketEntity in the listener and act only if praseResult accepts it. The
 * collection-code flow chains requests: openGetMoney chooses either the audit check
 * (checkAuditResult, then showAuditResultDialog) or the card check (checkBankCards, then
 * requestCollectionCode). onResume refreshes login data, loads the bank lists once per instance
 * and may show an activity popup. A static currentInstance lets finishMainActivity end the live
 * instance with a normal finish instead of exiting the app.
 */
package com.gallatix.bank.module.mainpage_module4;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.slidingmenu.SlidingMenu;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.entity.baiduMap.MapEntity;
import com.gallatix.bank.entity.baiduMap.OverlayDetile;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.ActiveList;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.InPacketgetActiveInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.InPacketgetActiveInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.OutPacketgetActiveInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.InPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.OutPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListBody;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.OutPacketgetBankListEntity;
import com.gallatix.bank.entity.transcode.ejyhmakecollectioncode.InPacketmakeCollectionCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhmakecollectioncode.OutPacketmakeCollectionCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.InPacketnearbyShopEntity;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.OutPacketnearbyshopEntity;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.StoreIntroduction;
import com.gallatix.bank.entity.transcode.ejyhqueryexp.InPacketqueryExpEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryexp.OutPacketqueryExpEntity;
import com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo.InPacketrefreshLoginInfoBody;
import com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo.InPacketrefreshLoginInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo.OutPacketrefreshLoginInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.InPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.OutPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.OutPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.even.MapLocationHandler;
import com.gallatix.bank.module.even.QueryExpActivity;
import com.gallatix.bank.module.even.QueryLevelActivity;
import com.gallatix.bank.module.jihuoma.GotojihuomaActivity;
import com.gallatix.bank.module.mainpage.ActiveEntryClickHandler;
import com.gallatix.bank.module.mainpage_module2.MainPageActivity_Two_More;
import com.gallatix.bank.module.mainpage_module3.TextRoundCornerProgressBar;
import com.gallatix.bank.module.medalapply.MedalApplayActivity;
import com.gallatix.bank.module.store.StoreBankCardNoWuKaActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.module.store.StoreRealNameAttestatonActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.module.user.account.LoginHandler;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.location.LocationRequester;
import com.gallatix.bank.view.TitleBarModuleFour;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.view.ImageWithTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the click listener for the bottom tab buttons; onClick switches on the clicked
 * view's id.
 */
public class AbsContentActivityModuleFour extends TitleBarActivity implements View.OnClickListener {
    private SlidingMenu slidingMenu;
    private LinearLayout slidingMenuView;
	private TitleBarModuleFour titleBar;
	private LayoutInflater layoutInflater;
	private List<ItemAdapter> menuItems;
	TextView rightTitleText;
	private MultiTypeArrayAdapter menuAdapter;
	/**
	 * Replaced by a new Dialog each time showAdverDialog finds an activity image.
	 * imageControllerListener reads this field, so it must hold the dialog that contains the image
	 * view being loaded.
	 */
	private Dialog adverDialog; 
	private ListView listView;
	/**
	 * Overwritten in installViews with the "flag" extra; getStringExtra returns null when the
	 * extra is absent, so the "" default does not survive an intent without it.
	 */
	private String intentFlag = "";
	private ImageWithTextView meTabButton;
	private ImageWithTextView secondTabButton;
	private ImageWithTextView personalTabButton;
	private ImageWithTextView moreTabButton;
    /**
     * Starts at -1, which matches no tab code, so the performClick on the me tab at the end of
     * installViews passes the "currentTab != tabOneCode" test and actually switches.
     */
    int currentTab = -1;
	/**
	 * Declared final with constant initializers, so they are compile-time constants and can serve
	 * as case labels in updateTabIcons.
	 */
	final int tabOneCode = 1;
	final int tabTwoCode = 2;
	final int tabThreeCode = 3;
	final int tabFourCode = 4;
	ImageView avatarImage;
	ImageLoader toolboxHelper;
	RequestQueue volleyHelper;
	/**
	 * Assigned in installViews and cleared in onDestroy only while it still points at the instance
	 * being destroyed, so an older instance's destruction cannot clear a newer one.
	 */
	public static AbsContentActivityModuleFour currentInstance;
	/**
	 * Fresco listener for the popup image. Only onFinalImageSet adds behaviour: it makes the
	 * active_img view visible once the final image is set. The other overrides only call the base
	 * class.
	 */
	ControllerListener imageControllerListener = new BaseControllerListener() {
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
		public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
			super.onFinalImageSet(id, imageInfo, anim);
			// The view is looked up through the adverDialog field at callback time, not through
			// the dialog that started the load.
			AbsContentActivityModuleFour.this.adverDialog
					.findViewById(R.id.active_img).setVisibility(View.VISIBLE);

		}
	};
	@Override
	protected void initTitleBar() {
		// The base class title bar is hidden; this screen shows its title and buttons through
		// titleBar, the TitleBarModuleFour from its own layout.
		mTitleBar.setVisibility(View.GONE);
		titleBar.setTitleText(getResources().getString(
				R.string.navigation_page_tile_ddf));

	}

	@Override
	protected void installViews() {
		//定义自己的布局文件
		setContentView(R.layout.mainpage_activity_four);
		currentInstance = this;
		// Reset before addMainFragments, which adds a fragment only when its name is not already a
		// key in this shared map.
		BankApp.getInstance().resetFragmentMap();
		//获取意图，得到意图中的标志
		Intent intent = getIntent();
		if (intent != null) {
			// May set intentFlag to null when the intent has no "flag" extra.
			intentFlag = intent.getStringExtra("flag");
		}
		layoutInflater = getLayoutInflater();
        //自己的标题栏
		titleBar =(TitleBarModuleFour) findViewById(R.id.titlebarfour);
		rightTitleText = (TextView)titleBar.findViewById(R.id.btn_right);
		// Left button: for a logged-in user it shows progress and requests a location. The result
		// comes back on locationHandler, which either loads nearby shops or dismisses the progress
		// and shows a toast. When not logged in, isLoggedIn opens the login screen instead.
		titleBar.setLeftBtnRes(R.string.navigation_page_tile_surethis, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isLoggedIn()) {
					view.setClickable(false);
					showProgress(null);
					requestLocation();
					view.setClickable(true);
				}
			}
		});

		// Right button: starts the collection-code flow, but only for a logged-in user.
		titleBar.setRightBtnRes(R.string.navigation_page_tile_myget,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLoggedIn()) {
					openGetMoney();
				}
			}
		});

		mPhotoType = 1;

		// One transaction adds every main fragment and then hides and shows them, so the hide and
		// show calls apply to fragments added in the same transaction. showDefaultFragment commits
		// it.
		FragmentTransaction transaction  = getFragmentManager().beginTransaction();
		addMainFragments(transaction);
		showDefaultFragment(transaction);

		meTabButton = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn1_four);
		meTabButton.setmText(appConfig.getInstance().getNavigationPageTitle());

		personalTabButton = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn3_four);
		moreTabButton = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn4_four);

		meTabButton.setOnClickListener(this);

		personalTabButton. setOnClickListener(this);
		moreTabButton. setOnClickListener(this);

		// Runs onClick for the me tab. Because currentTab is still -1, this commits a second
		// transaction that shows the me fragment, sets the configured title and button visibility,
		// and then updates the tab icons.
		meTabButton.performClick();
	}

	//获得银行列表
	private void fetchBankList() {
		showProgress(getResources().getString(R.string.wating));
		final OutPacketgetBankListEntity gson = new OutPacketgetBankListEntity();
		gson.setBankType("2166");
		Requestsecurity packet = new Requestsecurity();

		String body = PostRequest.getPostString(
				gson.getFunctionName(), packet, gson);

		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener(){
			@Override
			public void onResponse(Object response) {
				// 获得的http response
				handleResponse((String)response);
			}
			public void handleResponse(java.lang.String response) {

				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketgetBankListEntity packet = (InPacketgetBankListEntity) getInPacketEntity(
						gson.getFunctionName(), response.toString());

				if (praseResult(packet)) {
					InPacketgetBankListBody body = packet.getResponsebody();
					// The parsed body is serialized back to JSON with Gson, because the cache
					// stores a string.
					String bankList = new Gson().toJson(body);
					LoginCache.getInstance().saveBankCardList(bankList);
					// Shadows the outer gson; the inner listener reads the function name from this
					// new entity.
					final OutPacketgetBankListEntity gson = new OutPacketgetBankListEntity();
					gson.setBankType("3166");
					Requestsecurity security = new Requestsecurity();

					String postBody = PostRequest.getPostString(
							gson.getFunctionName(), security, gson);

					LogFactory.d("test", "body:" + Contant.MODULE_USER);
					startDoHttp(1, Contant.MODULE_USER, postBody,
							new Response.Listener(){
						@Override
						public void onResponse(Object response) {
							// 获得的http response
							handleResponse((String)response);
						}
						public void handleResponse(java.lang.String response) {

							dismissDialog();
							LogFactory.d("test", "response" + response);
							InPacketgetBankListEntity packet = (InPacketgetBankListEntity) getInPacketEntity(
									gson.getFunctionName(), response.toString());

							if (praseResult(packet)) {
								InPacketgetBankListBody body = packet.getResponsebody();
								String bankList = new Gson().toJson(body);
								LoginCache.getInstance().saveBankCardCreditList(bankList);
							}
						}

					});
				}

			}

		});
	}

	/**
	 * Sends the member code and, on an accepted reply, opens MyTransGetEwm with the returned link
	 * URL as the "linkUrl" extra. checkBankCards reaches this only when the user has a card of
	 * type "01" and the enabled code is not "01".
	 */
	public void requestCollectionCode() {
		final OutPacketmakeCollectionCodeEntity gson = new OutPacketmakeCollectionCodeEntity();
		gson.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
		Requestsecurity packet = new Requestsecurity();
		String body = PostRequest.getPostString(gson.getFunctionName(), packet,
				gson);
		showProgress(null);

		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener(){
			@Override
			public void onResponse(Object response) {
				// 获得的http response
				handleResponse((String)response);
			}
			public void handleResponse(java.lang.String response) {

				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketmakeCollectionCodeEntity packet = (InPacketmakeCollectionCodeEntity) getInPacketEntity(
						gson.getFunctionName(), response.toString());
				if (praseResult(packet)) {
					if (packet != null) {
						String linkUrl = packet.getResponsebody()
								.getLinkUrl();
						startActivity(new Intent(mContext,
								MyTransGetEwm.class).putExtra("linkUrl",
								linkUrl));
					}
				}
			}

		});
	}


	/**
	 * 打开收款码操作
	 */
	private void openGetMoney() {
		// A cert status of "1" goes straight to the card check. Any other value runs the two-step
		// audit check with both flags set, a missing status as well.
		if (!"1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
			// With both flags true, an audit result of "0011" produces a confirm dialog. An audit
			// result of "0000" with any of the three handled second results only stores cert
			// status "1" and shows nothing, so the next tap on the right button goes straight to
			// checkBankCards.
			checkAuditResult((TitleBarActivity)mContext, true, true);
		} else {
			checkBankCards((TitleBarActivity) mContext);
		}
	}

	/**
	 * First of two requests. It fetches the audit result for the login ID and, if the reply is
	 * accepted, passes the result and refusal message to showAuditResultDialog, which sends the
	 * second request. This listener does not dismiss the progress; the only dismissDialog in the
	 * chain runs in the second listener after its reply is accepted. All UI goes through the
	 * activity passed in, not this instance.
	 */
	public void checkAuditResult(final TitleBarActivity activity, final boolean accurateView, final boolean needVerifySuperAuth) {
		activity.showProgress(null);
		final OutPacketgetAuditResultEntity gson = new OutPacketgetAuditResultEntity();
		gson.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity packet = new Requestsecurity();

		String body = PostRequest.getPostString(gson.getFunctionName(), packet,
				gson);

		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		activity.startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener(){
			@Override
			public void onResponse(Object response) {
				// 获得的http response
				handleResponse((String)response);
			}
			public void handleResponse(java.lang.String response) {

				LogFactory.d("test", "response" + response);
				InPacketgetAuditResultEntity packet = (InPacketgetAuditResultEntity) activity
						.getInPacketEntity(gson.getFunctionName(),
								response.toString());

				if (activity.praseResult(packet)) {
					showAuditResultDialog(activity, packet.getResponsebody().getResult(), packet.getResponsebody().getRefuseMsg(), accurateView, needVerifySuperAuth);
				}
			}

		});
	}

	/**
	 * aurResult and resultMsg come from the first reply; result and refuseMsg come from the second
	 * reply fetched here. Every comparison is written as "code".equals(value), so a null or
	 * unrecognised code matches no branch, and after dismissing progress nothing else happens. For
	 * example, aurResult "0000" and result "9999" with needVerifySuperAuth false shows a dialog
	 * containing refuseMsg, and its right button opens StoreRNSuperAttNewActivity.
	 */
	public void showAuditResultDialog(final TitleBarActivity activity, final String aurResult, final String resultMsg, final boolean accurateView, final boolean needVerifySuperAuth) {
		final OutPacketsuperAuthResultEntity gson = new OutPacketsuperAuthResultEntity();
		gson.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity packet = new Requestsecurity();

		String body = PostRequest.getPostString(gson.getFunctionName(), packet,
				gson);
		activity.startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener(){
			@Override
			public void onResponse(Object response) {
				// 获得的http response
				handleResponse((String)response);
			}
			public void handleResponse(java.lang.String response) {
				InPacketsuperAuthResultEntity packet = (InPacketsuperAuthResultEntity) activity
						.getInPacketEntity(gson.getFunctionName(),
								response.toString());

				if (activity.praseResult(packet)) {
					activity.dismissDialog();
					String result = packet.getResponsebody().getResult();
					String refuseMsg = packet.getResponsebody().getRefuseMsg();
					// For this audit code the second result is ignored. accurateView decides
					// whether the real-name screen opens behind a confirm dialog or opens at once.
					if ("0011".equals(aurResult)) {
						if (accurateView) {
							new ConfirmDialog(activity, "提示", "请先完成实名认证。", "取消", "去认证") {
								@Override
								public void rightBtDo() {
									activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
								}
								@Override
								public void leftBtDo() {
								}
							}.show();
						} else {
							activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
						}
					} else if ("0000".equals(aurResult)) {
						if ("0011".equals(result)) {
							if (needVerifySuperAuth) {
								ServiceLocator.getConfig().getDataProvider().setCertStatus("1");
							} else {
								new ConfirmDialog(activity, "认证", "实名认证成功。\n超级认证还没申请，请点击立即申请。", "取消", "立即申请") {
									@Override
									public void rightBtDo() {
										activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
									}
									@Override
									public void leftBtDo() {
									}
								}.show();
							}
						} else if ("0101".equals(result)) {
							// Unlike the sibling branches, this tip is shown through mContext cast
							// to TitleBarActivity rather than through the activity parameter.
							if (needVerifySuperAuth) {
								ServiceLocator.getConfig().getDataProvider().setCertStatus("1");
							} else {
								((TitleBarActivity)mContext).showDialogTip("认证", "实名认证成功\n超级认证审核中");
							}
						} else if ("9999".equals(result)) {
							if (needVerifySuperAuth) {
								ServiceLocator.getConfig().getDataProvider().setCertStatus("1");
							} else {
								new ConfirmDialog(activity, "认证", "实名认证成功。\n超级认证未通过，原因：" + refuseMsg + "。请点击立即申请。", "取消", "立即申请") {
									@Override
									public void rightBtDo() {
										activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
									}
									@Override
									public void leftBtDo() {
									}
								}.show();
							}
						}
					} else if ("0101".equals(aurResult)) {
						if ("0011".equals(result)) {
							if (needVerifySuperAuth) {
								// Four-argument ConfirmDialog constructor with a single button
								// label; both overrides are empty.
								new ConfirmDialog(activity, "认证", "实名认证审核中", "取消") {
									@Override
									public void leftBtDo() {
									}
									@Override
									public void rightBtDo() {
									}
								}.show();
							} else {
								new ConfirmDialog(activity, "认证", "实名认证待审核\n超级认证还没申请，请点击立即申请。", "取消", "立即申请") {
									@Override
									public void rightBtDo() {
										activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
									}
									@Override
									public void leftBtDo() {
									}
								}.show();
							}
						} else if ("0101".equals(result)) {
							if (needVerifySuperAuth) {
								new ConfirmDialog(activity, "认证", "实名认证审核中", "取消") {
									@Override
									public void leftBtDo() {
									}
									@Override
									public void rightBtDo() {
									}
								}.show();
							} else {
								((TitleBarActivity)mContext).showDialogTip("认证", "实名认证待审核。\n超级认证待审核。");
							}
						} else if ("9999".equals(result)) {
							if (needVerifySuperAuth) {
								new ConfirmDialog(activity, "认证", "实名认证审核中", "取消") {
									@Override
									public void leftBtDo() {
									}
									@Override
									public void rightBtDo() {
									}
								}.show();
							} else {
								new ConfirmDialog(activity, "认证", "实名认证待审核。\n超级认证未通过，原因：" + refuseMsg + "。请点击立即申请。", "取消", "立即申请") {
									@Override
									public void rightBtDo() {
										activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
									}
									@Override
									public void leftBtDo() {
									}
								}.show();
							}
						}
					} else if ("9999".equals(aurResult)) {
						if ("0011".equals(result)) {
							new ConfirmDialog(activity, "认证", "实名认证未通过，原因：" + resultMsg + "。请点击立即申请。", "取消", "立即申请") {
								@Override
								public void rightBtDo() {
									activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
								}
								@Override
								public void leftBtDo() {
								}
							}.show();
						} else if ("0101".equals(result)) {
							new ConfirmDialog(activity, "认证", "超级认证待审核。\n实名认证未通过，原因：" + resultMsg + "。请点击立即申请。", "取消", "立即申请") {
								@Override
								public void rightBtDo() {
									activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
								}
								@Override
								public void leftBtDo() {
								}
							}.show();
						} else if ("9999".equals(result)) {
							// The only message that includes both refusal texts: resultMsg from
							// the audit request and refuseMsg from the super-auth request.
							new ConfirmDialog(activity, "认证", "实名认证未通过，原因：" + resultMsg + "。请点击立即申请。\n超级认证未通过，原因：" + refuseMsg + "。", "取消", "立即申请") {
								@Override
								public void rightBtDo() {
									activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
								}
								@Override
								public void leftBtDo() {
								}
							}.show();
						}
					}
				}
			}

		});
	}

	/**
	 * Fetches the user's bank cards and looks for any card whose type is "01". If one is found, an
	 * enabled code of "01" shows an activation dialog; any other enabled code goes on to
	 * requestCollectionCode. With no such card, including an empty list where the loop never runs,
	 * an add-card dialog offers StoreBankCardNoWuKaActivity with start_page 2.
	 */
	private void checkBankCards(final TitleBarActivity activity) {
		activity.showProgress(ValueUtil.getString(R.string.string_requesting));
		final OutPacketuserBankCardListEntity gson = new OutPacketuserBankCardListEntity();
		gson.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity packet = new Requestsecurity();

		String body = PostRequest.getPostString(gson.getFunctionName(), packet,
				gson);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		activity.startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener(){
			@Override
			public void onResponse(Object response) {
				// 获得的http response
				handleResponse((String)response);
			}
			public void handleResponse(java.lang.String response) {

				activity.dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketuserBankCardListEntity packet = (InPacketuserBankCardListEntity) activity
						.getInPacketEntity(gson.getFunctionName(),
								response.toString());
				Gson g = new Gson();
				LogFactory.d("test", "body"+g.toJson(packet.getResponsebody()));
				LogFactory.d("test", "head"+g.toJson(packet.getResponsehead()));
				if (activity.praseResult(packet)) {
					List<BankCardListEntity> lists = packet.getResponsebody()
							.getBankCardList();
					boolean isDebitCard = false;
					// Stops at the first match; only the presence of a card of this type matters,
					// not how many there are.
					for (int i = 0; i < lists.size(); i++) {
						if (lists.get(i).getCardType().equals("01")) {
							isDebitCard = true;
							break;
						}
					}
					if (isDebitCard) {
						// Only the exact stored value "01" blocks the flow with the activation
						// prompt; null or any other value proceeds to the collection-code request.
						if (("01").equals(ServiceLocator.getConfig().getDataProvider().getEnabledCode())){
							new ConfirmDialog(mContext, "激活", "此功能激活后才能使用","取消","去激活") {
								@Override
								public void rightBtDo() {
									startActivity(new Intent(mContext,
											GotojihuomaActivity.class));
								}
								@Override
								public void leftBtDo() {
								}
							}.show();
						}else{
							requestCollectionCode();
						}
					} else {

						new ConfirmDialog(mContext, "提示", "请先添加银行卡。","取消","添加") {
							@Override
							public void rightBtDo() {
								mContext.startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class).putExtra("start_page",2));
							}
							@Override
							public void leftBtDo() {
							}
						}.show();
					}
				}
			}

		});
	}

	/**
	 * Requests the member's activity list and shows a popup for the first entry only, and only
	 * when the list is non-empty and that entry has a non-empty image. Tapping the image is
	 * handled by ActiveEntryClickHandler, which receives the dialog; the dismiss icon closes it.
	 * onResume calls this when the LoginHandler main-page flag is set.
	 */
	@Override
	public void showAdverDialog() {
		final OutPacketgetActiveInfoEntity packet = new OutPacketgetActiveInfoEntity();
		packet.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode());
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(packet.getFunctionName(),
				requestsecurity, packet);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener(){
			@Override
			public void onResponse(Object response) {
				// 获得的http response
				handleResponse((String)response);
			}
			public void handleResponse(java.lang.String response) {

				dismissDialog();
				final InPacketgetActiveInfoEntity entity = (InPacketgetActiveInfoEntity) getInPacketEntity(
						packet.getFunctionName(), response.toString());
				if (praseResult(entity)) {
					InPacketgetActiveInfoBody body = entity.getResponsebody();
					// The size check comes first, so an empty list never reaches get(0).
					if (body.getActivityList().size() > 0 && !StringUtil.isEmpty(body.getActivityList().get(0).getActiveImage())) {
						final ActiveList list = body.getActivityList().get(0);

						// 只处理第一个活动
						adverDialog = new Dialog(
								AbsContentActivityModuleFour.this,
								R.style.AdverDialog);

						adverDialog.setContentView(R.layout.adver_dialog);
						SimpleDraweeView imageView = (SimpleDraweeView)adverDialog.findViewById(R.id.active_img);
						imageView.setOnClickListener(new ActiveEntryClickHandler(mContext, adverDialog, list));
						ImageView dismiss = (ImageView)adverDialog.findViewById(R.id.dismiss_active);
						dismiss.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								adverDialog.dismiss();

							}
						});

						// The dialog cannot be cancelled with back or an outside touch; it closes
						// only through the dismiss icon or whatever ActiveEntryClickHandler does
						// with the dialog.
						adverDialog.setCancelable(false);
						Uri uri = Uri.parse(list.getActiveImage());

						// imageControllerListener is attached here, so active_img is made visible
						// only once Fresco has set the final image.
						DraweeController controller = Fresco.newDraweeControllerBuilder()
								.setUri(uri)
								.setControllerListener(imageControllerListener)
								.build();

						imageView.setController(controller);

						adverDialog.show();

					}
				}
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (currentInstance == this) {
			currentInstance = null;
		}
	}

	/**
	 * On every resume while logged in, login data is refreshed. The bank lists load only on the
	 * first such resume, tracked by firstLoad. The popup request runs when LoginHandler's flag is
	 * set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (ServiceLocator.getConfig().getDataProvider() != null && ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
			refreshLoginInfo();
			if (firstLoad) {
				fetchBankList();
				firstLoad = false;
			}
		}
		if(LoginHandler.isMainPageShown()){
			// The flag is cleared before the request is sent, so later resumes do not repeat it
			// even if the request fails.
			LoginHandler.setMainPageShown(false);
			showAdverDialog();
		}
	}

	/**
	 * On an accepted reply with a body, the login data in the config is updated and the me
	 * fragment is redrawn if its tab is showing. A rejected reply only dismisses the progress
	 * dialog.
	 */
	private void refreshLoginInfo() {
		final OutPacketrefreshLoginInfoEntity gson = new OutPacketrefreshLoginInfoEntity();
		gson.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity packet = new Requestsecurity();
		String body = PostRequest.getPostString(gson.getFunctionName(), packet,
				gson);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener(){
			@Override
			public void onResponse(Object response) {
				// 获得的http response
				handleResponse((String)response);
			}
			public void handleResponse(java.lang.String response) {
				InPacketrefreshLoginInfoEntity packet = (InPacketrefreshLoginInfoEntity) getInPacketEntity(
						gson.getFunctionName(), response.toString());

				if (praseResult(packet)) {
					InPacketrefreshLoginInfoBody bodymp = packet
							.getResponsebody();
					if (bodymp != null) {
						ServiceLocator.getConfig().updateLoginInfo(bodymp);
						refreshMeFragment();
					}
				} else {
					dismissDialog();
				}
			}

		});

	}

	/**
	 * Acts only while the me tab is current; getOrCreateFragment would create and register the
	 * fragment if the map lacked it.
	 */
	private void refreshMeFragment() {
		if (currentTab == tabOneCode) {
			MainPageActivity_Four_Me meFragment = (MainPageActivity_Four_Me) getOrCreateFragment(MainPageActivity_Four_Me.class.getSimpleName());
			if (meFragment != null) {
				meFragment.initData();
			}
		}
	}

	@Override
	protected void registerEvents() {

	}

	/**
	 * slidingMenu is assigned only in initSlidingMenu, so that must have run before this is
	 * called.
	 */
	public void closeMenu() {
		slidingMenu.toggle();
	}

	/**
	 * 初始化slidingMenu
	 */
	private void initSlidingMenu() {
		// Inflated without a parent; the view is handed to SlidingMenu through setMenu below.
		slidingMenuView = (LinearLayout) layoutInflater.inflate(
				R.layout.sliding_menu_three, null);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(slidingMenuView);
		// Logout row visibility is re-checked on every open, so it follows login state changes
		// made while the menu was closed.
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				if (ServiceLocator.getConfig().getDataProvider() != null && ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
					slidingMenuView.findViewById(R.id.ll_item_logout).setVisibility(View.VISIBLE);
				} else {
					slidingMenuView.findViewById(R.id.ll_item_logout).setVisibility(View.GONE);
				}
			}
		});

		slidingMenu.setBackgroundImage(R.drawable.bg_slidmenu_module_three);
		// 菜单打开时的缩放与渐暗效果
		slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				float scale = (float) (percentOpen * 0.2 + 0.8);
				canvas.drawARGB((int) (255 - 255 * percentOpen), 0, 0, 0);
				canvas.scale(scale, scale, -canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		});
		// Content view shrinks as the menu opens: scale = 1 − 0.2·percentOpen, giving 0.8 when
		// fully open, pivoting on the left edge at mid-height. It uses the same fading overlay as
		// the behind view.
		slidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				float scale = (float) (1 - percentOpen * 0.2);
				canvas.drawARGB((int) (255 - 255 * percentOpen), 0, 0, 0);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});

		// Each of these three rows opens its screen only for a logged-in user; otherwise
		// isLoggedIn opens the login screen.
		slidingMenuView.findViewById(R.id.ll_item_xunzhang).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLoggedIn()) {
					startActivity(new Intent(AbsContentActivityModuleFour.this, MedalApplayActivity.class));
				}
			}
		});
		slidingMenuView.findViewById(R.id.ll_item_level).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLoggedIn()) {
					startActivity(new Intent(AbsContentActivityModuleFour.this, QueryLevelActivity.class));
				}
			}
		});
		slidingMenuView.findViewById(R.id.ll_item_exp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLoggedIn()) {
					startActivity(new Intent(AbsContentActivityModuleFour.this, QueryExpActivity.class));
				}
			}
		});


		// Four rows are hidden and a spacer row is shown in their place.
		slidingMenuView.findViewById(R.id.ll_item_near).setVisibility(View.GONE);
		slidingMenuView.findViewById(R.id.ll_item_idcard).setVisibility(View.GONE);
		slidingMenuView.findViewById(R.id.ll_item_info).setVisibility(View.GONE);
		slidingMenuView.findViewById(R.id.ll_item_more).setVisibility(View.GONE);
		slidingMenuView.findViewById(R.id.ll_space).setVisibility(View.VISIBLE);
		// Starts the login screen with the "login page not show lockpage" extra and
		// FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, shows a toast, then logs out of the config. setFlags
		// replaces any flags already on the intent.
		slidingMenuView.findViewById(R.id.ll_item_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, UserLoginActivity.class).putExtra("login page not show lockpage", true).setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
				CommonUtils.showToast(mContext.getResources().getString(R.string.alert_loginout_success));
				ServiceLocator.getConfig().logout();

			}
		});

		// The experience bar lives in the sliding menu, so it stays null until this method runs;
		// refreshExpProgress checks for that.
		expProgressBar = (TextRoundCornerProgressBar) slidingMenuView.findViewById(R.id.textprogress_exp);
	}

	/**
	 * Points the inherited image field at avatarImage before opening the picker dialog.
	 */
	private void pickAvatar() {
		image = avatarImage;
		ShowPickDialog();
	}

	/**
	 * Uploads after the base class has handled the picked picture.
	 */
	@Override
	protected void setPicToView(Intent picdata) {
		super.setPicToView(picdata);
		uploadUserHead();
	}

	/**
	 * Does nothing when no photo is set. Otherwise it posts a multipart request with a file name
	 * of "android" followed by the current epoch milliseconds, type "png", a JSON body with the
	 * login ID and the user-head image type, and the compressed photo. If compression throws, the
	 * stack trace is printed and the request is still posted without a "file" part.
	 */
	private void uploadUserHead() {
		if (photo != null) {
			showProgress(null);
			lib.net.http.HttpClient client = new lib.net.http.HttpClient();
			lib.net.http.request.RequestParams params = new lib.net.http.request.RequestParams();
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");

			final OutPacketuploadImageEntity gson = new OutPacketuploadImageEntity();
			gson.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			gson.setImageType(UploadSceneEbmenu.UserHead.getCode());
			Requestsecurity packet = new Requestsecurity();
			String body = PostRequest.getPostString(gson.getFunctionName(),
					packet, gson);
			params.put("body", body);
			try {
				params.put("file", BitmapUtils.compressToStream(photo, 1.0f));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On success it stores the returned head URL and redraws the me fragment taken from
			// BankApp's map. On failure it dismisses progress and shows the upload-failure toast.
			client.post(Contant.UPLOAD_FILE, params, new lib.net.http.request.UploadCallback<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);

					dismissDialog();

					String str = (String) t;
					InPacketuploadImageEntity responsebody = (InPacketuploadImageEntity) getInPacketEntity(
							gson.getFunctionName(), str.toString());
					if (praseResult(responsebody)) {
						LogFactory.d("test", str);
						ServiceLocator.getConfig().getDataProvider().setUserHeadUrl(responsebody.getResponsebody().getUserHeadUrl());
						BankApp.getInstance().getFragment(MainPageActivity_Four_Me.class.getSimpleName()).initData();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissDialog();
					showToast(ValueUtil.getString(R.string.string_upload_head_pic_fail));
				}
			});
		}
	}

	private TextRoundCornerProgressBar expProgressBar;
	/**
	 * Builds the bar text as exp, a space, then percentage and "%", e.g. exp "120" and percentage
	 * "45" give "120 45%". An exp of exactly "0" gives "0%" instead. The secondary progress is
	 * Float.parseFloat of the percentage, e.g. 45.0, so a non-numeric percentage throws
	 * NumberFormatException.
	 */
	public void refreshExpProgress() {
		final OutPacketqueryExpEntity gson = new OutPacketqueryExpEntity();
		gson.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity packet = new Requestsecurity();
		String body = PostRequest.getPostString(gson.getFunctionName(), packet,
				gson);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener(){
			@Override
			public void onResponse(Object response) {
				// 获得的http response
				handleResponse((String)response);
			}
			public void handleResponse(java.lang.String response) {

				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketqueryExpEntity packet = (InPacketqueryExpEntity) getInPacketEntity(
						gson.getFunctionName(), response.toString());
				Gson g = new Gson();
				// 有返回信息
				if (praseResult(packet)) {
					if (packet != null) {
						String progressText = packet.getResponsebody().getExp() + " " + packet.getResponsebody().getPercentage() + "%";
						if (packet.getResponsebody().getExp().equals("0")) {
							progressText = "0%";
						}
						if (expProgressBar != null) {
							expProgressBar.setProgressText(progressText);
							expProgressBar.setSecondaryProgress(Float.parseFloat(packet.getResponsebody().getPercentage()));
						}
					}
				}
			}

		});
	}

	/**
	 * Has a side effect: when there is no data provider or no login ID, it opens the login screen
	 * before returning false. Callers only check the result.
	 */
	public boolean isLoggedIn() {
		if (ServiceLocator.getConfig().getDataProvider() != null && ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
			return true;
		} else {
			startActivity(new Intent(mContext, UserLoginActivity.class));
			return false;
		}
	}

	/**
	 * Lets onResume run fetchBankList once per activity instance.
	 */
	private boolean firstLoad = true;

	/**
	 * Message 1 writes the address, prefixed by the main_me_not_address label and " : ", when the
	 * message carries an AddressDetile with an address and addressText is set. Message 2 dismisses
	 * progress and shows a toast.
	 */
	Handler addressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (msg.obj !=  null && msg.obj instanceof  AddressDetile && ((AddressDetile)msg.obj).getAddress() != null && addressText != null) {
						addressText.setText(getResources().getString(R.string.main_me_not_address) + " : " + ((AddressDetile)msg.obj).getAddress());
					}
					break;

				case 2:
					dismissDialog();
					CommonUtils.showToast(ValueUtil.getString(R.string.string_no_get_current_location));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Handler passed to LocationRequester. Message 1 with an AddressDetile while logged in goes on
	 * to loadNearbyShops. Message 2 dismisses the progress shown by the left button and shows a
	 * GPS-failure toast.
	 */
	Handler locationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (msg.obj != null && msg.obj instanceof AddressDetile && ServiceLocator.getConfig().getDataProvider() != null && ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
						loadNearbyShops((AddressDetile)msg.obj);
					}
					break;

				case 2:
					dismissDialog();
					CommonUtils.showToast(ValueUtil.getString(R.string.string_get_curr_gps_fail));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Only the constructor is called and the object is not kept; replies are expected as messages
	 * on locationHandler.
	 */
	private void requestLocation() {
		new LocationRequester(mContext, locationHandler);
	}

	/**
	 * Sends province, city, district and a "longitude:latitude" coordinate, e.g. 116.4 and 39.9
	 * give "116.4:39.9". Each returned shop becomes an OverlayDetile, and the list plus the
	 * original location goes into a MapEntity handed to MapLocationHandler. Only the rejected
	 * branch dismisses progress here.
	 */
	private void loadNearbyShops(final AddressDetile details) {
		final OutPacketnearbyshopEntity gson = new OutPacketnearbyshopEntity();
		gson.setProvince(details.getProvince());
		gson.setCity(details.getCity());
		gson.setZone(details.getDistrict());
		gson.setCoord(details.getLongitude() + ":" + details.getLatitude());
		Requestsecurity packet = new Requestsecurity();
		String body = PostRequest.getPostString(gson.getFunctionName(), packet,
				gson);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener(){
			@Override
			public void onResponse(Object response) {
				// 获得的http response
				handleResponse((String)response);
			}
			public void handleResponse(java.lang.String response) {
				InPacketnearbyShopEntity packet = (InPacketnearbyShopEntity) getInPacketEntity(
						gson.getFunctionName(), response.toString());
				if (praseResult(packet)) {
					List<StoreIntroduction> array = packet.getResponsebody().getShopList();
					MapEntity entity = new MapEntity();
					entity.setDetile(details);
					List<OverlayDetile> overlayDetiles = new ArrayList<OverlayDetile>();
					// One overlay per shop, copying name, address, phone, coordinate, login ID and
					// shop ID; an empty shop list yields an empty overlay list.
					for (StoreIntroduction storeIntroduction : array) {
						OverlayDetile detile = new OverlayDetile();
						detile.setTitle(storeIntroduction.getShopName());
						detile.setAddress(storeIntroduction.getShopAddress());
						detile.setNumber(storeIntroduction.getMobile());
						detile.setCoord(storeIntroduction.getShopCoord());
						detile.setLoginId(storeIntroduction.getLoginId());
						detile.setShopId(storeIntroduction.getShopId());
						overlayDetiles.add(detile);
					}
					entity.setOverlayDetiles(overlayDetiles);
					new MapLocationHandler(AbsContentActivityModuleFour.this, entity).start();
				} else {
					dismissDialog();
				}
			}

		});
	}

	/**
	 * 默认fragment
	 */
	private void showDefaultFragment(FragmentTransaction transaction) {
		hideOtherFragments(transaction, MainPageActivity_Four_Me.class.getSimpleName());
		showFragment2(transaction, MainPageActivity_Four_Me.class.getSimpleName());
		titleBar.setTitleText(getString(R.string.navigation_page_tile_ddf));
		transaction.commit();
	}

	/**
	 * 各个功能页面fragment切换
	 */
	private void hideOtherFragments(FragmentTransaction transaction, String currentFragment) {
		for (String name : BankApp.getInstance().getFragmentMap().keySet()) {
			if (!name.equals(currentFragment)) {
				transaction.hide((Fragment) BankApp.getInstance().getFragmentMap().get(name));
			}
		}
	}

	/**
	 * 添加fragment
	 */
	private void addMainFragments(FragmentTransaction transaction) {
		if (!BankApp.getInstance().getFragmentMap().containsKey(MainPageActivity_Four_Me.class.getSimpleName())) {
			BankApp.getInstance().addFragment(MainPageActivity_Four_Me.class.getSimpleName(), new MainPageActivity_Four_Me());
			transaction.add(R.id.mainpage_body_layout1_four, getOrCreateFragment(MainPageActivity_Four_Me.class.getSimpleName()), MainPageActivity_Four_Me.class.getSimpleName());
		}
		if (!BankApp.getInstance().getFragmentMap().containsKey(MainpageActivity_Four_Personal.class.getSimpleName())) {
			BankApp.getInstance().addFragment(MainpageActivity_Four_Personal.class.getSimpleName(), new MainpageActivity_Four_Personal());
			transaction.add(R.id.mainpage_body_layout1_four, getOrCreateFragment(MainpageActivity_Four_Personal.class.getSimpleName()), MainpageActivity_Four_Personal.class.getSimpleName());
		}
		if (!BankApp.getInstance().getFragmentMap().containsKey(MainPageActivity_Two_More.class.getSimpleName())) {
			BankApp.getInstance().addFragment(MainPageActivity_Two_More.class.getSimpleName(), new MainPageActivity_Two_More());
			transaction.add(R.id.mainpage_body_layout1_four, getOrCreateFragment(MainPageActivity_Two_More.class.getSimpleName()), MainPageActivity_Two_More.class.getSimpleName());
		}
	}

	/**
	 * 显示
	 */
	private void showFragment2(FragmentTransaction transaction, String fragmentName) {
		if (BankApp.getInstance().getFragmentMap().containsKey(fragmentName)) {
			transaction.show((Fragment) BankApp.getInstance().getFragmentMap().get(fragmentName));
		} else {
			transaction.add(R.id.mainpage_body_layout1_four, getOrCreateFragment(fragmentName), fragmentName);
		}
	}

	/**
	 * 获取对应功能的页面,如果没有则在BankApp中创建并添加,然后返回对应功能页面
	 */
	private EnestBaseFragment getOrCreateFragment(String name) {
		if (name != null) {
			if (!BankApp.getInstance().containsFragment(name)) {
				BankApp.getInstance().addFragment(name, createFragment(name));
			}
			return BankApp.getInstance().getFragment(name);
		}
		return null;
	}

	/**
	 * 创建fragment
	 */
	private EnestBaseFragment createFragment(String name) {
		if (name.equals(MainPageActivity_Four_Me.class.getSimpleName())) {
			return new MainPageActivity_Four_Me();
		} else if (name.equals(MainPageActivity_Two_More.class.getSimpleName())) {
			return new MainPageActivity_Two_More();
		}
		return null;
	}

	/**
	 * Each tab switches only when it is not already current, so repeat taps do nothing. The
	 * personal and more tabs first require login; otherwise the login screen opens and the tab
	 * stays unchanged. updateTabIcons runs after every click, including ignored ones.
	 */
	@Override
	public void onClick(View v) {
		//底部按钮点击事件处理
		int btnId = v.getId();
		switch (btnId) {
			case R.id.mainpage_bottom_btn1_four:// 点击我的按钮
				if (currentTab != tabOneCode) {
					meTabButton.setmImage(getResources().getDrawable(R.drawable.menu_icon33));
					currentTab = tabOneCode;
					FragmentTransaction transaction  = getFragmentManager().beginTransaction();
					hideOtherFragments(transaction, MainPageActivity_Four_Me.class.getSimpleName());
					showFragment2(transaction, MainPageActivity_Four_Me.class.getSimpleName());
					titleBar.setTitleText(appConfig.getInstance().getNavigationPageTitle());

					// The me tab shows all three title bar buttons and the right title text, which
					// the personal tab hides.
					titleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
					rightTitleText.setVisibility(View.VISIBLE);
					transaction.commit();
				}
				break;
			

			case R.id.mainpage_bottom_btn3_four:
				if (isLoggedIn()) {
					if (currentTab != tabThreeCode) {
						personalTabButton.setmImage(getResources().getDrawable(R.drawable.menu_icon11));
						currentTab = tabThreeCode;
						FragmentTransaction transaction  = getFragmentManager().beginTransaction();
						hideOtherFragments(transaction, MainpageActivity_Four_Personal.class.getSimpleName());
						showFragment2(transaction, MainpageActivity_Four_Personal.class.getSimpleName());

						titleBar.setTitleText("个人信息");
						rightTitleText.setVisibility(View.GONE);
						titleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.GONE);
						transaction.commit();
					}
				}
				break;
			case R.id.mainpage_bottom_btn4_four:
				if (isLoggedIn()) {
					if (currentTab != tabFourCode) {
						moreTabButton.setmImage(getResources().getDrawable(R.drawable.menu_icon44));
						currentTab = tabFourCode;
						FragmentTransaction transaction  = getFragmentManager().beginTransaction();
						hideOtherFragments(transaction, MainPageActivity_Two_More.class.getSimpleName());
						showFragment2(transaction, MainPageActivity_Two_More.class.getSimpleName());

						// This branch does not touch rightTitleText, so it keeps whatever
						// visibility the previous tab left.
						titleBar.setTitleText("更多");
						titleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.GONE);
						transaction.commit();
					}
				}
				break;
			default:
				break;
		}
		updateTabIcons();
	}

	@SuppressLint({ "ResourceAsColor", "ResourceAsColor" })
	private void updateTabIcons() {
		switch (currentTab) {
			case tabOneCode:
				meTabButton.setmImage(getResources().getDrawable(R.drawable.menu_icon33));
				personalTabButton.setmImage(getResources().getDrawable(R.drawable.menu_icon1));

				moreTabButton.setmImage(getResources().getDrawable(R.drawable.menu_icon4));

				meTabButton.setTextViewColor(R.color.page_font_color);
				break;

			case tabThreeCode:
				meTabButton.setmImage(getResources().getDrawable(R.drawable.menu_icon3));
				personalTabButton.setmImage(getResources().getDrawable(R.drawable.menu_icon11));


				moreTabButton.setmImage(getResources().getDrawable(R.drawable.menu_icon4));
				personalTabButton.setTextViewColor(R.color.page_font_color);
				break;

			case tabFourCode:
				meTabButton.setmImage(getResources().getDrawable(R.drawable.menu_icon3));
				personalTabButton.setmImage(getResources().getDrawable(R.drawable.menu_icon1));


				moreTabButton.setmImage(getResources().getDrawable(R.drawable.menu_icon44));
				moreTabButton.setTextViewColor(R.color.page_font_color);
				break;
		}
	}

	TextView subtitleText;
	TextView detailText;
	TextView captionText;

	TextView addressText;

	/**
	 * True by default, so finish() exits the whole app; allowNormalFinish switches it to an
	 * ordinary finish.
	 */
	private boolean exitAppOnFinish = true;
	ImageView logoImage;

	@Override
	public void finish() {
		if (exitAppOnFinish) {
			exitApp();
		} else {
			super.finish();
		}
	}

	public void allowNormalFinish() {
		exitAppOnFinish = false;
	}
	/**
	 * No-op when no instance is live. Otherwise it switches the live instance to a normal finish
	 * before finishing it, so the exitApp path is skipped.
	 */
	public static void finishMainActivity() {
		if (currentInstance != null) {
			currentInstance.allowNormalFinish();
			currentInstance.finish();
		}
	}
}
