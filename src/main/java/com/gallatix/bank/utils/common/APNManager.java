/*
 * Decides whether the device is on mobile data with a WAP-type preferred APN while a NET-type APN
 * is also configured, and can open the system APN settings screen. needSwitchAPN chains the checks
 * with &&, so the carrier-table queries run only when mobile data is connected, and the
 * preferred-APN lookup runs before the scan of current APNs. Both types are recognised by a
 * case-insensitive substring match on the APN name.
 */
package com.gallatix.bank.utils.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

/**
 * APN管理
 */
public class APNManager {

    private final static String TAG = "APNManager";

    private final static String URI_APN_CURRENT = "content://telephony/carriers/current";
    private final static String URI_APN_PREFER = "content://telephony/carriers/preferapn";
    private final static String COLUMN_NAME_APN = "apn";

    private final static String TYPE_NET = "net";
    private final static String TYPE_WAP = "wap";

    private Context mContext;
    private ContentResolver mResolver;

    public APNManager(Context ctx) {
        mContext = ctx;
        mResolver = mContext.getContentResolver();
    }

    /**
     * 获得当前使用的APN
     *
     * @return
     */
    private String getPreferAPNName() {

        String apn = null;
        // Only the first row of the preferred-APN table is read; a null cursor or an empty table
        // leaves the name null.
        Cursor cursor = mResolver.query(Uri.parse(URI_APN_PREFER), new String[]{COLUMN_NAME_APN}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                apn = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_APN));
            cursor.close();
        }

        LogFactory.d(TAG, "Current APN is " + apn);

        return apn;
    }

    /**
     * 当前的APN是否是WAP
     *
     * @return
     */
    private boolean isWap() {
        String name = getPreferAPNName();
        // A missing preferred APN name counts as not WAP.
        if (name == null)
            name = "";
        return name.toLowerCase().contains(TYPE_WAP);
    }

    /**
     * 验证当前是否存在NET型APN
     *
     * @return
     */
    private boolean existNet() {

        boolean result = false;

        Cursor cursor = mResolver.query(Uri.parse(URI_APN_CURRENT), new String[]{COLUMN_NAME_APN}, null, null, null);
        // Walks the current-carrier rows and stops at the first name containing net in any case;
        // rows with a null name are skipped.
        if (null != cursor && cursor.moveToFirst()) {
            do {
                String apn = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_APN));
                if (apn != null && apn.toLowerCase().contains(TYPE_NET)) {
                    result = true;
                    LogFactory.d(TAG, "APN can be switch to is " + apn);
                    break;
                }
            } while (cursor.moveToNext());
        }

        // Closed here, outside the loop guard, because a cursor can be non-null yet empty and then
        // skip the loop.
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * 当前是否需要切换APN
     *
     * @return
     */
    public boolean needSwitchAPN() {
        return isMobileNetwork() && isWap() && existNet();
    }

    /**
     * 启动系统APN设置界面
     */
    public void startAPNSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
        mContext.startActivity(intent);
    }

    private boolean isMobileNetwork() {

        ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A null NetworkInfo counts as not mobile; otherwise the network must be both available
        // and connected.
        boolean result = info != null && info.isAvailable() && info.isConnected();

        LogFactory.d(TAG, "Current network is mobile ? " + result);

        return result;
    }
}
