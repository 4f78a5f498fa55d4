/*
 * Builds a shopping list where each row shows an item's icon, name and unit price, with minus and
 * plus controls to change its quantity. The click handlers update the entity's number and the
 * on-screen value, and adjust a static selectedCount shared by every instance. They then report
 * the recomputed totals and the selected items to the registered OnSelectionChangeListener. Both
 * the per-item quantity and selectedCount are capped by the static maxCount.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.widget.entity.PayForStoreEntity;
import com.gallatix.bank.widget.view.RadioCheckView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayForStoreAdapter extends BaseAdapter {

	private Context context;
	private List<PayForStoreEntity> entities;
	/**
	 * Static, so it is shared by all instances and survives adapter re-creation. It rises with
	 * each successful plus and falls with each minus.
	 */
	public static int selectedCount = 0; 

	/**
	 * Static cap, 99 by default, applied both to one row's quantity and to the shared
	 * selectedCount.
	 */
	public static int maxCount = 99;

	public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
		this.listener = listener;
	}

	private OnSelectionChangeListener listener;

	public PayForStoreAdapter(Context context, List<PayForStoreEntity> payForStoreEntities) {
		this.context=context;
		this.entities = payForStoreEntities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates a fresh row on every call without reusing convertView, so each bind creates new
		// views and new click listeners.
		convertView = LayoutInflater.from(context).inflate(R.layout.module_pay_for_store_item, null);
		ImageView iv_module_pay_for_store_icon = (ImageView) convertView.findViewById(R.id.iv_module_pay_for_store_icon);
		TextView tv_module_pay_for_store_thing = (TextView) convertView.findViewById(R.id.tx_module_pay_for_store_thing);
		TextView tx_module_pay_for_store_unit_price = (TextView) convertView.findViewById(R.id.tx_module_pay_for_store_unit_price);
		// A positive icon id is used as a drawable resource; zero or a negative id falls back to
		// up_icon1.
		if (entities.get(position).getIconId() > 0) {
			iv_module_pay_for_store_icon.setBackgroundDrawable(context.getResources().getDrawable(entities.get(position).getIconId()));
		} else {
			iv_module_pay_for_store_icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.up_icon1));
		}
		tv_module_pay_for_store_thing.setText(entities.get(position).getThing());
		tx_module_pay_for_store_unit_price.setText(entities.get(position).getUnitPrice());

		bindCheckButtons(convertView,position);

		return convertView;
	}

	private void bindCheckButtons(View convertView,final int position) {
		final RadioCheckView reduceCheck = (RadioCheckView) convertView.findViewById(R.id.sys_if_can_sub);
		final TextView valueText = (TextView) convertView.findViewById(R.id.sys_add_sub_value);;
		final RadioCheckView addCheck = (RadioCheckView) convertView.findViewById(R.id.sys_if_can_add);
		
		
		valueText.setText(""+entities.get(position).getNumber());
		// Minus is enabled only when the quantity is above zero; plus starts enabled in both
		// cases.
		if (Integer.parseInt(valueText.getText().toString()) == 0) {
			reduceCheck.setChecked(false);
			addCheck.setChecked(true);
		} else {
			reduceCheck.setChecked(true);
			addCheck.setChecked(true);
		}
		
		reduceCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while minus is enabled, which the code keeps true only for a quantity
				// above zero, so the value never goes negative from here.
				if (reduceCheck.getNowChecked()) {
					int value = Integer.parseInt(valueText.getText().toString());
					value--;
					selectedCount--;
					
					if (value == 0) {
						reduceCheck.setChecked(false);
						addCheck.setChecked(true);
					} else {
						reduceCheck.setChecked(true);
						addCheck.setChecked(true);
					}
					entities.get(position).setNumber(value);
					
					valueText.setText("" + value);

					if (listener != null) {
						// computeTotals runs twice, once for each element, and both calls give the
						// same result. getSelectedEntities lists only the rows with a positive
						// number.
						listener.onSelectionChanged(computeTotals()[0], computeTotals()[1], getSelectedEntities());
					}
				}
			}
		});

		addCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addCheck.getNowChecked()) {
					int value = Integer.parseInt(valueText.getText().toString());
					
					// Increments only while both limits hold. With maxCount 99, a row at 5 and
					// selectedCount at 99, the value stays 5. The listener still fires below,
					// because 99 <= 99.
					if (value < maxCount && selectedCount < maxCount) {
						value++;
						selectedCount++;
					}
					
					if (value == 0) {
						reduceCheck.setChecked(false);
						addCheck.setChecked(true);
					} else {
						reduceCheck.setChecked(true);
						addCheck.setChecked(true);
					}
					
					entities.get(position).setNumber(value);
					valueText.setText("" + value);

					if (listener != null) {
						if (selectedCount <= maxCount) {
							listener.onSelectionChanged(computeTotals()[0], computeTotals()[1], getSelectedEntities());
						}
					}
				}
			}
		});
	}

	/**
	 * Returns {total quantity, total amount} over all entities. For example, a price of 12.50 with
	 * number 3 plus a price of 4 with number 1 gives {4, 41.50}.
	 */
	private BigDecimal[] computeTotals() {
		BigDecimal[] result = new BigDecimal[2];
		BigDecimal totalAmount = new BigDecimal(0);

		int totalCount = 0;
		for (PayForStoreEntity r : entities) {
			totalCount += r.getNumber();
			// The unit price must parse as a BigDecimal, or this throws NumberFormatException.
			totalAmount = totalAmount.add(new BigDecimal(r.getUnitPrice()).multiply(new BigDecimal(r.getNumber())));
		}

		result[0] = new BigDecimal(totalCount);
		result[1] = totalAmount;
		return result;
	}

	/**
	 * Collects entities with a positive number. It returns null, not an empty list, when the
	 * backing list is null or empty.
	 */
	private List<PayForStoreEntity> getSelectedEntities(){
			List<PayForStoreEntity> selectedEntities = new ArrayList<PayForStoreEntity>();
		if (entities != null && entities.size() > 0) {
			for (PayForStoreEntity r : entities) {
				if (r.getNumber() > 0) {
					selectedEntities.add(r);
				}
			}
		}else {
			return null;
		}
		return selectedEntities;
	}
	
	public interface OnSelectionChangeListener {
		public void onSelectionChanged(BigDecimal totalCount, BigDecimal totalAmount,List<PayForStoreEntity> selectedEntities);
	}

	/**
	 * 设置最大张数
	 * 
	 * @param maxCount
	 *            最大张数
	 * */
	public void setMaxCount(int maxCount) {
		// maxCount is static, so this changes the limit for every instance, not just this one.
		this.maxCount = maxCount;
	}
}
