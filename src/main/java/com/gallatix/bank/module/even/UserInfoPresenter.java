/*
 * Fills a TitleBarActivity's user profile header from the session login data: the avatar, real
 * name and mobile number, a real-name badge, a mail icon that animates while a notice is unseen,
 * medal, credit and experience values, and an address line. A LocationRequester reports back
 * through messageHandler, which replaces the placeholder address text or shows a failure toast.
 * The static isFirstLoad flag limits the downloaded background image and the configured font
 * colour to the first presenter created in the process. The static userInfo is replaced on each
 * construction. Every click first checks for a logged-in session and sends the user to the login
 * screen if there is none; otherwise it routes to the screen matching the tapped view.
 */
package com.gallatix.bank.module.even;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.prefs.PreferenceSettings;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.mainpage.RealNameAuthClickListener;
import com.gallatix.bank.module.medalapply.MedalApplayActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.user.UserMessageCenterActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.location.LocationRequester;
import com.gallatix.bank.net.http.HttpManager;

public class UserInfoPresenter implements View.OnClickListener {
	private static String TAG = "UserInfoPresenter";

	/**
	 * Static, so the latest constructed presenter's session data is what every instance and the
	 * click handler read.
	 */
	private static InPacketloginBody userInfo;
	/**
	 * Starts true and is cleared after the first background load, so later presenters skip the
	 * background image and font-colour setup.
	 */
	private static boolean isFirstLoad = true;
	private Context context;
	TitleBarActivity baseActivity;
	RequestQueue requestQueue;
	private static RequestQueue sharedRequestQueue;
	ImageLoader imageLoader;
	private TextView realNameText; // 用户姓名
	ImageView headImage;
	private TextView mobileText; // 用户手机号
	LinearLayout addressLayout;  //地址栏目
	TextView addressText ; //地址显示控件
	private TextView medalLabel;
	private TextView creditLabel;
	private TextView expLabel;
	private TextView medalText;
	private TextView creditText;
	private TextView expText;
	/**
	 * Created only on the first load; an LruCache without a custom size counts entries, so at most
	 * 8 bitmaps are kept.
	 */
	private LruCache<String, Bitmap> bitmapCache = null;
	private String sessionKey = "";
	private final String imageType = "image";

	public UserInfoPresenter(TitleBarActivity activity) {
		userInfo = ServiceLocator.getConfig().getDataProvider();
		this.context = activity;
		baseActivity = activity;
		// The static queue is created lazily from the application context and shared by later
		// instances.
		if (sharedRequestQueue == null) {
			sharedRequestQueue = Volley.newRequestQueue(activity.getApplicationContext());
		}
		requestQueue = sharedRequestQueue;
		imageLoader = new ImageLoader(requestQueue, BankApp.getInstance()
				.getImageCache());
		sessionKey = HttpManager.getSessionKey();

		// 勋章
		medalLabel = (TextView) activity.findViewById(R.id.xunzhang_tv_);
		// 信用等级
		creditLabel = (TextView) activity.findViewById(R.id.xinyong_tv_);
		// 经验值
		expLabel = (TextView) activity.findViewById(R.id.jingyan_tv_);

		LinearLayout linearLayout = (LinearLayout) activity
				.findViewById(R.id.module_user_user_to_look_information1);
		// 加载用户头像信息
		// 图片
		ViewGroup userHead = (ViewGroup) activity
				.findViewById(R.id.module_user_user_head_img);
		headImage = (ImageView) activity
				.findViewById(R.id.image_head_portrait);
		if (headImage != null) {
			headImage.setOnClickListener(this);
			ViewGroup.LayoutParams layoutParams = headImage.getLayoutParams();
			int width = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
			layoutParams.width = width / 4;
			layoutParams.height = width / 4;
			headImage.setLayoutParams(layoutParams);
			// Only a non-null avatar URL triggers a network load; otherwise the layout's own image
			// stays in place.
			final String userHeadUrl = ServiceLocator.getConfig().getDataProvider()
					.getUserHeadUrl();
			if (userHeadUrl != null) {
				// 加载头像图片
				ImageLoader.ImageListener options = ImageListeners.get(headImage,
						R.drawable.maletwo,R.drawable.maletwo, true);
				imageLoader.get(userHeadUrl, options);
			}
		}

		
		//加载个人用户信息
		showUserInfo(baseActivity);

		ImageView imageView = (ImageView) activity
				.findViewById(R.id.module_user_user_vip_img);
		if (imageView != null) {
			if ("1".equals(userInfo.getSuperCertStatus())) {
				
				// App module 2 uses its own badge drawable; module 1 and every other value use the
				// default one.
				if (Contant.getAppModule() == 1) {
					imageView.setImageResource(R.drawable.realname_have);
				} else if (Contant.getAppModule() == 2) {
					imageView.setImageResource(R.drawable.realname_have_2);
				}else{
					imageView.setImageResource(R.drawable.realname_have);
				}
			}
			imageView.setOnClickListener(new RealNameAuthClickListener(
					activity));
		}

		AnimationSet mailAnimation = (AnimationSet) AnimationUtils.loadAnimation(
				context, R.anim.message_scale);

		ImageView mailImage = (ImageView) activity
				.findViewById(R.id.module_user_user_mail_img);
		// The mail icon stays static when the newest notice date equals the one saved in
		// preferences, and is swapped for the animated icon otherwise; clicking the icon saves the
		// date, so the next presenter shows it as read.
		if (userInfo.getSysMsg() != null
				&& userInfo.getSysMsg().getNoticeNewsDate() != null) {

			if (mailImage != null
					&& userInfo.getSysMsg().getNoticeNewsDate()
					.equals(PreferenceSettings.getInstance().getSystemInfo())) {
				mailImage.setImageResource(R.drawable.mail_info);
				mailImage.clearAnimation();
			} else {
				if (mailImage != null && mailAnimation != null) {
					mailImage.setImageResource(R.drawable.mail_info_show);
					mailImage.setAnimation(mailAnimation);
					mailAnimation.start();
				}
			}
		}
		if (mailImage != null) {
			mailImage.setOnClickListener(this);
		}

		// 勋章
		ViewGroup xunzhang = (ViewGroup) activity
				.findViewById(R.id.module_user_user_xunzhang);
		if (xunzhang != null) {
			xunzhang.setOnClickListener(this);
		}

		medalText = (TextView) activity.findViewById(R.id.xunzhang_tv);

		if (medalText != null && StringUtil.isNotEmpty(userInfo.getUserHaveMedal())) {
			medalText.setText(userInfo.getUserHaveMedal());
		}

		// 信用等级
		ViewGroup xingyong_level = (ViewGroup) activity
				.findViewById(R.id.module_user_user_xingyong_level);
		if (xingyong_level != null) {
			xingyong_level.setOnClickListener(this);
		}
		creditText = (TextView) activity
				.findViewById(R.id.xinyong_tv);
		if (creditText!= null && StringUtil.isNotEmpty(userInfo.getUserLevel())) {
			// A level of "3" is shown as "Lv 3".
			creditText.setText("Lv "+userInfo.getUserLevel());
		}

		// 经验值
		ViewGroup jingyanzhi = (ViewGroup) activity
				.findViewById(R.id.module_user_user_jingyanzhi);

		if (jingyanzhi != null) {
			jingyanzhi.setOnClickListener(this);
		}
		expText = (TextView) activity
				.findViewById(R.id.jingyan_tv);
		// The experience value is shown only when both the current value and the gap to the next
		// level are non-empty, although only the current value is displayed.
		if (expText != null && StringUtil.isNotEmpty(userInfo.getNowLevelValue())
				&& StringUtil.isNotEmpty(userInfo.getNowLevelGapValue())) {
			expText.setText(userInfo.getNowLevelValue());
		}

		addressLayout = (LinearLayout) activity.findViewById(R.id.user_address_layout);
		if (addressLayout != null) {
			activity.findViewById(R.id.user_address_layout).setOnClickListener(this);
		}
		//地址更新显示
		 addressText = (TextView) activity.findViewById(R.id.module_page_wallet_store_addr_messege);
		if (addressText != null){
			// Shows the label with a "not found" placeholder until the location handler supplies a
			// real address.
			addressText.setText((baseActivity.getResources().getString(R.string.main_me_not_address) + " : " + baseActivity.getResources().getString(R.string.main_me_not_find_address)));
			if (appConfig.getInstance().getFontColor() != null) {
				addressText.setTextColor(Color.parseColor(appConfig.getInstance().getFontColor()));
			}
		}
		
		// messageHandler is a field initializer, so it is already set before this constructor body
		// runs and passes it here.
		new LocationRequester(baseActivity, messageHandler);
		
		if (linearLayout != null && isFirstLoad) {
			// The background image uses its own queue and an ImageLoader backed by this
			// presenter's small cache rather than the shared app image cache; the URL comes from
			// the preference key for the OEM main background.
			bitmapCache = new LruCache<String, Bitmap>(8);
			ImageLoader.ImageListener optionsBg = ImageListeners.get(
					linearLayout, R.drawable.main_day_bg,
					R.drawable.main_day_bg);
			new Volley();
			RequestQueue backgroundQueue = Volley.newRequestQueue(baseActivity);
			ImageLoader imageLoader = new ImageLoader(
					backgroundQueue,
					new ImageLoader.ImageCache() {
												@Override
						public void putBitmap(String key, Bitmap bitmap) {
							putCachedBitmap(key, bitmap);
						}
												@Override
						public Bitmap getBitmap(String key) {
							return getCachedBitmap(key);
						}
					});
			imageLoader.get(
					PreferenceManager
							.getValueByKey("oem_mainbg_url_name"),
					optionsBg);
			isFirstLoad = false;

			if (appConfig.getInstance().getFontColor() != null) {
				// Called last because it recolours views that were looked up earlier in the
				// constructor, including those found by showUserInfo; it expects all eight views
				// to be in the layout.
				applyFontColor(Color.parseColor(appConfig.getInstance().getFontColor()));
			}
		}

	}

	
    /**
     * Keeps the first bitmap stored for a key and never replaces it; both cache methods are
     * synchronized on the presenter.
     */
    public synchronized void putCachedBitmap(String key,Bitmap bitmap) {
    	if (bitmapCache.get(key) == null && key != null && bitmap !=null) {
    		bitmapCache.put(key, bitmap);
		}
    	
    }
    
    
    /**
     * Returns whatever the cache holds for the URL, or null on a miss, which lets the background
     * ImageLoader fetch the image.
     */
    public synchronized Bitmap getCachedBitmap(String url) {
    	Bitmap bitmap = bitmapCache.get(url);
    	if (url != null) {
			return bitmap;
		}
		return null;
    }
	
	//设置相关字体颜色
	private void applyFontColor(int fontColor) {
		medalLabel.setTextColor(fontColor);
		creditLabel.setTextColor(fontColor);
		expLabel.setTextColor(fontColor);
		
		medalText.setTextColor(fontColor);
		creditText.setTextColor(fontColor);
		expText.setTextColor(fontColor);
		realNameText.setTextColor(fontColor);
		mobileText.setTextColor(fontColor);
	}


	/**
	 * Lets a host screen hide the address row that this presenter otherwise fills from the
	 * location result.
	 */
	public void hideAddress(){
		if (addressLayout != null) {
			addressLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds the presenter; what 1 carries the located address, and what 2 reports a location
	 * failure.
	 */
	private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	if (msg.obj instanceof AddressDetile) {
						AddressDetile addressDetile = (AddressDetile) msg.obj;
						// Ignores a result without an address text, so the placeholder stays in
						// place.
						if (addressDetile != null && addressDetile.getAddress() != null ) {
							if (addressText != null) {
								addressText.setText((baseActivity.getResources().getString(R.string.main_me_not_address) + " : " + addressDetile.getAddress()));
							}
						}
					}
                	
                    break;
				case 2:
					// On failure the host's progress dialog is dismissed before the toast.
					baseActivity.dismissDialog();
					CommonUtils.showToast(ValueUtil.getString(R.string.string_no_get_current_location));
					break;

				default:
					break;
			}
        }
    };
	// 显示关于用户信息
	private void showUserInfo(Activity activity) {
		realNameText = (TextView) activity
				.findViewById(R.id.page_grade_user_realyname);
		if (realNameText != null) {
			String realName = userInfo.getRealName();
			if (realName != null && realName.length() > 0) {
				realNameText.setText(realName);
			} else {
				realNameText.setText(context.getResources().getString(R.string.module_store_realnamme_attestation_not_user));
			}
		}
		mobileText = (TextView) activity
				.findViewById(R.id.page_grade_user_mobile_value);
		if (mobileText != null) {
			mobileText.setText(userInfo.getMobile());
		}
	}

	@Override
	public void onClick(View v) {
		// Without session data or a login ID, any tap opens the login screen, tears down the main
		// page and skips the switch.
		if (ServiceLocator.getConfig().getDataProvider() == null
				|| ServiceLocator.getConfig().getDataProvider().getLoginID() == null) {
			context.startActivity(new Intent(context, UserLoginActivity.class));
			//销毁原来界面
			Contant.mainPageActivityDestory();
			return;
		}
		switch (v.getId()) {
		case R.id.image_head_portrait:
			// 修改头像
			showPickDialog();
			break;

		case R.id.module_user_user_mail_img:

			// Saving the newest notice date marks it as seen before the message centre opens.
			if (userInfo.getSysMsg() != null
					&& userInfo.getSysMsg().getNoticeNewsDate() != null
					&& !userInfo.getSysMsg().getNoticeNewsDate()
							.equals(PreferenceSettings.getInstance().getSystemInfo())) {
				PreferenceSettings.getInstance().setSystemInfo(userInfo.getSysMsg().getNoticeNewsDate());
			}
			baseActivity.startActivity(new Intent(baseActivity,
					UserMessageCenterActivity.class));
			break;
		case R.id.module_user_user_jingyanzhi:

			baseActivity.startActivity(new Intent(baseActivity,
					QueryExpActivity.class));
			break;

		case R.id.module_user_user_xingyong_level:
			baseActivity.startActivity(new Intent(baseActivity,
					QueryLevelActivity.class));
			break;

		case R.id.module_user_user_xunzhang:
			baseActivity.startActivity(new Intent(baseActivity,
					MedalApplayActivity.class));
			break;
			
		case R.id.user_address_layout:
			// The address row only shows a toast and opens no screen.
			CommonUtils.showToast(ValueUtil.getString(R.string.string_address_layout));
			break;
		default:
			break;
		}
	}

	private void showPickDialog() {
		// Hands the avatar view to the host activity before opening its picker, so the picker's
		// result can be shown in this view.
		baseActivity.image = headImage;
		baseActivity.ShowPickDialog();
	}

}
