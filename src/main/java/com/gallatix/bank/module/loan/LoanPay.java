/*
 * Repayment page: fills its views from the product that LoanMyProduct stored statically, showing
 * the repayment date, the overdue state, the interest and the amount due. Pressing the pay button
 * sends a repayment request built from the login ID and an apply number. A reply that carries a
 * bill number opens the checkout screen with a pay-type CheckoutItem; otherwise a data-error toast
 * is shown.
 */
package com.gallatix.bank.module.loan;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhrepayment.InPacketrepaymentBody;
import com.gallatix.bank.entity.transcode.ejyhrepayment.InPacketrepaymentEntity;
import com.gallatix.bank.entity.transcode.ejyhrepayment.OutPacketrepaymentEntity;
import com.gallatix.bank.entity.transcode.ejyhuseproductinit.InPacketuseProductInitBody;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.money.MoneyUtil;

/***
 * “还款”页
 * 
 *
 */
public class LoanPay extends TitleBarActivity {	
	
	/**
	 * Filled once in fillData from the shared product body; they are not refreshed while the page
	 * is open.
	 */
	TextView titleView, statusView, amountView, amountDetailView;	// 还款信息
	Button payButton; // 确认还款按钮
	
	
	/**
	 * 初始化title bar
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("还款");		
	}
	
	@Override
	protected void installViews() {		
		setContentView(R.layout.loan_pay);
		// 初始化数据显示
		initViews();
	}
	
	/**
	 * 初始化数据
	 */
	private void initViews(){
		titleView = (TextView) findViewById(R.id.loan_pay_title_tv);
		statusView = (TextView) findViewById(R.id.loan_pay_title_status_tv);
		amountView = (TextView) findViewById(R.id.loan_pay_amount1_tv);
		amountDetailView = (TextView) findViewById(R.id.loan_pay_amount2_tv);
		payButton = (Button) findViewById(R.id.loan_pay_btn);
		// 填充数据
		fillData();
	}
	
	/***
	 * 实际填充数据
	 */
	private void fillData(){
		// Depends on LoanMyProduct having loaded a product successfully, since a failed load there
		// leaves the static body null.
		InPacketuseProductInitBody productBody = LoanMyProduct.getProductBody();
		// 还款日和剩余天数
		titleView.setText("还款日：" + productBody.getContent().getRepaymentDate() + " " + productBody.getContent().getSurplusDay());
		// 已逾期和未逾期
		if ("12".equals(productBody.gettFoot().getStatus())) {// 未逾期
			statusView.setText("未逾期");
			statusView.setBackgroundResource(R.drawable.btn_green_gallatix);
		} else if ("13".equals(productBody.gettFoot().getStatus())){// 已逾期			
			statusView.setText("已逾期");
			statusView.setBackgroundResource(R.drawable.btn_red_gallatix);
		} else {
			// Any other status hides the label completely instead of showing text.
			statusView.setVisibility(View.GONE);
		}
		// 利息和待还金额
		amountView.setText(MoneyUtil.toShow(productBody.gettFoot().getDebitInsterest()).toString());
		// Both amounts go through MoneyUtil.toShow before display.
		amountDetailView.setText(MoneyUtil.toShow(productBody.gettFoot().getRepaymentAmount()).toString());
		// 产品信息
		new LoanProductItem(this, productBody.getContent());
		// 帮助信息
		new HelpNoteText(this, productBody.getRespHead().getTips1());
	}

	/**
	 * installViews runs first, so payButton is already bound when the listener is attached.
	 */
	@Override
	protected void registerEvents() {
		// 点击事件回调函数
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 发起请求还款
				requestRepayment();
			}
		});
	}
	
	/**
	 * 请求还款
	 */
	private void requestRepayment(){
		OutPacketrepaymentEntity entity = new OutPacketrepaymentEntity();
		// 配置输出包体
		showProgress(null);
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		// The apply number comes from LoanMainActivity's static init body, not from the product
		// body this page displays.
		entity.setApplyNo(LoanMainActivity.getLoanInitBody().getApplyNo());
		Requestsecurity security = new Requestsecurity();
		String postString = PostRequest.getPostString(entity.getFunctionName(), security, entity);		
		startDoHttp(1,
				Contant.MODULE_USER,postString,
				new Response.Listener() {
					
					@Override
					public void onResponse(Object response) {
						handleResponse((String)response);
					}
					
					public void handleResponse(String response) {
						dismissDialog();
						InPacketrepaymentEntity inEntity = (InPacketrepaymentEntity) getInPacketEntity(
								entity.getFunctionName(), response.toString());
							// When praseResult fails, nothing happens here beyond the dialog
							// dismissal above.
							if (praseResult(inEntity)) {// 获取数据正确返回码是，数据解析
							InPacketrepaymentBody body = inEntity.getResponsebody();
							// 跳转支付界面
							goToCheckout(body);
						}
					}
				});
	}
	
	/**
	 * 跳转支付界面
	 */
	private void goToCheckout(InPacketrepaymentBody body){
		// Checkout opens only when the reply has a non-empty bill number; the CheckoutItem is
		// passed under the key "CheckOutDispalyActivity" together with the order number.
		if (body != null && StringUtil.isNotEmpty(body.getBillNo())) {
			startActivity(new Intent(mContext, CheckOutDispalyNewActivity.class).putExtra(
					"CheckOutDispalyActivity",
					new CheckoutItem(PayType.CheckoutTypePay, body.getBillNo(), body.getOrderNo())));
		} else {	// 提示数据错误
			CommonUtils.showToast(getString(R.string.string_data_error_please_reoperate));
		}
	}
}
