/*
 * Holds one user as a set of string fields plus a list of PerfectInfo institutions. getJsonBean
 * builds one from a JSON reply by reading top-level code and message, then, when "data" is an
 * object, the user fields and data.list. Each read uses opt methods, so an absent key yields a
 * default instead of an exception. Gender passes through getStringSex and grade through
 * NumberToGrade.getGrade before they are stored. A JSONException can only come from parsing the
 * text, so malformed input gives a UserInfo whose fields are all null.
 */
package com.zallebex.android.application.bean;

import com.zallebex.android.application.utils.NumberToGrade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user: the LOGIN/REGISTER reply, or the copy kept in SharedPreferences "USERINFO".
 * Gender and grade are kept in display form, as in Student.
 */
public class UserInfo {
    /**
     * code and message come from the reply's top level, so they are present even when "data" is
     * missing.
     */
    private String code;
    private String message;
    /**
     * Read from "data" by getJsonBean and, like every other field, left out of toString.
     */
    private String token;
    private String userId;
    private String realName;
    private String nickName;
    private String userName;
    /**
     * getJsonBean never fills userName or passWord; they stay null unless set through their
     * setters.
     */
    private String passWord;
    private String coinAddCount;
    private String avatar;
    private String signature;
    private String schoolName;
    private String grade;
    private String gender;
    /**
     * Each entry carries a name and a shopId. getJsonBean gives an empty list, not null, when
     * "data" exists but has no "list" array.
     */
    private List<PerfectInfo> list;

    public UserInfo() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getCoinAddCount() {
        return coinAddCount;
    }

    public void setCoinAddCount(String coinAddCount) {
        this.coinAddCount = coinAddCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public List<PerfectInfo> getList() {
        return list;
    }

    public void setList(List<PerfectInfo> list) {
        this.list = list;
    }

    /**
     * Reads code and message, then the user from "data" and the user's institutions from
     * data.list {name, shopId}. A reply without "data" (a failed login) leaves the user fields and
     * the list null.
     */
    public static UserInfo getJsonBean(String msg) {
        UserInfo userInfo = new UserInfo();
        try {
            // The only statement in this block that throws JSONException, because every read after
            // it uses opt methods.
            JSONObject jsonObject = new JSONObject(msg);
            userInfo.setCode(jsonObject.optString("code"));
            userInfo.setMessage(jsonObject.optString("message"));
            // optJSONObject returns null both when "data" is absent and when it is not an object,
            // and both cases skip all user fields.
            JSONObject data_body = jsonObject.optJSONObject("data");
            if (data_body != null) {
                userInfo.setToken(data_body.optString("token"));
                userInfo.setUserId(data_body.optString("userId"));
                userInfo.setRealName(data_body.optString("realName"));
                userInfo.setNickName(data_body.optString("nickName"));
                // Read as a number, so a missing count is "0" (HomeFragment passes it to
                // Integer.valueOf).
                userInfo.setCoinAddCount(String.valueOf(data_body.optInt("coinAddCount")));
                userInfo.setAvatar(data_body.optString("avatar"));
                userInfo.setSignature(data_body.optString("signature"));
                userInfo.setSchoolName(data_body.optString("schoolName"));
                // The raw grade string is converted first, so grade holds NumberToGrade.getGrade's
                // result and not the server value.
                userInfo.setGrade(NumberToGrade.getGrade(data_body.optString("grade")));
                // Gender is mapped with getStringSex, e.g. "2" gives 女 and a missing key, read as
                // "", gives 男.
                userInfo.setGender(getStringSex(data_body.optString("gender")));
                List<PerfectInfo> perfectInfoList = new ArrayList<PerfectInfo>();
                JSONArray ja1 = data_body.optJSONArray("list");
                if (ja1 != null) {
                    // Entries are copied in array order. For example, [{"name":"A","shopId":"7"}]
                    // yields one PerfectInfo with name A and shopId 7.
                    for (int i = 0; i < ja1.length(); i++) {
                        JSONObject jo3 = ja1.optJSONObject(i);
                        PerfectInfo perfectInfo = new PerfectInfo();
                        perfectInfo.setName(jo3.optString("name"));
                        perfectInfo.setShopId(jo3.optString("shopId"));
                        perfectInfoList.add(perfectInfo);
                    }
                }
                userInfo.setList(perfectInfoList);
            }
        } catch (JSONException e) {
            // Only the stack trace is printed. Because parsing failed before any setter ran, the
            // returned object has all fields null.
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * "2" maps to 女; any other value, including "" or null, maps to 男.
     */
    public static String getStringSex(String se) {
        return "2".equals(se) ? "女" : "男";
    }

    /**
     * Leaves out the token and the password, since it is logged.
     */
    @Override
    public String toString() {
        // The list is printed as its size or "null", e.g. three institutions appear as list=3.
        return "UserInfo{code=" + code + ", message=" + message + ", userId=" + userId
                + ", realName=" + realName + ", list=" + (list == null ? "null" : String.valueOf(list.size())) + "}";
    }
}
