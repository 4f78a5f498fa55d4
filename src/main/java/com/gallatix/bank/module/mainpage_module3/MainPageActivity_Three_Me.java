/*
 * Builds the "me" page fragment: two draggable icon grids, an advert carousel and three
 * quick-action buttons. onCreateView loads the me and DDF function lists from MeGridMenu, adds a
 * view for each enabled entry that passes the open-mode filter, appends catalogue defaults from
 * IconList that the lists lack, and sizes each grid to whole rows. The lists meList, addList and
 * ddfList are shared state: each add, remove or drag updates a list together with its grid and
 * saves it back through MeGridMenu. Icons picked on the add-function screen return through
 * onActivityResult, and the quick buttons open the login screen first when no login ID is present.
 */
package com.gallatix.bank.module.mainpage_module3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.AdverList;
import com.gallatix.bank.constant.AdverType;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhappinit.adverList;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitBody;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.OutPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.mainpage.MainPageGridClickListener;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.wallet.WalletBillActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.draggablegirdview.DraggableGridItemView;
import com.gallatix.bank.view.draggablegirdview.DraggableGridView_three;
import com.gallatix.bank.view.draggablegirdview.OnRearrangeListener;
import com.gallatix.bank.widget.adapter.AdvantViewPaggerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

// 我的页面
public class MainPageActivity_Three_Me extends EnestBaseFragment {
	// 跳到添加功能界面
	public static final int REQUEST_CODE_ADD_ICON = 2635;
	// 跳到添加功能界面的key
	public static final String ADD_ICON_INTENT_KEY = "add icon intent key";

	DraggableGridView_three meGridView, ddfGridView;
	/**
	 * meList and ddfList back the two grids and are saved after each change; addList holds only
	 * the entries the user added through the add-function screen, and those entries can be deleted
	 * from the me grid.
	 */
	List<FunctionList> meList, addList, ddfList;
	LinearLayout quickRecLayout, quickGetLayout, quickSearchLayout;
	/**
	 * Width and height in pixels of one grid cell, from calculateItemWidth; it also sets the
	 * column count and the grid heights.
	 */
	int iconSize;
	AdvantViewPaggerAdapter advantPagerAdapter;    // 这个是通知广告图片轮播的处理类
	View rootView;
	//屏幕参数
	public int densityDpi;//屏幕密度

	OnRearrangeListener meRearrangeListener = new OnRearrangeListener() {

		@Override
		public void onRearrange(int oldIndex, int newIndex) {
			// Grid indices are mapped to meList positions, skipping entries not shown on the grid,
			// so removing and re-inserting mirrors the drag. The order is saved after every move.
			FunctionList function = meList.remove(toListIndex(meList, meGridView, oldIndex));

			meList.add(toListIndex(meList, meGridView, newIndex), function);

			MeGridMenu.saveMeListToNative(meList);
		}

	};

	/**
	 * Works like the me-grid listener, but on ddfList and ddfGridView, and it saves through the
	 * DDF save call.
	 */
	OnRearrangeListener ddfRearrangeListener = new OnRearrangeListener() {

		@Override
		public void onRearrange(int oldIndex, int newIndex) {
			FunctionList function = ddfList.remove(toListIndex(ddfList, ddfGridView, oldIndex));
			ddfList.add(toListIndex(ddfList, ddfGridView, newIndex), function);
			MeGridMenu.saveDDFListToNative(ddfList);
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Called when a fragment is first attached to its activity.
	 * onCreate(Bundle) will be called after this.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// initData has an empty body in this class, and any exception it throws is swallowed so
		// that resume still completes.
		try {
			initData();
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_me_three, container, false);

		meGridView = (DraggableGridView_three) rootView.findViewById(R.id.page_me_gridview_three);
		meGridView.setOnRearrangeListener(meRearrangeListener);
		meGridView.setOnItemClickListener(new MainPageGridClickListener(mContext, this));

		// A missing add list is replaced by an empty one and written back, so later saves and
		// contains checks never see null.
		addList = MeGridMenu.getAddMenuList();
		if (addList == null) {
			addList = new ArrayList<FunctionList>();
		}
		MeGridMenu.saveAddListToNative(addList);
		meList = MeGridMenu.getMeMenuList();
		iconSize = calculateItemWidth();

		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) mContext;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		densityDpi = dm.densityDpi;

		int gridWidth = dm.widthPixels;
		// Integer division gives whole columns only; for example, 1080 px wide with 270 px icons
		// gives 4 columns.
		int columns = gridWidth / iconSize;

		ViewGroup.LayoutParams layoutParams = meGridView.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		loadMeIcons();
		addDefaultMeIcons();
		int mSize;
		// The size is read after the loaded and default icons have been added, so defaults count
		// toward the height.
		mSize = meList.size();
		// The height rounds up to whole rows: 10 entries in 4 columns give 10 % 4 = 2, so the
		// height is iconSize * (2 + 1), that is, 3 rows.
		int v = mSize % columns;
		if (v == 0) {//判断余数是否为零，为零直接取整数即可
			layoutParams.height = iconSize * (meList.size() / columns);
		} else {//余数不为再加一
			layoutParams.height = iconSize * (meList.size() / columns + 1);
		}
		meGridView.setLayoutParams(layoutParams);

		ddfGridView = (DraggableGridView_three) rootView.findViewById(R.id.page_ddf_gridview_three);
		ddfGridView.setOnRearrangeListener(ddfRearrangeListener);
		ddfGridView.setOnItemClickListener(new MainPageGridClickListener(mContext, this));
		// Unlike the me grid, DDF icons get no delete point listener, so they can't be removed
		// here.
		ddfGridView.setIsSurrpotDelete(false);    // 不支持删除
		ddfList = MeGridMenu.getDDFMenuList();
		loadDdfIcons();
		addDefaultDdfIcons();
		ViewGroup.LayoutParams pParams = ddfGridView.getLayoutParams();
		pParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		int mpSize;
		mpSize = ddfList.size();
		// The DDF grid is sized with the same round-up rule, using the column count found for the
		// me grid.
		int p = mpSize % columns;
		if (p == 0) {
			pParams.height = iconSize * (ddfList.size() / columns);
		} else {
			pParams.height = iconSize * (ddfList.size() / columns + 1);
		}
		ddfGridView.setLayoutParams(pParams);

		initAdvert(rootView);

		quickRecLayout = (LinearLayout) rootView.findViewById(R.id.ll_module_quickrec);
		quickGetLayout = (LinearLayout) rootView.findViewById(R.id.ll_module_quickget);
		quickSearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_module_quicksearch);

		quickRecLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLoggedIn()) {
					// Quick collection opens only when the certification status is "1"; otherwise
					// a dialog asks the user to complete certification first.
					if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
						mContext.startActivity(new Intent(mContext, QuickCollectionActivity.class));
					} else {
						((TitleBarActivity) mContext).showDialogTip(mContext.getResources().getString(R.string.quick_start_do_certification_first));
					}
				}
			}
		});
		quickGetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLoggedIn()) {
					// isLoggedIn has already checked that a login ID exists, so openWithdraw can
					// read it safely.
					openWithdraw(getActivity());
				}
			}
		});
		quickSearchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLoggedIn()) {
					// The view is set unclickable and then clickable again around the
					// startActivity call within this one click handler.
					v.setClickable(false);
					startActivity(new Intent(mContext, WalletBillActivity.class));
					v.setClickable(true);
				}
			}
		});
		return rootView;
	}

	/**
	 * Has a side effect: when there is no data provider or no login ID, it starts the login screen
	 * and then returns false, so callers only need to stop.
	 */
	public boolean isLoggedIn() {
		if (ServiceLocator.getConfig().getDataProvider() == null || ServiceLocator.getConfig().getDataProvider().getLoginID() == null) {
			startActivity(new Intent(mContext, UserLoginActivity.class));
			return false;
		}
		return true;
	}

	/**
	 * 请求提现初始化数据，成功后进入提现页面
	 */
	private void openWithdraw(final Activity activity) {
		// Nothing happens unless the host is a TitleBarActivity, because the progress dialog, the
		// HTTP call and the result parsing all come from that class.
		if (activity instanceof TitleBarActivity) {
			final TitleBarActivity baseActivity = (TitleBarActivity) activity;
			baseActivity.showProgress(ValueUtil
					.getString(R.string.string_requesting));

			OutPacketwithDrawInitEntity packetEntity = new OutPacketwithDrawInitEntity();
			packetEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

			Requestsecurity security = new Requestsecurity();
			// The request body is built from the packet's function name, a new Requestsecurity and
			// the packet that carries the login ID.
			String body = PostRequest.getPostString(
					packetEntity.getFunctionName(), security, packetEntity);
			LogFactory.d("test", "body:" + Contant.MODULE_USER);

			baseActivity.startDoHttp(
					1, Contant.MODULE_USER,
					body, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							handleResponse(response);

						}

						public void handleResponse(String response) {

							// The progress dialog is dismissed first, so it closes whether or not
							// the result parses as a success.
							baseActivity.dismissDialog();
							LogFactory.d("test", "response" + response);
							// The response is parsed into an entity chosen by the same function
							// name used to build the request.
							InPacketwithDrawInitEntity entity = (InPacketwithDrawInitEntity) baseActivity
									.getInPacketEntity(packetEntity
											.getFunctionName(), response
											.toString());
							Gson gsons = new Gson();
							LogFactory.d("test", "body" + gsons.toJson(entity.getResponsebody()));
							LogFactory.d("test", "head" + gsons.toJson(entity.getResponsehead()));
							// The withdraw screen opens only when praseResult accepts the entity,
							// and it receives the response body under the body class's simple
							// name.
							if (baseActivity.praseResult(entity)) {
								MainPageActivity_Three_Me.this
										.startActivity(new Intent(mContext,
												WalletGetMoneyActivity.class)
												.putExtra(InPacketwithDrawInitBody.class.getSimpleName(), entity.getResponsebody()));
							}
						}
					});

		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = (Activity) mContext;
		// Only a successful result for the add-icon request code is handled; the base call below
		// runs in every case.
		if (resultCode == activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_ICON) {
			if (data != null && data.getExtras() != null) {
				Object object = data.getExtras().getSerializable(ADD_ICON_INTENT_KEY);
				if (object != null && object instanceof FunctionList) {
					FunctionList entity = (FunctionList) object;
					// The returned function is marked non-default so its delete point removes it
					// instead of showing the "cannot delete" toast.
					entity.setDefault(false);
					// An entry whose fid is already in meList is ignored, so the add screen can't
					// create a duplicate.
					if (!containsFunction(entity)) {
						addList.add(entity);
						MeGridMenu.saveAddListToNative(addList);
						addMeIcon(entity, true);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initAdvert(View rootView) {
		final List<String> contentLinks = new ArrayList<String>();

		List<adverList> adverLists = new ArrayList<adverList>();
		adverLists = AdverList.getMap().get(AdverType.AdverDDF.getId());

		List<String> imageUrls = new ArrayList<String>();
		// imageUrls and contentLinks are filled in parallel, so a carousel position indexes both
		// lists.
		if (adverLists != null && adverLists.size() > 0) {
			for (adverList adverEntity : adverLists) {
				imageUrls.add(adverEntity.getImageUrl());
				contentLinks.add(adverEntity.getContentUrl());
			}
		}

		FrameLayout ddfAdvantView = (FrameLayout) rootView.findViewById(R.id.page_ddf_advantview_three);


		// The carousel adapter is created only when at least one advert image exists; otherwise
		// the frame is left as it is.
		if (imageUrls != null && imageUrls.size() > 0) {
			// 进行广告内容的填入
			advantPagerAdapter = new AdvantViewPaggerAdapter(getActivity(), imageUrls, ddfAdvantView);
			advantPagerAdapter.setOnItemClickListener(new AdvantViewPaggerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// A link for the tapped position is opened in WebViewActivity only when it is
					// not empty.
					if (StringUtil.isNotEmpty(contentLinks.get(position))) {
						getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra(WebViewActivity.class.getSimpleName(), contentLinks.get(position)));
					}
				}

			});
		}
	}

	/**
	 * Matches by fid only, through equals, so a function with a different object but the same fid
	 * counts as present.
	 */
	private boolean containsFunction(FunctionList entity) {
		for (FunctionList function : meList) {
			if (function.getFid().equals(entity.getFid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a view for each enabled entry without changing meList, since these entries came from
	 * meList.
	 */
	private void loadMeIcons() {
		if (meList != null && meList.size() > 0) {
			for (FunctionList entity : meList) {
				if (entity.getIsEnabled() == 1) {
					//如果不是原生模块则不能显示
					if (!(entity.getOpenMode().equals("1") && !IconNum.isInitFunction(entity.getFid()))) {
						addMeIcon(entity, false);
					}
				}
			}
		}
	}

	void loadDdfIcons() {
		if (ddfList != null && ddfList.size() > 0) {
			for (FunctionList entity : ddfList) {
				if (entity.getIsEnabled() == 1) {
					//如果不是原生模块则不能显示
					if (!(entity.getOpenMode().equals("1") && !IconNum.isInitFunction(entity.getFid()))) {
						addDdfIcon(entity, false);
					}
				}
			}
		}
	}

	private void addDefaultMeIcons() {
		int iconSize = IconList.getMap().get(IconType.IconME.getId()).size();
		int addListSize = addList.size();
		int meSize = meList.size();

		List<FunctionList> defaultList = new ArrayList<FunctionList>();
		// User-added entries are subtracted before the comparison. For example, a catalogue of 8
		// with 7 entries in meList, 2 of them user-added, gives 8 > 5, so the catalogue is
		// scanned.
		if (iconSize > meSize - addListSize) {
			for (FunctionList entity : IconList.getMap().get(IconType.IconME.getId())) {
				boolean isAdd = true;//新增集合中是否包含该元素的标记   true为未添加  false为已添加
				for (FunctionList functionEntity : meList) {
					if (entity.getFid().equals(functionEntity.getFid())) {
						isAdd = false;//在已透传的集合中找到相同的元素，不需要添加，终止此次循环
						break;//此次数据源查询结束，进行下次剪枝
					}
				}
				if (isAdd) {//确认没有在已透传的集合中找到要添加的元素
					if (!(entity.getOpenMode().equals("1") && !IconNum.isInitFunction(entity.getFid()))) {//若是原生模块集合中才显示
						// The entries are collected first and added after the scan, because
						// addMeIcon changes meList while it is being iterated above.
						defaultList.add(entity);
					}
				}
			}
		}

		for (FunctionList defaultEntity : defaultList) {
			// Default entries are flagged so that their delete point shows a toast instead of
			// removing them.
			defaultEntity.setDefault(true);
			addMeIcon(defaultEntity, true);
		}
	}

	private void addDefaultDdfIcons() {
		int iconSize = IconList.getMap().get(IconType.IconDDF.getId()).size();
		int ddfSize = ddfList.size();
		List<FunctionList> defaultList = new ArrayList<FunctionList>();

		// Unlike the me grid, the catalogue size is compared with the whole DDF list size.
		if (iconSize > ddfSize) {
			for (FunctionList entity : IconList.getMap().get(IconType.IconDDF.getId())) {
				boolean isAdd = true;//新增集合中是否包含该元素的标记   true为未添加  false为已添加
				for (FunctionList functionEntity : ddfList) {
					if (entity.getFid().equals(functionEntity.getFid())) {
						isAdd = false;//在已透传的集合中找到相同的元素，不添加，终止此次循环
						break;//此次数据源查询结束，进行下次剪枝
					}
				}
				if (isAdd) {//确认没有在已透传的集合中找到要添加的元素  进行判断
					if (!(entity.getOpenMode().equals("1") && !IconNum.isInitFunction(entity.getFid()))) {//若是原生模块集合中才显示
						defaultList.add(entity);
					}
				}
			}
		}
		for (FunctionList defaultEntity : defaultList) {
			defaultEntity.setDefault(true);
			addDdfIcon(defaultEntity, true);
		}
	}

	private void addMeIcon(final FunctionList entity, boolean isSave) {
		final DraggableGridItemView meItemView = new DraggableGridItemView(mContext);
		meItemView.setItemLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize), 0.5f);
		meItemView.setEntity(entity);
		meItemView.setTag(entity);
		meItemView.setOnPointClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity.isDefault()) {
					CommonUtils.showToast(entity.getDisplayName() + getResources().getString(R.string.navigation_page_icon_delete_failed));
				} else {
					removeIcon(meItemView);
				}
			}
		});

		// With isSave, the entry goes before the last two items of both meList and the grid, so
		// those two keep the end positions and the list stays in step with the views.
		if (isSave) {
			meList.add((meList.size() - 2), entity);
			meGridView.addView(meItemView, meGridView.getChildCount() - 2);
		} else {
			// Without isSave, only the view is appended, because the caller is iterating an entry
			// that meList already holds.
			meGridView.addView(meItemView);
		}
		// meList is saved in both branches, including the load path where it is unchanged.
		MeGridMenu.saveMeListToNative(meList);
		meGridView.invalidate();
	}

	private void addDdfIcon(FunctionList entity, boolean isSave) {
		// During a save, an entry already equal to one in ddfList is skipped, so nothing is
		// inserted twice.
		if (isSave && ddfList.contains(entity)) {
			return;
		}
		final DraggableGridItemView ddfItemView = new DraggableGridItemView(mContext);
		ddfItemView.setItemLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize), 0.5f);
		ddfItemView.setEntity(entity);
		ddfItemView.setTag(entity);
		if (isSave) {
			// As in the me grid, the insert leaves the last two DDF entries and views at the end.
			ddfList.add((ddfList.size() - 2), entity);
			ddfGridView.addView(ddfItemView, ddfGridView.getChildCount() - 2);

		} else {
			ddfGridView.addView(ddfItemView);
		}
		MeGridMenu.saveDDFListToNative(ddfList);
	}

	private void removeIcon(DraggableGridItemView view) {
		// getTag returns Object, so these calls match by equals on the FunctionList stored in
		// setTag.
		if (meList.contains(view.getTag())) {
			meList.remove(view.getTag());
			// The view is removed only when its entry was in meList, so the grid and the list stay
			// the same length.
			meGridView.removeView(view);
			MeGridMenu.saveMeListToNative(meList);
		}
		// The entry is also dropped from addList so it is not restored as user-added later.
		if (addList.contains(view.getTag())) {
			addList.remove(view.getTag());
			MeGridMenu.saveAddListToNative(addList);
		}
	}

	@Override
	public void initData() {
	}

	/**
	 * Orders FunctionList entries by defaultIndex in ascending order.
	 */
	private class IconComparator implements Comparator {
		@Override
		public int compare(Object one, Object other) {
			return compareByDefaultIndex((FunctionList) one, (FunctionList) other); //以defaultIndex排序
		}

		public int compareByDefaultIndex(FunctionList one, FunctionList other) {
			// Any exception, such as a null argument, makes the two entries compare as equal
			// instead of failing the sort.
			try {
				int oneIndex = one.getDefaultIndex();
				int otherIndex = other.getDefaultIndex();
				if (oneIndex > otherIndex) {
					return 1;
				} else if (oneIndex == otherIndex) {
					return 0;
				} else {
					return -1;
				}
			} catch (Exception e) {
				return 0;
			}
		}
	}
}
