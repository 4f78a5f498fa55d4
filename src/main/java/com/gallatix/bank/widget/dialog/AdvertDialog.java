/*
 * Shows a full-screen dialog with an endlessly paging image carousel and a row of position dots,
 * and auto-advances every 3 seconds when there is more than one image. The constructor calls
 * initViews, which builds the pager, the dots and the listeners. A Handler message loop drives the
 * auto-scroll. The autoScrolling flag gates that loop and is shared by startAutoScroll,
 * stopAutoScroll, onStart, onStop and the touch listener. Each page change maps the huge pager
 * index back to an image index, lights the matching dot, and later passes that index with an
 * action ID to the AdvertActionListener.
 */
package com.gallatix.bank.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.LogFactory;

import java.util.List;

public class AdvertDialog extends Dialog {
	private List<String> imageUrls;
	private int startPosition;
	private Context context;
	private ImageViewPager viewPager;
	private LinearLayout pointGroup;
	/**
	 * Index of the dot child that is currently enabled; onPageSelected disables it before enabling
	 * the new one.
	 */
	private int currentPoint = 0;  //点的位置
	private int currentPosition = -1;
	private boolean autoScrolling;
	private final int scrollWhat = 1;
	/**
	 * Each scroll message advances one page with animation and re-posts itself after 3000 ms, so
	 * the loop runs until stopAutoScroll clears the flag and removes the pending message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == scrollWhat && autoScrolling) {
				int currentItem = viewPager.getCurrentItem();
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				handler.sendEmptyMessageDelayed(scrollWhat, 3000);
			}
		};
	};
	public interface AdvertActionListener {
		public abstract void onItemAction(int actionID, int position);
	}

	private AdvertActionListener listener = null;

	public AdvertDialog(Context context, List<String> imageUrls, int startPosition, int winType) {
		super(context, R.style.MainAdverDialog);
		// The layout must be set before initViews, because its findViewById calls need the
		// inflated views.
		setContentView(R.layout.system_dialog_adver_show);
		this.context = context;
		this.imageUrls = imageUrls;
		this.startPosition = startPosition;
		this.currentPosition = 0;

		initViews();
		// 设置window type
		Window window = this.getWindow();
		// A winType of -1 keeps the dialog's default window type.
		if (winType != -1) {
			window.setType(winType);

		}
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The constructor already started scrolling through initViews, so this flag check keeps
		// the first onStart from posting a second message chain.
		if (imageUrls.size() > 1 && !autoScrolling) {
			startAutoScroll();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopAutoScroll();
	}

	@Override
	public void show() {
		super.show();
		// The attributes are changed after super.show so the window fills the screen and is
		// anchored at the top.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.TOP;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}

	private void initViews() {
		viewPager = (ImageViewPager) findViewById(R.id.vp_image_show);
		ImageShowAdapter mAdapter = new ImageShowAdapter(context, imageUrls, startPosition);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(startPosition);

		// 初始化轮播点的容器
		pointGroup = (LinearLayout) findViewById(R.id.ll_point_group);

		// Starts near the middle of the Integer.MAX_VALUE page range, on a multiple of the image
		// count, so the first page shows image 0 and the user can swipe either way for a long
		// time. With 2 images, 1073741823 % 2 = 1, so initItem = 1073741822. An empty list throws
		// ArithmeticException here.
		int targetValue = (Integer.MAX_VALUE / 2) % imageUrls.size();
		int initItem = Integer.MAX_VALUE / 2 - targetValue;
		viewPager.setCurrentItem(initItem);

		// 加载点，进行循环
		for (int i = 0; i < imageUrls.size(); i++) {
			// 创建ImageView
			ImageView point = new ImageView(context);
			point.setImageResource(R.drawable.selector_point_bg); // 设置图片为selector_point_bg
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
			// Only the first dot starts enabled, matching image 0 on the initial page; the other
			// dots are placed 25 px apart.
			if (i != 0) {
				params.leftMargin = 25;
				point.setEnabled(false); //默认为false
			}
			point.setLayoutParams(params);
			pointGroup.addView(point);
		}

		// This is registered after the initial setCurrentItem calls, so currentPosition keeps
		// image 0 until the first page change.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reduces the pager index to an image index; for example, page 1073741823 with 2
				// images gives 1.
				currentPosition = position % imageUrls.size();
				LogFactory.d("Adver", "位置：" + currentPosition);
				// 重置点的位置
				int newPosition = position % imageUrls.size();
				System.out.println("onPageSelected:" + newPosition);
				// 把上一个点置为未选中
				pointGroup.getChildAt(currentPoint).setEnabled(false);
				currentPoint = newPosition;

				// 点变色
				pointGroup.getChildAt(newPosition).setEnabled(true);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Pressing down drops every pending scroll message, so the carousel does not
					// move under the finger. Lifting the finger queues the next scroll after 2000
					// ms, and that scroll only happens if autoScrolling is still true.
					handler.removeCallbacksAndMessages(null);
					break;
				case MotionEvent.ACTION_UP:
					handler.sendEmptyMessageDelayed(scrollWhat, 2000);
					break;
				}
				// Returning false lets the pager still handle the touch for swiping.
				return false;
			}
		});
		mAdapter.setOnImageClickListener(new ImageShowAdapter.ImageClickListener() {
			@Override
			public void onImageClick(View view) {
				if (listener != null)
					listener.onItemAction(R.id.vp_image_show, currentPosition);
				stopAutoScroll();
			}
		});

		findViewById(R.id.dismiss_active).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is not dismissed here; closing is left to the listener, and
				// auto-scroll stops either way.
				if (listener != null)
					listener.onItemAction(R.id.dismiss_active, currentPosition);
				stopAutoScroll();
			}
		});

		if (imageUrls.size() > 1) {
			Log.d("mViewPager", "" + viewPager.getChildCount());
			startAutoScroll();
		}
	}

	public void startAutoScroll() {
		autoScrolling = true;
		// Posts the first scroll after 3000 ms; each call starts its own message chain, which is
		// why onStart checks the flag first.
		handler.sendEmptyMessageDelayed(scrollWhat, 3000);
	}

	public void stopAutoScroll() {
		autoScrolling = false;
		handler.removeMessages(scrollWhat);
	}

	public void setActionListener(AdvertActionListener listener) {
		this.listener = listener;
	}
}
