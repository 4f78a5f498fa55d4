/*
 * Shows the outcome of a real-name certification. The outcome arrives as a CertificationStatus
 * intent extra, with an optional RealNameInfo extra beside it. showResult runs from installViews
 * and picks the icon, text colour and retry-button visibility from the status code, then fills the
 * result text and the personal details. The retry button opens the attestation form again and
 * closes this page.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.module.store.common.CertificationStatus;
import com.gallatix.bank.module.store.common.RealNameInfo;
import com.gallatix.bank.utils.common.ValueUtil;

/**
 * 上传成功页面
 */
public class StoreRealNameAttestationSucessActivity extends TitleBarActivity
		implements View.OnClickListener {

	private View titleView;
	private ImageView resultIcon;
	private TextView resultMsgText;
	private TextView detailMsgText;
	private Button retryButton;
	private TextView nameText;
	private TextView idCardText;
	private TextView dateText;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar
				.setTitleText(R.string.module_store_realnamme_attestation_upload_sucess_title);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);

	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_store_realname_attestation_sucess_view);
		resultIcon = (ImageView) findViewById(R.id.iv_store_realname_attestation_iv1);
		resultMsgText = (TextView) findViewById(R.id.result_msg);
		retryButton = (Button) findViewById(R.id.bt_reapet);
		detailMsgText = (TextView) findViewById(R.id.msg);
		
		nameText = (TextView) findViewById(R.id.realname_name);
		idCardText = (TextView) findViewById(R.id.realname_idcard);
		dateText = (TextView) findViewById(R.id.realname_idcard_date);
		titleView = findViewById(R.id.realname_title);
		
		showResult();
	}

	@Override
	protected void registerEvents() {
		retryButton.setOnClickListener(this);
	}

	private void showResult() {
		// Needs a CertificationStatus extra under the key CertificationStatus.IntentValue
		// supplies, since its code is read straight away.
		CertificationStatus status = (CertificationStatus) getIntent()
				.getSerializableExtra(CertificationStatus.IntentValue.getKey());
		// Success and fail are mutually exclusive, and the pending check runs separately after
		// them. A code matching none of the three keeps the layout's icon and colour but still
		// gets its detail text. Only the fail case shows the retry button and puts the reason
		// after the tip text.
		if (CertificationStatus.CertificationSucess.getCode().equals(
				status.getCode())) {
			resultIcon.setBackgroundResource(R.drawable.payright);
			resultMsgText.setTextColor(getResources().getColor(R.color.pay_sucess));
			retryButton.setVisibility(View.GONE);
		} else if (CertificationStatus.CertificationFail.getCode().equals(
				status.getCode())) {
			resultIcon.setBackgroundResource(R.drawable.paywrong);
			resultMsgText.setTextColor(Color.RED);
			retryButton.setVisibility(View.VISIBLE);
			detailMsgText.setText(ValueUtil
					.getString(R.string.string_store_real_name_tip01)
					+ status.getReason());
		}
		
		if (CertificationStatus.CertificationDisposing.getCode().equals(
				status.getCode())) {
			resultIcon.setBackgroundResource(R.drawable.paypro);
			resultMsgText.setTextColor(getResources().getColor(R.color.pay_pro));
			retryButton.setVisibility(View.GONE);
		}
		resultMsgText.setText(status.getDetail());
		
		// Optional: without it the name, ID and date views keep whatever the layout shows.
		RealNameInfo realNameInfo = (RealNameInfo) getIntent().getSerializableExtra(RealNameInfo.RealName);
		if (realNameInfo != null) {
			nameText.setText(realNameInfo.getName());
			idCardText.setText(realNameInfo.getIdCard());
			dateText.setText(realNameInfo.getDate());
		}
	}
	@Override
	public void onClick(View v) {
		// Opens the attestation form and finishes this page, so going back does not return to the
		// old result.
		if (v.getId() == R.id.bt_reapet) {
			startActivity(new Intent(this,
					StoreRealNameAttestatonActivity.class));
			finish();
		}
	}

}
