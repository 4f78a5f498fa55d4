/*
 * Renders one quick-start row in the list. The model-based constructor copies a QuickStartItemData
 * into its own fields and prepares an ImageLoader over a request queue shared by all such rows.
 * getView then binds those fields onto a recycled or newly inflated row layout. Because the values
 * are copied, changing the data object after construction does not change the row. Either
 * setClickListener overload supplies the listener that getView attaches to the whole row.
 */
package com.gallatix.bank.module.quickstart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.mainpage.RealNameAuthClickListener;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;
import com.gallatix.bank.widget.view.CircleImageView;

public class QuickStartItemView implements ItemAdapter {

    /**
     * Callback for a tap anywhere on the row; it receives the row's view.
     */
    public interface ItemClickListener {
        void onItemClick(View v);
    }

    private Context context;
    private QuickStartItemData model;
    private String title;
    private String summary;
    private int iconRes;
    private String statusText;
    private boolean rightButtonVisible;
    private boolean arrowVisible;
    private int backgroundRes = 0;
    private ItemClickListener clickListener = null;
    /**
     * Created lazily from the application context when the first row is built with a model, then
     * reused by every later row. All avatar requests therefore go through one queue tied to the
     * app rather than to an activity.
     */
    private static RequestQueue sharedRequestQueue;
    RequestQueue requestQueue;
    ImageLoader imageLoader;
    private String imageUrl;

    /**
     * 是否实名认证了
     */
    private String certStatus;

    /**
     * 是否通过高级认证了
     */
    private String superCertStatus;


    public QuickStartItemView(Context context, QuickStartItemData model) {
        this.context = context;
        this.title = model.getTitle();
        this.summary = model.getSummary();
        this.iconRes = model.getIconRes();
        this.statusText = model.getStatusText();
        this.imageUrl = model.getImageUrl();
        this.rightButtonVisible = model.isRightButtonVisible();
        this.backgroundRes = model.getBackgroundRes();
        this.arrowVisible = model.isArrowVisible();
        // Rows built with this constructor share one Volley request queue. The
        // ImageLoader uses the app-wide image cache from BankApp.
        new Volley();
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(this.context.getApplicationContext());
        }
        requestQueue = sharedRequestQueue;
        // Each row gets its own ImageLoader, but they share the queue and BankApp's image cache,
        // so an image fetched for one row can be served from that cache for another.
        imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());

        certStatus = ServiceLocator.getConfig().getDataProvider().getCertStatus();
        superCertStatus = ServiceLocator.getConfig().getDataProvider().getSuperCertStatus();
    }

    /**
     * Sets only the context, title and summary; the image loader, icon, flags and URL stay at
     * their defaults.
     */
    public QuickStartItemView(Context context, String title, String summary) {
        this.context = context;
        this.title = title;
        this.summary = summary;
    }

    public QuickStartItemView setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }


    /**
     * Overload for RealNameAuthClickListener. The assignment compiles because that class is an
     * ItemClickListener.
     */
    public QuickStartItemView setClickListener(RealNameAuthClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }


    @Override
    public int getCount() {
        // Returns the ordinal of QUICK_START_ITEM, so reordering the ViewType enum changes this
        // value.
        return MultiTypeArrayAdapter.ViewType.QUICK_START_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View view, int position) {
        ViewHolder vh = null;
        // On first use, inflates the row and caches its child views in a ViewHolder; a recycled
        // view reuses the holder stored in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.module_quick_start_view_item, null);
            vh = new ViewHolder();
            vh.background = (LinearLayout) view.findViewById(R.id.quick_start_item_bg);
            vh.arrow = (ImageView) view.findViewById(R.id.quick_start_item_jiantou);
            vh.icon = (CircleImageView) view.findViewById(R.id.quick_start_item_image);
            vh.titleView = (TextView) view.findViewById(R.id.quick_start_item_title);
            vh.contentView = (TextView) view.findViewById(R.id.quick_start_item_content);
            vh.rightButton = (ImageView) view.findViewById(R.id.quick_start_right_button);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        vh.titleView.setText(this.title);
        vh.contentView.setText(this.summary);
        String avatarUrl = imageUrl;
        // A recycled view may still carry an image request started for another row. Cancelling it
        // keeps a late response from drawing the wrong picture here.
        if (vh.imageContainer != null) {
            vh.imageContainer.cancelRequest();
            vh.imageContainer = null;
        }
        if (avatarUrl != null) {
            // iconRes serves both as the image shown while loading and as the image shown on
            // error.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(vh.icon, iconRes, iconRes);
            vh.imageContainer = imageLoader.get(avatarUrl, listener);
        } else {
            vh.icon.setImageResource(iconRes);
        }
        if (rightButtonVisible) {
            vh.rightButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
            // the button shows.
            vh.rightButton.setVisibility(View.INVISIBLE);
        }
        if (arrowVisible) {
            vh.arrow.setVisibility(View.VISIBLE);
        } else {
            vh.arrow.setVisibility(View.INVISIBLE);
        }
        // Resource ids are positive, so 0 is read as unset and falls back to the white background.
        if (backgroundRes > 0) {
            vh.background.setBackgroundResource(backgroundRes);
        } else {
            vh.background.setBackgroundResource(R.drawable.bg_quick_start_list_white);
        }
        if (clickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v);
                }
            });
        } else {
            // Clearing the listener matters on recycled views, which would otherwise keep the
            // previous row's click action.
            view.setOnClickListener(null);
        }
        return view;
    }

    /**
     * Caches a row's child views; imageContainer tracks the avatar request in flight so that the
     * next bind can cancel it.
     */
    static class ViewHolder {
        public LinearLayout background;
        public ImageView arrow;
        public CircleImageView icon;
        public TextView titleView;
        public TextView contentView;
        public ImageView rightButton;
        public ImageLoader.ImageContainer imageContainer;
    }
}
