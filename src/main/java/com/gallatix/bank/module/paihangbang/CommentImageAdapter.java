/*
 * Supplies an adapter-backed grid or list with one image cell per URL in the list given at
 * construction, each loaded through Glide. Cells are reused through a view holder kept in the
 * view's tag. Each image view's height is set once, at inflation, from the height passed in.
 */
package com.gallatix.bank.module.paihangbang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallatix.app.oem1001.R;

import java.util.List;

public class CommentImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> imageUrls;
    /**
     * Pixel height given to each cell's image view on inflation; reused cells keep it.
     */
    private int imageHeight;

    public CommentImageAdapter(Context context, List<String> imageUrls, int imageHeight){
        this.context = context;
        this.imageUrls = imageUrls;
        this.imageHeight = imageHeight;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getItem and getView never index into it.
        return imageUrls != null? imageUrls.size():0;
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.award_comment_show_adapter_item, null);
            holder = new ImageViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_award_show);

            ViewGroup.LayoutParams imageViewLayoutParams = holder.imageView.getLayoutParams();
            imageViewLayoutParams.height = imageHeight;
            holder.imageView.setLayoutParams(imageViewLayoutParams);

            convertView.setTag(holder);
        }else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // Only a non-null URL starts a load; a null entry leaves the cell's current image in
        // place.
        if(imageUrls.get(position) != null){
            Glide.with(context).load(imageUrls.get(position)).into(holder.imageView);
        }
        return convertView;
    }

    private class ImageViewHolder{
        private ImageView imageView;
    }
}
