/*
 * Serializable holder for a cashier response, covering bill identity and status, payer and payee
 * details, amounts, and lists of pay types, bill details, rates, cards and device info. Nearly
 * every member is a plain getter and setter pair. The two amount fields are the exception. Their
 * setters pass the input through MoneyUtil.toRequest and their getters pass it through
 * MoneyUtil.toShow, so the stored text and the text read back are in different forms.
 */
package com.gallatix.bank.entity.transcode.ejyhcashier;

import com.gallatix.bank.entity.transcode.ejyhorder.BillDetails;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * ClassName: InPacketcashierBody <br/> 
 *
 * 
 */
public class InPacketcashierBody implements Serializable {

	 private String billNo;
	 private String payeeMarker;
	 private String payeeName;
	 private String payerMarker;
	 private String payeeId;
	 /**
	  * The list fields are stored and returned by reference; no setter copies or null-checks them,
	  * so a null list stays null.
	  */
	 private List<PayByType> payTypeList;
	 private List<BillDetails> billDetails;
	 private List <TransRateList> transRateList;

	private String transId;
	private String transType;

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	private String payee;
	private String payer;
	private String typeDesc;
	/**
	 * The field and its accessors use the spelling vaildity, so any code that matches bean
	 * properties by name must use that spelling.
	 */
	private String vaildity;

	public String getPayee() {
		return payee;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public String getPayer() {
		return payer;
	}

	public void setPayer(String payer) {
		this.payer = payer;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	public String getVaildity() {
		return vaildity;
	}

	public void setVaildity(String vaildity) {
		this.vaildity = vaildity;
	}

	public String getPayerMarker() {
		return payerMarker;
	}

	public void setPayerMarker(String payerMarker) {
		this.payerMarker = payerMarker;
	}

	public String getPayeeMarker() {
		return payeeMarker;
	}

	public void setPayeeMarker(String payeeMarker) {
		this.payeeMarker = payeeMarker;
	}

	private String mccName;
	private String mccId;

	public String getMccName() {
		return mccName;
	}

	public void setMccName(String mccName) {
		this.mccName = mccName;
	}

	public String getMccId() {
		return mccId;
	}

	public void setMccId(String mccId) {
		this.mccId = mccId;
	}

	/**
	 * quickPayRateList, quickPayCardList and drawCardList are declared below their accessors; this
	 * has no effect on behaviour, and each simply holds the list it was given.
	 */
	public List<QuickPayRateListBean> getQuickPayRateList() {
		return quickPayRateList;
	}

	public void setQuickPayRateList(List<QuickPayRateListBean> quickPayRateList) {
		this.quickPayRateList = quickPayRateList;
	}

	private List<QuickPayRateListBean> quickPayRateList;
	private List<QuickPayCardListBean> quickPayCardList;

	public List<QuickPayCardListBean> getQuickPayCardList() {
		return quickPayCardList;
	}

	public void setQuickPayCardList(List<QuickPayCardListBean> quickPayCardList) {
		this.quickPayCardList = quickPayCardList;
	}

	public List<DrawCardListBean> getDrawCardList() {
		return drawCardList;
	}

	public void setDrawCardList(List<DrawCardListBean> drawCardList) {
		this.drawCardList = drawCardList;
	}

	private List<DrawCardListBean> drawCardList;

	public List<DeviceInfo> getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(List<DeviceInfo> deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	private List<DeviceInfo> deviceInfo;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	private String createTime;

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public List<TransRateList> getTransRateList() {
		return transRateList;
	}

	public void setTransRateList(List<TransRateList> transRateList) {
		this.transRateList = transRateList;
	}

	public List<BillDetails> getBillDetails() {
		return billDetails;
	}

	public void setBillDetails(List<BillDetails> billDetails) {
		this.billDetails = billDetails;
	}

	public List<PayByType> getPayTypeList() {
		return payTypeList;
	}

	public void setPayTypeList(List<PayByType> payTypeList) {
		this.payTypeList = payTypeList;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getPayeeName() {
		return payeeName;
	}

	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}

	public String getPayeeId() {
		return payeeId;
	}

	public void setPayeeId(String payeeId) {
		this.payeeId = payeeId;
	}

	/**
	 * Both amounts are public, so a direct field write skips the toRequest conversion that the
	 * setters apply, while the getters still apply toShow to whatever is stored.
	 */
	public String totalAmount;
	public String payAmount;

	public String getTotalAmount() {
		// Converts the stored request-form value to display form on each call; toString turns
		// MoneyUtil's result into the returned text.
		return MoneyUtil.toShow(totalAmount).toString();
	}

	public void setTotalAmount(String totalAmount) {
		// Stores the request form of the input, so getTotalAmount returns toShow applied to
		// toRequest of the input rather than the input itself.
		this.totalAmount = MoneyUtil.toRequest(totalAmount).toString();
	}

	public String getPayAmount() {

		// Uses the same display conversion as getTotalAmount, applied to payAmount.
		return MoneyUtil.toShow(payAmount).toString();
	}

	public void setPayAmount(String payAmount) {
		// Uses the same request conversion as setTotalAmount; the converted text is what Java
		// serialization of this object carries.
		this.payAmount = MoneyUtil.toRequest(payAmount).toString();
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getBillStatus() {
		return billStatus;
	}

	public void setBillStatus(String billStatus) {
		this.billStatus = billStatus;
	}

	public String getReceiptBtn() {
		return receiptBtn;
	}

	public void setReceiptBtn(String receiptBtn) {
		this.receiptBtn = receiptBtn;
	}

	/**
	 * Bill type, status and receipt button values are passed through unchanged, with no
	 * conversion.
	 */
	private String billType;
	private String billStatus;
	private String receiptBtn;
}
