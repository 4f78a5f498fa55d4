/*
 * Shows the progress and details of one order. Data arrives either as a serialized order body in
 * the "orderprogress" extra, drawn at once, or, when "orderprogress_piao" is 0 or 1, by fetching
 * the order with the bill number from "orderprogress_piao_order". Both paths go through
 * processStatusType and then newOrder, and a fetch redraws over any intent data. The step view's
 * current-step marker is turned on only for the fetched path. Tapping the plate row opens a detail
 * list when details exist, and leaving with mode 1 reopens the car list.
 */
package com.gallatix.bank.module.weizhang;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetorderinf.InPacketgetOrderInfBody;
import com.gallatix.bank.entity.transcode.ejyhgetorderinf.InPacketgetOrderInfEntity;
import com.gallatix.bank.entity.transcode.ejyhgetorderinf.OutPacketgetOrderInfEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.view.stepsview.StepsView;

import java.io.Serializable;
import java.util.List;

/**
 * Function: 订单进度界面 <br/>
 */
public class WeiZhangOrderListDetailsActivity extends TitleBarActivity implements View.OnClickListener {
	private StepsView stepsView_orderprogress;

	private TextView tv_ordernumber;

	private TextView tv_money;

	private TextView tv_create_time;

	private TextView tv_complate_time;

	private TextView tv_name;

	private TextView tv_phone;

	private TextView tv_pay_person;

	private LinearLayout ll_car_pai;

	private TextView tv_car_pai;

	private ImageView iv_arrow;

	private TextView tv_weizhang_number;

	/**
	 * Order currently shown; replaced by the fetched body on a successful query and read by the
	 * plate-row click.
	 */
	private InPacketgetOrderInfBody datas = null;

	/**
	 * Stays -1 when the extra is absent; 0 and 1 both trigger a fetch, and 1 also changes what
	 * finish() does.
	 */
	private int orderprogress_piao = -1;
	/**
	 * Overwritten in installViews by the intent extra, which is null when the extra is absent.
	 */
	private String orderprogress_piao_number = "";
	private String[] labelDatas = new String[] { "付款成功", "办理中", "办理成功" };
	/**
	 * Read by processStatusType through setCurrentDrawn, so it must be set before that method
	 * runs.
	 */
	private boolean isCurrentDrawed = false;

	@Override
	protected void registerEvents() {

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("订单详情");
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_weizhang_order_list_details_activity);
		// 接收
		datas = (InPacketgetOrderInfBody) getIntent().getSerializableExtra("orderprogress");
		orderprogress_piao = getIntent().getIntExtra("orderprogress_piao", -1);
		orderprogress_piao_number = getIntent().getStringExtra("orderprogress_piao_order");

		tv_ordernumber = findViewById(R.id.tv_order_state_ordernumber);
		tv_money = findViewById(R.id.tv_order_state_money);
		tv_create_time = findViewById(R.id.tv_order_state_create_time);
		tv_complate_time = findViewById(R.id.tv_order_state_complate_time);
		tv_name = findViewById(R.id.tv_order_state_name);
		tv_phone = findViewById(R.id.tv_order_state_phone);
		tv_pay_person = findViewById(R.id.tv_order_state_pay_person);
		ll_car_pai = findViewById(R.id.ll_car_pai);
		tv_car_pai = findViewById(R.id.tv_order_state_car_pai);
		iv_arrow = findViewById(R.id.iv_arrow);
		tv_weizhang_number = findViewById(R.id.tv_order_state_weizhang_number);
		stepsView_orderprogress = findViewById(R.id.sv_stepsView0);
		ll_car_pai.setOnClickListener(this);

		setDatas();
	}

	private void setDatas() {
		if (datas != null) {
			// Intent-supplied data is drawn without the current-step marker, even when a fetch
			// follows and sets it.
			isCurrentDrawed = false;
			processStatusType(datas.getOrderStatus());
			newOrder(datas);
		}

		// Values 0 and 1 run the same fetch; its response draws on top of any intent data shown
		// above.
		if (orderprogress_piao == 0) {
			isCurrentDrawed = true;
			queryOrderDetail();
		}
		if (orderprogress_piao == 1) {
			isCurrentDrawed = true;
			queryOrderDetail();
		}
	}

	/**
	 * With orderprogress_piao == 1, leaving this screen opens the car list with
	 * orderlisttoreplace=1, and that list reloads in onResume. super.finish() is then called as
	 * well, so this activity leaves the back stack.
	 */
	@Override
	public void finish() {

		if (orderprogress_piao == 1) {
			Intent intent = new Intent(WeiZhangOrderListDetailsActivity.this, WeiZhangReplacePayActivity.class);
			intent.putExtra("orderlisttoreplace", 1);
			startActivity(intent);
			super.finish();
		} else {
			super.finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_car_pai:
			// 有详情列表跳转
			if (datas != null) {
				List<InPacketgetOrderInfBody.DetailListBean> data = datas.getDetailList();
				Intent intent2 = new Intent(mContext, WeiZhangOrderDetailsActivity.class);
				intent2.putExtra("orderprogress_number", datas.getPlateNumber());
				// The cast picks the Serializable putExtra overload; the plate number goes along
				// so the next screen can title the list.
				intent2.putExtra("orderprogress_data", (Serializable) data);
				startActivity(intent2);
			} else {
				// 没有详情数据不跳转
				showToast("暂时无法获取列表，请稍后再试");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Asks the server for one order by bill number. On success the returned body replaces datas
	 * and is drawn through the same two steps as intent data, now with the current-step marker on.
	 */
	private void queryOrderDetail() {
		showProgress(null);
		final OutPacketgetOrderInfEntity outpacket = new OutPacketgetOrderInfEntity();
		outpacket.setBillNo(orderprogress_piao_number);

		Requestsecurity security = new Requestsecurity();
		String postString = PostRequest.getPostString(outpacket.getFunctionName(), security, outpacket);
		startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			private void handleResponse(String result) {
				// The dialog is closed before parsing so it goes away whether or not the result
				// succeeds.
				dismissDialog();
				LogFactory.d("test", "response" + result);
				final InPacketgetOrderInfEntity inpacket = (InPacketgetOrderInfEntity) getInPacketEntity(outpacket.getFunctionName(),
						result.toString());
				boolean flag = praseResult(inpacket);
				if (flag) {
					LogFactory.d("test", "获取订单信息成功");
					datas = inpacket.getResponsebody();
					if (datas != null) {
						int orderStatus = datas.getOrderStatus();

						processStatusType(orderStatus);
						newOrder(datas);
					}
				}
			}
		});
	}

	/**
	 * Maps the order status onto the step view: 10 or 0 completes step 0, 15 step 1, 20 step 2 in
	 * green, and 18 step 2 in red with the last label swapped. Any other status leaves the view as
	 * it was. Example: status 15 marks step 1 in the light-yellow progress color.
	 */
	private void processStatusType(int orderStatus) {
		// Reset on every call so a previous status 18 does not leave the failure label behind.
		labelDatas = new String[] { "付款成功", "办理中", "办理成功" };
		if (orderStatus == 10 || orderStatus == 0) {
			stepsView_orderprogress.setLabels(labelDatas).setCurrentDrawn(isCurrentDrawed).setProgressColor(getResources().getColor(R.color.lightyellow))
					.setBarColor(getResources().getColor(R.color.login_register_background_grey)).setLabelColor(Color.BLACK).setCompletedPosition(0);
		} else if (orderStatus == 15) {
			stepsView_orderprogress.setLabels(labelDatas).setCurrentDrawn(isCurrentDrawed).setProgressColor(getResources().getColor(R.color.lightyellow))
					.setBarColor(getResources().getColor(R.color.login_register_background_grey)).setLabelColor(Color.BLACK).setCompletedPosition(1);
		} else if (orderStatus == 20) {
			stepsView_orderprogress.setLabels(labelDatas).setCurrentDrawn(isCurrentDrawed).setProgressColor(getResources().getColor(R.color.greenstatue))
					.setBarColor(getResources().getColor(R.color.login_register_background_grey)).setLabelColor(Color.BLACK).setCompletedPosition(2);
		} else if (orderStatus == 18) {
			labelDatas = new String[] { "付款成功", "办理中", "办理失败" };
			stepsView_orderprogress.setLabels(labelDatas).setCurrentDrawn(isCurrentDrawed).setProgressColor(getResources().getColor(R.color.red))
					.setBarColor(getResources().getColor(R.color.login_register_background_grey)).setLabelColor(Color.BLACK).setCompletedPosition(2);
		}
	}

	/**
	 * Fills each text field from the order body, then enables the plate row and its arrow only
	 * when at least one detail entry exists.
	 */
	private void newOrder(InPacketgetOrderInfBody data) {
		tv_ordernumber.setText(data.getOrderNo() + "");
		// A fixed ".00" is appended to the amount, so 120 shows as ¥120.00.
		tv_money.setText("¥" + data.getTotalAmount() + ".00");
		tv_create_time.setText(data.getCreateTime());
		tv_complate_time.setText(data.getFinishDateDesc());
		tv_name.setText(data.getConcatName());
		tv_phone.setText(data.getConcatMobile());
		tv_pay_person.setText(data.getPayerDesc());
		tv_car_pai.setText(data.getPlateNumber());
		tv_weizhang_number.setText("共" + data.getItemCount() + "个违章");
		List<com.gallatix.bank.entity.transcode.ejyhgetorderinf.InPacketgetOrderInfBody.DetailListBean> detailList = data.getDetailList();
		// A null or empty detail list makes the row unclickable, so onClick is not reached with
		// nothing to list.
		if (detailList != null && detailList.size() > 0) {
			ll_car_pai.setClickable(true);
			iv_arrow.setVisibility(View.VISIBLE);
		} else {
			ll_car_pai.setClickable(false);
			iv_arrow.setVisibility(View.GONE);
		}
	}

}
