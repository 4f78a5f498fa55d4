/*
 * Builds one row per function area: a title, then either a nested grid of the area's functions or,
 * for section "200300", a row of up to five coupon slots. Grid rows get a new FunctionItemAdapter
 * and a FunctionClickHandler over the area's function list. Coupon slots are filled in list order,
 * each with its own FunctionClickHandler carrying that slot's index, and each icon's height is
 * derived from containerWidth. All child views of a row sit in an AreaHolder kept in the view's
 * tag.
 */
package com.gallatix.bank.module.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhappinit.appFunctionArea;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.module.mainpage.FunctionClickHandler;
import com.gallatix.bank.module.mainpage.MainDDFFragment;
import com.gallatix.bank.utils.DensityUtil;
import com.gallatix.bank.utils.ResourceUtils;
import com.gallatix.bank.widget.view.MyGridView;

import java.util.List;

public class FunctionAreaAdapter extends BaseAdapter{
    private Context context;
    private List<appFunctionArea> areaList;
    /**
     * Handed to every FunctionClickHandler created here, for the grid and for each coupon slot.
     */
    private  MainDDFFragment  fragment;
    /**
     * Square icon edge in pixels, passed on to each nested FunctionItemAdapter.
     */
    private int iconSize;

    /**
     * Width in pixels from which each coupon icon's height is computed.
     */
    private int containerWidth;
    public FunctionAreaAdapter(Context context,MainDDFFragment mainfragment,List<appFunctionArea> areaFuntion,int with,int images) {
        this.context=context;
        this.areaList =  areaFuntion;
        this.iconSize=with;
        this.fragment=mainfragment;
        this.containerWidth=images;

    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return areaList!=null?areaList.size():0;
    }
    @Override
    public Object getItem(int position) {
        return areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        AreaHolder  viewholder=null;
        // All seventeen child views are looked up once at inflation and reused through the tag
        // afterwards.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_ddf_new_adapter, null);
          viewholder=new AreaHolder();
            viewholder.title= (TextView) view.findViewById(R.id.tv_grid_title);
            viewholder.functionGrid= (MyGridView) view.findViewById(R.id.gv_funtion);
            viewholder.couponLayout= (LinearLayout) view.findViewById(R.id.ll_coupon);
            viewholder.firstLayout= (LinearLayout) view.findViewById(R.id.ll_frist);
            viewholder.firstIcon= (ImageView) view.findViewById(R.id.icon_frist);
            viewholder.firstText= (TextView) view.findViewById(R.id.tv_frist);
            viewholder.secondLayout= (LinearLayout) view.findViewById(R.id.ll_second);
            viewholder.secondIcon= (ImageView) view.findViewById(R.id.icon_second);
            viewholder.secondText= (TextView) view.findViewById(R.id.tv_second);
            viewholder.thirdLayout= (LinearLayout) view.findViewById(R.id.ll_third);
            viewholder.thirdIcon= (SimpleDraweeView) view.findViewById(R.id.icon_third);
            viewholder.thirdText= (TextView) view.findViewById(R.id.tv_third);
            viewholder.fourthLayout= (LinearLayout) view.findViewById(R.id.ll_four);
            viewholder.fourthIcon= (SimpleDraweeView) view.findViewById(R.id.icon_four);
            viewholder.fourthText= (TextView) view.findViewById(R.id.tv_four);
            viewholder.fifthLayout= (LinearLayout) view.findViewById(R.id.ll_five);
            viewholder.fifthIcon= (SimpleDraweeView) view.findViewById(R.id.icon_five);
            viewholder.fifthText= (TextView) view.findViewById(R.id.tv_five);
            view.setTag(viewholder);
        }else {
            viewholder = (AreaHolder) view.getTag();

        }
        // Each area in the list must be non-null, though its section may be null.
        appFunctionArea appFunctionArea = areaList.get(position);
        String section = appFunctionArea.getSection();
        viewholder.title.setText(appFunctionArea.getSectionName());
        // Section 200300 is shown as a row of up to five coupon entries instead of a grid
        if (section!=null&&!section.equals("200300")){
            // A new adapter on every bind, since the same grid view is reused for different areas
            // as rows scroll.
            FunctionItemAdapter mInterestAdapter = new FunctionItemAdapter(context,appFunctionArea,iconSize);
            viewholder.functionGrid.setAdapter(mInterestAdapter);
            // The handler gets the area's own list so a clicked grid position maps to the entry at
            // that index.
            viewholder.functionGrid.setOnItemClickListener(new FunctionClickHandler(context, fragment,appFunctionArea.getFunctionList()));
            viewholder.functionGrid.setVisibility(View.VISIBLE);
            viewholder.couponLayout.setVisibility(View.GONE);
        }else {
            if (section!=null){
                // Hides the grid and shows the coupon row so a recycled grid row switches over.
                viewholder.functionGrid.setVisibility(View.GONE);
                viewholder.couponLayout.setVisibility(View.VISIBLE);
                // This list must be non-null for the loop below.
                List<FunctionList> functionList = appFunctionArea.getFunctionList();
                // Every slot is reset first so a recycled row that showed more coupons drops the
                // stale ones; INVISIBLE rather than GONE keeps each slot's space, so the shown
                // slots stay at fixed places.
                viewholder.firstLayout.setVisibility(View.INVISIBLE);
                viewholder.secondLayout.setVisibility(View.INVISIBLE);
                viewholder.thirdLayout.setVisibility(View.INVISIBLE);
                viewholder.fourthLayout.setVisibility(View.INVISIBLE);
                viewholder.fifthLayout.setVisibility(View.INVISIBLE);
                // Only indices 0 to 4 have a slot. With three entries the first three slots are
                // shown and the last two stay invisible; entries from index 5 on are not shown.
                for (int j=0;j<functionList.size();j++){
                    String iconUrl = functionList.get(j).getIconUrl();
                    String displayName = functionList.get(j).getDisplayName();
                    switch (j){
                        case 0:
                            viewholder.firstLayout.setVisibility(View.VISIBLE);
                            viewholder.firstText.setText(displayName);
                            // The placeholder is the default drawable for this entry's fid and
                            // stays if the URL fails to load.
                            Glide.with(context).load(iconUrl)
                                    .placeholder(ResourceUtils.getDrawableId(context, IconNum.getIconDefaultResId(functionList.get(0).getFid())))
                                    .into(viewholder.firstIcon);
                            // The index tells the handler which entry of the list was clicked.
                            viewholder.firstIcon.setOnClickListener(new FunctionClickHandler(context, fragment, functionList,0));
                            ViewGroup.LayoutParams  firstIconParams = viewholder.firstIcon.getLayoutParams();
                            // Height is the width less the pixel value of 60dp, split five ways.
                            // For example, if containerWidth is 1080 and 60dp is 180 pixels, each
                            // icon is (1080 - 180) / 5 = 180 pixels high; integer division drops
                            // any remainder.
                            firstIconParams.height=(containerWidth-DensityUtil.dip2px(context, 60f))/5;
                            viewholder.firstIcon.setLayoutParams(firstIconParams);
                            break;
                        case 1:
                            viewholder.secondLayout.setVisibility(View.VISIBLE);
                            viewholder.secondText.setText(displayName);
                            // From the second slot on, Glide is bound to the application instance
                            // rather than to context.
                            Glide.with(BankApp.getInstance()).load(iconUrl)
                                    .placeholder(ResourceUtils.getDrawableId(context, IconNum.getIconDefaultResId(functionList.get(1).getFid())))
                                    .into(viewholder.secondIcon);
                            viewholder.secondIcon.setOnClickListener(new FunctionClickHandler(context, fragment, functionList,1));
                            ViewGroup.LayoutParams   secondIconParams = viewholder.secondIcon.getLayoutParams();
                            secondIconParams.height=(containerWidth-DensityUtil.dip2px(context, 60f))/5;
                            viewholder.secondIcon.setLayoutParams(secondIconParams);
                            break;
                        case 2:
                            // The third to fifth icons are SimpleDraweeView, which extends
                            // ImageView, so Glide loads into them the same way.
                            viewholder.thirdLayout.setVisibility(View.VISIBLE);
                            viewholder.thirdText.setText(displayName);
                            Glide.with(BankApp.getInstance()).load(iconUrl)
                                    .placeholder(ResourceUtils.getDrawableId(context, IconNum.getIconDefaultResId(functionList.get(2).getFid())))
                                    .into(viewholder.thirdIcon);
                            viewholder.thirdIcon.setOnClickListener(new FunctionClickHandler(context, fragment, functionList,2));
                            ViewGroup.LayoutParams   thirdIconParams = viewholder.thirdIcon.getLayoutParams();
                            thirdIconParams.height=(containerWidth-DensityUtil.dip2px(context, 60f))/5;
                            viewholder.thirdIcon.setLayoutParams(thirdIconParams);
                            break;
                        case 3:
                                viewholder.fourthLayout.setVisibility(View.VISIBLE);
                                viewholder.fourthText.setText(displayName);
                                Glide.with(BankApp.getInstance()).load(iconUrl)
                                        .placeholder(ResourceUtils.getDrawableId(context, IconNum.getIconDefaultResId(functionList.get(3).getFid())))
                                        .into(viewholder.fourthIcon);
                                viewholder.fourthIcon.setOnClickListener(new FunctionClickHandler(context, fragment, functionList,3));
                                ViewGroup.LayoutParams   fourthIconParams = viewholder.fourthIcon.getLayoutParams();
                                fourthIconParams.height=(containerWidth-DensityUtil.dip2px(context, 60f))/5;
                                viewholder.fourthIcon.setLayoutParams(fourthIconParams);
                            break;
                        case 4:
                                viewholder.fifthLayout.setVisibility(View.VISIBLE);
                                viewholder.fifthText.setText(displayName);
                                Glide.with(BankApp.getInstance()).load(iconUrl)
                                        .placeholder(ResourceUtils.getDrawableId(context, IconNum.getIconDefaultResId(functionList.get(4).getFid())))
                                        .into(viewholder.fifthIcon);
                                viewholder.fifthIcon.setOnClickListener(new FunctionClickHandler(context, fragment, functionList,4));
                                ViewGroup.LayoutParams   fifthIconParams = viewholder.fifthIcon.getLayoutParams();
                                fifthIconParams.height=(containerWidth-DensityUtil.dip2px(context, 60f))/5;
                                viewholder.fifthIcon.setLayoutParams(fifthIconParams);
                                break;
                        // Reached for entries at index 5 and up, which get no slot.
                        default:
                            break;
                    }
                }

            }


        }
        return view;


    }
    /**
     * Views of one area row: the title, the nested grid, and the coupon row with its five slots,
     * each a layout, an icon and a caption.
     */
    private class AreaHolder {
        private TextView title;
        private  LinearLayout couponLayout;
        private  LinearLayout firstLayout;
        private ImageView firstIcon;
        private TextView firstText;
        private  LinearLayout secondLayout;
        private ImageView secondIcon;
        private TextView secondText;
        private  LinearLayout thirdLayout;
        /**
         * The field types follow the casts in getView: slots one and two use ImageView, slots
         * three to five use SimpleDraweeView.
         */
        private SimpleDraweeView thirdIcon;
        private TextView thirdText;
        private  LinearLayout fourthLayout;
        private SimpleDraweeView fourthIcon;
        private TextView fourthText;
        private  LinearLayout fifthLayout;
        private SimpleDraweeView fifthIcon;
private TextView fifthText;
        /**
         * Shown for every section except "200300".
         */
        private MyGridView functionGrid;

    }
}
