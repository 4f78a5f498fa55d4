/*
 * A title bar inflated from titlebar_two_btn_and_title_module_two, with a left ImageButton, a
 * right ImageView shown by default and a centre title. Every constructor goes through init, which
 * inflates and looks up the child views before tinting the action bar by Contant.getAppModule().
 * The views therefore exist before any setter is called. setClickListener reveals the help icon
 * and sends taps on the middle and image areas to one listener. The title setters ignore empty
 * input, so the current title stays.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.Contant;

/**
 * 类说明：只有Title和两个按钮的Module
 * 
 */
public class TitleBarModuleThree extends RelativeLayout{
	
	private LayoutInflater inflater;
	/**
	 * Kept so setTitleText(int) can resolve string resources.
	 */
	private Context context;
	/**左侧按钮*/
	private ImageButton leftButton;
	/**右侧按钮*/
	private ImageView rightButton;
	/**中间显示文字*/
	private TextView centerText;
	private ViewGroup actionBar;
	
	
	private LinearLayout middleLayout;
	private ImageView helpImage;
	private LinearLayout imgLayout;

	public TitleBarModuleThree(Context context) {
		super(context);
		init(context);
	}
	
	public TitleBarModuleThree(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TitleBarModuleThree(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		initViews();


		// App module 1 uses blue4 and modules 2 to 4 use blue6; any other value keeps the layout's
		// own background.
		if (Contant.getAppModule() == 1) {
			actionBar.setBackgroundColor(this.context.getResources().getColor(R.color.blue4));
		} else if (Contant.getAppModule() == 2) {
			actionBar.setBackgroundColor(this.context.getResources().getColor(R.color.blue6));
		} else if (Contant.getAppModule() == 3) {
			actionBar.setBackgroundColor(this.context.getResources().getColor(R.color.blue6));
		} else if (Contant.getAppModule() == 4) {
			actionBar.setBackgroundColor(this.context.getResources().getColor(R.color.blue6));
		}

	}
	
	/**
	 * 加载View
	 */
	private void initViews() {
		inflater.inflate(R.layout.titlebar_two_btn_and_title_module_two, this);
		leftButton = (ImageButton) findViewById(R.id.btn_left_two);
		rightButton = (ImageView) findViewById(R.id.btn_right_two);
		// Forced visible, overriding whatever visibility the layout declares.
		rightButton.setVisibility(VISIBLE);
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
	
	/**
	 * 设置控件的visibility
	 * @param leftV
	 * @param centerV
	 * @param rightV
	 */
	public void setVisibilities(int leftV, int centerV, int rightV){
		leftButton.setVisibility(leftV);
		centerText.setVisibility(centerV);
		rightButton.setVisibility(rightV);
	}
	
	public void setTitleText(String name){
		// A null or empty name is ignored, leaving the previous title.
		if(name != null && !name.equals("")){
			centerText.setText(name);
		}
	}
	
	public String getTitleText(){
		return centerText.getText().toString();
	}
	
	public void setTitleText(int resId){
		// 0 is the no-resource id, so it is skipped rather than looked up.
		if(resId != 0){
			centerText.setText(context.getResources().getString(resId));
		}
	}
}
