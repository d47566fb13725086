/*
 * Holds a name and an id taken from the data.list array of a JSON response. The two parsers differ
 * only in which key supplies the id. Both return an empty list when the array is absent. When the
 * string is not a JSON object they print the stack trace and return an empty list.
 */
package com.zallebex.android.application.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfo {
	private String name;
	private String shopId;

	public PerfectInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public static List<PerfectInfo> getPerfectInfoListJson(String jsonString) {
		List<PerfectInfo> perfectInfoList = new ArrayList<PerfectInfo>();
		try {

			JSONArray ja1 = new JSONObject(jsonString).optJSONObject("data").optJSONArray("list");
			if (ja1 != null) {

			for (int i = 0; i < ja1.length(); i++) {
				JSONObject jo3 = ja1.optJSONObject(i);
				
			
				PerfectInfo perfectInfo = new PerfectInfo();
				perfectInfo.setName(jo3.optString("name"));
				// optString gives an empty string for a missing key, so entries without an id are
				// still added.
				perfectInfo.setShopId(jo3.optString("shopId"));
				
				perfectInfoList.add(perfectInfo);
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return perfectInfoList;
	}
	
	public static List<PerfectInfo> getClassListJson(String jsonString) {
		List<PerfectInfo> perfectInfoList = new ArrayList<PerfectInfo>();
		try {

			JSONArray ja1 = new JSONObject(jsonString).optJSONObject("data").optJSONArray("list");
			if (ja1 != null) {

			for (int i = 0; i < ja1.length(); i++) {
				JSONObject jo3 = ja1.optJSONObject(i);
				
			
				PerfectInfo perfectInfo = new PerfectInfo();
				perfectInfo.setName(jo3.optString("name"));
				// Class ids are stored in the shopId field, so callers of getClassListJson read
				// them through getShopId.
				perfectInfo.setShopId(jo3.optString("clazzId"));
				
				perfectInfoList.add(perfectInfo);
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return perfectInfoList;
	}

}
