/*
 * Interface for reading and changing the logged-in user held for the session, plus boolean checks
 * derived from that user's profile.
 */
package com.gallatix.bank.global.config;

import android.graphics.drawable.Drawable;

import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;

import java.util.ArrayList;

/**
 * 当前会话的登录用户信息
 */
public interface ConfigProvider {

    /**
     * 当前登录用户，未登录时为空的登录信息（loginID 为 null）
     */
    InPacketloginBody getDataProvider();

    /**
     * Replaces the current user with the given login body.
     */
    void saveLoginInfo(InPacketloginBody loginBody);

    /**
     * 用刷新登录信息、注册等返回体中的同名字段更新当前用户
     */
    void updateLoginInfo(Object body);

    void logout();

    boolean isExitAppOnBack();

    boolean isRealNameVerified();

    boolean isBankCardBound();

    boolean hasShopAddress();

    boolean hasGoods();

    boolean hasShopName();

    boolean hasShopType();

    /**
     * 用户信息页的勋章图片；会话里只有勋章数，没有图片，返回空列表
     */
    ArrayList<Drawable> getSystemService();
}
