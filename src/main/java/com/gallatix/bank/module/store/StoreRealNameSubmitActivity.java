/*
 * Shows the result of a real-name submission, read from the "SUBMIT_RESULT" intent extra, by
 * running a progress ring and then popping in a status icon. Only "00" and "01" make the result
 * views visible. "00" hides the tip and sets fixed state text, while "01" shows both texts as the
 * layout defines them. Any other value, or a missing extra, leaves the views as laid out with no
 * animation. The home button leaves through turnToHome.
 */
package com.gallatix.bank.module.store;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.view.RotaterView;

public class StoreRealNameSubmitActivity extends TitleBarActivity {

	private RelativeLayout resultLayout;
	private RotaterView resultRotater;
	private ImageView resultStatusIcon;
	private float progressAngle;
	private Bitmap resultBitmap;
	private TextView submitStateText;
	private TextView submitTipText;
	private Button homeButton;

	private int submitFlags;
	private byte[] submitImage;
	private String submitDate;
	private String submitName;
	private String submitCode;
	private String submitNote;
	private String submitData;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText(R.string.module_store_realnamme_attestation_title);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.activity_store_real_name_submit);
		resultLayout = (RelativeLayout) findViewById(R.id.result_rl);
		resultRotater = (RotaterView) findViewById(R.id.result_rotater);
		resultStatusIcon = (ImageView) findViewById(R.id.result_status);
		submitStateText = (TextView) findViewById(R.id.submit_satae);
		submitTipText = (TextView) findViewById(R.id.submit_tip);
		homeButton = (Button) findViewById(R.id.back2home);
		applySubmitResult();
	}

	private void applySubmitResult() {
		Intent intent = getIntent();
		if (intent != null) {
			String submitResult = intent.getStringExtra("SUBMIT_RESULT");
			// TextUtils.equals accepts a null extra, so a missing result simply matches neither
			// branch.
			if (TextUtils.equals(submitResult, "00")) {
				resultLayout.setVisibility(View.VISIBLE);
				resultRotater.setVisibility(View.VISIBLE);
				resultStatusIcon.setVisibility(View.VISIBLE);
				submitStateText.setVisibility(View.VISIBLE);
				submitTipText.setVisibility(View.GONE);
				submitStateText.setText("\u5b9e\u540d\u8ba4\u8bc1\u901a\u8fc7");
				// Both codes pass true, so both get the success ring colour and image.
				animateResult(true);
			} else if (TextUtils.equals(submitResult, "01")) {
				resultLayout.setVisibility(View.VISIBLE);
				resultRotater.setVisibility(View.VISIBLE);
				resultStatusIcon.setVisibility(View.VISIBLE);
				submitStateText.setVisibility(View.VISIBLE);
				submitTipText.setVisibility(View.VISIBLE);
				animateResult(true);
			}
		}
	}

	@Override
	protected void registerEvents() {
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				turnToHome(StoreRealNameSubmitActivity.this);
			}
		});
	}

	/**
	 * Sets the ring colour and icon from isOk, then animates the RotaterView "progress" property
	 * from 0 to 100 over 600 ms with an accelerate-decelerate curve. ObjectAnimator reaches that
	 * property through a setter by name, so RotaterView must expose setProgress(int).
	 */
	private void animateResult(final boolean isOk) {
		final RotaterView rotaterView = (RotaterView) findViewById(R.id.result_rotater);
		rotaterView.setColour(isOk ? -11867989 : -95086);
		final ImageView status = (ImageView) findViewById(R.id.result_status);
		// Hidden first so the icon appears only once the ring finishes, even though the caller has
		// just made it visible.
		status.setVisibility(View.INVISIBLE);
		status.setImageResource(isOk ? R.drawable.result_success : R.drawable.result_failded);
		ObjectAnimator progressBar = ObjectAnimator.ofInt(rotaterView, "progress", 0, 100);
		progressBar.setInterpolator(new AccelerateDecelerateInterpolator());
		progressBar.setDuration(600);
		progressBar.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Plays the scaleoutin animation on the icon and makes it visible once the ring
				// completes.
				Animation loadAnimation = AnimationUtils.loadAnimation(StoreRealNameSubmitActivity.this, R.anim.scaleoutin);
				status.startAnimation(loadAnimation);
				status.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		progressBar.start();
	}
}
