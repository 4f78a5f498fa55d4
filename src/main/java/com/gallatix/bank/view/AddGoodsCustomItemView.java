/*
 * A checkable row for a custom goods item. It shows an icon, a product name and a price selector,
 * and swaps a check image to match its checked state. The name can be shown as an editable field
 * or as plain text, and showNameEdit and showNameText switch between the two. setDate binds a
 * CustomGoodsItem to the icon, both name views and the price. The views are looked up in
 * initViews, so every other method that touches them needs initViews to have run first. Click
 * listeners for the name text and the icon are passed in by the caller.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.module.store.entity.CustomGoodsItem;
import com.gallatix.bank.view.base.BaseLinearLayout;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.view.DownChoceView;

import java.util.List;

public class AddGoodsCustomItemView extends BaseLinearLayout implements Checkable {

    /**
     * Selection state reported through Checkable; setChecked keeps checkedImg's drawable in step
     * with it.
     */
    private boolean checked = false;
    private DownChoceView priceSelect;
    public ImageView iconImg;
    private EditText nameEdit;
    private TextView nameText;
    public ImageView checkedImg;
    private TextView text;
    /**
     * Item last passed to setDate, returned unchanged by getDate; null until setDate runs.
     */
    private CustomGoodsItem date;


    public AddGoodsCustomItemView(Context context) {
        super(context);
    }

    public AddGoodsCustomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.checked) {
            checkedImg.setImageResource(R.drawable.check);
        } else {
            checkedImg.setImageResource(R.drawable.nocheck);
        }
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }

    /**
     * Uses GONE, so the image no longer takes up layout space; the checked flag and toggle still
     * work.
     */
    public void hideCheckedImg(){
        checkedImg.setVisibility(GONE);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.module_store_addgoods_custome_item);
        checkedImg = (ImageView) findViewById(R.id.store_item_checked_img);
        iconImg = (ImageView) findViewById(R.id.store_item_icon_img);
        text = (TextView) findViewById(R.id.store_item_text);
        priceSelect = (DownChoceView) findViewById(R.id.store_item_select_price);
        nameEdit = (EditText) findViewById(R.id.store_item_product_name_edit);
        nameText = (TextView) findViewById(R.id.store_item_product_name_text);
        // The row starts in text mode, with the edit field hidden until showNameEdit is called.
        nameEdit.setVisibility(View.GONE);
        iconImg.setBackgroundResource(R.drawable.up_iconde);
    }

    @Override
    protected void initData() {

    }

    public void showNameEdit(){
        nameEdit.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.GONE);
    }
    public void showNameText(){
        nameEdit.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);
    }

    public void setCurrentPrice(String currentPrice){
        priceSelect.setTextValue(currentPrice);
    }

    public void setPriceList(List<PartButton> list){
        priceSelect.setPartBts(list);
    }

    public String getCurrentSelect(){
        return  priceSelect.getConntent();
    }

    /**
     * Expects a non-null item with a non-null price. Both name views get the same name, so
     * switching modes afterwards shows the same text.
     */
    public   void setDate(CustomGoodsItem data){
        this.date = data;
        iconImg.setImageResource(date.getIconRes());
        nameEdit.setText(date.getName());
        nameText.setText(date.getName());
        // only show the price when it differs from the default placeholder
        String currentPart = date.getPrice();
        String defaultItem =  BankApp.getInstance().getString(R.string.module_mystore_addgoods_price_default);
        // When the price equals the placeholder string, the selector is not updated and keeps
        // whatever value it already showed.
        if(!currentPart.equals(defaultItem)){
            setCurrentPrice(currentPart);
        }
    }
    /**
     * Reads the edit field, which setDate seeded with the item name. It returns that name unless
     * the user has typed over it, even while the plain text view is the one shown.
     */
    public String getProductName(){
        return nameEdit.getText().toString();
    }

    public CustomGoodsItem getDate(){
        return this.date;
    }

    public void setOnTextClickListener(OnClickListener listener){
        nameText.setOnClickListener(listener);
    }
    public void setOnHeadImageListener(OnClickListener listener){
        iconImg.setOnClickListener(listener);
    }


}
