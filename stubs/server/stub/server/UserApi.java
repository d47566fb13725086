// Stand-in for the institution's server: api/user.do (sign-up with the SMS code, login, password
// reset, profile update, avatar upload).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserApi {

    static void routes() {
        StubServer.route("user.do", "register", UserApi::register);
        StubServer.route("user.do", "login", UserApi::login);
        StubServer.route("user.do", "sendVerifyCode", UserApi::sendVerifyCode);
        StubServer.route("user.do", "verifyForPassword", UserApi::verifyForPassword);
        StubServer.route("user.do", "updatePassword", UserApi::updatePassword);
        StubServer.route("user.do", "update", UserApi::update);
        StubServer.route("user.do", "uploadAvatar", UserApi::uploadAvatar);
    }

    private static final String[] PROFILE = {"realName", "gender", "schoolName", "grade", "signature"};

    static JSONObject register(Req r) throws Exception {
        String mobile = r.p("username");
        if (r.store.find("users", "username", mobile) != null) {
            return Reply.fail(2, "mobile already registered");
        }
        String code = r.store.smsCode(mobile);
        if (code == null || !code.equals(r.p("verifyCode"))) {
            return Reply.fail(1, "wrong verify code");
        }
        if (r.p("password").isEmpty()) {
            return Reply.fail(1, "password is empty");
        }
        r.store.useSmsCode(mobile);
        JSONObject u = new JSONObject()
                .put("userId", r.store.nextId("users", "userId"))
                .put("username", mobile)
                .put("password", r.p("password"))
                .put("userType", r.has("userType") ? r.p("userType") : "1")
                .put("realName", "").put("nickName", "").put("gender", "1").put("avatar", "")
                .put("schoolName", "").put("grade", "").put("signature", "")
                .put("coins", 0).put("clazzIds", new JSONArray());
        r.store.table("users").put(u);
        return Reply.ok(account(r.store, u, r.store.issueToken(u.getString("userId")), 0));
    }

    static JSONObject login(Req r) throws Exception {
        JSONObject u = r.store.find("users", "username", r.p("username"));
        if (u == null) {
            return Reply.fail(1, "username not registered");
        }
        if (!u.getString("password").equals(r.p("password"))) {
            return Reply.fail(1, "wrong password");
        }
        if (r.has("userType") && !r.p("userType").equals(u.getString("userType"))) {
            return Reply.fail(1, "wrong account type");
        }
        // The first login of a day earns 5 coins.
        long today = startOfToday();
        int added = 0;
        if (u.optLong("lastBonusDay") != today) {
            added = 5;
            u.put("coins", u.optInt("coins") + added).put("lastBonusDay", today);
        }
        return Reply.ok(account(r.store, u, r.store.issueToken(u.getString("userId")), added));
    }

    static JSONObject sendVerifyCode(Req r) throws Exception {
        if (r.p("mobile").isEmpty()) {
            return Reply.fail(1, "mobile is empty");
        }
        r.store.sendSmsCode(r.p("mobile"));
        return Reply.ok();
    }

    static JSONObject verifyForPassword(Req r) throws Exception {
        String mobile = r.p("mobile");
        if (r.store.find("users", "username", mobile) == null) {
            return Reply.fail(1, "mobile not registered");
        }
        String code = r.store.smsCode(mobile);
        if (code == null || !code.equals(r.p("verifyCode"))) {
            return Reply.fail(1, "wrong verify code");
        }
        r.store.useSmsCode(mobile);
        return Reply.ok(new JSONObject().put("code", r.store.newResetCode(mobile)));
    }

    /** The code is the one verifyForPassword gave, or the SMS code itself (the settings flow). */
    static JSONObject updatePassword(Req r) throws Exception {
        String mobile = r.p("mobile");
        JSONObject u = r.store.find("users", "username", mobile);
        if (u == null) {
            return Reply.fail(1, "mobile not registered");
        }
        String code = r.p("code");
        if (code.isEmpty() || !(code.equals(r.store.resetCode(mobile)) || code.equals(r.store.smsCode(mobile)))) {
            return Reply.fail(1, "wrong code");
        }
        if (r.p("password").isEmpty()) {
            return Reply.fail(1, "password is empty");
        }
        u.put("password", r.p("password"));
        r.store.useResetCode(mobile);
        r.store.useSmsCode(mobile);
        return Reply.ok();
    }

    static JSONObject update(Req r) throws Exception {
        JSONObject u = r.user();
        for (String key : PROFILE) {
            if (r.has(key)) {
                u.put(key, r.p(key));
            }
        }
        return Reply.ok();
    }

    static JSONObject uploadAvatar(Req r) throws Exception {
        JSONObject u = r.user();
        Req.Upload f = r.files.get("userfile");
        if (f == null || f.bytes.length == 0) {
            return Reply.fail(1, "no file");
        }
        u.put("avatar", r.store.saveUpload(f.fileName, f.bytes));
        return Reply.ok(new JSONObject().put("detail", r.store.url(u.getString("avatar"))));
    }

    /** The login/register data: the token, the user's fields and the institutions of its classes. */
    static JSONObject account(Store store, JSONObject u, String token, int coinAddCount) throws Exception {
        return new JSONObject()
                .put("token", token)
                .put("userId", u.getString("userId"))
                .put("realName", u.optString("realName"))
                .put("nickName", u.optString("nickName"))
                .put("gender", u.optString("gender"))
                .put("avatar", store.url(u.optString("avatar")))
                .put("schoolName", u.optString("schoolName"))
                .put("grade", u.optString("grade"))
                .put("signature", u.optString("signature"))
                .put("coinAddCount", coinAddCount)
                .put("list", institutions(store, u));
    }

    /** {name, shopId} of each institution the user has a class in, in class order. */
    static JSONArray institutions(Store store, JSONObject u) throws Exception {
        List<String> shopIds = new ArrayList<>();
        JSONArray clazzIds = u.getJSONArray("clazzIds");
        JSONArray list = new JSONArray();
        for (int i = 0; i < clazzIds.length(); i++) {
            JSONObject c = store.find("clazzes", "clazzId", clazzIds.getString(i));
            if (c != null && !shopIds.contains(c.getString("shopId"))) {
                shopIds.add(c.getString("shopId"));
                JSONObject s = store.find("schools", "shopId", c.getString("shopId"));
                list.put(new JSONObject().put("name", s.getString("name")).put("shopId", s.getString("shopId")));
            }
        }
        return list;
    }

    static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
