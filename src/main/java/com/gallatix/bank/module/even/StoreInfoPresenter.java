/*
 * Fills a store header in the hosting activity with the store name, mobile number, address and a
 * type icon drawn as a square avatar, and for one screen opens a bottom menu of store-edit
 * actions. The first constructor reads the logged-in user's session data and registers click
 * handling, the second reads an owner-info packet and shows details only, and the third fills a
 * separate "new store head" layout. All image requests in the process share one static Volley
 * queue. Clicks reach onClick, which either opens the gathering screen or builds the popup menu in
 * showStoreMenu.
 */
package com.gallatix.bank.module.even;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.baidumap.BaiduMapActivity;
import com.gallatix.bank.module.store.MyStoreHomeActivity;
import com.gallatix.bank.module.store.StoreNameActivity;
import com.gallatix.bank.module.store.StoreTypeActivity;
import com.gallatix.bank.module.store.model.ShopType;
import com.gallatix.bank.module.wallet.WalletGatheringActivity;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.image.BitmapUtil;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.view.DownChoicePopup;

import java.util.ArrayList;
import java.util.List;

public class StoreInfoPresenter implements View.OnClickListener{
	private static  String TAG = "StoreInfoPresenter";
	private Context context;
	Activity activity;
	private String loginId;
	RequestQueue requestQueue;
	ImageLoader imageLoader;
	/**
	 * Kept as a field so each menu button's listener can dismiss the popup before starting its
	 * screen.
	 */
	private DownChoicePopup popupWindow;     //商户菜单弹层

	// 声明的global对象
	private InPacketloginBody userInfo;
	private List<PartButton> menuButtons;    //菜单按钮列表
	ImageView headImage;
	private static RequestQueue sharedRequestQueue;

	/**
	 * Creates the queue lazily on first use and reuses it afterwards; building it from the
	 * application context keeps the static queue from holding on to an activity.
	 */
	private static synchronized RequestQueue getSharedRequestQueue(Context context) {
		if (sharedRequestQueue == null) {
			sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sharedRequestQueue;
	}
	
	/**
	 * The context must be an Activity, because it is cast below; type is a shop-type code for the
	 * avatar icon. Only this constructor registers the presenter as a click listener, so onClick
	 * is only reached through views wired here.
	 */
	public StoreInfoPresenter(Context context, String type) {
		userInfo = ServiceLocator.getConfig().getDataProvider();
		this.context = context;
		activity = (Activity) context;
		requestQueue = getSharedRequestQueue(context);
		imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());
		View view = activity.findViewById(R.id.module_store_info_layout);
		if(view != null){
			view.setOnClickListener(this);
		}
		
		TextView shopNamelet = (TextView) activity.findViewById(R.id.shop_name);
		if(shopNamelet != null){
			shopNamelet.setText(ServiceLocator.getConfig().getDataProvider().getStoreName());
		}
		
		TextView shopModel = (TextView) activity.findViewById(R.id.store_mobil);
		if (shopModel != null){
			shopModel.setText(ServiceLocator.getConfig().getDataProvider().getMobile());
		}
		
		headImage = (ImageView) activity.findViewById(R.id.image_head_portrait_store);
		if (headImage != null) {
			// The avatar is a square whose side is a quarter of the screen width; for a 1080 px
			// wide screen the view becomes 270 by 270.
			int width = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
			ViewGroup.LayoutParams params = headImage.getLayoutParams();
			params.width = width / 4;
			params.height = width / 4;
			headImage.setLayoutParams(params);
			ShopType shopType = ShopType.fromCode(type);
			if(shopType != null)
			{
				// The icon resource must be a BitmapDrawable or this cast throws; it is scaled to
				// the view size, and half of that side (135 for the example above) is passed as
				// the corner argument.
				Bitmap bitmap =  ((BitmapDrawable) activity.getResources().getDrawable(shopType.getIconRes())).getBitmap();
				Bitmap bmphead = Bitmap.createScaledBitmap(bitmap, width / 4, width / 4, false);
				headImage.setImageBitmap(BitmapUtil.toRoundCorner(bmphead, bmphead.getWidth()/2));
				TextView textView = (TextView) activity.findViewById(R.id.tv_head_portrait_store);
				if(textView != null)
				{
					// This screen appends a fixed suffix string to the type name, while the
					// owner-info constructor shows the name alone.
					textView.setText(shopType.getName() + activity.getString(R.string.module_mystore_head_portrait_store_type_company));
				}
			}
		}
		
		
		view = activity.findViewById(R.id.module_page_me_store_information_right_layout);
		if(view != null){
			// The right-hand entry is clickable only on the store home screen and is removed from
			// the layout on any other host.
			if(context instanceof MyStoreHomeActivity){
				view.setOnClickListener(this);
			}else{
				view.setVisibility(View.GONE);
			}
		}
		loginId = ServiceLocator.getConfig().getDataProvider().getLoginID();
		
		
		//商铺地址
		TextView textView = (TextView) activity.findViewById(R.id.module_page_wallet_store_addr_messege);
		if (textView != null) {
			// With an address the line reads prefix plus address; without one it shows only the
			// "no address" string, with no prefix.
			if (StringUtil.isNotEmpty(userInfo.getStoreAddr())) {
				textView.setText(ValueUtil.getString(R.string.string_shop_address) + userInfo.getStoreAddr());
			}else{
				textView.setText(activity.getResources().getString(R.string.main_shop_not_address) );
			}
		}
	}
	
	/**
	 * Builds the header from a fetched owner-info body instead of session data; no click listener
	 * is set here, so this header does not respond to taps.
	 */
	public StoreInfoPresenter(Context context, InPacketgetOwnerInfoBody mData) {
		this.context = context;
		activity = (Activity) context;
		requestQueue = getSharedRequestQueue(context);
		imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());
		loginId = mData.getLoginId();
		View view = activity.findViewById(R.id.module_store_info_layout);
		
		TextView shopNamelet = (TextView) activity.findViewById(R.id.shop_name);
		if(shopNamelet != null){
			shopNamelet.setText(mData.getShopName());
		}
		
		TextView shopModel = (TextView) activity.findViewById(R.id.store_mobil);
		if (shopModel != null){
			shopModel.setText(mData.getMobile());
		}
		
		headImage = (ImageView) activity.findViewById(R.id.image_head_portrait_store);
		if (headImage != null) {
			int width = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
			ViewGroup.LayoutParams params = headImage.getLayoutParams();
			params.width = width / 4;
			params.height = width / 4;
			headImage.setLayoutParams(params);
			// The shop type comes from the packet; an unrecognised code gives a null type, which
			// leaves the avatar image and type text unchanged.
			ShopType shopType = ShopType.fromCode(mData.getShopType());
			if(shopType != null)
			{
				Bitmap bitmap =  ((BitmapDrawable) activity.getResources().getDrawable(shopType.getIconRes())).getBitmap();
				Bitmap bmphead = Bitmap.createScaledBitmap(bitmap, width / 4, width / 4, false);
				headImage.setImageBitmap(BitmapUtil.toRoundCorner(bmphead, bmphead.getWidth()/2));
				TextView textView = (TextView) activity.findViewById(R.id.tv_head_portrait_store);
				if(textView != null)
				{
					textView.setText(shopType.getName());
				}
			}
		}
		
		
		view = activity.findViewById(R.id.module_page_me_store_information_right_layout);
		if(view != null){
			view.setVisibility(View.GONE);
		}
		
		
		//商铺地址
		TextView textView = (TextView) activity.findViewById(R.id.module_page_wallet_store_addr_messege);
		if (textView != null) {
			if (StringUtil.isNotEmpty(mData.getShopAddress())) {
				textView.setText(activity.getResources().getString(R.string.main_shop_address) + mData.getShopAddress());
			}else{
				// Unlike the session-based constructor, the empty case still keeps the address
				// label as a prefix.
				textView.setText(activity.getResources().getString(R.string.main_shop_address) + activity.getResources().getString(R.string.main_shop_not_address) );
			}
		}
	}
	
	/**
	 * The int argument only selects this overload and is not read; it fills the new-store-head
	 * views with name, mobile and icon and sets up no queue, loader or listeners.
	 */
	public StoreInfoPresenter(Context context, InPacketgetOwnerInfoBody mData, int newStoreHead) {
		this.context = context;
		activity = (Activity) context;
		
		TextView shopNamelet = (TextView) activity.findViewById(R.id.new_store_head_name_text);
		if(shopNamelet != null){
			shopNamelet.setText(mData.getShopName());
		}
		
		TextView shopModel = (TextView) activity.findViewById(R.id.new_store_head_mobile_text);
		if (shopModel != null){
			shopModel.setText(mData.getMobile());
		}
		
		headImage = (ImageView) activity.findViewById(R.id.new_store_head_img);
		if (headImage != null) {
			int width = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
			ViewGroup.LayoutParams params = headImage.getLayoutParams();
			params.width = width / 4;
			params.height = width / 4;
			headImage.setLayoutParams(params);
			ShopType st = ShopType.fromCode(mData.getShopType());
			if (st != null) {
				Bitmap bitmap =  ((BitmapDrawable) activity.getResources().getDrawable(st.getIconRes())).getBitmap();
				Bitmap bmphead = Bitmap.createScaledBitmap(bitmap, width / 4, width / 4, false);
				headImage.setImageBitmap(BitmapUtil.toRoundCorner(bmphead, bmphead.getWidth()/2));
				TextView textView = (TextView) activity.findViewById(R.id.new_store_head_type_text);
				if(textView != null){
					textView.setText(st.getName());
				}
			}
		}
	}
	

	/**
	 * 展示商户菜单
	 */
	private void showStoreMenu(){
		// The list is rebuilt on every call, so each tap produces a new popup with three fresh
		// buttons.
		menuButtons = new ArrayList<PartButton>();
		//准备按钮数据
		menuButtons.add(new PartButton(activity.getResources().getString(R.string.module_store_change_store_name), new View.OnClickListener() {
			public void onClick(View v){
				//取消弹层
				if(popupWindow !=null){
					popupWindow.dismiss();
				}
				//去修改商户名
				activity.startActivity(new Intent(activity, StoreNameActivity.class));
			}
		}));
		
		menuButtons.add(new PartButton(activity.getResources().getString(R.string.module_store_change_store_type), new View.OnClickListener() {
			public void onClick(View v){
				//取消弹层
				if(popupWindow !=null){
					popupWindow.dismiss();
				}
				//去修改商户类型
				activity.startActivity(new Intent(activity, StoreTypeActivity.class));
			}
		}));
		
		menuButtons.add(new PartButton(activity.getResources().getString(R.string.module_store_change_store_address), new View.OnClickListener() {
			public void onClick(View v){
				//取消弹层
				if(popupWindow !=null){
					popupWindow.dismiss();
				}
				//去修改商户地址
				activity.startActivity(new Intent(activity, BaiduMapActivity.class));
			}
		}));
		
		// The popup opens anchored to the window's decor view at the bottom-left, using the
		// popup-up-in style.
		popupWindow =  new DownChoicePopup(activity, menuButtons, null, null, false);
		popupWindow.setAnimationStyle(R.anim.popup_up_in);
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, popupWindow.getWidth());
	}
	
	@Override
	public void onClick(View v) {
		// The right-hand entry opens the gathering screen only when the certification status is
		// exactly "1"; otherwise the context is cast to TitleBarActivity to show a tip, so the
		// host must be of that type.
		if(v.getId() == R.id.module_page_me_store_information_right_layout){
			if("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){
				context.startActivity(new Intent(context, WalletGatheringActivity.class));
			}else{
				((TitleBarActivity) context).showDialogTip(context.getResources().getString(R.string.main_me_getincome_nostore));
			}
		}else{
			// Every other registered view, which is the store info layout, opens the edit menu.
			showStoreMenu();
		}
	}
	
}
