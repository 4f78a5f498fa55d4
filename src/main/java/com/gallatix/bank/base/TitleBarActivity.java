/*
 * Base activity for screens with a title bar. It wires back and home actions and hooks help text
 * in after resume. It also runs photo pick, capture and crop through activity request codes 3, 4
 * and 5, shows a bottom password keypad with 6-character checks, and sends security-key, protocol
 * and cashier requests through startDoHttp. Photo flow: setImagesShow or setImageShow registers
 * taps; ShowPickDialog leads to the album (3) or a camera permission check (256) then the camera
 * (4); either may go through crop (5) before setPicToView shows the bitmap. The keypad methods all
 * reuse the one keybraodDialog made in onCreate, while index, path and paths carry the chosen view
 * and the camera file name from launch to result.
 */
package com.gallatix.bank.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ProtocolConfig;
import com.gallatix.bank.constant.ebmenu.BusinessHelpInfoManager;
import com.gallatix.bank.constant.ebmenu.HelpInfoEntity;
import com.gallatix.bank.h.session.SessionManager;
import com.gallatix.bank.timeout.TimeoutReceiver;
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierBody;
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.OutPacketcashierEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.TransRateList;
import com.gallatix.bank.entity.transcode.ejyhgetprotocol.InPacketgetProtocolBody;
import com.gallatix.bank.entity.transcode.ejyhgetprotocol.InPacketgetProtocolEntity;
import com.gallatix.bank.entity.transcode.ejyhgetprotocol.OutPacketgetProtocolEntity;
import com.gallatix.bank.entity.transcode.ejyhgetsecurity.InPacketgetSecurityEntity;
import com.gallatix.bank.entity.transcode.ejyhgetsecurity.OutPacketgetSecurityEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.global.prefs.PreferenceSettings;
import com.gallatix.bank.module.login.PendingJumpManager;
import com.gallatix.bank.module.login.ShowNewFunctionActivity;
import com.gallatix.bank.module.paycheckout.MposPayNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.image.BitmapUtil;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.view.keyboard.CallbackPasswordKeyboardView;
import com.gallatix.bank.view.keyboard.PasswordKeyboardView;
import com.gallatix.bank.widget.dialog.ApkUpdateDialog;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.view.CircleImageView;
import com.gallatix.bank.widget.view.FormLineItemView;

import java.io.DataOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带标题栏的基础 Activity
 */
public abstract class TitleBarActivity extends BaseHttpActivity {
	/**
	 *更新Dialog
	 */
	protected AlertDialog mUpdateAlert;
	/**
	 * 帮助Dialog
	 */
	private AlertDialog mHelpAlert;

	/**
	 * Read from the runtime class, so log lines carry the concrete subclass name rather than this
	 * base class.
	 */
	protected String TAG = this.getClass().getSimpleName();
	
	/**
	 * The fragment showFragment last made visible; the next switch hides it before showing the new
	 * one.
	 */
	public Fragment mFragment = null;
	/**
	 * 标记是否显示帮助信息
	 */
	public boolean isShowHelpInfo = true;

	/**
	 * Keypad built by showPassKeyBoradInShortCutPay; it is replaced on every call, and
	 * checkPasswordForShortCut reads its text.
	 */
	public CallbackPasswordKeyboardView mPDViewForShortCut;

	/**
	 * 初始化事件处理
	 */
	@Override
	protected void initTitleBar() {
		// Nothing below runs when mTitleBar is null, so the back and home actions are only wired
		// when the title bar exists.
		super.initTitleBar();
		if (mTitleBar != null) {
			mTitleBar.setLeftIconRes(R.drawable.main_back, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setClickable(false);
					// finishActivity is a hook: a subclass returns true when it has handled
					// leaving itself, and the base returns false, so the activity finishes.
					if (!finishActivity()) {
						finish();
					}
					v.setClickable(true);
				}

			});

			mTitleBar.setRightIconRes(0, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Home icon returns to the main page through turnToHome rather than just
					// closing this screen.
					turnToHome(mContext);

				}
			});

			mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.GONE);
			mTitleBar.setIconVisibility(View.VISIBLE, View.GONE);
		}
	}

	/*关闭页面到首页*/
	protected void turnToHome(Context context) {
		Intent intent = new Intent(context, Contant.getMainPageActivity());
		// FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing main page in the task,
		// so the user lands on that page instead of a second copy of it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 回退键事件处理
	 * 
	 * @return true 继续处理事件； false 不处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back-key path returns false and never reaches super. With the keypad dialog open,
		// back only closes it. Otherwise the finishActivity hook decides, and finish runs when the
		// hook returns false.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (keybraodDialog != null && keybraodDialog.isShowing()) {
				keybraodDialog.dismiss();
				return false;
			} else if (!finishActivity()) {
				finish();
				return false;
			}
			return false;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// The menu key opens the options menu built in onCreateOptionsMenu and then still
			// falls through to super.
			this.openOptionsMenu();
		}
		return super.onKeyDown(keyCode, event);
	}

	public AlertDialog keybraodDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// One dialog is reused by every keypad method and checked by onKeyDown. It is created
		// before super.onCreate, and only clearPDView sets it back to null.
		keybraodDialog = new AlertDialog.Builder(this).create();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 收到跳转到登录界面消息后跳转到登录界面
	 */

	public void turnToLogin() {
		// The main page is started before this screen finishes and before the timeout is
		// broadcast.
		turnToHome(mContext);
		// 本界面离开：再发的超时广播只由首页处理，不再回到本界面（否则广播不停）
		finish();
		TimeoutReceiver.sendTimeout(ValueUtil.getString(R.string.string_session_timeout));
	}

	
	@Deprecated
	public void startActivityInActivityGorup(Context context, Class<?> clazz) {
		// When PendingJumpManager says the target must be redirected, the jump is stored with its
		// context and class instead of being started now.
		boolean should = PendingJumpManager.getInstance().shouldRedirect(clazz);
		if(should) {
			PendingJumpManager.getInstance().setPendingJump(context, clazz, null);
		} else {
			Intent intent = new Intent(context, clazz);
			context.startActivity(intent);
		}
	}

	@Deprecated
	public void startActivityInActivityGorup(Context context, Class<?> clazz, Bundle bundle) {
		boolean should = PendingJumpManager.getInstance().shouldRedirect(clazz);
		if(should) {
			// The bundle is stored with the pending jump, so its extras survive until the redirect
			// completes.
			PendingJumpManager.getInstance().setPendingJump(context, clazz, bundle);
		} else {
			Intent intent = new Intent(context, clazz);
			if(null != bundle){
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		}
	}

	protected void startActivityWithAnim(Context context, Class<?> clazz, Bundle bundle) {
		// Extras are copied onto the intent only when a bundle is given; a null bundle starts the
		// activity with no extras.
		Intent intent = new Intent(context, clazz);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after super.onResume so the inherited state it reads is already restored.
		delayRequestOnResume();// 延迟请求
	}

	private final long mDelayMillis = 700;

	/**
	 * Created with the constructing thread's looper, which for an activity is the main thread, so
	 * posted work runs on the UI thread.
	 */
	Handler mHandler = new Handler();

	private final int CUSTOMER_ACCOUNT_LENTH = 10;
	private final int USER_ACCOUNT_LEAST_LENTH = 4;
	private final int NICK_ACCOUNT_LEAST_LENTH = 5;

	private void delayRequestOnResume() {
		// Skipped once hasLoadedFlag is set. The post with zero delay queues the work behind the
		// current message, so it runs after onResume has returned.
		if (!hasLoadedFlag) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					delayOnResume();
					// If delayOnResume marked the screen as loaded, the content is hidden and
					// isFirst is set for the inherited loading logic.
					if (hasLoadedFlag) {
						isFirst = true;
						setContentVisiblity(View.INVISIBLE);
					}
				}
			}, 0);
		}
	}

	/**
	 * 延迟在onResume中做的操作
	 */
	protected void delayOnResume() {
		// Hook for subclasses; setting isShowHelpInfo to false before resume keeps the help button
		// unwired.
		if (isShowHelpInfo) {
			initHelpInfo();
		}
	}

	/**
	 * 设置帮助信息
	 */
	private void initHelpInfo() {
		// Help text is looked up by the runtime class, so each subclass gets its own entry; with
		// no entry the help button gets no listener.
		HelpInfoEntity helpInfo = BusinessHelpInfoManager
				.getHelpInfo(getClass());
		if (helpInfo != null) {
			showHelpView(getResources().getString(R.string.app_help),
					helpInfo.getInfo());
		}
	}

	/**
	 * @param title
	 * @param info
	 */
	private void showHelpView(final String title, final String info) {
		// The listener is attached only when both title and text are non-empty.
		if (StringUtil.isNotEmpty(title) && StringUtil.isNotEmpty(info)) {
			mTitleBar.setHelpClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showHelpDialog(title, info);
				}
			});
		}
	}

	/**
	 * @param title
	 * @param info
	 */
	public void showHelpDialog(final String title, final String info) {
		getLayoutInflater();
		// Tapping anywhere on the inflated view closes the help dialog.
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.help_info, null); // 弹出对话框布
		TextView titleTv = (TextView) view.findViewById(R.id.help_info_title);
		TextView infoTv = (TextView) view.findViewById(R.id.help_info_info);
		titleTv.setText(title);
		infoTv.setText(info);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mHelpAlert != null) {
					mHelpAlert.dismiss();
				}
			}
		});
		mHelpAlert = new AlertDialog.Builder(mContext).create();
		Window win = mHelpAlert.getWindow();
		win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		win.setGravity(Gravity.TOP);
		// show() comes before setContentView because AlertDialog builds its own layout when shown,
		// and setting the view afterwards replaces it.
		mHelpAlert.show();
		mHelpAlert.setContentView(view);
		DisplayMetrics dMetrics = BankApp.getInstance()
				.refreshDisplayMetrics();
		// Pivot values are absolute pixels: x is the screen's xdpi figure and y is 0, so the panel
		// grows from the top edge over 500 ms.
		ScaleAnimation scaleAnim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
				dMetrics.xdpi, 0);
		scaleAnim.setDuration(500L);
		view.setAnimation(scaleAnim);
		scaleAnim.start();
	}

	/**
	 * 检查是否登录过
	 * 
	 * @return true 是 false 否
	 */
	protected boolean checkHasPassedLogin() {
		// Logged in means the configured data provider exists; requestCashier reads the login ID
		// from that provider.
		return ServiceLocator.getConfig().getDataProvider() != null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the exit entry that onMenuItemSelected matches.
		menu.add(0, 0, 0, ValueUtil.getString(R.string.string_app_exit));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem menu) {

		if (menu.getItemId() == 0) {
			exitApp();
		}

		return super.onMenuItemSelected(featureId, menu);
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param et
	 *            需要隐藏内容的输入框
	 */
	protected void hideKeyBoard(EditText et) {
		// Any exception, such as a null field, is caught and printed; the keyboard is hidden only
		// while the input method is active.
		try {
			InputMethodManager inputManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(et.getWindowToken(),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void hideKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager.isActive()) {
			// toggleSoftInput flips the keyboard state rather than forcing it closed, with
			// HIDE_NOT_ALWAYS as the hide flag.
			inputManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param et
	 *            需要隐藏内容的输入框
	 */

	protected void hideKeyBoardNew(EditText et) {
		// Unlike hideKeyBoard, there is no isActive check and no try/catch here.
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 初始化敏感信息
	 * 
	 * @param type
	 *            类型 0；手机号 1 ：账号，卡号 2：身份证号
	 * @param value
	 *            显示的行
	 * @param isProtectEbu
	 *            代表该接口是否需要隐藏信息
	 * @return
	 */
	protected String initCacheInfo(int type, String value,
			boolean isProtectEbu) {
		// Values come back unchanged unless account protection is on and isProtectEbu is true. A
		// null value then returns null, and a type other than 0, 1 or 2 reaches the final return
		// null.
		if (PreferenceSettings.getInstance().isAccountProtect()) {
			if (isProtectEbu) {
				if (value == null)
					return null;
				if (type == 0) {
					// Type 0 masks only 10-character values: "0123456789" keeps "012" and "89" and
					// becomes "012*****89"; any other length comes back unmasked.
					if (value.length() == 10) {
						String front = value.substring(0, 3);
						String last = value.substring(8, 10);
						return front + "*****" + last;
					} else
						return value;
				}
				if (type == 1) {
					int lenth = value.length();
					// Type 1 keeps two characters at each end and stars the rest, so the length is
					// kept: a 16-character number becomes 2 + 12 stars + 2. Four characters or
					// fewer come back unmasked.
					if (lenth > 4) {
						int count = lenth - 4;
						String str = "";
						for (int i = 0; i < count; i++) {
							str = str + "*";
						}
						String front = value.substring(0, 2);
						String last = value.substring(lenth - 2, lenth);
						return front + str + last;
					} else {
						return value;
					}
				}
				if (type == 2) {
					int lenth = value.length();
					// Type 2 keeps three leading and two trailing characters: 18 characters become
					// 3 + 13 stars + 2. Five characters or fewer come back unmasked.
					if (lenth > 5) {
						int count = lenth - 5;
						String str = "";
						for (int i = 0; i < count; i++) {
							str = str + "*";
						}
						String front = value.substring(0, 3);
						String last = value.substring(lenth - 2, lenth);
						return front + str + last;
					} else {
						return value;
					}
				}
			} else {
				return value;
			}
		} else {
			return value;
		}
		return null;
	}

	/**
	 * 显示自定义Toast（封装dialog）
	 * 
	 * @param strResId
	 */
	public void showToast(int strResId) {
		// Despite the name, both showToast overloads show a dialog through showDialogTip, not an
		// Android Toast.
		showDialogTip(getString(strResId));
	}

	public void showToast(String msg) {
		showDialogTip(msg);
	}

	protected CircleImageView headImage;
	protected Bitmap photo; 
	/**
	 * Bitmaps for multi-image mode, keyed by the tapped view's id.
	 */
	protected Map<Integer, Bitmap> photos;
	protected ArrayList<View> images;
	/**
	 * Static camera file name for single-image mode; a new one is written each time the camera
	 * opens.
	 */
	protected static String path = ""; 
	/**
	 * Static map from view id to camera file name in multi-image mode; being static, it is shared
	 * by all instances, and each setImagesShow call replaces it.
	 */
	protected static Map<Integer, String> paths; 

	/**
	 * Multi-image mode: the photo, image and path maps are reset. Each tapped view records its id
	 * as index and its measured size for the crop request before the picker opens.
	 */
	protected void setImagesShow(List<View> pictureViews) {
		photos = new HashMap<Integer, Bitmap>();
		images = new ArrayList<View>();
		paths = new HashMap<Integer, String>();

		for (final View view : pictureViews) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index = v.getId(); 
					viewWidth = v.getMeasuredWidth();
					viewHeight = v.getMeasuredHeight();
					ShowPickDialog();
				}
			});
			images.add(view);
		}
	}

	public ImageView image;

	
	/**
	 * Single-image mode; only a CircleImageView or an ImageView gets a listener, and any other
	 * object is ignored.
	 */
	protected void setImageShow(Object viewCircleImageView) {
		if(viewCircleImageView instanceof CircleImageView) {
			headImage = (CircleImageView) viewCircleImageView;
			headImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowPickDialog();
				}
			});
		} else if(viewCircleImageView instanceof ImageView) {
			image = (ImageView) viewCircleImageView;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowPickDialog();
				}
			});
		}
	}
	
	/**
	 * -1 until a multi-image view is tapped; it is the key into paths and photos and the id passed
	 * to findViewById when the photo is shown.
	 */
	protected int index = -1;
	protected String pathUri = "";

	/**
	 * 弹出选择相机相册方式Dialog
	 */
	
	public void ShowPickDialog() {
		// Cleared on every picker open, so a caller that wants the compressed display must set ifC
		// after this call.
		ifC = false;
		new ConfirmDialog(this,
				ValueUtil.getString(R.string.string_select_photo_src), "",
				ValueUtil.getString(R.string.string_select_photo_album),
				ValueUtil.getString(R.string.string_select_photo_photograph)) {

			@Override
			public void rightBtDo() {
				requestCameraPermission();
			}

			@Override
			public void leftBtDo() {
				Intent intent;
				// Below API 19 the album is opened with GET_CONTENT for image types, from 19 with
				// ACTION_PICK on the media store; the result arrives as request code 3.
				if (Build.VERSION.SDK_INT < 19) {
					intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
				} else {
					intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				}
				// BaseActivity.isNeedLock is cleared before each external launch here and in the
				// camera and crop paths.
				BaseActivity.isNeedLock = false;
				startActivityForResult(intent, 3);
			}
		}.show();
	}

	/**
	 * 检查是否有相机权限，如果有则打开相机
	 */
	private void requestCameraPermission() {
		// From Android M the camera permission is checked at runtime; a missing grant is requested
		// with OPEN_CANMER (256), and onRequestPermissionsResult opens the camera when it is
		// granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(TitleBarActivity.this,
					Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								TitleBarActivity.this,
								new String[] { Manifest.permission.CAMERA },
								OPEN_CANMER);
			} else {
				showCameraDialog();
			}
		} else {
			showCameraDialog();
		}
	}

	/**
	 * 弹出相机来照相
	 */
	private void showCameraDialog(){
		// The file name is the current millisecond count plus ".jpg" (123 gives "123.jpg"), placed
		// in StoragePaths.getPicDir. Multi-image mode stores it under index in paths, single-image
		// mode in path, and request code 4 rebuilds the same file from it for cropping.
		if (images != null && images.size() > 0) {
			String timeStamp = (new Date()).getTime() + ".jpg";
			paths.put(index, timeStamp);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(StoragePaths
							.getPicDir(), timeStamp)));
			BaseActivity.isNeedLock = false;
			startActivityForResult(intent, 4);
		} else {
			path = (new Date()).getTime() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getPicDir(), path)));
			BaseActivity.isNeedLock = false;
			startActivityForResult(intent, 4);
		}
	}
	
	/**
	 * 弹出相机来照相
	 */
	public void showCameraDialogFromMain(){
		// Same body as showCameraDialog but public and without the permission check, so callers
		// must already hold the camera permission.
		if (images != null && images.size() > 0) {
			String timeStamp = (new Date()).getTime() + ".jpg";
			paths.put(index, timeStamp);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(StoragePaths
							.getPicDir(), timeStamp)));
			BaseActivity.isNeedLock = false;
			startActivityForResult(intent, 4);
		} else {
			path = (new Date()).getTime() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getPicDir(), path)));
			BaseActivity.isNeedLock = false;
			startActivityForResult(intent, 4);
		}
	}

	private int viewWidth, viewHeight;

	public Bitmap getPicToView(Intent data) {

		// The bitmap is the "data" parcelable extra, which crop fills when return-data is true;
		// with no extras or no such entry the result is null.
		Bundle extras = data.getExtras();
		data.getData();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo == null) {			
				return null;
			} else {
				return photo;
			}
		} else {			
			return null;
		}
	}

	/**
	 * 系统图片裁剪，头像裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true"); 
		// A view with no measured size falls back to a 200x200 square. A tapped view of 300x150
		// gives aspect 300:150 and a 300x150 output.
		if (viewWidth == 0 || viewHeight == 0) {
			intent.putExtra("aspectX", 200); 
			intent.putExtra("aspectY", 200); 
			intent.putExtra("outputX", 200); 
			intent.putExtra("outputY", 200); 
		} else {
			intent.putExtra("aspectX", viewWidth); 
			intent.putExtra("aspectY", viewHeight); 
			intent.putExtra("outputX", viewWidth); 
			intent.putExtra("outputY", viewHeight); 
		}

		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		// return-data true sends the cropped bitmap back in the "data" extra that request code 5
		// reads through getPicToView and setPicToView.
		intent.putExtra("return-data", true); 
		intent.putExtra("outputFormat", BitmapUtils.COMPRESS_FORMAT.toString());
		startActivityForResult(intent, 5);
	}

	public Bitmap mBitmap;
	/**
	 * 系统图片裁剪，不返回内存图
	 * 
	 * @param uri
	 */
	public void startPhotoZoomBig(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		if (viewWidth == 0 || viewHeight == 0) {
			intent.putExtra("aspectX", 200); // crop=true 有效
			intent.putExtra("aspectY", 200); // crop=true 有效
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
		} else {
			intent.putExtra("aspectX", viewWidth); // crop=true 有效
			intent.putExtra("aspectY", viewHeight); // crop=true 有效
			intent.putExtra("outputX", viewWidth);
			intent.putExtra("outputY", viewHeight);
		}

		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// With return-data false no "data" extra comes back, so at request code 5 getPicToView
		// gives null and setPicToView shows nothing.
		intent.putExtra("return-data", false); 
		intent.putExtra("outputFormat", BitmapUtils.COMPRESS_FORMAT.toString());
		startActivityForResult(intent, 5);
	}

	/**
	 * 是否对显示的图片做圆形处理
	 */
	protected boolean ifC = false;

	/**
	 * Must match case 256 in onRequestPermissionsResult.
	 */
	private int OPEN_CANMER = 256;

	/**
	 * 0 shows the album or camera result directly; any other value sends it through the crop
	 * screen first.
	 */
	protected int mPhotoType = 0;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			// 相册
			case 3:
				// Album result; resultCode is not checked, and setPicToView returns at once when
				// data is null.
				fromActivityResult = true;
				if (mPhotoType == 0) {
					setPicToView(data);
				} else {
					if (data != null) {
						isNeedLock = false;
						startPhotoZoom(data.getData()); // 裁剪图片
					}
				}
				break;
			// 相机
			case 4:
				fromActivityResult = true;
				if (mPhotoType == 0) {
					setPicToView(data);
				} else if (resultCode == RESULT_OK) {
					File file = null;
					if (images != null && images.size() > 0) {
						file = new File(StoragePaths.getPicDir() + "/"
								+ paths.get(index));
					} else {
						file = new File(StoragePaths.getPicDir() + "/" + path);
					}
					isNeedLock = false;
					startPhotoZoom(Uri.fromFile(file)); // 裁剪图片
				}
				break;
			// 裁剪结果
			case 5:
				// The crop result fills mBitmap and also updates the target view.
				if (data != null) {
					mBitmap = getPicToView(data);
					setPicToView(data);
				}
				break;
			default:
				break;
		}
		// super runs after the photo handling for every request code, so codes not handled here
		// still reach the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void setPicToView(Intent data) {
		if (data == null) {
			return;
		}
		Bundle extras = data.getExtras();
		Uri imgUri = data.getData();

		Log.d(TAG, "tag-n debug extras=" + extras);

		if (extras != null) {
			// The local photo shadows the field; the field is set explicitly through this.photo
			// below.
			Bitmap photo = extras.getParcelable("data");

			Log.d(TAG, "tag-n debug photo=" + photo);

			if (photo == null) {
				return;
			}
			BitmapDrawable bmpDraw = new BitmapDrawable(photo);
			// Multi-image mode sets the bitmap as the background of the view whose id is index and
			// stores it in photos; single-image mode keeps it in photo and shows it in image if
			// one was registered.
			if (images != null && images.size() > 0) {
				findViewById(index).setBackgroundDrawable(bmpDraw);
				photos.put(index, photo);
			} else {
				this.photo = photo;
				if (image != null) {
					if (ifC) {
						Bitmap showImage = BitmapUtil
								.compressToSizeLimit(photo, photo.getWidth() / 2);
						image.setImageBitmap(showImage);
					} else {
						image.setImageBitmap(photo);
					}
				}
			}
		}
	}

	protected Bitmap getPhoto(){
		return photo;
	}
	
	/**
	 * Null until setImagesShow has run.
	 */
	protected Map<Integer, Bitmap> getPhotos(){
		return photos;
	}

	protected void setPassKeyBoard(EditText editText) {
		// Delegates with no callback, so confirming only copies the text into the field.
		setPassKeyBoard(editText, null);
	}

	/**
	 * 显示密码键盘
	 */
	public PasswordKeyboardView pdView;

	/**
	 * okClick gets the keypad text only after the matching 6-character check passes.
	 */
	public interface PasswordCallback {
		public void okClick(String result);
	}

	public void showPassKeyBorad(final PasswordCallback callback) {
		// A new keypad view is built on every call, and pdView always refers to the latest one,
		// which the length checks read.
		pdView = new PasswordKeyboardView(BankApp.getInstance());
		keybraodDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		keybraodDialog.setCancelable(true);
		keybraodDialog.setCanceledOnTouchOutside(true);
		keybraodDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				keybraodDialog.dismiss();
			}
		});

		keybraodDialog.show();
		// The content view is set after show() so it replaces the dialog's default layout; with
		// the bottom gravity and fill-horizontal flag it sits along the screen's lower edge.
		keybraodDialog.setContentView(pdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The listener passed to setGoCancelListener only closes the dialog.
		pdView.setGoCancelListener(new PasswordKeyboardView.OnGoListener() {
			@Override
			public void onClick() {
				keybraodDialog.dismiss();
			}
		});
		// The listener passed to setOnCancelListener is the confirm path: it closes the dialog,
		// runs checkPassword_login, and only then hands the text to the callback.
		pdView.setOnCancelListener(new PasswordKeyboardView.OnCancelListener() {

			@Override
			public void onClick() {
				keybraodDialog.dismiss();
				if (checkPassword_login() && callback != null) {
					callback.okClick(pdView.getEditText().getText().toString());
				}
			}
		});
	}

	/**
	 * 扫码支付 密码键盘
	 *
	 * @param callback
	 * @param listener
	 * @param cancelClickListener
	 */
	protected void showPassKeyBoradInShortCutPay(final PasswordCallback callback, final CallbackPasswordKeyboardView.OnKeyListener listener, final View.OnClickListener cancelClickListener) {
		mPDViewForShortCut = new CallbackPasswordKeyboardView(this);
		keybraodDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		keybraodDialog.setCancelable(true);
		keybraodDialog.setCanceledOnTouchOutside(true);
		// Back, touching outside and the setGoCancelListener listener all close the dialog and
		// call cancelClickListener with null, so that listener must be non-null.
		keybraodDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				keybraodDialog.dismiss();
				cancelClickListener.onClick(null);
			}
		});

		keybraodDialog.show();
		keybraodDialog.setContentView(mPDViewForShortCut, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mPDViewForShortCut.setOnCancelListener(new CallbackPasswordKeyboardView.OnCancelListener() {
			@Override
			public void onClick() {
				keybraodDialog.dismiss();
				if (checkPasswordForShortCut() && callback != null) {
					callback.okClick(mPDViewForShortCut.getEditText().getText().toString());
				}
			}
		});
		// Whenever the keypad fires its key listener, the whole current text is forwarded, not
		// just the key pressed.
		mPDViewForShortCut.setmOnKeyListener(new CallbackPasswordKeyboardView.OnKeyListener() {
			@Override
			public void onClick(String nam) {
				if (listener != null) {
					listener.onClick(mPDViewForShortCut.getEditText().getText().toString());
				}
			}
		});
		mPDViewForShortCut.setGoCancelListener(new CallbackPasswordKeyboardView.OnGoListener() {
			@Override
			public void onClick() {
				keybraodDialog.dismiss();
				cancelClickListener.onClick(null);
			}
		});
	}


	/**
	 * Same as the one-argument version, except the length check is checkPassword with its resource
	 * message and a tip text is set on the keypad.
	 */
	public void showPassKeyBorad(final PasswordCallback callback, final String tipText) {
		pdView = new PasswordKeyboardView(BankApp.getInstance());

		keybraodDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		keybraodDialog.setCancelable(true);
		keybraodDialog.setCanceledOnTouchOutside(true);
		keybraodDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				keybraodDialog.dismiss();
			}
		});

		keybraodDialog.show();
		keybraodDialog.setContentView(pdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		pdView.setGoCancelListener(new PasswordKeyboardView.OnGoListener() {
			@Override
			public void onClick() {
				keybraodDialog.dismiss();
			}
		});
		pdView.setOnCancelListener(new PasswordKeyboardView.OnCancelListener() {

			@Override
			public void onClick() {
				keybraodDialog.dismiss();
				if (checkPassword() && callback != null) {
					callback.okClick(pdView.getEditText().getText().toString());
				}
			}
		});

		pdView.setTipText(tipText);

	}

	protected void setPassKeyBoard(final EditText editText,
			final PasswordCallback callback) {

		// Password input type masks the field; making it non-focusable keeps the system keyboard
		// from opening, so a tap goes to the listener below.
		editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		
		editText.setFocusable(false);
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				InputMethodManager inputManager = (InputMethodManager) TitleBarActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow((editText.getWindowToken()),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The field is emptied as the keypad opens and again on any cancel, so a rejected
				// entry leaves it empty; for example "12345" shows the length toast and the field
				// stays blank.
				editText.setText("");
				pdView = new PasswordKeyboardView(BankApp.getInstance());

				keybraodDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
				keybraodDialog.setCancelable(true);
				keybraodDialog.setCanceledOnTouchOutside(true);
				keybraodDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								keybraodDialog.dismiss();
								editText.setText("");
							}
						});
				keybraodDialog.show();
				keybraodDialog.setContentView(pdView,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));


				pdView.setGoCancelListener(new PasswordKeyboardView.OnGoListener() {
					@Override
					public void onClick() {
						keybraodDialog.dismiss();
						editText.setText("");
					}
				});
				pdView.setOnCancelListener(new PasswordKeyboardView.OnCancelListener() {

					@Override
					public void onClick() {
						keybraodDialog.dismiss();
						if (checkPassword()) {
							// Only a 6-character entry is copied into the field and then passed to
							// the callback.
							editText.setText(pdView.getEditText().getText());
							if (callback != null) {
								callback.okClick(pdView.getEditText().getText().toString());
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 使用登录密码长度校验的密码键盘
	 *
	 * @param editText
	 * @param tipText
	 * @param callback
     */
	protected void setPassKeyBoard(final EditText editText, final String tipText,
			final PasswordCallback callback) {

		// Same flow as the two-argument setPassKeyBoard, except the confirm path runs
		// checkPassword_login.
		editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);

		editText.setFocusable(false);
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				InputMethodManager inputManager = (InputMethodManager) TitleBarActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow((editText.getWindowToken()),
						InputMethodManager.HIDE_NOT_ALWAYS);
				editText.setText("");
				pdView = new PasswordKeyboardView(BankApp.getInstance());

				keybraodDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
				keybraodDialog.setCancelable(true);
				keybraodDialog.setCanceledOnTouchOutside(true);
				keybraodDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								keybraodDialog.dismiss();
								editText.setText("");
							}
						});

				keybraodDialog.show();
				keybraodDialog.setContentView(pdView,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

				pdView.setGoCancelListener(new PasswordKeyboardView.OnGoListener() {
					@Override
					public void onClick() {
						keybraodDialog.dismiss();
						editText.setText("");
					}
				});
				pdView.setOnCancelListener(new PasswordKeyboardView.OnCancelListener() {

					@Override
					public void onClick() {
						keybraodDialog.dismiss();
						if (checkPassword_login()) {
							editText.setText(pdView.getEditText().getText());
							if (callback != null) {
								callback.okClick(pdView.getEditText().getText().toString());
							}
						}
					}
				});
			}
		});
	}

	public void clearPDView() {
		if (keybraodDialog != null) {
			keybraodDialog.dismiss();
			// After this keybraodDialog is null. onKeyDown checks for that, but the show methods
			// use it directly, so no keypad method may run afterwards.
			keybraodDialog = null;
		}
		if (pdView != null) {
			// The keypad view is released so it holds nothing past this point.
			pdView.release();
			pdView = null;
		}

	}

	/**
	 * 密码长度检测
	 *
	 * @return 是否符合长度要求
	 */
	private boolean checkPassword() {
		// The rule is exactly six characters of any kind; a null pdView or any other length shows
		// the toast and returns false.
		if (pdView != null) {
			String password = pdView.getEditText().getText().toString();
			if (password.length() == 6) {
				return true;
			}
		}
		CommonUtils.showToast(getString(R.string.pass_lenth_error));
		return false;
	}

	/**
	 * Same check on pdView as checkPassword, differing only in the toast text.
	 */
	private boolean checkPassword_login() {
		if (pdView != null) {
			String password = pdView.getEditText().getText().toString();
			if (password.length() == 6) {
				return true;
			}
		}
		CommonUtils.showToast("请输入6位数字密码");
		return false;
	}

	/**
	 * Same six-character rule, applied to the scan-pay keypad view.
	 */
	private boolean checkPasswordForShortCut() {
		if (mPDViewForShortCut != null) {
			String password = mPDViewForShortCut.getEditText().getText().toString();
			if (password.length() == 6) {
				return true;
			}
		}
		CommonUtils.showToast(getString(R.string.pass_lenth_error));
		return false;
	}

	/**
	 * 设置秘钥
	 */

	public void initKeys(String macKey, String pinKey) {
		// The array puts the pin key first and the mac key second, the reverse of the parameter
		// order.
		String[] keys = { pinKey, macKey };
		PinManager.getInstance().updateSessionKeys(keys);
	}

	/**
	 * 安全域请求
	 * @param
	 */
	protected void requestGetSecurity(final Handler handler, View v) {
		showProgress(null);
		OutPacketgetSecurityEntity entity = new OutPacketgetSecurityEntity();
		// The request carries only the creation channel "APP" in its body.
		entity.setCreateChannel("APP");
		Requestsecurity request = new Requestsecurity();
		String postString = PostRequest.getPostString(
				entity.getFunctionName(), request, entity);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener() {
					@Override
					public void onResponse(Object result) {
						handleResponse((String) result);
					}

					public void handleResponse(String response) {
						LogFactory.d("test", "securityResponse");
						InPacketgetSecurityEntity inEntity = (InPacketgetSecurityEntity) getInPacketEntity(
								entity.getFunctionName(), response.toString());
						// On success the mac and pin keys go to PinManager, the session id becomes
						// the cookie, and all three are saved to preferences. Only then does the
						// handler get message 1 so the caller can continue.
						if (praseResult(inEntity)) {
							String macKey = inEntity.getResponsebody()
									.getMacKey();
							String pinKey = inEntity.getResponsebody()
									.getPinKey();
							String ssID = inEntity.getResponsehead()
									.getSessionId();
							initKeys(macKey, pinKey);
							SessionManager.getInstance().setCookie(ssID);
							PreferenceManager.save("mac_key", macKey);
							PreferenceManager.save("pin_key", pinKey);
							PreferenceManager.save("session_id", ssID);
							// 用于同步其他方法请求
							if (handler != null) {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						} else {
							// On failure a toast shows only when the response head and its message
							// are present.
							if (inEntity != null && inEntity.getResponsehead() != null && inEntity.getResponsehead().getRespMsg() != null) {
								CommonUtils.showToast(inEntity.getResponsehead().getRespMsg());
							}
						}

					}
				});
	}

	/**
	 * 取得时间
	 *
	 * @return
	 */
	protected String getTime() {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	/**
	 * 获取屏幕宽度
	 *
	 * @return
	 */
	protected int getWindowWidthSize() {
		// The cast needs mContext to be an Activity.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 写总的方法 切换时更新UI样式
	 */
	public void megerFragmentMenuLine(List<FormLineItemView> sortFormItemViews) {
		// Lists of zero or one items are left unchanged. For three items the settings are
		// (VISIBLE, GONE), (GONE, GONE), (GONE, VISIBLE): the first item shows one line, the last
		// shows the other, and middle items show none.
		if (sortFormItemViews != null && sortFormItemViews.size() > 1) {
			for (int i = 0; i < sortFormItemViews.size(); i++) {
				if (i == 0) {
					sortFormItemViews.get(i).setLineVisibility(View.VISIBLE, View.GONE);
				} else if (i == sortFormItemViews.size() - 1) {
					sortFormItemViews.get(i).setLineVisibility(View.GONE, View.VISIBLE);
				} else {
					sortFormItemViews.get(i).setLineVisibility(View.GONE, View.GONE);
				}
			}
		}
	}

	/**
	 * 请求协议
	 */
	public void requestGetProtocol(final ProtocolConfig protocolConfig) {
		showProgress(null);
		OutPacketgetProtocolEntity entity = new OutPacketgetProtocolEntity();
		// The stored value from loadProtocolConfig is sent as md5 together with the protocol id.
		entity.setMd5(StoragePaths.loadProtocolConfig(protocolConfig));
		entity.setProtocolId(protocolConfig.getId());
		Requestsecurity request = new Requestsecurity();
		String postString = PostRequest.getPostString(
				entity.getFunctionName(), request, entity);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener() {
					@Override
					public void onResponse(Object result) {
						handleResponse((String) result);
					}

					public void handleResponse(String response) {
						dismissDialog();
						InPacketgetProtocolEntity protocolEntity = (InPacketgetProtocolEntity) getInPacketEntity(
								entity.getFunctionName(), response.toString());
						if (praseResult(protocolEntity)) {
							InPacketgetProtocolBody body = protocolEntity
									.getResponsebody();
							// The content is saved only when the body carries it; otherwise the
							// stored copy is left as it is.
							if (body.getContent() != null) {
								StoragePaths.saveProtocolConfig(protocolConfig,
										body.getContent());
							}
						}
					}
				});
	}

	/**
	 * Open H5
	 *
	 * @param url
	 */
	public void showExplore(String url) {
		Uri uri = Uri.parse(url);
		// A chooser titled from resources lets the user pick which app opens the URL.
		this.startActivity(Intent.createChooser(new Intent(
						Intent.ACTION_VIEW, uri),
				getString(R.string.module_apkupdate_show_ie_title)));
	}
	
	public void showUpdateDialog(String content,final android.view.View.OnClickListener l, final android.view.View.OnClickListener c){
		// Nothing is shown unless isLiving is set; an open dialog is closed before the new one
		// replaces it.
		if (isLiving) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new ConfirmDialog(mContext,
					getString(R.string.module_apkupdate_dialog_title), content,
					getString(R.string.cancel),
					getString(R.string.confirm)) {

				@Override
				public void rightBtDo() {
					// The right button calls l, the second parameter, and the left calls c, the
					// third; showUpdateDialogAPK takes them in the opposite order.
					l.onClick(null);
				}

				@Override
				public void leftBtDo() {
					c.onClick(null);
				}

			};
			// Not cancelable by back or outside touch, so the user has to pick one of the two
			// buttons.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	public void showUpdateDialogAPK(String content,final android.view.View.OnClickListener c, final android.view.View.OnClickListener l){
		if (isLiving) {
			if (dialogApk != null && dialogApk.isShowing()) {
				dialogApk.dismiss();
			}
			// Here c, the second parameter, is the cancel action and l, the third, is the OK
			// action.
			dialogApk = new ApkUpdateDialog(mContext,
					getString(R.string.module_apkupdate_dialog_title), content,
					getString(R.string.cancel),
					getString(R.string.confirm)) {

				@Override
				public void onCancelClicked() {
					c.onClick(null);
				}

				@Override
				public void onOkClicked() {
					l.onClick(null);
				}

			};
			dialogApk.setCancelable(false);
			dialogApk.setCanceledOnTouchOutside(false);
			dialogApk.show();
		}
	}
	
	public void showUpdateDialogAPKMust(String content, final android.view.View.OnClickListener c){
		if (isLiving) {
			if (dialogApkMust != null && dialogApkMust.isShowing()) {
				dialogApkMust.dismiss();
			}
			// Single-button form; both the cancel and OK hooks call c, so every way out of the
			// dialog runs the same action.
			dialogApkMust = new ApkUpdateDialog(mContext,
					getString(R.string.module_apkupdate_dialog_title), content,
					getString(R.string.confirm)) {

				@Override
				public void onCancelClicked() {
					c.onClick(null);
				}

				@Override
				public void onOkClicked() {
					c.onClick(null);
				}

			};
			dialogApkMust.setCancelable(false);
			dialogApkMust.setCanceledOnTouchOutside(false);
			dialogApkMust.show();
		}
	}

	public void showUpdateDialog(String content, String last, DialogInterface.OnClickListener btn_ok, DialogInterface.OnClickListener btn_cancel) {
		if (mUpdateAlert != null && mUpdateAlert.isShowing()) {
			mUpdateAlert.dismiss();
		}
		// The layout is built in code: a scroll view wraps a vertical layout holding the message,
		// a toggle button and hidden detail text. Margins and padding are raw pixel values.
		ScrollView sv = new ScrollView(mContext);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sv.setLayoutParams(layoutParams);
		LinearLayout lLayout = new LinearLayout(mContext);
		lLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		marginParams.setMargins(20, 5, 20, 5);
		lLayout.setLayoutParams(marginParams);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		lLayout.setPadding(20, 20, 20, 20);
		TextView vName = new TextView(mContext);
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		vName.setLayoutParams(layoutParams);
		vName.setText(content);
		vName.setTextSize(18);
		vName.setTextColor(getResources().getColor(R.color.deepgray));
		final TextView updateContent = new TextView(mContext);
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		updateContent.setLayoutParams(layoutParams);
		updateContent.setTextColor(getResources().getColor(R.color.deepgray));
		updateContent.setVisibility(View.GONE);
		updateContent.setTextSize(16);


		updateContent.setText(last);
		Button check = new Button(mContext);
		check.setGravity(Gravity.CENTER);
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		check.setLayoutParams(layoutParams);
		check.setText(getString(R.string.module_apkupdate_dialog_updateinfo_btn));
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button toggles the "last" text between shown and hidden.
				if (updateContent.isShown()) {
					updateContent.setVisibility(View.GONE);
				} else {
					updateContent.setVisibility(View.VISIBLE);
				}
			}
		});

		lLayout.addView(vName);
		lLayout.addView(check);
		lLayout.addView(updateContent);
		sv.addView(lLayout);
		mUpdateAlert = new AlertDialog.Builder(mContext)
				.setTitle(getString(R.string.module_apkupdate_dialog_title))
				.setIcon(R.drawable.icon)
				.setView(sv).setPositiveButton(getString(R.string.confirm), btn_ok)
				.setNegativeButton(getString(R.string.cancel), btn_cancel).create();
		// Neither outside touch nor back closes it, so only btn_ok or btn_cancel end the dialog.
		mUpdateAlert.setCanceledOnTouchOutside(false);
		mUpdateAlert.setCancelable(false);
		mUpdateAlert.show();
	}

	/**
	 * 展示隐私协议
	 *
	 * @param txt
	 */
	public void showPrivacyDialog(String txt) {
		if (isLiving) {
			// Any progress dialog and an open confirm dialog are closed first, so only this prompt
			// stays on screen.
			dismissDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				dialog = new ConfirmDialog(mContext, getResources().getString(R.string.tip), txt,
						getResources().getString(R.string.thinking_about),
						getResources().getString(R.string.module_store_realnamme_super_attestation_deal_agree)) {
					@Override
					public void leftBtDo() {
						dismissTipDialog();
						// The left button closes the tip and shuts the app down only when the
						// context is ShowNewFunctionActivity; the right button does nothing in
						// this class.
						if (mContext instanceof ShowNewFunctionActivity) {
							BankApp.getInstance().shutdownApp();
						}
					}

					@Override
					public void rightBtDo() {
					}
				};
				dialog.setCancelable(false);
				dialog.show();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 释放ImageView资源
	 *
	 * @param img
	 */
	protected void releaseImageViewResouce(ImageView img) {
		// Bitmaps behind both the image and the background are recycled if not already recycled,
		// so the caller must make sure no other view still draws them.
		if (img == null) {
			return;
		}
		Drawable drawable = img.getDrawable();
		if (drawable != null && drawable instanceof BitmapDrawable) {
			BitmapDrawable bmpDawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bmpDawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		Drawable bgDrawable = img.getBackground();
		if (bgDrawable != null && bgDrawable instanceof BitmapDrawable) {
			BitmapDrawable bmpDawable = (BitmapDrawable) bgDrawable;
			Bitmap bitmap = bmpDawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		// Empty drawables replace the recycled ones, so the view no longer draws a recycled
		// bitmap.
		img.setImageDrawable(new BitmapDrawable());
		img.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public synchronized boolean getRootAhth() {
		Process process = null;
		DataOutputStream os = null;
		try {
			// Runs the su command and sends "exit". An exit code of 0 returns true; a non-zero
			// code, or any exception such as su not being found, returns false.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			// 判断手机是否已经ROOT
			os.writeBytes("exit\n");
			os.flush();
			int exitValue = process.waitFor();
			if (exitValue == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			LogFactory
					.d("*** DEBUG ***", "Unexpected error - Here is what I know: "
							+ e.getMessage());
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 切换显示的Fragment
	 *
	 * @param fragment
	 * @param containerId
	 * @param addToBackStack
	 */
	public void showFragment(Fragment fragment, int containerId, boolean addToBackStack) {
		// The transaction is begun before the null check; a null fragment returns with nothing
		// committed.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (fragment == null) {
			return;
		}
		// The first call adopts the given fragment as current, so it goes into the "same fragment"
		// branch and is added if not yet added.
		if (mFragment == null) {
			mFragment = fragment;
		}
		if (mFragment == fragment) {
			if (!fragment.isAdded()) {
				transaction.add(containerId, fragment);
				if (addToBackStack) {
					transaction.addToBackStack(null);
				}
				transaction.commit();
			}
		} else {
			// For example, after A then B, showing A again hides B and just shows A; only an add
			// is put on the back stack, never a show.
			transaction.hide(mFragment);
			if (fragment.isAdded()) {
				transaction.show(fragment).commit();
			} else {
				transaction.add(containerId, fragment);
				if (addToBackStack) {
					transaction.addToBackStack(null);
				}
				transaction.commit();
			}
			mFragment = fragment;
		}
	}

	/**
	 * Hook for subclasses: returning true means the subclass has handled leaving, so the back
	 * handlers skip finish().
	 */
	public boolean finishActivity() {
		return false;
	}

	public void finishNoAnim() {
	}

	/**
	 * 解决点击过快的问题
	 */

	protected long lastClickTime;
	/**
	 * lastClickTime moves only on accepted taps. With taps at 0, 300 and 600 ms, the first passes,
	 * the second is rejected (300 < 500) and the third passes (600 ms after the first).
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500L) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 收银台明细
	 *
	 * @param orderNo
	 */
	public void requestCashier(final String orderNo) {
		showProgress(null);
		OutPacketcashierEntity entity = new OutPacketcashierEntity();
		// Requires the data provider to exist, which checkHasPassedLogin tests.
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		entity.setOrderNo(orderNo);
		Requestsecurity request = new Requestsecurity();
		String postString = PostRequest.getPostString(entity.getFunctionName(), request, entity);
		startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
			@Override
			public void onResponse(Object result) {
				handleResponse((String) result);
			}

			public void handleResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "cashierResponse:" + response);
				InPacketcashierEntity inEntity = (InPacketcashierEntity) getInPacketEntity(entity.getFunctionName(),
						response.toString());
				if (praseResult(inEntity)) {
					InPacketcashierBody body = inEntity.getResponsebody();
					List<TransRateList> mTransRateList = body.getTransRateList();
					// Only the first rate entry is used, so the response list must not be empty.
					TransRateList rateList = mTransRateList.get(0);
					String mSwipeMCCId = body.getMccId();
					// With no registered POS models a tip is shown; otherwise the card payment
					// screen opens.
					if (PosModelRegistry.allModels.size() <= 0) {
						showDialogTip(getString(R.string.module_store_bank_no_devices_pay));
					} else {
						jumpToSplashCard(body, rateList, mSwipeMCCId);
					}
				}
			}
		});
	}

	private void jumpToSplashCard(final InPacketcashierBody body, TransRateList rateList, String mSwipeMCCId) {
		// Payment option 2 plus the bill number, trans type, fee type from the first rate, amount
		// and MCC id are passed as extras, with PAY_SCENE empty.
		startActivity(new Intent(mContext, MposPayNewActivity.class).putExtra("pay_type",
				new CheckoutOption(2, getString(R.string.module_store_realnamme_pay_by_card_title))).putExtra("bill_number", body.getBillNo())
				.putExtra("trans_type", body.getTransType())
				.putExtra("fee_type", rateList.getFeeType())
				.putExtra("PAY_SCENE", "")
				.putExtra("amount_money", body.payAmount)
				.putExtra("swipe_mccid", mSwipeMCCId));
	}

	/**
	 * 隐藏软键盘
	 * @param v
	 */
	public void hideInput(View v){
		InputMethodManager ipm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ipm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// requestCode表示是哪个Dangerous  Permission的回调，grantResults返回授权结果
		switch (requestCode) {
			// 256 is OPEN_CANMER from requestCameraPermission; when granted the camera opens,
			// otherwise a toast appears.
			case 256: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showCameraDialog();
				} else {
					Toast.makeText(TitleBarActivity.this, "相机权限禁用了。请务必开启相机权", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Request code 4096 gets the same camera handling.
			case 4096: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showCameraDialog();
				} else {
					Toast.makeText(TitleBarActivity.this, "相机权限禁用了。请务必开启相机权", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				// Codes not handled here go to the base class.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}
}
