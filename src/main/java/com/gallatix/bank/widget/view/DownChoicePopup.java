/*
 * Builds a bottom popup of stacked buttons from a list of PartButton entries followed by trailing
 * buttons, and closes it when the user lifts a finger above the button panel. Each entry uses
 * either its own click listener or a default one. The default copies the entry's title into the
 * given text view, dismisses the popup and records the button's tag as the last index on
 * choiceView. Backgrounds are chosen by position (single, first, middle, last), with thin divider
 * views between buttons. When backVisible is set, an extra trailing button hides the text view and
 * hands focus to the input field.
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

public class DownChoicePopup extends PopupWindow {
	private View contentView;
	private Context context;

	/**
	 * Must be set through setChoiceView before a button with the default listener is clicked,
	 * because that listener writes to it.
	 */
	private DownChoceView choiceView;

	public DownChoceView getChoiceView() {
		return choiceView;
	}

	public void setChoiceView(DownChoceView choiceView) {
		this.choiceView = choiceView;
	}

	public DownChoicePopup(Context context, final List<PartButton> partButtons, final TextView textView, final EditText inputView, boolean backVisible) {
		super(context);
		this.context = context;
		// whiteColor holds R.color.darkgray and is applied to the text of every button built here.
		int whiteColor = context.getResources().getColor(R.color.darkgray);
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflator.inflate(R.layout.sys_down_choce_view, null);

        LinearLayout ly = (LinearLayout) contentView.findViewById(R.id.pop_layout);
        // A null list adds no entry buttons; the trailing buttons below are still added.
        if(partButtons!=null){
        	int size = partButtons.size();
        	for (int i = 0; i < size; i++) {
        		final PartButton part = partButtons.get(i);
        		// TableRow.LayoutParams extends LinearLayout.LayoutParams, so the LinearLayout ly
        		// accepts it.
        		TableRow.LayoutParams buttonParam = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.WRAP_CONTENT);
        		Button partBtn = new Button(context);

        		// The default listener is used only when the entry has no listener of its own; a
        		// custom listener gets no automatic title copy, dismissal or index recording.
        		if(part.getClick()==null){
        			partBtn.setOnClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					if(textView !=null)textView.setText(part.getBtTitle());
        					setAnimationStyle(R.anim.popup_down_out);
        					dismiss();
        					try {
        						// Any exception while casting or recording the tag falls back to
        						// recording -1.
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
        		// Tags are read as Integers. A positive tag is kept, while zero or a negative
        		// value becomes the list position, so a third entry tagged 0 gets tag 2. A null
        		// tag leaves the button untagged.
        		if(part.getTag()!=null){
        			if((Integer)part.getTag()>0){
        				partBtn.setTag(part.getTag());
        			}else{
        				partBtn.setTag(i);
        			}
        		}
        		partBtn.setTextColor(whiteColor);
        		partBtn.setTextSize(18);
        		partBtn.setLayoutParams(buttonParam);
        		// Position picks the background. A lone entry uses the _content variant. With more
        		// entries, first, middle and last differ, and a 2-pixel divider follows every
        		// entry except the last. With three entries the order is first, divider, middle,
        		// divider, last.
        		if(size==1){
        			partBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sys_pop_all_gallatix_content));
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
        // With backVisible, two buttons follow. The first clears and hides textView and reveals
        // inputView with focus; a divider and a second, dismiss-only button come after it.
        // Otherwise a single dismiss-only button is added.
        if(backVisible){
        	TableRow.LayoutParams buttonParam = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        			LinearLayout.LayoutParams.WRAP_CONTENT);
        	// The 20-pixel top margin sets the trailing buttons apart from the entry buttons.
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
        				// Focusability is restored before requestFocus, since a view that cannot
        				// take focus ignores that request.
        				inputView.setFocusable(true); 
        				inputView.setFocusableInTouchMode(true); 
        				inputView.requestFocus(); 
        				inputView.setVisibility(View.VISIBLE);
        			}
        		}
        	});
        	partBtn.setText(ValueUtil.getString(R.string.string_SelectPicPopupWindow_tip01));
        	partBtn.setTextColor(whiteColor);
        	partBtn.setTextSize(18);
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
        	partBtn2.setTextSize(18);
        	partBtn2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sys_pop_last_gallatix));
        	partBtn2.setLayoutParams(buttonParam2);
        	ly.addView(partBtn2);
        }else{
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
        	partBtn.setTextSize(18);
        	partBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sys_pop_all_gallatix));
        	partBtn.setLayoutParams(buttonParam);
        	ly.addView(partBtn);
        }
        this.setContentView(contentView);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// Lifting a finger above the top of pop_layout closes the popup, and every touch on the
		// content view is consumed. getTop is in the parent's coordinates, so this matches
		// event.getY only while pop_layout is a direct child of contentView.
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
