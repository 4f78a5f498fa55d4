/*
 * Checks network and NFC state and leads the user to the system settings. getNetworkState and
 * getNfcState return small status codes, and showNetworkDialog turns those codes into a dialog
 * that can open the wireless settings. The static context field is shared by all methods and is
 * reassigned from the current activity of BankApp before use, so calls resolve against whichever
 * activity is in front at that moment.
 */
package com.gallatix.bank.utils.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.common.DialogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NfcJudge {
	protected   static   final   String  TAG =  "NFCJudge"  ;
    /**
     * Shared by every static method and refreshed from the app's current activity on each call;
     * the constructor also refreshes it and ignores its argument.
     */
    public static Context context = BankApp.getInstance().currentActivity;

    public NfcJudge(Context contexts) {
        context = BankApp.getInstance().currentActivity;
    }

    /**
     * 获取当前连接网络的状态
     *
     * @return 正常连接返回1 没有网络返回-1 移动网络(非net接入点)返回-2 获取不到IP返回-3
     */
    public static int getNetworkState() {
        context = BankApp.getInstance().currentActivity;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not available, gives -1 without any IP check.
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            if (activeNetInfo.getTypeName().equals("mobile")) {
                // Mobile access counts only when the extra info, if reported, contains "net"; for
                // example "cmnet" passes on to the IP check, "cmwap" gives -2.
                if (activeNetInfo.getExtraInfo() != null && !activeNetInfo.getExtraInfo().contains("net")) {
                    return -2;
                } else {
                    // A usable mobile link still needs a local non-loopback address; otherwise the
                    // result is -3.
                    if (getLocalIpAddress() != null)
                        return 1;
                    else
                        return -3;
                }
            } else {
                // Any non-mobile type, such as Wi-Fi, goes straight to the IP check.
                if (getLocalIpAddress() != null)
                    return 1;
                else
                    return -3;
            }
        } else {
            return -1;
        }

    }

    /**
     * 获取本机第一个非回环IP地址
     *
     * @return IP地址，获取不到返回null
     */

    public static String getLocalIpAddress() {

        try {

            // Walks every interface and its addresses in enumeration order and returns the first
            // non-loopback address of any family, so an IPv6 address can be returned.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enIpAddr = intf.getInetAddresses(); enIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        // Reached when no interface has a non-loopback address or listing them throws
        // SocketException.
        return null;
    }

    /**
     * 根据信息弹出对应的对话框
     *
     * @param icon  属性图标
     * @param state 连接网络的状态
     */

    public static void showNetworkDialog(int icon, int state) {
        // Texts stay empty for codes without a case, so an unknown state still reaches the dialog
        // call below with blank texts.
        String title = "";
        String msg = "";
        String confirmBtn = "";
        switch (state) {
            // Code 1 means a working connection, so no dialog is shown.
            case 1:
                return;
            // No network (-1) and no IP (-3) share one set of texts.
            case -1:
            case -3:
                title = ValueUtil.getString(R.string.string_NFC_Judge_tip04);
                msg = ValueUtil.getString(R.string.string_NFC_Judge_tip05);
                confirmBtn = ValueUtil.getString(R.string.string_NFC_Judge_tip06);
                break;
            case -2:
                title = ValueUtil.getString(R.string.string_NFC_Judge_tip01);
                msg = ValueUtil.getString(R.string.string_NFC_Judge_tip02);
                confirmBtn = ValueUtil.getString(R.string.string_NFC_Judge_tip03);
                break;
            case -4:
                title = ValueUtil.getString(R.string.string_NFC_Judge_tip07);
                msg = ValueUtil.getString(R.string.string_NFC_Judge_tip08);
                confirmBtn = ValueUtil.getString(R.string.string_NFC_Judge_tip09);
                break;
            default:
                break;
        }
        context = BankApp.getInstance().currentActivity;
        // The shared listener below is passed along, so a press it handles opens the wireless
        // settings.
        DialogFactory.showAlertTwoBtn(context, msg, title, title, ValueUtil.getString(R.string.string_NFC_Judge_tip10), null, listener);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(confirmBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openWirelessSettings();
            }
        });
    }

    /**
     * One static listener serves every dialog; it keeps no state and only opens the wireless
     * settings.
     */
    static DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog,
                            int which) {
            NfcJudge.openWirelessSettings();
        }
    };

    /**
     * 打开Wi-Fi设置列表
     */
    public void openWifiSettings() {
        // The action string names the system Wi-Fi settings screen; the shared context is
        // refreshed so the screen opens over the current activity.
        Intent intent = new Intent();
        intent.setAction("android.settings.WIFI_SETTINGS");
        context = BankApp.getInstance().currentActivity;
        context.startActivity(intent);
    }

    /**
     * 打开网络连接设置界面
     */
    public static void openWirelessSettings() {
        // Static counterpart of openWifiSettings, used by the dialog listener; it opens the
        // wireless and network settings screen.
        Intent intent = new Intent();
        intent.setAction("android.settings.WIRELESS_SETTINGS");
        context = BankApp.getInstance().currentActivity;
        context.startActivity(intent);
    }

    /**
     * 检查是否有网络链接
     *
     * @param context  Context环境
     * @return boolean 是否有网络链接
     */
    public static boolean isNetworkConnected(Context context) {
        // Uses the passed context, not the shared field; any exception, such as one from a null
        // context, is printed and reported as false.
        boolean isNetworkConn = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            isNetworkConn = (info != null && info.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNetworkConn;
    }

    /**
     * 获取NFC状态：不支持返回-9，已打开返回1，未打开返回-4
     */
    public static int getNfcState(Activity activity) {
        // -4 is the code that showNetworkDialog turns into its NFC texts, while -9 has no case
        // there.
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);

        if (mNfcAdapter == null) {
            return -9;
        } else {
            if (mNfcAdapter.isEnabled()) {
                return 1;
            } else {
                return -4;
            }
        }
    }
}
