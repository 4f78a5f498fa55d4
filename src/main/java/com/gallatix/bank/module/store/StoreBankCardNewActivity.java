/*
 * Shows the logged-in user's saved bank cards in two tabbed lists and lets the user delete one
 * through a long-press bottom popup. The debit list holds type "01" cards and the credit list
 * holds type "02" cards whose getType is also "02". On each resume, refreshCardList does one of
 * two things. If the page was opened with the get-money extra, it rebuilds only the debit list
 * from the withdrawal screen's cards; otherwise it sends a card-list request whose response fills
 * both lists and is stored in a static field. Bank display data comes from two JSON lists in
 * LoginCache, which are matched to cards by orgNo. A long-press stores selectedIndex and listType,
 * and both the delete request and its response read them afterwards.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhdelbankcard.InPacketdelBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhdelbankcard.OutPacketdelBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListBody;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListBody;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.OutPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.view.keyboard.CallbackPasswordKeyboardView;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;
import com.gallatix.bank.widget.dialog.BankCardListDialog;
import com.gallatix.bank.widget.entity.BankCardinfo;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

public class StoreBankCardNewActivity extends TitleBarActivity implements
		OnClickListener, RadioCheckTextView.RadioCheckTextViewChangeListener {

	/**
	 * Extra key read by refreshCardList; when its value equals GET_MONEY_TYPE the page switches to
	 * withdrawal card-selection mode.
	 */
	public static final String BANK_CARD_TYPE_KEY = "show bank card type key";
	public static final String GET_MONEY_TYPE = "get money";

	/**
	 * Static, so it is shared by all instances; refreshCardList sets it to 1, onStop sets it back
	 * to 0, and only the debit list's item click reads it.
	 */
	private static int pageMode = 0;// 0:普通模式；1:从提现界面选择银行卡
	private LayoutInflater inflater;
	private ListView listView;
	private List<ItemAdapter> cardItems;
	private MultiTypeArrayAdapter cardAdapter;
	

	private ListView debitListView;
	private List<ItemAdapter> debitItems;
	private MultiTypeArrayAdapter debitAdapter;
	private ListView creditListView;
	private List<ItemAdapter> creditItems;
	private MultiTypeArrayAdapter creditAdapter;

	/**
	 * Replaced on every successful card-list response and left null until the first one;
	 * addCreditItem callers and the new-card check read it from here.
	 */
	public static InPacketuserBankCardListBody cachedCardListBody = null;

	/**
	 * Row position in whichever list was last long-pressed or clicked; confirmDelete and
	 * requestDeleteCard index the list chosen by listType with it.
	 */
	private int selectedIndex;
	/** 长按某个银行卡的时候 listType变量的值会改变，决定是信用卡还是储蓄卡 */
	private String listType = "10";
	PopupWindow popupWindow;
	View popupAnchor;
	private RadioCheckTextView noPayTab, havePayTab;
	/**
	 * Starts at 0, so the first setTab(1) from installViews counts as a change and clears
	 * firstShow.
	 */
	private int selectedTab = 0;
	private boolean firstShow = true;
	/**
	 * bankListBeans is searched for debit cards and otherBankListBeans for credit cards, both by
	 * orgNo.
	 */
	private List<BankListBean> bankListBeans;
	private List<BankListBean> otherBankListBeans;
	/**
	 * The response card whose cardSeq matches the newly added credit card; the verification
	 * intents in showAddCreditCardSuccess take their extras from it.
	 */
	BankCardListEntity selectedCard;

	/**
	 * Filled by the card-picker callbacks inside showPayDialog.
	 */
	private BankCardinfo selectedPayCard;
	private BankCardinfo selectedReceiveCard;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Right title button opens the bank card history screen.
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mTitleBar.setTitleText(R.string.module_store_bank_card_title);
		mTitleBar.setRightBtn("查询", new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,
						StoreBankCardHistoryActivity.class));

			}
		});
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_store_bank_card_view_new);
		inflater = this.getLayoutInflater();

		// Debit cards go in the lv_module_store_bank_card list and credit cards in
		// lv_module_store_bank_cardNew, each with its own item list and adapter.
		debitListView = (ListView) findViewById(R.id.lv_module_store_bank_card);
		debitItems = new ArrayList<>();
		debitAdapter = new MultiTypeArrayAdapter(this, inflater, debitItems);
		debitListView.setAdapter(debitAdapter);

		creditListView = (ListView) findViewById(R.id.lv_module_store_bank_cardNew);
		creditItems = new ArrayList<>();
		creditAdapter = new MultiTypeArrayAdapter(this, inflater, creditItems);
		creditListView.setAdapter(creditAdapter);
		// Hidden here; the setTab(1) call below makes the debit list visible and hides the credit
		// list.
		debitListView.setVisibility(View.GONE);

		noPayTab = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_no_pay);
		havePayTab = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_have_pay);

		// Both tabs are grouped and given this activity as change listener, so valueChange
		// switches lists when either tab is checked.
		List<RadioCheckTextView> group = new ArrayList<RadioCheckTextView>();
		group.add(noPayTab);
		group.add(havePayTab);
		noPayTab.setGroup(group);

		noPayTab.setOnchange(this);
		havePayTab.setOnchange(this);
		noPayTab.setChecked(true);
		setTab(1);
		// Loads the bank lists before any card rows are built, because addDebitItem and
		// addCreditItem iterate them.
		loadBankLists();
	}

	/**
	 * Both JSON strings must be cached in LoginCache, since the parsed body is dereferenced with
	 * no null check.
	 */
	private void loadBankLists() {
		String json = LoginCache.getInstance().getBankCardList();
		InPacketgetBankListBody fromJson = new Gson().fromJson(json,
				InPacketgetBankListBody.class);
		bankListBeans = fromJson.getBankList();
		json = LoginCache.getInstance().getBankCardCreditList();
		fromJson = new Gson().fromJson(json, InPacketgetBankListBody.class);
		otherBankListBeans = fromJson.getBankList();
	}

	/** 从提现界面进入时显示提现银行卡，否则请求银行卡列表 */
	private void refreshCardList() {
		// The get-money path needs both an extras bundle and a type equal to GET_MONEY_TYPE; any
		// other case falls through to requestCardList.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {
				String type = b.getString(BANK_CARD_TYPE_KEY);
				if (StringUtil.isNotEmpty(type) && type.equals(GET_MONEY_TYPE)) {
					pageMode = 1;
					// A fresh adapter over the same debitItems list is attached before the rows
					// are rebuilt.
					debitAdapter = new MultiTypeArrayAdapter(this, inflater,
							debitItems);
					debitListView.setAdapter(debitAdapter);
					// Converts the withdrawal screen's card entities into this screen's entity
					// type, copying number, sequence, type and orgNo. A default flag of "1"
					// becomes useType "01", and other cards leave useType unset.
					List<com.gallatix.bank.entity.transcode.ejyhwithdrawinit.BankCardListEntity> bankCardList = WalletGetMoneyActivity
							.getBankCards();
					if (bankCardList != null) {
						List<BankCardListEntity> cardList = new ArrayList<BankCardListEntity>();
						for (com.gallatix.bank.entity.transcode.ejyhwithdrawinit.BankCardListEntity bean : bankCardList) {
							BankCardListEntity bankCard = null;
							bankCard = new BankCardListEntity();
							bankCard.setCardNo(bean.getCardNo());
							bankCard.setCardSeq(bean.getCardSeq());
							bankCard.setCardType(bean.getCardType());
							bankCard.setOrgNo(bean.getOrgNo());
							// getDefaultFlg must be non-null for every card.
							if (bean.getDefaultFlg().equals("1")) {
								bankCard.setUseType("01");
							}
							cardList.add(bankCard);
						}
						// Counted before rows are built because each debit row receives the total;
						// for cards typed 01, 02, 01 the count is 2.
						int debitCardCount = 0;
						if (bankCardList != null && bankCardList.size() > 0) {
							for (BankCardListEntity bankCard : cardList) {
								if (bankCard.getCardType().equals("01")) {
									debitCardCount++;
								}
							}
						}
						// Removing the list from itself empties it, so repeated refreshes never
						// duplicate rows.
						debitItems.removeAll(debitItems);
						if (bankCardList != null && bankCardList.size() > 0) {
							for (BankCardListEntity bankCard : cardList) {
								// addDebitItem skips non-"01" cards, so only debit rows are added;
								// the credit list is not touched on this path.
								addDebitItem(bankCard, debitCardCount);
							}
						}
						// With no debit cards, an add-card row is shown instead of an empty list.
						if (0 == debitCardCount) {
							debitItems
									.add(new BankCardAddItemFactory(mContext));
						}
						debitAdapter.notifyDataSetChanged();
					}
					// Returning here means no network request is made while choosing a card for
					// withdrawal.
					return;
				}
			}
		}

		requestCardList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume shows cards added or removed on other screens when the user
		// comes back.
		refreshCardList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissTipDialog();
	}

	/** 添加信用卡成功以后会跳转到这个方法，弹出一个提示去认证信用卡，然后跳到信用卡认证界面 */
	private void showAddCreditCardSuccess() {
		// Runs only after StoreAddCreditCardActivity has flagged a success. The flag and cardSeq
		// are cleared first, so later list responses do not prompt again. The message ends with
		// the last four digits of cardNo; for "6222001234" it shows "1234", so cardNo must have at
		// least four characters.
		if (StoreAddCreditCardActivity.addCardSuccess) {
			StoreAddCreditCardActivity.addCardSuccess = false;// 重置为false
			StoreAddCreditCardActivity.cardSeq = "";
			addCreditCardDialog(StoreAddCreditCardActivity.bankName + "信用卡（"
					+ StoreAddCreditCardActivity.cardNo.substring(
							StoreAddCreditCardActivity.cardNo.length() - 4,
							StoreAddCreditCardActivity.cardNo.length()) + "）添加成功，是否立即去认证？",
					new OnClickListener() {
						// The confirm action verifies the card. Holder type "1" opens the
						// self-verification screen and "2" opens the other-holder screen; both
						// send the same five extras taken from selectedCard.
						@Override
						public void onClick(View v) {
							// Verification needs super certification status "1"; otherwise a toast
							// is shown and nothing is opened.
							if (!ServiceLocator.getConfig().getDataProvider()
									.getSuperCertStatus().equals("1")) {
								CommonUtils.showToast("认证信用卡要求超级认证");
								return;
							}
							// 信用卡身份校验
							if (StoreAddCreditCardActivity.holderType
									.equals("1")) {
								// 本人
								// 信用卡认证本人
								startActivity(new Intent(mContext,
										StoreCreditCardAuthSelfActivity.class)
										.putExtra("orgNo",
												selectedCard.getOrgNo())
										.putExtra("cardSeq",
												selectedCard.getCardSeq())
										.putExtra("cardNumber",
												selectedCard.getCardNo())
										.putExtra("cardName",
												selectedCard.getCardHolder())
										.putExtra("cardType",
												selectedCard.getType()));
							} else if (StoreAddCreditCardActivity.holderType
									.equals("2")) {
								// 他人
								startActivity(new Intent(mContext,
										StoreCreditCardAuthOtherActivity.class)
										.putExtra("orgNo",
												selectedCard.getOrgNo())
										.putExtra("cardSeq",
												selectedCard.getCardSeq())
										.putExtra("cardNumber",
												selectedCard.getCardNo())
										.putExtra("cardName",
												selectedCard.getCardHolder())
										.putExtra("cardType",
												selectedCard.getType()));
							}
						}
					});
		}
	}

	/**
	 * Builds the shortcut-pay dialog with fixed label texts. A cardNo of "1" keeps the wallet as
	 * payee with no change button; any other value shows a card payee with a "更改" button.
	 */
	private void showPayDialog(String cardNo) {

		String cardright = "", cardleft = "收款：钱包";
		if ("1".equals(cardNo)) {

		} else {
			cardright = "更改";
			cardleft = "收款：交通银行储蓄卡（5526）";
		}
		// Argument order: title and labels, then the close, pick-payer, pick-payee and confirm
		// listeners, then a last listener with an empty body.
		showShortCutPayDialog(
						"请输入支付密码",
						"付款：中信银行信用卡（7724）",
						cardleft,
						"",
						"更改",
						cardright,
						null,
						null,
						// 关闭，退出对话框
						new OnClickListener() {
							public void onClick(View v) {
								// Close dismisses both the pay dialog and the keyboard dialog,
								// each only if it exists and is showing.
								if (null != dialogShortCutPay
										&& dialogShortCutPay.isShowing()) {
									dialogShortCutPay.dismiss();
								}
								if (null != keybraodDialog
										&& keybraodDialog.isShowing()) {
									keybraodDialog.dismiss();
								}
							}
						},
						// 选择付款卡
						new OnClickListener() {
							public void onClick(View v) {
								CommonUtils.showToast("去更改");
								// Builds three BankCardinfo entries with a fixed bank name, masked
								// number and type "02" and opens the card picker; the picked entry
								// is stored in selectedPayCard.
								List<BankCardinfo> bankCards = new ArrayList<BankCardinfo>();
								for (int i = 0; i < 3; i++) {
									BankCardinfo bankCardinfo = new BankCardinfo();
									bankCardinfo.setBankName("招商银行");
									bankCardinfo.setBankNumber("621483******4641");
									bankCardinfo.setBankCardType("02");

									bankCards.add(bankCardinfo);
								}
								StoreBankCardNewActivity.this
										.showShortCutPaySelectOutCardDialog(
												"请选择付款卡",
												null,

												bankCards,
												new OnClickListener() {
													@Override
													public void onClick(
															View v) {
													}
												},
												new BankCardListDialog.CardSelectListener() {
													@Override
													public void onCardSelected(
															BankCardinfo bankCardinfo) {
														CommonUtils
																.showToast(bankCardinfo
																		.getBankNumber());
														selectedPayCard = bankCardinfo;
													}
												}, new OnClickListener() {
													@Override
													public void onClick(
															View v) {
													}
												});
							}
						},
						// 选择收款卡
						new OnClickListener() {
							public void onClick(View v) {
								// Same picker flow as the payer button, but the picked entry is
								// stored in selectedReceiveCard.
								List<BankCardinfo> bankCards = new ArrayList<BankCardinfo>();
								for (int i = 0; i < 3; i++) {
									BankCardinfo bankCardinfo = new BankCardinfo();
									bankCardinfo.setBankName("招商银行");
									bankCardinfo.setBankNumber("621483******4641");
									bankCardinfo.setBankCardType("02");

									bankCards.add(bankCardinfo);
								}
								StoreBankCardNewActivity.this
										.showShortCutPaySelectOutCardDialog(
												"请选择收款卡",
												null,

												bankCards,
												new OnClickListener() {
													@Override
													public void onClick(
															View v) {
													}
												},
												new BankCardListDialog.CardSelectListener() {
													@Override
													public void onCardSelected(
															BankCardinfo bankCardinfo) {
														CommonUtils
																.showToast(bankCardinfo
																		.getBankNumber());
														selectedReceiveCard = bankCardinfo;
													}
												}, new OnClickListener() {
													@Override
													public void onClick(
															View v) {
													}
												});
							}
						},

						// 确定，弹出密码键盘
						new OnClickListener() {
							public void onClick(View v) {
								// The keyboard opens only while the pay dialog is showing, and any
								// partly typed password is cleared first.
								if (null != dialogShortCutPay
										&& dialogShortCutPay.isShowing()) {
									dialogShortCutPay.passwordView.clearPassword();
								} else {
									return;
								}

								showPasswordKeyboard();

							}
						},
						new OnClickListener() {
							public void onClick(View v) {

							}
						});
	}

	/**
	 * dialogShortCutPay must already exist. The system keyboard is hidden for its input view
	 * before the custom keyboard opens. Each key callback writes the header string into the
	 * password view, and the third listener clears it.
	 */
	private void showPasswordKeyboard() {
		hideKeyBoardNew(dialogShortCutPay.passwordView.getInputView());
		showPassKeyBoradInShortCutPay(
				new PasswordCallback() {
					public void okClick(String payPassword) {
					}
				},
				new CallbackPasswordKeyboardView.OnKeyListener() {
					@Override
					public void onClick(String header) {
						dialogShortCutPay.passwordView.setPassword(header);

					}
				},

				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogShortCutPay.passwordView.clearPassword();
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Because pageMode is static, resetting it here stops a later instance opened normally
		// from acting in selection mode before its own refreshCardList runs.
		pageMode = 0;// 0:普通模式；1:从提现界面选择银行卡
	}

	/**
	 * Posts a card-list request carrying the login ID to MODULE_USER. The reply is decoded by the
	 * request's function name and rebuilds both lists.
	 */
	private void requestCardList() {
		showProgress(getResources().getString(R.string.requesting));
		OutPacketuserBankCardListEntity request = new OutPacketuserBankCardListEntity();
		request.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		Requestsecurity security = new Requestsecurity();
		String body = PostRequest.getPostString(request.getFunctionName(),
				security, request);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener() {

					@Override
					public void onResponse(Object result) {
						String response = (String) result;
						dismissDialog();
						LogFactory.d("test", "response" + (String) result);

						InPacketuserBankCardListEntity p = (InPacketuserBankCardListEntity) getInPacketEntity(
								request.getFunctionName(), response.toString());
						// When praseResult rejects the packet, the lists and cache keep their
						// previous contents.
						if (praseResult(p)) {
							cachedCardListBody = p.getResponsebody();
							List<BankCardListEntity> bankCardList = cachedCardListBody
									.getBankCardList();
							// Same debit count as the get-money path, passed to every debit row.
							int debitCardCount = 0;
							if (bankCardList != null && bankCardList.size() > 0) {
								for (BankCardListEntity bankCard : bankCardList) {
									if (bankCard.getCardType().equals("01")) {
										debitCardCount++;
									}
								}
							}

							debitItems.removeAll(debitItems);

							if (bankCardList != null && bankCardList.size() > 0) {
								for (BankCardListEntity bankCard : bankCardList) {
									addDebitItem(bankCard, debitCardCount);
								}
							}
							if (0 == debitCardCount) {
								debitItems
										.add(new BankCardAddItemFactory(mContext));
							}
							debitAdapter.notifyDataSetChanged();

							List<BankCardListEntity> cardList = new ArrayList<BankCardListEntity>();

							if (bankCardList != null && bankCardList.size() > 0) {
								cardList.addAll(bankCardList);
							}
							{
								// Unlike the debit list, the credit list always ends with an
								// add-card row; two credit cards in the response give three rows
								// with the add row last.
								creditItems.removeAll(creditItems);
								if (bankCardList != null
										&& bankCardList.size() > 0) {
									for (BankCardListEntity bankCard : cardList) {
										addCreditItem(
												bankCard,
												cachedCardListBody.getAuthType());
									}
								}
								creditItems
										.add(new CreditCardAddItemFactory(
												mContext, "02"));
								creditAdapter.notifyDataSetChanged();
							}
							// Looks for the card just added on the add-credit-card screen,
							// identified by the cardSeq stored there. Any exception from missing
							// fields in this check is caught and ignored, so the lists above stay
							// updated.
							try {
								if (!ValueUtil
										.isStrEmpty(StoreAddCreditCardActivity.cardSeq)) {
									// Stops at the first card whose cardSeq matches. A self card
									// ("1") always prompts. Another holder's card ("2") prompts
									// only when openShortcutFlag is "1" and otherwise shows a
									// toast.
									for (BankCardListEntity b : bankCardList) {
										if (b.getCardSeq().equals(
												StoreAddCreditCardActivity.cardSeq)
												&& b.getIsSelfCard().equals(
														"1")) {
											selectedCard = b;
											showAddCreditCardSuccess();
											break;
										}

										if (b.getCardSeq().equals(
												StoreAddCreditCardActivity.cardSeq)
												&& b.getIsSelfCard().equals(
														"2")) {
											if (cachedCardListBody != null) {
												if (cachedCardListBody
														.getOpenShortcutFlag()
														.equals("1")) {
													selectedCard = b;
													showAddCreditCardSuccess();
													break;
												} else {
													CommonUtils
															.showToast("暂不支持认证他人卡");
													break;
												}
											}
										}
									}
								}
							} catch (Exception e) {
								// 忽略异常
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Closes the progress dialog before passing the Volley error to the shared
						// handler.
						dismissDialog();
						praseVolleyError(error);

					}
				});
	}

	/**
	 * Only "01" cards become rows. The bank entry is found by a linear search on orgNo, and an
	 * empty BankListBean is used when no bank matches. A data change reported by the row triggers
	 * a full refresh.
	 */
	private void addDebitItem(BankCardListEntity bankCard, int totalCaedCount) {
		if (bankCard.getCardType().equals("01")) {// 储蓄卡
			BankListBean findBankListBean = new BankListBean();
			for (BankListBean bankListBean : bankListBeans) {
				if (bankListBean.getOrgNo()
						.equals(bankCard.getOrgNo())) {
					findBankListBean = bankListBean;
					break;
				}
			}
			debitItems.add(new StoreDebitCardAdapter(mContext, bankCard,
					findBankListBean, totalCaedCount)
					.setListener(new StoreDebitCardAdapter.OnDataChangedListener() {

						@Override
						public void onDataChanged() {
							refreshCardList();
						}
					}));
		}
	}

	/**
	 * Only cards with both cardType and type "02" become rows. The bank lookup and
	 * refresh-on-change work as in addDebitItem, with the auth type from the response body passed
	 * to each row.
	 */
	private void addCreditItem(BankCardListEntity bankCard, String authType) {
		if (bankCard.getCardType().equals("02")) {// 信用卡
			if (bankCard.getType().equals("02")) {
				BankListBean findBankListBean = new BankListBean();
				for (BankListBean bankListBean : otherBankListBeans) {
					if (bankListBean.getOrgNo()
							.equals(bankCard.getOrgNo())) {
						findBankListBean = bankListBean;
						break;
					}
				}
				creditItems.add(new StoreCreditCardAdapter(mContext,
						bankCard, authType, findBankListBean)
						.setListener(new StoreCreditCardAdapter.OnDataChangedListener() {

							@Override
							public void onDataChanged() {
								refreshCardList();
							}
						}));
			}
		}
	}

	@Override
	protected void registerEvents() {
		// A long-press on a debit row sets listType "10" and opens the delete popup.
		debitListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						selectedIndex = position;
						listType = "10";
						showBottomPopup();
						return false;
					}
				});
		debitListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// In selection mode, the chosen row's position in debitItems is returned under
				// "get selected card key" and the screen closes; in normal mode a click only
				// records the index.
				selectedIndex = position;
				if (1 == pageMode) {
					Intent intent = new Intent();
					intent.putExtra("get selected card key", position);
					setResult(RESULT_OK, intent);
					StoreBankCardNewActivity.this.finish();
				}
			}
		});
		// A long-press on a credit row sets listType "20" so the delete acts on creditItems.
		creditListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						selectedIndex = position;
						listType = "20";
						showBottomPopup();
						return false;
					}
				});
	}

	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * A new popup is built only when none is showing, so repeated long-presses do not stack
	 * windows. It is shown at the bottom, and the outside-touchable, focusable and
	 * background-drawable settings let a tap outside it close it.
	 */
	private void showBottomPopup() {
		if (popupWindow == null || !popupWindow.isShowing()) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.module_wallet_bancard_bottompop, null);
			// left_text is the delete action and is routed to this activity's onClick.
			TextView text = (TextView) layout.findViewById(R.id.left_text);
			text.setOnClickListener(this);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, false);
			popupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupAnchor = LayoutInflater.from(mContext).inflate(
					R.layout.base_activity, null);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The popup is closed before the delete check and request start.
		case R.id.left_text:
			dismissPopup();
			confirmDelete();
			break;
		}
	}

	/**
	 * Add-card rows are neither card adapter, so long-pressing one leads to no request.
	 */
	private void confirmDelete() {
		List<ItemAdapter> items = listType.equals("10") ? debitItems : creditItems;
		if (!(items.get(selectedIndex) instanceof StoreDebitCardAdapter)
				&& !(items.get(selectedIndex) instanceof StoreCreditCardAdapter)) {
			return;
		}
		requestDeleteCard();
	}

	private void requestDeleteCard() {
		showProgress(null);
		final OutPacketdelBankCardEntity request = new OutPacketdelBankCardEntity();
		request.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		// The cardSeq comes from the row at selectedIndex in the list chosen by listType.
		if (listType.equals("10")) {
			request.setCardSeq(((StoreDebitCardAdapter) debitItems.get(selectedIndex))
					.getCardEntity().getCardSeq());
		} else {
			request.setCardSeq(((StoreCreditCardAdapter) creditItems.get(selectedIndex))
					.getCardEntity().getCardSeq());
		}
		Requestsecurity security = new Requestsecurity();
		String body = PostRequest.getPostString(request.getFunctionName(),
				security, request);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener() {
					@Override
					public void onResponse(Object result) {
						String response = (String) result;
						dismissDialog();
						InPacketdelBankCardEntity p = (InPacketdelBankCardEntity) getInPacketEntity(
								request.getFunctionName(), response.toString());
						// On success, the row is removed locally with no new list request;
						// listType and selectedIndex are read again here, so they must not change
						// before the reply. An emptied debit list gets its add-card row back. In
						// the credit list, deleting index 0 of [A, B, add] leaves [B, add].
						if (praseResult(p)) {
							showToast(ValueUtil.getString(R.string.string_add_bank_card_tip15_delete_succ));
							if (listType.equals("10")) {
								// 储蓄卡
								debitItems.remove(selectedIndex);
								if (debitItems.size() <= 0) {
									debitItems
											.add(new BankCardAddItemFactory(
													mContext));
								}
								debitAdapter.notifyDataSetChanged();
							} else {
								creditItems.remove(selectedIndex);
								creditAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * The first tab shows debit cards (setTab(1)) and the second shows credit cards (setTab(2)).
	 */
	@Override
	public void valueChange(RadioCheckTextView selectTxtView) {
		switch (selectTxtView.getId()) {
		case R.id.rct_wallet_bill_no_pay:
			setTab(1);
			break;
		case R.id.rct_wallet_bill_have_pay:
			setTab(2);
			break;
		}
	}

	/**
	 * firstShow is cleared the first time the tab changes. An index of 1 shows the debit list, and
	 * any other value shows the credit list.
	 */
	private void setTab(int index) {
		if (selectedTab != index) {
			firstShow = false;
			selectedTab = index;
		}

		boolean animation = firstShow;

		if (1 == index) {
			debitListView.setVisibility(View.VISIBLE);
			creditListView.setVisibility(View.GONE);
		} else {
			debitListView.setVisibility(View.GONE);
			creditListView.setVisibility(View.VISIBLE);
		}
	}
}
