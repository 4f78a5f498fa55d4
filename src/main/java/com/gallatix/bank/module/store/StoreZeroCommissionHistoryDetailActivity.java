/*
 * Shows the detail of one zero-fee gathering bill with its progress steps. installViews parses the
 * JSON extra "withDrawNoBody" with Gson into detailBody, looks up all views, sets step-bar
 * visibility from config and then calls bindStepsView, which fills the fields and hands the
 * progress list to updateProgress. updateProgress reduces the list to one overall status, kept in
 * progressStatus, and configures the StepsView labels, colour and completed position for it.
 * registerEvents wires the call text to a confirm dialog that dials the configured hotline, and
 * needs callText already found by installViews.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhzerofeegatheringdetail.InPacketzeroFeeGatheringDetailBody;
import com.gallatix.bank.entity.transcode.ejyhzerofeegatheringdetail.ZeroFeeGatheringDetailBody;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.TimeFormatUtil;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.view.stepsview.StepsView;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.entity.BankListEntity;

import java.util.List;

/**
 * 零费率收款账单详情
 */
public class StoreZeroCommissionHistoryDetailActivity extends
		TitleBarActivity implements View.OnClickListener {

	private RelativeLayout stepsLayout;
	private TextView statusText;
	private TextView moneyText;
	private SimpleDraweeView bankLogo;
	private TextView bankNameText;
	private TextView getTypeText;
	private TextView cardNoText;
	private TextView createTimeText;
	private TextView recTimeText;
	private TextView recTimeTitleText;
	private TextView callText;
	/**
	 * Raw JSON from the intent; detailBody is its parsed form and stays null when there is no
	 * intent or no such extra.
	 */
	private String detailJson;
	private InPacketzeroFeeGatheringDetailBody detailBody;
	private List<ZeroFeeGatheringDetailBody> progressList;
	private StepsView stepsView;
	private ImageView statusIcon;
	private TextView titleText;
	private TextView infoText;
	private View moneyLayout;
	private View lineView;
	/**
	 * Overall status from updateProgress: "1" success, "-1" failed, "0" processing, and "" while
	 * nothing has been derived.
	 */
	private String progressStatus = "";
	/**
	 * Step labels, one per progress entry, in list order.
	 */
	private String[] statusDescs;

	@Override
	protected void installViews() {
		setContentView(R.layout.adapter_getmoney_histery_msg_item_new_detail);
		findViewById(R.id.content).setBackgroundColor(
				getResources().getColor(R.color.white));
		Intent i = getIntent();
		if (i != null) {
			detailJson = i
					.getStringExtra("withDrawNoBody");
			detailBody = new Gson().fromJson(detailJson,
					InPacketzeroFeeGatheringDetailBody.class);
		}
		statusText = (TextView) findViewById(R.id.tv_get_money_history_detail_status);
		moneyText = (TextView) findViewById(R.id.tv_get_money_history_detail_money);
		bankLogo = (SimpleDraweeView) findViewById(R.id.img_get_money_history_detail_bank);
		bankNameText = (TextView) findViewById(R.id.tv_get_money_history_detail_bankname);
		getTypeText = (TextView) findViewById(R.id.tv_get_money_history_detail_gettype);
		cardNoText = (TextView) findViewById(R.id.tv_get_money_history_detail_getcard);
		createTimeText = (TextView) findViewById(R.id.tv_get_money_history_detail_cretime);
		recTimeTitleText = (TextView) findViewById(R.id.tv_get_money_history_detail_rectime_title);
		recTimeText = (TextView) findViewById(R.id.tv_get_money_history_detail_rectime);
		callText = (TextView) findViewById(R.id.tv_get_money_history_detail_call);

		moneyLayout = findViewById(R.id.rl_money_get);
		// The amount block and divider are always hidden here, regardless of status.
		moneyLayout.setVisibility(View.GONE);
		lineView = findViewById(R.id.view_line);
		lineView.setVisibility(View.GONE);
		statusIcon = (ImageView) findViewById(R.id.img_get_money);
		titleText = (TextView) findViewById(R.id.tv_getmonet_title);
		titleText.setText("支付银行卡");
		// 根据OEM configInfo判断步骤条是否显示
		stepsLayout = (RelativeLayout) findViewById(R.id.rl_sv);

		// "0" hides the step bar and "1" shows it; null or any other value leaves the layout's
		// default visibility.
		String prossShow = ServiceLocator.getConfig().getDataProvider().getProssShow();
		if (prossShow != null && prossShow != null) {

			if (prossShow.equals("0")) {
				stepsLayout.setVisibility(View.GONE);
			} else if (prossShow.equals("1")) {
				stepsLayout.setVisibility(View.VISIBLE);
			}
		}
		// Must run after every findViewById above, because fillDetail writes into these views.
		bindStepsView();

	}

	@Override
	protected void registerEvents() {
		callText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a non-null, non-empty hotline leads to the dial prompt; otherwise an info
				// dialog with one button is shown.
				if (appConfig.getInstance() != null
						&& appConfig.getInstance().getCustomerServiceHotline() != null
						&& !appConfig.getInstance().getCustomerServiceHotline().equals("")) {
					dialog = new ConfirmDialog(mContext, "提示", "是否确认拨打电话"
							+ appConfig.getInstance()
									.getCustomerServiceHotline() + "?",
							getResources().getString(R.string.cancel), "拨打") {
						@Override
						public void rightBtDo() {
							// ACTION_CALL places the call directly rather than opening the dialer,
							// which Android allows only with the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:"
											+ appConfig.getInstance()
													.getCustomerServiceHotline()));
							startActivity(intent);

						}

						@Override
						public void leftBtDo() {

						}
					};
					dialog.show();

				} else {
					dialog = new ConfirmDialog(mContext, "提示", "暂无联系方式", "确定") {

						@Override
						public void rightBtDo() {
							// Refers to the inherited dialog field, which holds this dialog by the
							// time the button is pressed.
							dialog.dismiss();
						}

						@Override
						public void leftBtDo() {

						}
					};
					dialog.show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void initTitleBar() {

		super.initTitleBar();
		mTitleBar.setTitleText("账单详情");
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);

	}

	private void bindStepsView() {

		stepsView = (StepsView) findViewById(R.id.sv_stepsView0);
		// Without a parsed body every view keeps its layout defaults, but stepsView is still
		// looked up.
		if (detailBody == null)
			return;
		fillDetail();
	}

	private void fillDetail() {
		statusText.setText(detailBody.getFrozenStatusDesc());
		moneyText.setText(MoneyUtil
				.showMoneyWithPoint(detailBody.getBillAmount()));
		// The logo is set only when the bill carries an org number; it is matched against the
		// general bank list, and a missing or empty logo URL falls back to a fixed drawable
		// resource id in this app's package.
		if (detailBody.getOrgNo() != "" && detailBody.getOrgNo() != null) {
			List<BankListBean> bankList = BankListEntity.getBankList();
			BankListBean bank = new BankListBean();
			for (BankListBean bean : bankList) {
				if (bean.getOrgNo().equals(detailBody.getOrgNo())) {
					bank = bean;
					break;
				}
			}
			if (bank.getBankLogo() != null && !bank.getBankLogo().equals("")) {
				Uri uri = Uri.parse(bank.getBankLogo());
				bankLogo.setImageURI(uri);
			} else {
				bankLogo.setImageURI(Uri.parse("res://"
						+ BankApp.getInstance().getApplicationInfo().packageName
						+ "/2131165374"));
			}
		}
		// The bank name text comes from the bill itself, not from the matched bank entry.
		bankNameText.setText(detailBody.getBankName());
		getTypeText.setText(detailBody.getTypeName());
		cardNoText.setText(detailBody.getCardNo());
		createTimeText.setText(TimeFormatUtil.formatTime(detailBody.getCreateTime()));
		recTimeText.setText(detailBody.getPredictTime());

		progressList = detailBody.getProgressBar();
		updateProgress(progressList);
	}

	/**
	 * 更新进度
	 * 
	 * @param progressList
	 */
	private void updateProgress(List<ZeroFeeGatheringDetailBody> progressList) {
		if (progressList == null || progressList.size() == 0)
			return;

		// The first "03" (success) or "04" (failure) in list order decides and stops the scan;
		// otherwise the result is "0". For example progresses "01","02","04" end as "-1".
		for (ZeroFeeGatheringDetailBody status : progressList) {
			if (status.getProgress().equals("03")) {// 状态为成功
				progressStatus = "1";
				break;
			} else if (status.getProgress().equals("04")) {// 状态为失败
				progressStatus = "-1";
				break;
			} else {// 成功和失败之外的都默认为处理中、

				progressStatus = "0";
			}
		}
		// Success marks the last "03" index as completed, since the loop does not break:
		// "01","02","03" gives three labels, completed position 2 and the green colour.
		if (progressStatus.equals("1")) {
			statusDescs = new String[progressList.size()];
			int currentstep = 0;
			for (int i = 0; i < progressList.size(); i++) {
				statusDescs[i] = progressList.get(i).getStatusDesc();
				if (progressList.get(i).getProgress().equals("03")) {// 当前状态
					currentstep = i;
				}
			}
			statusIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.detail_success));
			statusIcon.setVisibility(View.VISIBLE);
			stepsView
					.setLabels(statusDescs)
					// 设置描述
					.setProgressColor(getResources().getColor(R.color.greenstatue))
					// 设置完成状态颜色
					.setBarColor(getResources().getColor(R.color.login_register_background_grey))
					// 设置底色
					.setLabelColor(Color.BLACK)// 设置描述颜色
					.setCompletedPosition(currentstep); // 设置当前进度
		} else if (progressStatus.equals("-1")) {
			statusDescs = new String[progressList.size()];
			int currentstep = 0;
			for (int i = 0; i < progressList.size(); i++) {
				statusDescs[i] = progressList.get(i).getStatusDesc();
				if (progressList.get(i).getProgress().equals("04")) {// 当前状态
					currentstep = i;
				}
			}
			// On failure the expected-time row is reused to show the failure reason.
			recTimeTitleText.setText("失败原因");
			recTimeText.setText(detailBody.getReason());
			statusIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.detail_failed));
			statusIcon.setVisibility(View.VISIBLE);
			stepsView
					.setLabels(statusDescs)
					// 设置描述
					.setProgressColor(Color.RED)
					// 设置完成状态颜色
					.setBarColor(getResources().getColor(R.color.login_register_background_grey))
					// 设置底色
					.setLabelColor(Color.BLACK)// 设置描述颜色
					.setCompletedPosition(currentstep); // 设置当前进度
		} else if (progressStatus.equals("0")) {
			// Processing takes the first "02" index and subtracts one: "01","02","05" gives
			// completed position 0. With no "02", or with "02" first, the position passed is -1,
			// and the status icon is left unchanged.
			statusDescs = new String[progressList.size()];
			int currentstep = 0;
			boolean flag = true;
			for (int i = 0; i < progressList.size(); i++) {
				statusDescs[i] = progressList.get(i).getStatusDesc();
				if (progressList.get(i).getProgress().equals("02") && flag) {// 当前状态
					currentstep = i;
					flag = false;
				}
			}
			currentstep = (currentstep > 0 ? currentstep : 0) - 1;

			stepsView
					.setLabels(statusDescs)
					// 设置描述
					.setProgressColor(getResources().getColor(R.color.lightyellow))
					// 设置完成状态颜色
					.setBarColor(getResources().getColor(R.color.login_register_background_grey))
					// 设置底色
					.setLabelColor(Color.BLACK)// 设置描述颜色
					.setCompletedPosition(currentstep); // 设置当前进度
		}
	}

	@Override
	public void onClick(View v) {
	}

}
