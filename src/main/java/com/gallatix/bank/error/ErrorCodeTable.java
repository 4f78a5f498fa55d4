/*
 * Loads a JSON asset of error codes into one list shared by all instances, and maps an error code
 * to a ResultStatus through that entry's processType. Only a constructor call that finds the list
 * null reads and parses the file, so later instances reuse the same data. If the JSON fails to
 * parse, the list stays null and the next construction tries again. getResultStatus scans the list
 * in order and returns null when it finds nothing usable.
 */
package com.gallatix.bank.error;

import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName: ErrorCodeTable 
* @Description: 错误码对照集合
*
 */
public class ErrorCodeTable {
	private final String fileName = "ErrorCodeListjson.txt";
	/**
	 * Static, so the list parsed by one instance, or replaced through setErrorList, is the one
	 * every instance reads.
	 */
	private static ArrayList<ErrorInfo> errorList;

	public ErrorCodeTable() {
		if (null == errorList) {
			String json = StoragePaths.readAssetText(BankApp.getInstance(),
					fileName);
			try {
				JSONObject jsonObject = new JSONObject(json);
				parseErrorList(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 解析错误列表
	 * @param jsonObject
	 */
	private void parseErrorList(JSONObject jsonObject){
		// A fresh list replaces any earlier one before it is filled.
		errorList=new ArrayList<ErrorInfo>();
		// "errorList" may hold an array or a single object; optJSONArray gives null for the object
		// form, which the else branch adds as one entry.
		JSONArray list = jsonObject.optJSONArray("errorList");
		if(list != null){
			int size = list.length();
			for(int i=0 ; i<size ; i++){
				JSONObject object = list.optJSONObject(i);
				if(object != null){
					ErrorInfo item = new ErrorInfo(object);
					errorList.add(item);
				}
			}
		}else{
			JSONObject object = jsonObject.optJSONObject("errorList");
			if(object != null){
				ErrorInfo item = new ErrorInfo(object);
				errorList.add(item);
			}
		}
			
	}

	public ArrayList<ErrorInfo> getErrorList() {
		return errorList;
	}
	
	public void setErrorList(ArrayList<ErrorInfo> errorList) {
		this.errorList = errorList;
	}

	/**
	 * @param errorCode错误码
	 * @return getResultStatus 返回码信息
	 */
	public ResultStatus getResultStatus(String errorCode) {
		if (errorList != null) {
			if(errorCode!=null){
				for(ErrorInfo error:errorList){
					// Matching is exact string equality. The first entry with the code and a
					// processType of 0 to 3 decides, so later duplicates are ignored. If a
					// matching entry has any other type, the scan moves on to later entries.
					if (error != null && error.getErrorCode().equals(errorCode)) {
						String type = error.getProcessType();
						if (type.equals("0")) {
							return ResultStatus.Normal;
						} else if (type.equals("1")) {
							return ResultStatus.SessionTimeOut;
						} else if (type.equals("2")) {
							return ResultStatus.ServiceError;
						} else if (type.equals("3")) {
							return ResultStatus.NotUserButStk;
						}
					}
				}
			}
		}
		// Reached for a null code, an unloaded list, no match, or no match with a known type.
		return null;
	}
}
