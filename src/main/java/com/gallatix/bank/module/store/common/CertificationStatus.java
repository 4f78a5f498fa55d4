package com.gallatix.bank.module.store.common;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

/**
 * 实名认证状态：code 是 getAuditResult 应答的 result，detail 是结果页显示的文字。
 * IntentValue 不是状态，它的 code 是页面间传递状态用的 Intent 键。
 */
public enum CertificationStatus {
	CertificationSucess("0000", ValueUtil.getString(R.string.string_store_real_name_tip03)), // 已通过
	CertificationFail("9999", ValueUtil.getString(R.string.string_store_real_name_tip04)), // 未通过
	CertificationDisposing("0101", ValueUtil.getString(R.string.string_store_real_name_tip02)), // 审核中
	CertificationNoUploa("0011", ValueUtil.getString(R.string.module_store_realnamme_attestation_not_user)), // 未上传
	IntentValue("CertificationStatus", "");

	private final String code;
	private final String detail;

	CertificationStatus(String code, String detail) {
		this.code = code;
		this.detail = detail;
	}

	public String getCode() {
		return code;
	}

	public String getKey() {
		return code;
	}

	public String getDetail() {
		return detail;
	}

	/** 未通过的原因只在 getAuditResult 应答的 refuseMsg 里，状态本身不带 */
	public String getReason() {
		return "";
	}
}
