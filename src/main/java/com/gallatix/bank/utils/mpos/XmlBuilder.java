/*
 * Builds a flat XML string: the declaration, then <COMM><IN>, one <key>value</key> element per map
 * entry, then </IN></COMM>; a null map returns null and an empty map gives just the wrappers.
 */
package com.gallatix.bank.utils.mpos;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class XmlBuilder {

	private static final String XML_DECLARATION = "<?xml version=\"1.0\"?>";
	private static final String COMM_OPEN = "<COMM>";
	private static final String COMM_CLOSE = "</COMM>";
	private static final String IN_OPEN = "<IN>";
	private static final String IN_CLOSE = "</IN>";

	public static String buildXml(HashMap<String,String> params) {
		if (params == null) return null;
		String xml = "";
		
		xml += XML_DECLARATION + COMM_OPEN + IN_OPEN;

		StringBuilder builder = new StringBuilder();
		// HashMap iteration order is unspecified, so elements may not follow insertion order; keys
		// and values are appended without escaping, so characters such as < or & pass through
		// as-is and a null value becomes the text "null".
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			builder.append(wrapElement(entry.getKey(), entry.getValue()));
		}
		xml += builder;

		xml += IN_CLOSE + COMM_CLOSE;

		return xml;
	}

	private static String wrapElement(String key, String value) {
		StringBuilder builder = new StringBuilder();
		builder.append("<");
		builder.append(key);
		builder.append(">");
		builder.append(value);
		builder.append("</");
		builder.append(key);
		builder.append(">");
		return builder.toString();
	}

}
