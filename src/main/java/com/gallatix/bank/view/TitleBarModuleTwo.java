/*
 * A title bar built from the same titlebar_two_btn_and_title_module_two layout as
 * TitleBarModuleThree, wiring only the left button, the centre title and the help areas. Each
 * constructor runs init, which inflates the views and tints the action bar for app modules 1 and
 * 2, so the setters can be used straight after construction. setClickListener reveals the help
 * icon and sends taps on the middle and image areas to one listener. The title setters skip empty
 * input and keep the current text.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.Contant;

/**
 * 类说明：有返回箭头的Module
 * 
 */
public class TitleBarModuleTwo extends RelativeLayout{
	
	private LayoutInflater inflater;
	private int mode = 0;
	/**左侧按钮*/
	private ImageButton leftButton;
	/**右侧按钮*/
	private ImageButton rightButton;
	/**中间显示文字*/
	private TextView centerText;
	private Context context;
	private ViewGroup actionBar;
	
	private LinearLayout middleLayout;
	private ImageView helpImage;
	private LinearLayout imgLayout;

	public TitleBarModuleTwo(Context context) {
		super(context);
		init(context);
	}

	public TitleBarModuleTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TitleBarModuleTwo(Context context, int mode){
		super(context);
		this.mode = mode;
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		initViews();
		// Module 1 uses blue4 and module 2 uses blue6; other modules keep the layout's background,
		// unlike TitleBarModuleThree, which also tints modules 3 and 4.
		if (Contant.getAppModule() == 1) {
			actionBar.setBackgroundColor(this.context.getResources().getColor(R.color.blue4));
		} else if (Contant.getAppModule() == 2) {
			actionBar.setBackgroundColor(this.context.getResources().getColor(R.color.blue6));
		} 
	}

	/**
	 * 加载View
	 */
	private void initViews() {
		inflater.inflate(R.layout.titlebar_two_btn_and_title_module_two, this);
		leftButton = (ImageButton) findViewById(R.id.btn_left_two);
		centerText = (TextView) findViewById(R.id.tv_center);
		actionBar = (ViewGroup) findViewById(R.id.title_actionbar);
		
		middleLayout = (LinearLayout) findViewById(R.id.title_middle_layout);
		helpImage = (ImageView) findViewById(R.id.title_help_img);
		imgLayout = (LinearLayout) findViewById(R.id.title_img_layout);
	}
	
	public void setClickListener(OnClickListener listener){
		helpImage.setVisibility(VISIBLE);
		imgLayout.setOnClickListener(listener);
		middleLayout.setOnClickListener(listener);
	}
	
	public void hideActionBar(){
		// Hides only the action bar child; this layout itself stays in the hierarchy and keeps its
		// own visibility.
		actionBar.setVisibility(View.GONE);
	}
	
	/**
	 * 设置控件的visibility
	 * @param leftV
	 * @param centerV
	 * @param rightV
	 */
	public void setVisibilities(int leftV, int centerV, int rightV){
		// leftV and centerV are applied as View visibility constants; rightV does not change any
		// view here.
		leftButton.setVisibility(leftV);
		centerText.setVisibility(centerV);
	}
	
	public void setTitleText(String name){
		// A null or empty name leaves the previous title in place.
		if(name != null && !name.equals("")){
			centerText.setText(name);
		}
	}
	
	public String getTitleText(){
		return centerText.getText().toString();
	}
	
	public void setTitleText(int resId){
		// Resource id 0 is skipped, so the title stays as it was.
		if(resId != 0){
			centerText.setText(context.getResources().getString(resId));
		}
	}
	
	@Deprecated
	public void clearLegacyState() {	
	}

	public void setLeftButton(int pressedRes, OnClickListener lis){	
	}
	
	public void setLeftButtonText(String name, OnClickListener lis) {
	}
	
	public void setRightButton(int pressedRes, OnClickListener lis) {
	}
	
	public void setRightButtonText(String name, OnClickListener lis){
	}
	
	public interface TitleBarStyle {
		int STATE_ONE = 1;
		int STATE_TWO = 2;
		int STATE_THREE = 3;
		int STATE_FOUR = 4;
		int STATE_FIVE = 5;
		int STATE_SIX = 6;
		int STATE_SEVEN = 7;
	}
}
