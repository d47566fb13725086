// Stand-in for the institution's server: api/student.do (another student's profile).
package stub.server;

import org.json.JSONObject;

public class StudentApi {

    static void routes() {
        StubServer.route("student.do", "detail", StudentApi::detail);
    }

    /** The student's profile; isFriend says whether the asking user is their friend. */
    static JSONObject detail(Req r) throws Exception {
        JSONObject u = r.user();
        JSONObject student = r.store.find("users", "userId", r.p("studentId"));
        if (student == null || !"1".equals(student.optString("userType"))) {
            return Reply.fail(1, "no such student: " + r.p("studentId"));
        }
        return Reply.ok(new JSONObject()
                .put("studentId", student.getString("userId"))
                .put("name", student.optString("realName"))
                .put("gender", student.optString("gender"))
                .put("grade", student.optString("grade"))
                .put("schoolName", student.optString("schoolName"))
                .put("signature", student.optString("signature"))
                .put("avatar", r.store.url(student.optString("avatar")))
                .put("isFriend", String.valueOf(FriendApi.friends(r.store, u.getString("userId"), student.getString("userId")))));
    }
}
