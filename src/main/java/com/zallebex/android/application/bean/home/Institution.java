package com.zallebex.android.application.bean.home;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An education institution from the school list: its name and shopId.
 */
public class Institution {
    private String name;
    private String shopId;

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

    /**
     * Reads data.list {name, shopId}, as PerfectInfo.getPerfectInfoListJosn does; data must be
     * present. A missing list or malformed JSON gives an empty list.
     */
    public static List<Institution> getJson(String str) {
        List<Institution> list = new ArrayList<>();
        try {
            JSONArray ja1 = new JSONObject(str).optJSONObject("data").optJSONArray("list");
            if (ja1 != null) {
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject jo = ja1.optJSONObject(i);
                    Institution institution = new Institution();
                    institution.setName(jo.optString("name"));
                    institution.setShopId(jo.optString("shopId"));
                    list.add(institution);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
