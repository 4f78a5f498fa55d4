/*
 * Builds a quick-start list screen whose rows are locked or unlocked by the user's certification
 * status, and holds two request helpers that post a packet and act on the reply. installViews sets
 * up the list, adapter and shared row list, reads both status values from the data provider, then
 * calls buildRows, which appends every row and notifies the adapter. Each row's click listener
 * checks certStatus again when tapped, then either starts another screen or shows a tip. Both
 * request helpers show a progress dialog, post through startDoHttp to Contant.MODULE_USER, and on
 * reply dismiss the dialog, parse the packet by function name and act only when praseResult
 * accepts it.
 */
package com.gallatix.bank.module.mainpage_module4;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.InPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.OutPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitBody;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.OutPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.mainpage.RealNameAuthClickListener;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1051;
import com.gallatix.bank.module.quickstart.QuickStartItemData;
import com.gallatix.bank.module.quickstart.QuickStartItemView;
import com.gallatix.bank.module.store.StoreBankCardNewActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class QuickStartActivity_Four extends TitleBarActivity
{
  private static final String quickStartKey = "quick_start_key";
  private ListView listView;
  private MultiTypeArrayAdapter adapter;
  /**
   * Backing list shared with the adapter: buildRows appends to it and the adapter is notified
   * afterwards, since adding rows alone does not redraw the ListView.
   */
  private List<ItemAdapter> rows;
  /**
   * Read once in installViews; only "1" unlocks rows. Listeners read this field rather than the
   * data provider, so a status change made elsewhere is not seen until installViews runs again.
   */
  private String certStatus;
  private LayoutInflater inflater;
  /**
   * Read in installViews; requestSuperAuthResult writes the new status to the data provider only,
   * not to this field.
   */
  private String superCertStatus;
  private String pendingStatus = null;

  protected void initTitleBar()
  {
    super.initTitleBar();
    this.mTitleBar.setTitleText("快速启动");
  }

  /**
   * Order matters here: the row list and adapter must exist before buildRows appends to them, and
   * both status fields must be read first because each row branches on certStatus.
   */
  protected void installViews()
  {
    setContentView(R.layout.module_quick_start_view);
    this.listView = ((ListView)findViewById(R.id.lv_module_quick_start));
    this.inflater = getLayoutInflater();
    this.rows = new ArrayList();
    this.adapter = new MultiTypeArrayAdapter(this, this.inflater, this.rows);
    this.listView.setAdapter(this.adapter);
    this.certStatus = ServiceLocator.getConfig().getDataProvider().getCertStatus();
    this.superCertStatus = ServiceLocator.getConfig().getDataProvider().getSuperCertStatus();
    buildRows();
    setupEvents();
  }

  protected void registerEvents()
  {
  }

  private void setupEvents()
  {
  }

  /**
   * Appends rows in a fixed order: registration, real-name, bank card, the optional collection
   * row, then the two swipe rows. rows is never cleared, so a second call would duplicate every
   * row.
   */
  private void buildRows()
  {
    QuickStartItemData registerItem = new QuickStartItemData();
    registerItem.setTitle(getString(R.string.quick_start_string_01));
    // String concatenation turns a null mobile into the text "null" in the summary rather than
    // failing.
    String mobile = ServiceLocator.getConfig().getDataProvider().getMobile();
    registerItem.setSummary(getString(R.string.quick_start_string_01_summary) + mobile);
    registerItem.setImageUrl(ServiceLocator.getConfig().getDataProvider().getUserHeadUrl());
    registerItem.setRightButtonVisible(false);
    // The registration row has no right button, and tapping it shows the same tip whatever the
    // status.
    this.rows.add(new QuickStartItemView(this, registerItem).setClickListener(new QuickStartItemView.ItemClickListener()
    {
      public void onItemClick(View v)
      {
        ((TitleBarActivity)QuickStartActivity_Four.this.mContext).showDialogTip(QuickStartActivity_Four.this.getString(R.string.quick_start_you_regeist_finish));
      }
    }));
  QuickStartItemData realNameItem = new QuickStartItemData();
  realNameItem.setTitle(getString(R.string.quick_start_string_02));
  // A null certStatus counts as not certified. The same check gates every row below.
  if ("1".equals(this.certStatus))
  {
	  // When certified and a store name exists, the summary embeds that name in quotes; otherwise
	  // it falls back to the generic real-name summary.
	  String storeNameString = ServiceLocator.getConfig().getDataProvider().getStoreName();
	  if (storeNameString != null)
		realNameItem.setSummary( "您已开通\"" +storeNameString + "\"");
	  else
	    realNameItem.setSummary(getString(R.string.quick_start_string_02_summary));
    realNameItem.setRightButtonVisible(false);
    realNameItem.setIconRes(R.drawable.quickstart_unlock);
  }
    else
    {
      realNameItem.setRightButtonVisible(true);
      realNameItem.setSummary(getString(R.string.quick_start_string_02_summary));
      realNameItem.setArrowVisible(true);
      realNameItem.setIconRes(R.drawable.quickstart_lock);
    }
    // Unlike the other rows, the real-name row's click is handed to RealNameAuthClickListener in
    // both states.
    this.rows.add(new QuickStartItemView(this, realNameItem).setClickListener(new RealNameAuthClickListener(this.mContext)));
    QuickStartItemData bankCardItem = new QuickStartItemData();
    bankCardItem.setTitle(getString(R.string.quick_start_string_03));
    bankCardItem.setSummary(getString(R.string.quick_start_string_03_summary));
    // Locked rows hide the right button and get the grey background; unlocked rows show the button
    // and keep the default background.
    if ("1".equals(this.certStatus))
    {
      bankCardItem.setIconRes(R.drawable.quickstart_unlock);
      bankCardItem.setRightButtonVisible(true);
    }
    else
    {
      bankCardItem.setIconRes(R.drawable.quickstart_lock);
      bankCardItem.setRightButtonVisible(false);
      bankCardItem.setBackgroundRes(R.drawable.bg_quick_start_list_grey);
    }
    this.rows.add(new QuickStartItemView(this, bankCardItem).setClickListener(new QuickStartItemView.ItemClickListener()
    {
    	
      public void onItemClick(View v)
      {
        if ("1".equals(QuickStartActivity_Four.this.certStatus))
        {
      	  // The function list is scanned again at tap time to pick the target screen:
      	  // StoreBankCardNewActivitySecond if any IconME entry has fid 1038, else
      	  // StoreBankCardNewActivity. The loop has no break, so duplicate matches only set the
      	  // flag to 1 again.
      	  int has1038 = 0;
      	  List<FunctionList> tempList = IconList.getMap().get(IconType.IconME.getId());
      	  for (FunctionList functionList : tempList) {
      		if(functionList.getFid().equals(IconNum.IconNum1038.getId()))
      			has1038 = 1;
		      }
      	 if(has1038!=0){
      		QuickStartActivity_Four.this.startActivity(new Intent(QuickStartActivity_Four.this.mContext, StoreBankCardNewActivitySecond.class));
      	 }else{
      		QuickStartActivity_Four.this.startActivity(new Intent(QuickStartActivity_Four.this.mContext, StoreBankCardNewActivity.class));
      	 }
       }
        else
          ((TitleBarActivity)QuickStartActivity_Four.this.mContext).showDialogTip(QuickStartActivity_Four.this.getString(R.string.quick_start_do_certification_first));
      }
    }));
    // The same scan at build time decides whether the collection row is added at all. The map must
    // hold a list under IconME's id, because the for-each dereferences it.
    int has1038 = 0;
    List<FunctionList> tempList = IconList.getMap().get(IconType.IconME.getId());
    for (FunctionList functionList : tempList) {
	if(functionList.getFid().equals(IconNum.IconNum1038.getId()))
		has1038 = 1;
    }
    if(has1038!=0){
	    // Quick collection row, shown only when function 1038 is available
	    QuickStartItemData cardCollectionItem = new QuickStartItemData();
	    cardCollectionItem.setTitle(getString(R.string.quick_start_string_07));
	    cardCollectionItem.setSummary(getString(R.string.quick_start_string_07_summary));
	    if ("1".equals(this.certStatus))
	    {
	      cardCollectionItem.setIconRes(R.drawable.quickstart_unlock);
	      cardCollectionItem.setRightButtonVisible(true);
	    }
	    else
	    {
	      cardCollectionItem.setIconRes(R.drawable.quickstart_lock);
	      cardCollectionItem.setRightButtonVisible(false);
	      cardCollectionItem.setBackgroundRes(R.drawable.bg_quick_start_list_grey);
	    }
	    this.rows.add(new QuickStartItemView(this, cardCollectionItem).setClickListener(new QuickStartItemView.ItemClickListener()
	    {
	      public void onItemClick(View v)
	      {
	        if ("1".equals(QuickStartActivity_Four.this.certStatus))
	         QuickStartActivity_Four.this.startActivity(new Intent(QuickStartActivity_Four.this.mContext, QuickCollectionActivity.class));
	        else
	          ((TitleBarActivity)QuickStartActivity_Four.this.mContext).showDialogTip(QuickStartActivity_Four.this.getString(R.string.quick_start_do_certification_first));
	      }
	    }));
    }
    //秒刷
    QuickStartItemData secondSwipeItem = new QuickStartItemData();
    secondSwipeItem.setTitle("秒 刷");
    secondSwipeItem.setSummary("绑定银行卡后，可享受秒刷功能");
    // This row and the next follow the same lock pattern as the bank card row, and also check
    // certStatus again on tap.
    if("1".equals(certStatus)){
    	secondSwipeItem.setIconRes(R.drawable.quickstart_unlock);  
 	   secondSwipeItem.setRightButtonVisible(true);  
    }
    else{
    	secondSwipeItem.setIconRes(R.drawable.quickstart_lock);   
 	   secondSwipeItem.setRightButtonVisible(false);    
 	   secondSwipeItem.setBackgroundRes(R.drawable.bg_quick_start_list_grey);
    }
    rows.add(new QuickStartItemView(QuickStartActivity_Four.this, secondSwipeItem).setClickListener(new QuickStartItemView.ItemClickListener(){ 
    	@Override
		public void onItemClick(View v) {
    		 // The fid and fname extras go along with the screen change; this row sends fid "1051"
    		 // to QuickCollectionActivity_modulefour_1051, while the next sends "1050" to
    		 // QuickCollectionActivity_modulefour.
    		 if("1".equals(certStatus))
    			 QuickStartActivity_Four.this.mContext.startActivity(new Intent(QuickStartActivity_Four.this.mContext, QuickCollectionActivity_modulefour_1051.class).putExtra("fid", "1051").putExtra("fname", "秒刷"));
    		 else
 	           	((TitleBarActivity)QuickStartActivity_Four.this.mContext).showDialogTip(QuickStartActivity_Four.this.getString(R.string.quick_start_do_certification_first));
		}
    }));   
    
    //即刷
    QuickStartItemData instantSwipeItem = new QuickStartItemData();
    instantSwipeItem.setTitle("即 刷");
    instantSwipeItem.setSummary("绑定银行卡后，可享受即刷功能");
    if("1".equals(certStatus)){
    	instantSwipeItem.setIconRes(R.drawable.quickstart_unlock);   
 	   instantSwipeItem.setRightButtonVisible(true);   
    }
    else{
	    instantSwipeItem.setIconRes(R.drawable.quickstart_lock);      	
 	   	instantSwipeItem.setRightButtonVisible(false);      	
 	 	instantSwipeItem.setBackgroundRes(R.drawable.bg_quick_start_list_grey);
    }
    rows.add(new QuickStartItemView(QuickStartActivity_Four.this, instantSwipeItem).setClickListener(new QuickStartItemView.ItemClickListener(){ 
    	@Override
		public void onItemClick(View v) {
    				 if("1".equals(certStatus))
    	    			QuickStartActivity_Four.this.mContext.startActivity(new Intent(QuickStartActivity_Four.this.mContext, QuickCollectionActivity_modulefour.class).putExtra("fid", "1050").putExtra("fname", "即刷"));
    				 else
    					 ((TitleBarActivity)QuickStartActivity_Four.this.mContext).showDialogTip(getString(R.string.quick_start_do_certification_first));
		}
    }));
    // Needed so the ListView renders the rows added to the shared list above.
    adapter.notifyDataSetChanged();
  }

  /**
   * Does nothing unless the given activity is a TitleBarActivity, since the progress dialog, HTTP
   * call and parsing all come from that base class.
   */
  private void requestWithdrawInit(final Activity contextActivity) {
	  if(contextActivity instanceof TitleBarActivity) {
		  final TitleBarActivity activity = (TitleBarActivity) contextActivity;
		  activity.showProgress(ValueUtil.getString(R.string.string_requesting));
		  // Kept final because the response listener uses its function name to choose how the
		  // reply is parsed.
		  final OutPacketwithDrawInitEntity entity = new OutPacketwithDrawInitEntity();
		  entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		  Requestsecurity security = new Requestsecurity();
		  // The post body is built from the function name, a new security object and the entity
		  // carrying the login ID.
		  String param = PostRequest.getPostString(entity.getFunctionName(), security, entity);
		  LogFactory.d("test", "body:" + Contant.MODULE_USER);
		  activity.startDoHttp(1, Contant.MODULE_USER, param, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				// The listener is a raw type, so the reply arrives as Object and is cast to String
				// before parsing.
				handleResponse((String) response);
			}

			private void handleResponse(String response){
				activity.dismissDialog();
				LogFactory.d("test", "response" + response);
				// getInPacketEntity picks the packet type from the function name, which is why the
				// cast to InPacketwithDrawInitEntity matches this request.
				InPacketwithDrawInitEntity packet = (InPacketwithDrawInitEntity) activity.getInPacketEntity(entity.getFunctionName(), response.toString());
				Gson gson = new Gson();
				LogFactory.d("test", "body"+gson.toJson(packet.getResponsebody()));
				LogFactory.d("test", "head"+gson.toJson(packet.getResponsehead()));
				// Only an accepted packet starts WalletGetMoneyActivity, with the response body as
				// an extra keyed by InPacketwithDrawInitBody's simple class name.
				if (activity.praseResult(packet)) {
					QuickStartActivity_Four.this.startActivity(new Intent(QuickStartActivity_Four.this.mContext, WalletGetMoneyActivity.class).putExtra(InPacketwithDrawInitBody.class.getSimpleName(), packet.getResponsebody()));
				}
			}
		});
	}
  }

  /**
   * mContext must be a TitleBarActivity, since every step casts it to one without a check.
   */
  private void requestSuperAuthResult() {
	  
	((TitleBarActivity) mContext).showProgress(null);
	final OutPacketsuperAuthResultEntity entity = new OutPacketsuperAuthResultEntity();
	  entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
	  Requestsecurity security = new Requestsecurity();
	  String param = PostRequest.getPostString(entity.getFunctionName(), security, entity);
	  LogFactory.d("test", "body:" + Contant.MODULE_USER);
	  ((TitleBarActivity) mContext).startDoHttp(1, Contant.MODULE_USER, param, new Response.Listener() {

	@Override
	public void onResponse(Object response) {
		handleResponse((String) response);
	}

	private void handleResponse(String response) {
		((TitleBarActivity) mContext).dismissDialog();
		LogFactory.d("test", "response" + response);
		InPacketsuperAuthResultEntity packet = (InPacketsuperAuthResultEntity) ((TitleBarActivity) mContext)
				.getInPacketEntity(entity.getFunctionName(), response.toString());
		if (((TitleBarActivity) mContext).praseResult(packet)) {
			// Routes on the result code: "0000" stores super status "1" and shows a tip; "9999"
			// shows a confirm dialog; "0101" shows another tip; any other value, including null,
			// opens StoreRNSuperAttNewActivity directly.
			String result = packet.getResponsebody().getResult();
			if ("0000".equals(result)) {
				// Writes to the data provider only, so superCertStatus on this screen keeps the
				// value read in installViews.
				ServiceLocator.getConfig().getDataProvider().setSuperCertStatus("1");
				((TitleBarActivity) mContext).showDialogTip(getString(R.string.module_store_realnamme_super_attestation_result_success_title), getString(R.string.module_store_realnamme_super_attestation_result_success_info));
			}else if("9999".equals(result)){
				
				// The second button string becomes the right button, which reopens
				// StoreRNSuperAttNewActivity; the left button does nothing beyond whatever the
				// dialog itself does on a press.
				ConfirmDialog dialog = new ConfirmDialog(mContext,
						getString(R.string.module_store_realnamme_super_attestation_result_failure_title),
						String.format(getString(R.string.module_store_realnamme_super_attestation_result_failure_info), packet.getResponsebody().getRefuseMsg()),
						getString(R.string.confirm),
						getString(R.string.relunch)) {
					@Override
					public void rightBtDo() {
						
					QuickStartActivity_Four.this.startActivity(new Intent(QuickStartActivity_Four.this.mContext,
				              StoreRNSuperAttNewActivity.class));
						
					}
					
					@Override
					public void leftBtDo() {

					}
				};
				dialog.show();
			} else if (("0101").equals(result)) {
				((TitleBarActivity) mContext)
						.showDialogTip(getString(R.string.module_store_realnamme_super_attestation_result_audit_title), getString(R.string.module_store_realnamme_super_attestation_result_audit_info));
			}else {
				QuickStartActivity_Four.this.startActivity(new Intent(QuickStartActivity_Four.this.mContext,
			              StoreRNSuperAttNewActivity.class));
				
			}
		}
	}
  });
  }
}
