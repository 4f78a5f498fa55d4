/*
 * Supplies an adapter-backed list with prize rows, each showing a prize image loaded through Glide
 * and a "ranking:name" title above a description. Rows are reused through a view holder stored as
 * the row's tag. The image height is fixed once per inflated row from the height given to the
 * constructor.
 */
package com.gallatix.bank.module.paihangbang;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhactivitydetail.InPacketactivityDetailBody;

import java.util.List;

public class AwardAdapter extends BaseAdapter {

    private List<InPacketactivityDetailBody.PrizeListBean> prizes;
    private Context context;
    /**
     * Pixel height applied to every row's image view when the row is first inflated; reused rows
     * keep it, so it never needs reapplying.
     */
    private int itemHeight;

    public AwardAdapter(Context context, List<InPacketactivityDetailBody.PrizeListBean> prizes, int itemHeight){
        this.context = context;
        this.prizes = prizes;
        this.itemHeight = itemHeight;
    }

    //替换数据集
    public void replacePrizes(List<InPacketactivityDetailBody.PrizeListBean> prizeListBeen){
        // Clears and refills the list held since construction rather than swapping the reference,
        // so any other holder of that list sees the change; nothing here notifies the adapter, so
        // the caller must trigger the refresh.
        prizes.clear();
        prizes.addAll(prizeListBeen);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never reached for it.
        return prizes == null?0:prizes.size();
    }

    @Override
    public Object getItem(int position) {
        return prizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AwardViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.award_adapter_item,null);
            holder = new AwardViewHolder();
            holder.prizeImage = (ImageView) convertView.findViewById(R.id.iv_award);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_award_title);
            holder.newsText = (TextView) convertView.findViewById(R.id.tv_award_news);

            // Done only for newly inflated rows, because every row uses the same height and a
            // reused row already carries it.
            ViewGroup.LayoutParams imageViewLayoutParams = holder.prizeImage.getLayoutParams();
            imageViewLayoutParams.height = itemHeight;
            holder.prizeImage.setLayoutParams(imageViewLayoutParams);

            convertView.setTag(holder);
        }else {
            holder = (AwardViewHolder) convertView.getTag();
        }

        InPacketactivityDetailBody.PrizeListBean prize = prizes.get(position);

        String prizeImage = prize.getPrizeImgUrl();
        // An empty URL loads nothing, which clears a recycled row's previous image.
        if (!TextUtils.isEmpty(prizeImage)) {
            Glide.with(context).load(prizeImage).into(holder.prizeImage);
        } else {
            Glide.with(context).load((String) null).into(holder.prizeImage);
        }
        String ranking = prize.getRanking();
        String title = prize.getPrizeName();
        String desc = prize.getPrizeDesc();
        // Ranking and name are joined by a colon, e.g. ranking "1" and name "Phone" give
        // "1:Phone".
        holder.titleText.setText(ranking+":"+title);
        holder.newsText.setText(desc);
        return convertView;
    }

    private class AwardViewHolder{
        private ImageView prizeImage;
        private TextView titleText;
        private TextView newsText;
    }
}
