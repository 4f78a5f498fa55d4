/*
 * Builds an editable, draggable icon grid for another main-page tab from two lists: meList, the
 * entries in display order, and addList, the entries the user added through a separate screen.
 * onCreateView loads both lists from MeGridMenu, shows the enabled entries, then inserts IconME
 * defaults that meList lacks. onActivityResult adds one picked entry, and a grid item's point
 * click deletes it unless it is a default. Each change to meList or addList is followed by the
 * matching MeGridMenu save call, and drag reordering updates meList through the rearrange
 * listener.
 */
package com.gallatix.bank.module.mainpage_module2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.gallatix.bank.module.mainpage.MainPageGridClickListener;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.view.draggablegirdview.DraggableGridItemView;
import com.gallatix.bank.view.draggablegirdview.DraggableGridView;
import com.gallatix.bank.view.draggablegirdview.OnRearrangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MainPageActivity_Two_Me extends EnestBaseFragment {

    List<FunctionList> meList;

    List<FunctionList> addList;

    DraggableGridView meGridView;

    int itemSize;

    View rootView;

    /**
     * Request code that onActivityResult checks, together with RESULT_OK, before reading a picked
     * entry under ADD_ICON_INTENT_KEY.
     */
    public static final int REQUEST_ADD_ICON = 2635;
    public static final String ADD_ICON_INTENT_KEY = "add icon intent key";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from initData, including a failed cast of mContext to TitleBarActivity, is
        // caught and dropped so that resuming goes on.
        try {
            initData();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated anew on every call, so the grid starts empty and needs no clearing.
        rootView = inflater.inflate(R.layout.fragment_me_two,
                container, false);
        meGridView = (DraggableGridView) rootView.findViewById(R.id.page_me_gridview);
        meGridView.setOnRearrangeListener(rearrangeListener);
        meGridView
                .setOnItemClickListener(new MainPageGridClickListener(mContext, this));
        addList = MeGridMenu.getAddMenuList();
        // A missing added list becomes an empty one and is saved straight back, so addList is
        // never null in the methods below.
        if (addList == null) {
            addList = new ArrayList<FunctionList>();
        }
        MeGridMenu.saveAddListToNative(addList);
        meList = MeGridMenu.getMeMenuList();

        itemSize = calculateItemWidth();
        addEnabledIcons();
        addDefaultIcons();
        FrameLayout advantLayout = (FrameLayout) rootView.findViewById(R.id
                .mainpage_me_advan);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity act = (Activity) mContext;
        // RESULT_OK is a static constant read through the instance; any other result code or
        // request code goes straight to the super call.
        if (act.RESULT_OK == resultCode) {
            if (REQUEST_ADD_ICON == requestCode) {
                if (data != null && data.getExtras() != null) {
                    Serializable mdl = data.getExtras()
                            .getSerializable(ADD_ICON_INTENT_KEY);
                    if (mdl != null && mdl instanceof FunctionList) {
                        FunctionList model = (FunctionList) mdl;
                        // Marked not default so that the point click on its grid item may delete
                        // it.
                        model.setDefault(false);
                        // Entries whose fid already appears in meList are dropped, so a function
                        // cannot be added twice.
                        if (!hasFunction(model)) {
                            addList.add(model);
                            MeGridMenu.saveAddListToNative(addList);
                            // addIcon with b true also inserts the entry into meList and saves
                            // that list.
                            addIcon(model, true);
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear scan that compares fids with equals; meList must be non-null.
     */
    private boolean hasFunction(FunctionList model) {
        for (FunctionList m : meList) {
            if (m.getFid().equals(model.getFid()))
                return true;
        }
        return false;
    }

    /**
     * Same filter as the other tab: isEnabled must be 1, and open mode "1" also needs
     * IconNum.isInitFunction. Skipped entries remain in meList without a grid item.
     */
    private void addEnabledIcons() {
        if (meList != null && meList.size() > 0) {
            for (FunctionList menu : meList) {
                if (menu.getIsEnabled() == 1) {
                    if (menu.getOpenMode().equals("1") && !IconNum.isInitFunction(menu.getFid()))
                        continue;
                    addIcon(menu, false);
                }
            }

        }
    }

    /**
     * User-added entries are left out of the count, so defaults are scanned only when there are
     * more of them than non-added entries. Example: 8 defaults and a meList of 10 with 3 added
     * gives 8 > 7, so any default whose fid is missing from meList, under the same open-mode gate,
     * is marked default and inserted.
     */
    private void addDefaultIcons() {
        int size = (IconList.getMap().get(IconType.IconME.getId())).size();
        int countAdd = addList.size();
        int countAll = meList.size();

        if (size > countAll - countAdd) {
            List<FunctionList> defList = IconList
                    .getMap().get(IconType.IconME.getId());
            List<FunctionList> differList = new ArrayList<FunctionList>();
            for (FunctionList m1 : defList) {
                boolean absent = true;
                for (FunctionList m2 : meList) {
                    if (m1.getFid().equals(m2.getFid())) {
                        absent = false;
                        break;
                    }
                }
                if (absent) {
                    if (m1.getOpenMode().equals("1")) {
                        if (IconNum.isInitFunction(m1.getFid())) {
                            differList.add(m1);
                        }
                    } else {
                        differList.add(m1);
                    }
                }
            }

            for (FunctionList listModel : differList) {
                listModel.setDefault(true);
                addIcon(listModel, true);
            }
        }
    }

    /**
     * No duplicate check is made here. With b false the entry is appended and is expected to be in
     * meList already; with b true it is also inserted into meList.
     */
    private void addIcon(final FunctionList function, boolean b) {
        final DraggableGridItemView footerItemView;
        footerItemView = new DraggableGridItemView(mContext);
        ViewGroup.LayoutParams footerLayoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
        footerItemView.setItemLayoutParams(footerLayoutParams, 0.5f);
        footerItemView.setEntity(function);
        footerItemView.setTag(function);
        footerItemView.setOnPointClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default icons cannot be deleted; instead, the toast joins the display name with
                // a resource message.
                if (function.isDefault()) {
                    CommonUtils.showToast(function.getDisplayName()
                            + getResources().getString(
                            R.string.navigation_page_icon_delete_failed));
                } else {
                    removeIcon(footerItemView);
                }
            }
        });
        if (b) {
            // With b true the icon goes two places before the end of the grid, and before the same
            // shown entry in meList, so the last two icons stay last.
            int gridIndex = Math.max(0, meGridView.getChildCount() - 2);
            // The list position is resolved before the view is added, so the new item is not yet
            // among the grid children.
            meList.add(toListIndex(meList, meGridView, gridIndex), function);
            meGridView.addView(footerItemView, gridIndex);
        } else
            meGridView.addView(footerItemView);

        MeGridMenu.saveMeListToNative(meList);
        meGridView.invalidate();
    }

    /**
     * Removes the entry from meList and the grid, then separately from addList, saving each list
     * only when it held the tag.
     */
    private void removeIcon(final DraggableGridItemView gridItem) {

        if (meList.contains(gridItem.getTag())) {
            meList.remove(gridItem.getTag());
            meGridView.removeView(gridItem);
            MeGridMenu.saveMeListToNative(meList);
        }
        if (addList.contains(gridItem.getTag())) {
            addList.remove(gridItem.getTag());
            MeGridMenu.saveAddListToNative(addList);
        }
    }


    @Override
    public void initData() {
        // The presenter is created with the host activity and not kept; the cast throws if
        // mContext is not a TitleBarActivity, which onResume catches.
        new UserInfoPresenter((TitleBarActivity) mContext);
    }


    OnRearrangeListener rearrangeListener = new OnRearrangeListener() {
        @Override
        public void onRearrange(int oldIndex, int newIndex) {

            // The source position is resolved and removed first, then the target is resolved
            // against the shortened list.
            FunctionList old = meList.remove(toListIndex(meList, meGridView, oldIndex));
            meList.add(toListIndex(meList, meGridView, newIndex), old);
            MeGridMenu.saveMeListToNative(meList);
        }
    };

    /**
     * Orders entries by getDefaultIndex ascending, returning -1, 0 or 1; for 3 against 5 it
     * returns -1. If reading either index throws, the pair counts as equal, but an argument that
     * is not a FunctionList fails the cast in compare.
     */
    private class DefaultIndexComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareDefaultIndex((FunctionList) o1,
                    (FunctionList) o2);
        }

        public int compareDefaultIndex(FunctionList a,
                                       FunctionList b) {
            int c1 = 0, c2 = 0;
            try {
                c1 = a.getDefaultIndex();
                c2 = b.getDefaultIndex();
            } catch (Exception e) {
                return 0;
            }

            if (c1 > c2) {
                return 1;
            } else if (c1 == c2) {
                return 0;
            } else {
                return -1;
            }
        }
    }

}
