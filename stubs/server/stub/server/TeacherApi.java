// Stand-in for the institution's server: api/teacher.do (the teachers of the user's classes, a
// teacher's profile, the teachers of an institution).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TeacherApi {

    static void routes() {
        StubServer.route("teacher.do", "myTeacherNames", TeacherApi::myTeacherNames);
        StubServer.route("teacher.do", "detail", TeacherApi::detail);
        StubServer.route("teacher.do", "my", TeacherApi::my);
        StubServer.route("teacher.do", "findByShop", TeacherApi::findByShop);
    }

    /** {teacherId, name} of the teachers of the user's lessons in the institution shopId. */
    static JSONObject myTeacherNames(Req r) throws Exception {
        JSONObject u = r.user();
        List<String> ids = new ArrayList<>();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : CourseApi.lessonsOf(r.store, u, r.p("shopId"))) {
            String teacherId = r.store.find("courses", "courseId", l.getString("courseId")).getString("teacherId");
            if (!ids.contains(teacherId)) {
                ids.add(teacherId);
                JSONObject t = r.store.find("teachers", "teacherId", teacherId);
                rows.add(new JSONObject().put("teacherId", teacherId).put("name", t.getString("name")));
            }
        }
        return Reply.ok(Reply.page(r, rows));
    }

    /** The teacher's profile; each call counts as a visit. goodRate: share of ratings of 4 or 5. */
    static JSONObject detail(Req r) throws Exception {
        r.user();
        JSONObject t = r.store.find("teachers", "teacherId", r.p("teacherId"));
        if (t == null) {
            return Reply.fail(1, "no such teacher: " + r.p("teacherId"));
        }
        t.put("visitCount", t.optInt("visitCount") + 1);
        int count = 0;
        int good = 0;
        for (JSONObject e : EvaApi.ofTeacher(r.store, t.getString("teacherId"))) {
            count++;
            good += e.getInt("score") >= 4 ? 1 : 0;
        }
        JSONArray tags = new JSONArray();
        JSONArray names = t.optJSONArray("tags");
        for (int i = 0; names != null && i < names.length(); i++) {
            tags.put(new JSONObject().put("name", names.getString(i)));
        }
        return Reply.ok(new JSONObject()
                .put("teacherId", t.getString("teacherId"))
                .put("name", t.getString("name"))
                .put("avatar", r.store.url(t.optString("avatar")))
                .put("visitCount", t.getInt("visitCount"))
                .put("goodRate", count == 0 ? 0 : (double) good / count)
                .put("tags", tags)
                .put("subject", Integer.parseInt(VideoApi.subjectCode(t.getString("subject"))))
                .put("grade", t.optInt("grade"))
                .put("workYears", t.optInt("teachAge"))
                .put("eduLevel", t.optInt("eduLevel"))
                .put("graduateColledge", t.optString("graduateColledge"))
                .put("history", t.optString("history"))
                .put("achievement", t.optString("achievement")));
    }

    /** {teacherId, name, avatar} of the teachers of the user's lessons in the institution shopId, by name. */
    static JSONObject my(Req r) throws Exception {
        JSONObject u = r.user();
        List<String> ids = new ArrayList<>();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : CourseApi.byStartTime(CourseApi.lessonsOf(r.store, u, r.p("shopId")))) {
            String teacherId = r.store.find("courses", "courseId", l.getString("courseId")).getString("teacherId");
            JSONObject t = r.store.find("teachers", "teacherId", teacherId);
            if (!ids.contains(teacherId) && t.getString("name").contains(r.p("name"))) {
                ids.add(teacherId);
                rows.add(card(r.store, t));
            }
        }
        return Reply.ok(Reply.page(r, rows));
    }

    /** {teacherId, name, avatar} of the teachers of the institution shopId, by name. */
    static JSONObject findByShop(Req r) throws Exception {
        r.user();
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = r.store.table("teachers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (t.getString("shopId").equals(r.p("shopId")) && t.getString("name").contains(r.p("name"))) {
                rows.add(card(r.store, t));
            }
        }
        return Reply.ok(Reply.page(r, rows));
    }

    static JSONObject card(Store s, JSONObject t) throws Exception {
        return new JSONObject()
                .put("teacherId", t.getString("teacherId"))
                .put("name", t.getString("name"))
                .put("avatar", s.url(t.optString("avatar")));
    }
}
