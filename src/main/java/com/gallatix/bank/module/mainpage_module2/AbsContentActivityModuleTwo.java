/*
 * Hosts the main page as four tab fragments (Me, DDF, Wallet, More) that share one container, with
 * a bottom button bar and a left sliding menu as two ways to switch between them. Fragments live
 * in an app-wide map in BankApp, keyed by simple class name. Each switch hides every other mapped
 * fragment and shows or adds the chosen one in a single transaction. On resume a logged-in user's
 * info is fetched again and the visible tab re-initialised. The menu also gates nearby shops,
 * payment code and message box behind a login check, and a picked head photo is uploaded to the
 * server.
 */
package com.gallatix.bank.module.mainpage_module2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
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
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.InPacketnearbyShopEntity;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.OutPacketnearbyshopEntity;
import com.gallatix.bank.entity.transcode.ejyhnearbyshop.StoreIntroduction;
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
import com.gallatix.bank.module.mainpage.MainPageRefreshCallback;
import com.gallatix.bank.module.user.UserGetMoneyCardNewActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.user.UserMessageCenterActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.location.LocationRequester;
import com.gallatix.bank.view.TitleBarModuleTwo;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;
import com.gallatix.bank.widget.view.ImageWithTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

/**
 * Acts as the refresh callback for the main page: refreshPage logs the user out and moves to the
 * login screen.
 */
public class AbsContentActivityModuleTwo extends TitleBarActivity implements View.OnClickListener,MainPageRefreshCallback{
	private SlidingMenu slidingMenu;
	private ListView menuListView;
	private MultiTypeArrayAdapter menuAdapter;
	private List<ItemAdapter> menuItems;
	private LayoutInflater layoutInflater;
	private TitleBarModuleTwo titleBar;
	private ImageView leftButton;
	private ImageWithTextView tabHomeButton;//首页
	private ImageWithTextView tabDdfButton;
	private ImageWithTextView tabWalletButton;//钱包
	private ImageWithTextView tabMoreButton;//更多
	/**
	 * Taken from the intent extra "flag" in installViews. The value "profit" opens the More tab
	 * first; any other value opens the Me tab.
	 */
	private String flag = "";
    /**
     * Starts at -1, which matches no tab index, and showDefaultTab never sets it. Until the first
     * tap, updateBottomButtons changes nothing, and a tap on the already shown Me tab still runs a
     * full switch.
     */
    int currentTab = -1;
    /**
     * The four indices are final with constant initialisers, so they are constant variables and
     * can be case labels in updateBottomButtons; dropping final breaks that switch.
     */
    final int tabIndexMe = 1;
	final int tabIndexDdf = 2;
	final int tabIndexWallet=3;
	final int tabIndexMore=4;
    /**
     * Set in installViews and read by exitInstance. onDestroy clears it only while it still points
     * at this object, so an older activity being destroyed does not wipe a newer one.
     */
    public static AbsContentActivityModuleTwo instance;

    /**
     * Created on the thread that builds the activity, so messages are handled there. It is passed
     * to LocationRequester and sorts replies by msg.what: 1 carries an AddressDetile, 2 means the
     * GPS lookup failed.
     */
    Handler handler =new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//位置服务成功
				if (msg.obj != null && msg.obj instanceof AddressDetile) {
					// The shop search runs only when a data provider exists and holds a login ID;
					// otherwise the message is dropped.
					if (ServiceLocator.getConfig().getDataProvider()!=null) {
						//获取用户登录id
						String loginId = ServiceLocator.getConfig().getDataProvider().getLoginID();
						if (loginId!=null) {
							loadNearbyShops((AddressDetile)msg.obj);
						}
					}
				}
				break;
			case 2:
				//获取GPS失败
				dismissDialog();
				CommonUtils.showToast(ValueUtil.getString(R.string.string_get_curr_gps_fail));
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void initTitleBar() {
		// The base title bar is hidden in favour of this module's own bar. titleBar is looked up
		// in installViews, so this method needs installViews to have run first or titleBar is
		// still null.
		mTitleBar.setVisibility(View.GONE);
		titleBar.setTitleText("首页");
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.mainpage_activity_two);
		instance = this;
        // The map is cleared first so addAllFragments creates all four tabs anew and adds them to
        // this activity. Entries left from an earlier instance would otherwise pass its
        // containsKey checks and never be added to this layout. Tabs restored by the fragment
        // manager belong to this activity and are registered again, so they are not added twice.
        BankApp.getInstance().resetFragmentMap();
		// These tags must match the ones addAllFragments passes to ft.add, or a restored fragment
		// would not be found and a second copy would be added.
		for (String tag : new String[] {MainPageActivity_Two_Me.class.getSimpleName(),
				MainPageActivity_Two_DDF.class.getSimpleName(), MainPageActivity_Two_Wallet.class.getSimpleName(),
				MainPageActivity_Two_More.class.getSimpleName()}) {
			Fragment restored = getFragmentManager().findFragmentByTag(tag);
			if (restored instanceof EnestBaseFragment) {
				BankApp.getInstance().addFragment(tag, (EnestBaseFragment) restored);
			}
		}
		Intent intent = getIntent();
		if (intent!=null) {
			// Stays null when the intent has no "flag" extra; showDefaultTab then falls through to
			// the Me tab.
			flag = intent.getStringExtra("flag");
		}
		layoutInflater = getLayoutInflater();
		titleBar = (TitleBarModuleTwo) findViewById(R.id.titlebartwo);
		leftButton = (ImageView) findViewById(R.id.btn_left_two);
		mPhotoType = 1;
		// A single transaction both adds the tabs and shows the default one. addAllFragments must
		// run first, because hideOtherFragments walks the map that it fills, and showDefaultTab
		// commits the transaction.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		addAllFragments(ft);
		showDefaultTab(ft);
		// Must come after layoutInflater is set on the line above, since initSlidingMenu inflates
		// the menu layout with it.
		initSlidingMenu();
		tabHomeButton = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn1);
		tabDdfButton = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn2);
		// The DDF label comes from appConfig, the same source as the sliding menu entry and the
		// DDF title text, so all three stay in step.
		tabDdfButton.setmText(appConfig.getInstance().getNavigationPageTitle());
		tabWalletButton = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn3);
		tabMoreButton = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn4);
		tabHomeButton.setOnClickListener(this);
		tabDdfButton.setOnClickListener(this);
		tabWalletButton.setOnClickListener(this);
		tabMoreButton.setOnClickListener(this);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});

	}

	@Override
	protected void registerEvents() {

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //登录成功刷新页面
        if (ServiceLocator.getConfig().getDataProvider()!=null) {
            if (ServiceLocator.getConfig().getDataProvider().getLoginID()!=null) {
                refreshLoginInfo();
            }
        }
    }

    /**
     * Sends the login ID as a request packet through startDoHttp. On a good result the stored
     * login info is replaced and the current tab is re-initialised; on a bad result only the
     * dialog is dismissed.
     */
    private void refreshLoginInfo(){
        final OutPacketrefreshLoginInfoEntity loginInfo = new OutPacketrefreshLoginInfoEntity();
        loginInfo.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(loginInfo.getFunctionName(), security, loginInfo);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                InPacketrefreshLoginInfoEntity resp = (InPacketrefreshLoginInfoEntity) getInPacketEntity(loginInfo.getFunctionName(), response.toString());
                if (praseResult(resp)) {
                    InPacketrefreshLoginInfoBody responsebody = resp.getResponsebody();
                    if (responsebody != null) {
                        // The config is updated before refreshCurrentPage, so each fragment's
                        // initData reads the new login info.
                        ServiceLocator.getConfig().updateLoginInfo(responsebody);
                        refreshCurrentPage();
                    }
                } else {
                    dismissDialog();
                }
            }
        });
    }

    /**
     * 根据当前所显示页面刷新页面
     */
    private void refreshCurrentPage() {
        // Re-initialises only the fragment for currentTab; with currentTab still -1 nothing is
        // refreshed. For Wallet and More, checkLogin runs first and opens the login screen when no
        // login ID is present, and initData is called either way.
        if (currentTab == tabIndexMe) {
            MainPageActivity_Two_Me instence = (MainPageActivity_Two_Me) getFragment(MainPageActivity_Two_Me.class.getSimpleName());
            if (instence != null) {
                instence.initData();
            }
        } else if (currentTab == tabIndexDdf) {
            MainPageActivity_Two_DDF instence = (MainPageActivity_Two_DDF) getFragment(MainPageActivity_Two_DDF.class.getSimpleName());
            if (instence != null) {
                instence.initData();
            }
        } else if (currentTab == tabIndexWallet) {
            checkLogin();
            MainPageActivity_Two_Wallet instence= (MainPageActivity_Two_Wallet) getFragment(MainPageActivity_Two_Wallet.class.getSimpleName());
            if (instence != null) {
                instence.initData();
            }
        } else if (currentTab == tabIndexMore) {
            checkLogin();
            MainPageActivity_Two_More instence= (MainPageActivity_Two_More) getFragment(MainPageActivity_Two_More.class.getSimpleName());
            if (instence != null) {
                instence.initData();
            }
        }
    }

    /**
     * Toggles rather than closes, so calling it while the menu is already closed opens it.
     */
    public void closeMenu() {
		slidingMenu.toggle();
	}

	private void initSlidingMenu() {
		LinearLayout menuLayout = (LinearLayout) layoutInflater.inflate(R.layout.sliding_menu, null);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(menuLayout);
		slidingMenu.setBackgroundImage(R.drawable.img_frame_background);
		slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The menu behind grows from 0.8 scale when closed to full size when open, while a
				// black layer fades from opaque to clear. Example: at percentOpen 0.5, factor is
				// 0.9 and alpha 127.5, drawn as 127.
				float factor = (float) (0.8 + 0.2 * percentOpen);
				float alpha = 255 - 255 * percentOpen;
				canvas.drawARGB((int) alpha, 0, 0, 0);
				// The pivot's x lies half a canvas width left of the canvas, so the menu scales
				// toward that point rather than its own centre.
				canvas.scale(factor, factor, -canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});
		slidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The content above shrinks from 1.0 when closed to 0.8 when fully open, pivoting
				// on its left edge at mid height; at percentOpen 0.25 the factor is 0.95 and alpha
				// 191.25, drawn as 191.
				float factor = (float) (1 - 0.2 * percentOpen);
				float alpha = 255 - 255 * percentOpen;
				canvas.drawARGB((int) alpha, 0, 0, 0);
				canvas.scale(factor, factor, 0, canvas.getHeight() / 2);
			}
		});

		menuListView = (ListView) menuLayout.findViewById(R.id.slidingmenu_body);
		// Menu order is Home, DDF, Wallet, More, a spacer, Nearby, Payment code, Message box. The
		// list position follows the order of the add calls.
		menuItems = new ArrayList<ItemAdapter>();
		menuItems.add(new StringMenuItemProvider(this, R.drawable.icon_home, getString(R.string.home)).setItemClickListener(new StringMenuItemProvider.ItemClickListener() {
			@Override
			public void onItemClick() {
				// The transaction runs only when the tab really changes, but the menu always
				// closes and the buttons are always updated so they match currentTab.
				if (currentTab != tabIndexMe) {
					currentTab = tabIndexMe;
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					hideOtherFragments(ft, MainPageActivity_Two_Me.class.getSimpleName());
					showOrAddFragment(ft, MainPageActivity_Two_Me.class.getSimpleName());
					titleBar.setTitleText(getString(R.string.home));
					ft.commit();
				}
				slidingMenu.toggle();
				updateBottomButtons();
			}
		}));
		menuItems.add(new StringMenuItemProvider(this, R.drawable.icon_ddf,appConfig.getInstance().getNavigationPageTitle()).setItemClickListener(new StringMenuItemProvider.ItemClickListener() {
			@Override
			public void onItemClick() {
				if (currentTab != tabIndexDdf) {
					currentTab = tabIndexDdf;
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					hideOtherFragments(ft, MainPageActivity_Two_DDF.class.getSimpleName());
					showOrAddFragment(ft, MainPageActivity_Two_DDF.class.getSimpleName());
					titleBar.setTitleText(appConfig.getInstance().getNavigationPageTitle());
					ft.commit();
				}
				slidingMenu.toggle();
				updateBottomButtons();
			}
		}));
		//钱包
		menuItems.add(new StringMenuItemProvider(this, R.drawable.icon_wallet,"钱包").setItemClickListener(new StringMenuItemProvider.ItemClickListener() {
			@Override
			public void onItemClick() {
                // Wallet is gated by checkLogin; when it fails, the login screen opens and the
                // menu stays open with the tab unchanged.
                if (checkLogin()) {
                    if (currentTab != tabIndexWallet) {
                        currentTab = tabIndexWallet;
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        hideOtherFragments(ft, MainPageActivity_Two_Wallet.class.getSimpleName());
                        showOrAddFragment(ft, MainPageActivity_Two_Wallet.class.getSimpleName());
                        titleBar.setTitleText("钱包");
                        ft.commit();
                    }
                    slidingMenu.toggle();
                    updateBottomButtons();
                }
			}
		}));
		//更多
		menuItems.add(new StringMenuItemProvider(this, R.drawable.icon_more,"更多").setItemClickListener(new StringMenuItemProvider.ItemClickListener() {
			@Override
			public void onItemClick() {
                // More uses the same login gate as Wallet, so without a login ID the tab is not
                // switched.
                if (checkLogin()) {
                    if (currentTab != tabIndexMore) {
                        currentTab = tabIndexMore;
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        hideOtherFragments(ft, MainPageActivity_Two_More.class.getSimpleName());
                        showOrAddFragment(ft, MainPageActivity_Two_More.class.getSimpleName());
                        titleBar.setTitleText("更多");
                        ft.commit();
                    }
                    slidingMenu.toggle();
                    updateBottomButtons();
                }
			}
		}));
		// A blank entry that separates the four tab items from the action items below it.
		menuItems.add(new EmptyMenuItemProvider());
		//附近
		menuItems.add(new StringMenuItemProvider(this, R.drawable.icon_nearby, "附近").setItemClickListener(new StringMenuItemProvider.ItemClickListener() {
			@Override
			public void onItemClick() {
                if (checkLogin()) {
                    // The progress dialog stays up until the handler reports a GPS failure or a
                    // shop search response ends with a bad result.
                    showProgress(null);
                    requestLocation();
                }
			}
		}));
        //支付码
		menuItems.add(new StringMenuItemProvider(this, R.drawable.icon_namecard, "支付码").setItemClickListener(new StringMenuItemProvider.ItemClickListener() {

			@Override
			public void onItemClick() {
                if (checkLogin()) {
                    startActivity(new Intent(mContext, UserGetMoneyCardNewActivity.class));
                }
			}
		}));
//消息盒子
		menuItems.add(new StringMenuItemProvider(this, R.drawable.icon_message, "消息盒子").setItemClickListener(new StringMenuItemProvider.ItemClickListener() {

			@Override
			public void onItemClick() {
                if (checkLogin()) {
                    startActivity(new Intent(mContext, UserMessageCenterActivity.class));
                }
			}
		}));

		menuAdapter = new MultiTypeArrayAdapter(this, layoutInflater, menuItems);
		menuListView.setAdapter(menuAdapter);
		menuAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true only when the data provider exists and holds a non-null login ID. Both failing
	 * branches open the login screen before returning false, so callers need not open it
	 * themselves.
	 */
	public boolean checkLogin() {
        if (ServiceLocator.getConfig().getDataProvider()!=null){
            String loginId = ServiceLocator.getConfig().getDataProvider().getLoginID();
            if (loginId != null) {
                return true;
            }else {
                Intent intent = new Intent(mContext, UserLoginActivity.class);
                startActivity(intent);
                return false;
            }
        }else {
            Intent intent = new Intent(mContext, UserLoginActivity.class);
            startActivity(intent);
            return false;
        }
	}
	private void requestLocation() {
		// The requester is not kept; its results come back only through the handler passed here.
		new LocationRequester(mContext, handler);
	}

	/**
	 * Builds a nearby-shop query from the address. Province, city and district are copied as they
	 * are, and the coordinate is sent as "longitude:latitude", e.g. longitude 116.4 and latitude
	 * 39.9 give "116.4:39.9".
	 */
	private void loadNearbyShops(final AddressDetile address) {
		final OutPacketnearbyshopEntity nearbyshop = new OutPacketnearbyshopEntity();
		nearbyshop.setProvince(address.getProvince());
		nearbyshop.setCity(address.getCity());
		nearbyshop.setZone(address.getDistrict());
		nearbyshop.setCoord(address.getLongitude() +":"+ address.getLatitude());
		Requestsecurity security = new Requestsecurity();
		String postString = PostRequest.getPostString(nearbyshop.getFunctionName(), security, nearbyshop);
		startDoHttp(1, Contant.MODULE_USER, postString,new Response.Listener() {
			
			@Override
			public void onResponse(Object response) {
				parseResponse((String) response);
			}
			
			 public void parseResponse(String response) {
		            InPacketnearbyShopEntity inPacketEntity = (InPacketnearbyShopEntity) getInPacketEntity(nearbyshop.getFunctionName(), response.toString());
		            if (praseResult(inPacketEntity)) {
		            	inPacketEntity.getResponsebody();
		            	 // The map is centred on the user's address, and each shop in the reply
		            	 // becomes one overlay carrying its name, address, phone, coordinate,
		            	 // login ID and shop ID.
		            	 MapEntity mapEntity = new MapEntity();
		            	 mapEntity.setDetile(address);
		            	 List<OverlayDetile> overlays = new ArrayList<OverlayDetile>();
		            	 for (StoreIntroduction shop : inPacketEntity.getResponsebody().getShopList()) {
		            		 OverlayDetile detile = new OverlayDetile();
		            		 detile.setTitle(shop.getShopName());
		            		 detile.setAddress(shop.getShopAddress());
		            		 detile.setNumber(shop.getMobile());
		            		 detile.setCoord(shop.getShopCoord());
		            		 detile.setLoginId(shop.getLoginId());
		            		 detile.setShopId(shop.getShopId());
		            		 overlays.add(detile);
						}
		            	 mapEntity.setOverlayDetiles(overlays);
		            	 // Hands the finished map data to MapLocationHandler; this success path
		            	 // does not dismiss the dialog itself.
		            	 MapLocationHandler mapLocationHandler = new MapLocationHandler(AbsContentActivityModuleTwo.this, mapEntity);
		                 mapLocationHandler.start();
		            } else {
		                dismissDialog();
		            }
			}
		});
	}

	/**
	 * Chooses the first visible tab from flag and commits the transaction it is given, so the
	 * caller must not commit it again. currentTab is not updated here.
	 */
	private void showDefaultTab(FragmentTransaction ft) {
		if (flag!=""&&flag!=null) {
			if (flag.equals("profit")) {
				hideOtherFragments(ft, MainPageActivity_Two_More.class.getSimpleName());
				showOrAddFragment(ft, MainPageActivity_Two_More.class.getSimpleName());
				titleBar.setTitleText("更多");
				ft.commit();
			}else {
				hideOtherFragments(ft, MainPageActivity_Two_Me.class.getSimpleName());
				showOrAddFragment(ft, MainPageActivity_Two_Me.class.getSimpleName());
				titleBar.setTitleText(getString(R.string.home));
				ft.commit();
			}
		}else {
			hideOtherFragments(ft, MainPageActivity_Two_Me.class.getSimpleName());
			showOrAddFragment(ft, MainPageActivity_Two_Me.class.getSimpleName());
			titleBar.setTitleText(getString(R.string.home));
			ft.commit();
		}
	}

	/**
	 * Walks the whole app-wide fragment map and hides every entry whose key differs from the given
	 * tag; the chosen fragment itself is left for showOrAddFragment.
	 */
	private void hideOtherFragments(FragmentTransaction ft,
			String currentTabClassName) {
		Set<String> keys = BankApp.getInstance().getFragmentMap().keySet();
		for (String key : keys) {
			if (!key.equals(currentTabClassName)) {
				ft.hide((Fragment) BankApp.getInstance().getFragmentMap().get(key));
			}
		}
	}

	/**
	 * Each of the four tabs is created, stored in the map and added to the body container under
	 * its class-name tag, unless the map already holds that tag. getFragment here only returns the
	 * instance just stored.
	 */
	private void addAllFragments(FragmentTransaction ft) {
		if (!BankApp.getInstance().getFragmentMap().containsKey(MainPageActivity_Two_Me.class.getSimpleName())) {
			BankApp.getInstance().addFragment(MainPageActivity_Two_Me.class.getSimpleName(), new MainPageActivity_Two_Me());
			ft.add(R.id.mainpage_body_layout1, getFragment(MainPageActivity_Two_Me.class.getSimpleName()), MainPageActivity_Two_Me.class.getSimpleName());
		}
		if (!BankApp.getInstance().getFragmentMap().containsKey(MainPageActivity_Two_DDF.class.getSimpleName())) {
			BankApp.getInstance().addFragment(MainPageActivity_Two_DDF.class.getSimpleName(), new MainPageActivity_Two_DDF());
			ft.add(R.id.mainpage_body_layout1, getFragment(MainPageActivity_Two_DDF.class.getSimpleName()), MainPageActivity_Two_DDF.class.getSimpleName());
		}
		if (!BankApp.getInstance().getFragmentMap().containsKey(MainPageActivity_Two_Wallet.class.getSimpleName())) {
			BankApp.getInstance().addFragment(MainPageActivity_Two_Wallet.class.getSimpleName(), new MainPageActivity_Two_Wallet());
			ft.add(R.id.mainpage_body_layout1, getFragment(MainPageActivity_Two_Wallet.class.getSimpleName()), MainPageActivity_Two_Wallet.class.getSimpleName());
		}
		if (!BankApp.getInstance().getFragmentMap().containsKey(MainPageActivity_Two_More.class.getSimpleName())) {
			BankApp.getInstance().addFragment(MainPageActivity_Two_More.class.getSimpleName(), new MainPageActivity_Two_More());
			ft.add(R.id.mainpage_body_layout1, getFragment(MainPageActivity_Two_More.class.getSimpleName()), MainPageActivity_Two_More.class.getSimpleName());
		}
	}

	/**
	 * After installViews all four tags are normally mapped, so the show path is the usual one. The
	 * add path creates the fragment through getFragment and adds it to the same container.
	 */
	private void showOrAddFragment(FragmentTransaction ft, String cTabName) {
		if (BankApp.getInstance().getFragmentMap().containsKey(cTabName)) {
			ft.show((Fragment) BankApp.getInstance().getFragmentMap().get(cTabName));
		} else {
			ft.add(R.id.mainpage_body_layout1, getFragment(cTabName), cTabName);
		}
	}

	@Override
	public void finish() {
		// By default closing this activity exits the whole app; disableExitOnFinish switches that
		// off so only this activity closes.
		if (exitOnFinish) {
			exitApp();
		}else {
			super.finish();
		}
	}
	 /**
	  * Returns the mapped fragment for a tag, creating and storing one first when it is missing. A
	  * null tag gives null, and an unknown tag makes createFragment return null, which is then
	  * passed to addFragment.
	  */
	 private EnestBaseFragment getFragment(String cTabName) {
	        if (cTabName != null) {
	        	if (!BankApp.getInstance().containsFragment(cTabName)) {
	                BankApp.getInstance().addFragment(cTabName, createFragment(cTabName));
	            }
	            return BankApp.getInstance().getFragment(cTabName);
	        }
	        return null;
	    }
	 /**
	  * Maps a tag back to a new fragment by comparing it with each tab class's simple name; any
	  * other tag yields null.
	  */
	 private EnestBaseFragment createFragment(String cTabName) {
	        if (cTabName.equals(MainPageActivity_Two_Me.class.getSimpleName())) {
	            return new MainPageActivity_Two_Me();
	        } else if (cTabName.equals(MainPageActivity_Two_DDF.class.getSimpleName())) {
	            return new MainPageActivity_Two_DDF();
	        } else if (cTabName.equals(MainPageActivity_Two_Wallet.class.getSimpleName())) {
	        	return new MainPageActivity_Two_Wallet();
	        }else if (cTabName.equals(MainPageActivity_Two_More.class.getSimpleName())) {
	        	return new MainPageActivity_Two_More();
	        }else {
	        	return null;
	        }
	    }
	 /**
	  * Checked by finish; it starts true and is only set false through disableExitOnFinish.
	  */
	 private boolean exitOnFinish = true;
		public void disableExitOnFinish(){
			exitOnFinish=false;
		}
		 /**
		  * Lets other code close the current main page without exiting the app; nothing happens
		  * when no instance is registered.
		  */
		 public static void exitInstance(){
		        if (instance!=null){
		            instance.disableExitOnFinish();
		            instance.finish();
		        }
		    }
		 /**
			 * 跳转到登录页并关闭当前页面
			 */
			 @Override
			    public void refreshPage() {
					// Logs out first, then works on BankApp's current activity rather than on this
					// object: it turns off exit on finish, opens the login screen with the extra
					// set to true, and finishes that activity.
					ServiceLocator.getConfig().logout();
					((AbsContentActivityModuleTwo) BankApp.getInstance().currentActivity).disableExitOnFinish();
				 	((AbsContentActivityModuleTwo)BankApp.getInstance().currentActivity).startActivity(new Intent(BankApp.getInstance().currentActivity,UserLoginActivity.class).putExtra("login page not show lockpage",true));
				 	((AbsContentActivityModuleTwo)BankApp.getInstance().currentActivity).finish();
			    }
			 @Override
		    protected void setPicToView(Intent picdata) {
		        // The base class handles the picked picture data first; uploadHeadPhoto then sends
		        // the photo field.
		        super.setPicToView(picdata);
			   uploadHeadPhoto();
		    }
		   private void uploadHeadPhoto() {
			   // Without a photo nothing is sent and no dialog is shown.
			   if (photo!=null) {
				   showProgress(null);
		           HttpClient client = new HttpClient();
		            RequestParams params = new RequestParams();
		            // The file name is "android" followed by the current time in milliseconds, so
		            // each upload gets a different name.
		            params.put("fileName", "android" + new Date().getTime());//文件名
		            params.put("fileType", "png");//文件类型
		            final OutPacketuploadImageEntity uploadImagePackage = new OutPacketuploadImageEntity();
		            uploadImagePackage.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		            uploadImagePackage.setImageType(UploadSceneEbmenu.UserHead.getCode());
		            Requestsecurity requestsecurity = new Requestsecurity();
		            // The request packet with login ID and head image type travels as the "body"
		            // parameter next to the file in the same post.
		            String body = PostRequest.getPostString(uploadImagePackage.getFunctionName(), requestsecurity, uploadImagePackage);
		            params.put("body", body);
		            try {
		                // If compressing the bitmap throws, the dialog is closed, a failure toast
		                // is shown and the method returns before any request is sent.
		                params.put("file", BitmapUtils.compressToStream(photo, 1f));
		            } catch (Exception e) {
		                e.printStackTrace();
		                dismissDialog();
		                showToast(ValueUtil.getString(R.string.string_upload_head_pic_fail));
		                return;
		            }
		            client.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
		                @Override
		                public void onSuccess(Object object) {
		                    super.onSuccess(object);
		                    dismissDialog();
		                    String response = (String) object;
		                    OutPacketuploadImageEntity outPacketEntity = uploadImagePackage;
		                    // The reply is decoded with the function name of the packet that was
		                    // sent, so the request and response types stay paired.
		                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(outPacketEntity.getFunctionName(), response.toString());
		                    if (praseResult(inPacketEntity)) {
		                        LogFactory.d("test", response);
		                        // Stores the new head URL, then re-initialises the Me fragment so
		                        // it shows the uploaded picture.
		                        ServiceLocator.getConfig().getDataProvider().setUserHeadUrl(inPacketEntity.getResponsebody().getUserHeadUrl());
		                        BankApp.getInstance().getFragment(MainPageActivity_Two_Me.class.getSimpleName()).initData();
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
	/**
	 * Handles the four bottom buttons. Each case switches fragments only when currentTab changes,
	 * and updateBottomButtons runs after every click, so icons are set again even for a repeated
	 * tap.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainpage_bottom_btn1:
			if (currentTab != tabIndexMe) {
				currentTab = tabIndexMe;
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				hideOtherFragments(ft, MainPageActivity_Two_Me.class.getSimpleName());
				showOrAddFragment(ft, MainPageActivity_Two_Me.class.getSimpleName());
				titleBar.setTitleText(getString(R.string.home));
				ft.commit();
			}
			break;
		case R.id.mainpage_bottom_btn2:
			if (currentTab != tabIndexDdf) {
				// Sets the selected icon at once; updateBottomButtons below then sets the icons of
				// all four buttons.
				tabDdfButton.setmImage(getResources().getDrawable(R.drawable.menu_icon22));
				currentTab = tabIndexDdf;
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				hideOtherFragments(ft, MainPageActivity_Two_DDF.class.getSimpleName());
				showOrAddFragment(ft, MainPageActivity_Two_DDF.class.getSimpleName());
				titleBar.setTitleText(appConfig.getInstance().getNavigationPageTitle());
				ft.commit();
			}
			break;
		case R.id.mainpage_bottom_btn3:
            // Opens the login screen when no login ID is present; the result is not used here.
            checkLogin();
            if (currentTab != tabIndexWallet) {
                tabWalletButton.setmImage(getResources().getDrawable(R.drawable.menu_icon33));
                currentTab = tabIndexWallet;
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                hideOtherFragments(ft, MainPageActivity_Two_Wallet.class.getSimpleName());
                showOrAddFragment(ft, MainPageActivity_Two_Wallet.class.getSimpleName());
                titleBar.setTitleText("钱包");
                ft.commit();
            }
			break;
		case R.id.mainpage_bottom_btn4:
            // Same login check as the Wallet button.
            checkLogin();
            if (currentTab != tabIndexMore) {
                tabMoreButton.setmImage(getResources().getDrawable(R.drawable.menu_icon44));
                currentTab = tabIndexMore;
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                hideOtherFragments(ft, MainPageActivity_Two_More.class.getSimpleName());
                showOrAddFragment(ft, MainPageActivity_Two_More.class.getSimpleName());
                titleBar.setTitleText("更多");
                ft.commit();
            }
			break;

		default:
			break;
		}
		updateBottomButtons();
	}
	 /**
	  * Gives the button for currentTab its selected icon and page font colour and the other three
	  * their plain icons. With currentTab at -1 no case matches and nothing changes.
	  */
	 @SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	private void updateBottomButtons() {
	        switch (currentTab) {
	            case tabIndexMe:
	            	 tabHomeButton.setmImage(getResources().getDrawable(R.drawable.menu_icon11));
			 		 tabDdfButton.setmImage(getResources().getDrawable(R.drawable.menu_icon2));
			 		 tabWalletButton.setmImage(getResources().getDrawable(R.drawable.menu_icon3));
			 		 tabMoreButton.setmImage(getResources().getDrawable(R.drawable.menu_icon4));
	                 tabHomeButton.setTextViewColor(R.color.page_font_color);
	                 break;
	            case tabIndexDdf:
	            	 tabHomeButton.setmImage(getResources().getDrawable(R.drawable.menu_icon1));
			 		 tabDdfButton.setmImage(getResources().getDrawable(R.drawable.menu_icon22));
			 		 tabWalletButton.setmImage(getResources().getDrawable(R.drawable.menu_icon3));
			 		 tabMoreButton.setmImage(getResources().getDrawable(R.drawable.menu_icon4));
	                 tabDdfButton.setTextViewColor(R.color.page_font_color);
	                 break;
	            case tabIndexWallet:
	            	 tabHomeButton.setmImage(getResources().getDrawable(R.drawable.menu_icon1));
			 		 tabDdfButton.setmImage(getResources().getDrawable(R.drawable.menu_icon2));
			 		 tabWalletButton.setmImage(getResources().getDrawable(R.drawable.menu_icon33));
			 		 tabMoreButton.setmImage(getResources().getDrawable(R.drawable.menu_icon4));
	                 tabWalletButton.setTextViewColor(R.color.page_font_color);
	                 break;
	            case tabIndexMore:
	            	 tabHomeButton.setmImage(getResources().getDrawable(R.drawable.menu_icon1));
			 		 tabDdfButton.setmImage(getResources().getDrawable(R.drawable.menu_icon2));
			 		 tabWalletButton.setmImage(getResources().getDrawable(R.drawable.menu_icon3));
			 		 tabMoreButton.setmImage(getResources().getDrawable(R.drawable.menu_icon44));
	                 tabMoreButton.setTextViewColor(R.color.page_font_color);
	                 break;
	        }
	    }
}
