/*
 * Holds the three request fields and converts them to and from "KEY:value|" text. toString writes
 * OEM, TYPE and LOGINID in that order, with a space in place of an empty value. formartEntity
 * splits such text into entries and hands each key/value pair to parlse, which finds the field
 * named by the key and calls its setter by reflection.
 */
package com.gallatix.bank.global.urls.params;

import com.gallatix.bank.utils.common.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RequestParams {
	private String TYPE;
	private String OEM;
	private String LOGINID;

	public RequestParams() {

	}

	/**
	 * @return the TYPE
	 */
	public String getTYPE() {
		return TYPE;
	}

	/**
	 * @param tYPE
	 *            the TYPE to set
	 */
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	/**
	 * @return the OEM
	 */
	public String getOEM() {
		return OEM;
	}

	/**
	 * @param oEM
	 *            the OEM to set
	 */
	public void setOEM(String oEM) {
		OEM = oEM;
	}

	/**
	 * @return the LOGINID
	 */
	public String getLOGINID() {
		return LOGINID;
	}

	/**
	 * @param lOGINID
	 *            the LOGINID to set
	 */
	public void setLOGINID(String lOGINID) {
		LOGINID = lOGINID;
	}
	
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		// For example, OEM "A", TYPE "PERSON" and LOGINID null produce "OEM:A|TYPE:PERSON|LOGINID:
		// |".
		if(StringUtil.isEmpty(OEM))
		{
			sb.append("OEM: |");
		}else {
			sb.append("OEM:"+OEM+"|");
		}
		if(StringUtil.isEmpty(TYPE))
		{
			sb.append("TYPE: |");
		}else {
			sb.append("TYPE:"+TYPE+"|");
		}
		if(StringUtil.isEmpty(LOGINID))
		{
			sb.append("LOGINID: |");
		}else {
			sb.append("LOGINID:"+LOGINID+"|");
		}
		return sb.toString();
	}
	
	public static RequestParams formartEntity(String string)
	{
		RequestParams params=new RequestParams();
		// Spaces are stripped first, so "LOGINID: " becomes "LOGINID:", which splits into one part
		// and is skipped, leaving that field null. Spaces inside real values are lost the same
		// way.
		String[] entrys=string.replaceAll(" ", "").split("\\|");
		if(entrys!=null&&entrys.length>0)
		{

			for(int i=0;i<entrys.length;i++)
			{
				String[] keyvalues=entrys[i].split(":");
				// An entry is used only if it splits into exactly two parts, so a value containing
				// ':' is skipped.
				if(keyvalues!=null&&keyvalues.length==2)
				{
					parlse(keyvalues,params);
				}
			}
			return params;
		}else {
			return null;
		}
	}
	
    private static void parlse(String[] keyValues ,RequestParams params){  
        
        Field field = null;
		try {
			// getDeclaredField matches the key exactly and is case-sensitive. An unknown key
			// prints a stack trace, leaves the field null and skips the entry.
			field = params.getClass().getDeclaredField(keyValues[0]);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
        if(field != null){
            String fieldSetName = field.getName();  
              
            try {  
                // The setter must be public and take one String. Any reflection failure is printed
                // and only that field is left unset.
                Method setMethod = params.getClass().getMethod(getMethodName(fieldSetName),  
                        new Class[]{String.class});  
                        setMethod.invoke(params,new Object[]{keyValues[1]});  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
    }  
      
    /**
     * "TYPE" becomes "set" + "T" + "YPE" = "setTYPE", which matches the setter names in this
     * class.
     */
    private static String getMethodName(String field){  
          
        String first = field.substring(0, 1);  
        String rest = field.substring(1,field.length());  
          
        return "set" + first.toUpperCase() + rest;  
    }  

}
