// Stand-in for the institution's server: api/course.do (the days with lessons, a day's lessons,
// rating a lesson, a teacher's courses, the recommended courses, the user's courses).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CourseApi {

    static void routes() {
        StubServer.route("course.do", "courseDays", CourseApi::courseDays);
        StubServer.route("course.do", "findByDate", CourseApi::findByDate);
        StubServer.route("course.do", "evaluate", CourseApi::evaluate);
        StubServer.route("course.do", "findByTeacher", CourseApi::findByTeacher);
        StubServer.route("course.do", "recommend", CourseApi::recommend);
        StubServer.route("course.do", "findByStudent", CourseApi::findByStudent);
    }

    /** The days ("yyyy-MM-dd") on which the user has lessons in the institution shopId. */
    static JSONObject courseDays(Req r) throws Exception {
        JSONObject u = r.user();
        List<String> days = new ArrayList<>();
        for (JSONObject l : byStartTime(lessonsOf(r.store, u, r.p("shopId")))) {
            String day = day(l.getLong("date"));
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        return Reply.ok(new JSONObject().put("list", new JSONArray(days)));
    }

    /** The user's lessons in the institution shopId on the day date ("yyyy-MM-dd"), by start time. */
    static JSONObject findByDate(Req r) throws Exception {
        JSONObject u = r.user();
        Store s = r.store;
        JSONArray list = new JSONArray();
        for (JSONObject l : byStartTime(lessonsOf(s, u, r.p("shopId")))) {
            if (!day(l.getLong("date")).equals(r.p("date"))) {
                continue;
            }
            list.put(courseRow(s, l)
                    .put("clazzCourseId", l.getString("clazzCourseId"))
                    .put("hasEvaluated", String.valueOf(evaluation(s, u, l.getString("clazzCourseId")) != null)));
        }
        return Reply.ok(new JSONObject().put("list", list));
    }

    /** The user's rating (score 1-5, content) of one lesson of a class of theirs, once. */
    static JSONObject evaluate(Req r) throws Exception {
        JSONObject u = r.user();
        Store s = r.store;
        JSONObject l = s.find("lessons", "clazzCourseId", r.p("clazzCourseId"));
        if (l == null || !member(u, l.getString("clazzId"))) {
            return Reply.fail(1, "no such lesson of yours: " + r.p("clazzCourseId"));
        }
        if (evaluation(s, u, l.getString("clazzCourseId")) != null) {
            return Reply.fail(1, "already evaluated");
        }
        int score = r.p("score").isEmpty() ? 0 : Integer.parseInt(r.p("score"));
        if (score < 1 || score > 5) {
            return Reply.fail(1, "score must be 1-5");
        }
        JSONObject c = s.find("courses", "courseId", l.getString("courseId"));
        s.table("evaluations").put(new JSONObject()
                .put("evaId", s.nextId("evaluations", "evaId"))
                .put("type", "course")
                .put("fromUserId", u.getString("userId"))
                .put("teacherId", c.getString("teacherId"))
                .put("courseId", c.getString("courseId"))
                .put("clazzCourseId", l.getString("clazzCourseId"))
                .put("clazzId", l.getString("clazzId"))
                .put("score", score)
                .put("content", r.p("content"))
                .put("createTime", System.currentTimeMillis()));
        return Reply.ok();
    }

    /** The courses the teacher teaches, each with the classes that have its lessons. */
    static JSONObject findByTeacher(Req r) throws Exception {
        r.user();
        Store s = r.store;
        JSONArray list = new JSONArray();
        JSONArray all = s.table("courses");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (!c.getString("teacherId").equals(r.p("teacherId"))) {
                continue;
            }
            JSONObject t = s.find("teachers", "teacherId", c.getString("teacherId"));
            JSONArray clazzList = new JSONArray();
            for (String clazzId : clazzIds(s, c.getString("courseId"))) {
                clazzList.put(new JSONObject()
                        .put("clazzId", Integer.parseInt(clazzId))
                        .put("clazzName", s.find("clazzes", "clazzId", clazzId).getString("name"))
                        .put("studentCount", ClazzApi.students(s, clazzId).size()));
            }
            list.put(new JSONObject()
                    .put("courseId", c.getString("courseId"))
                    .put("courseName", c.getString("name"))
                    .put("courseDesc", c.optString("desc"))
                    .put("courseImageUrl", s.url(c.optString("image")))
                    .put("location", c.optString("location"))
                    .put("startDate", c.getLong("startDate"))
                    .put("endDate", c.getLong("endDate"))
                    .put("courseTime", courseTime(s, c.getString("courseId")))
                    .put("teacherId", t.getString("teacherId"))
                    .put("teacherName", t.getString("name"))
                    .put("clazzList", clazzList));
        }
        return Reply.ok(new JSONObject().put("list", list));
    }

    /** The recommended courses of the institution shopId. */
    static JSONObject recommend(Req r) throws Exception {
        r.user();
        Store s = r.store;
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = s.table("courses");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (!c.optBoolean("recommend") || !c.getString("shopId").equals(r.p("shopId"))) {
                continue;
            }
            JSONObject t = s.find("teachers", "teacherId", c.getString("teacherId"));
            List<String> students = new ArrayList<>();
            for (String clazzId : clazzIds(s, c.getString("courseId"))) {
                for (JSONObject u : ClazzApi.students(s, clazzId)) {
                    if (!students.contains(u.getString("userId"))) {
                        students.add(u.getString("userId"));
                    }
                }
            }
            rows.add(new JSONObject()
                    .put("courseId", c.getString("courseId"))
                    .put("name", c.getString("name"))
                    .put("description", c.optString("desc"))
                    .put("imageUrl", s.url(c.optString("image")))
                    .put("location", c.optString("location"))
                    .put("roomName", c.optString("roomName"))
                    .put("tags", c.optString("tags"))
                    .put("courseCount", c.optString("courseCount"))
                    .put("price", c.optString("price"))
                    .put("startDate", day(c.getLong("startDate")))
                    .put("endDate", day(c.getLong("endDate")))
                    .put("courseTime", courseTime(s, c.getString("courseId")))
                    .put("teacherId", t.getString("teacherId"))
                    .put("teacherName", t.getString("name"))
                    .put("studentCount", String.valueOf(students.size())));
        }
        return Reply.ok(Reply.page(r, rows));
    }

    /** The lessons of the user's classes whose course belongs to the institution shopId. */
    static List<JSONObject> lessonsOf(Store s, JSONObject u, String shopId) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = s.table("lessons");
        for (int i = 0; i < all.length(); i++) {
            JSONObject l = all.getJSONObject(i);
            if (member(u, l.getString("clazzId"))
                    && s.find("courses", "courseId", l.getString("courseId")).getString("shopId").equals(shopId)) {
                rows.add(l);
            }
        }
        return rows;
    }

    /** The lessons by day, then start time. */
    static List<JSONObject> byStartTime(List<JSONObject> lessons) {
        List<JSONObject> sorted = new ArrayList<>(lessons);
        sorted.sort((a, b) -> {
            int d = Long.compare(a.optLong("date"), b.optLong("date"));
            return d != 0 ? d : a.optString("startTime").compareTo(b.optString("startTime"));
        });
        return sorted;
    }

    static boolean member(JSONObject u, String clazzId) throws Exception {
        JSONArray mine = u.getJSONArray("clazzIds");
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getString(i).equals(clazzId)) {
                return true;
            }
        }
        return false;
    }

    /** The user's rating of the lesson, or null. */
    static JSONObject evaluation(Store s, JSONObject u, String clazzCourseId) throws Exception {
        JSONArray all = s.table("evaluations");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if ("course".equals(e.optString("type")) && u.getString("userId").equals(e.optString("fromUserId"))
                    && clazzCourseId.equals(e.optString("clazzCourseId"))) {
                return e;
            }
        }
        return null;
    }

    /** The classes that have lessons of the course, in lesson order. */
    static List<String> clazzIds(Store s, String courseId) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray all = s.table("lessons");
        for (int i = 0; i < all.length(); i++) {
            JSONObject l = all.getJSONObject(i);
            if (l.getString("courseId").equals(courseId) && !ids.contains(l.getString("clazzId"))) {
                ids.add(l.getString("clazzId"));
            }
        }
        return ids;
    }

    /** "HH:mm-HH:mm" of the course's lessons (its first lesson), or "". */
    static String courseTime(Store s, String courseId) throws Exception {
        JSONArray all = s.table("lessons");
        List<JSONObject> lessons = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("courseId").equals(courseId)) {
                lessons.add(all.getJSONObject(i));
            }
        }
        if (lessons.isEmpty()) {
            return "";
        }
        JSONObject first = byStartTime(lessons).get(0);
        return first.getString("startTime") + "-" + first.getString("endTime");
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The courses of the user's classes in the institution shopId (one row per course and class),
     * the latest started first; status 0 all, 1 not ended yet, 2 ended.
     */
    static JSONObject findByStudent(Req r) throws Exception {
        JSONObject u = r.user();
        Store s = r.store;
        long today = UserApi.startOfToday();
        List<String> seen = new ArrayList<>();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : byStartTime(lessonsOf(s, u, r.p("shopId")))) {
            JSONObject c = s.find("courses", "courseId", l.getString("courseId"));
            String key = c.getString("courseId") + "/" + l.getString("clazzId");
            boolean ended = c.getLong("endDate") < today;
            if (seen.contains(key) || ("1".equals(r.p("status")) && ended) || ("2".equals(r.p("status")) && !ended)) {
                continue;
            }
            seen.add(key);
            rows.add(courseRow(s, l));
        }
        rows.sort((a, b) -> Long.compare(b.optLong("startDate"), a.optLong("startDate")));
        return Reply.ok(Reply.page(r, rows));
    }

    /** A lesson's course, teacher and class, as the course lists read them. */
    static JSONObject courseRow(Store s, JSONObject l) throws Exception {
        JSONObject c = s.find("courses", "courseId", l.getString("courseId"));
        JSONObject t = s.find("teachers", "teacherId", c.getString("teacherId"));
        return new JSONObject()
                .put("courseId", c.getString("courseId"))
                .put("courseName", c.getString("name"))
                .put("courseDesc", c.optString("desc"))
                .put("courseImageUrl", s.url(c.optString("image")))
                .put("location", c.optString("location"))
                .put("startDate", c.getLong("startDate"))
                .put("endDate", c.getLong("endDate"))
                .put("startTime", l.getString("startTime"))
                .put("teacherId", t.getString("teacherId"))
                .put("teacherName", t.getString("name"))
                .put("clazzId", l.getString("clazzId"))
                .put("clazzName", s.find("clazzes", "clazzId", l.getString("clazzId")).getString("name"))
                .put("studentCount", String.valueOf(ClazzApi.students(s, l.getString("clazzId")).size()));
    }
}
