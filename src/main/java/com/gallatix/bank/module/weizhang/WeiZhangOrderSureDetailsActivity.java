/*
 * Order confirmation screen. It reads the generated order body and its violation list from the
 * intent, shows contact, plate, violation count and total, and sums fine, late fee and service fee
 * across the violations, hiding any fee row whose sum is zero. Tapping the order row opens the
 * violation detail screen with the same list. The pay button requests cashier data for the order's
 * bill number and, when at least one card-reader model is registered, opens card payment with the
 * returned details.
 */
package com.gallatix.bank.module.weizhang;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierBody;
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.OutPacketcashierEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.TransRateList;
import com.gallatix.bank.entity.transcode.ejyhgenorder.InPacketgenOrderBody;
import com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist.InPacketgetViolationDetailListBody;
import com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist.ViolationDetailBean;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.MposPayNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.mpos.PosModelRegistry;

import java.io.Serializable;
import java.util.List;

/**
 * Function: 订单确认界面 <br/>
 */
public class WeiZhangOrderSureDetailsActivity extends TitleBarActivity implements View.OnClickListener {
	private TextView tv_person;

	private TextView tv_phone;

	private LinearLayout ll_order_show;

	private ImageView iv_style_arrow;

	private TextView tv_car_name;

	private TextView tv_number;

	private RelativeLayout rl_money_fa;

	private RelativeLayout rl_money_zhina;

	private RelativeLayout rl_money_service;

	private TextView tv_money_fa;

	private TextView tv_money_zhina;

	private TextView tv_money_service;

	private TextView tv_money_all;

	private Button bt_go_pay;

	// 订单数据
	private InPacketgenOrderBody orderBody;
	// 违章数据
	private List<ViolationDetailBean> violationList;

	@Override
	protected void registerEvents() {
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("订单确认");
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_weizhang_order_sure_activity);

		// 接收车辆违章结果转入订单的数据
		orderBody = (InPacketgenOrderBody) getIntent().getSerializableExtra("wzxqtoorder");
		// Unchecked cast of the extra to a list of ViolationDetailBean; a null list is tolerated
		// below.
		violationList = (List<ViolationDetailBean>) getIntent().getSerializableExtra("wzxqtoorderdata");
		tv_person = findViewById(R.id.tv_person);
		tv_phone = findViewById(R.id.tv_phone);
		ll_order_show = findViewById(R.id.ll_order_show);
		iv_style_arrow = findViewById(R.id.iv_style_arrow);
		ll_order_show.setOnClickListener(this);
		tv_car_name = findViewById(R.id.tv_car_name);
		tv_number = findViewById(R.id.tv_number);
		rl_money_fa = findViewById(R.id.rl_money_fa);
		tv_money_fa = findViewById(R.id.tv_money_fa);
		rl_money_zhina = findViewById(R.id.rl_money_zhina);
		tv_money_zhina = findViewById(R.id.tv_money_zhina);
		rl_money_service = findViewById(R.id.rl_money_service);
		tv_money_service = findViewById(R.id.tv_money_service);
		tv_money_all = findViewById(R.id.tv_money_all);
		bt_go_pay = findViewById(R.id.bt_go_pay);
		bt_go_pay.setOnClickListener(this);

		// Without an order body these views keep their layout text, and the pay button does
		// nothing.
		if (orderBody != null) {
			tv_person.setText(orderBody.getConcatName());
			tv_phone.setText(orderBody.getConcatMobile());
			tv_car_name.setText(orderBody.getPlateNumber());
			tv_number.setText("共" + orderBody.getItemCount() + "个违章");
			// Total is shown as received, with no fixed fraction added.
			tv_money_all.setText("¥" + orderBody.getTotalAmount());
			bt_go_pay.setText("待支付 ¥ " + orderBody.getTotalAmount());
		}

		// With a null or empty list, all three fee rows keep their layout state.
		if (violationList != null && violationList.size() > 0) {
			// Integer sums over every violation. Example: fines 100 and 200, late fees 0 and 0,
			// service fees 10 and 10 give 300, 0 and 20, so the late-fee row is hidden.
			int totalForfeit = 0;
			int totalLateFee = 0;
			int totalServiceFee = 0;
			for (int i = 0; i < violationList.size(); i++) {
				InPacketgetViolationDetailListBody.DataBean datas = violationList.get(i).getData();
				totalForfeit = totalForfeit + datas.getForfeit();
				totalLateFee = totalLateFee + datas.getLateFee();
				totalServiceFee = totalServiceFee + datas.getServiceFee();
			}

			// A zero total hides the whole row instead of showing ¥0.
			if (totalForfeit == 0) {
				rl_money_fa.setVisibility(View.GONE);
			} else {
				tv_money_fa.setText("¥" + totalForfeit);
			}

			if (totalLateFee == 0) {
				rl_money_zhina.setVisibility(View.GONE);
			} else {
				tv_money_zhina.setText("¥" + totalLateFee);
			}
			if (totalServiceFee == 0) {
				rl_money_service.setVisibility(View.GONE);
			} else {
				tv_money_service.setText("¥" + totalServiceFee);
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order_show:
			Intent intent = new Intent(mContext, WeiZhangOrderDetailsActivity.class);
			// The plate number falls back to null so the detail screen still opens without an
			// order body.
			intent.putExtra("ordertowzxq_number", orderBody != null ? orderBody.getPlateNumber() : null);
			intent.putExtra("ordertowzxq", (Serializable) violationList);
			startActivity(intent);
			break;
		case R.id.bt_go_pay:
			if (orderBody != null) {
				// The bill number is the cashier key, so nothing is sent without an order body.
				requestCashier7(orderBody.getBillNo());
			}
			break;
		default:
			break;
		}

	}

	// 获取收费信息
	private void requestCashier7(String billNo) {
		// Sends the login id and bill number to the cashier function; the response supplies the
		// bill, transaction type, rate list, pay amount and MCC id that startMposPay forwards.
		showProgress(null);
		final OutPacketcashierEntity outPacket7 = new OutPacketcashierEntity();
		outPacket7.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket7.setOrderNo(billNo);
		Requestsecurity requestsecurity7 = new Requestsecurity();
		String postString7 = PostRequest.getPostString(outPacket7.getFunctionName(), requestsecurity7, outPacket7);
		startDoHttp(1, Contant.MODULE_USER, postString7, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			private void handleResponse(String result2) {
				dismissDialog();
				LogFactory.d("test", "cashierResponse:" + result2);
				final InPacketcashierEntity inpacket = (InPacketcashierEntity) getInPacketEntity(outPacket7.getFunctionName(),
						result2.toString());
				boolean flag = praseResult(inpacket);
				if (flag) {
					final InPacketcashierBody responsebody = inpacket.getResponsebody();
					// Only the first rate entry is used, for its fee type.
					final TransRateList transRateList = responsebody.getTransRateList().get(0);
					String mccId = responsebody.getMccId();
					// With no registered card-reader model, a tip dialog is shown instead of
					// opening payment.
					if (PosModelRegistry.allModels.size() > 0) {
						// 踢到刷卡界面
						startMposPay(responsebody, transRateList, mccId);
					} else {
						showDialogTip(getString(R.string.module_store_bank_no_devices_pay));
					}
				}
			}

		});

	}

	/**
	 * Opens card payment with a CheckoutOption of type 2 and the card-pay title, swipe_from_where
	 * set to 3 and an empty PAY_SCENE; amount_money is read from the public payAmount field.
	 */
	private void startMposPay(InPacketcashierBody datas, TransRateList transRateList, String mccId) {
		startActivity(new Intent(mContext, MposPayNewActivity.class)
				.putExtra("pay_type",
						new CheckoutOption(2,
								getString(R.string.module_store_realnamme_pay_by_card_title)))
				.putExtra("bill_number", datas.getBillNo()).putExtra("trans_type", datas.getTransType())
				.putExtra("fee_type", transRateList.getFeeType()).putExtra("PAY_SCENE", "")
				.putExtra("amount_money", datas.payAmount).putExtra("swipe_from_where", 3)
				.putExtra("swipe_mccid", mccId));
	}
}
