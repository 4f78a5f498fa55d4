/*
 * Holds a key code and its label as one pair; both keyboard views use it to carry shuffled values
 * before writing them onto keys.
 */
package com.gallatix.bank.view.keyboard;

public class KeyValuePair {

	private Integer code;
	private String label;

	public KeyValuePair(Integer code, String label) {
		this.code = code;
		this.label = label;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
