/*
 * Static helpers that build and show Android UI pieces: dialogs, toasts, progress dialogs, list
 * footer and loading rows, a date picker, and a configured `WebView`. They use the `BankApp`
 * application context, or its `currentActivity` for dialogs that need a window. Layout inflation
 * goes through one `LayoutInflater` that is created on first use and then cached. Sizes are
 * converted from dp to px with `dip2px`, and layout strings come from app resources.
 */
package com.gallatix.bank.utils.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.net.http.SslError;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;

import java.sql.Timestamp;
import java.util.Calendar;

public class ViewUtil {

    public static void alert2(int msgResId, int positive, int negtive, OnClickListener positiveListener, OnClickListener negtiveListener) {

        // Dialogs are built on `currentActivity`, because an application context has no window
        // token.
        Builder builder = new Builder(BankApp.getInstance().currentActivity);
        builder.setTitle(ValueUtil.getString(R.string.string_ViewUtil_tip02));
        builder.setMessage(msgResId);
        // The dialog cannot be dismissed with back or an outside tap, so one of the two buttons
        // must be chosen.
        builder.setCancelable(false);
        builder.setNegativeButton(negtive, negtiveListener);
        builder.setPositiveButton(positive, positiveListener);
        builder.create().show();
    }


    /**
     * 配置WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setWebViewSetting(WebView webId) {
        webId.requestFocus();
        webId.setFocusableInTouchMode(true);
        WebSettings webSettings = webId.getSettings();
        //支持javacript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkImage(false);//解决图片不显示
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);

        webSettings.setDomStorageEnabled(true);
        // The app cache is capped at 1024 * 1024 * 8 = 8,388,608 bytes and lives in the app's
        // cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = BankApp.getInstance().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webId.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same `WebView` and returns true, so navigation never
                // leaves for an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });

        // Maps screen density to the default zoom: 120 dpi gets `CLOSE`; 160 dpi and any unlisted
        // density get `MEDIUM`; 213, 240 and 320 dpi get `FAR`.
        int densityDpi = BankApp.getInstance().refreshDisplayMetrics().densityDpi;
        if (densityDpi == 240/* DisplayMetrics.DENSITY_HIGH */) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else if (densityDpi == 160/* DisplayMetrics.DENSITY_MEDIUM */) {
            webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        } else if (densityDpi == 120/* DisplayMetrics.DENSITY_LOW */) {
            webSettings.setDefaultZoom(ZoomDensity.CLOSE);
        } else if (densityDpi == 320) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else if (densityDpi == 213) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);

        } else {
            webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);

    }

    public static void setViewVisible(View view, int visible) {
        if (view == null) {
            return;
        }
        // `setVisibility` is only called when the value actually changes. A null view is ignored.
        int orgin = view.getVisibility();
        if (orgin != visible) {
            view.setVisibility(visible);
        }
    }

    /**
     * 列表方式显示提示框。
     */
    public static void alertList(String title, String[] items, OnClickListener listener) {
        // A checked index of -1 means no item is preselected. The listener gets the tapped index.
        AlertDialog dlg = new AlertDialog.Builder(BankApp.getInstance().currentActivity).setTitle(title).setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(items, -1, listener).create();
        dlg.show();
    }

    /**
     * 弹出框显示View
     */
    public static AlertDialog alertView(View view) {
        AlertDialog dialog = new AlertDialog.Builder(view.getContext()).create();
        dialog.setCancelable(true);
        dialog.show();
        // `setContentView` runs after `show()`, so the given view replaces the layout the dialog
        // installs when it is first created.
        Window win = dialog.getWindow();
        win.setContentView(view);
        return dialog;
    }

    public static String getStringByResID(int nResID) {
        return BankApp.getInstance().getString(nResID);
    }

    public static LinearLayout initGetMoreLayout(int height) {
        LinearLayout layout = new LinearLayout(BankApp.getInstance());
        // -1 is `MATCH_PARENT`. `AbsListView.LayoutParams` lets this layout sit in a list as a row
        // or footer. The height is in pixels.
        LayoutParams param = new AbsListView.LayoutParams(-1, height);
        layout.setLayoutParams(param);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView t = new TextView(BankApp.getInstance());
        t.setText(ValueUtil.getString(R.string.string_ViewUtil_tip01));
        t.setTextSize(16);
        t.setGravity(Gravity.CENTER);

        ProgressBar progress = new ProgressBar(BankApp.getInstance());
        // The spinner is fixed at 50 by 50 pixels.
        progress.setLayoutParams(new AbsListView.LayoutParams(50, 50));

        layout.addView(t);
        layout.addView(progress);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    public static LinearLayout initLoadingLayout(int height) {
        LinearLayout layout = new LinearLayout(BankApp.getInstance());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        ProgressBar progress = new ProgressBar(BankApp.getInstance());
        // The 15 px right padding separates the spinner from the label. The spinner height is the
        // caller's value in pixels.
        progress.setPadding(0, 0, 15, 0);
        progress.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));

        layout.addView(progress);

        TextView t = new TextView(BankApp.getInstance());
        t.setText(ValueUtil.getString(R.string.string_ViewUtil_tip03));
        t.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(-1, -1);
        layout.addView(t, tp);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    public static int getScreenHeigh() {
        WindowManager wm = (WindowManager) BankApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Returns the height of the default display in pixels.
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 显示Toast消息
     */
    public static void showToast(String content, boolean isLong) {

        // Returns without showing anything if there is no application instance yet.
        if (BankApp.getInstance() == null)
            return;
        int duration = Toast.LENGTH_SHORT;
        if (isLong)
            duration = Toast.LENGTH_LONG;
        Toast.makeText(BankApp.getInstance(), content, duration).show();

    }
    public static void showToast(int strID) {
        showToast(getStringByResID(strID), false);
    }

    public static void showToast(String str) {
        showToast(str, false);
    }

    public static ProgressDialog showProdgressDialog(int strID) {

        // Shows an indeterminate spinner with an empty title on `currentActivity` and returns it,
        // so the caller can dismiss it.
        return ProgressDialog.show(BankApp.getInstance().currentActivity, "", BankApp.getInstance().getString(strID), true);
    }

    public static ProgressDialog showProdgressDialog(String str) {
        return ProgressDialog.show(BankApp.getInstance().currentActivity, "", str, true);
    }

    public static boolean isTextViewEmpty(TextView t) {
        if (t == null)
            return true;
        String val = t.getText().toString().trim();
        // Whitespace-only text counts as empty, and so does a null view.
        return "".equals(val) == true;
    }

    /**
     * Created on the first `buildView` call from the application context, then reused.
     */
    private static LayoutInflater inflater;

    public static View buildView(int resID) {
        LayoutInflater layoutInflater = getInflater();
        // Inflates with a null parent, so the root's layout params from XML are not applied. The
        // `buildListViewChild` methods set params afterwards for this reason.
        return layoutInflater.inflate(resID, null);
    }

    public static View buildListViewChild(int resID, int dipHeight) {
        View v = buildView(resID);
        // A `dipHeight` of 0 or less leaves the inflated view without explicit layout params.
        if (dipHeight > 0) {
            int height = dip2px(dipHeight);

            LayoutParams param = new AbsListView.LayoutParams(-1, height);
            v.setLayoutParams(param);
        }
        return v;
    }

    public static View buildListViewChildByPxHeight(int resID, int height) {
        View v = buildView(resID);
        LayoutParams param = new AbsListView.LayoutParams(-1, height);
        v.setLayoutParams(param);
        return v;
    }

    private static LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(BankApp.getInstance());
        }
        return inflater;
    }


    public static int dip2px(float dpValue) {
        final float scale = BankApp.getInstance().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5 + 0.5, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void setTextFormat(TextView view, int formatId, int pram) {
        String format = BankApp.getInstance().getString(formatId);
        // The resource string must hold a format specifier matching an int, such as %d. The String
        // overload below expects %s.
        view.setText(String.format(format, pram));
    }

    public static void setTextFormat(TextView view, int formatId, String pram) {
        String format = BankApp.getInstance().getString(formatId);
        view.setText(String.format(format, pram));
    }


    public static void showDatePickerDialog(Activity mActivity, OnDateSetListener mDateListener, Timestamp time) {

        Calendar calendar = Calendar.getInstance();
        // Uses the device's default time zone. `Calendar.MONTH` is zero-based, which is the same
        // range `DatePickerDialog` expects, so no offset is applied.
        calendar.setTimeInMillis(time.getTime());
        new DatePickerDialog(mActivity, mDateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 设置EditText文本框中的光标位置，放在当前输入内容的后边。
     */
    public static void setEditTextCursorPosition(EditText editText) {
        if (editText == null) {
            return;
        }
        // Puts the caret after the last character of the current text.
        editText.setSelection(editText.getText().length());
    }

    public static void clearText(TextView... views) {
        for (TextView view : views) {
            // Null entries are skipped, so callers can pass views that may not exist.
            if (view != null)
                view.setText("");
        }
    }

    public static void addEmailInputFilter(Editable s) {

    }
}
