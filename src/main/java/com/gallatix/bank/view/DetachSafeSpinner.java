/*
 * A Spinner with only a context constructor; its detach override just calls Spinner's own
 * handling.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.widget.Spinner;

public class DetachSafeSpinner  extends Spinner {

	public DetachSafeSpinner(Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
