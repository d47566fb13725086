// Stand-in for the institution's server: api/video.do (the video list with its filters and the
// institution's banners, related videos, the ratings of a video, rating one).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoApi {

    static void routes() {
        StubServer.route("video.do", "findByStudent", VideoApi::findByStudent);
        StubServer.route("video.do", "findRelative", VideoApi::findRelative);
        StubServer.route("video.do", "findComment", VideoApi::findComment);
        StubServer.route("video.do", "evaluate", VideoApi::evaluate);
    }

    /** The app's subject codes: 1 语文 … 9 政治 (0 = all). */
    private static final List<String> SUBJECTS = Arrays.asList("全部", "语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治");

    /**
     * Videos by grade and subject code (0 = any), free (0 all, 1 free, 2 paid), name, scope (2 in,
     * 3 outside the institution shopId, else the user's institutions; 0/1 = all) and orderType
     * (1 most played, 2 newest, else as listed); data also holds the institution's banners.
     */
    static JSONObject findByStudent(Req r) throws Exception {
        JSONObject u = r.user();
        List<String> shops = PostApi.shops(r, u);
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = r.store.table("videos");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            boolean inside = shops.contains(v.getString("shopId"));
            boolean free = Double.parseDouble(v.getString("price")) == 0;
            if ((r.p("grade").isEmpty() || r.p("grade").equals("0") || r.p("grade").equals(v.getString("grade")))
                    && (r.p("subject").isEmpty() || r.p("subject").equals("0") || r.p("subject").equals(subjectCode(v.getString("subject"))))
                    && (!r.p("free").equals("1") || free)
                    && (!r.p("free").equals("2") || !free)
                    && v.getString("name").contains(r.p("name"))
                    && (!r.p("scope").equals("2") || inside)
                    && (!r.p("scope").equals("3") || !inside)) {
                rows.add(v);
            }
        }
        if (r.p("orderType").equals("1")) {
            rows.sort((a, b) -> Long.compare(b.optLong("clickCount"), a.optLong("clickCount")));
        } else if (r.p("orderType").equals("2")) {
            rows = newestFirst(rows);
        }
        JSONObject data = Reply.page(r, json(r.store, u, rows));
        return Reply.ok(data.put("banners", IndexApi.banners(r.store, r.p("shopId").isEmpty() && !shops.isEmpty() ? shops.get(0) : r.p("shopId"))));
    }

    /** Other videos of the same subject or grade. */
    static JSONObject findRelative(Req r) throws Exception {
        JSONObject u = r.user();
        JSONObject video = r.store.find("videos", "videoId", r.p("videoId"));
        if (video == null) {
            return Reply.fail(1, "no such video: " + r.p("videoId"));
        }
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = r.store.table("videos");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            if (v != video && (subjectCode(v.getString("subject")).equals(subjectCode(video.getString("subject")))
                    || v.getString("grade").equals(video.getString("grade")))) {
                rows.add(v);
            }
        }
        return Reply.ok(Reply.page(r, json(r.store, u, rows)));
    }

    /** The ratings of the video, newest first. */
    static JSONObject findComment(Req r) throws Exception {
        r.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : newestFirst(comments(r.store, r.p("videoId")))) {
            JSONObject author = r.store.find("users", "userId", c.getString("userId"));
            rows.add(new JSONObject()
                    .put("studentName", author.optString("realName"))
                    .put("studentAvatar", r.store.url(author.optString("avatar")))
                    .put("content", c.optString("content"))
                    .put("createTime", c.getLong("createTime"))
                    .put("score", c.getInt("score")));
        }
        return Reply.ok(Reply.page(r, rows));
    }

    /** One rating (score 1-5, content) of the video per user. */
    static JSONObject evaluate(Req r) throws Exception {
        JSONObject u = r.user();
        if (r.store.find("videos", "videoId", r.p("videoId")) == null) {
            return Reply.fail(1, "no such video: " + r.p("videoId"));
        }
        for (JSONObject c : comments(r.store, r.p("videoId"))) {
            if (c.getString("userId").equals(u.getString("userId"))) {
                return Reply.fail(1, "already evaluated");
            }
        }
        int score = r.p("score").isEmpty() ? 0 : Integer.parseInt(r.p("score"));
        if (score < 1 || score > 5) {
            return Reply.fail(1, "score must be 1-5");
        }
        r.store.table("videoComments").put(new JSONObject()
                .put("commentId", r.store.nextId("videoComments", "commentId"))
                .put("videoId", r.p("videoId"))
                .put("userId", u.getString("userId"))
                .put("score", score)
                .put("content", r.p("content"))
                .put("createTime", System.currentTimeMillis()));
        return Reply.ok();
    }

    static List<JSONObject> comments(Store s, String videoId) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = s.table("videoComments");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("videoId").equals(videoId)) {
                rows.add(all.getJSONObject(i));
            }
        }
        return rows;
    }

    /** Videos as the app reads them (VideoMediaBean), with the user's own rating state. */
    static List<JSONObject> json(Store s, JSONObject u, List<JSONObject> videos) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : videos) {
            int score = 0;
            boolean mine = false;
            List<JSONObject> comments = comments(s, v.getString("videoId"));
            for (JSONObject c : comments) {
                score += c.getInt("score");
                mine |= c.getString("userId").equals(u.getString("userId"));
            }
            JSONObject teacher = s.find("teachers", "teacherId", v.getString("teacherId"));
            list.add(new JSONObject()
                    .put("videoId", v.getString("videoId"))
                    .put("name", v.getString("name"))
                    .put("grade", v.getString("grade"))
                    .put("subject", subjectCode(v.getString("subject")))
                    .put("price", v.getString("price"))
                    .put("minutes", v.getString("minutes"))
                    .put("clickCount", String.valueOf(v.optLong("clickCount")))
                    .put("imageUrl", s.url(v.getString("image")))
                    .put("videoUrl", s.url(v.getString("video")))
                    .put("teacherId", v.getString("teacherId"))
                    .put("teacherName", teacher.getString("name"))
                    .put("hasEvaluated", mine)
                    .put("evaluateScore", score)
                    .put("evaluateCount", comments.size()));
        }
        return list;
    }

    /** The subject's code, whether the data holds the code or the name. */
    static String subjectCode(String subject) {
        int i = SUBJECTS.indexOf(subject);
        return i < 0 ? subject : String.valueOf(i);
    }

    /** The rows by createTime, newest first. */
    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        return sorted;
    }
}
