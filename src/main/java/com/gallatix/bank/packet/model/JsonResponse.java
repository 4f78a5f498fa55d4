/*
 * Parses a JSON response. It copies the top-level error code and message into the inherited
 * fields, then maps either the whole body to one class or its LIST array to a typed list. Success
 * comes from a set Responsehead when one is present, and otherwise from the parsed code, so
 * parseData must run first.
 */
package com.gallatix.bank.packet.model;

import com.google.gson.Gson;
import com.gallatix.bank.entity.transcode.response.Responsehead;
import com.gallatix.bank.packet.ResponsePacket;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * JSON格式的应用数据返回。
 * 
 */
public class JsonResponse<T> extends ResponsePacket {

	private final String ERROR_MSG = "errorMsg";
	private final String ERROR_CODE = "errorCode";
	private final String SUCESSED_CODE = "000000";

	private Responsehead responsehead;

	public JsonResponse(String responseContent) {
		super(responseContent);

	}

	@Override
	public Object parseData() {
		return null;
	}

	public Responsehead getResponsehead() {
		return responsehead;
	}

	public void setResponsehead(Responsehead responsehead) {
		this.responsehead = responsehead;
	}

	/**
	 * 解析Json报文。对执行结果不进行处理
	 */
	public Object parseData(Class<?> clazz) throws Exception {
		return parseData(clazz, RETURN_SINGLE_MODEL, null);
	}

	/**
	 * 解析Json报文。对执行结果进行分类处理
	 * 
	 * @param clazz 对象类型
	 * @param returnType 解析的returnData类型
	 * @param type 列表模式下存在，表明列表中填充的对象类型。
	 */
	public Object parseData(Class<?> clazz, int returnType, Type type) throws Exception {

		Object singleObject = null;

		ArrayList<T> listObject = null;

		try {
			// Parsing into a JSONObject first makes malformed text throw before Gson runs. A
			// missing errorCode or errorMsg becomes "" through optString, which leaves mState
			// false.
			JSONObject json = new JSONObject(mResponseContent);
			// 旧报文在顶层带 errorCode/errorMsg，"000000" 为成功
			mErrorCode = json.optString(ERROR_CODE);
			mErrorInfo = json.optString(ERROR_MSG);
			mState = SUCESSED_CODE.equals(mErrorCode);

			switch (returnType) {
			case RETURN_SINGLE_MODEL:

				// The whole response is mapped onto clazz, not a sub-field of it.
				singleObject = new Gson().fromJson(mResponseContent, clazz);

				return singleObject;
			case RETURN_LIST_MODEL:
				// getJSONArray throws if LIST is absent; the array text is stored in mResultData
				// and then deserialized with type.
				mResultData = json.getJSONArray("LIST").toString();

				listObject = new Gson().fromJson(mResultData, type);

				return listObject;
			default:
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 是否成功：带 responsehead 的报文（解析出的 InPacket）以 respCode "200" 为成功，否则看解析时读出的 errorCode
	 */
	public boolean isRetunrSuccess() {
		return responsehead != null ? "200".equals(responsehead.getRespCode()) : mState;
	}

}
