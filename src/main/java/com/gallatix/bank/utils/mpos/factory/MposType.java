/*
 * Lists every card reader model the app knows, each constant bundling a display label, a code, an
 * icon drawable, a connection type, a model name and an image drawable. The label is resolved
 * through ValueUtil.getString once, when the constants are created, so it reflects the resources
 * available at that moment. Fields are package-visible and have public setters, so a change made
 * through any reference alters the single shared constant for the whole process.
 */
package com.gallatix.bank.utils.mpos.factory;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

/**
 * @category 刷卡器类型枚举
 */
public enum MposType {
	
	/**
	 * Codes are not unique: Aishua_5 and AnFuBlueHead share FF00, BlueTooth_1 and AnFuBlue share
	 * FB00, ZFTBlue, JHL60Blue, WM31Blue and P84Blue share FB02, and both BBposBlueHead entries
	 * share FH01, so a code alone cannot pick one constant.
	 */
	Aishua_5(ValueUtil.getString(R.string.string_MposTypeEnum_tip01),"FF00",R.drawable.sb01_big_trans, "10","i21",R.drawable.sb01_big_trans),
	/**
	 * connectionType "10" appears only on Aishua_5, Aishua_i21v, BBpos and XDL, and every other
	 * constant uses "20". In each constant iconRes and imageRes hold the same drawable.
	 */
	Aishua_i21v(ValueUtil.getString(R.string.string_MposTypeEnum_tip01),"VH00",R.drawable.sb01_big_trans, "10","i21-v",R.drawable.sb01_big_trans),
	Aishua_i21bv(ValueUtil.getString(R.string.string_MposTypeEnum_tip01),"VH10",R.drawable.sb11_big_trans, "20","i21-b-v",R.drawable.sb11_big_trans),
	BlueTooth_1(ValueUtil.getString(R.string.string_MposTypeEnum_tip02),"FB00",R.drawable.sb02_big_trans, "20","A-MPos",R.drawable.sb02_big_trans),
	BBpos(ValueUtil.getString(R.string.string_MposTypeEnum_tip03),"FF01",R.drawable.sb03_big_trans, "10","MI-1210",R.drawable.sb03_big_trans),
	BBposBlue(ValueUtil.getString(R.string.string_MposTypeEnum_tip04),"FB01",R.drawable.sb04_big_trans, "20","B-M368",R.drawable.sb04_big_trans),
	BBposBlue11(ValueUtil.getString(R.string.string_MposTypeEnum_tip04),"FB11",R.drawable.sb08_big_trans, "20","B-M380",R.drawable.sb08_big_trans),
	BBposBlueHead(ValueUtil.getString(R.string.string_MposTypeEnum_tip07),"FH01",R.drawable.sb07_big_trans, "20","B-M188",R.drawable.sb07_big_trans),
	/**
	 * Differs from BBposBlueHead only in drawable and model name; the code and label are the same.
	 */
	BBposBlueHead198(ValueUtil.getString(R.string.string_MposTypeEnum_tip07),"FH01",R.drawable.sb16_big_trans, "20","B-M198",R.drawable.sb16_big_trans),
	ZFTBlue(ValueUtil.getString(R.string.string_MposTypeEnum_tip05),"FB02",R.drawable.sb05_big_trans, "20","Z-QPos",R.drawable.sb05_big_trans),
	XDL(ValueUtil.getString(R.string.string_MposTypeEnum_tip06),"FF03",R.drawable.sb06_big_trans, "10","X-ME11",R.drawable.sb06_big_trans),
	P27(ValueUtil.getString(R.string.string_MposTypeEnum_tip07),"FH04",R.drawable.sb09_big_trans, "20","D-P27",R.drawable.sb09_big_trans),
    BBposM361(ValueUtil.getString(R.string.string_MposTypeEnum_tip04),"FB21",R.drawable.sb10_big_trans, "20","B-M361",R.drawable.sb10_big_trans),
    AnFuBlueHead(ValueUtil.getString(R.string.string_MposTypeEnum_tip04),"FF00",R.drawable.sb13_big_trans, "20","AnF_BH01",R.drawable.sb13_big_trans),
    AnFuBlue(ValueUtil.getString(R.string.string_MposTypeEnum_tip04),"FB00",R.drawable.sb14_big_trans, "20","AnF_G30",R.drawable.sb14_big_trans),
    JHL60Blue(ValueUtil.getString(R.string.string_MposTypeEnum_tip04),"FB02",R.drawable.sb17_big_trans, "20","M60-A",R.drawable.sb17_big_trans),
	WM31Blue(ValueUtil.getString(R.string.string_MposTypeEnum_tip04),"FB02",R.drawable.sb18_big_trans, "20","WM31",R.drawable.sb18_big_trans),
	P84Blue(ValueUtil.getString(R.string.string_MposTypeEnum_tip04),"FB02",R.drawable.sb20_big_trans, "20","P84",R.drawable.sb20_big_trans),
	MP100Blue(ValueUtil.getString(R.string.string_MposTypeEnum_tip04),"FH06",R.drawable.sb19_big_trans, "20","MP100",R.drawable.sb19_big_trans),
	/**
	 * Its code is the same text as its model name, and it reuses P84Blue's drawable.
	 */
	M35Blue(ValueUtil.getString(R.string.string_MposTypeEnum_tip04),"M35",R.drawable.sb20_big_trans, "20","M35",R.drawable.sb20_big_trans),
	LanFuBao(ValueUtil.getString(R.string.string_MposTypeEnum_tip01),"FH05",R.drawable.sb15_big_trans, "20","i21-L",R.drawable.sb15_big_trans);

	String description; // 刷卡设备描述
	String code; // 设备编号
	int iconRes; // 刷卡图标资源id
	String connectionType; // 连接类型
	String model; // 刷卡器型号
	int imageRes; // 刷卡设备图片的ID

	/**
	 * connectionType comes after iconRes and before model. Because code, connectionType and model
	 * are all strings, swapping them still compiles.
	 */
	private MposType(String description, String code, int iconRes, String connectionType, String model, int imageRes) {
		this.description = description;
		this.code = code;
		this.iconRes = iconRes;
		this.connectionType = connectionType;
		this.model = model;
		this.imageRes = imageRes;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Setters write into the shared constant, so the new value is seen by every later reader of
	 * that constant.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}
}
