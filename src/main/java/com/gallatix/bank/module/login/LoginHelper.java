package com.gallatix.bank.module.login;

/**
 * 登录帮助类
 */
public class LoginHelper {
}
