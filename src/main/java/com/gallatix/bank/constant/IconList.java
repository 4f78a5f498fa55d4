/*
 * Process-wide holder for two menu lookups: one from a string key to function lists, one to
 * function-area lists. It starts with empty maps.
 */
package com.gallatix.bank.constant;

import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhappinit.appFunctionArea;

import java.util.HashMap;
import java.util.List;

public class IconList {

    /**
     * The setters store the caller's map itself and the getters return it, so every user shares
     * one live map. Passing null makes the getter return null.
     */
    private static HashMap<String,List<FunctionList>> map = new HashMap<>();
    private static HashMap<String,List<appFunctionArea>> areaMap = new HashMap<>();

    public static void setMap(HashMap<String,List<FunctionList>> hashMap){
        map = hashMap;
    }

    public static HashMap<String,List<FunctionList>> getMap(){
        return map;
    }

    public static void setAreaMap(HashMap<String,List<appFunctionArea>> hashMap){
        areaMap = hashMap;
    }

    public static HashMap<String,List<appFunctionArea>> getAreaMap(){
        return areaMap;
    }


}
