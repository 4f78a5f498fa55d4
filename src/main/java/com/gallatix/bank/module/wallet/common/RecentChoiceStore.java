/*
 * Keeps two separate histories of shop ids for each mobile number, buy and gain, each ordered most
 * recent first. Each history is stored as one comma-joined string in PreferenceManager, under a
 * fixed prefix plus the mobile number. The add methods read the raw string through the private raw
 * getter, move or prepend the id and save the whole string back. The list getters split the string
 * again and return at most the first four ids. Ids must not contain a comma, or they would be
 * split into several entries.
 */
package com.gallatix.bank.module.wallet.common;

import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecentChoiceStore {
    /**
     * Created lazily on first use; the constructor is also public, and every instance reads and
     * writes the same preference keys.
     */
    private static RecentChoiceStore instance;
    
    private final String buyKeyPrefix = "i want to buy sp key";
    
    private final String gainKeyPrefix = "i want to gain money sp key";
    
    private final String separator = ",";
    /**
     * Limits only what the getters return; the saved string keeps every id ever added.
     */
    private final int maxCount = 4;
    
    public static RecentChoiceStore getInstance() {
        if (null == instance) {
            instance = new RecentChoiceStore();
        }
        return instance;
    }
    
    public RecentChoiceStore(){
    }
    
    // Moves an already stored id to the front; otherwise prepends it.
    public void addBuyRecord(String mobile, String shopId){
    	String raw = getBuyRaw(mobile);
    	if(StringUtil.isNotEmpty(raw)){
    		if(raw.contains(separator)){
    			// Trace with raw "a,b,c": adding "b" builds "a," then "b,a," then "b,a,c,"; adding
    			// "d" builds "a,b,c," then "d,a,b,c,". The trailing comma is cut below.
    			String[] parts = raw.split(separator);
    			String res = "";
    			
    			boolean addNew = false; 
    			for(String e : parts){
    				// A match is placed before everything collected so far, and later entries
    				// still append after it, so the other ids keep their order.
    				if(e.equals(shopId)){
    					res = e + separator + res;
    					addNew = true;
    				}else{
    					res += e + separator;
    				}
    			}
    			
    			if(!addNew){
    				res = shopId + separator + res;
    			}
    			
    			if(res.endsWith(separator)){
    				res = res.substring(0, res.length() - 1);
    			}
    			
    			PreferenceManager.save(new Object[]{buyKeyPrefix+mobile, res});
    		}else{
    			// A single stored id equal to shopId is saved back unchanged; a different one gets
    			// the new id in front of it.
    			if(raw.equals(shopId)){
    				PreferenceManager.save(new Object[]{buyKeyPrefix+mobile, shopId});
    			}else{
    				PreferenceManager.save(new Object[]{buyKeyPrefix+mobile, shopId + separator + raw});
    			}
    			
    		}
    	}else{
    		PreferenceManager.save(new Object[]{buyKeyPrefix+mobile, shopId});
    	}
    }
    
    public List<String> getBuyRecords(String mobile){
    	// Returns null, not an empty list, when nothing is stored for this mobile, so callers must
    	// check for it.
    	String raw = getBuyRaw(mobile);
        if(StringUtil.isNotEmpty(raw)){
        	List<String> res = new ArrayList<String>();
        	if(raw.contains(separator)){
        		for(String e : raw.split(separator)){
        			// Stops at four ids, so older ids stay stored but are never returned.
        			if(res.size() >= maxCount){
        				break;
        			}
        			res.add(e);
        		}
        		return res;
        	}else{
        		res.add(raw);
        		return res;
        	}
        }else{
        	return null;
        }
    }
    
    private String getBuyRaw(String mobile){
        // Reads with "" as the default and turns an empty result into null, so callers test a
        // single condition.
        String recnetBuy = (String) PreferenceManager.get(new Object[]{buyKeyPrefix + mobile, ""});
        
        if (StringUtil.isNotEmpty(recnetBuy)) {
            return recnetBuy;
        } else {
            return null;
        }
    }
    
    // Moves an already stored id to the front; otherwise prepends it.
    public void addGainRecord(String mobile, String shopId){
    	// Same steps as addBuyRecord but on the gain key; a change to one should be mirrored in
    	// the other.
    	String raw = getGainRaw(mobile);
    	if(StringUtil.isNotEmpty(raw)){
    		if(raw.contains(separator)){
    			String[] parts = raw.split(separator);
    			String res = "";
    			
    			boolean addNew = false; 
    			for(String e : parts){
    				if(e.equals(shopId)){
    					res = e + separator + res;
    					addNew = true;
    				}else{
    					res += e + separator;
    				}
    			}
    			
    			if(!addNew){
    				res = shopId + separator + res;
    			}
    			
    			if(res.endsWith(separator)){
    				res = res.substring(0, res.length() - 1);
    			}
    			
    			PreferenceManager.save(new Object[]{gainKeyPrefix+mobile, res});
    		}else{
    			if(raw.equals(shopId)){
    				PreferenceManager.save(new Object[]{gainKeyPrefix+mobile, shopId});
    			}else{
    				PreferenceManager.save(new Object[]{gainKeyPrefix+mobile, shopId + separator + raw});
    			}
    			
    		}
    	}else{
    		PreferenceManager.save(new Object[]{gainKeyPrefix+mobile, shopId});
    	}
    }
    
    public List<String> getGainRecords(String mobile){
    	// Same null-or-at-most-four contract as getBuyRecords, read from the gain key.
    	String raw = getGainRaw(mobile);
        if(StringUtil.isNotEmpty(raw)){
        	List<String> res = new ArrayList<String>();
        	if(raw.contains(separator)){
        		for(String e : raw.split(separator)){
        			if(res.size() >= maxCount){
        				break;
        			}
        			res.add(e);
        		}
        		return res;
        	}else{
        		res.add(raw);
        		return res;
        	}
        }else{
        	return null;
        }
    }
    
    private String getGainRaw(String mobile){
        String recnetBuy = (String) PreferenceManager.get(new Object[]{gainKeyPrefix + mobile, ""});
        
        if (StringUtil.isNotEmpty(recnetBuy)) {
            return recnetBuy;
        } else {
            return null;
        }
    }
}
