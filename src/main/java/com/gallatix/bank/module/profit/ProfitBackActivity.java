/*
 * Shows one service provider's header and up to six menu rows, all built from a JSON "body" extra,
 * and opens a detail-search screen for a row whose status permits it. installViews parses the
 * extra into providerInitBody, loads the head image through a Volley queue and hides all six rows.
 * Each onResume in the foreground then calls bindMenu, which calls populateMenus to reveal and
 * wire the rows whose menu type matches. onStop and onResume share wasInForeground, so a return
 * from the background restarts ProfitApplyPageActivity instead of rebinding the menu.
 */
package com.gallatix.bank.module.profit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhproviderinit.InPacketproviderInitBody;
import com.gallatix.bank.entity.transcode.ejyhproviderinit.ProviderBody;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

import java.util.List;

public class ProfitBackActivity extends TitleBarActivity implements
		View.OnClickListener {

	ImageView headPortrait;
	RequestQueue requestQueue;
	ImageLoader imageLoader;
	TextView headName;
	TextView headId;
	TextView profitBackTitle1;
	TextView profitBackBody1;
	ImageView profitImage1;
	LinearLayout profitLayout1;
	TextView profitBackTitle2;
	TextView profitBackBody2;
	ImageView profitImage2;
	LinearLayout profitLayout2;
	TextView profitBackTitle3;
	TextView profitBackBody3;
	ImageView profitImage3;
	LinearLayout profitLayout3;
	TextView profitBackTitle4;
	TextView profitBackBody4;
	ImageView profitImage4;
	LinearLayout profitLayout4;
	TextView profitBackTitle5;
	TextView profitBackBody5;
	ImageView profitImage5;
	LinearLayout profitLayout5;
	TextView profitBackTitle6;
	TextView profitBody6Text;
	ImageView profitImage6;
	LinearLayout profitLayout6;

	InPacketproviderInitBody providerInitBody;
	private List<ProviderBody> menuItems;
	/**
	 * Starts true so the first onResume binds the menu rather than redirecting; onStop clears it
	 * and onResume sets it back.
	 */
	private boolean wasInForeground = true;

	/**
	 * Row clicks are handled by the anonymous listeners attached in populateMenus; this
	 * class-level handler does nothing.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText(R.string.string_bussnessId_string_bussnessId_BackManage);
		// The left title button opens the main page in a new task and passes flag "profit",
		// instead of simply finishing this screen.
		mTitleBar.setLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProfitBackActivity.this, Contant
						.getMainPageActivity());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("flag", "profit");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_wallet_profitback_view);
		Intent intent = getIntent();
		if (intent != null) {
			String body = intent.getStringExtra("body");
			Gson gson = new Gson();
			// Kept in a field because populateMenus and every row click handler later read the
			// provider code and name from it.
			providerInitBody = gson.fromJson(body,
					InPacketproviderInitBody.class);

			headPortrait = (ImageView) findViewById(R.id.image_head_portrait_profitback);
			// This queue belongs to this activity only; onDestroy stops it.
			requestQueue = Volley.newRequestQueue(mContext);
			imageLoader = new ImageLoader(requestQueue,
					BankApp.getInstance().getImageCache());
			String url = ServiceLocator.getConfig().getDataProvider()
					.getUserHeadUrl();
			// The head image is only requested when the config holds a URL; otherwise headPortrait
			// keeps whatever the layout gives it.
			if (null != url) {
				ImageLoader.ImageListener listener = ImageListeners.get(
						headPortrait, R.drawable.maletwo,
						R.drawable.maletwo, true);
				imageLoader.get(url, listener);
			}

			headName = (TextView) findViewById(R.id.tv_head_name);
			headId = (TextView) findViewById(R.id.tv_head_id);
			headName.setText(providerInitBody.getProviderName());
			headId.setText("服务商ID: " + providerInitBody.getProviderCode());

			profitBackTitle1 = (TextView) findViewById(R.id.tv_profitback_title_1);
			profitBackBody1 = (TextView) findViewById(R.id.tv_profitback_body_1);
			profitImage1 = (ImageView) findViewById(R.id.iv_profit_img1);
			profitLayout1 = (LinearLayout) findViewById(R.id.ll_profit1);
			// Every row starts hidden and only becomes visible if populateMenus finds its menu
			// type, so a provider without a given menu shows no empty row.
			profitLayout1.setVisibility(View.GONE);

			profitBackTitle2 = (TextView) findViewById(R.id.tv_profitback_title_2);
			profitBackBody2 = (TextView) findViewById(R.id.tv_profitback_body_2);
			profitImage2 = (ImageView) findViewById(R.id.iv_profit_img2);
			profitLayout2 = (LinearLayout) findViewById(R.id.ll_profit2);
			profitLayout2.setVisibility(View.GONE);

			profitBackTitle3 = (TextView) findViewById(R.id.tv_profitback_title_3);
			profitBackBody3 = (TextView) findViewById(R.id.tv_profitback_body_3);
			profitImage3 = (ImageView) findViewById(R.id.iv_profit_img3);
			profitLayout3 = (LinearLayout) findViewById(R.id.ll_profit3);
			profitLayout3.setVisibility(View.GONE);

			profitBackTitle4 = (TextView) findViewById(R.id.tv_profitback_title_4);
			profitBackBody4 = (TextView) findViewById(R.id.tv_profitback_body_4);
			profitImage4 = (ImageView) findViewById(R.id.iv_profit_img4);
			profitLayout4 = (LinearLayout) findViewById(R.id.ll_profit4);
			profitLayout4.setVisibility(View.GONE);

			profitBackTitle5 = (TextView) findViewById(R.id.tv_profitback_title_5);
			profitBackBody5 = (TextView) findViewById(R.id.tv_profitback_body_5);
			profitImage5 = (ImageView) findViewById(R.id.iv_profit_img5);
			profitLayout5 = (LinearLayout) findViewById(R.id.ll_profit5);
			profitLayout5.setVisibility(View.GONE);

			profitBackTitle6 = (TextView) findViewById(R.id.tv_profitback_title_6);
			profitBody6Text = (TextView) findViewById(R.id.tv_profitback_body_6);
			profitImage6 = (ImageView) findViewById(R.id.iv_profit_img6);
			profitLayout6 = (LinearLayout) findViewById(R.id.ll_profit6);
			profitLayout6.setVisibility(View.GONE);
		}else {
			CommonUtils.showToast("数据解析异常");
			this.finish();
		}

	}

	/**
	 * 绑定菜单
	 */
	private void bindMenu() {
		// Runs on every foreground onResume, so rows are refilled and their listeners replaced
		// each time; repeating it leaves the same end state.
		populateMenus(providerInitBody);

	}

	/**
	 * 填充菜单
	 */
	private void populateMenus(final InPacketproviderInitBody providerInitBody) {
		// Menu types map to fixed rows: 1230020 to row 1 through 1230025 to row 6; any other type
		// is ignored. An empty list leaves all six rows hidden. If a type occurs twice, the later
		// entry wins because its text and listener overwrite the earlier ones. For example
		// "1230023" fills row 4 with icon_women02 and opens ProfitDetailSearchTwoActivity with
		// queryFlag "02".
		menuItems = providerInitBody.getMenuIdList();
		for (int i = 0; i < menuItems.size(); i++) {
			if (menuItems.get(i).getMenuType().equals("1230020")) {
				// A final local is needed so the listener captures this particular entry; its
				// status is read when the row is clicked, not when it is bound.
				final ProviderBody menu = menuItems.get(i);
				profitBackTitle1.setText(menuItems.get(i).getMenuName());
				profitBackBody1.setText(menuItems.get(i).getMenuDesc());
				profitImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_men01));
				profitLayout1.setVisibility(View.VISIBLE);
				profitLayout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only status "01" opens the search screen; any other value shows the
						// no-permission dialog instead.
						if (menu.getMenuStatus().equals("01")) {
							Intent intent = new Intent();
							intent.setClass(ProfitBackActivity.this,
									ProfitDetailSearchOneActivity.class);
							// Rows 1 and 2 open the same activity, so queryFlag "01" versus "02"
							// is what tells that screen which of the pair was chosen.
							intent.putExtra("queryFlag", "01");
							intent.putExtra("providerCode",
									providerInitBody.getProviderCode());
							intent.putExtra("providerName",
									providerInitBody.getProviderName());
							intent.putExtra("titleName", menu.getMenuName());
							startActivity(intent);
						} else {
							showNoPermissionDialog();
						}
					}
				});
			}
			if (menuItems.get(i).getMenuType().equals("1230021")) {
				final ProviderBody menu = menuItems.get(i);
				profitBackTitle2.setText(menuItems.get(i).getMenuName());
				profitBackBody2.setText(menuItems.get(i).getMenuDesc());
				profitImage2.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_women01));
				profitLayout2.setVisibility(View.VISIBLE);
				profitLayout2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (menu.getMenuStatus().equals("01")) {
							Intent intent = new Intent();
							intent.setClass(ProfitBackActivity.this,
									ProfitDetailSearchOneActivity.class);
							intent.putExtra("queryFlag", "02");
							intent.putExtra("providerCode",
									providerInitBody.getProviderCode());
							intent.putExtra("providerName",
									providerInitBody.getProviderName());
							intent.putExtra("titleName", menu.getMenuName());
							startActivity(intent);
						} else {
							showNoPermissionDialog();
						}
					}
				});
			}
			if (menuItems.get(i).getMenuType().equals("1230022")) {
				final ProviderBody menu = menuItems.get(i);
				profitBackTitle3.setText(menuItems.get(i).getMenuName());
				profitBackBody3.setText(menuItems.get(i).getMenuDesc());
				profitImage3.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_men02));
				profitLayout3.setVisibility(View.VISIBLE);
				profitLayout3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (menu.getMenuStatus().equals("01")) {
							Intent intent = new Intent();
							// Rows 3 and 4 share ProfitDetailSearchTwoActivity, told apart again
							// by queryFlag "01" and "02".
							intent.setClass(ProfitBackActivity.this,
									ProfitDetailSearchTwoActivity.class);
							intent.putExtra("queryFlag", "01");
							intent.putExtra("providerCode",
									providerInitBody.getProviderCode());
							intent.putExtra("providerName",
									providerInitBody.getProviderName());
							intent.putExtra("titleName", menu.getMenuName());
							startActivity(intent);
						} else {
							showNoPermissionDialog();
						}
					}
				});
			}
			if (menuItems.get(i).getMenuType().equals("1230023")) {
				final ProviderBody menu = menuItems.get(i);
				profitBackTitle4.setText(menuItems.get(i).getMenuName());
				profitBackBody4.setText(menuItems.get(i).getMenuDesc());
				profitImage4.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_women02));
				profitLayout4.setVisibility(View.VISIBLE);
				profitLayout4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (menu.getMenuStatus().equals("01")) {
							Intent intent = new Intent();
							intent.setClass(ProfitBackActivity.this,
									ProfitDetailSearchTwoActivity.class);
							intent.putExtra("queryFlag", "02");
							intent.putExtra("providerCode",
									providerInitBody.getProviderCode());
							intent.putExtra("providerName",
									providerInitBody.getProviderName());
							intent.putExtra("titleName", menu.getMenuName());
							startActivity(intent);
						} else {
							showNoPermissionDialog();
						}
					}
				});
			}
			if (menuItems.get(i).getMenuType().equals("1230024")) {
				final ProviderBody menu = menuItems.get(i);
				profitBackTitle5.setText(menuItems.get(i).getMenuName());
				profitBackBody5.setText(menuItems.get(i).getMenuDesc());
				profitImage5.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_men03));
				profitLayout5.setVisibility(View.VISIBLE);
				profitLayout5.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (menu.getMenuStatus().equals("01")) {
							Intent intent = new Intent();
							// Rows 5 and 6 share ProfitDetailSearchThreeActivity, with the same
							// "01"/"02" queryFlag split.
							intent.setClass(ProfitBackActivity.this,
									ProfitDetailSearchThreeActivity.class);
							intent.putExtra("queryFlag", "01");
							intent.putExtra("providerCode",
									providerInitBody.getProviderCode());
							intent.putExtra("providerName",
									providerInitBody.getProviderName());
							intent.putExtra("titleName", menu.getMenuName());
							startActivity(intent);
						} else {
							showNoPermissionDialog();
						}
					}
				});
			}
			if (menuItems.get(i).getMenuType().equals("1230025")) {
				final ProviderBody menu = menuItems.get(i);
				profitBackTitle6.setText(menuItems.get(i).getMenuName());
				profitBody6Text.setText(menuItems.get(i).getMenuDesc());
				profitImage6.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_women03));
				profitLayout6.setVisibility(View.VISIBLE);
				profitLayout6.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (menu.getMenuStatus().equals("01")) {
							Intent intent = new Intent();
							intent.setClass(ProfitBackActivity.this,
									ProfitDetailSearchThreeActivity.class);
							intent.putExtra("queryFlag", "02");
							intent.putExtra("providerCode",
									providerInitBody.getProviderCode());
							intent.putExtra("providerName",
									providerInitBody.getProviderName());
							intent.putExtra("titleName", menu.getMenuName());
							startActivity(intent);
						} else {
							showNoPermissionDialog();
						}
					}
				});
			}
		}
	}

	/**
	 * 未开通此功能 dialog
	 */
	private void showNoPermissionDialog() {
		// The dialog is stored in the inherited dialog field; both button callbacks add no work,
		// so it only informs the user.
		dialog = new ConfirmDialog(mContext, "提示", "暂无查看权限!",
				getResources().getString(R.string.confirm)) {

			@Override
			public void rightBtDo() {

			}

			@Override
			public void leftBtDo() {

			}
		};
		dialog.show();
	}

	@Override
	protected void registerEvents() {
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers so pending head-image requests are not
		// delivered after the activity is gone.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Checked after super.onStop: if another screen of this app covers this one, the process
		// is still foreground and the flag stays true; after pressing Home the check fails and the
		// flag is cleared.
		if (!isAppInForeground()) {
			wasInForeground = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the background resets the flag first, then sends the user to
		// ProfitApplyPageActivity with CLEAR_TOP and finishes this screen, so the menu is not
		// rebound.
		if (!wasInForeground) {
			wasInForeground = true;
			Intent intent = new Intent(this, ProfitApplyPageActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			bindMenu();

		}
	}

	/**
	 * Returns true only when a running process named like this package has IMPORTANCE_FOREGROUND.
	 * A null process list returns false, which onStop treats the same as being in the background.
	 */
	public boolean isAppInForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
