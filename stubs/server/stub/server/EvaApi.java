// Stand-in for the institution's server: api/eva.do (the students' ratings of a teacher, the
// ratings the user got from teachers and gave).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EvaApi {

    static void routes() {
        StubServer.route("eva.do", "findByTeacher", EvaApi::findByTeacher);
        StubServer.route("eva.do", "findByStudent", EvaApi::findByStudent);
    }

    /** data.stat {totalCount, totalScore} and the page of ratings of the teacher, newest first. */
    static JSONObject findByTeacher(Req r) throws Exception {
        r.user();
        Store s = r.store;
        List<JSONObject> all = EvaApi.ofTeacher(s, r.p("teacherId"));
        int total = 0;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : VideoApi.newestFirst(all)) {
            total += e.getInt("score");
            JSONObject student = s.find("users", "userId", e.getString("fromUserId"));
            JSONObject clazz = s.find("clazzes", "clazzId", e.optString("clazzId"));
            JSONObject course = s.find("courses", "courseId", e.optString("courseId"));
            rows.add(new JSONObject()
                    .put("studentId", Integer.parseInt(student.getString("userId")))
                    .put("studentName", student.optString("realName"))
                    .put("studentAvatar", s.url(student.optString("avatar")))
                    .put("clazzName", clazz == null ? "" : clazz.getString("name"))
                    .put("targetName", course == null ? "" : course.getString("name"))
                    .put("score", e.getInt("score"))
                    .put("content", e.optString("content"))
                    .put("createTime", e.getLong("createTime")));
        }
        return Reply.ok(Reply.page(r, rows).put("stat", new JSONObject()
                .put("totalCount", String.valueOf(all.size()))
                .put("totalScore", String.valueOf(total))));
    }

    /** The students' ratings of the teacher's lessons. */
    static List<JSONObject> ofTeacher(Store s, String teacherId) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = s.table("evaluations");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if ("course".equals(e.optString("type")) && teacherId.equals(e.optString("teacherId"))) {
                rows.add(e);
            }
        }
        return rows;
    }

    /**
     * The ratings of the user's lessons, newest first: type 1 those the teachers gave the user
     * (with data.stat {totalCount, totalScore} over all of them), type 2 those the user gave.
     * studentName/studentAvatar/studentId name the student of the rating, targetName its course.
     */
    static JSONObject findByStudent(Req r) throws Exception {
        JSONObject u = r.user();
        Store s = r.store;
        String type = r.p("type");
        if (!type.equals("1") && !type.equals("2")) {
            return Reply.fail(1, "unknown type: " + type);
        }
        List<JSONObject> all = new ArrayList<>();
        JSONArray evaluations = s.table("evaluations");
        for (int i = 0; i < evaluations.length(); i++) {
            JSONObject e = evaluations.getJSONObject(i);
            boolean received = "student".equals(e.optString("type")) && u.getString("userId").equals(e.optString("toUserId"));
            boolean given = "course".equals(e.optString("type")) && u.getString("userId").equals(e.optString("fromUserId"));
            if (type.equals("1") ? received : given) {
                all.add(e);
            }
        }
        int total = 0;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : VideoApi.newestFirst(all)) {
            total += e.getInt("score");
            JSONObject clazz = s.find("clazzes", "clazzId", e.optString("clazzId"));
            JSONObject course = s.find("courses", "courseId", e.optString("courseId"));
            rows.add(new JSONObject()
                    .put("studentId", u.getString("userId"))
                    .put("studentName", u.optString("realName"))
                    .put("studentAvatar", s.url(u.optString("avatar")))
                    .put("clazzName", clazz == null ? "" : clazz.getString("name"))
                    .put("targetName", course == null ? "" : course.getString("name"))
                    .put("score", e.getInt("score"))
                    .put("content", e.optString("content"))
                    .put("createTime", e.getLong("createTime")));
        }
        JSONObject data = Reply.page(r, rows);
        if (type.equals("1")) {
            data.put("stat", new JSONObject()
                    .put("totalCount", String.valueOf(all.size()))
                    .put("totalScore", String.valueOf(total)));
        }
        return Reply.ok(data);
    }
}
