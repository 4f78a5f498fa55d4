/*
 * Builds the group red-packet result screen: it shows the packet password, the validity text and a
 * QR code for the app download URL, and lets the user share or save a picture of that screen.
 * installViews must size the QR views and call showQrCode before the first layout pass. At that
 * pass a one-shot listener captures the root view and writes it on a worker thread to a per-login
 * file, which shareQrImage later attaches if it exists. The title bar's save button captures the
 * screen again and hands it to SaveRedPacketTask, which writes redpocket.png and registers it with
 * the gallery.
 */
package com.gallatix.bank.module.redpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.zxing.qrcode.QrCodeEncoder;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.image.BitmapUtil;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GroupSendRedPacketResultActivity extends TitleBarActivity {
	private Bitmap avatarBitmap;
	private ImageLoader imageLoader;
	private ImageView qrImageView;
	private ImageView avatarView;
	private Bitmap qrBitmap;
	private RequestQueue requestQueue;
	private ImageView qrImageBgView;
	private ImageView qrBgImageView;
	private String bonusPwd = "";
	private String validTime = "";
	private String userHeadUrl = "";
	private Button shareButton;
	private Button smsShareButton;
	private TextView validTimeText;
	private TextView realNameText;
	private TextView bonusPwdText;
	private TextView oemName1Text;
	private TextView oemName2Text;
	private View rootView;
	private Bitmap screenshotBitmap;
	private String apkUrl = "";
	private String remark = ""; //祝福语
	public String apkFileName = "ewm4.jpg";

	@Override
	protected void installViews() {
		setContentView(R.layout.groupsend_redpacket_result_new_activity);
		// If the intent has no extras, getExtras() returns null and the exception is swallowed, so
		// the three fields keep their empty-string defaults.
		try {
			bonusPwd = getIntent().getExtras().getString("bonusPwd");
			validTime = getIntent().getExtras().getString("validTime");
			remark = getIntent().getExtras().getString("remark");
		} catch (Exception e) {
			// extras are optional
		}
		userHeadUrl = ServiceLocator.getConfig().getDataProvider().getUserHeadUrl();
		apkUrl = ServiceLocator.getConfig().getDataProvider().getApkUrl();
		validTimeText = (TextView) findViewById(R.id.validTime);
		realNameText = (TextView) findViewById(R.id.realName);
		bonusPwdText = (TextView) findViewById(R.id.tvbonusPwd);
		oemName1Text = (TextView) findViewById(R.id.oemname1);
		oemName2Text = (TextView) findViewById(R.id.oemname2);
		validTimeText.setText("有效期：" + validTime);
		realNameText
				.setText(ServiceLocator.getConfig().getDataProvider().getRealName() + "给您发来红包");
		bonusPwdText.setText(bonusPwd);
		oemName1Text.setText("打开应用-“红包”功能，输口令抢红包");
		oemName2Text.setText("如果还没下载应用，扫描上方二维码安装");
		qrImageView = (ImageView) findViewById(R.id.show_ewm);
		qrBgImageView = (ImageView) findViewById(R.id.qrcode_bg);
		qrImageBgView = (ImageView) findViewById(R.id.show_ewm_bg);
		// The QR image and its inner background are both a third of the screen width and the outer
		// background is half of it, so on a 1080-pixel-wide screen they are 360, 360 and 540
		// pixels.
		final ViewGroup.LayoutParams params = qrImageBgView.getLayoutParams();
		params.height = params.width = BankApp.getInstance()
				.refreshDisplayMetrics().widthPixels / 3;
		qrImageBgView.setLayoutParams(params);
		ViewGroup.LayoutParams params2 = qrImageView.getLayoutParams();
		params2.height = params2.width = BankApp.getInstance()
				.refreshDisplayMetrics().widthPixels / 3;
		qrImageView.setLayoutParams(params2);
		ViewGroup.LayoutParams params3 = qrBgImageView.getLayoutParams();
		params3.height = params3.width = BankApp.getInstance()
				.refreshDisplayMetrics().widthPixels / 2;
		qrBgImageView.setLayoutParams(params3);
		// The QR bitmap must exist before the layout listener runs, because saveQrImage writes
		// nothing while qrBitmap is null.
		showQrCode();
		rootView = findViewById(R.id.root2);

		// The listener removes itself on its first run, so the root view is captured and the
		// share image written once.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// The capture runs on the UI thread, where drawing the views is allowed;
						// only the PNG encoding and file write move to the new thread, and
						// saveQrImage dismisses the progress dialog when it finishes.
						screenshotBitmap = captureView((ViewGroup) rootView);
						showProgress(null);
						new Thread(new Runnable() {

							@Override
							public void run() {
								saveQrImage(screenshotBitmap);
							}
						}).start();
						
					}
				});
	}

	@Override
	protected void registerEvents() {
		shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareQrImage();
			}
		});
		smsShareButton = (Button) findViewById(R.id.sms_share);
		smsShareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The SMS share screen gets the same password and greeting that this screen
				// received, not the captured image.
				startActivity(new Intent(mContext,
						SmsShareRedPacketActivity.class).putExtra("bonusPwd",
						bonusPwd).putExtra("remark", remark));

			}
		});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.getmActionBar().setBackgroundColor(
				getResources().getColor(R.color.lightred));
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mTitleBar.setTitleText("群发红包");
		mTitleBar.setRightBtn("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until SaveRedPacketTask.onPostExecute re-enables the
				// frame that holds it, so repeated taps cannot start parallel saves.
				v.setClickable(false);
				saveScreenshot();
			}
		});
	}

	/**
	 * Creates a new Volley queue on every call and sizes the view to a quarter of the screen
	 * width. It then rounds whatever drawable the view holds at that moment, with a corner radius
	 * of half its width.
	 */
	private void loadAvatar(ImageView iv, String imgUrl) {
		requestQueue = Volley.newRequestQueue(mContext);
		imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());
		if (iv != null) {
			final ViewGroup.LayoutParams params = iv.getLayoutParams();
			params.height = params.width = BankApp.getInstance()
					.refreshDisplayMetrics().widthPixels / 4;
			iv.setLayoutParams(params);
			if (imgUrl != null) {
				ImageLoader.ImageListener imageListener = ImageListeners.get(iv,
						R.drawable.maletwo, R.drawable.maletwo,
						true);
				imageLoader.get(imgUrl, imageListener);
			}
			avatarBitmap = drawableToBitmap(iv.getDrawable());
			avatarBitmap = BitmapUtil.toRoundCorner(avatarBitmap,
					avatarBitmap.getWidth() / 2);
			iv.setImageBitmap(avatarBitmap);
		}
	}

	/**
	 * Draws the drawable into a new bitmap of its intrinsic size. ARGB_8888 is used unless the
	 * drawable reports itself fully opaque, in which case RGB_565 is enough.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	// 展示二维码
	private void showQrCode() {
		getWindowManager().getDefaultDisplay().getMetrics(
				BankApp.getInstance().refreshDisplayMetrics());
		int screenWidth = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
		int screenHeight = BankApp.getInstance().refreshDisplayMetrics().heightPixels;
		int qrWidth;
		try {
			// The QR side is half of the shorter screen dimension, so a 1080×1920 screen gives 540
			// pixels.
			qrWidth = screenWidth > screenHeight ? screenHeight : screenWidth;
			String apkurl = "";
			try {
				// If the URL lookup throws, an empty string is encoded instead, and the length log
				// below shows 0.
				apkurl = ServiceLocator.getConfig().getDataProvider().getApkUrl();
			} catch (Exception e) {
				// fall back to an empty URL
			}
			LogFactory.d("test1", "le:" + apkurl.length());
			// Any failure in encoding is caught below and only printed, which leaves qrBitmap
			// null, so the share file is never written.
			qrBitmap = QrCodeEncoder.createColoredQrBitmap(apkurl, qrWidth / 2,
					0xffee5f50);
			if (qrBitmap != null) {
				qrImageView.setBackgroundDrawable(new BitmapDrawable(qrBitmap));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares the app download URL as plain text through the system chooser and sends an empty text
	 * if the lookup throws.
	 */
	private void shareApk() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		String apkurl = "";
		try {
			apkurl = ServiceLocator.getConfig().getDataProvider().getApkUrl();
		} catch (Exception e) {
			// fall back to an empty URL
		}
		intent.putExtra(Intent.EXTRA_TEXT, apkurl);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent,
				getString(R.string.module_more_share_share_title)));
	}

	// Renders the view group; the height is the sum of its children's heights
	public Bitmap captureView(final ViewGroup view) {
		// For example, children of 200, 600 and 300 pixels give a 1100-pixel-tall bitmap at the
		// root's measured width, drawn without alpha in RGB_565.
		int h = 0;
		for (int i = 0; i < view.getChildCount(); i++) {
			h += view.getChildAt(i).getHeight();
		}
		final Bitmap captureBitmap = Bitmap.createBitmap(
				view.getMeasuredWidth(), h, Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas(captureBitmap);
		view.draw(canvas);
		return captureBitmap;
	}

	private void shareQrImage() {
		isNeedLock = false;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		// This is the same path that saveQrImage writes: the login ID is followed directly by
		// apkFileName, so login 123 gives 123ewm4.jpg in the picture directory.
		File f = new File(StoragePaths.getPicDir() + File.separator
				+ ServiceLocator.getConfig().getDataProvider().getLoginID() + apkFileName);
		// The image is attached only once the background write has produced the file; otherwise
		// only the subject and the website URL are shared.
		if (f.exists()) {
			Uri uri = Uri.fromFile(f);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.module_more_share_ddf_title));
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				appConfig.getInstance().getWebsiteUrl());
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent,
				getString(R.string.module_more_share_share_title)));
	}

	private void saveQrImage(Bitmap bitmap) {
		// The check is on qrBitmap, the generated QR code, not on the bitmap argument. Both
		// branches then write the argument as PNG at quality 100, and the second branch deletes
		// any earlier file first.
		if (qrBitmap != null) {
			File file = new File(StoragePaths.getPicDir() + File.separator
					+ ServiceLocator.getConfig().getDataProvider().getLoginID() + apkFileName);
			// 不覆盖
			if (!file.exists()) {
				try {
					final BufferedOutputStream outputStream = new BufferedOutputStream(
							new FileOutputStream(file));
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
						outputStream.flush();
					} finally {
						outputStream.close();
					}
				} catch (final FileNotFoundException e) {
					e.printStackTrace();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			} else {
				// 覆盖
				file.delete();
				try {
					final BufferedOutputStream outputStream = new BufferedOutputStream(
							new FileOutputStream(file));
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
						outputStream.flush();
					} finally {
						outputStream.close();
					}
				} catch (final FileNotFoundException e) {
					e.printStackTrace();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The dialog is dismissed even when nothing was written, so the progress shown in
		// onGlobalLayout always ends.
		dismissDialog();
	}

	/**
	 * Runs from SaveRedPacketTask.doInBackground. It writes a PNG at quality 60 to a fixed name,
	 * inserts that file into MediaStore and asks the media scanner to index it. The success toast
	 * is posted through runOnUiThread because toasts need the main thread.
	 */
	private void saveBitmapToGallery(Bitmap b) {
		File file = new File(StoragePaths.getPicDir() + File.separator
				+ "redpocket.png");// 这里定义保存文件名
		if (!file.exists()) {
			try {
				final BufferedOutputStream outputStream = new BufferedOutputStream(
						new FileOutputStream(file));
				try {
					b.compress(Bitmap.CompressFormat.PNG, 60, outputStream);
					outputStream.flush();
				} finally {
					outputStream.close();
				}

				try {
					MediaStore.Images.Media.insertImage(
							mContext.getContentResolver(),
							file.getAbsolutePath(), file.getName(), "这是您的红包分享");
					mContext.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.parse("file://" + file.getAbsolutePath())));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CommonUtils.showToast("保存成功");
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// The existing file is deleted and rewritten, so each save replaces the previous
			// redpocket.png instead of adding a new name.
			file.delete();
			try {
				final BufferedOutputStream outputStream = new BufferedOutputStream(
						new FileOutputStream(file));
				try {
					b.compress(Bitmap.CompressFormat.PNG, 60, outputStream);
					outputStream.flush();
				} finally {
					outputStream.close();
				}
				try {
					MediaStore.Images.Media.insertImage(
							mContext.getContentResolver(),
							file.getAbsolutePath(), file.getName(), "这是您的红包分享");
					mContext.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.parse("file://" + file.getAbsolutePath())));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CommonUtils.showToast("保存成功");
					}
				});
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}

		}
	}

	private void saveScreenshot() {
		// A fresh capture is taken here rather than reusing screenshotBitmap, so the saved picture
		// reflects the screen at the moment of the tap.
		Bitmap toGalleryBitmap = captureView((ViewGroup) rootView);
		if (toGalleryBitmap != null) {
			final Bitmap gBitmap = Bitmap.createBitmap(toGalleryBitmap);
			rootView.buildDrawingCache();
			new SaveRedPacketTask(GroupSendRedPacketResultActivity.this, gBitmap)
					.execute();
		} else {
			CommonUtils.showToast(getString(R.string.alert_err_pagedata_save));
		}

	}

	/**
	 * Shows progress before the save, writes the gallery image off the UI thread, then re-enables
	 * the save button and hides the dialog once the write has finished.
	 */
	class SaveRedPacketTask extends AsyncTask<Void, Integer, Integer> {

		private Context context;
		private Bitmap bitmap;

		// 这里应该有一个存的过程，所以做一个异步显示进度对话框
		SaveRedPacketTask(Context context, Bitmap bitmap) {
			this.context = context;
			this.bitmap = bitmap;
		}

		@Override
		protected void onPreExecute() {
			showProgress(null);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			saveBitmapToGallery(bitmap);
			// Always returns null, which onPostExecute passes through to dismissProgress unused.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mTitleBar.getRightBtn().setClickable(true);

		}

		@Override
		protected void onPostExecute(Integer result) {
			// The save listener sits on the frame around the right text, so the frame is what
			// the tap disabled.
			mTitleBar.findViewById(R.id.fl_right).setClickable(true);
			dismissProgress(result);
		}

		protected void dismissProgress(Integer result) {
			dismissDialog();
		}
	}
}
