/*
 * Parses a JSON response into a list of exam results, one TestResultInfo per entry of the array
 * "data.list". Each entry's server keys are copied as strings into fields with different names,
 * and its "imageList" array is handed to ImageInfo.getTestImageList to build the image list.
 * Parsing errors are printed and the list collected so far is returned.
 */
package com.zallebex.android.application.bean.mine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestResultInfo {
    private String testId; // 考试id
    private String testTime;// 考试时间
    private String testName;// 考试名称
    private String testScore; //学生分数
    private String testAverage; //平均分
    private String testPassnumber;//通过率
    private String testExcellent;// 优秀率
    private String testAnalysis;// 分析
    private String examFullScore;//考试总分
    /**
     * Stays null until setImages is called; getJsonList always sets it from whatever
     * ImageInfo.getTestImageList returns.
     */
    private List<ImageInfo> images;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestScore() {
        return testScore;
    }

    public void setTestScore(String testScore) {
        this.testScore = testScore;
    }

    public String getTestAverage() {
        return testAverage;
    }

    public void setTestAverage(String testAverage) {
        this.testAverage = testAverage;
    }

    public String getTestPassnumber() {
        return testPassnumber;
    }

    public void setTestPassnumber(String testPassnumber) {
        this.testPassnumber = testPassnumber;
    }

    public String getTestExcellent() {
        return testExcellent;
    }

    public void setTestExcellent(String testExcellent) {
        this.testExcellent = testExcellent;
    }

    public String getTestAnalysis() {
        return testAnalysis;
    }

    public void setTestAnalysis(String testAnalysis) {
        this.testAnalysis = testAnalysis;
    }

    public String getExamFullScore() {
        return examFullScore;
    }

    public void setExamFullScore(String examFullScore) {
        this.examFullScore = examFullScore;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public static List<TestResultInfo> getJsonList(String msg) {
        // Returned even when msg is not valid JSON; in that case the JSONObject constructor below
        // throws before anything is added, so the list is empty.
        List<TestResultInfo> lists = new ArrayList<TestResultInfo>();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject header = jsonObject.optJSONObject("data");

            JSONArray jsonArray = header.optJSONArray("list");
            // An absent "list" key yields null and an empty result rather than an exception.
            if (jsonArray != null) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = jsonArray.optJSONObject(j);

                    TestResultInfo test=new TestResultInfo();
                    // Key to field mapping: score to testScore, examName to testName, passRate to
                    // testPassnumber, goodRate to testExcellent, averageScore to testAverage and
                    // examId to testId; the other three keep their names. Absent keys become empty
                    // strings through optString.
                    test.setTestScore(object.optString("score"));
                    test.setTestName(object.optString("examName"));
                    test.setTestPassnumber(object.optString("passRate"));
                    test.setTestExcellent(object.optString("goodRate"));
                    test.setTestAnalysis(object.optString("analysis"));
                    test.setTestAverage(object.optString("averageScore"));
                    test.setTestId(object.optString("examId"));
                    test.setExamFullScore(object.optString("examFullScore"));
                    test.setTestTime(object.optString("examTime"));
                    // optJSONArray gives null when "imageList" is missing or not an array, and
                    // that null is what getTestImageList receives.
                    test.setImages(ImageInfo.getTestImageList(object.optJSONArray("imageList")));
                    lists.add(test);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }

}
