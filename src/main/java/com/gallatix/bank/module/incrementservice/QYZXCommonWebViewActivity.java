package com.gallatix.bank.module.incrementservice;

/**
 * 企业征信：第三方网页，extras 同 CommonWebViewActivity（"url"、"title"）。
 */
public class QYZXCommonWebViewActivity extends CommonWebViewActivity {
}
