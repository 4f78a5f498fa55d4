/*
 * Lets the user browse the menu tree page by page and mark leaf entries as usual or not. Each
 * branch that is opened becomes a new ListView pushed onto a ViewFlipper, which works as a stack
 * whose last child is the visible page; the back key and the title bar's left icon pop it. Edits
 * go to the static usualItems copy taken from UsualItemManager, which UsualTreeAdapter reads to
 * mark rows. Only the exit dialog's first button writes that copy back to the manager and saves
 * it.
 */
package com.gallatix.bank.module.usuallist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.framework.tree.MenuKey;
import com.gallatix.bank.framework.tree.MenuTreeNode;
import com.gallatix.bank.module.menu.MenuOperationManager;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.DialogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.dialog.UsualListItemView;

import java.io.Serializable;
import java.util.List;

public class UsualSettingActivity extends TitleBarActivity {

	ViewFlipper flipper;	
	
	MenuTreeNode<MenuKey> currentTree;
	
	/**
	 * Working copy of the usual entries, shared statically so that UsualTreeAdapter rows can check
	 * membership.
	 */
	public static List<MenuKey> usualItems;
	
	
	@Override
	protected void registerEvents() {

	}
	
	@Override
	protected void installViews() {

		// The flipper must exist before loadTree runs, because showTreeView adds the first page to
		// it.
		this.setupFlipper();
		this.loadTree();
	}
	
	private void  setupFlipper(){
		
		flipper = new ViewFlipper(this);
		
		flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		this.setContentView(flipper);
	}
	
	/**
	 * 添加widget
	 * @param view
	 */
	private void addPage(View view){
		
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, com.pelnoren.chat.R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, com.pelnoren.chat.R.anim.push_left_out));
		flipper.addView(view);
		
		//如果flipper中页卡数量超过1，则显示下一页卡
		if(flipper.getChildCount() > 1){
			// showNext runs only from the second page on, so the first page appears directly
			// without a transition.
			flipper.showNext();
		}
		
	}
	
	/**
	 * 回退
	 */
	private void showPreviousPage(){
		
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, com.pelnoren.chat.R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, com.pelnoren.chat.R.anim.push_right_out));
		// Shows the previous page and then removes the last child, which keeps the flipper a
		// stack. With pages A, B and C showing C, this shows B and drops C.
		flipper.showPrevious();
		//显示上一页卡后，移除之前的页卡
		flipper.removeViewAt(flipper.getChildCount() - 1);
	}
	
	/**
	 * 加载树控件
	 */
	private void loadTree(){
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null)
		{
			/** 根据intent中传递的键值上一级节点 **/
            MenuOperationManager.getInstance();
			// The starting node key must arrive as a MenuKey under this extra. Otherwise, or when
			// there are no extras at all, no page is shown.
			Serializable nodeKey = bundle.getSerializable("menu tree intent send node key");
			if(nodeKey != null && nodeKey instanceof MenuKey)
			{
				this.currentTree = MenuOperationManager.getInstance().findNode((MenuKey) nodeKey);
				this.showTreeView();
			}
			
		}
		/** 在列表中显示可设置项 **/
		this.usualItems = UsualItemManager.getInstance().copyItems();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		this.mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		this.mTitleBar.setTitleText(ValueUtil
				.getString(R.string.string_usual_setting_tip01));
		this.mTitleBar.setLeftIconRes(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is disabled while the click is handled and then re-enabled. With more
				// than one page it steps back; otherwise it asks whether to keep the changes
				// before leaving.
				v.setClickable(false);
				/** 判断是否是一级菜单直接显示 **/
				if ((flipper != null) && (flipper.getChildCount() > 1)) {
					showPreviousPage();
					v.setClickable(true);
				} else {
					confirmExit();
					v.setClickable(true);
				}
			}
		});
	}
	
	/**
	 * Only a non-leaf node gets a page, and its children fill a new ListView through
	 * UsualTreeAdapter.
	 */
	private void showTreeView() {
		/** 如果节点为树枝则展示树形结构 **/
		if ((this.currentTree != null) && (!this.currentTree.isLeaf())) {
			/** 树形适配器 **/
			UsualTreeAdapter adapter = new UsualTreeAdapter(UsualSettingActivity.this,
					this.currentTree);
			/** 生成树形结构 **/
			ListView tree = new ListView(UsualSettingActivity.this);
			// A zero cache colour hint and background colour leave the list transparent.
			tree.setCacheColorHint(0);
			tree.setBackgroundColor(0);
			tree.setAdapter(adapter);
			tree.setOnItemClickListener(itemClickListener);
			addPage(tree);
		}		
	}	
	
	/**
	 * 树形结构点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long rowId) {
			// Only rows built as UsualListItemView are handled, and the id and title stored on the
			// row are used to look up the tree node.
			if(view instanceof UsualListItemView ){
				UsualListItemView itemView = (UsualListItemView) view;
				final String id = itemView.getmId();
				final String title = itemView.getmTitle();
				boolean isUsual = itemView.getIsUsual();			
				MenuTreeNode<MenuKey> node = MenuOperationManager.getInstance().findNode(id, title);
				if(node != null){
					/** 获取选中的树 **/
					currentTree = node;			
					/** 节点为不叶节点,展示下一级菜单 **/
					if (!node.isLeaf())  {
						// A branch pushes a new page. A leaf opens a dialog that removes it if it
						// is already usual or adds it if it is not.
						showTreeView();				
					} else {
						if(isUsual)//存在，则第二次点击删除此节点
						{
							DialogFactory.showAlertTwoBtn(getParent(), "'"+ title + "'"  + ValueUtil.getString(R.string.string_usual_setting_tip02) ,
									    						ValueUtil.getString(R.string.string_usual_setting_tip01) ,
                                                                ValueUtil.getString(R.string.string_usual_setting_tip03) ,
                                                                ValueUtil.getString(R.string.string_usual_setting_tip04) , new DialogInterface.OnClickListener() {					
																
																@Override
																public void onClick(DialogInterface dialog, int which) {
																	/** 移除此项 **/
																	MenuKey key = new MenuKey(id, title);
																	// Removal relies on MenuKey equals matching this
																	// freshly built key with the stored one.
																	if(usualItems.contains(key))
																	{
																		usualItems.remove(key);
																	}
																	try
																	{
																		/** 刷新项目 **/
																		ListView tree = (ListView) flipper.getCurrentView();
																		// Redraws the visible rows so that UsualTreeAdapter
																		// rereads usualItems and each row's usual mark
																		// follows the change.
																		tree.invalidateViews();
																	}
																	catch(Exception e){
																		
																	}
																	

																}
									    					}, null);
						}else{
							DialogFactory.showAlertTwoBtn(getParent(),
                                    ValueUtil.getString(R.string.string_usual_setting_tip05) + "'" + title + "'" + ValueUtil.getString(R.string.string_usual_setting_tip06) ,
                                    ValueUtil.getString(R.string.string_usual_setting_tip01) ,
                                    ValueUtil.getString(R.string.string_usual_setting_tip03) ,
                                    ValueUtil.getString(R.string.string_usual_setting_tip04) ,
                                    new DialogInterface.OnClickListener() {					
																
								@Override
								public void onClick(DialogInterface dialog, int which) {
									/** 添加此项 **/
									MenuKey key = new MenuKey(id, title);
									// The key is appended to the working copy only, and nothing is
									// persisted until exit.
									usualItems.add(key);
									try
									{
										/** 刷新项目 **/
										ListView tree = (ListView) flipper.getCurrentView();
										tree.invalidateViews();
									}
									catch(Exception e){
										
									}
								}
					}, null);
							
						}
					}
				}
				else
				{
					// Shown when no node matches the row's id and title.
					CommonUtils.showToast( ValueUtil.getString(R.string.string_usual_setting_tip07));
				}
			}
		}
	
		
	};
	
	/**
	 * 退出对话框
	 */
	private void confirmExit(){
		DialogFactory.showAlertTwoBtn(getParent(), ValueUtil.getString(R.string.string_usual_setting_tip08) ,
											ValueUtil.getString(R.string.string_usual_setting_tip01)  ,
                                            ValueUtil.getString(R.string.string_usual_setting_tip09) ,
                                            ValueUtil.getString(R.string.string_usual_setting_tip10) ,  new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog, int which) {
											
										// First button: hands the edited copy to the manager and
										// persists it before closing.
										UsualItemManager.getInstance().setItems(usualItems);
										/** 保存设置 **/
										UsualItemManager.getInstance().save();
																							 
										// finish() is called only when finishActivity() returns
										// false.
										if(!UsualSettingActivity.this.finishActivity())
										{
											UsualSettingActivity.this.finish();
										}
															
									}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Second button: closes without handing the working copy to the manager, so this
				// session's additions and removals are dropped.
				if(!UsualSettingActivity.this.finishActivity()){
					UsualSettingActivity.this.finish();
				}
								
			}
		});
	}
	
	/**
	 * 返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back steps one page back while more than one page exists. On the first page it opens
			// the exit dialog, and in both cases the key is consumed.
			if ((this.flipper != null) && (this.flipper.getChildCount() > 1)) {
				showPreviousPage();
				return true;
			}
			this.confirmExit();
			return true;
		}

		// The menu key opens the options menu and is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
