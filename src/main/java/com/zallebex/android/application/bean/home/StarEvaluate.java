/*
 * Holds the total count and total score read from a response's data.stat object, both kept as
 * strings exactly as optString returns them.
 */
package com.zallebex.android.application.bean.home;

import org.json.JSONException;
import org.json.JSONObject;

public class StarEvaluate {

    private String totalCount;
    private String totalScore;

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }


    /**
     * Both data and stat must be present. A missing totalCount or totalScore becomes an empty
     * string, and malformed JSON is logged and yields a bean with null fields.
     */
    public static StarEvaluate parseJson(String str){
            StarEvaluate sta = new StarEvaluate();
            try {
                JSONObject jo1 = new JSONObject(str);
                JSONObject jo2 = jo1.optJSONObject("data").optJSONObject("stat");
                sta.setTotalCount(jo2.optString("totalCount"));
                sta.setTotalScore(jo2.optString("totalScore"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sta;
        }
}
