/*
 * Shows a detail card with an image, a name, a price and a description, and the close image
 * dismisses it. The constructor only stores values. onCreate inflates the layout, asks the
 * ImageLoader for the image and passes any bitmap that arrives through BitmapProcessor. It falls
 * back to placeholder drawables when the URL is empty, the result is null or an exception occurs.
 * It also formats the price label.
 */
package com.gallatix.bank.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.module.redpacket.BitmapProcessor;
import com.gallatix.bank.module.redpacket.ImageLoader;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.money.MoneyUtil;

public class FocusDetailsDialog extends Dialog implements View.OnClickListener {
	private ImageView urlImage;
	private ImageView closeButton;
	private TextView nameView, priceView, contentView;
	private String imageUrl;
	private String name;
	private String price;
	private String content;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Leaves all content fields and the image loader null.
	 */
	public FocusDetailsDialog(Context context) {
		super(context);
	}

	public FocusDetailsDialog(ImageLoader imageLoader, Context context, String imageUrl, String name, String price, String content, DialogInterface.OnClickListener listener) {
		super(context);
		this.context = context;
		this.imageLoader = imageLoader;
		this.imageUrl = imageUrl;
		this.name = name;
		this.price = price;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setGravity(Gravity.CENTER);
		setContentView(R.layout.sys_focusdetailsdialogview);
		urlImage = (ImageView) findViewById(R.id.url);
		closeButton = (ImageView) findViewById(R.id.close);

		// An empty URL shows head_no_url, while every load or processing failure shows
		// head_no_url_ instead.
		if (ValueUtil.isStrEmpty(imageUrl)) {
			urlImage.setImageResource(R.drawable.head_no_url);
		} else {
			try {
				// A non-null return is shown at once; otherwise the placeholder stays until the
				// callback, if it fires, sets the processed bitmap.
				Bitmap newMap = imageLoader.loadImage(urlImage, imageUrl, new ImageLoader.ImageLoadCallback() {
					@Override
					public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
						try {
							// A null result or an exception from processing falls back to the
							// placeholder rather than leaving the view blank.
							Bitmap roundBitMap = BitmapProcessor.process(context, bitmap);
							if (roundBitMap != null) {
								imageView.setImageBitmap(roundBitMap);

							} else {
								imageView.setImageResource(R.drawable.head_no_url_);
							}
						} catch (Exception e) {
							imageView.setImageResource(R.drawable.head_no_url_);
						}
					}
				});
				if (newMap == null) {
					urlImage.setImageResource(R.drawable.head_no_url_);
				} else {
					urlImage.setImageBitmap(newMap);
				}
			} catch (Exception e) {
				urlImage.setImageResource(R.drawable.head_no_url_);
			}
		}
		nameView = (TextView) findViewById(R.id.name);
		priceView = (TextView) findViewById(R.id.price);
		contentView = (TextView) findViewById(R.id.content);

		nameView.setText(name);
		String showPrice;
		// An empty price shows as "0.00", so the label reads 价格：0.00元; any other value goes
		// through MoneyUtil formatting.
		if (ValueUtil.isStrEmpty(price)) {
			showPrice = "0.00";
		} else {
			showPrice = MoneyUtil.showMoneyWithPoint(price);
		}
		priceView.setText("价格：" + showPrice + "元");
		contentView.setText(content);

		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only the close image is registered with this listener.
		if (id == R.id.close) {
			cancel();
		}
	}
}
