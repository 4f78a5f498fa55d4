/*
 * A checkable row for a standard goods item. It shows an icon, the item name as read-only text and
 * a price selector, and swaps a check image to match its checked state. setDate binds a GoodsItem
 * and fills the price only when it differs from the default placeholder. The views are looked up
 * in initViews, which must run before any setter that touches them. getmSelectPrice exposes the
 * price selector itself.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.module.store.entity.GoodsItem;
import com.gallatix.bank.view.base.BaseLinearLayout;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.view.DownChoceView;

import java.util.List;

public class AddGoodsItemView extends BaseLinearLayout implements Checkable {

    private boolean checked = false;
    private ImageView iconImg;
    private DownChoceView priceSelect;
    private TextView text;
    private ImageView checkedImg;
    /**
     * Item last passed to setDate, returned by getDate; null until setDate runs.
     */
    private GoodsItem date;
    public AddGoodsItemView(Context context) {
        super(context);
    }

    public AddGoodsItemView(Context context, AttributeSet attrs) {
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
            checkedImg.setImageResource(R.drawable.rightgou);
        } else {
            checkedImg.setImageResource(R.drawable.rightkong);
        }
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }

    /**
     * The name goes only to the read-only text view. A null item or a null price throws here.
     */
    public void setDate(GoodsItem data){
        this.date = data;
        iconImg.setImageResource(date.getIconRes());
        text.setText(date.getName());
        // only show the price when it differs from the default placeholder
        String currentPart = date.getPrice();
        String defaultItem =  BankApp.getInstance().getString(R.string.module_mystore_addgoods_price_default);
        // If the price is the placeholder, setCurrentPrice is skipped and the selector keeps its
        // previous value.
        if(!currentPart.equals(defaultItem)){
            setCurrentPrice(currentPart);
        }
    }

    public GoodsItem getDate(){
        return this.date;
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.module_store_addgoods_item);
        checkedImg = (ImageView) findViewById(R.id.store_item_checked_img);
        iconImg = (ImageView) findViewById(R.id.store_item_icon_img);
        text = (TextView) findViewById(R.id.store_item_text);
        priceSelect = (DownChoceView) findViewById(R.id.store_item_select_price);
    }

    public String getCurrentSelect(){
     return  priceSelect.getConntent();
    }

    public void setPriceList(List<PartButton> list){
        priceSelect.setPartBts(list);
    }

    public void setCurrentPrice(String currentPrice){
        priceSelect.setTextValue(currentPrice);
    }
    /**
     * Gives callers the selector itself when the text and list setters here are not enough.
     */
    public DownChoceView getmSelectPrice(){
        return this.priceSelect;
    }
}
