/*
 * Builds each request string by filling a RequestParams with a type tag, the mobile channel
 * constant as OEM and a login ID, then encrypting its toString text through LoginCache.
 * parseEntity reverses this by decrypting and parsing the text back into fields. The methods
 * without arguments read the current login ID from the service locator's config at call time.
 * getUrlForLoginId and getPayUrlForLoginId both use type "URL", so they give the same output for
 * the same ID.
 */
package com.gallatix.bank.global.urls;

import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.global.urls.params.RequestParams;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.utils.common.LogFactory;

public class ServiceUrlsImpl implements ServiceUrls {

	private ServiceUrlsImpl() {

	}

	private static ServiceUrlsImpl instance;

	/**
	 * Created on the first call and reused after that.
	 */
	public static ServiceUrlsImpl getInstance() {
		if (instance == null) {
			instance = new ServiceUrlsImpl();
		}
		return instance;
	}

	@Override
	public String getPersonUrl() {
		RequestParams params = new RequestParams();
		params.setTYPE("PERSON");
		params.setOEM(Contant.MOBILE_CHANNEL);
		// The login ID is read at call time, so the result reflects whichever user is logged in at
		// that moment.
		params.setLOGINID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		return LoginCache.getInstance().encryptString(params.toString());
	}

	@Override
	public String getStoreUrl() {
		RequestParams params = new RequestParams();
		params.setTYPE("STORE");
		params.setOEM(Contant.MOBILE_CHANNEL);
		params.setLOGINID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		return LoginCache.getInstance().encryptString(params.toString());
	}

	@Override
	public String getUrlForLoginId(String loginId) {
		RequestParams params = new RequestParams();
		params.setTYPE("URL");
		params.setOEM(Contant.MOBILE_CHANNEL);
		params.setLOGINID(loginId);
		return LoginCache.getInstance().encryptString(params.toString());
	}
	
	@Override
	public RequestParams parseEntity(String string)
	{
		LogFactory.d("test1", "LockHelper.getInstance().decryptString(string):"+LoginCache.getInstance().decryptString(string));
		// The input must be the encrypted output of one of the builders. The decrypted
		// "KEY:value|" text is split back into fields, and decryption runs a second time here
		// after the log line.
		return RequestParams.formartEntity(LoginCache.getInstance().decryptString(string));
	}

	@Override
	public String getPersonPayUrl() {
		RequestParams params = new RequestParams();
		params.setTYPE("PERSONPAY");
		params.setOEM(Contant.MOBILE_CHANNEL);
		params.setLOGINID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		return LoginCache.getInstance().encryptString(params.toString());
	}

	@Override
	public String getPayUrlForLoginId(String loginId) {
		RequestParams params = new RequestParams();
		// This uses the same type as getUrlForLoginId, so the two methods return identical strings
		// for the same loginId.
		params.setTYPE("URL");
		params.setOEM(Contant.MOBILE_CHANNEL);
		params.setLOGINID(loginId);
		return LoginCache.getInstance().encryptString(params.toString());
	}

}
