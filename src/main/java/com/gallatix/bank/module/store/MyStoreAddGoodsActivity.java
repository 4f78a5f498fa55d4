/*
 * Lets a store owner choose which goods to exhibit and at what price, then uploads the choices.
 * installViews starts a request for the goods already in the shop. Its response callback, on
 * success or failure, calls initGoodLists, which builds three flipper pages: a base-goods list, a
 * second preset list and a custom-goods editor. Those pages take prices from serverGoods and
 * pre-check rows that carry a price. The title bar's right button resets hasSelection and runs
 * collectCheckedGoods, which turns checked, priced rows of both lists into checkedGoods and hands
 * them to uploadGoods. The tab buttons, the custom add button and the popup's text views all
 * report to the one onClick.
 */
package com.gallatix.bank.module.store;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.me.StoreGoods;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.Good;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.InPacketaddGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.OutPacketaddGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.InPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.OutPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.store.entity.CustomGoodsItem;
import com.gallatix.bank.module.store.entity.GoodsItem;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.AddGoodsCustomItemView;
import com.gallatix.bank.widget.dialog.NoFunctionTipListener;
import com.gallatix.bank.widget.entity.PartButton;

import java.util.ArrayList;
import java.util.List;

public class MyStoreAddGoodsActivity extends TitleBarActivity implements View.OnClickListener {

	private Button tabButton1;

	private Button tabButton2;

	private Button tabButton3;

	/**
	 * Holds three children added in initGoodLists in the order first list, second list, custom
	 * layout; only at child 0 or 1 is a ListView showing, which collectCheckedGoods requires.
	 */
	private ViewFlipper contentFlipper;

	/** 基本商品显示列表 */
	ListView firstListView;

	/** 特色产品显示列表 */
	ListView secondListView;

	/**
	 * Backs firstListView; collectCheckedGoods reads its price views by list position, so its rows
	 * must stay in StoreGoodsConfig.baseGoods order.
	 */
	PriceSelectAdapter firstAdapter;

	/**
	 * Same role for secondListView, whose rows follow StoreGoodsConfig.finGoods order.
	 */
	PriceSelectAdapter secondAdapter;

	/** 自定义编辑按钮 */
	Button addButton;

	/** 自定义商品列表 */
	ListView customListView;

	/** 弹出框 */
	PopupWindow popupWindow;

	/** 弹出框的参照view */
	View popupAnchor;

	/** 自定义商品编辑 */
	AddGoodsCustomItemView editView;

	/**
	 * Rebuilt from scratch on every upload attempt; it holds only rows that are checked and also
	 * carry a real price.
	 */
	List<Good> checkedGoods;
	
	/**
	 * Stays null until loadShopGoods gets a successful reply; initGoodLists then copies matching
	 * prices from it.
	 */
	List<Good> serverGoods;

	/** 自定义商品添加按钮的id */
	final int addButtonId = -989898;

	/**
	 * Index 0 to 2 of the highlighted tab, written by selectTab.
	 */
	int currentTab = 0;

	/**
	 * Set true by collectCheckedGoods when any row in either list is checked, even one without a
	 * usable price; uploadGoods uses it to tell "nothing checked" apart from "nothing priced".
	 */
	private boolean hasSelection;

	/**
	 * Shows all three title-bar buttons and makes the right one start an upload.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mTitleBar.setTitleText(R.string.module_mystore_store_exhibit_goods);
		mTitleBar.setRightBtnRes(R.string.module_mystore_addgoods_upload_good, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared before each collection pass because collectCheckedGoods only ever sets
				// it to true, so a true left over from an earlier tap would otherwise hide the
				// "nothing checked" tip.
				hasSelection = false;
				collectCheckedGoods();
			}
		});
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_store_addgoods);

		tabButton1 = (Button) findViewById(R.id.store_addgoods_top_btn1);
		tabButton2 = (Button) findViewById(R.id.store_addgoods_top_btn2);
		tabButton3 = (Button) findViewById(R.id.store_addgoods_top_btn3);
		setTopButtonTexts();

		// Only starts the request; the pages are built in its response callback rather than here,
		// and that callback adds them to contentFlipper, which is looked up on the next line.
		loadShopGoods();
		contentFlipper = (ViewFlipper) findViewById(R.id.store_addgoods_flipper);
	}

	private void setTopButtonTexts() {
		tabButton1.setText(getResources().getString(R.string.module_mystore_addgoods_top_text1));
		tabButton2.setText(getResources().getString(R.string.module_mystore_addgoods_top_text2));
		tabButton3.setText(getResources().getString(R.string.module_mystore_addgoods_top_text3));
	}

	/**
	 * Checks each row whose price differs from the default placeholder string by simulating a
	 * click, which in multiple-choice mode toggles that row. For example, prices [placeholder,
	 * "5", placeholder, "8"] leave rows 1 and 3 checked. Because a click toggles, this must run on
	 * a freshly built list with nothing checked yet.
	 */
	private void selectPricedItems(ListView lv, GoodsItem[] items) {
		for (int i = 0; i < items.length; i++) {
			if (!items[i].getPrice()
					.equals(BankApp.getInstance().getString(R.string.module_mystore_addgoods_price_default))) {
				lv.performItemClick(null, i, i);
			}
		}
	}

	/**
	 * Each preset entry from StoreGoodsConfig is copied into a GoodsItem so that server prices can
	 * be written into the copies. Array order is kept, which collectCheckedGoods relies on when it
	 * maps a checked position back to StoreGoodsConfig.
	 */
	private void initGoodLists() {
		GoodsItem[] baseGoods = new GoodsItem[StoreGoodsConfig.baseGoods.length];
		for (int i = 0; i < StoreGoodsConfig.baseGoods.length; i++) {
			baseGoods[i] = new GoodsItem(StoreGoodsConfig.baseGoods[i].getGoodCode(),
					StoreGoodsConfig.baseGoods[i].getId(), StoreGoodsConfig.baseGoods[i].getStrId(),
					StoreGoodsConfig.baseGoods[i].getValue());
		}
		GoodsItem[] finGoods = new GoodsItem[StoreGoodsConfig.finGoods.length];
		for (int i = 0; i < StoreGoodsConfig.finGoods.length; i++) {
			finGoods[i] = new GoodsItem(StoreGoodsConfig.finGoods[i].getGoodCode(), StoreGoodsConfig.finGoods[i].getId(),
					StoreGoodsConfig.finGoods[i].getStrId(), StoreGoodsConfig.finGoods[i].getValue());
		}
		// Each item takes the price of every server good whose id equals its code, so if the
		// server lists the same code twice the later entry wins; items with no match keep their
		// configured value.
		if (serverGoods != null && serverGoods.size() > 0) {
			for (GoodsItem goodsItem : baseGoods) {
				for (Good good : serverGoods) {
					if (goodsItem.getGoodCode().equals(good.getGoodId())) {
						goodsItem.setPrice(good.getPrice());
					}
				}
			}
			for (GoodsItem goodsItem : finGoods) {
				for (Good good : serverGoods) {
					if (goodsItem.getGoodCode().equals(good.getGoodId())) {
						goodsItem.setPrice(good.getPrice());
					}
				}
			}
		}
		firstListView = new ListView(mContext);
		// -1 is MATCH_PARENT, so each list fills its flipper page.
		firstListView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		// Multiple choice keeps a checked flag per position, which collectCheckedGoods later reads
		// through getCheckedItemPositions.
		firstListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		firstAdapter = new PriceSelectAdapter(mContext, baseGoods);
		firstListView.setAdapter(firstAdapter);
		firstListView.setDividerHeight(0);
		firstListView.setCacheColorHint(0);
		// An empty BitmapDrawable replaces the default selector, so tapping a row shows no
		// highlight of its own.
		firstListView.setSelector(new BitmapDrawable());
		// Runs after setAdapter so the clicked positions match the adapter's rows.
		selectPricedItems(firstListView, baseGoods);

		secondListView = new ListView(mContext);
		secondListView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		secondListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		secondAdapter = new PriceSelectAdapter(mContext, finGoods);
		secondListView.setAdapter(secondAdapter);
		secondListView.setDividerHeight(0);
		secondListView.setCacheColorHint(0);
		secondListView.setSelector(new BitmapDrawable());
		selectPricedItems(secondListView, finGoods);

		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		editView = new AddGoodsCustomItemView(mContext);
		// Full width with height -2 (WRAP_CONTENT); added first, so the editor sits above the add
		// button and the custom list.
		editView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		// Starts the editor with an empty name and the default price text, which onClick treats as
		// "no price chosen".
		CustomGoodsItem cusInitItem = new CustomGoodsItem("", getResources().getString(
				R.string.module_mystore_addgoods_top_text3), getResources().getString(
				R.string.module_mystore_addgoods_price_default));
		editView.setDate(cusInitItem);
		setImageShow(editView.iconImg);
		List<PartButton> list = new ArrayList<>();
		// Each configured price option becomes a button label through string concatenation.
		for (int i = 0; i < StoreGoodsConfig.priceOptions.length; i++) {
			list.add(new PartButton(StoreGoodsConfig.priceOptions[i] + "", null));
		}
		editView.setPriceList(list);
		editView.hideCheckedImg();
		editView.showNameEdit();

		addButton = new Button(mContext);
		// onClick compares against this fixed id to run the add-custom-item branch.
		addButton.setId(addButtonId);
		addButton.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
		addButton.setBackgroundResource(R.drawable.btn_blue_gallatix);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		params.setMargins(getResources().getDimensionPixelOffset(R.dimen.sys_layout_margin_leftandright),
				getResources().getDimensionPixelOffset(R.dimen.page_me_gridview_margin_top),
				getResources().getDimensionPixelOffset(R.dimen.sys_layout_margin_leftandright),
				getResources().getDimensionPixelOffset(R.dimen.page_me_gridview_margin_top));
		addButton.setLayoutParams(params);
		addButton.setText(R.string.store_custom_add_product);
		addButton.setOnClickListener(this);

		customListView = new ListView(mContext);
		customListView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		// Single choice makes a tapped row the checked position, which the popup's left action
		// later removes.
		customListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Seeded with the three entries from buildCustomGoods; items added later go into this same
		// adapter.
		StoreGoodsAdapter adapter = new StoreGoodsAdapter(mContext, buildCustomGoods());
		customListView.setAdapter(adapter);
		customListView.setSelector(new BitmapDrawable());
		customListView.setDividerHeight(0);
		customListView.setCacheColorHint(0);
		customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPopup();
			}
		});

		linearLayout.addView(editView);
		linearLayout.addView(addButton);
		linearLayout.addView(customListView);

		// Add order fixes the child indices: 0 and 1 are the lists, 2 is the custom layout.
		contentFlipper.addView(firstListView);
		contentFlipper.addView(secondListView);
		contentFlipper.addView(linearLayout);
	}

	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Builds and shows a new bottom popup only when none is showing, so repeated taps on a row do
	 * not stack windows. Both text views report to onClick, where left_text removes the checked
	 * custom row.
	 */
	private void showPopup() {
		if (popupWindow == null || !popupWindow.isShowing()) {
			LinearLayout menuView = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.module_store_addgoods_bottompop, null);
			TextView leftText = (TextView) menuView.findViewById(R.id.left_text);
			TextView rightText = (TextView) menuView.findViewById(R.id.right_text);

			leftText.setOnClickListener(this);
			rightText.setOnClickListener(this);

			popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, false);
			// Set the size of the window
			popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Set the window background
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Outside touches, together with a background drawable and focus, let the popup close
			// on a tap outside it.
			popupWindow.setOutsideTouchable(true);
			popupAnchor = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Returns the three fixed starting rows of the custom list, each labelled with the third tab's
	 * text.
	 */
	private CustomGoodsItem[] buildCustomGoods() {
		CustomGoodsItem[] cusGoods = new CustomGoodsItem[3];
		CustomGoodsItem cus0 = new CustomGoodsItem(ValueUtil.getString(R.string.string_custom_defined_1), getResources()
				.getString(R.string.module_mystore_addgoods_top_text3), "2001");
		CustomGoodsItem cus1 = new CustomGoodsItem(ValueUtil.getString(R.string.string_custom_defined_2), getResources()
				.getString(R.string.module_mystore_addgoods_top_text3), "2002");
		CustomGoodsItem cus2 = new CustomGoodsItem(ValueUtil.getString(R.string.string_custom_defined_3), getResources()
				.getString(R.string.module_mystore_addgoods_top_text3), "2003");
		cusGoods[0] = cus0;
		cusGoods[1] = cus1;
		cusGoods[2] = cus2;
		return cusGoods;
	}

	/**
	 * Appends to the custom list's adapter and refreshes it; does nothing if the list holds some
	 * other adapter type.
	 */
	private void addCustomItem(CustomGoodsItem cusItem) {
		ListAdapter adapter = customListView.getAdapter();
		if (adapter instanceof StoreGoodsAdapter) {
			StoreGoodsAdapter sAdapter = (StoreGoodsAdapter) adapter;
			sAdapter.addItem(cusItem);
			sAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Duplicate check used by onClick; what counts as a match is decided by
	 * StoreGoodsAdapter.containsGoods. Returns false when the adapter is not a StoreGoodsAdapter,
	 * so onClick goes on to the add.
	 */
	private boolean hasCustomItem(CustomGoodsItem cusItem) {
		ListAdapter adapter = customListView.getAdapter();
		if (adapter instanceof StoreGoodsAdapter) {
			StoreGoodsAdapter sAdapter = (StoreGoodsAdapter) adapter;
			return sAdapter.containsGoods(cusItem);
		} else {
			return false;
		}
	}

	/**
	 * Removes the row at the given position from the custom adapter and refreshes it.
	 */
	private void removeCustomItem(int position) {
		ListAdapter adapter = customListView.getAdapter();
		if (adapter instanceof StoreGoodsAdapter) {
			StoreGoodsAdapter sAdapter = (StoreGoodsAdapter) adapter;
			sAdapter.removeItem(position);
			sAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * selectTab(0) only sets the highlight; the flipper already shows child 0 because that child
	 * is added first.
	 */
	@Override
	protected void registerEvents() {
		tabButton1.setOnClickListener(this);
		tabButton2.setOnClickListener(this);
		tabButton3.setOnClickListener(this);
		selectTab(0);
	}

	/**
	 * Restyles the three tab buttons so that the one at tabIdx looks pressed, with white text, and
	 * the others look normal, with blue text. Indices outside 0 to 2 change no styling but are
	 * still stored in currentTab.
	 */
	private void selectTab(int tabIdx) {
		if (tabIdx == 0) {
			tabButton1.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
			tabButton1.setBackgroundResource(R.drawable.bg_store_addgoods_topbtn1_pressed);
			tabButton2.setTextColor(getResources().getColor(R.color.store_addgoods_top_blue));
			tabButton2.setBackgroundResource(R.drawable.bg_store_addgoods_topbtn2_normal);
			tabButton3.setTextColor(getResources().getColor(R.color.store_addgoods_top_blue));
			tabButton3.setBackgroundResource(R.drawable.bg_store_addgoods_topbtn3_normal);

		} else if (tabIdx == 1) {
			tabButton1.setTextColor(getResources().getColor(R.color.store_addgoods_top_blue));
			tabButton1.setBackgroundResource(R.drawable.bg_store_addgoods_topbtn1_normal);
			tabButton2.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
			tabButton2.setBackgroundResource(R.drawable.bg_store_addgoods_topbtn2_pressed);
			tabButton3.setTextColor(getResources().getColor(R.color.store_addgoods_top_blue));
			tabButton3.setBackgroundResource(R.drawable.bg_store_addgoods_topbtn3_normal);

		} else if (tabIdx == 2) {
			tabButton1.setTextColor(getResources().getColor(R.color.store_addgoods_top_blue));
			tabButton1.setBackgroundResource(R.drawable.bg_store_addgoods_topbtn1_normal);
			tabButton2.setTextColor(getResources().getColor(R.color.store_addgoods_top_blue));
			tabButton2.setBackgroundResource(R.drawable.bg_store_addgoods_topbtn2_normal);
			tabButton3.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
			tabButton3.setBackgroundResource(R.drawable.bg_store_addgoods_topbtn3_pressed);
		}
		currentTab = tabIdx;
	}

	/**
	 * The custom add button is matched first by its fixed id; every other view is matched by its
	 * layout id.
	 */
	@Override
	public void onClick(View v) {
		int which = v.getId();
		if (which == addButtonId) {
			// add custom goods
			if (StringUtil.isEmpty(editView.getProductName())) {
				CommonUtils.showToast(getResources().getString(R.string.store_custom_add_noname_error));
				return;
			} else if (editView.getCurrentSelect().equals(
					getResources().getString(R.string.module_mystore_addgoods_price_default))) {
				CommonUtils.showToast(getResources().getString(R.string.store_custom_add_noprice_error));
				return;
			} else if (hasCustomItem(new CustomGoodsItem(editView.getProductName(), editView.getCurrentSelect()))) {
				CommonUtils.showToast(getResources().getString(R.string.store_custom_add_sameitem_error));
				return;
			}
			addCustomItem(new CustomGoodsItem(editView.getProductName(), editView.getCurrentSelect()));
		} else {
			switch (which) {
				case R.id.store_addgoods_top_btn1:
					selectTab(0);
					contentFlipper.setDisplayedChild(0);
					break;
				case R.id.store_addgoods_top_btn2:
					selectTab(1);
					contentFlipper.setDisplayedChild(1);
					break;
				case R.id.store_addgoods_top_btn3:
					// The third tab does not switch pages; it only shows the no-function tip.
					new NoFunctionTipListener(this, true);
					break;
				case R.id.left_text:

					// Removes whichever custom row single-choice mode checked when the popup was
					// opened, then closes the popup.
					removeCustomItem(customListView.getCheckedItemPosition());
					dismissPopup();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Gathers goods from both lists, whichever of the two is on screen, but only while one of them
	 * is showing. For each checked position it builds a Good from the StoreGoodsConfig entry at
	 * that position, with type "10" for the first list and "20" for the second. A Good is kept
	 * only if its row's price view holds text that is neither empty nor the placeholder. Example:
	 * first-list rows 0 and 3 checked, row 0 priced "12" and row 3 still at the placeholder, gives
	 * one Good with price "12", while hasSelection still becomes true.
	 */
	private void collectCheckedGoods() {

		checkedGoods = new ArrayList<>();
		if (contentFlipper.getCurrentView() instanceof ListView) {
			SparseBooleanArray cArray = firstListView.getCheckedItemPositions();
			if (cArray != null) {

				// The array can keep positions that were checked and later unchecked, stored with
				// a false value, so each entry's value is tested; keyAt gives the list position.
				for (int i = 0; i < cArray.size(); i++) {
					if (cArray.valueAt(i)) {
						// 选中
						Good good = new Good();
						StoreGoods goods = StoreGoodsConfig.baseGoods[cArray.keyAt(i)];
						good.setGoodId(goods.getGoodCode());
						good.setGoodName(goods.getText());
						good.setGoodType("10");
						LogFactory.e("test1",
								"storeBaseAdapter.getMap().get(i).getLastIndex()="
										+ firstAdapter.getPriceViews().get(i).getLastIndex());
						// A checked row is sent only when its price view exists and its text is a
						// real price rather than empty or the unit-price placeholder.
						if (firstAdapter.getPriceViews().get(cArray.keyAt(i)) != null
								&& !StringUtil.isEmpty(firstAdapter.getPriceViews().get(cArray.keyAt(i)).getConntent())
								&& !ValueUtil.getString(R.string.string_add_goods_unit_price).equals(
								firstAdapter.getPriceViews().get(cArray.keyAt(i)).getConntent())) {
							good.setPrice(firstAdapter.getPriceViews().get(cArray.keyAt(i)).getConntent());
							checkedGoods.add(good);
						}
						// Set for any checked row, priced or not, so uploadGoods can tell an empty
						// selection from one with no usable prices.
						hasSelection = true;
					}
				}
			}
			cArray = secondListView.getCheckedItemPositions();
			if (cArray != null) {
				for (int i = 0; i < cArray.size(); i++) {
					if (cArray.valueAt(i)) {
						// 选中
						Good good = new Good();
						StoreGoods goods = StoreGoodsConfig.finGoods[cArray.keyAt(i)];
						good.setGoodId(goods.getGoodCode());
						good.setGoodName(goods.getText());
						good.setGoodType("20");
						// Same price test as for the first list, but this list's placeholder is
						// the string_danjia resource.
						if (secondAdapter.getPriceViews().get(cArray.keyAt(i)) != null
								&& !StringUtil.isEmpty(secondAdapter.getPriceViews().get(cArray.keyAt(i)).getConntent())
								&& !ValueUtil.getString(R.string.string_danjia).equals(
								secondAdapter.getPriceViews().get(cArray.keyAt(i)).getConntent())) {
							good.setPrice(secondAdapter.getPriceViews().get(cArray.keyAt(i)).getConntent());
							checkedGoods.add(good);
						}
						hasSelection = true;
					}
				}
			}
			uploadGoods();
		} else {
			// The custom page is showing; the toast places the displayed child index between two
			// text resources.
			CommonUtils.showToast(ValueUtil.getString(R.string.string_add_goods_page_tip01)
					+ contentFlipper.getDisplayedChild() + ValueUtil.getString(R.string.string_add_goods_page_tip02));
		}
	}

	/**
	 * Has three outcomes: nothing checked shows tip03, checked rows with no usable price show
	 * tip05, and otherwise checkedGoods is posted with the current login id.
	 */
	private void uploadGoods() {
		if (!hasSelection) {
			showToast(ValueUtil.getString(R.string.string_add_goods_page_tip03));
		} else {

			if (checkedGoods != null && checkedGoods.size() > 0) {// 有不为空项
				showProgress(null);
				final OutPacketaddGoodsDetailsEntity addGoodsRequest = new OutPacketaddGoodsDetailsEntity();
				addGoodsRequest.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
				addGoodsRequest.setGoodsList(checkedGoods);
				Requestsecurity security = new Requestsecurity();

				String postString = PostRequest.getPostString(addGoodsRequest.getFunctionName(), security,
						addGoodsRequest);

				startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {
						// The dialog is closed first. Only a result that praseResult accepts sets
						// the data provider's has-goods flag to "01", shows the success tip and
						// finishes this screen.
						dismissDialog();
						// parase data
						InPacketaddGoodsDetailsEntity inEntity = (InPacketaddGoodsDetailsEntity) getInPacketEntity(
								addGoodsRequest.getFunctionName(), response.toString());
						if (praseResult(inEntity)) {
							// 成功，标记已有商品
							ServiceLocator.getConfig().getDataProvider().setHasGoods("01");
							showToast(ValueUtil.getString(R.string.string_add_goods_page_tip04));
							((Activity) mContext).finish();
						}
					}
				});
			} else {
				showToast(ValueUtil.getString(R.string.string_add_goods_page_tip05));
			}
		}
	}

	/**
	 * 加载已存在店铺商品
	 */
	private void loadShopGoods() {
		showProgress(null);
		final OutPacketgetShopGoodsDetailsEntity getShopRequest = new OutPacketgetShopGoodsDetailsEntity();
		getShopRequest.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity security = new Requestsecurity();

		String postString = PostRequest.getPostString(getShopRequest.getFunctionName(), security, getShopRequest);

		// Both callbacks end in initGoodLists, so the pages are built whether the request
		// succeeds, is rejected or fails. In the last two cases serverGoods stays null and every
		// item shows its configured price.
		startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				dismissDialog();
				// parase data
				InPacketgetShopGoodsDetailsEntity inEntity = (InPacketgetShopGoodsDetailsEntity) getInPacketEntity(
						getShopRequest.getFunctionName(), response.toString());
				if (praseResult(inEntity)) {
					// 成功
					serverGoods = inEntity.getResponsebody().getGoodsList();
				}
				initGoodLists();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				praseVolleyError(error);
				initGoodLists();
			}
		});
	}
}
