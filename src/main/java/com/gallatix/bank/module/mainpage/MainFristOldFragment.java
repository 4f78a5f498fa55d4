/*
 * Builds a draggable grid of menu icons for the "me" page from stored menu lists and saves every
 * change back through MeGridMenu. onCreateView loads the addable list and the custom list and
 * sizes the icons. It then adds enabled stored entries, followed by default entries not yet in the
 * custom list. Each grid child carries its FunctionList as its tag, and drag and delete handlers
 * use that object link to find the matching meMenuList entry. Icons added later go in before the
 * last list entry and the last grid child.
 */
package com.gallatix.bank.module.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.module.even.UserInfoPresenter;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.view.draggablegirdview.DraggableGridItemView;
import com.gallatix.bank.view.draggablegirdview.DraggableGridView;
import com.gallatix.bank.view.draggablegirdview.OnRearrangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MainFristOldFragment extends EnestBaseFragment {
	public static final int COLUMN_COUNT = 3;//列数
	/**
	 * Extras key holding the FunctionList that the add-icon screen returns.
	 */
	public static final String ADD_ICON_INTENT_KEY = "add icon intent key";
	/**
	 * onActivityResult reacts only to results with this request code and RESULT_OK.
	 */
	public static final int REQUEST_CODE_ADD_ICON = 2635;

	/**
	 * Pixel width and height of every item; it must be computed before any addIconView call, which
	 * uses it for the item layout params.
	 */
	int iconSize;
	
	List<FunctionList> addMenuList;//可添加的菜单列表（默认没显示的）
	List<FunctionList> meMenuList;//自定义的我的模块菜单列表

	View rootView;
	DraggableGridView gridView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_me, container, false);

		gridView = (DraggableGridView) rootView.findViewById(R.id.page_me_gridview);
		gridView.setOnRearrangeListener(rearrangeListener);
		gridView.setOnItemClickListener(new MainPageGridClickListener(mContext, this));

		// A null list becomes an empty one and is saved back, so later additions and removals
		// always have a list to change.
		addMenuList = MeGridMenu.getAddMenuList();
		if (addMenuList == null)
			addMenuList = new ArrayList<>();
		MeGridMenu.saveAddListToNative(addMenuList);
		meMenuList = MeGridMenu.getMeMenuList();//自定义的功能列表

		//calculate item width
		iconSize = calculateItemWidth();

		//add enabled icons
		addEnabledIcons();

		//add default icons
		addDefaultIcons();

		final FrameLayout advan = (FrameLayout) rootView.findViewById(R.id.mainpage_me_advan);
		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
		try {
			// Failures are logged rather than thrown, so resuming the page continues.
			initData();
		} catch (Exception e){
			Log.e("MainFristOldFragment", "initData failed", e);
		}
	}

	@Override
	public void initData() {
		// The host must be a TitleBarActivity; a failing cast lands in onResume's catch.
		new UserInfoPresenter((TitleBarActivity) mContext);
	}

	// moves the dragged item to its new position and saves the order
	OnRearrangeListener rearrangeListener = new OnRearrangeListener() {
		@Override
		public void onRearrange(int oldIndex, int newIndex) {
			// Grid indices are mapped to the meMenuList entries shown in the grid. newIndex is applied
			// after the removal, so moving 1 to 3 in [a,b,c,d] gives [a,c,d,b].
			List<Integer> shown = shownIndices();
			int from = shown.get(oldIndex);
			FunctionList tmpObj = meMenuList.remove(from);
			shown.remove(oldIndex);
			// If no other entry is shown, the item goes back to its old list position.
			int to = from;
			// Example: list [a,h,b,c] with h hidden gives shown=[0,2,3]; moving grid 0 to 1 gives
			// from=0, shown=[2,3], p=3, so to=2 and the list becomes [h,b,a,c], which shows as
			// b,a,c.
			if (newIndex < shown.size()) {
				int p = shown.get(newIndex);
				to = p > from ? p - 1 : p;
			} else if (!shown.isEmpty()) {
				int p = shown.get(shown.size() - 1);
				to = (p > from ? p - 1 : p) + 1;
			}
			meMenuList.add(to, tmpObj);
			MeGridMenu.saveMeListToNative(meMenuList);
		}
	};

	//（被点击）添加按钮的编辑框回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mContext is cast because RESULT_OK is read from the owning Activity.
		Activity owner = (Activity) mContext;
		// 保存
		if (resultCode == owner.RESULT_OK && requestCode == REQUEST_CODE_ADD_ICON) {
			if (data != null && data.getExtras() != null) {
				Serializable serialEntity = data.getExtras().getSerializable(ADD_ICON_INTENT_KEY);
				if (serialEntity != null && serialEntity instanceof FunctionList) {
					FunctionList s = (FunctionList) serialEntity;
					// Marked non-default so that its delete point removes it instead of showing a
					// toast.
					s.setDefault(false);
					// An entry whose fid is already in meMenuList is ignored, so no icon appears
					// twice.
					if (!containsFunction(s)) {
						addMenuList.add(s);
						MeGridMenu.saveAddListToNative(addMenuList);
						// addIconView also inserts the entry into meMenuList and saves that list.
						addIconView(s, true);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Returns, in list order, the meMenuList indices whose object is the tag of some grid child,
	 * compared by reference; hidden entries are left out.
	 */
	private List<Integer> shownIndices() {
		List<Integer> shown = new ArrayList<>();
		for (int i = 0; i < meMenuList.size(); i++) {
			for (int c = 0; c < gridView.getChildCount(); c++) {
				if (gridView.getChildAt(c).getTag() == meMenuList.get(i)) {
					shown.add(i);
					break;
				}
			}
		}
		return shown;
	}

	private boolean containsFunction(FunctionList f) {
		for (FunctionList ff : meMenuList) {
			if (ff.getFid().equals(f.getFid()))
				return true;
		}
		return false;
	}

	//add enabled icons
	private void addEnabledIcons() {
		if (meMenuList != null && meMenuList.size() > 0) {
			for (FunctionList s : meMenuList) {
				// An entry is shown only if it is enabled and its open mode is not "1", unless
				// IconNum.isInitFunction accepts its fid.
				if (s.getIsEnabled() == 1){
					if (s.getOpenMode() == null || !s.getOpenMode().equals("1")
							|| IconNum.isInitFunction(s.getFid())) {
						addIconView(s, false);
					}
				}
			}
		}
	}

	//add default icons
	private void addDefaultIcons() {
		if (IconList.getMap() == null)
			return;
		int defaultTotal = IconList.getMap().get(IconType.IconME.getId()).size();
		int myself = addMenuList.size();
		int addtotal = meMenuList.size();
		List<FunctionList> defaultList = new ArrayList<>();

		// Defaults are scanned only when their count exceeds custom minus addable entries; for
		// example, 6 defaults with 8 custom and 3 addable gives 6 > 5, so they are scanned.
		if (defaultTotal > addtotal - myself) {
			for (FunctionList s : IconList.getMap().get(IconType.IconME.getId())) {
				boolean add = true;
				for (FunctionList ss : meMenuList) {
					if (s.getFid().equals(ss.getFid())) {
						add = false;
						break;
					}
				}
				if (add) {
					// This applies the same open-mode rule as addEnabledIcons.
					if (s.getOpenMode() != null && s.getOpenMode().equals("1") && !IconNum.isInitFunction(s.getFid())) {
						continue;
					}
					defaultList.add(s);
				}
			}
		}
		if (defaultList != null)
			for (FunctionList s : defaultList) {
				// Default entries are flagged so that their delete point refuses removal.
				s.setDefault(true);
				addIconView(s, true);
			}
	}

	private void addIconView(final FunctionList function, boolean beforeAdd) {
		final DraggableGridItemView itemView = new DraggableGridItemView(mContext);
		itemView.setItemLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize), 0.5f);
		itemView.setEntity(function);
		itemView.setTag(function);
		itemView.setOnPointClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Default icons cannot be deleted; the user sees a toast with the icon's name
				// instead.
				if (function.isDefault()) {
					Resources res = getResources();
					CommonUtils.showToast(function.getDisplayName() + res.getString(R.string.navigation_page_icon_delete_failed));
				}
				else
					removeIconView(itemView);
			}
		});
		if (beforeAdd) {
			// insert before the last item
			meMenuList.add(meMenuList.size() - 1, function);
			gridView.addView(itemView, gridView.getChildCount() - 1);
		}
		else
			gridView.addView(itemView);

		// 保存
		MeGridMenu.saveMeListToNative(meMenuList);

		gridView.invalidate();
	}

	//remove icon view
	private void removeIconView(final DraggableGridItemView itemView) {
		// The entry is found by its tag object; the view is removed and the list saved only when
		// the entry is present.
		if (meMenuList.contains(itemView.getTag())) {
			meMenuList.remove(itemView.getTag());
			gridView.removeView(itemView);
			// 保存
			MeGridMenu.saveMeListToNative(meMenuList);
		}
		// The same object is also dropped from the addable list, which is saved separately.
		if (addMenuList.contains(itemView.getTag())) {
			addMenuList.remove(itemView.getTag());
			MeGridMenu.saveAddListToNative(addMenuList);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Orders FunctionList entries by ascending defaultIndex; any exception while reading the
	 * indices makes the pair compare as equal.
	 */
	private class IconIndexComparator implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2) {
			return compareDefaultIndex((FunctionList) o1, (FunctionList) o2);
		}

		public int compareDefaultIndex(FunctionList s1, FunctionList s2) {
			try {
				int p1 = s1.getDefaultIndex();
				int p2 = s2.getDefaultIndex();
				if (p1 > p2)
					return 1;
				else if (p1 == p2)
					return 0;
				else
					return -1;
			} catch (Exception e) {
				return 0;
			}
		}
	}
}
