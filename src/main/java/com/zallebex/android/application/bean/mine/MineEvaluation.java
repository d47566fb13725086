/*
 * Builds an evaluation summary from a response. data.stat supplies the count and total, from which
 * an average score is computed, and data.list is handed to MineEvaluationInfo.getJsonList for the
 * individual entries. starScore is never set by the parser and stays null unless a caller sets it.
 */
package com.zallebex.android.application.bean.mine;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineEvaluation {
    private String score;
    private String scoreNumber;
    private String starScore;
    private List<MineEvaluationInfo> list;

    public MineEvaluation(String score, String scoreNumber, String starScore, List<MineEvaluationInfo> list) {
        this.score = score;
        this.scoreNumber = scoreNumber;
        this.starScore = starScore;
        this.list = list;
    }

    public MineEvaluation() {
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScoreNumber() {
        return scoreNumber;
    }

    public void setScoreNumber(String scoreNumber) {
        this.scoreNumber = scoreNumber;
    }

    public String getStarScore() {
        return starScore;
    }

    public void setStarScore(String starScore) {
        this.starScore = starScore;
    }

    public List<MineEvaluationInfo> getList() {
        return list;
    }

    public void setList(List<MineEvaluationInfo> list) {
        this.list = list;
    }

    public static MineEvaluation getJsonBean(String str) {
        MineEvaluation mineEvaluation = new MineEvaluation();
        try {
            JSONObject jo1 = new JSONObject(str);
            JSONObject jo2 = jo1.optJSONObject("data");
            JSONObject jo3 = jo2.optJSONObject("stat");
            // scoreNumber is stored first because the average below reads it back through
            // getScoreNumber to divide by it.
            mineEvaluation.setScoreNumber(jo3.optString("totalCount"));
            // Average = totalScore / totalCount as a double: "45" over "10" gives "4.5", and "10"
            // over "3" gives "3.3333333333333335". A count of "0" gives "Infinity", or "NaN" when
            // the total is also 0. An empty or non-numeric string throws NumberFormatException,
            // which the JSONException catch does not handle.
            mineEvaluation.setScore(String.valueOf(Double.valueOf(jo3.optString("totalScore")) / Integer.valueOf(mineEvaluation.getScoreNumber())));
            mineEvaluation.setList(MineEvaluationInfo.getJsonList(jo2.optJSONArray("list")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mineEvaluation;
    }
}
