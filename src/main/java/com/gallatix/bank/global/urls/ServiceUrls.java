/*
 * Contract for building encrypted request strings that pair a page type with a login ID, and for
 * decoding such a string back into RequestParams.
 */
package com.gallatix.bank.global.urls;

import com.gallatix.bank.global.urls.params.RequestParams;

public interface ServiceUrls {

	/**
	 * 根绝登录id获取urlinfo
	 */
	String getUrlForLoginId(String loginId);

	/**
	 * 获取登录用户的个人中心
	 */
	String getPersonUrl();

	/**
	 * 获取登录用户的商家中心
	 */
	String getStoreUrl();

	/**
	 * 获取登录用户的个人扫码支付界面
	 */
	String getPersonPayUrl();

	/**
	 * 获取商户收款码的url
	 */
	String getPayUrlForLoginId(String loginId);

	/**
	 * 获取参数实体
	 */
	RequestParams parseEntity(String string);

}
