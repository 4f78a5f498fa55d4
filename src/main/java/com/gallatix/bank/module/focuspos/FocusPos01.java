/*
 * Shows a list of goods fetched from the server and reloads it every time the screen resumes.
 * installViews binds an empty adapter and sets up two tabs; onResume then calls requestGoodsList.
 * That method posts a request carrying the login ID and parses the reply. It then either shows the
 * list, with optional tips from the first item, or shows the empty view. The title bar's right
 * button opens a history screen. The static rootLayout is shared by all instances and is cleared
 * in onDestroy only by the instance that set it.
 */
package com.gallatix.bank.module.focuspos;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhgetgoodslist.GoodsListBean;
import com.gallatix.bank.entity.transcode.ejyhgetgoodslist.InPacketgetGoodsListBody;
import com.gallatix.bank.entity.transcode.ejyhgetgoodslist.InPacketgetGoodsListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetgoodslist.OutPacketgetGoodsListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.incrementservice.IncrementBillHisteryActivity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.view.keyboard.CallbackPasswordKeyboardView;
import com.gallatix.bank.widget.adapter.GoodsListAdapter;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

public class FocusPos01 extends TitleBarActivity implements View.OnClickListener, RadioCheckTextView.RadioCheckTextViewChangeListener {
    // 显示银行卡类型标识key
    public static final String KEY_SHOW_BANK_CARD_TYPE = "show bank card type key";
    public static final String KEY_GET_MONEY = "get money";
    /**
     * Static, so it is shared by every instance of this screen; onStop sets it back to 0.
     */
    private static int visibleFlag = 0;

    /**
     * Static, so every installViews call replaces it. It points at the root layout of the most
     * recently created instance until that instance is destroyed.
     */
    public static LinearLayout rootLayout;

    private ListView bankCardListView;
    /**
     * Handed to the first adapter in installViews; the response handler and loadSampleGoods build
     * their own local lists and adapters, so later data does not go into this field.
     */
    ArrayList<GoodsListBean> goodsList;

    /**
     * Replaced by a new adapter each time goods arrive; the error callback calls
     * notifyDataSetChanged on whichever adapter is current at that moment.
     */
    GoodsListAdapter goodsAdapter;
    /**
     * Shown in place of the goods list when a successful response carries no goods.
     */
    private ViewGroup emptyView;
    private ViewGroup addCardView;
    private ListView goodsListView;
    private String defaultCount = "10";
    private int unusedCount;
    private RadioCheckTextView noPayTab, havePayTab;
    private int selectedIndex = 0;
    /**
     * Stays true until selectTab receives an index that differs from selectedIndex; selectedIndex
     * starts at 0, so the selectTab(1) call in installViews already sets this to false.
     */
    private boolean initialSelection = true;
    PopupWindow popupWindow;
    View popupAnchor;
    private LinearLayout tipsLayout;
    private TextView tipsText;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // All three title bar buttons are made visible, including the right one that is configured
        // just below.
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBar.setTitleText(getString(R.string.module_page_me_grid_Myjzsk));
        mTitleBar.setRightBtn("历史查询",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The IconNum1037 id is turned into a String by appending "" and passed to
                        // the history screen under the extra "KEY".
                        startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1037.getId() + ""));
                    }
                });
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void installViews() {
        // Must run before any findViewById call below, because those calls look up views in this
        // layout.
        setContentView(R.layout.module_focus_pos_view);

        rootLayout = (LinearLayout) findViewById(R.id.root);


        tipsLayout = (LinearLayout) findViewById(R.id.tv_force_tips_father);
        tipsText = (TextView) findViewById(R.id.tv_force_tips);

        goodsListView = (ListView) findViewById(R.id.lv_module_store_bank_card);
        emptyView = (ViewGroup) findViewById(R.id.lv_module_store_bank_cardNew_empty);
        goodsList = new ArrayList<GoodsListBean>();

        // The adapter starts with the empty list, so nothing is listed until requestGoodsList
        // succeeds in onResume.
        goodsAdapter = new GoodsListAdapter(this, goodsList);
        goodsListView.setAdapter(goodsAdapter);

        addCardView = (ViewGroup) findViewById(R.id.rl_module_add_bank_card_toadd);
        noPayTab = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_no_pay);
        havePayTab = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_have_pay);
        List<RadioCheckTextView> radioCheckTextViewList = new ArrayList<RadioCheckTextView>();
        radioCheckTextViewList.add(noPayTab);
        radioCheckTextViewList.add(havePayTab);
        // The group list is given to noPayTab only, while both tabs get this activity as their
        // change listener, so tab changes arrive in valueChange.
        noPayTab.setGroup(radioCheckTextViewList);
        noPayTab.setOnchange(this);
        havePayTab.setOnchange(this);
        noPayTab.setChecked(true);
        // selectedIndex is still 0 at this point, so selectTab(1) sets it to 1 and clears
        // initialSelection.
        selectTab(1);

    }


    /**
     * Keeps the list and the empty view mutually exclusive: exactly one of the two is visible
     * after each call.
     */
    private void setListVisible(boolean isVisible) {
        if (isVisible) {
            goodsListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            goodsListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, not just the first, so coming back from the history
        // screen reloads the goods.
        requestGoodsList();
    }

    private void showShortCutPayPassword() {
        // The system keyboard is hidden for the dialog's input before the custom password keyboard
        // is shown. Each key press writes keyValue into the password view, and the third listener
        // clears it.
        hideKeyBoardNew(dialogShortCutPay.passwordView.getInputView());
        showPassKeyBoradInShortCutPay(new PasswordCallback() {
            @Override
            public void okClick(String password) {

            }
        }, new CallbackPasswordKeyboardView.OnKeyListener() {
            @Override
            public void onClick(String keyValue) {
                dialogShortCutPay.passwordView.setPassword(keyValue);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShortCutPay.passwordView.clearPassword();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        visibleFlag = 0;

    }

    @Override
    protected void onDestroy() {
        // findViewById returns this instance's root view. If a newer instance has already replaced
        // the static field, the identity check fails and that newer reference is kept.
        if (rootLayout != null && rootLayout == findViewById(R.id.root)) {
            rootLayout = null;
        }
        super.onDestroy();
    }

    /**
     * 如果正在显示，取消掉Popupwindow
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    private void showPopup() {
        // 防止点击多次时候的多次弹出
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        // Inflated with a null parent, so the layout is not attached until the PopupWindow holds
        // it.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.module_wallet_bancard_bottompop, null);

        TextView left = (TextView) layout.findViewById(R.id.left_text);
        left.setOnClickListener(this);

        popupWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // The width stays full-screen while the height becomes WRAP_CONTENT, and showAtLocation
        // places the result at the bottom with zero offsets.
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A background drawable is set so that touches outside the window can dismiss it;
        // setOutsideTouchable relies on a background being present.
        popupWindow.setOutsideTouchable(true);

        popupAnchor = LayoutInflater.from(mContext).inflate(
                R.layout.base_activity, null);

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(final View v) {
        // Clicks on the popup's left_text are routed here because showPopup registers this
        // activity as its listener.
        switch (v.getId()) {
            case R.id.left_text:
                break;

            default:
                break;
        }
    }


    /**
     * {@inheritDoc} This is called when a tab is selected.
     */
    @Override
    public void valueChange(final RadioCheckTextView v) {
        // Called for both tabs, because installViews registers this activity through setOnchange
        // on each one; the two cases are told apart by view id.
        switch (v.getId()) {
            case R.id.rct_wallet_bill_no_pay:
                break;
            case R.id.rct_wallet_bill_have_pay:
                break;
        }
    }

    private void selectTab(int tabPos) {
        // Calling again with the current index changes nothing, and the flag never returns to
        // true.
        if (selectedIndex != tabPos) {
            initialSelection = false;
            selectedIndex = tabPos;
        }
        boolean isInitial = initialSelection;
    }


    /**
     * 加载默认展示数据
     */
    private void loadSampleGoods() {
        // This local list hides the field of the same name. It gets two hand-built items, and a
        // new adapter then replaces whatever the list view was showing.
        ArrayList<GoodsListBean> goodsList = new ArrayList<GoodsListBean>();
        GoodsListBean goods1 = new GoodsListBean();
        goods1.setGoodsId("100000");
        goods1.setGoodsName("外墙粉刷");
        goods1.setPriceLow("1000");
        goods1.setPriceTall("1000");
        goods1.setGoodsImgUrl("https://www.baidu.com/img/bd_logo1.png");
        goods1.setGoodsPrice("1000");
        goods1.setReleasedTime("发布时间2015-08-11 14:09");
        goods1.setDetailType("01");
        goods1.setGoodsDetail("https://www.baidu.com/img/bd_logo1.png");
        GoodsListBean goods2 = new GoodsListBean();
        goods2.setGoodsId("100000");
        goods2.setGoodsName("外墙粉刷");
        goods2.setPriceLow("1000");
        goods2.setPriceTall("1000");
        goods2.setGoodsImgUrl("https://www.baidu.com/img/bd_logo1.png");
        goods2.setGoodsPrice("1000");
        goods2.setReleasedTime("发布时间2015-08-11 14:09");
        goods2.setDetailType("02");
        goods2.setGoodsDetail("今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日" +
                "今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今" +
                "日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日" +
                "今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今" +
                "日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日今日" +
                "今日今日今日今日今日今日今日今日今日");
        goodsList.add(goods1);
        goodsList.add(goods2);

        goodsAdapter = new GoodsListAdapter(mContext, goodsList);
        goodsListView.setAdapter(goodsAdapter);
    }

    private void requestGoodsList() {
        // The progress dialog is dismissed in both the success and the error callback.
        showProgress(getResources().getString(R.string.requesting));
        final OutPacketgetGoodsListEntity entity = new OutPacketgetGoodsListEntity();
        // The login ID from the config's data provider is the only field set on the outgoing
        // entity here.
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        Requestsecurity security = new Requestsecurity();
        // The body is built from the entity's function name, a fresh Requestsecurity and the
        // entity itself; the same function name is used later to parse the reply.
        String body = PostRequest.getPostString(entity.getFunctionName(), security,
                entity);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                // 解析返回码
                InPacketgetGoodsListEntity inPacket = (InPacketgetGoodsListEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
                // If praseResult fails, or the body at 297 is null, the list, empty view and tips
                // keep whatever state they had before.
                if (praseResult(inPacket)) {
                    InPacketgetGoodsListBody reponseBody = inPacket.getResponsebody();
                    if (reponseBody != null) {
                        ArrayList<GoodsListBean> goodsList = (ArrayList<GoodsListBean>) reponseBody.getGoodsList();
                        // True only for a non-null list with at least one item; for example, an
                        // empty list sends control to setListVisible(false).
                        boolean flag = goodsList != null && goodsList.size() > 0;
                        if (flag) {
                            setListVisible(true);
                            // Tips come from the first item only; when that item has none, the
                            // tips bar is hidden.
                            if (goodsList.get(0).getTips() != null) {
                                tipsLayout.setVisibility(View.VISIBLE);
                                tipsText.setText(goodsList.get(0).getTips());
                            } else {
                                tipsLayout.setVisibility(View.GONE);
                            }
                            // A new adapter bound to the received list replaces the old one rather
                            // than filling the existing list.
                            goodsAdapter = new GoodsListAdapter(mContext, goodsList);
                            goodsListView.setAdapter(goodsAdapter);
                        } else {
                            // Only the list and empty view are switched here; the tips bar keeps
                            // its previous visibility.
                            setListVisible(false);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // After the error is reported, the current adapter is refreshed; its data itself
                // is not changed by this callback.
                praseVolleyError(error);
                goodsAdapter.notifyDataSetChanged();
            }
        });
    }
}
