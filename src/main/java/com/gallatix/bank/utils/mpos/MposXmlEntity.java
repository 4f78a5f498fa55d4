/*
 * Carries the fields of a card-and-PIN request as strings named after their field codes, and
 * converts them by reflection into a name-to-value map. MposBuilder sets the fields through the
 * setters and then passes the map from getEntityMap to XmlBuilder, so each field name becomes a
 * key in the request.
 */
package com.gallatix.bank.utils.mpos;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 
 * @ClassName: MposXmlEntity
 * @Description:刷卡输入密码的实体类，包含请求和响应参数
 */
public class MposXmlEntity {
	/**
	 * Field names are used as they stand for map keys, so renaming a field changes the key sent; a
	 * field must stay a String to be picked up.
	 */
	private String TRXCODE;
	private String RETCODE;
	private String F000;
	private String F002;
	private String F003;
	private String F004;
	private String F007;
	private String F011;
	private String F022;
	private String F023;
	private String F025;
	private String F026;
	private String F035;
	private String F041;
	private String F042;
	private String F049;
	private String F052;
	private String F053;
	private String F055;
	private String F060;
	private String F063;

	public String getF063() {
		return F063;
	}

	public void setF063(String f063) {
		F063 = f063;
	}

	public String getTRXCODE() {
		return TRXCODE;
	}

	public void setTRXCODE(String tRXCODE) {
		TRXCODE = tRXCODE;
	}

	public String getRETCODE() {
		return RETCODE;
	}

	public void setRETCODE(String rETCODE) {
		RETCODE = rETCODE;
	}

	public String getF000() {
		return F000;
	}

	public void setF000(String f000) {
		F000 = f000;
	}

	public String getF002() {
		return F002;
	}

	public void setF002(String f002) {
		F002 = f002;
	}

	public String getF003() {
		return F003;
	}

	public void setF003(String f003) {
		F003 = f003;
	}

	public String getF004() {
		return F004;
	}

	public void setF004(String f004) {
		F004 = f004;
	}

	public String getF007() {
		return F007;
	}

	public void setF007(String f007) {
		F007 = f007;
	}

	public String getF011() {
		return F011;
	}

	public void setF011(String f011) {
		F011 = f011;
	}

	public String getF022() {
		return F022;
	}

	public void setF022(String f022) {
		F022 = f022;
	}

	public String getF023() {
		return F023;
	}

	public void setF023(String f023) {
		F023 = f023;
	}

	public String getF025() {
		return F025;
	}

	public void setF025(String f025) {
		F025 = f025;
	}

	public String getF026() {
		return F026;
	}

	public void setF026(String f026) {
		F026 = f026;
	}

	public String getF035() {
		return F035;
	}

	public void setF035(String f035) {
		F035 = f035;
	}

	public String getF041() {
		return F041;
	}

	public void setF041(String f041) {
		F041 = f041;
	}

	public String getF042() {
		return F042;
	}

	public void setF042(String f042) {
		F042 = f042;
	}

	public String getF049() {
		return F049;
	}

	public void setF049(String f049) {
		F049 = f049;
	}

	public String getF052() {
		return F052;
	}

	public void setF052(String f052) {
		F052 = f052;
	}

	public String getF053() {
		return F053;
	}

	public void setF053(String f053) {
		F053 = f053;
	}

	public String getF055() {
		return F055;
	}

	public void setF055(String f055) {
		F055 = f055;
	}

	public String getF060() {
		return F060;
	}

	public void setF060(String f060) {
		F060 = f060;
	}

	/**
	 * Reads the fields of the argument, not of this instance. Private fields are readable without
	 * setAccessible because the caller is the declaring class. A null field is skipped, since null
	 * fails instanceof, while an empty string is kept: RETCODE "" appears but an unset F063 does
	 * not. The HashMap gives no key order.
	 */
	public HashMap<String, String> getEntityMap(MposXmlEntity requestParams) {
		Field[] fileds = MposXmlEntity.class.getDeclaredFields();
		if (fileds != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			Class<?> cls = String.class;
			for (Field field : fileds) {
				// Fields of any other type are passed over here.
				if (field.getType() == cls) {
					try {
						Object data = field.get(requestParams);
						if (data instanceof String) {
							map.put(field.getName(), (String) data);
						}

					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}

			}
			return map;

		} else {
			return null;
		}
	}

}
