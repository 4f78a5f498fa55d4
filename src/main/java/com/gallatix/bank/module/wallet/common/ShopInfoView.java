/*
 * Fills a shop screen from an owner-info packet by finding views in the hosting activity and
 * writing into them. It sets the shop name, owner name, phone numbers, address and a round
 * shop-type icon. All the work happens in the constructor, which calls fillOwnerInfo first and
 * then writes the remaining views. Any view the layout lacks is skipped. The context must be an
 * Activity, because it is cast to one for every view lookup and for starting screens from onClick.
 */
package com.gallatix.bank.module.wallet.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhquerybyloginid.InPacketqueryByLoginIDBody;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.module.even.UserInfoPresenter;
import com.gallatix.bank.module.store.model.ShopType;
import com.gallatix.bank.module.user.UserQueryInformationActivity;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.image.BitmapUtil;
import com.gallatix.bank.widget.dialog.NoFunctionTipListener;
import com.gallatix.bank.widget.view.RadioCheckView;

public class ShopInfoView implements View.OnClickListener {
	private static String TAG = UserInfoPresenter.class.getSimpleName();

	Activity activity;

	private Context context;
	private InPacketqueryByLoginIDBody userInfo;
	private InPacketgetOwnerInfoBody ownerInfo;

	ImageView headImage;

	RadioCheckView cashRadio, bankRadio;

	public ShopInfoView(Context context, InPacketgetOwnerInfoBody ownerInfo) {
		this.context = context;
		this.ownerInfo = ownerInfo;
		// The cast throws ClassCastException if the context passed in is not an activity.
		this.activity = (Activity) context;
		// With a null owner packet, nothing on screen is touched.
		if (this.ownerInfo != null) {
			fillOwnerInfo(activity);
			TextView addr = (TextView) activity.findViewById(R.id.module_page_wallet_store_addr_messege);
			if(addr != null){
				if(StringUtil.isNotEmpty(ownerInfo.getShopAddress())){
					addr.setText(ownerInfo.getShopAddress());
				}else{
					// An empty address shows the fixed "no address" string instead of leaving the
					// view blank.
					addr.setText(activity.getResources().getString(R.string.main_shop_not_address));
				}
			}
			
			headImage = (ImageView) activity.findViewById(R.id.image_head_portrait_store);
			if(headImage != null){
				ViewGroup.LayoutParams para = headImage.getLayoutParams();
				DisplayMetrics dm = BankApp.getInstance().refreshDisplayMetrics();
				// The head image becomes a square a quarter of the screen wide; on a
				// 1080-pixel-wide screen that is 270 by 270.
				int width = dm.widthPixels / 4;
				para.width = width;
				para.height = width;
				headImage.setLayoutParams(para);
				// An unknown shop-type code gives null, which leaves the image content and the
				// type label unchanged.
				ShopType shopTypes = ShopType.fromCode(ownerInfo.getShopType());
				if(shopTypes != null){
					// The icon resource must be a bitmap drawable for this cast to succeed.
					Bitmap head = ((BitmapDrawable) activity.getResources().getDrawable(shopTypes.getIconRes())).getBitmap();
					head = Bitmap.createScaledBitmap(head,width,width,false);
					// The radius is half the scaled width, e.g. 135 for a 270-pixel icon, so the
					// circle fills the square.
					headImage.setImageBitmap(BitmapUtil.toRoundBitmap(head,head.getWidth()/2));
					TextView shopType = (TextView) activity.findViewById(R.id.tv_head_portrait_store);
					if(shopType != null){
						shopType.setText(shopTypes.getName());
					}
				}
			}
			TextView shopName = (TextView) activity.findViewById(R.id.shop_name);
			if(shopName != null){
				// Written again here without the empty check that fillOwnerInfo applies, so an
				// empty name still replaces the view's text.
				shopName.setText(ownerInfo.getShopName());
			}
			TextView shopMobil = (TextView)activity.findViewById(R.id.store_mobil);
			if(shopMobil != null){
				shopMobil.setText(ownerInfo.getMobile());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The medal view shows a no-function tip; any other clicked view opens the user
		// information screen.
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
		TextView textReadme = (TextView) activity.findViewById(R.id.page_grade_user_realyname);
		if (null != userInfo && !StringUtil.isEmpty(userInfo.getRealName())) {
			textReadme.setText(userInfo.getRealName().length() > 0 ? userInfo.getRealName() : userInfo.getMobile());
		} else {
			textReadme.setText(userInfo.getMobile());
		}
		TextView textReadmes = (TextView) activity.findViewById(R.id.page_grade_user_mobile_value);
		if (null != userInfo && !StringUtil.isEmpty(userInfo.getMobile())) {
			textReadmes.setText(userInfo.getMobile());
		}
	}
	
	private void fillOwnerInfo(final Activity activity) {
		TextView shopName = (TextView) activity.findViewById(R.id.shop_name);
		// Each view is written only when it exists in the layout and the packet field is
		// non-empty; otherwise the view keeps its current text.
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
