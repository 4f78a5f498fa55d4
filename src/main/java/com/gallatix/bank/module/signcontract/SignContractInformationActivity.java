/*
 * Shows the user's signed terminals and their fee rates in a single ListView. On every resume it
 * posts a member-code request for fee information grouped by MCC, parses the reply, and on success
 * installs a new SignContractGroupAdapter filled by buildMccGroups. loadTermFees and
 * buildTermDevices follow the same request, parse and UI-thread pattern for a flat device list
 * shown with SignContractDeviceAdapter. Both build methods map a terminal's version string to an
 * image resource through the same MposType comparison chain.
 */
package com.gallatix.bank.module.signcontract;

import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfo.InPacketgetUserTermFeeInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfo.InPacketgetUserTermFeeInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfo.OutPacketgetUserTermFeeInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfoformcc.InPacketgetUserTermFeeInfoForMccBody;
import com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfoformcc.InPacketgetUserTermFeeInfoForMccEntity;
import com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfoformcc.OutPacketgetUserTermFeeInfoForMccEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.widget.entity.MyDeviceNewEntity;

import java.util.ArrayList;
import java.util.List;

public class SignContractInformationActivity extends TitleBarActivity {
    private ListView listView;
    /**
     * Response list for the plain fee request; it starts empty in installViews and is replaced by
     * each successful reply.
     */
    private List<InPacketgetUserTermFeeInfoBody.TermListBean> termList;
    /**
     * Response list for the MCC fee request; it stays null until the first successful reply.
     */
    private List<InPacketgetUserTermFeeInfoForMccBody.TermListMccBean> termListMcc;
    private SignContractDeviceAdapter termAdapter;
    private SignContractGroupAdapter mccAdapter;
    /**
     * Rebuilt from scratch on each buildTermDevices call and handed to termAdapter.
     */
    private ArrayList<MyDeviceNewEntity> termDevices;
    /**
     * Rebuilt from scratch on each buildMccGroups call, so old groups never mix with new ones.
     */
    private ArrayList<SignContractGroup> mccGroups;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(R.string.module_page_more_sign_contract);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_sign_contact);
        listView = (ListView) findViewById(R.id.lv_sign_contact);
        // Only termList gets an initial empty list here; termListMcc is first assigned from a
        // response.
        termList = new ArrayList<>();
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just the first. Each successful reply
        // replaces the adapter, so the list always shows the latest server data.
        loadMccTermFees();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any tip dialog that is still showing so it does not outlive the activity's
        // window.
        dismissTipDialog();
    }

    //拉取mcc费率的网络请求
    private void loadMccTermFees() {
        // The progress dialog is closed in the response handler, whether or not the result parses
        // as a success.
        showProgress(null);
        final OutPacketgetUserTermFeeInfoForMccEntity outPacket = new OutPacketgetUserTermFeeInfoForMccEntity();
        // The empty string turns the member code into the String the packet setter takes.
        outPacket.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        LogFactory.d("test1", "map:" + outPacket);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                // The listener is raw, so the response arrives as Object and is cast to String
                // before parsing.
                handleMccResponse((String) response);
            }

            public void handleMccResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "mccResponse" + response);
                InPacketgetUserTermFeeInfoForMccEntity inPacketEntity = (InPacketgetUserTermFeeInfoForMccEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                // When praseResult fails, nothing is rendered and the previous adapter, if there
                // was one, stays in place.
                if (praseResult(inPacketEntity)) {
                    InPacketgetUserTermFeeInfoForMccBody responsebody = inPacketEntity.getResponsebody();
                    termListMcc = responsebody.getTermList();
                    // The new adapter must be created and attached before buildMccGroups runs,
                    // because that method writes into mccAdapter. With a null or empty list the
                    // adapter stays attached but empty, so the list shows nothing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mccAdapter = new SignContractGroupAdapter(SignContractInformationActivity.this);
                            listView.setAdapter(mccAdapter);
                            //用新数据构造新的列表信息
                            buildMccGroups(termListMcc);
                        }
                    });

                }
            }

        });
    }

    /**
     * Each terminal becomes one group holding its image resource, number, type and a flat item
     * list. Rate types with no MCC entries add no items, and a null or empty input leaves the
     * adapter untouched.
     */
    private void buildMccGroups(List<InPacketgetUserTermFeeInfoForMccBody.TermListMccBean> termListMcc) {
        if (termListMcc != null && termListMcc.size() > 0) {
            mccGroups = new ArrayList<>();
            for (InPacketgetUserTermFeeInfoForMccBody.TermListMccBean termListMccBean : termListMcc) {
                //获取终端版本，用于显示图片
                int typeIndex = -1;
                // getTermVersion must not return null, since equals is called on it directly.
                String termVersion = termListMccBean.getTermVersion();
                // The first model that matches wins. Despite its name, typeIndex holds the image
                // resource id, and it stays -1 when no model matches.
                if (termVersion.equals(MposType.Aishua_5.getModel())) {
                    typeIndex = MposType.Aishua_5.getImageRes();
                } else if (termVersion.equals(MposType.BlueTooth_1.getModel())) {
                    typeIndex = MposType.BlueTooth_1.getImageRes();
                } else if (termVersion.equals(MposType.BBpos.getModel())) {
                    typeIndex = MposType.BBpos.getImageRes();
                } else if (termVersion.equals(MposType.BBposBlue.getModel())) {
                    typeIndex = MposType.BBposBlue.getImageRes();
                } else if (termVersion.equals(MposType.ZFTBlue.getModel())) {
                    typeIndex = MposType.ZFTBlue.getImageRes();
                } else if (termVersion.equals(MposType.XDL.getModel())) {
                    typeIndex = MposType.XDL.getImageRes();
                } else if (termVersion.equals(MposType.BBposBlueHead.getModel())) {
                    typeIndex = MposType.BBposBlueHead.getImageRes();
                } else if (termVersion.equals(MposType.BBposBlue11.getModel())) {
                    typeIndex = MposType.BBposBlue11.getImageRes();
                } else if (termVersion.equals(MposType.P27.getModel())) {
                    typeIndex = MposType.P27.getImageRes();
                } else if (termVersion.equals(MposType.BBposM361.getModel())) {
                    typeIndex = MposType.BBposM361.getImageRes();
                } else if (termVersion.equals(MposType.Aishua_i21v.getModel())) {
                    typeIndex = MposType.Aishua_i21v.getImageRes();
                } else if (termVersion.equals(MposType.Aishua_i21bv.getModel())) {
                    typeIndex = MposType.Aishua_i21bv.getImageRes();
                } else if (termVersion.equals(MposType.AnFuBlueHead.getModel())) {
                    typeIndex = MposType.AnFuBlueHead.getImageRes();
                } else if (termVersion.equals(MposType.AnFuBlue.getModel())) {
                    typeIndex = MposType.AnFuBlue.getImageRes();
                } else if (termVersion.equals(MposType.LanFuBao.getModel())) {
                    typeIndex = MposType.LanFuBao.getImageRes();
                } else if (termVersion.equals(MposType.BBposBlueHead198.getModel())) {
                    typeIndex = MposType.BBposBlueHead198.getImageRes();
                } else if (termVersion.equals(MposType.JHL60Blue.getModel())) {
                    typeIndex = MposType.JHL60Blue.getImageRes();
                } else if (termVersion.equals(MposType.WM31Blue.getModel())) {
                    typeIndex = MposType.WM31Blue.getImageRes();
                } else if (termVersion.equals(MposType.MP100Blue.getModel())) {
                    typeIndex = MposType.MP100Blue.getImageRes();
                }
                //获取费率列表，用于展开
                List<InPacketgetUserTermFeeInfoForMccBody.TermListMccBean.TermRateListBean> termRateList = termListMccBean.getTermRateList();
                //每个有mcc的费率类型生成一个标题项及其子项目
                List<SignContractItem> filteredItems = new ArrayList<>();
                // A terminal with a null or empty rate list still produces a group, but with no
                // items.
                if (termRateList!=null&& termRateList.size()>0){
                    for (InPacketgetUserTermFeeInfoForMccBody.TermListMccBean.TermRateListBean termRateListBean : termRateList) {
                        String type = termRateListBean.getType();
                        List<InPacketgetUserTermFeeInfoForMccBody.TermListMccBean.TermRateListBean.MccListBean> mccList = termRateListBean.getMccList();
                        if (mccList!=null&&mccList.size()>0){
                            // Type "1" marks a header that carries the rate type name and no MCC
                            // bean. Example: a rate type with three MCC entries adds one header
                            // and then three type "2" rows, four items in all.
                            SignContractItem signContractItemGroup = new SignContractItem("1", type, null);
                            filteredItems.add(signContractItemGroup);
                            for (InPacketgetUserTermFeeInfoForMccBody.TermListMccBean.TermRateListBean.MccListBean mccListBean : mccList) {
                                // Type "2" marks a child row that carries its MCC bean and an
                                // empty title.
                                SignContractItem signContractItem = new SignContractItem("2", "", mccListBean);
                                filteredItems.add(signContractItem);
                            }
                        }

                    }
                }

                //获取终端号，用于显示字符
                String termNo = termListMccBean.getTermNo();
                //获取终端类型，用于显示字符
                String termType = termListMccBean.getTermType();
                //构造一条mcc列表信息
                SignContractGroup signContractGroup = new SignContractGroup(typeIndex, termNo, termType, filteredItems);
                // Groups are added in server order, so the list keeps the order of the response.
                mccGroups.add(signContractGroup);
            }
            // The data is set and the adapter notified on the UI thread, because this method is
            // called only from the Runnable above.
            mccAdapter.setGroups(mccGroups);
            mccAdapter.notifyDataSetChanged();
        }
    }

    //拉取费率的网络请求
    private void loadTermFees() {
        // Same flow as loadMccTermFees but for the plain fee request, ending in buildTermDevices
        // instead of buildMccGroups.
        showProgress(null);
        final OutPacketgetUserTermFeeInfoEntity outPacket = new OutPacketgetUserTermFeeInfoEntity();
        outPacket.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        // The packet is printed both to standard output and through LogFactory before the request
        // is sent.
        System.out.println(outPacket);
        LogFactory.d("test1", "map:" + outPacket);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleTermResponse((String) response);
            }


            public void handleTermResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                System.out.println(response);
                InPacketgetUserTermFeeInfoEntity inPacketEntity = (InPacketgetUserTermFeeInfoEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                    InPacketgetUserTermFeeInfoBody responsebody = inPacketEntity.getResponsebody();
                    // The raw list is stored first, because the Runnable reads the field and
                    // passes it to the adapter constructor.
                    termList = responsebody.getTermList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter receives the raw list here, and buildTermDevices then
                            // supplies the wrapped device entries through setDevices.
                            termAdapter = new SignContractDeviceAdapter(SignContractInformationActivity.this, termList);
                            listView.setAdapter(termAdapter);
                            //用新数据构造新的列表信息
                            buildTermDevices(termList);
                        }
                    });

                }
            }

        });
    }

    /**
     * Wraps each terminal with its image resource in a MyDeviceNewEntity, using the same version
     * chain as buildMccGroups. It requires termAdapter to exist already, and it does nothing for a
     * null or empty list.
     */
    private void buildTermDevices(List<InPacketgetUserTermFeeInfoBody.TermListBean> termList) {
        if (termList != null && termList.size() > 0) {
            termDevices = new ArrayList<>();
            for (InPacketgetUserTermFeeInfoBody.TermListBean termListBean : termList) {
                //获取终端版本，用于显示图片
                int typeIndex = -1;
                String termVersion = termListBean.getTermVersion();
                if (termVersion.equals(MposType.Aishua_5.getModel())) {
                    typeIndex = MposType.Aishua_5.getImageRes();
                } else if (termVersion.equals(MposType.BlueTooth_1.getModel())) {
                    typeIndex = MposType.BlueTooth_1.getImageRes();
                } else if (termVersion.equals(MposType.BBpos.getModel())) {
                    typeIndex = MposType.BBpos.getImageRes();
                } else if (termVersion.equals(MposType.BBposBlue.getModel())) {
                    typeIndex = MposType.BBposBlue.getImageRes();
                } else if (termVersion.equals(MposType.ZFTBlue.getModel())) {
                    typeIndex = MposType.ZFTBlue.getImageRes();
                } else if (termVersion.equals(MposType.XDL.getModel())) {
                    typeIndex = MposType.XDL.getImageRes();
                } else if (termVersion.equals(MposType.BBposBlueHead.getModel())) {
                    typeIndex = MposType.BBposBlueHead.getImageRes();
                } else if (termVersion.equals(MposType.BBposBlue11.getModel())) {
                    typeIndex = MposType.BBposBlue11.getImageRes();
                } else if (termVersion.equals(MposType.P27.getModel())) {
                    typeIndex = MposType.P27.getImageRes();
                } else if (termVersion.equals(MposType.BBposM361.getModel())) {
                    typeIndex = MposType.BBposM361.getImageRes();
                } else if (termVersion.equals(MposType.Aishua_i21v.getModel())) {
                    typeIndex = MposType.Aishua_i21v.getImageRes();
                } else if (termVersion.equals(MposType.Aishua_i21bv.getModel())) {
                    typeIndex = MposType.Aishua_i21bv.getImageRes();
                } else if (termVersion.equals(MposType.AnFuBlueHead.getModel())) {
                    typeIndex = MposType.AnFuBlueHead.getImageRes();
                } else if (termVersion.equals(MposType.AnFuBlue.getModel())) {
                    typeIndex = MposType.AnFuBlue.getImageRes();
                } else if (termVersion.equals(MposType.LanFuBao.getModel())) {
                    typeIndex = MposType.LanFuBao.getImageRes();
                } else if (termVersion.equals(MposType.BBposBlueHead198.getModel())) {
                    typeIndex = MposType.BBposBlueHead198.getImageRes();
                } else if (termVersion.equals(MposType.JHL60Blue.getModel())) {
                    typeIndex = MposType.JHL60Blue.getImageRes();
                } else if (termVersion.equals(MposType.WM31Blue.getModel())) {
                    typeIndex = MposType.WM31Blue.getImageRes();
                } else if (termVersion.equals(MposType.MP100Blue.getModel())) {
                    typeIndex = MposType.MP100Blue.getImageRes();
                }
                // A terminal whose version matches no model keeps -1 as its image value.
                MyDeviceNewEntity deviceNewEntity = new MyDeviceNewEntity(typeIndex, termListBean);
                termDevices.add(deviceNewEntity);
            }
            // Replaces the adapter's device list as a whole and then redraws the list.
            termAdapter.setDevices(termDevices);
            termAdapter.notifyDataSetChanged();
        }
    }
}
