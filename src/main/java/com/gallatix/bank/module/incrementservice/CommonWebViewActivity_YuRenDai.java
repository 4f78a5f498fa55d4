package com.gallatix.bank.module.incrementservice;

/**
 * 愚人贷：第三方借贷网页，已绑卡用户才能进入；extras 同 CommonWebViewActivity（"url"、"title"）。
 */
public class CommonWebViewActivity_YuRenDai extends CommonWebViewActivity {
}
