/*
 * Loads state images for the selected card-reader model into the activity's iv_mpos_device view,
 * using Glide. The model is an int code, 1 to 20, read once from PosModelRegistry.selectedModel
 * when the helper is built, or set later with setDeviceType. Each of the three load methods maps
 * the same codes to its own drawable set: one for the swiper screen, one for not plugged in, and
 * one for waiting. A code outside 1 to 20 leaves the current image unchanged. The view is looked
 * up in the constructor, so the activity's content view must already be set when the helper is
 * created.
 */
package com.gallatix.bank.view.mpos;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.mpos.PosModelRegistry;

public class SwiperImageHelper {
    private Context context;
    /**
     * Copied from the registry's static field when the object is created; later changes to
     * PosModelRegistry.selectedModel are not seen unless setDeviceType is called.
     */
    private int deviceType = PosModelRegistry.selectedModel;
    private ImageView imageView;
    /**
     * Kept so the same listener that setClickListener attaches to the image view stays reachable
     * from this helper.
     */
    View.OnClickListener clickListener;

    public SwiperImageHelper(Context context) {
        this.context=context;
        // Runs in the constructor, so the view reference is fixed from then on and later layout
        // changes in the activity are not picked up.
        initImageView();
    }

    private void initImageView() {
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here. If the activity layout has no iv_mpos_device, imageView stays
        // null and the load methods and setClickListener will fail.
        imageView = (ImageView) ((Activity) context).
            findViewById(R.id.iv_mpos_device);

    }
    /**
     * Takes effect on the next load call only; the image already shown is not reloaded.
     */
    public void setDeviceType(int type){
        deviceType=type;
    }
    public void setStatusText(String waiting) {
    }
    /**
     * Text colour and background are both set to lightblue, so the pair reads as the highlighted
     * choice. setNormalStyle undoes it.
     */
    public void setSelectedStyle(TextView text, LinearLayout layout){
        text.setTextColor(context.getResources().getColor(R.color.lightblue));
        layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
    }
    /**
     * Uses deepgray for both text and background; callers switch between this and setSelectedStyle
     * when the selection moves.
     */
    public void setNormalStyle(TextView text, LinearLayout layout){
        text.setTextColor(context.getResources().getColor(R.color.deepgray));
        layout.setBackgroundColor(context.getResources().getColor(R.color.deepgray));
    }
    /**
     * Picks the swiper drawable by a linear chain of code checks. Glide.with(context) ties each
     * request to the activity's lifecycle, so a load started just before the activity is destroyed
     * is dropped. Example: after setDeviceType(7) this loads bg_bbpos_bh_swiper_phone, while a
     * code of 0 or 21 matches no branch and leaves whatever image was showing.
     */
    public void loadSwiperImage(){

        // Codes 1 and 11 load the same drawable here, and the other two load methods also map both
        // to one shared image each.
        if(deviceType==1){
            Glide.with(context).load(R.drawable.bg_swiper_phone).into(imageView);
        }else if(deviceType==2){
            Glide.with(context).load(R.drawable.bg_bl_swiper_phone).into(imageView);
        }else if(deviceType==3){
            Glide.with(context).load(R.drawable.bg_bbpos_swiper_phone).into(imageView);
        }else if(deviceType==4){
            Glide.with(context).load(R.drawable.bg_bbpos_bl_swiper_phone).into(imageView);
        }else if(deviceType==5){
            Glide.with(context).load(R.drawable.bg_zft_bl_swiper_phone).into(imageView);
        }else if(deviceType==6){
            Glide.with(context).load(R.drawable.bg_xdl_swiper_phone).into(imageView);
        }else if(deviceType==7){
            Glide.with(context).load(R.drawable.bg_bbpos_bh_swiper_phone).into(imageView);
        }else if(deviceType==8){
            Glide.with(context).load(R.drawable.bg_bbpos_bt380_swiper_phone).into(imageView);
        }else if(deviceType==9){
            Glide.with(context).load(R.drawable.bg_dcpos_bh_swiper_phone).into(imageView);
        }else if(deviceType==10){
            Glide.with(context).load(R.drawable.bg_bbpos_m361_swiper_phone).into(imageView);
        }else if(deviceType==11){
            Glide.with(context).load(R.drawable.bg_swiper_phone).into(imageView);
        }else if(deviceType==12){
            Glide.with(context).load(R.drawable.bg_aishua_blue_swiper_phone).into(imageView);
        }else if(deviceType==13){
            Glide.with(context).load(R.drawable.bg_anfuhead_swiper_phone).into(imageView);
        }else if(deviceType==14){
            Glide.with(context).load(R.drawable.bg_anblue_blue_swiper_phone).into(imageView);
        }else if(deviceType==15){
            Glide.with(context).load(R.drawable.bg_lanfubao_bh_swiper_phone).into(imageView);
        }else if(deviceType==16){
            Glide.with(context).load(R.drawable.bg_bbpos198_bh_swiper_phone).into(imageView);
        }else if(deviceType==17){
            Glide.with(context).load(R.drawable.bg_jhl_blue_swipe_phone).into(imageView);
        }else if(deviceType==18){
            Glide.with(context).load(R.drawable.bg_wm31_blue_swipe_phone).into(imageView);
        }else if(deviceType== 19){
            Glide.with(context).load(R.drawable.bg_mp100_blue_swipe_phone).into(imageView);
        }else if(deviceType== 20){
            Glide.with(context).load(R.drawable.bg_p84_blue_swipe_phone).into(imageView);
        }
    }
    /**
     * Shown while no reader is connected; it uses the same code ladder as loadSwiperImage with the
     * not-plugin drawable set. Example: code 16 gives bg_bbpos198_bh_swipe_not_plugin.
     */
    public void loadNotPluginImage(){
        if (deviceType == 1) {
            Glide.with(context).load(R.drawable.bg_swipe_not_plugin).into(imageView);
        } else if (deviceType == 2) {
            Glide.with(context).load(R.drawable.bg_bl_swipe_not_plugin).into(imageView);
        } else if (deviceType == 3) {
            Glide.with(context).load(R.drawable.bg_bbpos_swipe_not_plugin).
                    into(imageView);
        } else if (deviceType == 4) {
            Glide.with(context).load(R.drawable.bg_bbpos_bl_swipe_not_plugin).into(imageView);
        } else if (deviceType == 5) {
            Glide.with(context).load(R.drawable.bg_zft_bl_swipe_not_plugin).into(imageView);
        } else if (deviceType == 6) {
            Glide.with(context).load(R.drawable.bg_xdl_swipe_not_plugin).into(imageView);
        } else if (deviceType == 7) {
            Glide.with(context).load(R.drawable.bg_bbpos_bh_swipe_not_plugin).into(imageView);
        } else if (deviceType == 8) {
            Glide.with(context).load(R.drawable.bg_bbpos_bt380_swipe_not_plugin).into(imageView);
        } else if (deviceType == 9) {
            Glide.with(context).load(R.drawable.bg_dcpos_bh_swipe_not_plugin).into(imageView);
        } else if (deviceType == 10) {
            Glide.with(context).load(R.drawable.bg_bbpos_m361_swipe_not_plugin).into(imageView);
        } else if (deviceType == 11) {
            Glide.with(context).load(R.drawable.bg_swipe_not_plugin).into(imageView);
        } else if(deviceType==12){
            // From code 12 on, several drawable names use a different spelling pattern from the
            // names they pair with in the other two methods, such as swiper and swipe or anfuhead
            // and anfu_head, so look up each name on its own rather than building it from a
            // pattern.
            Glide.with(context).load(R.drawable.bg_aishua_blue_swiper_not_plugin).into(imageView);
        }else if(deviceType==13){
            Glide.with(context).load(R.drawable.bg_anfu_head_swiper_not_plugin).into(imageView);
        }else if(deviceType==14){
            Glide.with(context).load(R.drawable.bg_anfu_blue_swiper_not_plugin).into(imageView);
        }else if(deviceType==15){
            Glide.with(context).load(R.drawable.bg_lanfubao_bh_swipe_not_plugin).into(imageView);
        }else if(deviceType==16){
            Glide.with(context).load(R.drawable.bg_bbpos198_bh_swipe_not_plugin).into(imageView);
        }else if(deviceType==17){
            Glide.with(context).load(R.drawable.bg_jhl_blue_swipe_not_plugin).into(imageView);
        }else if(deviceType==18){
            Glide.with(context).load(R.drawable.bg_wm31_blue_swipe_not_plugin).into(imageView);
        }else if(deviceType== 19){
            Glide.with(context).load(R.drawable.bg_mp100_blue_swipe_not_plugin).into(imageView);
        }else if(deviceType== 20){
            Glide.with(context).load(R.drawable.bg_p84_blue_swipe_not_plugin).into(imageView);
        }
    }

    /**
     * Loads the waiting image for the current code, with the same branch order and the same
     * unchanged-image result for unknown codes. Example: code 20 gives
     * bg_p84_blue_swipe_waiting_ic.
     */
    public void loadWaitingImage(){
        if(deviceType==1){
            Glide.with(context).load(R.drawable.bg_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==2){
            Glide.with(context).load(R.drawable.bg_bl_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==3){
            Glide.with(context).load(R.drawable.bg_bbpos_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==4){
            Glide.with(context).load(R.drawable.bg_bbpos_bl_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==5){
            Glide.with(context).load(R.drawable.bg_zft_bl_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==6){
            Glide.with(context).load(R.drawable.bg_xdl_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==7){
            Glide.with(context).load(R.drawable.bg_bbpos_bh_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==8){
            Glide.with(context).load(R.drawable.bg_bbpos_bt380_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==9){
            Glide.with(context).load(R.drawable.bg_dcpos_bh_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==10){
            Glide.with(context).load(R.drawable.bg_bbpos_m361_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==11){
            Glide.with(context).load(R.drawable.bg_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==12){
            Glide.with(context).load(R.drawable.bg_aishua_blue_swiper_waiting_ic).into(imageView);
        }else if(deviceType==13){
            Glide.with(context).load(R.drawable.bg_anfu_head_swiper_waiting_ic).into(imageView);
        }else if(deviceType==14){
            Glide.with(context).load(R.drawable.bg_anfu_blue_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==15){
            Glide.with(context).load(R.drawable.bg_lanfubao_bh_swiper_waiting_ic).into(imageView);
        }else if(deviceType==16){
            Glide.with(context).load(R.drawable.bg_bbpos198_bh_swiper_waiting_ic).into(imageView);
        }
        else if(deviceType==17){
            Glide.with(context).load(R.drawable.bg_jhl_blue_swipe_waiting_ic).into(imageView);
        }
        else if(deviceType==18){
            Glide.with(context).load(R.drawable.bg_wm31_blue_swipe_waiting_ic).into(imageView);
        }
        else if(deviceType== 19){
            Glide.with(context).load(R.drawable.bg_mp100_blue_swipe_waiting_ic).into(imageView);
        }
        else if(deviceType== 20){
            Glide.with(context).load(R.drawable.bg_p84_blue_swipe_waiting_ic).into(imageView);
        }
    }


    /**
     * The listener is stored and attached straight away, so a tap on the device image reaches it
     * whichever of the three images is currently shown.
     */
    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener=clickListener;
        this.imageView.setOnClickListener(this.clickListener);
    }



}
