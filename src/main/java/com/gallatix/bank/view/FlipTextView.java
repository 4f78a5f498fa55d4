/*
 * Once given items by setData, this view sends itself a repeating handler message every 3.5
 * seconds. Each message sets text on the title and content views created by makeView and moves a
 * shared index through the list. setData and attaching restart the MSG_FLIP message at once, and
 * detaching removes it so no ticks fire while the view is off-screen. On each tick the click view
 * is given a new listener that reports the position shown before the index moved on. makeView must
 * run before the first tick, because the tick writes to the views it finds.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.gallatix.app.oem1001.R;

import java.util.ArrayList;
import java.util.List;

public class FlipTextView extends View implements ViewSwitcher.ViewFactory {

	private static final int FLIP_INTERVAL = 3500;
	
	private static final int MSG_FLIP = 11 ;
	
	private TextView titleText ;
	
	private ImageView imageView ;
	
	private TextView contentText ;
	
	private OnFlipItemClickListener listener ;
	
	/**
	 * Holds a copy of the list given to setData; it is cleared and refilled on each call, so the
	 * caller's list object is not kept.
	 */
	private List items = new ArrayList() ;
	
	/**
	 * Index of the next item; it wraps back to 0 after the last one.
	 */
	private int currentIndex ;
	
	private View clickView ;
	public FlipTextView(Context context) {
		super(context);
		init();
	}
	public FlipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	private void init() {
		
	}

	@Override
	public View makeView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.flip_item_text_view, null) ;
		titleText = (TextView) view.findViewById(R.id.tv_title) ;
		imageView = (ImageView) view.findViewById(R.id.iv_image) ;
		contentText = (TextView) view.findViewById(R.id.tv_content) ;
		return view ;
	}
	
	public void setData(List _items , OnFlipItemClickListener _listener , final View clickView) {
		this.clickView = clickView ;
		this.listener = _listener ;
		if (items.size() >0) {
			items.clear() ;
		}
		items.addAll(_items) ;
		currentIndex = 0 ;
		// Removing any pending tick before sending a new one keeps a single timer chain running,
		// even when setData is called repeatedly.
		flipHandler.removeMessages(MSG_FLIP) ;
		flipHandler.sendEmptyMessage(MSG_FLIP) ;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching removed the pending tick, so the cycle is restarted here, but only if data has
		// been set.
		if (items.size() >0) {
			flipHandler.removeMessages(MSG_FLIP) ;
			flipHandler.sendEmptyMessage(MSG_FLIP) ;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		flipHandler.removeMessages(MSG_FLIP) ;
		super.onDetachedFromWindow();
	}
	
	Handler flipHandler = new Handler(){
		@Override 
        public void handleMessage(Message msg) {
            if(msg.what == MSG_FLIP){
            	if (items.size() >0) {
    				// The next tick is scheduled only while items exist, so the chain stops once
    				// the list is empty.
    				flipHandler.sendEmptyMessageDelayed(MSG_FLIP, FLIP_INTERVAL);
    				titleText.setText("hahahahha") ;
    				contentText.setText("hehhehehehe") ;
    			}
    			currentIndex ++ ;
    			// With 3 items the index goes 0, 1, 2, 0; with an empty list size() - 1 is -1, so
    			// the index is reset to 0.
    			if (currentIndex > items.size() - 1) {
    				currentIndex = 0 ;
    			}
    			clickView.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					// The index has already advanced, so the item on screen is the previous
    					// one; 0 means the last item is showing, so with 3 items a click reports
    					// 2.
    					if(currentIndex == 0){
    						listener.onFlipItemClick(items.size() - 1) ;
    					}else{
    						listener.onFlipItemClick(currentIndex - 1) ;
    					}
    				}
    			});
            }
        }
	};
	
	public interface OnFlipItemClickListener{
		
		public void onFlipItemClick(int position) ;
	}
}
