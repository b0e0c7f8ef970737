/*
 * Keeps one RateResult cached as JSON in AppPreferences. save serializes it with Gson and stores
 * the string. load parses that string back and returns null when nothing is cached.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.RateResult;
import com.google.gson.Gson;

public class RateStorage {
	public static RateResult load(){
		String data=AppPreferences.existingInstance().getRateCache();
		RateResult result=null;
		if(data!=null){
			Gson gson=new Gson();
			result=gson.fromJson(data, new RateResultType().getType());
		}

		return result;

	}

	public static void save(RateResult result){
		Gson gson=new Gson();
		String data=gson.toJson(result, new RateResultToken().getType());
		AppPreferences.existingInstance().setRateCache(data);
	}
}
