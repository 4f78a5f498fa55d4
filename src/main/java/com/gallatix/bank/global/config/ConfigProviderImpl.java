/*
 * Singleton keeping the current login body in memory. saveLoginInfo replaces it, updateLoginInfo
 * merges another response body into it through Gson, and logout resets it to an empty body. The
 * boolean checks each read one field and return false when the body is null, which
 * saveLoginInfo(null) can cause.
 */
package com.gallatix.bank.global.config;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 登录用户信息保存在内存中，退出登录即清空
 */
public class ConfigProviderImpl implements ConfigProvider {

    private static ConfigProviderImpl instance;

    private InPacketloginBody loginBody = new InPacketloginBody();

    public static synchronized ConfigProviderImpl getInstance() {
        if (instance == null) {
            instance = new ConfigProviderImpl();
        }
        return instance;
    }

    @Override
    public InPacketloginBody getDataProvider() {
        return loginBody;
    }

    @Override
    public void saveLoginInfo(InPacketloginBody loginBody) {
        this.loginBody = loginBody;
    }

    @Override
    public void updateLoginInfo(Object body) {
        if (body == null) {
            return;
        }
        Gson gson = new Gson();
        // Both objects go through Gson's JSON tree, so any body type with matching field names can
        // be merged; a null current body starts from an empty object.
        JsonObject merged = loginBody == null ? new JsonObject() : gson.toJsonTree(loginBody).getAsJsonObject();
        // 返回体中有值的字段覆盖当前值
        for (Map.Entry<String, JsonElement> e : gson.toJsonTree(body).getAsJsonObject().entrySet()) {
            // add replaces an existing key, so body's value wins; Gson skips null fields by
            // default, so current storeName "A" with body storeName null keeps "A".
            merged.add(e.getKey(), e.getValue());
        }
        // Keys with no matching field in InPacketloginBody are ignored when rebuilding.
        loginBody = gson.fromJson(merged, InPacketloginBody.class);
    }

    @Override
    public ArrayList<Drawable> getSystemService() {
        return new ArrayList<Drawable>();
    }

    @Override
    public void logout() {
        loginBody = new InPacketloginBody();
    }

    /**
     * 登录页按需打开，返回键只关闭登录页
     */
    @Override
    public boolean isExitAppOnBack() {
        return false;
    }

    @Override
    public boolean isRealNameVerified() {
        return loginBody != null && "1".equals(loginBody.getCertStatus());
    }

    @Override
    public boolean isBankCardBound() {
        // Empty, null or "0" means no card; any other value, e.g. "2", counts as bound.
        return loginBody != null && !TextUtils.isEmpty(loginBody.getBindingBankCardNum())
                && !"0".equals(loginBody.getBindingBankCardNum());
    }

    @Override
    public boolean hasShopAddress() {
        return loginBody != null && !TextUtils.isEmpty(loginBody.getStoreAddr());
    }

    @Override
    public boolean hasGoods() {
        // Only the exact code "01" counts.
        return loginBody != null && "01".equals(loginBody.getHasGoods());
    }

    @Override
    public boolean hasShopName() {
        return loginBody != null && !TextUtils.isEmpty(loginBody.getStoreName());
    }

    @Override
    public boolean hasShopType() {
        return loginBody != null && !TextUtils.isEmpty(loginBody.getStoreType());
    }
}
