/*
 * Shows a settings screen for the fingerprint/gesture lock and handles two of its rows. Tapping
 * the lock-time row opens a bottom popup with one choice per entry in lockTimes, and the chosen
 * minutes are saved to PreferenceSettings. Tapping the change row opens UserSetLock, in update
 * mode or first-time mode depending on whether a lock value is cached for the current mobile
 * number. Views are bound in installViews before registerEvents attaches this activity as their
 * click listener.
 */
package com.gallatix.bank.module.more;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.global.config.ConfigProviderImpl;
import com.gallatix.bank.global.prefs.PreferenceSettings;
import com.gallatix.bank.module.user.UserSetLock;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.view.DownChoicePopup;
import com.gallatix.bank.widget.view.FormLineItemView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FingerSignSettingActivity extends TitleBarActivity implements View.OnClickListener {

	private FormLineItemView lockTimeItem;
	private FormLineItemView changeSignItem;
	private FormLineItemView findSignItem;

	/**
	 * Holds the latest lock-time popup so setLockTime can dismiss it after a choice; it stays null
	 * until the row is first tapped.
	 */
	DownChoicePopup popupWindow;

	/**
	 * Choices offered in the popup, in minutes; setLockTime converts the chosen one to
	 * milliseconds.
	 */
	private final int[] lockTimes = { 1, 3, 5, 10 };

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText(R.string.module_safety_centre_mygestrue);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_safety_fingersign_setting);
		lockTimeItem = (FormLineItemView) findViewById(R.id.module_fingersign_locktime);
		changeSignItem = (FormLineItemView) findViewById(R.id.module_fingersign_changesign);
		findSignItem = (FormLineItemView) findViewById(R.id.module_fingersign_findsign);
	}

	@Override
	protected void delayOnResume() {
		super.delayOnResume();
		refreshStatus();
	}

	private void refreshStatus() {
		readLockTime();
	}

	private int readLockTime() {
		return PreferenceSettings.getInstance().getFingerLockTime();
	}

	/**
	 * Stores the choice in milliseconds, e.g. 3 minutes becomes 3 * 60 * 1000 = 180000, then
	 * closes the popup if it is still showing.
	 */
	private void setLockTime(int lockTime) {
		PreferenceSettings.getInstance().setFingerLockTime(lockTime * 60 * 1000);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * True when LoginCache holds a lock value for the mobile number from the config data provider;
	 * onClick uses it to choose the UserSetLock mode.
	 */
	private boolean hasLoginCache() {
		return LoginCache.getInstance().getLockValue(ConfigProviderImpl.getInstance().getDataProvider().getMobile()) != null;
	}

	@Override
	protected void registerEvents() {
		lockTimeItem.setOnClickListener(this);
		changeSignItem.setOnClickListener(this);
		findSignItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.module_fingersign_locktime:
			// Casts the context to Activity because the popup is anchored to this activity's
			// window decor view.
			final Activity mContext = (Activity) this.mContext;
			List<PartButton> partButtons = new ArrayList<PartButton>();
			// Each listener captures its own final lockTime, so tapping the "10" button saves 10
			// minutes and not the last loop value.
			for (final int lockTime : lockTimes) {
				partButtons.add(new PartButton(lockTime + getResources().getString(R.string.module_gestrue_locktime_end), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLockTime(lockTime);
					}
				}));
			}
			popupWindow = new DownChoicePopup(this.mContext, partButtons, null, null, false);
			popupWindow.setAnimationStyle(R.anim.popup_up_in);
			popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.LEFT | Gravity.BOTTOM, 0, popupWindow.getWidth());
			break;
		case R.id.module_fingersign_changesign:
			// With a cached lock the user goes to the update flow; without one UserSetLock starts
			// the first-time setup state.
			if (hasLoginCache()) {
				startActivity(new Intent(FingerSignSettingActivity.this, UserSetLock.class)
					.putExtra("state", UserSetLock.GestureState.UPDATE_GESTRUE));
			} else {
				startActivity(new Intent(FingerSignSettingActivity.this, UserSetLock.class)
					.putExtra("state", UserSetLock.GestureState.NOT_HAVE_PASS_FIRST));
			}
			break;
		default:
			break;
		}
	}
}
