/*
 * Shows a centered dialog that lists bank cards for the user to pick from, with a close button in
 * the top-left corner. In onCreate the card list goes to a BankCardNewAdapter. Tapping a card row
 * calls the abstract onCardSelected and cancels the dialog. Tapping the last row, or any row when
 * the list has at most one row, calls onNoCardSelected and leaves the dialog open. The adapter's
 * add-card callback cancels the dialog and opens one of two card-binding activities, chosen by
 * whether a given function entry appears in the icon map.
 */
package com.gallatix.bank.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhcashier.DrawCardListBean;
import com.gallatix.bank.entity.transcode.ejyhcashier.QuickPayCardListBean;
import com.gallatix.bank.module.store.StoreBankCardNewActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.view.gridpasswordview.GridPasswordView;
import com.gallatix.bank.widget.adapter.BankCardNewAdapter;
import com.gallatix.bank.widget.entity.BankCardinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * MessageBox基类，用于信息提示
 */
public abstract class BankCardListDialog extends Dialog implements View.OnClickListener {
	private Button primaryButton;
	private Button secondaryButton;
	private Button closeButton;
	private ListView listView;
	private TextView titleView;
	private TextView messageView;
	private TextView subtitleView;
	private TextView footerView;

	private String title;
	private String message;
	private String okText;
	private String cancelText;
	private String subtitleText;
	private String footerText;

	public GridPasswordView passwordView;
	
	private CardSelectListener listener;

	private List<QuickPayCardListBean> quickPayCards;

	private List<DrawCardListBean> drawCards;

	BankCardNewAdapter cardAdapter;
	
	/**
	 * This card list is handed to the adapter. onCreate casts it to ArrayList, so callers of the
	 * three-argument constructor must pass an ArrayList.
	 */
	List<BankCardinfo> bankCards = new ArrayList<>();
	List<BankCardinfo> extraCards = new ArrayList<>();
	
	public BankCardListDialog(Context context){
		super(context);
		this.context = context;
	}

	public BankCardListDialog(Context context, String title, String message, String okText) {
		super(context);
		this.context = context;
		this.message = message;
		this.title = title;
		this.okText = okText;
	}

	public BankCardListDialog(Context context, String title, String message, String okText, String cancelText) {
		super(context);
		this.context = context;
		this.message = message;
		this.title = title;
		this.okText = okText;
		this.cancelText = cancelText;
	}

	/**
	 * Only this constructor supplies cards; the others keep the empty list, so the adapter starts
	 * with no card entries.
	 */
	public BankCardListDialog(Context context, String title, List<BankCardinfo> bankCards) {
		super(context);
		this.context = context;
		this.title = title;
		this.bankCards = bankCards;
		
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setDialogTitle(String title) {
		this.title = title;
	}

	public String getOkText() {
		return okText;
	}

	public void setOkText(String okText) {
		this.okText = okText;
	}

	public String getCancelText() {
		return cancelText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public Button getPrimaryButton() {
		return primaryButton;
	}

	public void setPrimaryButton(Button okButton) {
		this.primaryButton = okButton;
	}

	public Button getSecondaryButton() {
		return secondaryButton;
	}

	public void setSecondaryButton(Button cancelButton) {
		this.secondaryButton = cancelButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setGravity(Gravity.CENTER);

		// The layout is fixed whatever cancelText holds, and only the close button is wired to
		// onClick.
		setContentView(R.layout.sys_okcanceldialogview4);
		closeButton = (Button) findViewById(R.id.leftTopClose);
		// 添加关闭按钮的监听
		closeButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		listView = (ListView) findViewById(R.id.lv_module_store_bank_card);
		
		cardAdapter = new BankCardNewAdapter(context, (ArrayList<BankCardinfo>) bankCards,
				0, new BankCardNewAdapter.OnAddCardClickListener() {

					@Override
					public void onClick() {
						// The dialog is cancelled before the next activity is started.
						cancel();
						Intent intent = null;
						// Fetches the function list for the IconME type and sets haveBindCard if
						// any entry's fid equals the IconNum1038 id; the loop scans every entry
						// rather than stopping at the first match.
						List<?> mainRetModule = IconList.getMap().get(IconType.IconME.getId());
						boolean haveBindCard = false;
						for (Object object : mainRetModule) {
							FunctionList function = (FunctionList) object;
							if (function.getFid().equals(IconNum.IconNum1038.getId())) {
								haveBindCard = true;
							}
						}
						// The two branches differ only in the activity class they start.
						if (haveBindCard) {
							intent = new Intent(context, StoreBankCardNewActivitySecond.class);
							context.startActivity(intent);
						} else {
							intent = new Intent(context, StoreBankCardNewActivity.class);
							context.startActivity(intent);
						}
					}
				});
		listView.setAdapter(cardAdapter);
				
		if (title != null) {
			titleView.setText(title);
		}
		if (message != null) {
			messageView.setText(message);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// With at most one row there is no card to pick. Otherwise positions 0 to count-2
				// are cards and the last row counts as no selection: with 4 rows, positions 0 to 2
				// call onCardSelected and position 3 calls onNoCardSelected.
				if(listView == null || listView.getCount() <= 1){
					onNoCardSelected();
				}else{
					if(position < 0 || position > listView.getCount() -2){
						onNoCardSelected();
					}else{
						BankCardinfo cardinfo = (BankCardinfo) listView.getItemAtPosition(position);
						onCardSelected(cardinfo);
						// Only a real card selection closes the dialog; the no-selection paths
						// leave it showing.
						cancel();
					}
				}
				
			}
		});
		
	}

	/**
	 * 按钮处理响应函数
	 */
	@Override
	public void onClick(View v) {
		// A press on the cancel id does nothing; only the top-left close button reports
		// onCloseClick and then cancels.
		switch (v.getId()) {
			case R.id.cancel: {
			}
				break;
			case R.id.leftTopClose: {
				onCloseClick();
				cancel();
			}
		}
	}

	/**
	 * Close按钮事件，需要子类继承实现
	 */
	public abstract void onCloseClick();
	
	/**
	 * 选中银行卡事件，需要子类继承实现
	 */
	public abstract void onCardSelected(BankCardinfo cardinfo);
	
	/**
	 * 未选中银行卡事件，需要子类继承实现
	 */
	public abstract void onNoCardSelected();

	/**
	 * Needs onCreate to have run, since messageView is only assigned there.
	 */
	public void alignMessage() {
		messageView.setGravity(Gravity.LEFT);
	}
	
	/**
	 * Assigned by every constructor, and passed to the adapter in onCreate.
	 */
	private Context context;
	
	/**
	 * Callback type for a card choice; the dialog itself reports choices through the abstract
	 * onCardSelected.
	 */
	public interface CardSelectListener{
		public void onCardSelected(BankCardinfo cardinfo);
	}
}
