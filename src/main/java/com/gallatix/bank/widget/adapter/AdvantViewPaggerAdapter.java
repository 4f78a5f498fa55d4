/*
 * Builds a carousel inside the given FrameLayout. The constructor creates the image views (from
 * URLs through Volley, or from drawable ids), adds a ViewPager and a row of indicator dots to the
 * container, attaches itself as the pager's adapter, page listener and touch listener, then
 * schedules the first auto-scroll. These steps depend on their order, because initViewPager reads
 * views and initDots reads count. URL images share one static request queue, and the ImageLoader's
 * cache is this adapter's synchronized putBitmap and getBitmap over an LruCache. Dots follow the
 * original image count, while views may come from a padded URL list.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Carousel adapter that reports Integer.MAX_VALUE pages and maps each page onto the image views by
 * modulo, so swiping seems endless. Pages advance every autoScrollInterval milliseconds and pause
 * while a finger is down.
 */
public class AdvantViewPaggerAdapter extends PagerAdapter implements OnPageChangeListener, OnTouchListener {

	/** 轮播的图片控件 */
	private List<View> views;
	private Context context;
	private FrameLayout container;
	/** 当前是第几张图片 */
	private int currentPosition = 0;
	/** viewPager自动滚动时间 */
	public static int autoScrollInterval = 3000;
	// 轮播点
	private List<ImageView> dots;
	/** 图片总个数 */
	private int count = 0;
	/**
	 * Static, so every instance of this class reuses the first queue created, built from the
	 * application context.
	 */
	private static RequestQueue sharedRequestQueue;
	private ViewPager viewPager;
	private OnItemClickListener itemClickListener;
	/** 自动滚动任务 */
	private Runnable autoScrollTask = new Runnable() {
		// Each tick advances one page with animation. The task does not re-post itself; the next
		// tick is scheduled by onPageScrollStateChanged when the pager settles to idle, or by a
		// touch-up.
		public void run() {
			if (views != null) {
				currentPosition++;
				viewPager.setCurrentItem(currentPosition);
			}
		}
	};
	/**
	 * Bound to the looper of the constructing thread, so autoScrollTask runs on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Created only by loadUrlImages, so the drawable constructor leaves it null.
	 */
	private LruCache<String, Bitmap> bitmapCache = null;
	/**
	 * Each key passed to putBitmap while absent from the cache, in arrival order. recycle walks
	 * this list.
	 */
	private List<String> loadedUrls = new ArrayList<String>();

	public AdvantViewPaggerAdapter(Context context, List<String> imageUrls, FrameLayout container) {

		this.context = context;
		this.container = container;
		// 初始化图片
		loadUrlImages(imageUrls);
		// 初始化viewPager
		initViewPager(container);
		// 初始化轮播点
		initDots(container);
		// 给viewPager设置适配器
		viewPager.setAdapter(this);
		// 给viewPager设置滚动监听
		viewPager.setOnPageChangeListener(this);
		// 给viewPager设置触摸监听
		viewPager.setOnTouchListener(this);
		// 给viewPager设置默认显示第一张图
		viewPager.setCurrentItem(currentPosition);
		// 开始自动轮播
		startAutoScroll();
	}

	/**
	 * imageUrls is not read. Only the drawable ids are used, so this constructor makes no network
	 * requests.
	 */
	public AdvantViewPaggerAdapter(Context context, List<String> imageUrls, List<Integer> drawable, final FrameLayout container) {

		this.context = context;
		this.container = container;
		// 初始化图片
		loadResourceImages(drawable);
		// 初始化viewPager
		initViewPager(container);
		// 初始化轮播点
		initDots(container);
		// 给viewPager设置适配器
		viewPager.setAdapter(this);
		// 给viewPager设置滚动监听
		viewPager.setOnPageChangeListener(this);
		// 给viewPager设置触摸监听
		viewPager.setOnTouchListener(this);
		// 给viewPager设置默认显示第一张图
		viewPager.setCurrentItem(currentPosition);
		// 开始自动轮播
		startAutoScroll();
	}

	public List<ImageView> getDots() {
		return dots;
	}

	private void loadResourceImages(List<Integer> drawable) {
		if (drawable != null) {
			// Resources are not padded, so count equals views.size() here.
			count = drawable.size();// 获取要显示图片的个数
			views = new ArrayList<View>();
			// 循环所有图片资源
			for (int i = 0; i < drawable.size(); i++) {
				final ImageView imageView = new ImageView(container.getContext());
				// 设置图片资源
				imageView.setImageResource(drawable.get(i));
				imageView.setScaleType(ScaleType.CENTER_CROP);
				// Copied to a final local so the click listener reports this image's list index.
				final int index = i;
				// 给图片添加单击事件
				imageView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(imageView, index);
						}
					}
				});
				// 设置图片布局属性
				LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(params);

				// Replaces the CENTER_CROP set above, because the last scale type wins, so images
				// stretch to the page bounds.
				imageView.setScaleType(ScaleType.FIT_XY);
				// 添加图片
				views.add(imageView);
			}
		}
	}

	private void loadUrlImages(List<String> imageUrls) {
		if (imageUrls != null) {
			// count is taken before padList. With 1 or 2 URLs there are that many dots but 4
			// views.
			count = imageUrls.size();// 获取要显示图片的个数
			views = new ArrayList<View>();
			new Volley();
			if (sharedRequestQueue == null) {
				sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
			}
			RequestQueue rq = sharedRequestQueue;
			long maxMemory = Runtime.getRuntime().maxMemory() / 1024L;
			// Uses the default sizeOf of 1 per entry, so the limit is 20 bitmaps whatever their
			// byte size.
			bitmapCache = new LruCache<String, Bitmap>(20);

			// Routes Volley's cache calls through the adapter's synchronized methods, so all cache
			// access holds the adapter's lock.
			ImageCache backCache = new ImageCache() {

				public void putBitmap(String key, Bitmap value) {
					AdvantViewPaggerAdapter.this.putBitmap(key, value);
				}

				public Bitmap getBitmap(String key) {
					return AdvantViewPaggerAdapter.this.getBitmap(key);
				}

			};

			ImageLoader loader = new ImageLoader(rq, backCache);
			// Captured before padding so clicks fold copies back to original positions. For
			// example, with 2 URLs padded to 4, the view at index 3 reports 3 % 2 = 1.
			final int size = imageUrls.size();
			padList(imageUrls);

			for (int i = 0; i < imageUrls.size(); i++) {// 循环所有图片的地址
				final ImageView imageView = new ImageView(container.getContext());
				imageView.setScaleType(ScaleType.CENTER_CROP);
				// An empty URL gets no view, so views can be shorter than the padded list.
				if (!"".equals(imageUrls.get(i))) {// 如果图的地址不为空
					ImageListener imageListener = ImageLoader.getImageListener(imageView, R.drawable.loadimg_default,
							R.drawable.loadimg_default);
					// The listener shows loadimg_default until the bitmap arrives and also on
					// error. A hit in getBitmap skips the network.
					loader.get(imageUrls.get(i), imageListener);
					final int index = i;
					// 给图片添加单击事件
					imageView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (itemClickListener != null) {
								itemClickListener.onItemClick(imageView, index % (size));
							}
						}
					});
					// 设置图片布局属性
					LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					imageView.setLayoutParams(params);

					imageView.setScaleType(ScaleType.FIT_XY);
					// 添加图片
					views.add(imageView);
				}
			}
		}
	}

	/**
	 * 列表不超过两项时重复追加自身，直到超过两项
	 */
	private static void padList(List<String> list) {
		// Recursion doubles the list until it holds more than two entries (1 becomes 2 then 4, and
		// 2 becomes 4). Empty lists and lists of three or more are left unchanged.
		if (list != null) {
			if (list.size() == 0) {
				return;
			}
			if (list.size() > 2) {
				return;
			}
			// Appending works from a snapshot, because adding to the list while iterating it would
			// throw ConcurrentModificationException.
			List<String> copyList = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				copyList.add(list.get(i));
			}

			for (Iterator<String> iterator = copyList.iterator(); iterator.hasNext();) {
				String string = iterator.next();
				list.add(string);
			}
			padList(list);
		}
	}

	/**
	 * 初始化viewPager
	 * @param container
	 */
	private void initViewPager(FrameLayout container) {
		viewPager = new ViewPager(container.getContext());
		LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(params);
		container.addView(viewPager);
		// Starting at views.size() * 100 leaves room to swipe backwards; with 4 views the pager
		// opens on page 400. This call runs before setAdapter, so the constructor sets the
		// item again after attaching.
		currentPosition = views.size() * 100;
		viewPager.setCurrentItem(currentPosition);

	}

	/**
	 * 初始化轮播点
	 */
	private void initDots(FrameLayout container) {
		dots = new ArrayList<ImageView>();
		LinearLayout linearLayout = new LinearLayout(container.getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// One dot per original image, each a 12x12 pixel point centred in a 30x30 holder with 5
		// pixel top and bottom margins.
		for (int i = 0; i < count; i++) {
			RelativeLayout relativeLayout = new RelativeLayout(container.getContext());
			MarginLayoutParams margin_params = new MarginLayoutParams(30, 30);
			margin_params.setMargins(0, 5, 0, 5);
			RelativeLayout.LayoutParams r_params = new RelativeLayout.LayoutParams(margin_params);
			r_params.addRule(RelativeLayout.CENTER_IN_PARENT);

			relativeLayout.setLayoutParams(r_params);
			ImageView point = new ImageView(container.getContext());
			LayoutParams params = new LayoutParams(12, 12);
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.dot_normal);
			dots.add(point);
			relativeLayout.addView(point);
			linearLayout.addView(relativeLayout);
		}
		container.addView(linearLayout);

		if (dots.size() > 0) {
			// The first dot shows as focused until the first onPageSelected recolours the dots.
			dots.get(0).setBackgroundResource(R.drawable.dot_focused);
		}
	}

	/** 开始自动滚动 */
	private void startAutoScroll() {
		// Removing any pending tick first keeps at most one queued, so repeated starts from
		// touch-up and idle callbacks do not stack.
		stopAutoScroll();
		handler.postDelayed(autoScrollTask, autoScrollInterval);
	}

	/** 停止自动滚动 */
	private void stopAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
	}

	/**
	 * Pages are not removed here. instantiateItem detaches a reused view from its current parent
	 * before adding it, since the same few views serve every page.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	// 这个方法用来实例化页卡
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the virtual page to a view, so with 4 views page 401 uses view 1. The branch below
		// turns a negative remainder into a valid index.
		int resPosition = position % views.size();
		if (resPosition < 0) {
			resPosition = views.size() + resPosition;
		}
		ImageView view = (ImageView) views.get(resPosition);
		ViewParent vp = view.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public int getCount() {
		// Zero pages for an empty view list, so the pager never calls instantiateItem and never
		// takes a modulo by zero.
		return (views != null && views.isEmpty()) ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		return super.saveState();
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Down cancels the pending tick and up re-schedules it. Returning false lets the ViewPager
	 * still handle the swipe.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopAutoScroll();
			break;

		case MotionEvent.ACTION_UP:
			startAutoScroll();
			break;
		}
		return false;
	}

	public void onPageScrollStateChanged(int state) {
		// 如果viewPager滚动状态为静止状态，就开始自动滚屏
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			startAutoScroll();
		}
	}

	/**
	 * The dot index is the page modulo the original image count, so page 403 with 2 images focuses
	 * dot 1. Storing position lets the next auto-scroll continue from a manual swipe.
	 */
	public void onPageSelected(int position) {
		// 获取当前所在的轮播点的位置
		for (int i = 0; i < count; i++) {
			if (i == (position % count)) {
				dots.get(i).setBackgroundResource(R.drawable.dot_focused);
			} else {
				dots.get(i).setBackgroundResource(R.drawable.dot_normal);
			}
		}
		this.currentPosition = position;
	}

	/**
	 * 条目点击接口
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * 设置条目点击监听
	 * 
	 * @param itemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Nulling views stops autoScrollTask from advancing through its null check. After this call
	 * the adapter cannot supply pages.
	 */
	public void recycle() {
		if (views != null && views.size() > 0) {
			for (View view : views) {
				recycleView((ImageView) view);
			}
			views = null;
			System.gc();
		}
		if (dots != null && dots.size() > 0) {
			for (View view : dots) {
				recycleView((ImageView) view);
			}
			dots = null;
			System.gc();
		}
		if (bitmapCache != null && loadedUrls != null && loadedUrls.size() > 0) {
			for (String url : loadedUrls) {
				removeBitmap(url);
			}
		}
	}

	/**
	 * Leaves bitmapCache null, and putBitmap and getBitmap dereference it, so call this only when
	 * no image requests remain.
	 */
	public void clearCache() {
		if (bitmapCache != null) {
			if (bitmapCache.size() > 0){
				bitmapCache.evictAll();
			}
			bitmapCache = null;
			System.gc();
		}
	}

	protected void recycleView(ImageView image) {
	}

	/**
	 * A key is recorded only on a cache miss, so an entry evicted by the LruCache and stored again
	 * is recorded again.
	 */
	public synchronized void putBitmap(String key, Bitmap bitmap) {
		if (bitmapCache.get(key) == null) {
			if (key != null && bitmap != null) {
				bitmapCache.put(key, bitmap);
			}
			loadedUrls.add(key);
		}

	}

	/**
	 * Returns null on a miss, which makes the ImageLoader fetch the URL.
	 */
	public synchronized Bitmap getBitmap(String key) {
		Bitmap bitmap = bitmapCache.get(key);
		if (key != null) {
			return bitmap;
		}
		return null;
	}

	public synchronized void removeBitmap(String key) {
	}

}
