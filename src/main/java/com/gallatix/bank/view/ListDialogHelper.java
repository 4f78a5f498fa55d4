/*
 * Wraps an AlertDialog that lists strings and reports which one was tapped. The constructor builds
 * the dialog at once from the given title and items, with this object as the item click handler.
 * onClick passes the index to the listener and then dismisses. showDialog and dismissDialog act
 * only while a dialog exists, and dismissDialog drops it, so later showDialog calls do nothing.
 */
package com.gallatix.bank.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.List;

public class ListDialogHelper implements DialogInterface.OnClickListener {
	
	private Context context;

	private AlertDialog dialog ;
	
	private List<String> items;
	
	private AlertDialog.Builder builder;

	private OnItemSelectListener listener;
	
	private String title ;
	
	public ListDialogHelper(Context context , String dialogTitle, List<String> items, OnItemSelectListener listener) {
		this.items = items;
		this.context = context;
		this.listener = listener;
		this.title = dialogTitle ;
		buildDialog();
	}

	private void buildDialog() {
		try {
			// An empty list only shows a toast; the dialog is still built, just without items.
			if(items.size() == 0){
				CommonUtils.showToast("failed");
			}
			builder = new AlertDialog.Builder(context);
			if(!TextUtils.isEmpty(title)) {
				builder.setTitle(title);
			}
			if(ValueUtil.isListNotEmpty(items)) {
				String[] pairList = items.toArray(new String[0]);
				for (int index = 0; index < pairList.length; index++) {
					builder.setItems(pairList, this);
				}
			}
			dialog = builder.create();
			// A touch outside the dialog does not close it.
			dialog.setCanceledOnTouchOutside(false);
			
		} catch (Exception e) {
			CommonUtils.handleExcetionLog(context, e);
		}
	}
	
	public void showDialog(){
		if (dialog != null) {
			dialog.show();
		}
	}
	
	public void setDialogTitle(String title){
		if (builder != null) {
			builder.setTitle(title);
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Taps are ignored once dismissDialog has cleared the dialog or when no listener was
		// given; otherwise the listener runs before the dismiss.
		if (listener != null && this.dialog != null) {
			listener.onItemSelected(which);
			this.dialog.dismiss();
		}
	}
	
	public interface OnItemSelectListener {

		public void onItemSelected(int selectedIndex);
	}
	
	public interface OnIndexPairListener {
		public void onSelectedPair(int outerIndex, int innerIndex);
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
