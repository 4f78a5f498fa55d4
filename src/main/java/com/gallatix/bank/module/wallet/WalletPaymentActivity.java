/*
 * Payment center where the user picks a payee by login ID, either by typing it, scanning a QR
 * code, choosing a phone contact or tapping a recent search. Each path fills usernameInput and
 * calls searchUser, which queries the owner's info. On success it saves the entry to the per-user
 * history and opens the store purchase page with that info. The session's merchant list is drawn
 * two names per row. The chosen merchant number is kept in the static selectedMchtNo, which the
 * purchase page reads when it builds an order. The history rows are rebuilt on every onResume.
 */
package com.gallatix.bank.module.wallet;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.zxing.activity.MipcaActivityCapture;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.OutPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.MchtListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.global.urls.params.RequestParams;
import com.gallatix.bank.module.wallet.common.RecentChoiceStore;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.SystemInfoUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.TwoTextLineView;
import com.gallatix.bank.widget.adapter.AdvantViewPaggerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付中心
 */
public class WalletPaymentActivity extends TitleBarActivity implements OnClickListener {
    private ImageView findUserButton;
    /**
     * Payee login ID; input is limited to 11 characters.
     */
    private EditText usernameInput;
    private TextView searchButton;

    private LinearLayout rootView;

    /**
     * Parallel to the session's merchant list: the name at index i belongs to the entry whose
     * number is used as that row's tag.
     */
    private List<String> mchtNames;

    /**
     * 商家列表容器
     */
    private LinearLayout businessLayout;

    /**
     * 搜索历史列表容器
     */
    private LinearLayout searchHistoryLayout;

    /**
     * 最近使用搜索历史
     */
    private List<String> searchHistory;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_page_me_grid_MyPay);
    	// Opens the scanner with request code 100, whose result is handled in onActivityResult.
    	mTitleBar.setRightBtnRes(R.string.navigation_page_tile_saoyisao, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 二维码扫描
                Intent openCameraIntent = new Intent(mContext,MipcaActivityCapture.class);
                startActivityForResult(openCameraIntent, 100);
            }
        });


    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_page_wallet_payment);

        rootView = (LinearLayout) findViewById(R.id.wallet_payment_rootview);

        findUserButton = (ImageView) findViewById(R.id.bt_module_page_wallet_findbyusername);
        searchButton = (TextView) findViewById(R.id.tv_module_page_wallet_serach);

        usernameInput = (EditText) findViewById(R.id.et_module_page_wallet_username);
        EditTextUtil.controlEditTextInputLength(usernameInput, 11);
        usernameInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 // Only the Done action starts a search; returning false leaves the default IME
				 // handling in place.
				 if (actionId == EditorInfo.IME_ACTION_DONE) {
					 searchUser();
				 }
				return false;
			}
		});

        //初始化商家数据
        businessLayout = (LinearLayout)findViewById(R.id.walletPayment_business_layout);
        loadMchtList();

        searchHistoryLayout = (LinearLayout)findViewById(R.id.walletPayment_searchhistory_layout);

        Intent intent = getIntent();
        // When launched with a username extra keyed by the class's simple name, the field is
        // filled and searched at once; otherwise it is prefilled with the user's own login ID.
        if(intent != null && intent.getStringExtra(WalletPaymentActivity.class.getSimpleName()) != null) {
            usernameInput.setText(intent.getStringExtra(WalletPaymentActivity.class.getSimpleName()));
            searchUser();
        } else {
            usernameInput.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
        }
    }

    /**
     * Static, so it is shared across instances and outlives this activity; other screens read it
     * through getSelectedMchtNo. It is null until a merchant list has been loaded.
     */
    static String selectedMchtNo;

    @Override
    protected void onResume() {
        super.onResume();

        //初始化最近搜索的
        refreshSearchHistory();

    }

    AdvantViewPaggerAdapter pagerAdapter = null;
    /**
     * Row selected by default when the merchant list is built; 0 is the first row.
     */
    int selectedIndex = 0;

    public static String getSelectedMchtNo() {
        return selectedMchtNo;
    }

    private void loadMchtList() {
        List<MchtListEntity> mchtList = ServiceLocator.getConfig().getDataProvider().getMchtList();
        if(mchtList != null && mchtList.size() > 0) {
            mchtNames = new ArrayList<>();
            for (MchtListEntity mcht : mchtList) {
                mchtNames.add(mcht.getMchtName());
            }
        }

        if(mchtNames != null && mchtNames.size() > 0) {
            //默认选第一个
            businessLayout.removeAllViews();
            int size = mchtNames.size();
            // Rows are size/2 rounded up; for example, 5 names give 2 + 1 = 3 rows, the last
            // holding one name with its right half hidden.
            int count = size / 2 + size % 2;
            for (int i = 0; i < count; ++i) {
                final TwoTextLineView line = new TwoTextLineView(mContext);
                line.setType(1);
                if ((i*2+1) < size) {
                    line.setTexts(mchtNames.get(i * 2), mchtNames.get(i * 2 + 1));
                    // Tags carry merchant numbers, so a selection yields a number rather than a
                    // name.
                    line.setTags(mchtList.get(i * 2).getMchtNo(), mchtList.get(i * 2 + 1).getMchtNo());

                } else {
                    line.setTexts(mchtNames.get(i * 2), "");
                    line.setTags(mchtList.get(i * 2).getMchtNo(), null);
                    line.setHide(2);
                }
                // The row index is stored as the tag so the click listener can pass it to
                // selectChild.
                line.setTag(i);
                line.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectChild(businessLayout, (int)line.getTag());

                    }
                });
                businessLayout.addView(line);
            }

            // The default row is marked selected, and the tag it reports as current becomes
            // selectedMchtNo.
            TwoTextLineView view = (TwoTextLineView) businessLayout.getChildAt(selectedIndex);
            view.setSelected(1);
            selectedMchtNo = (String) view.getCurrentSelectTag();

        }
    }

    /**
     *
     * @param root  父节点
     * @param index 子节点索引
     */
    private void selectChild(ViewGroup root,int index) {
        // The row at index sets selectedMchtNo from its current tag, and every other row gets
        // updateBackground. Children that are not TwoTextLineView are skipped, and a null or empty
        // root does nothing.
        if (root == null) {
            return;
        }
        int count = root.getChildCount();
        if (count <= 0) {
            return;
        }

        for (int i = 0; i < count; ++i) {

            if(i == index) {
                View currentView = root.getChildAt(i);
                if(currentView instanceof TwoTextLineView) {
                    TwoTextLineView item = (TwoTextLineView)currentView;
                    selectedMchtNo = (String)item.getCurrentSelectTag();
                }

            } else {
                View currentView = root.getChildAt(i);
                if(currentView instanceof TwoTextLineView) {
                    TwoTextLineView item = (TwoTextLineView)currentView;
                    item.updateBackground();
                }
            }
        }
    }

    /**
     * 功能描述:读取历史记录,并加载历史记录
     */
    private void loadSearchHistory() {
        // History is kept per current login ID; a null or empty list leaves the layout unchanged.
        searchHistory = RecentChoiceStore.getInstance().getBuyRecords(ServiceLocator.getConfig().getDataProvider().getLoginID());
        if(searchHistory != null && searchHistory.size()  > 0 ) {
            //初始化列表
            searchHistoryLayout.removeAllViews();
            int size = searchHistory.size();
            //满足size时只需要计算加余数
            int count = size / 2 + size % 2;
            for(int i = 0; i < count; ++i) {
                final TwoTextLineView line = new TwoTextLineView(mContext);
                line.setType(2);
                if((i*2+1) < size) {
                    line.setTexts(searchHistory.get(i * 2), searchHistory.get(i * 2 + 1));

                } else {
                    line.setTexts(searchHistory.get(i * 2), "");
                    line.setHide(2);
                }
                line.setTag(i);

                line.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectChild(searchHistoryLayout, (int) line.getTag());
                    }
                });

                // Tapping either half copies that entry into the input and searches right away.
                line.setOnLeftClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       usernameInput.setText(line.getLeftText());
                        searchUser();
                    }
                });

                line.setOnRightClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        usernameInput.setText(line.getRightText());
                        searchUser();
                    }
                });
                searchHistoryLayout.addView(line);

            }
        }

    }

    /**
     * 功能描述:刷新 search history
     */
    private void refreshSearchHistory() {
        loadSearchHistory();
    }


    @Override
    protected void registerEvents() {
        findUserButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_module_page_wallet_findbyusername:    //通过手机联系人搜索用户名
                Intent findUserIntent = new Intent();
                findUserIntent.setAction(Intent.ACTION_GET_CONTENT);
                // Asks the chooser for a single phone-number item; the result comes back with
                // request code 1000.
                findUserIntent.setType("vnd.android.cursor.item/phone_v2");
                isNeedLock = false;
                startActivityForResult(Intent.createChooser(findUserIntent,
                        ValueUtil.getString(R.string.string_wallet_payment_tip01)), 1000);
                break;
            case R.id.tv_module_page_wallet_serach:    //根据用户名查找用户是否存在，然后跳入输入金额和完成的Activity
                searchUser();
                break;
        }
        // The soft keyboard is hidden after either button is clicked.
        SystemInfoUtil.hideKeyBoard(this);
    }

    /**
     * 查询用户
     */
    private void searchUser() {
        if(!isUsernameValid()) {
            return;
        }

        //开启dialog
        showProgress(null);

        final OutPacketgetOwnerInfoEntity request = new OutPacketgetOwnerInfoEntity();

        // The query sends the caller's own login ID, the typed user ID and type "1".
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        request.setUserId(usernameInput.getText().toString());
        request.setType("1");

        Requestsecurity requestsecurity = new Requestsecurity();

        String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);

        startDoHttp(1, Contant.MODULE_USER, postString ,new Response.Listener() {
            @Override
			public void onResponse(Object s) {
                handleResponse((String) s);
            }

			public void handleResponse(String s) {
                dismissDialog();
                InPacketgetOwnerInfoEntity entity= (InPacketgetOwnerInfoEntity) getInPacketEntity(request.getFunctionName(), s.toString());
                // History is saved only after a successful lookup, so failed entries never appear
                // in it.
                if(praseResult(entity)) {
                    //查询到用户后再存历史记录
                    RecentChoiceStore.getInstance().addBuyRecord(
                            ServiceLocator.getConfig().getDataProvider().getLoginID(),usernameInput.getText().toString());
                    InPacketgetOwnerInfoBody ownerInfo = entity.getResponsebody();
                    // Owner info is passed under its class's simple name, the key the purchase
                    // page reads.
                    Intent toWalletPayForStoreIntent = new Intent(mContext, WalletPayForStoreActivity.class);
                    toWalletPayForStoreIntent.putExtra(InPacketgetOwnerInfoBody.class.getSimpleName(), ownerInfo);

                    startActivity(toWalletPayForStoreIntent);
                }
            }
        });
    }

    /**
     * 功能描述:检查输入是否合法
     * @return
     */
    private boolean isUsernameValid() {
        if (StringUtil.isEmpty(usernameInput.getText().toString())){
            CommonUtils.showToast(ValueUtil.getString(R.string.string_wallet_payment_tip02));
            return false;
        }
        return true;
    }

    protected void handleContactUri(Uri uri) {
        if (uri == null) {
            return;
        }
        // A null or empty cursor is closed if present and the method returns.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        	return;
        }
        cursor.moveToFirst();

        cursor.getString(cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

        // Only the first row's number is used.
        String phone = cursor.getString(cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

        cursor.close();

        if (StringUtil.isNotEmpty(phone)) {
            // Spaces and hyphens are removed and a leading "+86" is stripped, so "+86 12-34"
            // becomes "1234" before the search.
            phone = phone.replaceAll(" ", "").replaceAll("-", "");
            if(phone.startsWith("+86")) {
                phone = phone.substring(3, phone.length());
            }
            usernameInput.setText(phone);
            searchUser();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        	case 100:
        		// Scan text starting with "http" is opened with a view intent; any other text is
        		// parsed into RequestParams and its login ID is searched. Any exception, such as
        		// missing extras or a parse failure, shows a toast instead.
        		if (data != null && resultCode == RESULT_OK) {
        			Bundle bundle = data.getExtras();
                    //扫描网址，可能跳转到网页
                    try {
                    	String result =  bundle.getString("result");
                    	if(StringUtil.isNotEmpty(result)&&result.startsWith("http")){
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(result);
                            intent.setData(content_url);
                            startActivity(intent);
                    	} else {
                    		RequestParams params = ServiceLocator.getModuleProvider().parseEntity(result);
                            usernameInput.setText(params.getLOGINID());
                            searchUser();
                		}
                    } catch (Exception e) {
                        showToast(ValueUtil.getString(R.string.string_wallet_payment_tip03));
                    }
        		}
        	      break;
            // The contact result is handled whenever data is present; resultCode is not checked
            // here.
            case 1000:
                if (data != null) {
                    handleContactUri(data.getData());
                }
        }
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When set, the pager adapter is recycled and cleared, and a garbage collection is
        // requested.
        if (pagerAdapter != null) {
            pagerAdapter.recycle();
            pagerAdapter = null;
            System.gc();
        }
    }
}
