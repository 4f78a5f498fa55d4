// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.OptionsPickerView): a dialog with one or two
// linked wheels (NumberPicker), a cancel and a confirm button; confirm hands the picked positions to the listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker wheel1, wheel2;
    private List<T> items1;
    private List<List<T>> items2;

    OptionsPickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(context, builder.cancelText, builder.cancelColor, builder.subCalSize);
        TextView title = text(context, builder.titleText, builder.titleColor, builder.titleSize);
        TextView submit = text(context, builder.submitText, builder.submitColor, builder.subCalSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        for (NumberPicker w : new NumberPicker[]{wheel1, wheel2}) {
            w.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Only two wheels exist in this stub, so cyclic3 and label3 have no effect and the confirm
        // button always reports options3 as 0. The library offers a third wheel.
        wheel1.setWrapSelectorWheel(builder.cyclic1);
        wheel2.setWrapSelectorWheel(builder.cyclic2);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (builder.linkage && items2 != null) fill(wheel2, items2.get(newVal), builder.label2, 0);
            }
        });
        root.addView(wheels);
        dialog.setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (builder.listener != null) {
                    int o2 = items2 != null && wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0;
                    builder.listener.onOptionsSelect(wheel1.getValue(), o2, 0, v);
                }
            }
        });
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.items1 = options1Items;
        this.items2 = options2Items;
        fill(wheel1, options1Items, builder.label1, builder.option1);
        if (options2Items == null) {
            wheel2.setVisibility(View.GONE);
        } else {
            int o1 = wheel1.getValue();
            fill(wheel2, builder.linkage ? options2Items.get(o1) : options2Items.get(0), builder.label2, builder.option2);
        }
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        // Only the alpha byte of backgroundId is used here, as the dim amount; the default
        // 0x66000000 gives 0x66/255, about 0.4. The library paints the whole colour as the mask
        // around the picker.
        window.setDimAmount(((builder.backgroundId >>> 24) & 0xFF) / 255f);
        if (!builder.isDialog) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void fill(NumberPicker wheel, List<T> items, String label, int selected) {
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.INVISIBLE);
            return;
        }
        wheel.setVisibility(View.VISIBLE);
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            T item = items.get(i);
            String name = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            // Every item carries the label, so isCenterLabel has no effect in this stub. The
            // library can show the label once, beside the selected row only.
            names[i] = label == null || label.isEmpty() ? name : name + label;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(Math.max(selected, 0), names.length - 1));
    }

    private static TextView text(Context context, String s, int color, int sizeSp) {
        TextView v = new TextView(context);
        v.setText(s);
        v.setTextColor(color);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        return v;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        final Context context;
        final OnOptionsSelectListener listener;
        String submitText = "确定", cancelText = "取消", titleText = "";
        int submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF, titleColor = Color.BLACK;
        /**
         * textColorCenter and contentTextSize are stored but never applied in this stub. The
         * library uses them for the colour of the selected row and for the size of the wheel text.
         */
        int textColorCenter = 0xFF2A2A2A, backgroundId = 0x66000000, titleBgColor = 0xFFF5F5F5, bgColor = Color.WHITE;
        int subCalSize = 17, titleSize = 18, contentTextSize = 18;
        boolean linkage = true, centerLabel = true, cyclic1, cyclic2, cyclic3, outSideCancelable = true, isDialog;
        String label1, label2, label3;
        int option1, option2;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String text) {
            this.submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            this.titleText = text;
            return this;
        }

        public Builder setSubCalSize(int size) {
            this.subCalSize = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            this.titleSize = size;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder setBackgroundId(int color) {
            this.backgroundId = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setLinkage(boolean linkage) {
            this.linkage = linkage;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1;
            this.label2 = label2;
            this.label3 = label3;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic1 = cyclic1;
            this.cyclic2 = cyclic2;
            this.cyclic3 = cyclic3;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
