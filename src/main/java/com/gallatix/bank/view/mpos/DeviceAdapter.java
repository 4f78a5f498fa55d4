/*
 * Adapts a list of MposType entries to views, one vertical cell per device with its icon above its
 * centred model name. A null list is replaced by an empty one, so getCount returns 0 rather than
 * failing. The list reference is kept rather than copied, so changes the caller makes to it show
 * up on the next redraw. One position can be highlighted with a background drawable.
 */
package com.gallatix.bank.view.mpos;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnoren.chat.R;
import com.gallatix.bank.utils.mpos.factory.MposType;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷卡设备列表适配器
 *
 */

public class DeviceAdapter extends BaseAdapter {
    private List<MposType> devices;
    private Context context;
    /**
     * -1 matches no position, so no cell is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex=-1;

    public DeviceAdapter(Context context, List<MposType> devices) {
        this.context = context;
        if (devices != null) {
            this.devices = devices;
        } else {
            this.devices = new ArrayList<>();
        }
    }

    /**
     * Only stores the index; the highlight appears when getView next runs for that position, so
     * callers must trigger a redraw themselves.
     */
    public void setSelectedIndex(int index){
        selectedIndex=index;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored and a new LinearLayout with a new image and text is built on every
     * call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(devices.get(position).getIconRes());
        TextView textView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText(devices.get(position).getModel());
        textView.setTextColor(context.getResources().getColor(R.color.black));
        // Cells that are not selected get no background set at all, so they keep the LinearLayout
        // default.
        if(position==selectedIndex){
            layout.setBackgroundResource(com.gallatix.app.oem1001.R.drawable.bg_coner_login);
        }
        layout.addView(imageView);
        layout.addView(textView);
        return layout;
    }
}
