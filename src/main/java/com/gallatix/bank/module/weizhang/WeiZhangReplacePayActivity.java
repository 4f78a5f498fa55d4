/*
 * Lists the member's cars with their violation statistics. The list starts from a serialized body
 * in the "main_to_wz_car" extra when present, otherwise from a server query by member code. Later
 * reloads come from pull-down refresh, a successful return from the add-car screen, or a resume
 * when the launching intent carries orderlisttoreplace=1. Every load goes through showCars, which
 * sets the adapter's image URL prefix, refills the shared dates list in place and hides the add
 * button at five or more cars.
 */
package com.gallatix.bank.module.weizhang;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat.InPacketgetPlateViolationStatBody;
import com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat.InPacketgetPlateViolationStatEntity;
import com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat.OutPacketgetPlateViolationStatEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.pull.PullToRefreshLayout;
import com.gallatix.bank.widget.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:查询界面 <br/>
 */
public class WeiZhangReplacePayActivity extends TitleBarActivity implements View.OnClickListener {
	private PullToRefreshLayout refresh_view;
	private MyListView lv_car;
	private CarViolationAdapter car_adapter;
	private List<InPacketgetPlateViolationStatBody.DataBean> dates;
	private Button bt_add_car;
	private InPacketgetPlateViolationStatBody datas;
	private int maxCarCount = 5;
	private final int defaultFlag = 1;
	private int orderlisttoreplace = -1;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mTitleBar.setTitleText("车辆列表");
		mTitleBar.setRightBtn("订单", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 订单列表
				startActivity(new Intent(WeiZhangReplacePayActivity.this, WeiZhangOrderListActivity.class));

			}
		});
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_weizhang_acitvity);
		refresh_view = findViewById(R.id.refresh_view);
		// 下拉刷新
		refresh_view.setCanPullDown(true);
		// 上拉加载更多
		refresh_view.setCanPullUp(false);
		refresh_view.setOnRefreshListener(new PullRefreshListener());
		lv_car = findViewById(R.id.lv_car);

		// The adapter holds this same list object, so showCars refills it in place and notifies
		// instead of building a new adapter.
		dates = new ArrayList<InPacketgetPlateViolationStatBody.DataBean>();
		car_adapter = new CarViolationAdapter(this, dates);
		lv_car.setAdapter(car_adapter);

		bt_add_car = findViewById(R.id.bt_add_car);

		bt_add_car.setOnClickListener(this);
		datas = (InPacketgetPlateViolationStatBody) getIntent().getSerializableExtra("main_to_wz_car");
		if (datas != null) {
			String img = datas.getImageBaseUrl();
			List<InPacketgetPlateViolationStatBody.DataBean> data = datas.getData();
			showCars(data, img, false);
		} else {

			loadCars(false);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// getIntent() returns the launching intent, so a screen opened from the order details with
		// value 1 reloads on every resume, not just the first.
		orderlisttoreplace = getIntent().getIntExtra("orderlisttoreplace", -1);
		if (orderlisttoreplace == 1) {
			loadCars(false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		refresh_view.release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add_car:
			Intent intent = new Intent(this, WeiZhangAddCarActivity.class);
			// Request code 1 is matched in onActivityResult to reload the list after a car is
			// added.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}

	}

	/**
	 * flag true means a pull-down refresh. No progress dialog is shown, and refreshFinish is
	 * called once a response arrives.
	 */
	private void loadCars(final boolean flag) {
		if (!flag) {
			showProgress(null);
		}

		final OutPacketgetPlateViolationStatEntity outPacket2 = new OutPacketgetPlateViolationStatEntity();
		// The member code is concatenated with "" so it is sent as a string.
		outPacket2.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString2 = PostRequest.getPostString(outPacket2.getFunctionName(), requestsecurity, outPacket2);
		startDoHttp(defaultFlag, Contant.MODULE_USER, postString2, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			private void handleResponse(String result1) {
				dismissDialog();
				LogFactory.d("test", "response" + result1);
				final InPacketgetPlateViolationStatEntity inPacket2 = (InPacketgetPlateViolationStatEntity) getInPacketEntity(outPacket2.getFunctionName(),
						result1.toString());
				// After a failed pull refresh the header is still closed with SUCCEED so it does
				// not stay open; a failed normal load only dismisses the dialog.
				boolean success = praseResult(inPacket2);
				if (success) {
					// 操作界面展示
					final InPacketgetPlateViolationStatBody datas = inPacket2.getResponsebody();
					String imageBaseUrl = datas.getImageBaseUrl();
					final List<InPacketgetPlateViolationStatBody.DataBean> data = datas.getData();
					showCars(data, imageBaseUrl, flag);

				} else if (flag) {
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}
		});
	}

	private void showCars(final List<InPacketgetPlateViolationStatBody.DataBean> data, String imageBaseUrl, boolean flag) {
		car_adapter.setUrlPrefix(imageBaseUrl);
		dates.clear();
		dates.addAll(data);
		// Five cars is the cut-off: with 5 the add button hides, with 4 it shows.
		if (dates != null && dates.size() >= 5) {
			bt_add_car.setVisibility(View.GONE);
		} else {
			bt_add_car.setVisibility(View.VISIBLE);
		}
		car_adapter.notifyDataSetChanged();
		// Only refresh loads close the pull header; other loads used the progress dialog instead.
		if (flag) {
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// 添加刷新列表
				loadCars(false);
			}

		}

	}

	@Override
	protected void registerEvents() {
	}

	private class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			loadCars(true);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Pull-up is disabled in installViews, so any load-more callback is closed at once
			// with result 0.
			pullToRefreshLayout.loadMoreFinish(0);
		}
	}

}
