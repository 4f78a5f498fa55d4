/*
 * Catches exceptions that no thread handles, logs and reports them, shows a crash toast and ends
 * the process. The single shared instance takes effect only after init, which saves the previous
 * default handler and sets the channel and log directory. On a crash, uncaughtException lets
 * handleCrash log and report; if it declines, the saved handler runs instead, and either way the
 * app is shut down and the process exits.
 */
package com.gallatix.bank.error.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.log.AppLogger;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private String tag = CrashHandler.class.getSimpleName();
	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/** CrashHandler实例*/
	private static final CrashHandler INSTANCE = new CrashHandler();
	private final String logName = "AppCrashLog";
	private String channel = Contant.MOBILE_CHANNEL;
	private String logPath = "";
	private final String crashTip = ValueUtil.getString(R.string.string_app_crash);
	// 错误日志的文件名称分割
	private final String crashSuffix = "_crash_";
	private final String logExtension = ".log";
	
	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式*/
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化
	 */
	public void init(String channel, String path) {
		// Keep the previous handler before replacing it, so a crash this class declines can still
		// be passed on.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		if (channel!=null && !TextUtils.isEmpty(channel)){
			this.channel = channel;
		}
		if (path!=null && !TextUtils.isEmpty(path)){
			this.logPath = path;
		}else{
			// With no path given, fall back to the external storage root; if that lookup throws,
			// logPath stays empty and only a debug line is logged.
			try {
				this.logPath = Environment.getExternalStorageDirectory().getPath();
			} catch (Exception e) {
				LogFactory.d(tag, ValueUtil.getString(R.string.string_CrashHandler_tip01));
			}
		}
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleCrash returns false only for a null throwable; the 1.5 s sleep gives the toast
		// time to appear before exit.
		if (handleCrash(ex)) {
			try {
				//Sleep一会后结束程序,来等待Toast提示
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
		} else if (defaultHandler != null) {
			//如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		}
		// Both branches fall through to here, ending the app and then the process with status 0.
		BankApp.getInstance().shutdownApp();
		System.exit(0);
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.开发者可以根据自己的情况来自定义异常处理逻辑
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false
	 */
	private boolean handleCrash(Throwable ex) {
		if (ex == null) {
			return false;
		}
		Log.e(tag, crashTip, ex);
		ex.getStackTrace();
		String logMsg = getStackTraceString(ex);
		LogFactory.e(tag, "crash msg =" + logMsg);
		//使用Toast来显示崩溃提示
		new Thread() {
			@Override
			public void run() {
				// A toast needs a Looper on its thread, so this helper thread prepares one and
				// then blocks in loop to keep the toast alive until the process exits.
				Looper.prepare();
				Toast.makeText(BankApp.getInstance(), crashTip,
						Toast.LENGTH_LONG).show();
				String fileName = channel + crashSuffix
						+ System.currentTimeMillis() + logExtension;
				Looper.loop();
			}
		}.start();
		AppLogger.reportException(ex);
		return true;
	}
	
	/**
	 * Renders the full trace, causes included, into a string by printing it into an in-memory
	 * writer.
	 */
	public static String getStackTraceString(Throwable tr) {
		StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);
        tr.printStackTrace(pWriter);
        pWriter.close();
        
        return sWriter.toString();
	}

	public static String getDeviceInfo() {
		StringBuffer sb = new StringBuffer();

		try {
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				String name = field.getName();
				String value = field.get(null).toString();
				// Size is checked before each append, so the text stops growing once it reaches
				// 512 bytes but can pass that by one entry; any exception ends the loop with what
				// was gathered so far.
				if (sb.toString().getBytes().length<512) {
					sb.append(name + "=" + value);
					sb.append("\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	public static String getVersionInfo(Context context) {
		String versionName = "";
		String versionCode = "";
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					getPackageName(context), 0);
			versionName = packInfo.versionName;
			versionCode = String.valueOf(packInfo.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
            return  ValueUtil.getString(R.string.string_version_code_unkown);
		}

		// For versionName 2.1 and versionCode 15 this gives " Version:2.1 Build:15"; any failure
		// above returns the unknown-version string instead.
		return " Version:" + versionName + " "
				 + "Build:"+ versionCode;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
