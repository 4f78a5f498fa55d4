/*
 * Assembles a popup of option buttons from PartButton entries and closes it when a touch is lifted
 * above the button panel. Default listeners copy the chosen title into textView, dismiss the popup
 * and store the button tag through choiceView. Entries that carry their own listener bypass all of
 * that. Button backgrounds depend on each entry's position, and divider rows separate neighbours.
 * The stack ends with either a single dismiss-only button or, with backVisible, a pair whose first
 * button swaps the text view out for the editable input.
 */
package com.gallatix.bank.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.entity.PartButton;

import java.util.List;

/**
 * Same layout as DownChoicePopup, but with pop_alert_select_font_color text at size 20, and a
 * single entry uses sys_pop_all_gallatix.
 */
public class DownChoicePopupNew extends PopupWindow {
	private View contentView;

	/**
	 * The default entry listener writes to this, so it has to be assigned with setChoiceView
	 * before such a button can be clicked.
	 */
	private DownChoceViewNew choiceView;

	public DownChoceViewNew getChoiceView() {
		return choiceView;
	}

	public void setChoiceView(DownChoceViewNew choiceView) {
		this.choiceView = choiceView;
	}

	public DownChoicePopupNew(Context context, final List<PartButton> partButtons, final TextView textView, final EditText inputView, boolean backVisible) {
		super(context);
		// Despite its name, whiteColor is loaded from R.color.pop_alert_select_font_color and used
		// as the text colour of every button created below.
		int whiteColor = context.getResources().getColor(R.color.pop_alert_select_font_color);
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflator.inflate(R.layout.sys_down_choce_view, null);

        LinearLayout ly = (LinearLayout) contentView.findViewById(R.id.pop_layout);
        // With a null list only the trailing buttons appear.
        if(partButtons!=null){
        	int size = partButtons.size();
        	for (int i = 0; i < size; i++) {
        		final PartButton part = partButtons.get(i);
        		// These are TableRow.LayoutParams, but since that class extends
        		// LinearLayout.LayoutParams the pop_layout LinearLayout takes them as they are.
        		TableRow.LayoutParams buttonParam = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.WRAP_CONTENT);
        		Button partBtn = new Button(context);

        		// A PartButton with its own listener keeps it, and nothing here copies its title,
        		// dismisses the popup or records an index for it.
        		if(part.getClick()==null){
        			partBtn.setOnClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					if(textView !=null)textView.setText(part.getBtTitle());
        					setAnimationStyle(R.anim.popup_down_out);
        					dismiss();
        					try {
        						// If the tag cannot be cast or recorded, the exception is
        						// swallowed and -1 is stored instead.
        						choiceView.setLastIndex((Integer)v.getTag());
        					} catch (Exception e) {
        						choiceView.setLastIndex(-1);
        					}
        				}
        			});
        		}else{
        			partBtn.setOnClickListener(part.getClick());
        		}
        		partBtn.setText(part.getBtTitle());
        		// The entry's tag must be an Integer. Positive values are copied onto the button,
        		// while zero or below are replaced by the loop index, so the first entry tagged -1
        		// gets tag 0. Entries without a tag stay untagged.
        		if(part.getTag()!=null){
        			if((Integer)part.getTag()>0){
        				partBtn.setTag(part.getTag());
        			}else{
        				partBtn.setTag(i);
        			}
        		}
        		partBtn.setTextColor(whiteColor);
        		partBtn.setTextSize(20);
        		partBtn.setLayoutParams(buttonParam);
        		// A single entry gets no divider. With two or more, every entry except the last is
        		// followed by a 2-pixel divider row, so two entries give first, divider, last.
        		if(size==1){
        			partBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sys_pop_all_gallatix));
        			ly.addView(partBtn);
        		}
        		else if (i==0) {
        			partBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sys_pop_first_gallatix));
        			ly.addView(partBtn);
        			TableRow.LayoutParams viewParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        			LinearLayout view = new LinearLayout(context);
        			view.setLayoutParams(viewParams);
        			view.setBackgroundColor(context.getResources().getColor(R.color.edit_solid_bg));
        			ly.addView(view);
        		} else if (i==size-1) {
        			partBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sys_pop_last_gallatix));
        			ly.addView(partBtn);
        		} else {
        			partBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sys_pop_mid_gallatix));
        			ly.addView(partBtn);
        			TableRow.LayoutParams viewParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        			LinearLayout view = new LinearLayout(context);
        			view.setLayoutParams(viewParams);
        			view.setBackgroundColor(context.getResources().getColor(R.color.edit_solid_bg));
        			ly.addView(view);
        		}
        	}
        }
        // backVisible adds a button that empties and hides textView and shows inputView with
        // focus, then a divider and a button that only dismisses. Without it there is one
        // dismiss-only button.
        if(backVisible){
        	TableRow.LayoutParams buttonParam = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        			LinearLayout.LayoutParams.WRAP_CONTENT);
        	// A 20-pixel top margin separates the trailing buttons from the list above.
        	buttonParam.setMargins(0, 20, 0, 0);
        	Button partBtn = new Button(context);
        	partBtn.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			setAnimationStyle(R.anim.popup_down_out);
        			dismiss();
        			if(textView!=null){
        				textView.setText("");
        				textView.setVisibility(View.GONE);
        			}
        			if(inputView!=null){
        				// inputView is made focusable before requestFocus, since the request is
        				// ignored by a view that cannot take focus.
        				inputView.setFocusable(true);
        				inputView.setFocusableInTouchMode(true);
        				inputView.requestFocus();
        				inputView.setVisibility(View.VISIBLE);
        			}
        		}
        	});
        	partBtn.setText(ValueUtil.getString(R.string.string_SelectPicPopupWindow_tip01));
        	partBtn.setTextColor(whiteColor);
        	partBtn.setTextSize(20);
        	partBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sys_pop_first_gallatix));
        	partBtn.setLayoutParams(buttonParam);
        	ly.addView(partBtn);
        	TableRow.LayoutParams viewParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        	LinearLayout view = new LinearLayout(context);
        	view.setLayoutParams(viewParams);
        	view.setBackgroundColor(context.getResources().getColor(R.color.edit_solid_bg));
        	ly.addView(view);
        	TableRow.LayoutParams buttonParam2 = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        			LinearLayout.LayoutParams.WRAP_CONTENT);
        	Button partBtn2 = new Button(context);
        	partBtn2.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			setAnimationStyle(R.anim.popup_down_out);
        			dismiss();
        		}
        	});
        	partBtn2.setText(ValueUtil.getString(R.string.string_SelectPicPopupWindow_tip02));
        	partBtn2.setTextColor(whiteColor);
        	partBtn2.setTextSize(20);
        	partBtn2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sys_pop_last_gallatix));
        	partBtn2.setLayoutParams(buttonParam2);
        	ly.addView(partBtn2);
        }else{
        	// This lone trailing button only closes the popup.
        	TableRow.LayoutParams buttonParam = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        			LinearLayout.LayoutParams.WRAP_CONTENT);
        	buttonParam.setMargins(0, 20, 0, 0);
        	Button partBtn = new Button(context);
        	partBtn.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			setAnimationStyle(R.anim.popup_down_out);
        			dismiss();
        		}
        	});
        	partBtn.setText(ValueUtil.getString(R.string.string_SelectPicPopupWindow_tip02));
        	partBtn.setTextColor(whiteColor);
        	partBtn.setTextSize(20);
        	partBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sys_pop_all_gallatix));
        	partBtn.setLayoutParams(buttonParam);
        	ly.addView(partBtn);
        }
        this.setContentView(contentView);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// Only a touch released above pop_layout closes the popup, while every touch on the
		// content view is consumed. pop_layout's getTop is measured in its parent, so the
		// comparison with event.getY assumes that parent is contentView.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height =contentView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y < height){
						dismiss();
					}
				}
				return true;
			}
		});
	}
	
}
