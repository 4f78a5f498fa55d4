/*
 * Shows the processing record of one loan application. installViews binds the two text views, then
 * reads the apply number that LoanHistory placed in the intent under this class's simple name. A
 * non-empty number triggers a detail request that carries it along with the login ID. The accepted
 * reply body goes to showDetail. That method builds LoanProductItem and ApplyLimitPanel from the
 * body's content and fills the system and user text views from the footer's operation lists.
 */
package com.gallatix.bank.module.loan;

import android.content.Intent;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhapplyprohistory.InPacketapplyProHistoryBody;
import com.gallatix.bank.entity.transcode.ejyhapplyprohistory.InPacketapplyProHistoryEntity;
import com.gallatix.bank.entity.transcode.ejyhapplyprohistory.OutPacketapplyProHistoryEntity;
import com.gallatix.bank.entity.transcode.ejyhapplyprohistory.SysOperHis;
import com.gallatix.bank.entity.transcode.ejyhapplyprohistory.TFoot;
import com.gallatix.bank.entity.transcode.ejyhapplyprohistory.UserOperHis;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.StringUtil;

import java.util.List;

/**
 * 借款历史详情
 */
public class LoanHistoryDetail extends TitleBarActivity {

	private TextView personDateText;
	private TextView systemDateText;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("历史详情");
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.loan_hisdetail);
		personDateText = (TextView) findViewById(R.id.loan_hisdetail_person_date_text);
		systemDateText = (TextView) findViewById(R.id.loan_hisdetail_system_date_text);

		// Must run after the findViewById calls, because showDetail writes into personDateText and
		// systemDateText.
		loadDetailFromIntent();
	}

	@Override
	protected void registerEvents() {

	}

	/**
	 * 加载从意图中传递过来的ApplyNo
	 */
	private void loadDetailFromIntent() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			String applyNo = intent.getExtras().getString(
					LoanHistoryDetail.class.getSimpleName());
			// An intent that has extras but no non-empty apply number sends no request and shows
			// no message. The error toast below covers only a missing intent or missing extras.
			if (StringUtil.isNotEmpty(applyNo)) {
				loadDetail(applyNo);
			}
		} else {
			CommonUtils.showToast(getString(R.string.string_account_pay_data_error));
		}

	}

	/**
	 * 加载借款历史详情
	 */
	private void loadDetail(String applyNo) {
		showProgress(null);
		final OutPacketapplyProHistoryEntity entity = new OutPacketapplyProHistoryEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		entity.setApplyNo(applyNo);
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
						// Dismissed before the parse check, so the dialog closes even when
						// praseResult rejects the reply.
						dismissDialog();
						InPacketapplyProHistoryEntity quickEntity = (InPacketapplyProHistoryEntity) getInPacketEntity(
								entity.getFunctionName(), returnStr.toString());
						if (praseResult(quickEntity)) {
							InPacketapplyProHistoryBody body = quickEntity
									.getResponsebody();
							showDetail(body);
						}
					}
				});

	}

	/**
	 * 展示借款历史详情
	 */
	private void showDetail(InPacketapplyProHistoryBody body) {
		// LoanProductItem and ApplyLimitPanel are constructed with this activity and the body's
		// content; the instances themselves are not kept.
		new LoanProductItem(this, body.getContent());

		// 申请额度
		new ApplyLimitPanel(this, body.getContent().getApplyLimit());

		// 下面是操作记录
		TFoot tFoot = body.gettFoot();
		if (tFoot != null) {
			if (tFoot.getSysOperHis() != null) {
				List<SysOperHis> sysList = tFoot.getSysOperHis();
				// Each entry becomes one line of the form content (date) followed by a newline.
				// For example, entries (A, d1) and (B, d2) give "A (d1)\nB (d2)\n". An empty list
				// sets the text to empty.
				String text = "";
				for (SysOperHis sysOperHis : sysList) {
					text += sysOperHis.getOprContent() + " ("
							+ sysOperHis.getOprDate() + ")\n";
				}
				systemDateText.setText(text);
			}

			// User records are built the same way but go into personDateText. A null list leaves
			// that view's current text unchanged.
			if (tFoot.getUserOperHis() != null) {
				List<UserOperHis> userList = tFoot.getUserOperHis();
				String text = "";
				for (UserOperHis userOperHis : userList) {
					text += userOperHis.getOprContent() + " ("
							+ userOperHis.getOprDate() + ")\n";
				}
				personDateText.setText(text);
			}

		}

	}

}
