/*
 * Shows one drawable resource in a small centered dialog that closes when the user touches outside
 * it.
 */
package com.gallatix.bank.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gallatix.app.oem1001.R;

public class ImageDialog extends Dialog {

	private Context context;
	
	private ImageView imageView;
	
	private int imageResId;
	
	public ImageDialog(Context context, int imageResId) {
		super(context, R.style.dragDialog_style);
		// The content view is set before bindImage, because findViewById only finds iv_show once
		// the layout is in place; imageResId must also be assigned before bindImage runs.
		setContentView(R.layout.system_dialog_image_show);
		this.context = context;
		this.imageResId = imageResId;
		bindImage();
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// WRAP_CONTENT on both sides sizes the window to fit the image.
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
		attributes.gravity = Gravity.CENTER;
		window.setAttributes(attributes);
		setCanceledOnTouchOutside(true);
	}
	
	private void bindImage(){
		
		imageView = (ImageView) findViewById(R.id.iv_show);
		imageView.setImageResource(imageResId);
	}

}
