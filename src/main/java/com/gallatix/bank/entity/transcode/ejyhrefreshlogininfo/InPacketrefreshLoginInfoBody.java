package com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo;

import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;

/**
 * 刷新登录信息：返回与登录相同的用户信息，调用方整体合并进当前登录数据（updateLoginInfo）
 */
public class InPacketrefreshLoginInfoBody extends InPacketloginBody {
}
