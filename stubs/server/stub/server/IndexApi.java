// Stand-in for the institution's server: api/index.do (the home page of the chosen institution:
// its banners, the user's courses of today, its notices and its hot posts).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IndexApi {

    static void routes() {
        StubServer.route("index.do", "data", IndexApi::data);
    }

    static JSONObject data(Req r) throws Exception {
        JSONObject u = r.user();
        String shopId = r.p("shopId");
        Store s = r.store;

        // The user's lessons of today in the institution, by start time.
        List<JSONObject> lessons = CourseApi.lessonsOf(s, u, shopId);
        long today = UserApi.startOfToday();
        JSONArray courses = new JSONArray();
        for (JSONObject l : CourseApi.byStartTime(lessons)) {
            if (l.getLong("date") == today) {
                JSONObject c = s.find("courses", "courseId", l.getString("courseId"));
                courses.put(new JSONObject()
                        .put("name", c.getString("name"))
                        .put("clazzName", s.find("clazzes", "clazzId", l.getString("clazzId")).getString("name"))
                        .put("startTime", l.getString("startTime")));
            }
        }

        // The institution's notices and the system's, newest first.
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = s.table("notices");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if ("admin".equals(n.optString("type")) || ("school".equals(n.optString("type")) && shopId.equals(n.optString("shopId")))) {
                rows.add(n);
            }
        }
        JSONArray notices = new JSONArray();
        for (JSONObject n : VideoApi.newestFirst(rows)) {
            JSONObject school = s.find("schools", "shopId", n.optString("shopId"));
            notices.put(new JSONObject()
                    .put("type", "admin".equals(n.getString("type")) ? 0 : 1)
                    .put("title", n.optString("title"))
                    .put("content", n.optString("content"))
                    .put("author", school == null ? "系统通知" : school.getString("name"))
                    .put("createTime", n.getLong("createTime"))
                    .put("startTime", n.getLong("createTime")));
        }

        // The institution's posts with the most replies, the newest first among equals.
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject p : PostApi.topics(s, shopId)) {
            posts.add(PostApi.json(s, p));
        }
        posts.sort((a, b) -> Integer.compare(b.optInt("replyCount"), a.optInt("replyCount")));
        JSONArray hot = new JSONArray();
        for (JSONObject p : posts) {
            hot.put(p);
        }

        return Reply.ok(new JSONObject()
                .put("banners", banners(s, shopId))
                .put("courses", courses)
                .put("notices", notices)
                .put("posts", hot));
    }

    /** {pic, href} of the banners of the institution. */
    static JSONArray banners(Store s, String shopId) throws Exception {
        JSONArray all = s.table("banners");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (b.getString("shopId").equals(shopId)) {
                list.put(new JSONObject().put("pic", s.url(b.getString("image"))).put("href", b.optString("href")));
            }
        }
        return list;
    }
}
