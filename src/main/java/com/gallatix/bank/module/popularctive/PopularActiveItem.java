/*
 * Renders one activity as a row for the multi-type adapter. getView inflates the row layout once
 * and caches its child views in an ActiveItemHolder stored as the view's tag. On every call, for
 * fresh and recycled rows alike, it rebinds the title, start date, image and click handlers from
 * the wrapped ActiveList.
 */
package com.gallatix.bank.module.popularctive;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.ActiveList;
import com.gallatix.bank.module.mainpage.ActiveEntryClickHandler;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;

public class PopularActiveItem implements ItemAdapter {
    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    static class ActiveItemHolder {
        public TextView titleText;
        public TextView dateText;
        public SimpleDraweeView imageView;
        public RelativeLayout rightButton;
    }

    private Context context;
    private ActiveList popularActiveInfo;

    public PopularActiveItem(Context context, ActiveList accountInfo) {
        this.context = context;
        this.popularActiveInfo = accountInfo;
    }

    /**
     * Returns the ordinal of the POPULAR_ACTIVE view type rather than a count, so every instance
     * reports the same value.
     */
    @Override
    public int getCount() {
        return MultiTypeArrayAdapter.ViewType.POPULAR_ACTIVE.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, int position) {
        ActiveItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.module_popular_active_item, null);

            holder = new ActiveItemHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.active_title_text);
            holder.dateText = (TextView) convertView.findViewById(R.id.active_date_text);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.active_img);
            holder.rightButton = (RelativeLayout) convertView.findViewById(R.id.active_btn_right);

            // A recycled row is assumed to come from this layout, because its tag is cast back to
            // ActiveItemHolder in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ActiveItemHolder) convertView.getTag();
        }

        holder.titleText.setText(popularActiveInfo.getActiveTitle());
        holder.dateText.setText(popularActiveInfo.getStartDate());
        Uri uri = Uri.parse(popularActiveInfo.getActiveImage());
        holder.imageView.setImageURI(uri);
        // Listeners are replaced on each bind, so a recycled row opens the activity it now shows.
        // The image and the right button both get a handler for the same ActiveList.
        holder.imageView.setOnClickListener(new ActiveEntryClickHandler(context, null, popularActiveInfo));
        holder.rightButton.setOnClickListener(new ActiveEntryClickHandler(context, null, popularActiveInfo));
        return convertView;
    }
}
