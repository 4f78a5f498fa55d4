/*
 * Shows a non-cancelable dialog that lists the VIP options of a quick-receive init body, with
 * purchase notes, a price line and open and skip actions. The constructor only stores the body and
 * three listeners. onCreate builds the views, preselects the first option marked as default and
 * sizes the list to fit every row. selectVip sets selectedIndex and the adapter reads it to color
 * the chosen row. Item, open and skip clicks all go to the caller's listeners.
 */
package com.gallatix.bank.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.paysdk.lib_baseadapter_help.BaseQuickAdapter;
import com.paysdk.lib_baseadapter_help.BaseViewHolder;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitBody;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.VipList;
import com.gallatix.bank.utils.DensityUtil;

import java.util.List;

public class VipDialog extends AlertDialog {
   private  String tag = "VipDialog";
    private  Context context;
    private  Activity activity;
    private InPacketquickReceiveInitBody body;
    private TextView titleView;
    private TextView contentView;
    private TextView priceView;
    private TextView openView;
    private TextView skipView;
    private RelativeLayout containerLayout;
   /**
    * Stays 0 when no option is marked default. The price line then stays empty until selectVip is
    * called.
    */
   private int selectedIndex;
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private RecyclerView vipRecyclerView;
    private VipAdapter vipAdapter;
    private List<VipList> vipList;
    private View.OnClickListener openClickListener;
    private View.OnClickListener skipClickListener;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private CheckBox notAgainBox;

    public CheckBox getNotAgainBox() {
        return notAgainBox;
    }

    public void setNotAgainBox(CheckBox notAgainBox) {
        this.notAgainBox = notAgainBox;
    }

    public VipDialog(@NonNull Context context, @NonNull InPacketquickReceiveInitBody body, View.OnClickListener openClickListener, View.OnClickListener skipClickListener, BaseQuickAdapter.OnItemClickListener itemClickListener) {
        super(context);
        this.context= context;
        // The context must be an Activity; any other Context fails this cast.
        this.activity=(Activity)this.context;
        this.body = body;
        this.openClickListener = openClickListener;
        this.skipClickListener = skipClickListener;
        this.itemClickListener = itemClickListener;
        this.vipList = body.getVipList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // An empty BitmapDrawable replaces the default dialog background.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setGravity(Gravity.CENTER);
        // Neither the back key nor an outside touch closes it; only code, such as the caller's
        // listeners, can dismiss it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.setContentView(R.layout.vip_dialog);
        containerLayout = (RelativeLayout)this.findViewById(R.id.rv_container);
        vipRecyclerView = (RecyclerView) this.findViewById(R.id.rv_vip);
        titleView = (TextView)this.findViewById(R.id.title_vip_tv);
        contentView =(TextView) this.findViewById(R.id.content_vip_tv);
        priceView = (TextView)this.findViewById(R.id.left_text_vip);
        openView = (TextView)this.findViewById(R.id.kaitong);
        skipView = (TextView)this.findViewById(R.id.stepover);
        notAgainBox = (CheckBox)this.findViewById(R.id.cb_not);
        contentView.setText(body.getPurchaseNotes());
        // Picks the first option whose defaultOption is the string "1"; later defaults are
        // ignored.
        for(int i = 0;i<body.getVipList().size();i++)
        {
            if(android.text.TextUtils.equals(body.getVipList().get(i).getDefaultOption(),"1"))
            {
                selectVip(i);
                break;
            }
        }
        vipAdapter = new VipAdapter(R.layout.vip_dialog_item,vipList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        vipRecyclerView.setLayoutManager(linearLayoutManager);
        vipRecyclerView.setAdapter(vipAdapter);
        // Item clicks reach only the caller's listener. The dialog never changes selectedIndex
        // itself, so highlighting moves only through selectVip and an adapter refresh.
        vipAdapter.setOnItemClickListener(itemClickListener);
        skipView.setOnClickListener(skipClickListener);
        openView.setOnClickListener(openClickListener);
        ViewGroup.LayoutParams layoutParams = vipRecyclerView.getLayoutParams();
        // Each row gets 80dp so every option shows without scrolling: three options give 240dp.
        layoutParams.height = vipList.size()* DensityUtil.dp2px(context,80f);
        vipRecyclerView.setLayoutParams(layoutParams);
    }

    /***
     * 选择vip授权时触发
     * @param position
     */
    public void selectVip(int position) {
        // Needs onCreate to have run, since priceView is found there. The price line is ￥, the
        // amount, a new line, then the time with 天. The list is not redrawn, so row colors change
        // only after the adapter is notified.
        priceView.setText("￥"+body.getVipList().get(position).getMoney()+"\n"+body.getVipList().get(position).getTime()+"天");
        selectedIndex = position;
    }

    public class VipAdapter extends BaseQuickAdapter<VipList, BaseViewHolder> {

        public VipAdapter( int layoutResId, @Nullable List<VipList> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VipList item) {
            helper.setText(R.id.day_vip,item.getContent());
            helper.setText(R.id.money_vip,"￥"+item.getMoney());
            // Both branches set visibility, so a recycled row never keeps an old badge.
            if(android.text.TextUtils.equals(item.getDefaultOption(),"1"))
            {
                helper.getView(R.id.tuijian_xie).setVisibility(View.VISIBLE);
            }else{
                helper.getView(R.id.tuijian_xie).setVisibility(View.GONE);
            }
            // The row at selectedIndex gets the title bar color and every other row black. Setting
            // both cases clears an old highlight from recycled rows.
            if(helper.getLayoutPosition()==selectedIndex)

            {
                helper.setTextColor(R.id.day_vip,mContext.getResources().getColor(R.color.titlebar_global));
                helper.setTextColor(R.id.money_vip,mContext.getResources().getColor(R.color.titlebar_global));

            }else{
                helper.setTextColor(R.id.day_vip,mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
                helper.setTextColor(R.id.money_vip,mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            }

        }



    }

    public RecyclerView getVipRecyclerView() {
        return vipRecyclerView;
    }

    public VipAdapter getVipAdapter() {
        return vipAdapter;
    }




}
