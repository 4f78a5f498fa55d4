/*
 * Base for the app's fragments. It keeps the attaching Activity as mContext, which the dialog and
 * screen-size helpers cast and use, so they require onAttach to have run. When UmengOemUtil allows
 * it, onResume and onPause report page start and end to Umeng analytics under the fragment's name.
 * It also offers one full-screen progress dialog per fragment, grid item widths from the screen
 * width, switching of child fragments by hide and show, and a grid-to-list index mapping;
 * subclasses supply initData.
 */
package com.gallatix.bank.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.utils.common.ActivityUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.draggablegirdview.DraggableGridView;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public abstract class EnestBaseFragment extends Fragment {

	public Fragment mCurrentFragment = null;
	/**
	 * Static, so one instance is shared by all fragments; showProgressDialog closes it if it is
	 * showing.
	 */
	protected static ConfirmDialog sLoadingDialog;
	protected String mFragmentName = EnestBaseFragment.class.getSimpleName();
	protected ImageView mImageView;

	protected Context mContext;

	protected AlertDialog mProgressDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	public abstract void initData();

	@Deprecated
	protected void setFragmentName(String mFragmentName) {
		this.mFragmentName = mFragmentName;
	}

	public String getFragmentName() {
		return mFragmentName;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (UmengOemUtil.isAddUmeng()) {
			MobclickAgent.onPageStart(ActivityUtils.getCurrentFragmentName(this));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (UmengOemUtil.isAddUmeng()) {
			MobclickAgent.onPageEnd(ActivityUtils.getCurrentFragmentName(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * An empty hint falls back to the default please-wait string. Any earlier dialog of this
	 * fragment is dismissed first, so at most one is kept. Back and outside touches cannot cancel
	 * it, so dismissProgressDialog must be called to close it.
	 */
	public void showProgressDialog(String hintMsg) {
		if (StringUtil.isEmpty(hintMsg)) {
			hintMsg = ValueUtil.getString(R.string.string_please_waiting);
		}

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
			sLoadingDialog.dismiss();
		}
		mProgressDialog = new AlertDialog.Builder(mContext, R.style.ProgressTheme).create();
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// The no-title feature has to be requested before content is set up, and the custom layout
		// is set after show() because showing an AlertDialog installs its own content, which would
		// replace one set earlier.
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.show();
		Window window = mProgressDialog.getWindow();
		window.setContentView(R.layout.mp_progressbar);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		TextView tipTv = (TextView) mProgressDialog.findViewById(R.id.tvTipMsg);
		tipTv.setText(hintMsg);
	}

	/**
	 * The reference is kept after dismissal; the next showProgressDialog dismisses it again and
	 * replaces it.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Counts columns from the width in dp minus 190, taking away 160, 190, 220 ... dp for each
	 * extra column while anything is left, starting from 2. Example: 1080 px at 480 dpi is 360 dp,
	 * leaving 170; 160 takes it to 10 (3 columns), 190 takes it below zero (4 columns), so the
	 * result is round(1080 / 4 * ITEM_SCALE) = round(270 * ITEM_SCALE). The pixel width is divided
	 * as integers before scaling.
	 */
	protected int calculateItemWidth() {

		int horizontalSpacing;

		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		horizontalSpacing = 160;

		float maxColumnCount = outMetrics.widthPixels / (outMetrics.densityDpi / 160.0F) - 190;
		int calculatedColumnCount = 2;
		while (maxColumnCount > 0) {
			calculatedColumnCount = calculatedColumnCount + 1;
			maxColumnCount = maxColumnCount - horizontalSpacing;
			horizontalSpacing = horizontalSpacing + 30;
		}
		int itemWidth = Math.round((outMetrics.widthPixels / calculatedColumnCount) * DraggableGridView.ITEM_SCALE);
		int horizontalSpacing_px = (outMetrics.widthPixels - (itemWidth * calculatedColumnCount))
				/ (calculatedColumnCount + 1);
		return itemWidth;
	}

	/**
	 * Uses columnCount exactly as given; the loop does not change it. Example: 1080 px and 3
	 * columns give round(360 * ITEM_SCALE). A columnCount of 0 throws ArithmeticException from the
	 * integer division.
	 */
	protected int calculateColumnItemWidth(int columnCount) {
		int horizontalSpacing;
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		horizontalSpacing = 160;

		float maxColumnCount = outMetrics.widthPixels / (outMetrics.densityDpi / 160.0F) - 190;
		int calculatedColumnCount = columnCount;
		while (maxColumnCount > 0) {
			maxColumnCount = maxColumnCount - horizontalSpacing;
			horizontalSpacing = horizontalSpacing + 30;
		}
		int itemWidth = Math.round((outMetrics.widthPixels / calculatedColumnCount) * DraggableGridView.ITEM_SCALE);
		int horizontalSpacing_px = (outMetrics.widthPixels - (itemWidth * calculatedColumnCount))
				/ (calculatedColumnCount + 1);
		return itemWidth;
	}

	protected int getScreenWidth() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}


	/**
	 * A null fragment does nothing and commits no transaction. The first call makes the fragment
	 * current and adds it to the container whichsuoHere if it is not added yet. Another fragment
	 * hides the current one and is shown if already added, or else added; only adds go on the back
	 * stack, and only when isAddToBackStack is true.
	 */
	public void switchFragment(Fragment fragment, int whichsuoHere, boolean isAddToBackStack) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (fragment == null) {
			return;
		}
		if (mCurrentFragment == null) {
			this.mCurrentFragment = fragment;
		}

		if (mCurrentFragment == fragment) {
			if (!fragment.isAdded()) {
				transaction.add(whichsuoHere, fragment);
				if (isAddToBackStack) {
					transaction.addToBackStack(null);
				}
				transaction.commit();
			}
		} else {
			transaction.hide(mCurrentFragment);
			if (fragment.isAdded()) {
				transaction.show(fragment).commit();
			} else {
				transaction.add(whichsuoHere, fragment);
				if (isAddToBackStack) {
					transaction.addToBackStack(null);
				}
				transaction.commit();
			}
			// Only this branch and the first call change mCurrentFragment, so a later hide targets
			// the fragment that was last switched to.
			this.mCurrentFragment = fragment;
		}
	}

	/**
	 * The index in list of the item that a draggable grid shows at gridIndex. The grid leaves some
	 * items of the list out, so the two indexes differ; past the last shown item it is list.size().
	 */
	protected static int toListIndex(List<?> list, ViewGroup grid, int gridIndex) {
		int shown = 0;
		// List items are matched to grid children by identity of the child's tag, and the break
		// counts each list item at most once. Example: list [A, B, C] with views for A and C only
		// maps grid index 1 to list index 2.
		for (int i = 0; i < list.size(); i++) {
			for (int c = 0; c < grid.getChildCount(); c++) {
				if (grid.getChildAt(c).getTag() == list.get(i)) {
					if (shown++ == gridIndex) {
						return i;
					}
					break;
				}
			}
		}
		return list.size();
	}
}
