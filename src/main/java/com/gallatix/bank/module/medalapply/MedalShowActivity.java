/*
 * Shows an honour wall of the user's medals in rows of three, a coloured QR code of the app
 * download URL, and the user's round avatar. The user can share a saved snapshot of the screen.
 * The medal IDs arrive as a comma-separated intent extra, which requestInit splits into row
 * strings for MedalShowListAdapter on every resume. registerEvents sizes the views, builds the QR
 * bitmap and starts the avatar load. It then waits for the first global layout to capture root
 * into a bitmap and write it to a per-login file on a background thread, which shareEWM attaches
 * if it exists.
 */
package com.gallatix.bank.module.medalapply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.zxing.qrcode.QrCodeEncoder;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.http.ImageListeners;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.image.BitmapUtil;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MedalShowActivity extends TitleBarActivity {

	/**
	 * Row strings for the adapter: each holds up to three comma-joined medal IDs, followed by one
	 * empty row.
	 */
	List<String> listBeans = new ArrayList<String>();
	private MedalShowListAdapter adapter;
	private ListView list;
	/**
	 * Comma-separated medal IDs from the medaledNOString extra; while it stays empty the wall
	 * shows a single blank row.
	 */
	private String medaledNOString = "";

	// 二维码
	private ImageView showEWM; // 二维码
	private ImageView showEWMbg; // 二维码的背景
	private Bitmap mEWMBit; // 二维码图片
	/**
	 * Appended to the login ID to form the snapshot file name, so each login keeps its own file in
	 * the picture directory.
	 */
	private final String EWM_PIC_FILE = "ewm2.jpg";

	// 用户头像
	private ImageView myHeadPic;

	private ImageView qrcode_bg;

	@Override
	protected void installViews() {
		setContentView(R.layout.medal_show_view);
		list = (ListView) findViewById(R.id.list);
		root = (RelativeLayout) findViewById(R.id.root);

		// Any failure reading the extra, such as a missing extras bundle, is caught and leaves the
		// previous value.
		try {
			medaledNOString = (String) getIntent().getExtras().get(
					"medaledNOString");
		} catch (Exception e) {

		}
	}

	@Override
	protected void registerEvents() {
		adapter = new MedalShowListAdapter(listBeans, mContext);
		list.setAdapter(adapter);
		try {
			medaledNOString = (String) getIntent().getExtras().get(
					"medaledNOString");
		} catch (Exception e) {

		}
		
		showEWM = (ImageView) findViewById(R.id.show_ewm); // 显示二维码的对象
		qrcode_bg = (ImageView) findViewById(R.id.qrcode_bg);

		showEWMbg = (ImageView) findViewById(R.id.show_ewm_bg); // 显示二维码背景的imegeview

		ViewGroup.LayoutParams bg_lp = showEWMbg.getLayoutParams();
		// The QR view and its background each get a quarter of the screen width and the outer
		// frame gets half; on a 1080-pixel-wide screen that is 270 and 540 pixels square.
		bg_lp.height = bg_lp.width = BankApp.getInstance()
				.refreshDisplayMetrics().widthPixels / 4;
		showEWMbg.setLayoutParams(bg_lp);

		ViewGroup.LayoutParams ewm_lp = showEWM.getLayoutParams();
		ewm_lp.height = ewm_lp.width = BankApp.getInstance()
				.refreshDisplayMetrics().widthPixels / 4;
		showEWM.setLayoutParams(ewm_lp);

		ViewGroup.LayoutParams qrcode_bg_lp = qrcode_bg.getLayoutParams();
		qrcode_bg_lp.height = qrcode_bg_lp.width = BankApp.getInstance()
				.refreshDisplayMetrics().widthPixels / 2;
		qrcode_bg.setLayoutParams(qrcode_bg_lp);

		// Must come after showEWM is looked up, since createEWM sets the QR bitmap as that view's
		// background.
		createEWM();

		myHeadPic = (ImageView) findViewById(R.id.myHeadPic);
		String userHeadUrl = ServiceLocator.getConfig().getDataProvider()
				.getUserHeadUrl(); // 头像Url
		updateTargerUrl(myHeadPic, userHeadUrl);

		// Layout must finish before the snapshot, because getBitmapByView reads child heights and
		// the measured width. The listener removes itself so the capture and save happen once per
		// registration.
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						bitmapByView = getBitmapByView(root);
						// The dialog opened here is closed by saveEWM when the write ends; the
						// bitmap is drawn on the main thread and only the file write runs on the
						// new thread.
						showProgress(null);
						new Thread(new Runnable() {

							@Override
							public void run() {

								saveEWM(bitmapByView);
							}
						}).start();
					}
				});
	}

	private void updateTargerUrl(ImageView imgIcon, String imgUrl) {
		// Each call builds its own Volley queue; the loader shares the app-wide image cache.
		newRequestQueue = Volley.newRequestQueue(mContext);
		imageLoader = new ImageLoader(newRequestQueue, BankApp
				.getInstance().getImageCache());
		if (imgIcon != null) {
			android.view.ViewGroup.LayoutParams params = imgIcon
					.getLayoutParams();
			// The avatar is one twentieth of the screen width, for example 54 pixels on a
			// 1080-pixel-wide screen.
			params.height = params.width = BankApp.getInstance()
					.refreshDisplayMetrics().widthPixels / 20;
			imgIcon.setLayoutParams(params);
			if (imgUrl != null) {
				// maletwo serves as both the placeholder and the error image; with a null URL no
				// request is made and the view keeps its current drawable.
				ImageLoader.ImageListener listener = ImageListeners.get(imgIcon,
						R.drawable.maletwo, R.drawable.maletwo, true);
				imageLoader.get(imgUrl, listener);
			}
			// The rounding works on the drawable the view holds at this moment, passing half the
			// bitmap's width to BitmapUtil.toRoundBitmap.
			photo = drawableToBitmap((imgIcon.getDrawable()));
			photo = BitmapUtil.toRoundBitmap(photo, photo.getWidth() / 2);
			imgIcon.setImageBitmap(photo);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestInit();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mTitleBar.setTitleText("荣誉墙");

		// The share button sends the snapshot file saved by saveEWM, not the live screen.
		mTitleBar.setRightBtn("分享", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareEWM();
			}
		});

	}

	private void requestInit() {
		if (null != listBeans && listBeans.size() > 0) {
			listBeans.removeAll(listBeans);
		}
		// Empty input gives one blank row; a single ID without a comma gives that ID's row plus a
		// blank row.
		if (ValueUtil.isStrEmpty(medaledNOString)) {
			listBeans.add("");
		} else {
			if (!medaledNOString.contains(",")) {
				listBeans.add(medaledNOString);
				listBeans.add("");
			} else {
				String[] ss = medaledNOString.split(",");
				String itemS = "";
				// IDs are packed three per row by their 1-based index modulo 3. Remainder 1 starts
				// a row, 2 appends to it, and 0 appends and adds it. A partial row is added when
				// the last ID is reached, so "a,b,c,d" yields "a,b,c", then "d", then the trailing
				// blank row.
				for (int i = 1; i <= ss.length; i++) {
					int remainder = i % 3;
					if (remainder == 1) { // 剩余1的时候
						itemS = ss[i - 1];
						if (i == ss.length) {
							listBeans.add(itemS);
						}
					} else if (remainder == 2) {// 剩余2的时候
						itemS += ("," + ss[i - 1]);
						if (ss.length == 2 || i == ss.length) {// 从1开始
							listBeans.add(itemS);
						}
					} else if (remainder == 0) {// 剩余0的时候
						itemS += ("," + ss[i - 1]);
						listBeans.add(itemS);
					}
				}
				listBeans.add("");
			}
		}
		adapter.notifyDataSetChanged();
	}

	// 将Drawable转换为Bitmap
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The bitmap takes the drawable's intrinsic size; non-opaque drawables get ARGB_8888 to
		// keep alpha, and opaque ones get the smaller RGB_565.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 生成二维码
	 */
	private void createEWM() {

		// Fills the shared display metrics from the default display before they are read below.
		getWindowManager().getDefaultDisplay().getMetrics(
				BankApp.getInstance().refreshDisplayMetrics());
		int wP = BankApp.getInstance().refreshDisplayMetrics().widthPixels;
		int hP = BankApp.getInstance().refreshDisplayMetrics().heightPixels;
		try {

			// The QR side is half the smaller screen dimension, so it fits in either orientation;
			// 1080 by 1920 gives 540 pixels.
			if (wP > hP) {
				wP = hP;
			}

			String url = "";
			// A failure reading the APK URL is swallowed, and url keeps its initial value.
			try {
				url = ServiceLocator.getConfig().getDataProvider().getApkUrl();
			} catch (Exception e) {

			}

			LogFactory.d("test1", "le:" + url.length());

			mEWMBit = QrCodeEncoder.createColoredQrBitmap(url, wP / 2,
					0xFF5C0000);
			// mEWMBit also gates saveEWM: if encoding fails or throws, it stays null and no
			// snapshot is written.
			if (mEWMBit != null) {
				showEWM.setBackgroundDrawable(new BitmapDrawable(mEWMBit));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void shareAll() {
		// Shares only the APK URL as plain text, without the snapshot image.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		String msg = "";
		try {
			msg = ServiceLocator.getConfig().getDataProvider().getApkUrl();
		} catch (Exception e) {

		}
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent,
				getString(R.string.module_more_share_share_title)));
	}

	private Bitmap bitmapByView;
	private RelativeLayout root;
	private ImageLoader imageLoader;
	private RequestQueue newRequestQueue;
	private Bitmap photo;

	public Bitmap getBitmapByView(ViewGroup layout) {
		int h = 0;
		Bitmap bitmap;
		// The height is the sum of the children's heights and the width is the layout's measured
		// width; children 300 and 900 pixels tall give a 1200-pixel-tall bitmap. RGB_565 drops
		// alpha.
		for (int i = 0; i < layout.getChildCount(); i++) {
			h += layout.getChildAt(i).getHeight();
		}
		// 创建对应大小的bitmap
		bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), h,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		layout.draw(canvas);
		return bitmap;
	}

	private void shareEWM() {
		isNeedLock = false;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		File file = new File(StoragePaths.getPicDir() + File.separator
				+ ServiceLocator.getConfig().getDataProvider().getLoginID()
				+ EWM_PIC_FILE);
		// Without the file, the chooser still opens, carrying only the subject and the website URL
		// text.
		if (file.exists()) {
			Uri imageUri = Uri.fromFile(file);
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.module_more_share_ddf_title));
		shareIntent.putExtra(Intent.EXTRA_TEXT, appConfig.getInstance()
				.getWebsiteUrl());
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent,
				getString(R.string.module_more_share_share_title)));
	}

	private void saveEWM(Bitmap bitmap) {

		if (mEWMBit != null) {
			// This is the same path shareEWM reads: picture directory, login ID, then
			// EWM_PIC_FILE.
			File EWMFile = new File(StoragePaths.getPicDir() + File.separator
					+ ServiceLocator.getConfig().getDataProvider().getLoginID()
					+ EWM_PIC_FILE);
			if (!EWMFile.exists()) {
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(EWMFile));
					try {
						// The bitmap written is the root snapshot passed in, not mEWMBit; PNG is
						// lossless, so the quality value has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
					} finally {
						bos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// A file left by an earlier visit is deleted and rewritten, so the shared image
				// reflects the latest snapshot.
				EWMFile.delete();
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(EWMFile));
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
					} finally {
						bos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs whether or not a file was written, closing the dialog opened in the layout
		// listener.
		dismissDialog();
	}

}
