/*
 * Builds the module-three main page, a fragment host with a sliding side menu of user data, and
 * runs the server calls behind it. installViews starts one fragment transaction that registers the
 * Me fragment, picks Me or More from the launch flag and commits. It then builds the menu, whose
 * entries are all gated by checkLogin. Fragments live in a tag-keyed map held by BankApp and
 * shared with other pages. Location results come back through two Handlers, one for the address
 * label and one for the nearby-shop query, and a picked avatar is uploaded and then shown again
 * through the Me fragment.
 */
package com.gallatix.bank.module.mainpage_module3;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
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
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.InPacketnearbyShopEntity;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.OutPacketnearbyshopEntity;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.StoreIntroduction;
import com.gallatix.bank.entity.transcode.ejyhqueryexp.InPacketqueryExpEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryexp.OutPacketqueryExpEntity;
import com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo.InPacketrefreshLoginInfoBody;
import com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo.InPacketrefreshLoginInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo.OutPacketrefreshLoginInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.even.MapLocationHandler;
import com.gallatix.bank.module.even.QueryExpActivity;
import com.gallatix.bank.module.even.QueryLevelActivity;
import com.gallatix.bank.module.mainpage.MainPageRefreshCallback;
import com.gallatix.bank.module.mainpage_module2.MainPageActivity_Two_More;
import com.gallatix.bank.module.medalapply.MedalApplayActivity;
import com.gallatix.bank.module.user.UserGetMoneyCardNewActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.user.UserMessageCenterActivity;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.location.LocationRequester;
import com.gallatix.bank.view.TitleBarModuleThree;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;
import com.gallatix.bank.widget.view.ImageWithTextView;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as its own click listener for the avatar and the right title button, and as the
 * MainPageRefreshCallback whose refreshPage logs the user out.
 */
public class AbsContentActivityModuleThree extends TitleBarActivity implements
		OnClickListener, MainPageRefreshCallback {
	/**
	 * Set in installViews and cleared in onDestroy only while it still points at the destroyed
	 * activity, so finishInstance can close this page from elsewhere.
	 */
	public static AbsContentActivityModuleThree instance;
	private ImageWithTextView firstMenuItem, secondMenuItem, thirdMenuItem,
			fourthMenuItem;
	private LayoutInflater layoutInflater;// 视图容器
	private ListView listView;
	private List<ItemAdapter> menuItems;
	private MultiTypeArrayAdapter adapter;
	private SlidingMenu slidingMenu;// 侧滑菜单
	private String launchFlag = "";
	private TitleBarModuleThree titleBar;
	private ImageView headPortrait;// 头像
	private RequestQueue requestQueue;// 请求队列
	private ImageLoader imageLoader;
	private TextView mobileText;// 侧滑显示的用户手机号
	private TextView addressText;// 显示定位地址
	private ImageView passIcon;// 实名或超级实名
	private TextView medalCountText;// 勋章数量
	private TextView levelText;// 人品等级
	private TextRoundCornerProgressBar expProgressBar;// 经验值进度条
	private ImageView leftButton;
	private ImageView rightButton;
	/**
	 * Compared with tabOne to tabFour; its starting value -1 matches none of them, so
	 * refreshMeFragment and updateMenuIcons do nothing while it keeps that value.
	 */
	int currentTab = -1;
	@Override
	protected void initTitleBar() {
		// titleBar is assigned in installViews; if it is still null here, this line throws
		// NullPointerException.
		mTitleBar.setVisibility(View.GONE);
		titleBar.setTitleText((getResources().getString(R.string.navigation_page_tile_ddf)));
	}

	/**
	 * Tab ids 1 to 4 that currentTab is matched against in refreshMeFragment and updateMenuIcons.
	 */
	final int tabOne = 1;
	final int tabTwo = 2;
	final int tabThree = 3;
	final int tabFour = 4;

	@Override
	protected void installViews() {
		setContentView(R.layout.mainpage_activity_three);
		instance = this;
		BankApp.getInstance().resetFragmentMap();
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra gives null when there is no "flag" extra, replacing the empty
			// default; setupFragments treats null like any value other than "profit".
			launchFlag = intent.getStringExtra("flag");
		}
		layoutInflater = AbsContentActivityModuleThree.this.getLayoutInflater();
		titleBar = (TitleBarModuleThree) findViewById(R.id.titlebarthree);
		
		leftButton = (ImageView) findViewById(R.id.btn_left_two);
		rightButton = (ImageView) findViewById(R.id.btn_right_two);
		mPhotoType = 1;
		// The Me fragment is registered before setupFragments runs, so showOrAddFragment finds its
		// tag in the shared map and only shows it instead of adding it a second time in the same
		// transaction.
		FragmentManager fragmentManger = getFragmentManager();
		FragmentTransaction transaction = fragmentManger.beginTransaction();
		addMeFragment(transaction);
		setupFragments(transaction);
		// layoutInflater must be assigned above because initSlidingMenu inflates the menu with it
		// and then calls initUserInfo.
		initSlidingMenu();
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    slidingMenu.toggle();// 切换侧滑菜单显示状态
			}
		});
		rightButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a logged-in user gets fresh login info and a redrawn menu; a logged-out user keeps
		// whatever the menu last showed.
		if (ServiceLocator.getConfig().getDataProvider() != null
				&& ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
			refreshLoginInfo();
			initUserInfo();
		}
	}

	/**
	 * 刷新登录信息用户人品等级、勋章数量等信息
	 */
	private void refreshLoginInfo() {
		// Posts the login ID to the user module. On a good result the returned body replaces the
		// stored login info and the Me fragment reloads from it; a failed result only dismisses
		// the dialog, and a null body is ignored.
		final OutPacketrefreshLoginInfoEntity refreshEntity = new OutPacketrefreshLoginInfoEntity();
		refreshEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(
				refreshEntity.getFunctionName(), requestsecurity, refreshEntity);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String data) {
						InPacketrefreshLoginInfoEntity inPacketEntity = (InPacketrefreshLoginInfoEntity) getInPacketEntity(
								refreshEntity.getFunctionName(),
								data.toString());
						if (praseResult(inPacketEntity)) {
							InPacketrefreshLoginInfoBody responsebody = inPacketEntity
									.getResponsebody();
							if (responsebody != null) {
								ServiceLocator.getConfig().updateLoginInfo(responsebody);
								refreshMeFragment();
							}
						} else {
							dismissDialog();
						}
					};
				});
	}

	/**
	 * 刷新Me Fragment
	 */
	private void refreshMeFragment() {
		// The Me fragment reloads only while its tab is current; obtainFragment creates and
		// registers it if the map lacks it.
		if (currentTab == tabOne) {
			MainPageActivity_Three_Me fragment = (MainPageActivity_Three_Me) obtainFragment(MainPageActivity_Three_Me.class
					.getSimpleName());
			if (fragment != null) {
				fragment.initData();
			}
		}
	}

	/**
	 * 侧滑栏点击关闭菜单
	 */
	public void closeMenu() {
		// toggle flips the state, so calling this while the menu is closed opens it.
		slidingMenu.toggle();
	}

	/**
	 * 初始化侧滑，点击首页中的头像出现的菜单
	 */
	private void initSlidingMenu() {
		// Inflated without a parent; the SlidingMenu takes the view when setMenu attaches it
		// below.
		LinearLayout menuLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.sliding_menu_three, null);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(menuLayout);// 设置侧滑菜单的视图
		slidingMenu.setBackgroundImage(R.drawable.bg_slidmenu_module_three);// 设置侧滑菜单背景
		slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Menu scale runs 0.8 closed, 0.9 half open and 1.0 open. The black overlay alpha
				// is 255 at 0, 127 at 0.5 (127.5 truncated) and 0 at 1. The pivot x is minus half
				// the width, e.g. -540 for a 1080 px canvas, so the menu grows from a point left
				// of the canvas.
				float scale = (float) (percentOpen * 0.2 + 0.8);
				canvas.drawARGB(((int) (255 - 255 * percentOpen)), 0, 0, 0);// 设置侧滑菜单的透明度
				canvas.scale(scale, scale, -canvas.getWidth() / 2,
						canvas.getHeight() / 2);// 设置侧滑菜单的缩放比例
			}
		});
		slidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Content scale goes the other way, 1.0 closed, 0.9 half open and 0.8 open,
				// pivoting on the left edge at mid-height. The overlay alpha uses the same formula
				// as the menu's.
				float scale = (float) (1 - percentOpen * 0.2);
				canvas.drawARGB(((int) (255 - 255 * percentOpen)), 0, 0, 0);// 设置首页的透明度
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);// 设置内容页的缩放比例
			}
		});
		// 点击侧滑菜单中的勋章
		menuLayout.findViewById(R.id.ll_item_xunzhang).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every menu entry follows this pattern: checkLogin opens the target
						// screen, or the login screen instead when no user is logged in.
						if (checkLogin()) {
							startActivity(new Intent(
									AbsContentActivityModuleThree.this,
									MedalApplayActivity.class));
						}
					}
				});
		// 点击侧滑菜单中的人品等级
		menuLayout.findViewById(R.id.ll_item_level).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkLogin()) {
							startActivity(new Intent(
									AbsContentActivityModuleThree.this,
									QueryLevelActivity.class));
						}
					}
				});
		// 点击侧滑菜单中的经验值
		menuLayout.findViewById(R.id.ll_item_exp).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkLogin()) {
							startActivity(new Intent(
									AbsContentActivityModuleThree.this,
									QueryExpActivity.class));

						}
					}

				});
		// 点击侧滑菜单中的附近。。。
		menuLayout.findViewById(R.id.ll_item_near).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (checkLogin()) {
							// The view is unclickable only while showProgress and
							// locateNearbyShops run; locateNearbyShops just creates the location
							// request, and the shop query follows later through nearbyShopHandler.
							v.setClickable(false);
							showProgress(null);
							locateNearbyShops();
							v.setClickable(true);
						}
					}
				});
		// 点击侧滑菜单中的身份证
		menuLayout.findViewById(R.id.ll_item_idcard).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkLogin()) {
							startActivity(new Intent(
									AbsContentActivityModuleThree.this,
									UserGetMoneyCardNewActivity.class));
						}
					}
				});
		// 点击侧滑菜单中的全部(消息中心)
		menuLayout.findViewById(R.id.ll_item_info).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkLogin()) {
							startActivity(new Intent(
									AbsContentActivityModuleThree.this,
									UserMessageCenterActivity.class));
						}
					}
				});
		// 点击侧滑菜单中的更多
		menuLayout.findViewById(R.id.ll_item_more).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkLogin()) {
							startActivity(new Intent(
									AbsContentActivityModuleThree.this,
									MainPageActivity_Three_More.class));
						}
					}
				});
		// The progress bar lives in the inflated menu layout, not the content view, so it is
		// looked up here. It must be assigned before initUserInfo, which may start queryExp, whose
		// response writes to it.
		expProgressBar = (TextRoundCornerProgressBar) menuLayout
				.findViewById(R.id.textprogress_exp);
		initUserInfo();
	}

	/**
	 * 侧滑菜单上数据显示
	 */
	private void initUserInfo() {
		// Runs from initSlidingMenu and again from each onResume while logged in. Every call looks
		// the views up again, reuses one Volley queue and starts a new location request.
		headPortrait = (ImageView) findViewById(R.id.image_head_portrait_three);
		headPortrait.setOnClickListener(this);
		passIcon = (ImageView) findViewById(R.id.img_pass_icon);
		medalCountText = (TextView) findViewById(R.id.item_body_xunzhang_count);
		levelText = (TextView) findViewById(R.id.item_body_level_num);
		// Medal count gets the 枚 suffix, e.g. 5 gives "5枚", and the level gets the "Lv" prefix,
		// e.g. 3 gives "Lv3". The pass icon appears only when both cert status and super cert
		// status equal "1"; any other pair shows passnot.
		InPacketloginBody loginBody = ServiceLocator.getConfig().getDataProvider();
		if (loginBody != null && loginBody.getLoginID() != null) {
			medalCountText.setText(loginBody.getUserHaveMedal() + "枚");
			levelText.setText("Lv" + loginBody.getUserLevel());
			if ("1".equals(loginBody.getCertStatus()) && loginBody.getSuperCertStatus().equals("1")) {//超级实名
                passIcon.setBackgroundResource(R.drawable.pass);
			} else {//非超级实名
                passIcon.setBackgroundResource(R.drawable.passnot);
            }
		}
		// 显示登陆用户的手机号
		mobileText = (TextView) findViewById(R.id.page_grade_user_mobile_value_three);
		if (ServiceLocator.getConfig().getDataProvider() != null) {
			mobileText.setText(ServiceLocator.getConfig().getDataProvider().getMobile());
		}
		// The Volley queue is created once and kept; the ImageLoader is rebuilt on each call over
		// that queue and the app image cache.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(mContext);
		}
		imageLoader = new ImageLoader(requestQueue,
				BankApp.getInstance().getImageCache());
		if (headPortrait != null) {
			ViewGroup.LayoutParams layoutParams = headPortrait.getLayoutParams();
			// The avatar is made square at a quarter of the screen width, e.g. 1080 px gives 270
			// by 270.
			layoutParams.height = layoutParams.width = BankApp.getInstance()
					.refreshDisplayMetrics().widthPixels / 4;
			headPortrait.setLayoutParams(layoutParams);
			String userHeadUrl = ServiceLocator.getConfig().getDataProvider()
					.getUserHeadUrl();
			// A null URL sends no request; maletwo serves as both the loading image and the error
			// image.
			if (userHeadUrl != null) {
				ImageLoader.ImageListener listener = ImageListeners.get(headPortrait,
						R.drawable.maletwo, R.drawable.maletwo, true);
				imageLoader.get(userHeadUrl, listener);
			}
		}
		// 设置定位地址的默认显示
		addressText = (TextView) findViewById(R.id.module_page_wallet_store_addr_messege);
		if (addressText != null) {
			// Default label, the two string resources joined by " : ", shown until addressHandler
			// receives an address.
			addressText.setText(getResources().getString(
					R.string.main_me_not_address)
					+ " : "
					+ getResources().getString(
							R.string.main_me_not_find_address));
			if (appConfig.getInstance().getFontColor() != null) {
				// Color.parseColor accepts forms like "#RRGGBB"; a string it cannot parse throws
				// IllegalArgumentException here.
				addressText.setTextColor(Color.parseColor(appConfig.getInstance().getFontColor()));
			}
		}
		// Results arrive in addressHandler, where what 1 carries an AddressDetile and what 2
		// reports a failed location.
		new LocationRequester(mContext, addressHandler);
		// queryExp reads the login ID without checking it, so it runs only for a logged-in user.
		if (ServiceLocator.getConfig() != null
				&& ServiceLocator.getConfig().getDataProvider() != null
				&& ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
			queryExp();
		}
	}

	/**
	 * 选择头像
	 */
	private void pickHeadPortrait() {
		// Points the inherited image field at the avatar before opening the picker dialog.
		image = headPortrait;
		ShowPickDialog();
	}

	/**
	 * 查询用户经验值
	 */
	public void queryExp() {
		final OutPacketqueryExpEntity expEntity = new OutPacketqueryExpEntity();
		expEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(
				expEntity.getFunctionName(), requestsecurity, expEntity);
		// Progress is shown before the post, and the response handler dismisses it first, whatever
		// the result.
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String data) {
						dismissDialog();
						LogFactory.d("test", "response" + data);
						InPacketqueryExpEntity inPacketEntity = (InPacketqueryExpEntity) getInPacketEntity(
								expEntity.getFunctionName(), data.toString());
						new Gson();

						if (praseResult(inPacketEntity)) {
							if (inPacketEntity != null) {
								// With exp "120" and percentage "45" the text is "120 45%" and the
								// bar's secondary progress becomes 45.0; exp "0" gives just "0%".
								// A percentage that does not parse as a float makes
								// Float.parseFloat throw NumberFormatException.
								String expText = inPacketEntity
										.getResponsebody().getExp()
										+ " "
										+ inPacketEntity.getResponsebody()
												.getPercentage() + "%";
								if (inPacketEntity.getResponsebody().getExp()
										.equals("0")) {
									expText = "0%";
								}
								expProgressBar.setProgressText(expText);
								expProgressBar.setSecondaryProgress(Float.parseFloat(inPacketEntity
										.getResponsebody().getPercentage()));// 设置显示经验值所占百分比
							}
						}
					};
				});
	}

	/**
	 * 检查用户是否登陆（如果没有登陆则跳转到登陆界面）
	 */
	public boolean checkLogin() {
		// True only when a data provider and its login ID both exist; otherwise the login screen
		// starts and false tells the caller to skip its action.
		if (ServiceLocator.getConfig().getDataProvider() == null
				|| ServiceLocator.getConfig().getDataProvider().getLoginID() == null) {
			startActivity(new Intent(mContext, UserLoginActivity.class));
			return false;
		}
		return true;
	}

	private void locateNearbyShops() {
		// A separate requester reporting to nearbyShopHandler, so this location feeds the shop
		// query rather than the address label.
		new LocationRequester(mContext, nearbyShopHandler);
	}

	private void queryNearbyShops(final AddressDetile detile) {
		// Province, city and district are copied from the located address, and the coordinate is
		// sent as "longitude:latitude", e.g. 116.4 and 39.9 give "116.4:39.9".
		final OutPacketnearbyshopEntity outEntity = new OutPacketnearbyshopEntity();
		outEntity.setProvince(detile.getProvince());
		outEntity.setCity(detile.getCity());
		outEntity.setZone(detile.getDistrict());
		outEntity.setCoord(detile.getLongitude() + ":" + detile.getLatitude());
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(
				outEntity.getFunctionName(), requestsecurity, outEntity);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					@SuppressWarnings("unchecked")
					public void handleResponse(String data) {
						InPacketnearbyShopEntity inPacketEntity = (InPacketnearbyShopEntity) getInPacketEntity(
								outEntity.getFunctionName(), data.toString());
						if (praseResult(inPacketEntity)) {
							inPacketEntity.getResponsebody();
							// Each shop becomes one overlay carrying its name, address, phone,
							// coordinate, login id and shop id. The map entity holds the user's
							// address detail plus these overlays and goes to MapLocationHandler,
							// started with this activity. An empty shop list yields an empty
							// overlay list.
							MapEntity mapEntity = new MapEntity();
							mapEntity.setDetile(detile);
							List<OverlayDetile> overlayDetiles = new ArrayList<OverlayDetile>();
							List<StoreIntroduction> nearbyShops = inPacketEntity
									.getResponsebody().getShopList();
							for (StoreIntroduction introduction : nearbyShops) {
								OverlayDetile overlay = new OverlayDetile();
								overlay.setTitle(introduction.getShopName());
								overlay.setAddress(introduction
										.getShopAddress());
								overlay.setNumber(introduction.getMobile());
								overlay.setCoord(introduction.getShopCoord());
								overlay.setLoginId(introduction.getLoginId());
								overlay.setShopId(introduction.getShopId());
								overlayDetiles.add(overlay);
							}
							mapEntity.setOverlayDetiles(overlayDetiles);
							new MapLocationHandler(
									AbsContentActivityModuleThree.this,
									mapEntity).start();
						} else {
							// A failed result dismisses the progress shown when the menu entry was
							// clicked.
							dismissDialog();
						}
					};
				});
	}

	/**
	 * Both handlers use the no-argument Handler constructor during field setup, so they bind to
	 * the looper of the thread that builds the activity and handle messages on it.
	 */
	Handler addressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The label changes only for an AddressDetile with a non-null address and an
				// existing view; otherwise the default text stays.
				if (msg.obj != null && msg.obj instanceof AddressDetile
						&& ((AddressDetile) msg.obj).getAddress() != null) {
					if (addressText != null) {
						addressText.setText(getResources().getString(
								R.string.main_me_not_address)
								+ " : "
								+ ((AddressDetile) msg.obj).getAddress());
					}
				}
				break;
			case 2:
				// A failed location clears the progress and shows a toast; the label keeps its
				// default text.
				dismissDialog();
				CommonUtils.showToast(ValueUtil
						.getString(R.string.string_no_get_current_location));
				break;
			}
		}
	};

	Handler nearbyShopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Login is checked again because the user may have logged out between the click
				// and the location result.
				if (msg.obj != null && msg.obj instanceof AddressDetile
						&& ServiceLocator.getConfig().getDataProvider() != null
						&& ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
					queryNearbyShops((AddressDetile) msg.obj);
				}
				break;
			case 2:
				dismissDialog();
				CommonUtils.showToast(ValueUtil
						.getString(R.string.string_get_curr_gps_fail));
				break;
			}
		}
	};

	/**
	 * 根据启动标记显示对应的页面，默认是首页
	 */
	private void setupFragments(FragmentTransaction transaction) {
		// Only the exact flag "profit" shows the More page titled "更多"; null, empty or any other
		// value shows the Me page. Both branches hide the right button and commit the transaction
		// begun in installViews, including the Me add from addMeFragment.
		if (launchFlag != ""
				&& launchFlag != null
				&& launchFlag
						.equals("profit")) {
			hideOtherFragments(transaction, MainPageActivity_Two_More.class.getSimpleName());
			showOrAddFragment(transaction,
					MainPageActivity_Two_More.class.getSimpleName());
			titleBar.setTitleText(("更多"));
			rightButton.setVisibility(View.GONE);
			transaction.commit();
		} else {
			hideOtherFragments(transaction, MainPageActivity_Three_Me.class.getSimpleName());
			showOrAddFragment(transaction, MainPageActivity_Three_Me.class.getSimpleName());
			titleBar.setTitleText(getString(R.string.navigation_page_tile_ddf));
			rightButton.setVisibility(View.GONE);
			transaction.commit();
		}
	}

	private void hideOtherFragments(FragmentTransaction transaction,
			String fragmentTag) {
		// Hides every fragment registered in the shared map except the given tag; fragments
		// outside the map are left alone.
		for (String tag : BankApp.getInstance().getFragmentMap().keySet()) {
			if (!tag.equals(fragmentTag))
				transaction.hide((Fragment) BankApp.getInstance().getFragmentMap().get(tag));
		}
	}

	private void addMeFragment(FragmentTransaction transaction) {
		// Skips when a Me fragment is already registered, so neither the map nor the container
		// gets a second one.
		if (!BankApp.getInstance().getFragmentMap()
				.containsKey(MainPageActivity_Three_Me.class.getSimpleName())) {
			BankApp.getInstance().addFragment(
					MainPageActivity_Three_Me.class.getSimpleName(),
					new MainPageActivity_Three_Me());
			transaction.add(R.id.mainpage_body_layout1_three,
					obtainFragment(MainPageActivity_Three_Me.class.getSimpleName()),
					MainPageActivity_Three_Me.class.getSimpleName());
		}
	}

	private void showOrAddFragment(FragmentTransaction transaction,
			String tag) {
		// A registered fragment is only shown; an unknown tag is added to the body container
		// through obtainFragment, which also registers it.
		if (BankApp.getInstance().getFragmentMap().containsKey(tag))
			transaction.show((Fragment) BankApp.getInstance().getFragmentMap().get(tag));
		else 
			transaction.add(R.id.mainpage_body_layout1_three, obtainFragment(tag),
				tag);
	}

	private EnestBaseFragment obtainFragment(String fragemntTag) {
		// A null tag gives null; any other tag is created and cached on first use, so later calls
		// return the same instance.
		if (fragemntTag == null)
			return null;
		else {
			if (!BankApp.getInstance().containsFragment(fragemntTag)) {
				BankApp.getInstance().addFragment(fragemntTag,
						createFragment(fragemntTag));
			}
			return BankApp.getInstance().getFragment(fragemntTag);
		}
	}

	private EnestBaseFragment createFragment(String fragmentTag) {
		// The Me and More tags yield their fragments; every other tag gives null.
		return fragmentTag
				.equals(MainPageActivity_Three_Me.class.getSimpleName()) ? new MainPageActivity_Three_Me()
				: fragmentTag.equals(MainPageActivity_Two_More.class.getSimpleName()) ? new MainPageActivity_Two_More()
				: null;
	}

	/**
	 * Listeners are wired in installViews and initSlidingMenu instead.
	 */
	@Override
	protected void registerEvents() {
	}

	/**
	 * True by default, so finish() exits the whole app; disableExitApp turns this off, and nothing
	 * here turns it back on.
	 */
	private boolean exitAppOnFinish = true;

	public void disableExitApp() {
		exitAppOnFinish = false;
	}

	/**
	 * 允许退出时关闭页面即退出App，否则只关闭当前页面
	 */
	@Override
	public void finish() {
		if (exitAppOnFinish) {
			exitApp();
		} else {
			super.finish();
		}
	}
	
	/**
	 * Exit is disabled first, so finish closes only this page and not the app.
	 */
	public static void finishInstance() {
		if (instance != null) {
			instance.disableExitApp();
			instance.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against clearing a newer instance that has already replaced this one.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void refreshPage() {
		// Logs out, then acts through BankApp's current activity, which must be this class or the
		// cast throws ClassCastException. Exit is disabled before finish so only the page closes,
		// after the login screen starts with the extra set to true.
		ServiceLocator.getConfig().logout();
		((AbsContentActivityModuleThree) BankApp.getInstance().currentActivity).disableExitApp();
		((AbsContentActivityModuleThree) BankApp.getInstance().currentActivity).startActivity(new Intent(
				BankApp.getInstance().currentActivity, UserLoginActivity.class)
				.putExtra("login page not show lockpage", true));
		((AbsContentActivityModuleThree) BankApp.getInstance().currentActivity).finish();
	}

	@Override
	protected void setPicToView(Intent picdata) {
		// The parent runs first and the upload reads the photo field afterwards; nothing is sent
		// while photo is null.
		super.setPicToView(picdata);
		uploadHeadPhoto();
	}

	/**
	 * 上传用户头像
	 */
	private void uploadHeadPhoto() {
		if (photo != null) {
			showProgress(null);
			HttpClient httpClient = new HttpClient();
			RequestParams params = new RequestParams();
			// The file name is "android" plus the current epoch milliseconds, the type is png, the
			// body is the post string built for the upload entity, and the file is compressed at
			// 1.0f. If compression throws, the stack trace is printed and the post goes out
			// without a file.
			params.put("fileName", "android"
					+ new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity uploadEntity = new OutPacketuploadImageEntity();
			uploadEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
					.getLoginID());
			uploadEntity.setImageType(UploadSceneEbmenu.UserHead.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();
			String postBody = PostRequest.getPostString(
					uploadEntity.getFunctionName(), requestsecurity,
					uploadEntity);
			params.put("body", postBody);
			try {
				params.put("file",
						BitmapUtils.compressToStream(photo, 1.0f));
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpClient.post(Contant.UPLOAD_FILE, params,
					new UploadCallback<Object>() {
						@Override
						public void onSuccess(Object arg0) {
							// On a good result the new avatar URL is stored on the data provider
							// and the Me fragment reloads so it displays the new picture.
							super.onSuccess(arg0);
							dismissDialog();
							String response = (String) arg0;
							InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
									uploadEntity.getFunctionName(),
									response.toString());
							if (praseResult(inPacketEntity)) {
								LogFactory.d("test", response);
								ServiceLocator.getConfig().getDataProvider()
										.setUserHeadUrl(
												inPacketEntity
														.getResponsebody()
														.getUserHeadUrl());
								BankApp.getInstance().getFragment(
										MainPageActivity_Three_Me.class
												.getSimpleName()).initData();
							}
						}

						@Override
						public void onFailure(Throwable t,
								int errorNo, String strMsg) {
							// A failed upload dismisses progress and shows a toast; the stored
							// avatar URL is unchanged.
							super.onFailure(t, errorNo, strMsg);
							dismissDialog();
							showToast(ValueUtil
									.getString(R.string.string_upload_head_pic_fail));
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// Both clicks are gated by checkLogin: the avatar opens the photo picker and the right
		// button opens the wallet page. Any other view id is ignored.
		switch (v.getId()) {
		case R.id.image_head_portrait_three:
			if (checkLogin()) {
				pickHeadPortrait();
			}
			break;

		case R.id.btn_right_two:
			if (checkLogin()) {
				startActivity(new Intent(AbsContentActivityModuleThree.this, MainPageWallet_Three.class));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 根据当前标签更换菜单图标
	 */
	@SuppressLint("ResourceAsColor")
	private void updateMenuIcons() {
		// For tab n, the nth item gets its highlighted drawable with a doubled digit (e.g.
		// menu_icon22 for tab 2), the others get their plain drawables, and only the active item's
		// text color is set. Any other value, including -1, changes nothing.
		switch (currentTab) {
		case tabOne:
			firstMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon11));
			secondMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon2));
			thirdMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon3));
			fourthMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon4));
			firstMenuItem.setTextViewColor(R.color.page_font_color);
			break;
		case tabTwo:
			firstMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon1));
			secondMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon22));
			thirdMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon3));
			fourthMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon4));
			secondMenuItem.setTextViewColor(R.color.page_font_color);
			break;
		case tabThree:
			firstMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon1));
			secondMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon2));
			thirdMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon33));
			fourthMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon4));
			thirdMenuItem.setTextViewColor(R.color.page_font_color);
			break;
		case tabFour:
			firstMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon1));
			secondMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon2));
			thirdMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon3));
			fourthMenuItem.setmImage(getResources().getDrawable(
					R.drawable.menu_icon44));
			fourthMenuItem.setTextViewColor(R.color.page_font_color);
			break;
		}
	}
}
