/*
 * Runs store certification flows against the shared config data provider. Both query methods post
 * a login-ID request through the calling activity's startDoHttp. On the response they dismiss the
 * progress dialog and let the activity parse the packet. Only when praseResult accepts it do they
 * map the result code to a dialog or to opening a certification screen. A success result is cached
 * as status "1", which queryCertStatus checks first so it can skip the request, and
 * checkPrerequisites reports the first unmet setup step.
 */
package com.gallatix.bank.global.factory.store;

import android.content.Intent;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.InPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.OutPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.InPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.OutPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.module.store.StoreRealNameAttestatonActivity;
import com.gallatix.bank.module.store.common.CertificationStatus;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

public class StoreCertHandlerImpl implements StoreCertHandler {

	/**
	 * True only when the stored store flag is exactly "0"; null or any other value gives false.
	 */
	@Override
	public boolean hasStore() {
		if ("0".equals(ServiceLocator.getConfig().getDataProvider().getIfHaveStore())) {
			return true;
		}
		return false;
	}

	/**
	 * Writes "0" to the store flag, after which hasStore returns true, and always reports true.
	 */
	@Override
	public boolean resetStoreFlag() {
		ServiceLocator.getConfig().getDataProvider().setIfHaveStore("0");
		return true;
	}

	/**
	 * A cached status of "1" goes straight to the success tip with no request; any other value
	 * fetches the audit result.
	 */
	@Override
	public void queryCertStatus(final TitleBarActivity activity) {
		if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
			activity.showDialogTip(activity.getString(R.string.module_store_realnamme_attestation_result_msg_success_title), activity.getString(R.string.module_store_realnamme_attestation_result_msg_success_info));
		} else {
			// Progress is shown here and dismissed first thing in the response handler, so it
			// stays up for the whole round trip.
			activity.showProgress(null);

			final OutPacketgetAuditResultEntity outPacket = new OutPacketgetAuditResultEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			Requestsecurity security = new Requestsecurity();

			// The function name labels the request in the post body and later picks the response
			// packet type, which is why the same outPacket is reused in the handler.
			final String body = PostRequest.getPostString(outPacket.getFunctionName(), security, outPacket);

			LogFactory.d("test", "body:" + Contant.MODULE_USER);
			activity.startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							handleCertResponse((String) response);
						}

						// Result codes come from CertificationStatus; a code matching none of the
						// four branches, or a packet praseResult rejects, gets no further dialog
						// from this handler.
						public void handleCertResponse(String response) {
							activity.dismissDialog();
							LogFactory.d("test", "response" + response);
							InPacketgetAuditResultEntity inPacket = (InPacketgetAuditResultEntity) activity
									.getInPacketEntity(outPacket.getFunctionName(), response.toString());
							if (activity.praseResult(inPacket)) {
								if (CertificationStatus.CertificationSucess.getCode().equals(
										inPacket.getResponsebody().getResult())) {// 认证成功
									// Caching success lets later calls skip the network round
									// trip.
									ServiceLocator.getConfig().getDataProvider().setCertStatus("1");

									activity.showDialogTip(activity.getString(R.string.module_store_realnamme_attestation_result_msg_success_title), activity.getString(R.string.module_store_realnamme_attestation_result_msg_success_info));

								} else if (CertificationStatus.CertificationFail.getCode().equals(
										inPacket.getResponsebody().getResult())) {// 认证失败

									// The refuse message is formatted into the failure text; the
									// right button reopens real-name upload and the left only
									// closes.
									new ConfirmDialog(activity, activity
											.getString(R.string.module_store_realnamme_attestation_result_msg_failure_title),
											String.format(
													activity.getString(R.string.module_store_realnamme_attestation_result_msg_failure_info),
													inPacket.getResponsebody()
															.getRefuseMsg()), activity.getString(R.string.confirm)
													, activity.getString(R.string.relunch))
													{

														@Override
														public void rightBtDo() {
															activity.startActivity(new Intent(activity,
																	StoreRealNameAttestatonActivity.class));
														}

														@Override
														public void leftBtDo() {
														}
													}.show();

								} else if (CertificationStatus.CertificationDisposing.getCode().equals(
										inPacket.getResponsebody().getResult())) {// 认证处理中
									/**认证审核中，检查超级商户认证参数，提示用户是否补充超级商户认证**/

									new ConfirmDialog(activity, activity
											.getString(R.string.module_store_realnamme_attestation_result_msg_audit_title),
											activity.getString(R.string.module_store_realnamme_attestation_result_msg_audit_info),
											activity.getString(R.string.confirm)
											, activity.getString(R.string.string_bussnessId_SuperCertif))
									{
										// Super certification is offered only when its cached
										// status is neither "1" nor "2"; otherwise the button does
										// nothing.
										@Override
										public void rightBtDo() {
											if (!ServiceLocator.getConfig().getDataProvider().getSuperCertStatus().equals("1")
													&& !ServiceLocator.getConfig().getDataProvider().getSuperCertStatus().equals("2")) {
												activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
											}
										}

										@Override
										public void leftBtDo() {
										}
									}.show();

								} else if (CertificationStatus.CertificationNoUploa.getCode().equals(
										inPacket.getResponsebody().getResult())) {// 未上传
									// Nothing has been uploaded yet, so the user goes straight to
									// the upload screen without a dialog.
									activity.startActivity(new Intent(activity,
											StoreRealNameAttestatonActivity.class));

								}
							}
						}
					}
			);
		}
	}

	/**
	 * Unlike queryCertStatus this always goes to the network; there is no cached short-circuit,
	 * even after status "1" was stored.
	 */
	@Override
	public void querySuperCertStatus(final TitleBarActivity activity) {
		activity.showProgress(null);
		final OutPacketsuperAuthResultEntity outPacket = new OutPacketsuperAuthResultEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity security = new Requestsecurity();

		final String body = PostRequest.getPostString(outPacket.getFunctionName(), security, outPacket);

		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		activity.startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleSuperCertResponse((String) response);
					}

					public void handleSuperCertResponse(String response) {
						activity.dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketsuperAuthResultEntity inPacket = (InPacketsuperAuthResultEntity) activity
								.getInPacketEntity(outPacket.getFunctionName(), response.toString());
						if (activity.praseResult(inPacket)) {
							// Codes are matched as literals: "0000" is success, "9999" failure and
							// "0101" in review, and anything else, null included, is treated as
							// not submitted.
							String result = inPacket.getResponsebody().getResult();

							if ("0000".equals(result)) {// 认证成功
								// Only success updates the cached super status; failure and review
								// leave it as it was.
								ServiceLocator.getConfig().getDataProvider().setSuperCertStatus("1");

								activity.showDialogTip(activity.getString(R.string.module_store_realnamme_super_attestation_result_success_title), activity.getString(R.string.module_store_realnamme_super_attestation_result_success_info));

							} else if ("9999".equals(result)) {// 认证失败

								// The right button reopens the super certification screen so the
								// user can resubmit.
								new ConfirmDialog(activity, activity
										.getString(R.string.module_store_realnamme_super_attestation_result_failure_title),
										String.format(
												activity.getString(R.string.module_store_realnamme_super_attestation_result_failure_info),
												inPacket.getResponsebody()
														.getRefuseMsg()), activity.getString(R.string.confirm)
												, activity.getString(R.string.relunch))
												{

													@Override
													public void rightBtDo() {
														activity.startActivity(new Intent(activity,
																StoreRNSuperAttNewActivity.class));
													}

													@Override
													public void leftBtDo() {
													}
												}.show();

							} else if ("0101".equals(result)) {// 认证处理中

								activity.showDialogTip(activity.getString(R.string.module_store_realnamme_super_attestation_result_audit_title), activity.getString(R.string.module_store_realnamme_super_attestation_result_audit_info));

							} else {// 认证未上传
								// Fallback branch that prompts, with cancel on the left and start
								// now on the right, to begin super certification.
								new ConfirmDialog(activity,activity.getString(R.string.tip),
										activity.getString(R.string.module_store_realnamme_super_attestation_result_alert_no_superAuth),
										activity.getString(R.string.cancel)
										, activity.getString(R.string.module_store_realnamme_super_attestation_alert_do_now))
										{
											@Override
											public void rightBtDo() {
												activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
											}

											@Override
											public void leftBtDo() {
											}
										}.show();

							}
						}
					}
				}
		);
	}

	/**
	 * Returns either the localized String for the first unmet requirement or Boolean true when
	 * every check passes, so callers must test the type. The order is real name, bank card, shop
	 * address, goods, shop name, then shop type. For example, a verified user with a bound card
	 * but no shop address gets the address message even if goods are also missing.
	 */
	@Override
	public Object checkPrerequisites() {
		if (!ServiceLocator.getConfig().isRealNameVerified())
			return ValueUtil.getString(R.string.string_please_realname_identification);
		if (!ServiceLocator.getConfig().isBankCardBound())
			return ValueUtil.getString(R.string.string_please_binding_bankcard);
		if (!ServiceLocator.getConfig().hasShopAddress())
			return ValueUtil.getString(R.string.string_please_select_shop_addr);
		if (!ServiceLocator.getConfig().hasGoods())
			return ValueUtil.getString(R.string.string_please_add_goods);
		if (!ServiceLocator.getConfig().hasShopName())
			return ValueUtil.getString(R.string.string_please_select_shop_name);
		if (!ServiceLocator.getConfig().hasShopType())
			return ValueUtil.getString(R.string.string_please_select_shop_type);
		return true;
	}
}
