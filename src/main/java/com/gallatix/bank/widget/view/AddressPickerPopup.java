/*
 * Shows a bottom popup with three linked wheels for choosing a province, a city and a district,
 * then writes the choice into a text view and reports it to a listener. The constructor inflates
 * the layout, attaches the listeners and calls setupWheels. setupWheels flattens the province tree
 * from the service locator into a province array and two name-keyed maps. Moving a wheel refreshes
 * the wheels below it: the province wheel refills the city wheel, which refills the district
 * wheel, and each step rewrites the selected names. The confirm button reads those three name
 * fields, so they must stay in step with the wheels.
 */
package com.gallatix.bank.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.baiduMap.BaiduMapArea;
import com.gallatix.bank.entity.baiduMap.BaiduMapCity;
import com.gallatix.bank.entity.baiduMap.BaiduMapProvince;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.wheel.widget.WheelView;
import com.gallatix.bank.widget.wheel.widget.OnWheelChangedListener;
import com.gallatix.bank.widget.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressPickerPopup extends PopupWindow implements View.OnClickListener,
																		OnWheelChangedListener {
	private View contentView;
	private Context context;

	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	
	private TextView closeButton;
	private TextView sureButton;
	
	/**
	 * 当前省份名称
	 */
    protected String selectedProvince;
    /**
	 * 当前城市名称
	 */
    protected String selectedCity;
    /**
	 * 当前地区名称
	 */
    protected String selectedDistrict = "";
    
    protected String[] provinces;
    /**
     * Keyed by province name; each value is the list shown on the city wheel while that province
     * is selected.
     */
    protected Map<String, String[]> cityMap = new HashMap<String, String[]>();
    /**
     * Keyed by city name, or by province name for type-0 provinces; because HashMap.put
     * overwrites, a later city with the same name replaces the earlier entry.
     */
    protected Map<String, String[]> districtMap = new HashMap<String, String[]>();
    
    /**
     * Optional; onClick checks it for null before calling it.
     */
    OnAddressSelectListener listener;

	/**
	 * May be null, in which case confirming only notifies the listener.
	 */
	TextView targetView;

	/**
	 * Each parameter carries one selected name despite the plural names; city and district may be
	 * empty strings when the data had no entry for that level.
	 */
	public interface OnAddressSelectListener {
		void onAddressSelected(String provinces, String cities, String districts);
	}
	
	public void setListener(OnAddressSelectListener listener) {
		this.listener = listener;
	}
	
	public AddressPickerPopup(Context context, TextView targetView) {
		super(context);
		this.context = context;
		this.targetView = targetView;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.sys_switch_addr_pop_view, null);
		
		provinceWheel = (WheelView)contentView.findViewById(R.id.id_province);
		cityWheel = (WheelView)contentView.findViewById(R.id.id_city);
		districtWheel = (WheelView)contentView.findViewById(R.id.id_district);
		
		closeButton = (TextView)contentView.findViewById(R.id.tv_module_addr_pops_close);
		sureButton = (TextView)contentView.findViewById(R.id.tv_module_addr_pops_sure);
		
		closeButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
		
		// Runs after the wheel listeners are attached, so the wheels are filled and all three
		// selected names are set before the constructor returns.
		setupWheels();
		
        this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		// Lifting a finger above the top edge of ly_module_addr_pops closes the popup; returning
		// true consumes every touch that reaches the content view itself.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is in the parent's coordinates, so it matches event.getY only while
				// ly_module_addr_pops is a direct child of contentView.
				int height = contentView.findViewById(R.id.ly_module_addr_pops).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				return true;
			}
		});
	}
	
	private void setupWheels(){
		// The data must be loaded first because the province adapter and updateCities read
		// provinces and both maps.
		loadAreaData();
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinces));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        updateCities();
        updateDistricts();
	}
	
	/**
	 * Walks the province list once. For type 1, each sub entry is a city whose own sub entries
	 * become its districts. For type 0, the province stands as its only city and its sub entries
	 * become districts keyed by the province name. Any other type, or an empty sub list, gets no
	 * map entry. Example: a type-0 province X with subs a and b gives cityMap X to [X] and
	 * districtMap X to [a, b].
	 */
	private void loadAreaData() {
		List<BaiduMapProvince> list = ServiceLocator.getProvinceSource().loadProvinces();

		provinces = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			provinces[i] = list.get(i).getName();

			List<BaiduMapCity> sub = list.get(i).getSub();
			if(sub != null && sub.size()>0 && list.get(i).getType() == 1){
				String[] cities = new String[sub.size()];
				for (int j = 0; j < sub.size(); j++) {
					cities[j] = sub.get(j).getName();
					
					List<BaiduMapArea> sub1 = sub.get(j).getSub();
					// A city without sub areas gets no districtMap entry, so updateDistricts later
					// shows a single blank district.
					if(sub1 != null && sub1.size()>0){
						String[] districts = new String[sub1.size()];
						for (int k = 0; k < sub1.size(); k++) {
							districts[k] = sub1.get(k).getName();
						}
						districtMap.put(cities[j], districts);						
					}
				}
				
		        cityMap.put(provinces[i], cities);
			}else if(sub != null && sub.size()>0 && list.get(i).getType() == 0){
				cityMap.put(provinces[i], new String[]{provinces[i]});
				String[] districts = new String[sub.size()];
				for (int j = 0; j < sub.size(); j++) {
					districts[j] = sub.get(j).getName();
				}
				districtMap.put(provinces[i], districts);		
			}
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Each wheel refreshes only the levels below it; the district wheel just records its own
		// name.
		if (wheel == provinceWheel) {
        	updateCities();
        } else if (wheel == cityWheel) {
        	updateDistricts();
        } else if (wheel == districtWheel){
        	String[] districts = districtMap.get(selectedCity);
        	// A missing entry or an index past the end of the array leaves selectedDistrict
        	// unchanged.
        	if(districts!=null && newValue<districts.length)
        		selectedDistrict = districts[newValue];
        }
	}

	/**
	 * 根据当前的城市, 更新地区显示
	 */
	private void updateDistricts() {
		String[] districts = null;
        // Index of the city row currently shown.
        int pCurrent = cityWheel.getCurrentItem();
        String[] cityForProvince = cityMap.get(selectedProvince);
                
        // If the province has no cities or the index is out of range, selectedCity is cleared
        // and the wheel gets a single empty entry.
        if(cityForProvince != null && pCurrent<cityForProvince.length){
        	//城市的名称;
	        selectedCity = cityMap.get(selectedProvince)[pCurrent];
	        districts = districtMap.get(selectedCity);
        } else {
        	selectedCity = "";
        }
        
        if (districts == null) {
        	// A placeholder row keeps the adapter non-empty, and selectedDistrict becomes "", so
        	// onClick skips it.
        	districts = new String[] { "" };
        }
        selectedDistrict = districts[0];
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, districts));
        // Resets to the first row so the wheel's position matches selectedDistrict.
        districtWheel.setCurrentItem(0);
	}

	/**
	 * 更新城市显示
	 */
	private void updateCities() {
		 // provinces must hold at least one name, since the current index is read from it
		 // directly.
		 int pCurrent = provinceWheel.getCurrentItem();
		 //当前的省份名称
	     selectedProvince = provinces[pCurrent];
	     
	     String[] cities = cityMap.get(selectedProvince);

	     if (cities == null) {
	    	 // A province without a cityMap entry shows one blank row, and updateDistricts then
	    	 // clears selectedCity to "".
	    	 cities = new String[] { "" };
	     }

	     cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		 //更新后显示第一个的;
	     cityWheel.setCurrentItem(0);
	     // Must come after setCurrentItem(0), because updateDistricts reads the city wheel's
	     // current index.
	     updateDistricts();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_module_addr_pops_close:
			this.dismiss();
			break;

		case R.id.tv_module_addr_pops_sure:
			// Each non-empty part is appended, the province and the city each followed by its
			// suffix string. Example: type-0 province X with district a gives X, tip01, X, tip02,
			// a, since the province also fills the city slot.
			if(targetView != null){
				StringBuffer sb = new StringBuffer();
		        if (!StringUtil.isEmpty(selectedProvince)) {
		        	sb.append(selectedProvince+ValueUtil.getString(R.string.string_SelectWherePopupWindow_tip01));
		        }
		        if (!StringUtil.isEmpty(selectedCity)) {
		        	sb.append(selectedCity+ValueUtil.getString(R.string.string_SelectWherePopupWindow_tip02));
		        }
		        if (!StringUtil.isEmpty(selectedDistrict)) {
		        	sb.append(selectedDistrict);
		        }
		        targetView.setText(sb.toString());				
			}
			
			if(listener != null){
				// Passes the raw names, which may include empty strings, not the composed text.
				listener.onAddressSelected(selectedProvince, selectedCity, selectedDistrict);
			}
			
			this.dismiss();
			break;
		
		}
	}
	
	public String getSelectedProvince() {
		return selectedProvince;
	}

	public String getSelectedCity() {
		return selectedCity;
	}

	public String getSelectedDistrict() {
		return selectedDistrict;
	}

}
