/*
 * Lets the user pick the branch where an account was opened and returns it to the caller.
 * Provinces, each with its cities, come from a bundled JSON asset. The user picks a province and
 * then a city from dropdown popups. The search button posts a branch-list request with the chosen
 * province id, city id and the bank code passed in by the caller. The reply is shown in full, or
 * only the branches whose names contain the typed keyword. Tapping a row ends the screen with that
 * branch as the "selectOpenBank" extra and RESULT_OK. The lists `provinces` and `cities` are
 * shared between the pickers and the query, linked by the dropdowns' `getLastIndex()` positions.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.openbank.City;
import com.gallatix.bank.entity.openbank.Province;
import com.gallatix.bank.entity.transcode.ejyhgetbankbranchlist.BankBrankList;
import com.gallatix.bank.entity.transcode.ejyhgetbankbranchlist.InPacketgetBankBranchListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbankbranchlist.OutPacketgetBankBranchListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.widget.adapter.BankBranchAdapter;
import com.gallatix.bank.widget.view.BankPopupWindow;
import com.gallatix.bank.widget.view.DownChoceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择开户行
 */

public class StoreChoseOpenBankActivity extends TitleBarActivity implements View.OnClickListener {
    private DownChoceView provinceView;//选择省份
    private DownChoceView cityView;//选择地市
    private Button selectButton;//选择按钮
    private ListView bankListView;//开户行列表
    /**
     * bankBranches holds the whole list from the last reply; filteredBranches holds the subset
     * whose names contain the search keyword.
     */
    private List<BankBrankList> bankBranches,filteredBranches;//开户行数据
    private List<Province> provinces;//省份数据
    private List<City> cities;//城市数据
    /**
     * bankCode is sent as the bank id in the branch query; both values come from the launching
     * intent.
     */
    private String bankCode,bankName;//银行标识和名称
    /**
     * The keyword is applied on the device to the branches already returned; it is not sent to the
     * server.
     */
    private EditText searchKey;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_store_bank_choose_openbank_title);
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_store_chooseopenbank_view);
        provinceView= (DownChoceView) findViewById(R.id.province);
        cityView= (DownChoceView) findViewById(R.id.city);
        selectButton= (Button) findViewById(R.id.bt_toselect);
        bankListView= (ListView) findViewById(R.id.list);
        searchKey=(EditText) findViewById(R.id.et_search_key);
        //加载数据
        loadData();
        // The adapter is asked for the item, so the position maps into whichever list was shown
        // last: the full list or the filtered one.
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(  );
                intent.putExtra("selectOpenBank",(BankBrankList)((BankBranchAdapter)bankListView.getAdapter()).getItem(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void registerEvents() {
        //在这里注册事件，
        provinceView.setDownChoceOnclick(new DownChoceView.OnChoiceClickListener() {
            @Override
            public void onChoiceClick(DownChoceView v) {
                // Names are built in the same order as provinces, so a position chosen in the
                // popup lines up with an index into provinces.
                BankPopupWindow popupWindow=new BankPopupWindow(mContext,buildProvinceNames(provinces));
                popupWindow.setChoiceView(v);
                popupWindow.setAnimationStyle(R.anim.popup_up_in);
                popupWindow.showAsDropDown(v);
            }
        });
        //获取省份回调，刷新地市
        provinceView.setBtOnclick(new DownChoceView.OnChoiceListener() {
            @Override
            public void onChoice() {
                // Picking a province swaps in that province's cities and resets the city to the
                // first one; get(0) needs each province in the asset to have at least one city.
                cities=provinces.get(provinceView.getLastIndex()).getCities();
                cityView.setLastIndex(0);
                cityView.setTextValue(cities.get(0).getCITYNAME());
            }
        });
        cityView.setDownChoceOnclick(new DownChoceView.OnChoiceClickListener() {
            @Override
            public void onChoiceClick(DownChoceView v) {
                // cities stays null until a province is chosen, so before that the list is empty
                // and a tip is shown instead of a popup.
                List<String> citNames=buildCityNames();
                if (citNames!=null&&citNames.size()>0){
                    BankPopupWindow popupWindow=new BankPopupWindow(mContext,buildCityNames());
                    popupWindow.setChoiceView(v);
                    popupWindow.setAnimationStyle(R.anim.popup_up_in);
                    popupWindow.showAsDropDown(v);
                }else {
                    showToast(ValueUtil.getString(R.string.string_store_chose_open_bank_tip01));
                }

            }
        });
        // Nothing happens on a city pick; the city index is read from cityView only when the query
        // is built.
        cityView.setBtOnclick(new DownChoceView.OnChoiceListener() {
            @Override
            public void onChoice() {

            }
        });
        selectButton.setOnClickListener(this);
    }

    /**
     * 加载开户行列表
     */
    private  void loadData(){
        // The TypeToken keeps the generic List<Province> type, so Gson builds Province objects
        // with their nested cities rather than untyped maps.
        String info= StoragePaths.readAssetText(this,"openBank/json.txt");
        Gson gson=new Gson();
        provinces=gson.fromJson(info,new TypeToken<List<Province>>(){}.getType());
        bankName=getIntent().getStringExtra( "bankName");
        bankCode=getIntent().getStringExtra( "bankCode");
    }
    /**
     *给省份数据提供名字
     */
    private List<String> buildProvinceNames(List<Province> provinces){
        List<String> provinceNames=new ArrayList<>();
        for(Province p:provinces){
            provinceNames.add(p.getPROVINCENAME());
        }
        return provinceNames;
    }
    /**
     *给城市数据提供名字
     */
    private List<String> buildCityNames(){
        List<String> cityNames=new ArrayList<>();
        // An empty list, never null, is returned when no province has been chosen or it has no
        // cities.
        if (cities!=null&&cities.size()>0){
            for(City c:cities){
                cityNames.add(c.getCITYNAME());
            }
        }

        return cityNames;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.bt_toselect){
            //查询行号
            hideKeyBoardNew(searchKey);
            queryBankBranches();
        }
    }

    /**
     * 判断是否已经选择了省份地市
     */
    private boolean checkProvinceSelected(){
        // -1 means no province has been picked yet. The city needs no separate check, because
        // choosing a province sets the city index to 0.
        if (-1==provinceView.getLastIndex()){
            //没有选择
            showDialogTip(getString(R.string.module_store_bank_choose_openbank_error));
            return false;
        }
        return true;
    }

    /**
     * 根据省份地市和银行编号查询开户行号
     */
    private void  queryBankBranches(){
        if (checkProvinceSelected()) {
            // This progress indicator is dismissed at the start of parseResponse, whatever the
            // reply holds.
            showProgress( null );
            // Declared final so the callback can use the same function name to decode the reply.
            final OutPacketgetBankBranchListEntity outPacket=new OutPacketgetBankBranchListEntity();
            //设置相应的参数
            outPacket.setProvinceId(provinces.get(provinceView.getLastIndex()).getPROVINCEID());
            // cities is the list set by the last province choice, so this index belongs to that
            // province.
            outPacket.setCityId(cities.get(cityView.getLastIndex()).getCITYID());
            outPacket.setBankId(bankCode);
            Requestsecurity requestsecurity=new Requestsecurity();
            String body= PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
            // This logs the module constant, not the request body.
            LogFactory.d( "test","body:"+ Contant.MODULE_USER);
            // The reply arrives as a plain Object and is cast to String before it is decoded.
            startDoHttp( 1, Contant.MODULE_USER,body,new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    parseResponse( (String) o );
                }

                public void parseResponse(String response) {
                    dismissDialog();
                    InPacketgetBankBranchListEntity packetEntity =( InPacketgetBankBranchListEntity)
                            getInPacketEntity( outPacket.getFunctionName(),response.toString());
                    // The branch list is read only when praseResult accepts the decoded packet.
                    if (praseResult(packetEntity)) {

                        // An empty or missing branch list shows a dialog tip and leaves the
                        // previous results on screen.
                        if(packetEntity.getResponsebody().getBankBranchList()!=null&&packetEntity.getResponsebody().getBankBranchList().size()>0){
                            bankBranches=packetEntity.getResponsebody().getBankBranchList();
                            if (checkProvinceSelected()) {
                                String key = searchKey.getText().toString().trim();

                                // With no keyword, the full reply is shown; otherwise only the
                                // branches whose names contain the trimmed keyword are kept.
                                if (ValueUtil.isStrEmpty(key)) {
                                    bankListView.setAdapter( new BankBranchAdapter( mContext, bankBranches ) );
                                    if (bankBranches.size() > 0) {
                                        CommonUtils.showToast( "请点击选择开户行" );
                                    } else CommonUtils.showToast( "无查询结果" );
                                } else {
                                    // Clearing the old list also empties the data of the adapter
                                    // still attached to it, before a new list and adapter replace
                                    // both.
                                    if (filteredBranches != null && filteredBranches.size() > 0) {
                                        filteredBranches.clear();
                                    }
                                    filteredBranches = new ArrayList<>();
                                    for (BankBrankList temp : bankBranches) {
                                        // String.contains is a case-sensitive substring match. For
                                        // example, the key "中山" keeps only the branches whose
                                        // names include those two characters in that order.
                                        if (temp.getBankBranchName().contains( key )) {
                                            filteredBranches.add( temp );
                                        }
                                    }
                                    // The new adapter wraps the filtered list, so row positions in
                                    // the click handler index into it.
                                    bankListView.setAdapter( new BankBranchAdapter( mContext, filteredBranches ) );
                                    if (filteredBranches.size() > 0) {
                                        CommonUtils.showToast( "请点击选择开户行" );
                                    } else CommonUtils.showToast( "无查询结果" );
                                }

                            }
                        }else {
                            showDialogTip( getString( R.string.alert_bank_list_search_null ));
                        }
                    }

            }});
        }

    }
}
