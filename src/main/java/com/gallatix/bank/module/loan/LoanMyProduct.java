/*
 * Shows the user's loan product: reads a status, an apply number and a button label from the
 * launching Intent, then fetches the product details from the server. The repay button starts
 * disabled and is enabled, opening LoanPay, only for status "12" or "13". A successful reply is
 * stored in a static field that other pages, such as LoanPay, read through getProductBody, and it
 * is rendered by the detail and limit panels. A failed reply clears the field and disables the
 * button again.
 */
package com.gallatix.bank.module.loan;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhuseproductinit.InPacketuseProductInitBody;
import com.gallatix.bank.entity.transcode.ejyhuseproductinit.InPacketuseProductInitEntity;
import com.gallatix.bank.entity.transcode.ejyhuseproductinit.OutPacketuseProductInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.StringUtil;

/**
 * “借款产品”页
 *
 */
public class LoanMyProduct extends TitleBarActivity {	
	
	/**
	 * Static, so the last loaded product outlives this activity and is shared with other pages; it
	 * is null before the first load and after a failed one.
	 */
	static InPacketuseProductInitBody productBody;	// 借款产品信息
	
	Button gopayButton; // 立即还款按钮
	
	/**
	 * 获取借款产品信息
	 */
	public static InPacketuseProductInitBody getProductBody() {
		return productBody;
	}
	
	/**
	 * 初始化title bar
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("我的借款产品");
	}
	
	/**
	 * 获取Intent传递的参数
	 */
	private void readIntentExtras(){
		Intent mIntent = getIntent();
		if(mIntent != null && mIntent.getExtras() != null) {
			// The three extras use keys built from the simple class name: the bare name for the
			// status, with "1" appended for the apply number, and with "2" for the button label.
			String mStatus = mIntent.getExtras().getString(LoanMyProduct.class.getSimpleName());
			String mApplyNo = mIntent.getExtras().getString(LoanMyProduct.class.getSimpleName() + "1");
			String mButton = mIntent.getExtras().getString(LoanMyProduct.class.getSimpleName() + "2");
			if (StringUtil.isNotEmpty(mStatus)) {
				// Only these two statuses get the enabled background and a click handler; every
				// other non-empty status keeps the disabled state and only changes the label.
				if (mStatus.equals("12") || mStatus.equals("13")) {// 未逾期/已逾期
					gopayButton.setBackgroundResource(R.drawable.btn_blue_gallatix);
					gopayButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent gotopay = new Intent(mContext, LoanPay.class);
							startActivity(gotopay);
						}
					});
				} else {// 其他放款状态下
					// The label comes from the third extra; the button stays without a click
					// handler.
					gopayButton.setText(mButton);
				}
			}
			// The request is made only when an apply number is present; without one the page shows
			// no product data.
			if (StringUtil.isNotEmpty(mApplyNo)) {
				loadProductDetail(mApplyNo);
			}
		}
	} 
	
	@Override
	protected void installViews() {
		setContentView(R.layout.loan_mypro);
		gopayButton = (Button) findViewById(R.id.loan_mypro_gopay_btn);
		// 初始化立即还款按钮 -- 不可用
		gopayButton.setBackgroundResource(R.drawable.btn_unavail_bg);
		// The button starts disabled so it does nothing until readIntentExtras decides from the
		// status.
		gopayButton.setOnClickListener(null);
		// 获取参数 -- 借款产品详情数据
		readIntentExtras();
	}

	@Override
	protected void registerEvents() {
		
	}
	
	/**
	 * 请求借款产品详情
	 */
	private void loadProductDetail(String applyNo){
		OutPacketuseProductInitEntity entity = new OutPacketuseProductInitEntity();
		// 配置输出包体
		showProgress(null);
		// The request carries the logged-in user's ID and the apply number; the security block is
		// sent empty.
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		entity.setApplyNo(applyNo);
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
						// The progress dialog is dismissed before parsing, so it closes on both
						// the success and the failure path.
						dismissDialog();
							InPacketuseProductInitEntity inEntity = (InPacketuseProductInitEntity) getInPacketEntity(
									entity.getFunctionName(), response.toString());
							// If the result fails, productBody is cleared and the repay button is
							// made unavailable.
							if (praseResult(inEntity)) {// 获取数据正确返回码是，数据解析
								// 显示借款产品详情
								InPacketuseProductInitBody body = inEntity.getResponsebody();
								showProductBody(body);
							} else {
								showProductBody(null);
							}
						}
			});

	}
	
	/**
	 * 显示借款产品信息
	 */
	private void showProductBody(InPacketuseProductInitBody body) {
		// Assigned before the null check, so a failed load also overwrites any product stored by
		// an earlier load.
		productBody = body;						
		if (productBody != null) {// 借款产品信息			
			// The detail binder and the limit panel fill this activity's views from the body; the
			// limit panel gets the apply limit taken from the content.
			new ProductDetailBinder(this, productBody);
			// 额度信息也显示
			new ApplyLimitPanel(this, productBody.getContent().getApplyLimit());
		} else {// 请求借款产品信息失败
			// 立即还款按钮置为不可用
			gopayButton.setBackgroundResource(R.drawable.btn_unavail_bg);
			gopayButton.setOnClickListener(null);
		}
	}
}
