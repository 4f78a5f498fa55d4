/*
 * Once the views exist, loads the industry list from the server and shows it as a three-column
 * grid. The industryOrBusiness flag that comes back with it decides whether the merchant search
 * section is shown. When the flag is "1", a tap on an industry, the search icon, the change link
 * or a picked city each calls searchMerchants. That call reads the city from the title bar's right
 * button, plus the current industryId and the search text. The city picker is rebuilt from a
 * bundled plist every time it opens, and the plist helpers write into the shared resultBuffer.
 */
package com.gallatix.bank.module.splashcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.dd.plist.NSData;
import com.dd.plist.NSDate;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.paysdk.lib_baseadapter_help.BaseQuickAdapter;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhfuzzysearchmerchant.InPacketfuzzySearchMerchantBody;
import com.gallatix.bank.entity.transcode.ejyhfuzzysearchmerchant.InPacketfuzzySearchMerchantEntity;
import com.gallatix.bank.entity.transcode.ejyhfuzzysearchmerchant.OutPacketfuzzySearchMerchantEntity;
import com.gallatix.bank.entity.transcode.ejyhobtainmerchantindustry.InPacketobtainMerchantIndustryBody;
import com.gallatix.bank.entity.transcode.ejyhobtainmerchantindustry.InPacketobtainMerchantIndustryEntity;
import com.gallatix.bank.entity.transcode.ejyhobtainmerchantindustry.OutPacketobtainMerchantIndustryEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


/**
 * Screen for choosing an industry or a single merchant. The choice goes back to the caller through
 * setResult(RESULT_OK, ...), and then the activity finishes. The server flag
 * industryOrBusiness decides which of the two flows applies.
 */
public class MerchantsSettledInActivity extends TitleBarActivity {

    /**
     * Picker data kept parallel by index: cities.get(i) holds the city names for states.get(i).
     */
    List<String> states = new ArrayList<>();
    List<List<String>> cities = new ArrayList<>();
    private RecyclerView typeList, merchantList;
    private List<IndustryGridItem> industryItems;
    private List<InPacketfuzzySearchMerchantBody.SpecificDtosBean> merchantItems;
    private IndustryGridAdapter industryAdapter;
    private MerchantListAdapter merchantAdapter;
    private OptionsPickerView cityPicker;
    private EditText searchEdit;
    private ImageView searchIcon;
    private TextView changeText;
    /**
     * Set when the right button is clicked and when a city is picked. Requests take the city from
     * the right button's text instead.
     */
    private String city;
    /**
     * Sent as the industry filter until an industry cell is tapped; after that it holds that
     * item's id.
     */
    private String industryId = "10000";
    /**
     * Only the value "1" turns on the merchant search flow. Any other value, including null before
     * the industry response arrives, leads to the direct industry-choice branch.
     */
    private String industryOrBusiness;
    private LinearLayout linearLayout;
    /**
     * Gathers the text written by appendPlistValue and its helpers. It is never reset, so each
     * call appends after earlier output.
     */
    StringBuffer resultBuffer = new StringBuffer();

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(getString(R.string.near_mechant_settle_in));
        // The right button is set up only when an address is known. Its text is what
        // searchMerchants later sends as the city.
        if (BankApp.getInstance().getAddressDetail() != null) {
            mTitleBar.setRightBtn(BankApp.getInstance().getAddressDetail().getCity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the field to the located city before the picker opens, so cancelling
                    // the picker leaves it at that value.
                    city = BankApp.getInstance().getAddressDetail().getCity();
                    Log.d("city", "onClick: " + city);
                    showCityPicker();
                }
            });
        }
    }

    private void showCityPicker() {
        // Rebuild the state and city lists from the bundled plist
        states.clear();
        cities.clear();

        InputStream plistStream = null;
        try {
            plistStream = getAssets().open("merchant_cities.plist");
            // The root must be an array of dictionaries, each holding a "state" string and a
            // "cities" array. Any other shape throws, and the catch below only prints the error.
            NSArray rootArray = (NSArray) PropertyListParser.parse(plistStream);
            int size = rootArray.count();
            for (int i = 0; i < size; i++) {
                NSDictionary citiesDict = (NSDictionary) rootArray.objectAtIndex(i);

                // toJavaObject turns the NSArray into an Object[]; each entry is converted to a
                // string below.
                Object[] arr = (Object[]) citiesDict.objectForKey("cities").toJavaObject();

                String cityState = citiesDict.objectForKey("state").toJavaObject().toString();

                states.add(cityState);

                List<String> citiesList = new ArrayList<>();
                for (int j = 0; j < arr.length; j++) {
                    String cityArrValue = arr[j].toString();
                    citiesList.add(cityArrValue);
                }
                cities.add(citiesList);
            }
            System.out.println(states);
            System.out.println(cities);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after both success and failure, so the asset stream is released either way.
            closeQuietly(plistStream);
        }

        // A new picker is built on every call, so it shows the freshly parsed lists. Linked mode
        // makes the second column show only the cities of the chosen state, and both columns start
        // at their first entry.
        cityPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 selects the state and option2 the city within it, matching the lists
                // passed to setPicker(states, cities).
                city = cities.get(options1).get(option2);
                // The button text must become the chosen city before searchMerchants runs, because
                // that text is what the request sends. The new listener reopens the picker without
                // resetting city to the located one.
                mTitleBar.setRightBtn(cities.get(options1).get(option2),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCityPicker();
                            }
                        });
                // Runs whatever the industryOrBusiness value is.
                searchMerchants();
            }
        })
                .setSubmitText("确定").setCancelText("取消")
                .setTitleText("地区选择").setSubCalSize(18).setTitleSize(20).setTitleColor(Color.BLACK).setSubmitColor(Color.BLACK).setCancelColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK).setBackgroundId(0x66000000).setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE).setContentTextSize(18)
                .setLinkage(true).setLabels("", "", "").isCenterLabel(false).setCyclic(false, false, false)
                .setSelectOptions(0, 0).setOutSideCancelable(true).isDialog(false).build();


        // The first column comes from states and the second from cities, matched by index as
        // onOptionsSelect expects.
        cityPicker.setPicker(states, cities);
        cityPicker.show();
    }

    public void loadCityPlist(Context context) {
        List<String> options1Items = new ArrayList<String>();
        List<List<String>> options2Items = new ArrayList<List<String>>();
        NSObject root = null;
        InputStream plistStream = null;
        try {
            plistStream = context.getAssets().open("merchant_cities.plist");
            root = PropertyListParser.parse(plistStream);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(plistStream);
        }

        NSArray arrayInPlist = (NSArray) root;


        for (int i = 0; i < arrayInPlist.count(); i++) {
            NSDictionary dict =
                    (NSDictionary) arrayInPlist.objectAtIndex(i);
            Map<String, NSObject> map = dict.getHashMap();
            List<String> lastItem = new ArrayList<String>();
            List<String> cityItems = new ArrayList<String>();

            for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                NSArray plistArray =
                        (NSArray) map.get(entry.getKey());

                options1Items.add(entry.getKey().toString());
                options2Items.add(cityItems);
            }
            List<List<String>> options3Items = new ArrayList<>();

            options3Items.add(lastItem);

        }
    }

    /**
     * Recursively flattens one plist value into resultBuffer, one line per leaf, and prints each
     * leaf. Integers and reals are tested first; any other NSNumber is then written as false or
     * true from boolValue. Example: a dictionary {size: 3, ok: YES} adds "size : 3" and "ok :
     * true", in the order the map returns its keys.
     */
    private void appendPlistValue(NSObject value) {
        if (value instanceof NSDictionary) {
            appendDict((NSDictionary) value);
        } else if (value instanceof NSArray) {
            appendArray((NSArray) value);
        } else if (value instanceof NSDate) {
            appendDate((NSDate) value);
        } else if (value instanceof NSString) {
            NSString stringValue = (NSString) value;
            System.out.println("String====" + stringValue.getContent());
            resultBuffer.append(stringValue.getContent() + "\n");
        } else if (value instanceof NSNumber && ((NSNumber) value).type() == NSNumber.INTEGER) {
            NSNumber integerValue = (NSNumber) value;
            System.out.println("Integer====" + integerValue.longValue());
            resultBuffer.append(integerValue.longValue() + "\n");
        } else if (value instanceof NSNumber && ((NSNumber) value).type() == NSNumber.REAL) {
            NSNumber realValue = (NSNumber) value;
            System.out.println("Real====" + realValue.doubleValue());
            resultBuffer.append(realValue.doubleValue() + "\n");
        } else if (value instanceof NSNumber && !((NSNumber) value).boolValue()) {
            NSNumber booleanValue = (NSNumber) value;
            System.out.println("False====" + booleanValue.boolValue());
            resultBuffer.append(booleanValue.boolValue() + "\n");
        } else if (value instanceof NSNumber) {
            NSNumber booleanValue = (NSNumber) value;
            System.out.println("True====" + booleanValue.boolValue());
            resultBuffer.append(booleanValue.boolValue() + "\n");
        } else if (value instanceof NSData) {
            NSData dataValue = (NSData) value;
            System.out.println("Data====" + dataValue.getBase64EncodedData());
            resultBuffer.append(dataValue.getBase64EncodedData() + "\n");
        }
    }

    /**
     * Checks for null so a finally block can call it even when open failed and the stream was
     * never assigned. A close error is only printed.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void appendDate(NSDate date) {
        Date dateValue = date.getDate();
        // A new formatter on each call, using the device's default time zone and locale.
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateText = formate.format(dateValue);
        System.out.println("Date====" + dateText);
        resultBuffer.append(dateText + "\n");
    }

    /**
     * Items are handled in array order, each through appendPlistValue, so nested arrays and
     * dictionaries are flattened depth-first.
     */
    private void appendArray(NSArray array) {
        for (int i = 0; i < array.count(); i++) {
            NSObject value = array.objectAtIndex(i);
            appendPlistValue(value);
        }
    }

    private void appendDict(NSDictionary dict) {
        Map<String, NSObject> map = dict.getHashMap();
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            NSObject value = map.get(key);
            // The key prefix is written before the value. Example: {outer: {inner: 1}} yields the
            // single line "outer : inner : 1".
            resultBuffer.append(key + " : ");
            appendPlistValue(value);
        }
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_merchants_settled_in);
        typeList = (RecyclerView) findViewById(R.id.rv_type);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        changeText = (TextView) findViewById(R.id.tv_change);
        merchantList = (RecyclerView) findViewById(R.id.rv_merchant);
        linearLayout = (LinearLayout) findViewById(R.id.linear);
        // Both lists must exist before loadIndustries. Its response adds to industryItems,
        // notifies industryAdapter, and may call searchMerchants, which fills merchantItems.
        setupIndustryList(typeList);
        setupMerchantList(merchantList);
        loadIndustries();

        // The search icon and the change link repeat the same search with the current city,
        // industry and text. The change link is shown only when at least eight merchants are
        // listed.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchMerchants();
            }
        });
        changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMerchants();
            }
        });

    }



    /**
     * Posts the industry request built from an empty outgoing entity. On success each returned
     * industry becomes a grid item holding its id and name.
     */
    private void loadIndustries() {
        final OutPacketobtainMerchantIndustryEntity entity = new OutPacketobtainMerchantIndustryEntity();
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(entity.getFunctionName(), security, entity);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                InPacketobtainMerchantIndustryEntity inPacketEntity =
                        (InPacketobtainMerchantIndustryEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
                // When praseResult rejects the response, nothing on screen changes: the grid stays
                // empty and the flag stays null.
                if (praseResult(inPacketEntity)) {
                    InPacketobtainMerchantIndustryBody inPacket = inPacketEntity.getResponsebody();
                    List<InPacketobtainMerchantIndustryBody.IndustryDtosBean> icList = inPacket.getIndustryDtos();
                    // Items are added without clearing the list first, so this relies on a single
                    // call, as made from installViews.
                    for (int i = 0; i < icList.size(); i++) {
                        IndustryGridItem gridItem = new IndustryGridItem();
                        gridItem.setId(icList.get(i).getIndustryId());
                        gridItem.setName(icList.get(i).getIndustryName());
                        industryItems.add(gridItem);
                    }
                    industryAdapter.notifyDataSetChanged();
                    // The flag is read only after the grid is filled. Until then, taps on
                    // industries fall into the direct-result branch.
                    industryOrBusiness = inPacket.getIndustryOrBusiness();
                    // With "1", the merchant section is shown and a first search runs with the
                    // default industryId and the title bar's city. Any other value hides the
                    // section.
                    if (!TextUtils.isEmpty(industryOrBusiness) && industryOrBusiness.equals("1")) {
                        linearLayout.setVisibility(View.VISIBLE);
                        searchMerchants();
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * Sends a fuzzy merchant search built from the right button's text as the city, the current
     * industryId, and the search box text, which may be empty.
     */
    public void searchMerchants() {
        final OutPacketfuzzySearchMerchantEntity entity = new OutPacketfuzzySearchMerchantEntity();
        entity.setCity(mTitleBar.getRightBtn().getText().toString());
        entity.setIndustryId(industryId);
        entity.setMerchantName(searchEdit.getText().toString());
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(entity.getFunctionName(), security, entity);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                InPacketfuzzySearchMerchantEntity inPacketEntity =
                        (InPacketfuzzySearchMerchantEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                    InPacketfuzzySearchMerchantBody inPacket = inPacketEntity.getResponsebody();
                    List<InPacketfuzzySearchMerchantBody.SpecificDtosBean> smList = inPacket.getSpecificDtos();
                    // Results replace the list only when the reply has some. An empty or missing
                    // list leaves the previous merchants on screen.
                    if (smList != null && smList.size() > 0) {
                        merchantItems.clear();
                        merchantItems.addAll(smList);
                        merchantAdapter.notifyDataSetChanged();
                    }
                    // In the merchant search flow, a reply with no merchants asks the user to pick
                    // another industry or city.
                    if (smList == null || smList.size() == 0) {
                        if (!TextUtils.isEmpty(industryOrBusiness) && industryOrBusiness.equals("1")) {
                            showReselectDialog();
                        }

                    }

                    // Counted on merchantItems, not on this reply, so after an empty reply the
                    // earlier count decides. Example: 8 listed merchants show the change link; 7
                    // hide it.
                    if (merchantItems != null && merchantItems.size() >= 8) {
                        changeText.setVisibility(View.VISIBLE);
                    } else {
                        changeText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setupMerchantList(RecyclerView ry) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ry.setLayoutManager(layoutManager);

        merchantItems = new ArrayList<>();
        merchantAdapter = new MerchantListAdapter(R.layout.item_merchant_change, merchantItems);
        ry.setAdapter(merchantAdapter);
        merchantAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Returns the intent that started this screen with extras added. "industry" is
                // "1"; "name" takes the merchant's industry name, and "merchantNo" takes its
                // merchant id.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("industry", "1");
                bundle.putString("name", merchantItems.get(position).getIndustryName());
                bundle.putString("merchantNo", merchantItems.get(position).getMerchantId());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setupIndustryList(RecyclerView ry) {
        // Three cells per row, filled later by loadIndustries.
        ry.setLayoutManager(new GridLayoutManager(this, 3));
        industryItems = new ArrayList<>();
        industryAdapter = new IndustryGridAdapter(R.layout.item_merchant_choose, industryItems);
        ry.setAdapter(industryAdapter);
        industryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The id is stored and the cell highlighted before the branch, so the search below
                // uses this industry.
                industryId = industryItems.get(position).getId();
                industryAdapter.setSelectedIndex(position);
                if (!TextUtils.isEmpty(industryOrBusiness) && industryOrBusiness.equals("1")) {
                    searchMerchants();
                } else {
                    // In the direct flow the choice is returned at once: "industry" "0", the title
                    // bar's city text, the industry id and its name.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("industry", "0");
                    bundle.putString("city", mTitleBar.getRightBtn().getText().toString());
                    bundle.putString("industryId", industryId);
                    bundle.putString("name", industryItems.get(position).getName());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private ConfirmDialog tipDialog;

    /**
     * Shown when a merchant search returns nothing. Confirm clears the search text and opens the
     * city picker, whose selection runs a new search; cancel runs no code of its own.
     */
    public void showReselectDialog() {

        tipDialog = new ConfirmDialog(mContext, "提示", "请重新选择行业或切换地区",
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm)) {

            @Override
            public void rightBtDo() {
                searchEdit.setText("");
                showCityPicker();
            }

            @Override
            public void leftBtDo() {

            }
        };
        // A touch outside the dialog does not dismiss it.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
    }
}
