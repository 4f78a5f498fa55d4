package com.gallatix.bank.module.incrementservice;

/**
 * 申请信用卡：第三方网页，extras 同 CommonWebViewActivity（"url"、"title"）。
 */
public class SQXYKCommonWebViewActivity extends CommonWebViewActivity {
}
