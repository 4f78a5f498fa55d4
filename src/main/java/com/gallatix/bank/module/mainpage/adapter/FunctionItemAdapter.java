/*
 * Fills the nested grid inside one function area, as created by FunctionAreaAdapter, with that
 * area's entries. Each cell shows a square icon loaded from the entry's URL, with a default
 * drawable for its fid as placeholder, and the entry's display name. Child views are kept in a
 * holder stored in each view's tag.
 */
package com.gallatix.bank.module.mainpage.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.gallatix.bank.utils.ResourceUtils;

import java.util.List;

public class FunctionItemAdapter extends BaseAdapter {
    private Context context;
    private appFunctionArea area;
    private List<FunctionList> functions;
    private int iconSize;
    public FunctionItemAdapter(Context context, appFunctionArea area,int deft) {
        this.context = context;
        this.area = area;
        // The area must be non-null. The list reference is read once here, so later changes to
        // that same list object show on the next refresh, but a different list given to the area
        // afterwards does not reach this adapter.
        this.functions = area.getFunctionList();
        this.iconSize=deft;    }

    @Override
    public int getCount() {
        // A null function list counts as empty.
        return functions!=null?functions.size():0;
    }

    @Override
    public Object getItem(int position) {
        return functions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemHolder  holder=null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.draggable_item_view_new, null);
            holder=new ItemHolder();
            holder.icon= (SimpleDraweeView) view.findViewById(R.id.grid_icon);
            holder.title= (TextView) view.findViewById(R.id.grid_text);
            holder.point= (ImageView) view.findViewById(R.id.grid_point);
            // Params are set only at inflation; iconSize does not change after construction, so
            // recycled views keep the right size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            holder.icon.setLayoutParams(params);
            view.setTag(holder);
        }else {
            holder = (ItemHolder) view.getTag();

        }
            FunctionList functionList = functions.get(position);
            if (functionList!=null) {
                String iconUrl = functionList.getIconUrl();
                // Glide is bound to the application instance; the placeholder shows until the URL
                // loads or if it fails.
                Glide.with(BankApp.getInstance()).load(iconUrl).placeholder(ResourceUtils.getDrawableId(context, IconNum.getIconDefaultResId(functionList.getFid()))).into(holder.icon);
                if (!TextUtils.isEmpty(functionList.getDisplayName())) {
                    holder.title.setText(functionList.getDisplayName());
                    // Set back to VISIBLE because a recycled view may still have GONE from an
                    // earlier entry without a name.
                    holder.title.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setVisibility(View.GONE);
                }
            }
        return view;
    }

    /**
     * Child views of one cell, looked up once at inflation.
     */
    private class ItemHolder {
        private SimpleDraweeView icon;
        private TextView title;
        private ImageView point;
    }


}
