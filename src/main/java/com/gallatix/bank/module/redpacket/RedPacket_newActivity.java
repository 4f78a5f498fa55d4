/*
 * Main red-packet screen: it links to the open, group-send and recharge screens, lets the user
 * claim a packet by typing its password, and passes the user's received and sent packet lists to
 * the history screen. Each onResume calls queryBonus, which replaces receiveList and sendList only
 * when the server returns non-empty lists. The title-bar button and the popup's history link both
 * send whatever those fields hold at that moment. A successful grabBonus response opens a popup
 * showing the payer, amount and remark. The Volley queue and image loader are created lazily in
 * showOpenPopup and stopped in onDestroy.
 */
package com.gallatix.bank.module.redpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgrabbonussub.InPacketgrabBonusSubBody;
import com.gallatix.bank.entity.transcode.ejyhgrabbonussub.InPacketgrabBonusSubEntity;
import com.gallatix.bank.entity.transcode.ejyhgrabbonussub.OutPacketgrabBonusSubEntity;
import com.gallatix.bank.entity.transcode.ejyhquerybonus.BonusReceiveListBean;
import com.gallatix.bank.entity.transcode.ejyhquerybonus.BonusSendListBean;
import com.gallatix.bank.entity.transcode.ejyhquerybonus.InPacketqueryBonusBody;
import com.gallatix.bank.entity.transcode.ejyhquerybonus.InPacketqueryBonusEntity;
import com.gallatix.bank.entity.transcode.ejyhquerybonus.OutPacketqueryBonusEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RedPacket_newActivity extends TitleBarActivity implements
		View.OnClickListener {

	LinearLayout stayOpenLayout;
	LinearLayout groupLayout;
	LinearLayout rechargeLayout;

	ImageView grabImage;
	EditText bonusPwdInput;
	PopupWindow popupWindow;
	View popupView;
	private ImageView payerAvatarView;
	private InPacketgrabBonusSubBody grabBonusBody;
	private InPacketqueryBonusBody queryBonusBody;
	/**
	 * Remains null until the first popup is shown; imageLoader is created alongside it and shares
	 * its lifetime.
	 */
	RequestQueue requestQueue;
	ImageLoader imageLoader;
	TextView fromText;
	TextView countText;
	TextView dateText;
	TextView historyText;
	/**
	 * Starts empty, so opening history before queryBonus succeeds passes empty lists.
	 */
	private List<BonusReceiveListBean> receiveList = new ArrayList<BonusReceiveListBean>();
	private List<BonusSendListBean> sendList = new ArrayList<BonusSendListBean>();

	@Override
	protected void installViews() {
		setContentView(R.layout.redpacket_activity_new);
		stayOpenLayout = (LinearLayout) findViewById(R.id.ll_redpacket_stayopen);
		groupLayout = (LinearLayout) findViewById(R.id.ll_redpacket_group);
		rechargeLayout = (LinearLayout) findViewById(R.id.ll_redpacket_recharge);
		grabImage = (ImageView) findViewById(R.id.img_grab);
		bonusPwdInput = (EditText) findViewById(R.id.bonusPwd_new);
	}

	@Override
	protected void registerEvents() {
		stayOpenLayout.setOnClickListener(this);
		groupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a cert status of exactly "1" opens group sending; any other value,
				// including null, shows the real-name toast.
				if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
					startActivity(new Intent(mContext,
							GroupSendRedPacketActivity.class));
				} else {
					CommonUtils.showToast("请先去完成实名认证");
				}
			}
		});
		rechargeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(mContext, RedPacketRechange_newActivity.class));
			}
		});
		grabImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A password of only whitespace counts as empty; grabBonus sends the same trimmed
				// text.
				if (ValueUtil.isStrEmpty(bonusPwdInput.getText().toString()
						.trim())) {
					CommonUtils.showToast("请输入红包口令");
				} else {
					grabBonus();
				}
			}
		});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("红包");
		mTitleBar.setRightBtn("我的红包", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RedPacket_newActivity.this,
						QueryRedPacket_newActivity.class);
				// The casts hold because both lists are always ArrayLists, from the field
				// initializers or from queryBonus.
				intent.putExtra("beans01",(Serializable)receiveList);
				intent.putExtra("beans02",(Serializable)sendList);
				startActivity(intent);
			}
		});
		mTitleBar.getmActionBar().setBackgroundColor(
				getResources().getColor(R.color.lightred));
	}

	@Override
	public void onClick(View view) {
		// stayOpenLayout is the only view registered with this listener, so other ids fall through
		// silently.
		if (view.getId() == R.id.ll_redpacket_stayopen) {
			startActivity(new Intent(RedPacket_newActivity.this,
					RedPacketOpen_newActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		queryBonus();
	}

	@Override
	protected void onDestroy() {
		// The queue is stopped only when a popup has created it.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Builds a new popup view and window on every call, fills them from the grab response, and
	 * dims the activity until the popup is dismissed.
	 */
	private void showOpenPopup(InPacketgrabBonusSubBody body) {
		popupView = LayoutInflater.from(this).inflate(
				R.layout.redpacket_open_popupwindow_open, null);
		payerAvatarView = (ImageView) popupView.findViewById(R.id.payerAvatar);
		fromText = (TextView) popupView.findViewById(R.id.tv_redpacket_from);
		countText = (TextView) popupView.findViewById(R.id.tv_redpacket_count);
		dateText = (TextView) popupView.findViewById(R.id.tv_redpacket_date);
		historyText = (TextView) popupView
				.findViewById(R.id.tv_redpacket_history);
		fromText.setText("来自" + body.getRealName() + "的红包");
		countText.setText(MoneyUtil.showMoneyWithPoint(body.getAmount()) + "元");
		dateText.setText(body.getRemark());
		Animation showAnimation = AnimationUtils.loadAnimation(this,
				R.anim.menushow);
		popupView.setAnimation(showAnimation);

		// The popup takes 80% of the display width and two-thirds of its height; for example, a
		// 1080x1920 display gives 864x1280.
		int popupWidth = getWindowManager().getDefaultDisplay().getWidth();
		int popupHeight = getWindowManager().getDefaultDisplay().getHeight();
		popupWindow = new PopupWindow(bonusPwdInput, (popupWidth * 8) / 10,
				(popupHeight * 2) / 3);
		// The inflated popup layout replaces the view passed to the constructor.
		popupWindow.setContentView(popupView);
		popupWindow.setFocusable(true);
		// A non-null background combined with outside touchability lets a tap outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(bonusPwdInput, Gravity.CENTER, 0, 0);
		// 设置背景颜色变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The whole activity window drops to half opacity; the dismiss listener below restores it
		// to 1.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		// 添加pop窗口关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the popup's normal handling.
				return false;
			}
		});
		// The request queue and image loader are created the first time the popup is shown.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(mContext);
			imageLoader = new ImageLoader(requestQueue, BankApp.getInstance()
					.getImageCache());
		}
		// 处理显示图片逻辑
		if (payerAvatarView != null) {
			ViewGroup.LayoutParams layParams = payerAvatarView
					.getLayoutParams();
			// The avatar becomes a square a quarter of the screen width; for example, 1080px gives
			// 270 by 270.
			layParams.height = layParams.width = (BankApp.getInstance()
					.refreshDisplayMetrics().widthPixels / 4);
			payerAvatarView.setLayoutParams(layParams);
			String url = body
					.getPayerAvatar();
			// With a null URL the layout's own image stays; otherwise maletwo is passed for both
			// drawable arguments while the payer image loads.
			if (url != null) {
				ImageLoader.ImageListener imageListener = ImageListeners.get(
						payerAvatarView, R.drawable.maletwo,
						R.drawable.maletwo, true);
				imageLoader.get(url, imageListener);
			}
		}
		// Dismissing after starting history also fires the dismiss listener, which restores the
		// window opacity.
		historyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RedPacket_newActivity.this,
						QueryRedPacket_newActivity.class);
				intent.putExtra("beans01",(Serializable)receiveList);
				intent.putExtra("beans02",(Serializable)sendList);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard left open from typing the password.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * 抢红包
	 */
	protected void grabBonus() {
		// The request carries the login ID and the trimmed bonus password.
		OutPacketgrabBonusSubEntity entity = new OutPacketgrabBonusSubEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		entity.setBonusPwd(bonusPwdInput.getText().toString().trim());
		Requestsecurity security = new Requestsecurity();
		String jsonString = PostRequest.getPostString(
				entity.getFunctionName(), security, entity);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, jsonString, new Response.Listener() {

			@Override
			public void onResponse(Object o) {
				handleResponse((String) o);
			}

			public void handleResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketgrabBonusSubEntity inPacketEntity = (InPacketgrabBonusSubEntity) getInPacketEntity(
						entity.getFunctionName(), response.toString());
				// The popup opens only when praseResult accepts the response and a body is
				// present; grabBonusBody keeps the last successful body.
				if (praseResult(inPacketEntity)) {
					grabBonusBody = inPacketEntity.getResponsebody();
					if (grabBonusBody != null) {
						showOpenPopup(grabBonusBody);
					}
				}
			}
		});
	}

	private void queryBonus() {
		OutPacketqueryBonusEntity entity = new OutPacketqueryBonusEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		entity.setQueryTime("4");
		entity.setBonusType("10");
		Requestsecurity security = new Requestsecurity();
		String jsonString = PostRequest.getPostString(
				entity.getFunctionName(), security, entity);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, jsonString, new Response.Listener() {

			@Override
			public void onResponse(Object o) {
				handleResponse((String) o);
			}

			public void handleResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketqueryBonusEntity inPacketEntity = (InPacketqueryBonusEntity) getInPacketEntity(
						entity.getFunctionName(), response.toString());
				if (praseResult(inPacketEntity)) {
					queryBonusBody = inPacketEntity.getResponsebody();
					if (queryBonusBody != null) {
						// 设置数据
						if (queryBonusBody.getBonusReceiveList() != null
								&& queryBonusBody.getBonusReceiveList().size() > 0) {
							receiveList = new ArrayList<BonusReceiveListBean>();
							receiveList.addAll(queryBonusBody.getBonusReceiveList());
						}
						if (queryBonusBody.getBonusSendList() != null
								&& queryBonusBody.getBonusSendList().size() > 0) {
							sendList = new ArrayList<BonusSendListBean>();
							sendList.addAll(queryBonusBody.getBonusSendList());
						}
					}
				}
			}
		});
	}
}
