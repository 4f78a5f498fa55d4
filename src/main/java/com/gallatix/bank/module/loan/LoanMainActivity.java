/*
 * Home screen for the user's loan. Each onResume requests the loan init data for the login ID and
 * renders the reply in showLoanInit. A body with a product number fills the title, amount,
 * repayment date, remaining days, status badge and dynamic panel, and it enables the action button
 * that opens LoanMyProduct. A null body or an empty product number falls back to
 * showNoLoanProduct, which resets the views to placeholders. The last rendered body and the
 * product flag are held in static fields and read through isLoanAvailable and getLoanInitBody.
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
import com.gallatix.bank.entity.transcode.ejyhuseloaninit.DyPanel;
import com.gallatix.bank.entity.transcode.ejyhuseloaninit.InPacketuseLoanInitBody;
import com.gallatix.bank.entity.transcode.ejyhuseloaninit.InPacketuseLoanInitEntity;
import com.gallatix.bank.entity.transcode.ejyhuseloaninit.OutPacketuseLoanInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

/**
 * 我要借款首页
 */
public class LoanMainActivity extends TitleBarActivity {

	// 是否已申购借款产品
	private static boolean loanAvailable;

	private TextView titleView;
	private TextView productView;
	private TextView amountView;
	private TextView dayView;
	private TextView leastDayView;
	private TextView stateView;
	private Button actionButton;
	private TextView productInfoView;
	private TextView productInfoRightView;

	private Button goLoanButton;

	/**
	 * Assigned on every accepted reply, including a null body. Because it is static,
	 * getLoanInitBody returns the body rendered last by any instance of this activity.
	 */
	static InPacketuseLoanInitBody loanInitBody;

	/**
	 * Reflects the last render: true after a body with a product number is shown, and false after
	 * showNoLoanProduct or before any reply.
	 */
	public static boolean isLoanAvailable() {
		return loanAvailable;
	}

	public static InPacketuseLoanInitBody getLoanInitBody() {
		return loanInitBody;
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("我要借款");
		mTitleBar.setRightBtn("借款历史", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(mContext, LoanHistory.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadLoanInit();
	}

	/**
	 * 创建借款初始body
	 * 
	 * @param isEmpry
	 *            是否为空
	 */
	private InPacketuseLoanInitBody createLoanBody(boolean isEmpry) {
		// false builds a body with fixed values in each field that showLoanInit displays; true
		// returns a bare new body.
		if (!isEmpry) {
			InPacketuseLoanInitBody body = new InPacketuseLoanInitBody();
			body.setProductName("测试借款1号");
			body.setProductNo("234567890");
			body.setProductAmount("500000");
			body.setRepaymentDate("2015-09-11");
			body.setSurplusDay("剩余30天");
			body.setStatus("01");
			body.setStatusDesc("申请审核中");
			body.setSpecification("98765678985");
			return body;
		} else {
			return new InPacketuseLoanInitBody();
		}
	}

	/**
	 * 加载借款初始化
	 */
	private void loadLoanInit() {
		showProgress(null);
		final OutPacketuseLoanInitEntity entity = new OutPacketuseLoanInitEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(
				entity.getFunctionName(), requestsecurity, entity);
		startDoHttp(1, Contant.MODULE_USER,
				postString, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String returnStr) {
						// Dismissed before parsing, so the progress dialog closes even if
						// praseResult rejects the reply.
						dismissDialog();
						InPacketuseLoanInitEntity quickEntity = (InPacketuseLoanInitEntity) getInPacketEntity(
								entity.getFunctionName(), returnStr.toString());
						if (praseResult(quickEntity)) {
							InPacketuseLoanInitBody body = quickEntity
									.getResponsebody();
							showLoanInit(body);
						}
					}
				});

	}

	/**
	 * 展示借款初始状态
	 */
	private void showLoanInit(InPacketuseLoanInitBody body) {
		// The field is assigned before the null check, so a null reply clears the stored body as
		// well as showing the empty state.
		loanInitBody = body;
		if (loanInitBody != null) {
			// A body with an empty product number is treated the same as a null body: no product.
			if (StringUtil.isEmpty(loanInitBody.getProductNo())) {
				showNoLoanProduct();
			} else {
				loanAvailable = true;
				titleView.setText(loanInitBody.getProductName());
				if (StringUtil.isNotEmpty(loanInitBody.getSpecification())) {
					productView.setVisibility(View.VISIBLE);
					// The listener reads loanInitBody when tapped, not now, so it opens
					// LoanProductDesc with the specification of whichever body was stored last.
					productView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent inent = new Intent(mContext,
									LoanProductDesc.class);
							inent.putExtra(LoanProductDesc.class
									.getSimpleName(),
									loanInitBody.getSpecification());
							startActivity(inent);
						}
					});
				} else {
					// INVISIBLE keeps the link's space in the layout. The listener is removed so
					// the hidden view no longer reacts.
					productView.setVisibility(View.INVISIBLE);
					productView.setOnClickListener(null);
				}
				loanInitBody.getProductNo();
				amountView.setText(MoneyUtil.toShow(
						loanInitBody.getProductAmount()).toString());
				String surplusDay = loanInitBody.getSurplusDay();
				if (StringUtil.isNotEmpty(surplusDay)) {
					leastDayView.setVisibility(View.VISIBLE);
					// Wrapped in parentheses; for example, "5 days" is shown as "(5 days)".
					leastDayView.setText("(" + surplusDay + ")");
				} else {
					leastDayView.setVisibility(View.INVISIBLE);
				}
				dayView.setText(loanInitBody.getRepaymentDate());
				stateView.setText(loanInitBody.getStatusDesc());
				// The in-progress background is set first as the default, then replaced for status
				// "12" or "13". Any other status keeps it.
				stateView.setBackgroundResource(R.drawable.btn_ing_bg);
				if ("12".equals(loanInitBody.getStatus())) {
					stateView.setBackgroundResource(R.drawable.btn_pass_bg);
				} else if ("13".equals(loanInitBody.getStatus())) {
					stateView.setBackgroundResource(R.drawable.btn_refuse_bg);
				}
				showDynamicPanel(loanInitBody.getDyPanel());

				actionButton.setBackgroundResource(R.drawable.btn_blue_gallatix);
				actionButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (loanInitBody != null) {
							Intent intent = new Intent(LoanMainActivity.this,
									LoanMyProduct.class);
							// Three extras share the LoanMyProduct simple name as the key base.
							// The bare name carries the status, name plus "1" carries the apply
							// number, and name plus "2" carries the status description.
							// LoanMyProduct must read them with the same keys.
							intent.putExtra(
									LoanMyProduct.class.getSimpleName(),
									loanInitBody.getStatus());
							intent.putExtra(LoanMyProduct.class
									.getSimpleName() + 2, loanInitBody
									.getStatusDesc());
							intent.putExtra(LoanMyProduct.class
									.getSimpleName() + 1, loanInitBody.getApplyNo());
							startActivity(intent);
						}
					}
				});
			}
		} else {
			showNoLoanProduct();
		}
	}

	/**
	 * 展示无借款产品
	 */
	private void showNoLoanProduct() {
		// The same views are reused on every onResume, so each field that showLoanInit may have
		// filled is reset here.
		titleView.setText("您还未申购借款产品");
		productView.setVisibility(View.INVISIBLE);
		productView.setOnClickListener(null);
		amountView.setText(" -- ");
		leastDayView.setVisibility(View.INVISIBLE);
		dayView.setText(" -- ");
		loanAvailable = false;
		stateView.setText("未申购");
		stateView.setBackgroundResource(R.drawable.btn_refuse_bg);
		showDynamicPanel(null);
		// The action button loses its listener, so a tap does nothing while no product is shown.
		actionButton.setBackgroundResource(R.drawable.btn_unavail_bg);
		actionButton.setOnClickListener(null);
	}

	/**
	 * 展示动态
	 */
	private void showDynamicPanel(DyPanel panel) {
		// A null panel shows the placeholder text and removes the confirmation link from the
		// layout.
		if (panel != null) {
			final String serverDesc = panel.getServerDesc();
			final String serverNo = panel.getServerNo();
			String serverType = panel.getServerType();
			productInfoView.setText(serverDesc);
			// serverType 为 "01" 时需要立即确认(弹窗)
			if ("01".equals(serverType)) {
				// showLoanInit runs after each onResume reply, so this dialog appears again each
				// time the screen returns while the panel type stays "01".
				new ConfirmDialog(LoanMainActivity.this, "提示",
						"您有一份借款申请需要确认", "忽略", "去确认") {

					@Override
					public void rightBtDo() {
						Intent intent = new Intent(LoanMainActivity.this,
								LoanProductConfirm.class);
						intent.putExtra(
								LoanProductConfirm.class.getSimpleName(),
								serverNo);
						startActivity(intent);
					}

					// Ignoring adds nothing beyond what ConfirmDialog does itself. The link below
					// still opens the confirmation screen.
					@Override
					public void leftBtDo() {
					}
				}.show();
				productInfoRightView.setVisibility(View.VISIBLE);
				// Same target and extra as the dialog's confirm button, keyed by the
				// LoanProductConfirm simple name and carrying serverNo.
				productInfoRightView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LoanMainActivity.this,
								LoanProductConfirm.class);
						intent.putExtra(
								LoanProductConfirm.class.getSimpleName(),
								serverNo);
						startActivity(intent);
					}
				});
			} else {
				// GONE, unlike the INVISIBLE used for the other hidden views, frees the link's
				// space in the layout.
				productInfoRightView.setVisibility(View.GONE);
				productInfoRightView.setOnClickListener(null);
			}
		} else {
			productInfoView.setText("暂无产品动态");
			productInfoRightView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.loan_main_activity);
		// 绑定控件
		bindViews();
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.loan_main_title_title_tv);
		productView = (TextView) findViewById(R.id.loan_main_title_product_tv);
		amountView = (TextView) findViewById(R.id.loan_main_title_amount_tv);
		dayView = (TextView) findViewById(R.id.loan_main_title_day_tv);
		leastDayView = (TextView) findViewById(R.id.loan_main_title_leastday_tv);
		stateView = (TextView) findViewById(R.id.loan_main_title_state_tv);
		actionButton = (Button) findViewById(R.id.loan_main_title_btn);
		productInfoView = (TextView) findViewById(R.id.loan_main_productinfo_text);
		productInfoRightView = (TextView) findViewById(R.id.loan_main_productinfo_right_text);

		// registerEvents attaches a listener to goLoanButton, so it relies on this binding having
		// run first.
		goLoanButton = (Button) findViewById(R.id.loan_main_goloan_btn);
	}

	@Override
	protected void registerEvents() {
		// Opens LoanProductList whether or not a product was found, because this listener is set
		// once and never cleared.
		goLoanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, LoanProductList.class));
			}
		});

	}

}
