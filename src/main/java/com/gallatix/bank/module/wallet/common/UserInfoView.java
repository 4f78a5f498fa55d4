/*
 * Fills a personal or shop information screen in the hosting activity from one of two packets: a
 * login-query body for a user or an owner-info body for a shop. Each constructor writes names and
 * phone numbers into the activity's views. Each also fills the medal grid with the drawables
 * returned by ServiceLocator's config and opens the medal screen when any cell is tapped. The user
 * constructor also registers this object as the click listener of the "look information" area. The
 * context must be an Activity, because it is cast to one.
 */
package com.gallatix.bank.module.wallet.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhquerybyloginid.InPacketqueryByLoginIDBody;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.even.UserInfoPresenter;
import com.gallatix.bank.module.user.UserMedalActivity;
import com.gallatix.bank.module.user.UserQueryInformationActivity;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.widget.adapter.DrawableImageAdapter;
import com.gallatix.bank.widget.dialog.NoFunctionTipListener;
import com.gallatix.bank.widget.view.RadioCheckView;

import java.util.ArrayList;

/**
 * 功能描述:个人信息展示
 * 
 * @ClassName:UserInfoView
 */

public class UserInfoView implements View.OnClickListener {
	private static String TAG = UserInfoPresenter.class.getSimpleName();

	Activity activity;

	private Context context;
	private InPacketqueryByLoginIDBody userInfo;
	private InPacketgetOwnerInfoBody ownerInfo;

	RadioCheckView cashRadio, bankRadio;

	public UserInfoView(Context context, InPacketqueryByLoginIDBody userInfo) {
		this.context = context;
		this.userInfo = userInfo;
		this.activity = (Activity) context;
		// A null packet leaves the screen untouched and registers no listeners.
		if (this.userInfo != null) {
			fillUserInfo(activity);
			ViewGroup look = (ViewGroup)activity.findViewById(R.id.module_user_user_to_look_information1);
			if(look != null){
				// Tapping this area reaches onClick's default branch, which opens the user
				// information screen.
				look.setOnClickListener(this);
			}
			GridView medial = (GridView)activity.findViewById(R.id.module_page_user_medal);
			if(medial != null){
				ArrayList<Drawable> list = ServiceLocator.getConfig().getSystemService();
				// The grid shows whatever drawable list the config returns; the click handler
				// ignores the position, so every cell opens the same medal screen.
				medial.setAdapter(new DrawableImageAdapter(list,context));
				medial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						context.startActivity(new Intent(context, UserMedalActivity.class));
					}
				});
			}
		}
	}
	
	public UserInfoView(Context context,InPacketgetOwnerInfoBody ownerInfo){
		this.context = context;
		this.ownerInfo = ownerInfo;
		this.activity = (Activity) context;
		if (this.ownerInfo != null) {
			fillOwnerInfo(activity);
			TextView addr = (TextView)activity.findViewById(R.id.module_page_wallet_store_addr_messege);
			// Unlike ShopInfoView, no fallback text is used here, so an empty address is written
			// as it is.
			if(addr != null)
				addr.setText(ownerInfo.getShopAddress());
			GridView medial = (GridView)activity.findViewById(R.id.module_page_user_medal);
			if(medial != null){
				ArrayList<Drawable> list = ServiceLocator.getConfig().getSystemService();
				medial.setAdapter(new DrawableImageAdapter(list,context));
				medial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						context.startActivity(new Intent(context, UserMedalActivity.class));
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the medal id shows the no-function tip; every other clicked view, including the
		// look-information area, opens the user information screen.
		switch (v.getId()) {
		case R.id.module_user_user_madle_toshow:
			new NoFunctionTipListener(context, true);
			break;

		default:
			Intent in = new Intent(context, UserQueryInformationActivity.class);
			activity.startActivity(in);
			break;
		}
	}
	
	private void fillUserInfo(final Activity activity) {
		// The found views are used directly, so the layout must contain both of them when the user
		// constructor runs.
		TextView textReadme = (TextView) activity.findViewById(R.id.page_grade_user_realyname);
		// Shows the real name when it is non-empty and falls back to the mobile number otherwise.
		if (null != userInfo && !StringUtil.isEmpty(userInfo.getRealName())) {
			textReadme.setText(userInfo.getRealName().length() > 0 ? userInfo.getRealName() : userInfo.getMobile());
		} else {
			textReadme.setText(userInfo.getMobile());
		}
		TextView textReadmes = (TextView) activity.findViewById(R.id.page_grade_user_mobile_value);
		// The mobile view keeps its current text when the number is empty.
		if (null != userInfo && !StringUtil.isEmpty(userInfo.getMobile())) {
			textReadmes.setText(userInfo.getMobile());
		}
	}
	
	private void fillOwnerInfo(final Activity activity) {
		TextView shopName = (TextView) activity.findViewById(R.id.shop_name);
		// Each field is written only when its view exists and the owner value is non-empty, so an
		// empty field leaves the earlier text in place.
		if (shopName != null && null != ownerInfo && !StringUtil.isEmpty(ownerInfo.getShopName())) {
			shopName.setText(ownerInfo.getShopName());
		}
		TextView textReadme = (TextView) activity.findViewById(R.id.page_grade_user_realyname);
		if (textReadme != null && null != ownerInfo && !StringUtil.isEmpty(ownerInfo.getuName())) {
			textReadme.setText(ownerInfo.getuName().length() > 0 ? ownerInfo.getuName() : ownerInfo.getMobile());
		}
		TextView userMobil = (TextView) activity.findViewById(R.id.page_grade_user_mobile_value);
		if (userMobil != null && null != ownerInfo && !StringUtil.isEmpty(ownerInfo.getMobile())) {
			userMobil.setText(ownerInfo.getMobile());
		}
	}
	
}
