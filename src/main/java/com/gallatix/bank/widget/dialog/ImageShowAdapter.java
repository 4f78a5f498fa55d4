/*
 * Pager adapter that makes the carousel effectively endless: it reports Integer.MAX_VALUE pages
 * and maps each page to an image by taking the position modulo the list size. Each page is a new
 * PhotoView loaded through Glide. It is added to the container and removed again in destroyItem,
 * and taps on it are forwarded to the registered ImageClickListener.
 */
package com.gallatix.bank.widget.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageShowAdapter extends PagerAdapter {
	private Context context;
	private List<String> imageUrls;
	private int startPosition;
	public interface ImageClickListener {
		public void onImageClick(View view);
	}
	private ImageClickListener listener = null;

	public ImageShowAdapter(Context context, List<String> imageUrls, int startPosition) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.startPosition = startPosition;
	}

	@Override
	public int getCount() {
		// The huge count lets the pager start mid-range and swipe either way; for example, page 7
		// with 3 images shows image 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return (view == object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// 创建要显示的view对象
		final PhotoView view = new PhotoView(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// With a null or empty list the page is still created, but no image is loaded into it.
		if (imageUrls != null && imageUrls.size() > 0) {
			Glide.with(context).load(imageUrls.get(position % imageUrls.size())).into(view);
		}

		view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View tappedView, float x, float y) {
				if (listener != null)
					listener.onImageClick(tappedView);
			}
		});

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setOnImageClickListener(ImageClickListener listener) {
		this.listener = listener;
	}
}
