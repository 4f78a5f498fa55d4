/*
 * Serializable holder for one string key and one string value, set and read through plain
 * accessors.
 */
package com.gallatix.bank.utils.mpos;

import java.io.Serializable;

public class KeyValuePair  implements Serializable {
	
	private String key;
	private String value;
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	
}
