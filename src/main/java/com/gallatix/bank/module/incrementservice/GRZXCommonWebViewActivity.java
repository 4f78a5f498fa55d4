package com.gallatix.bank.module.incrementservice;

/**
 * 个人征信：第三方网页，extras 同 CommonWebViewActivity（"url"、"title"）。
 */
public class GRZXCommonWebViewActivity extends CommonWebViewActivity {
}
