/*
 * Builds an advertisement carousel inside a given view. showImageAds or showUrlAds turns drawable
 * ids or image URLs into ImageViews, adds one dot per image to the dot container, and installs
 * this adapter and a DotPageChangeListener on the ViewPager. The adapter hands out those prebuilt
 * ImageViews by position, and the listener moves the focused dot as pages change. Tapping any
 * image opens WebViewActivity with no extras. Both entry points need the given view to hold
 * R.id.sys_advertasement_vp and R.id.page_dian.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementViewPagerAdapter extends PagerAdapter {

	/**
	 * Pages in display order; each page object is the ImageView itself, which is what
	 * isViewFromObject compares against.
	 */
	private List<ImageView> images;
	/**
	 * Created with the application context on the first showUrlAds call and reused by every later
	 * call.
	 */
	private static RequestQueue sharedRequestQueue;

	/**
	 * Fills the carousel from local drawable ids, one page per id in array order; an empty array
	 * gives a pager with no pages and no dots.
	 */
	public static void showImageAds(final Context context, int[] resIds,
			View view) {
		RequestQueue mQueue = Volley.newRequestQueue(context);
		new ImageLoader(mQueue, BankApp.getInstance().getImageCache());
		mQueue.stop();
		ViewPager vp = (ViewPager) view.findViewById(R.id.sys_advertasement_vp);
		List<ImageView> imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < resIds.length; i++) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(resIds[i]);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebViewActivity.class);
					context.startActivity(intent);
				}
			});
			imageViews.add(iv);
		}
		ViewGroup dotsViewGroup = (ViewGroup) view.findViewById(R.id.page_dian);
		List<View> dotViews = new ArrayList<View>();
		for (int i = 0; i < imageViews.size(); i++) {
			View dot = new View(context);
			// addDot gives every dot the normal drawable, so the first dot is switched to focused
			// afterwards to match currentPosition 0 in the listener.
			addDot(context, dot, dotsViewGroup);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.sys_advertasement_dot_focused);
			}
			dotViews.add(dot);
		}
		AdvertisementViewPagerAdapter adapter = new AdvertisementViewPagerAdapter(
				imageViews);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(adapter.new DotPageChangeListener(dotViews));
	}

	/**
	 * Sizes the dot as a square from advertisement_dto_size, gives it only left and right margins
	 * from advertisement_dto_margin, sets the unfocused drawable and appends it to the container;
	 * a null view adds nothing.
	 */
	private static void addDot(Context context, View view,
			ViewGroup dotsViewGroup) {
		if (view == null) {
			return;
		}
		LinearLayout.LayoutParams params;
		int size = context.getResources().getDimensionPixelSize(
				R.dimen.advertisement_dto_size);
		int margin = context.getResources().getDimensionPixelSize(
				R.dimen.advertisement_dto_margin);
		params = new LinearLayout.LayoutParams(size, size);
		params.setMargins(margin, 0, margin, 0);
		view.setBackgroundResource(R.drawable.dot_normal);
		dotsViewGroup.addView(view, params);
	}

	public static void showUrlAds(final Context context, String[] urls,
			View view) {
		// Using the application context keeps the long-lived queue from holding on to the calling
		// activity.
		if (sharedRequestQueue == null) {
			sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		RequestQueue mQueue = sharedRequestQueue;
		ImageLoader imageLoader = new ImageLoader(mQueue, BankApp.getInstance().getImageCache());
		ViewPager vp = (ViewPager) view.findViewById(R.id.sys_advertasement_vp);
		List<ImageView> imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < urls.length; i++) {
			ImageView iv = new ImageView(context);
			String url = urls[i];
			// An empty URL still gets a page, just without an image request; the 0 ids passed to
			// the listener mean no placeholder or error drawable is set.
			if (!StringUtil.isEmpty(url)) {
				imageLoader.get(url, ImageLoader.getImageListener(iv, 0, 0));
			}
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebViewActivity.class);
					context.startActivity(intent);
				}
			});
			imageViews.add(iv);
		}
		ViewGroup dotsViewGroup = (ViewGroup) view.findViewById(R.id.page_dian);
		List<View> dotViews = new ArrayList<View>();
		for (int i = 0; i < imageViews.size(); i++) {
			View dot = new View(context);
			addDot(context, dot, dotsViewGroup);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.sys_advertasement_dot_focused);
			}
			dotViews.add(dot);
		}
		AdvertisementViewPagerAdapter adapter = new AdvertisementViewPagerAdapter(
				imageViews);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(adapter.new DotPageChangeListener(dotViews));
	}

	public AdvertisementViewPagerAdapter(List<ImageView> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	/**
	 * Adds the stored view for this position to the pager and returns that same view as the page
	 * key, so nothing is inflated here.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(images.get(position));
		return images.get(position);
	}

	/**
	 * Only detaches the view; it stays in images and is added again when the page comes back.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Tracks which dot is focused; currentPosition starts at 0 to match the dot focused when the
	 * carousel was built.
	 */
	private class DotPageChangeListener implements ViewPager.OnPageChangeListener {
		private List<View> dots;
		private int currentPosition = 0;

		public DotPageChangeListener(List<View> dots) {
			this.dots = dots;
			// Dots beyond the number of pages are hidden; both entry points build one dot per
			// image, so this loop hides none of them.
			for (int i = images.size(); i < dots.size(); i++) {
				dots.get(i).setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The previous dot is reset before the new one is focused. position must be below
			// dots.size().
			this.dots.get(this.currentPosition).setBackgroundResource(
					R.drawable.dot_normal);
			this.dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			this.currentPosition = position;
		}

	}

}
