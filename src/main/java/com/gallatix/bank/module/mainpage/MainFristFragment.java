/*
 * Builds the home page. On view creation it filters the saved menu list from MeGridMenu and splits
 * it into three single-item groups plus a remainder. Each group is bound to its own grid, and the
 * remainder also feeds the suggest and like grids. Between onStart and onStop the fragment is
 * registered on EventBus, so a notice list posted in that window fills the flipper. A function
 * returned from the add screen is appended to the add list, the menu list and the remainder, then
 * saved, and the remainder's grids are refreshed. The advert pager is rebuilt on view creation, on
 * resume, and whenever the page becomes visible.
 */
package com.gallatix.bank.module.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.constant.AdverList;
import com.gallatix.bank.constant.AdverType;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhappinit.adverList;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.InPacketgetNoticeListOrdersBody;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.NoticeIntroduction;
import com.gallatix.bank.module.mainpage.adapter.FirstFunctionAdapter;
import com.gallatix.bank.module.mainpage.adapter.LikeGridAdapter;
import com.gallatix.bank.module.mainpage.adapter.SuggestAdapter;
import com.gallatix.bank.module.user.UserMessageCenterDetil;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.DensityUtil;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.view.draggablegirdview.DraggableGridView;
import com.gallatix.bank.widget.adapter.AdvantViewPaggerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页fragment
 */

public class MainFristFragment extends EnestBaseFragment {

    public static final int COLUMN_COUNT = 3;
    DraggableGridView draggableGridView;
    private String logTag = "MainFristFragment";
    /**
     * Replaced in onViewCreated by the filtered menu list; onActivityResult appends to it and
     * saves it.
     */
    List<FunctionList> meMenuList = new ArrayList<>();
    /**
     * Functions the user has added; onViewCreated replaces a null result from MeGridMenu with an
     * empty list so later appends work.
     */
    List<FunctionList> addMenuList = new ArrayList<>();
    /**
     * Extra key under which the add screen's result carries a FunctionList.
     */
    public static final String ADD_ICON_INTENT_KEY = "add icon intent key";
    /**
     * Request code that onActivityResult must match before it reads a result.
     */
    public static final int ADD_ICON_REQUEST = 2635;
    private AdvantViewPaggerAdapter advertAdapter;
    /**
     * Holds the result of getScreenWidth(); initAdverts uses it to size the advert frame.
     */
    private int screenHeight;
    private GridView firstGridView;
    private GridView secondGridView;
    private GridView cloudFlashGridView;
    private GridView topGridView;
    private LinearLayout firstContainer;
    private ViewFlipper noticeFlipper;
    private View rootView;
    private GridView suggestGridView;
    private LinearLayout suggestContainer;
    private LinearLayout likeContainer;
    private GridView likeGridView;
    private LinearLayout noticeItemContainer;
    private TextView noticeTitleView;
    private ImageView noticeImageView;
    private TextView noticeContentView;
    /**
     * Holds the result of calculateItemWidth(); each grid scales it by its own factor.
     */
    private int screenWidth;

    /**
     * Filled in onViewCreated from the filtered menu list. The first three groups hold at most one
     * item each and the remainder takes the rest.
     */
    List<FunctionList> firstGroup = new ArrayList<>();
    List<FunctionList> secondGroup = new ArrayList<>();
    List<FunctionList> cloudFlashGroup = new ArrayList<>();
    /**
     * This same list instance goes to the top, suggest and like adapters, and onActivityResult
     * appends to it before notifying all three.
     */
    List<FunctionList> remainingGroup = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop limit notice delivery to the started
        // period.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Keeps only enabled functions, with the same rule as filterEnabledFunctions below.
        meMenuList = filterEnabledFunctions(MeGridMenu.getMeMenuList());
        addMenuList = MeGridMenu.getAddMenuList();
        if (addMenuList == null)
            addMenuList = new ArrayList<>();
        // Writes the add list back, including the empty list substituted for null.
        MeGridMenu.saveAddListToNative(addMenuList);
        screenWidth = calculateItemWidth();
        screenHeight = getScreenWidth();
        if (meMenuList != null && meMenuList.size() > 0) {
            if (meMenuList != null && meMenuList.size() > 0) {
                for (int i = 0; i < meMenuList.size(); i++) {
                    Log.d(logTag, "TAG-N DEUB " + meMenuList.get(i).getDisplayName());
                }
                // The groups are fields, so they are cleared first to stop a repeated
                // onViewCreated from appending a second copy.
                firstGroup.clear();
                secondGroup.clear();
                cloudFlashGroup.clear();
                remainingGroup.clear();
                // The size check above ensures index 0 exists. For example, with 5 items the first
                // group gets item 0, the second gets item 1, the cloud-flash group gets item 2 and
                // the remainder gets items 3 and 4. With 2 items, the cloud-flash group and the
                // remainder stay empty.
                firstGroup.addAll(meMenuList.subList(0, 1));
                if (meMenuList.size() > 1) {
                    secondGroup.addAll(meMenuList.subList(1, 2));
                }
                if (meMenuList.size() > 2) {
                    cloudFlashGroup.addAll(meMenuList.subList(2, 3));
                }
                if (meMenuList.size() > 3) {
                    remainingGroup.addAll(meMenuList.subList(3, meMenuList.size()));
                }
            }
        }
        firstContainer = (LinearLayout)view.findViewById(R.id.ll_main_first);
        firstGridView = (GridView) view.findViewById(R.id.page_me_gridview_first);
        // Item width is 35% of the calculated width, for example 300 becomes 105. The false flag
        // here differs from the true passed to the top grid.
        FirstFunctionAdapter firstFunctionAdapter = new FirstFunctionAdapter(getActivity(), firstGroup,(int)(screenWidth * 0.35),false);
        firstGridView.setAdapter(firstFunctionAdapter);
        // Each grid's click handler gets the same list as its adapter, so a click position maps
        // into that group.
        firstGridView.setOnItemClickListener(new FunctionClickHandler(mContext, this, firstGroup));

        secondGridView = (GridView) view.findViewById(R.id.page_me_gridview_second);
        FirstFunctionAdapter secondFunctionAdapter = new FirstFunctionAdapter(getActivity(), secondGroup,(int)(screenWidth * 0.35),false);
        secondGridView.setAdapter(secondFunctionAdapter);
        secondGridView.setOnItemClickListener(new FunctionClickHandler(mContext, this, secondGroup));

        cloudFlashGridView = (GridView) view.findViewById(R.id.page_me_gridview_cloud_flash);
        FirstFunctionAdapter cloudFlashFunctionAdapter = new FirstFunctionAdapter(getActivity(), cloudFlashGroup,(int)(screenWidth * 0.35),false);
        cloudFlashGridView.setAdapter(cloudFlashFunctionAdapter);
        cloudFlashGridView.setOnItemClickListener(new FunctionClickHandler(mContext, this, cloudFlashGroup));

        // Left empty here and filled by onNoticeListReceived.
        noticeFlipper = (ViewFlipper) view.findViewById(R.id.flipper);

        topGridView = (GridView) view.findViewById(R.id.page_me_gridview_top);
        // The remainder grid uses 40% of the calculated width, for example 300 becomes 120.
        FirstFunctionAdapter topFunctionAdapter = new FirstFunctionAdapter(getActivity(), remainingGroup,(int)(screenWidth * 0.40),true);
        topGridView.setAdapter(topFunctionAdapter);
        topGridView.setOnItemClickListener(new FunctionClickHandler(mContext, this, remainingGroup));

        suggestContainer = (LinearLayout) view.findViewById(R.id.ll_main_first_suggest);
        suggestGridView = (GridView) view.findViewById(R.id.page_me_gridview_suggest);
        // The suggest grid gets the full calculated width, and no item click listener is attached
        // to it or to the like grid here.
        SuggestAdapter suggestAdapter = new SuggestAdapter(getActivity(), remainingGroup,screenWidth,false);
        suggestGridView.setAdapter(suggestAdapter);

        likeContainer = (LinearLayout) view.findViewById(R.id.ll_main_first_like);
        likeGridView = (GridView) view.findViewById(R.id.page_me_gridview_like);
        // The like grid uses 60% of the calculated width, for example 300 becomes 180.
        LikeGridAdapter likeAdapter = new LikeGridAdapter(getActivity(), remainingGroup,(int)(screenWidth * 0.60), false);
        likeGridView.setAdapter(likeAdapter);

        // Also called from onResume, setUserVisibleHint and onHiddenChanged, each time with the
        // stored root view.
        initAdverts(view);


    }

    /**
     * Delivered on the main thread, which the view work below needs, and only while the fragment
     * is registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeListReceived(InPacketgetNoticeListOrdersBody body) {

        final List<NoticeIntroduction> noticeList = body.getNoticeList();
        if(noticeList != null && noticeList.size()>0) {
            for(int i=0;i<noticeList.size();i++){
                // Inflates one flipper page per notice. The notice fields are overwritten on every
                // pass and end up pointing at the last page's views.
                View view=View.inflate(getActivity(),R.layout.flip_item_text_view, null);
                noticeItemContainer= (LinearLayout) view.findViewById(R.id.ll_container);
                noticeTitleView= (TextView) view.findViewById(R.id.tv_title);
                noticeImageView= (ImageView) view.findViewById(R.id.iv_image);
                noticeContentView= (TextView) view.findViewById(R.id.tv_content);
                noticeTitleView.setText(noticeList.get(i).getTitle());
                noticeContentView.setText(noticeList.get(i).getContent());
                // The index is copied into a final local so the click listener can read it; a
                // click opens the detail screen with that notice's id.
                final int finalI = i;
                noticeItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // open the notice detail page
                        Intent intent = new Intent(getActivity(),
                                UserMessageCenterDetil.class);
                        intent.putExtra(
                                UserMessageCenterDetil.EXTRA_USER_MESSAGE_ENTITY,
                                noticeList.get(finalI).getNoticeId());
                        startActivity(intent);
                    }
                });

                // Appends to whatever pages the flipper already holds; none are removed first.
                noticeFlipper.addView(view);
            }
        } else{
            // A null or empty list hides the flipper.
            noticeFlipper.setVisibility(View.GONE);
        }
    }

    //（被点击）添加按钮的编辑框回调：选中的功能加到首页宫格并保存
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The instanceof test also rejects a missing extra, so the cast below cannot fail.
        if (resultCode == Activity.RESULT_OK && requestCode == ADD_ICON_REQUEST && data != null
                && data.getSerializableExtra(ADD_ICON_INTENT_KEY) instanceof FunctionList) {
            FunctionList function = (FunctionList) data.getSerializableExtra(ADD_ICON_INTENT_KEY);
            // 用户添加的不是默认图标；首页已有同一fid时不再添加
            function.setDefault(false);
            boolean shown = false;
            // Compares the new fid against every shown function, and the or-assignment checks all
            // of them. For example, shown fids A and B with a new fid B set shown to true, and
            // nothing is added.
            for (FunctionList f : meMenuList) shown |= f.getFid().equals(function.getFid());
            if (!shown) {
                // Both lists are saved right after each append. Only the remainder grids are
                // refreshed, because the new item joins the remainder.
                addMenuList.add(function);
                MeGridMenu.saveAddListToNative(addMenuList);
                meMenuList.add(function);
                MeGridMenu.saveMeListToNative(meMenuList);
                remainingGroup.add(function);
                ((BaseAdapter) topGridView.getAdapter()).notifyDataSetChanged();
                ((BaseAdapter) suggestGridView.getAdapter()).notifyDataSetChanged();
                ((BaseAdapter) likeGridView.getAdapter()).notifyDataSetChanged();
            }
        }
        // Runs for every result, including those this method ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData is empty in this class.
        initData();
        // 初始化广告页
        initAdverts(rootView);
    }

    @Override
    public void initData() {

    }

    /**
     * Builds two parallel lists so that a pager position indexes both the image URL and the
     * content URL.
     */
    private void initAdverts(View view) {
        final List<String> contentUrls = new ArrayList<>();
        List<adverList> dfIcons = AdverList.getMap().get(AdverType.AdverDDF.getId());
        List<adverList> loginIcons = AdverList.getMap().get(AdverType.AdverLogin.getId());
        if (loginIcons != null) {
            Log.d("initAdvantise", "" + loginIcons.size());
        }
        List<String> imageUrls = new ArrayList<>();
        if (dfIcons != null && dfIcons.size() > 0) {
            // DDF adverts are appended in their stored order.
            for (adverList adverList : dfIcons) {
                imageUrls.add(adverList.getImageUrl());
                contentUrls.add(adverList.getContentUrl());
            }
        }
        // 登录广告插到最前面
        if (loginIcons != null && loginIcons.size() > 0) {
            // Each login advert is inserted at index 0, so login adverts come first in reverse
            // order. For example, DDF [a, b] and login [x, y] give [y, x, a, b].
            for (adverList adverList : loginIcons) {
                imageUrls.add(0, adverList.getImageUrl());
                contentUrls.add(0, adverList.getContentUrl());
            }
        }

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.page_me_advantview);
        // The frame's height is set whether or not any advert exists.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        // The multiplication happens before the integer division. For example, 1080 minus 60 px
        // (20dp at density 3) is 1020; 1020 * 67 = 68340, and 68340 / 143 = 477.
        params.height = (screenHeight - DensityUtil.dip2px(mContext, 20.0F)) * 67 / 143;
        frameLayout.setLayoutParams(params);
        // The adapter and its click listener are created only when at least one image URL exists.
        if (imageUrls != null && imageUrls.size() > 0) {
            advertAdapter = new AdvantViewPaggerAdapter(getActivity(), imageUrls, frameLayout);
            advertAdapter.setOnItemClickListener(new AdvantViewPaggerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // An empty content URL makes a tap do nothing; otherwise the URL opens in
                    // WebViewActivity under the class's simple name.
                    if (StringUtil.isNotEmpty(contentUrls.get(position))) {
                        getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class)
                                .putExtra(WebViewActivity.class.getSimpleName(), contentUrls.get(position)));
                    }
                }
            });
        }
    }

    /**
     * Keeps functions whose enabled flag is 1 and whose open mode is null, is not "1", or has an
     * fid that IconNum.isInitFunction accepts. For example, mode "1" with a non-init fid is
     * dropped. Null or empty input gives an empty list.
     */
    private List<FunctionList> filterEnabledFunctions(List<FunctionList> original) {
        List<FunctionList> filterFunctionList = new ArrayList<FunctionList>();
        FunctionList each;
        if (original != null && original.size() > 0) {
            for (int i = 0; i < original.size(); i++) {
                each = original.get(i);
                if (each.getIsEnabled() == 1 && (
                        each.getOpenMode() == null
                                || !each.getOpenMode().equals("1")
                                || IconNum.isInitFunction(each.getFid())
                )) {
                    filterFunctionList.add(original.get(i));
                }
            }
        }
        return filterFunctionList;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible rebuilds the advert pager so its links are current.
        if (isVisibleToUser) {
            Log.d("setUserVisibleHint", " isdoing:" + isVisibleToUser);
            // 刷新广告链接
            initAdverts(rootView);
        } else {
            Log.d("setUserVisibleHint", " isdoing" + isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The adverts are rebuilt only when the fragment is shown again, not when it is hidden.
        if (hidden) {
            System.out.println("界面不可见");
        } else {
            System.out.println("界面可见");
            // 刷新广告链接
            initAdverts(rootView);
        }
    }

}
