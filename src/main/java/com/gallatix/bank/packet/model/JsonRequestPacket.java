/*
 * Serializes request parameters to JSON, optionally prefixed by the sign string, either as the
 * whole map or as its ModelKey entry alone.
 */
package com.gallatix.bank.packet.model;

import com.google.gson.Gson;
import com.gallatix.bank.packet.PacketSign;
import com.gallatix.bank.packet.RequestPacket;
import com.gallatix.bank.utils.common.JSONUtils;

import java.util.HashMap;

import org.json.JSONException;

public class JsonRequestPacket<T> extends RequestPacket {

	public JsonRequestPacket(HashMap<String, Object> params) {
		super(params);
	}

	public JsonRequestPacket(PacketSign sign, HashMap<String, Object> params) {
		super(sign, params);
	}

	public JsonRequestPacket(int pageId, long seqNo, HashMap<String, Object> params) {
		super(pageId, seqNo, params);
	}

	public JsonRequestPacket(int pageId, long seqNo, PacketSign sign, HashMap<String, Object> params) {
		super(pageId, seqNo, sign, params);
	}

	@Override
	public String serialize() {

		try {
			if (sign == null) {
				return JSONUtils.mapToJSON(params);
			}
			// A sign with any empty part yields "", which leaves just the JSON body. A
			// JSONException is printed and the method returns null.
			return sign.toSignString() + JSONUtils.mapToJSON(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String serializeModelKey() {
		try {
			final String ModelKey = "ModelKey";
			// Gson serializes only this entry, so the other parameters are left out. A missing
			// entry becomes the text "null", and any exception, such as a null map, makes the
			// method return null.
			String key = new Gson().toJson(params.get(ModelKey));
			if (sign == null) {
				return key;
			}
			return sign.toSignString() + key;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
