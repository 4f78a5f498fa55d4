/*
 * Binds a finite image pager to a layout. bindAdvertisement creates one centre-cropped ImageView
 * per drawable id, collects five fixed dot views from the given root, installs the adapter, and
 * registers a dot listener created as an inner instance so it can read the adapter's image list.
 * Pages map one to one onto images, and the listener hides surplus dots and moves the focused
 * background as pages change.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.gallatix.app.oem1001.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部广告轮播的适配器
 */
public class AdvertisementTopViewPagerAdapter extends PagerAdapter {

	private Context context;
	//要展示的图片组
	private List<ImageView> images;

	/**
	 * 为所传入的根元素中的组件绑定广告轮播适配器
	 * @param context 上下文
	 * @param images 图片id数组
	 * @param view 包含轮播部件的根元素
	 */
	public static void bindAdvertisement(Context context, int[] images, View view) {
		// The root must contain this pager id and the five dot ids, or the lookups return null.
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.sys_advertasement_vp_top);
		//展示的图片
		List<ImageView> imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < images.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(images[i]);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		//轮播点
		List<View> dots = new ArrayList<View>();
		// The dot count is fixed at five, so the selected page index must stay below five for
		// onPageSelected.
		dots.add(view.findViewById(R.id.v_dot0_top));
		dots.add(view.findViewById(R.id.v_dot1_top));
		dots.add(view.findViewById(R.id.v_dot2_top));
		dots.add(view.findViewById(R.id.v_dot3_top));
		dots.add(view.findViewById(R.id.v_dot4_top));

		// The listener is created through adapter.new because it is an inner class that reads this
		// adapter's images.
		AdvertisementTopViewPagerAdapter adapter = new AdvertisementTopViewPagerAdapter(imageViews);
		viewPager.setAdapter(adapter);
		// 给viewPager注册滚动
		viewPager.setOnPageChangeListener(adapter. new DotPageChangeListener(dots));
	}
	
	public AdvertisementTopViewPagerAdapter(List<ImageView> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	/**
	 * Adds the pre-built view for this position and returns it as the page key, which
	 * isViewFromObject compares by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(images.get(position));
		return images.get(position);
	}

	/**
	 * Removing the view lets it be added again when the pager re-creates this page.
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
	 * 小圆点事件监听
	 */
	private class DotPageChangeListener implements OnPageChangeListener {

		// 物理页面
		private int currentPage = 0;
		private List<View> dots;

		/**
		 * viewpager滚动时回调的方法
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Hides dots from images.size() upward, so with three images dots 3 and 4 become GONE.
		 */
		public DotPageChangeListener(List<View> dots) {
			this.dots = dots;
			//隐藏多余的轮播点
			for (int i = images.size(); i < dots.size(); i++) {
				dots.get(i).setVisibility(View.GONE);
			}

		}

		/**
		 * 当选中某个页面的时候执行
		 */
		public void onPageSelected(int position) {
			// currentPage holds the previously focused dot, so only two backgrounds change per
			// selection.
			dots.get(currentPage).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			//修改逻辑页面
			currentPage=position;
		}

		/**
		 * viewPager滚动状态改变的时候回调的方法
		 */
		public void onPageScrollStateChanged(int state) {
		}

	}

}
