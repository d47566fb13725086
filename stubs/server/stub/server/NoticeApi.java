// Stand-in for the institution's server: api/notice.do (a private message to a user: a notice of
// type "member" from the sender to the user; the user's messages by type).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeApi {

    static void routes() {
        StubServer.route("notice.do", "sendPrivateNotice", NoticeApi::sendPrivateNotice);
        StubServer.route("notice.do", "findByType", NoticeApi::findByType);
    }

    static JSONObject sendPrivateNotice(Req r) throws Exception {
        JSONObject u = r.user();
        if (r.store.find("users", "userId", r.p("userId")) == null) {
            return Reply.fail(1, "no such user: " + r.p("userId"));
        }
        if (r.p("content").trim().isEmpty()) {
            return Reply.fail(1, "content is empty");
        }
        r.store.table("notices").put(new JSONObject()
                .put("noticeId", r.store.nextId("notices", "noticeId"))
                .put("shopId", "")
                .put("type", "member")
                .put("fromUserId", u.getString("userId"))
                .put("toUserId", r.p("userId"))
                .put("title", "私信")
                .put("content", r.p("content"))
                .put("createTime", System.currentTimeMillis()));
        return Reply.ok();
    }

    /** The message types, each read by the app as its index here. */
    private static final List<String> TYPES = Arrays.asList("admin", "school", "reply", "member", "friend");

    /**
     * The user's messages of one type ("" = all), newest first: admin (the system's notices),
     * school (those of the institution shopId), reply (others' replies to the user's topics
     * there, each with its topic), member (private messages to the user), friend (applications
     * to the user).
     */
    static JSONObject findByType(Req r) throws Exception {
        String me = r.user().getString("userId");
        Store s = r.store;
        String type = r.p("type");
        String shopId = r.p("shopId");
        if (!type.isEmpty() && !TYPES.contains(type)) {
            return Reply.fail(1, "unknown type: " + type);
        }
        List<JSONObject> rows = new ArrayList<>();
        JSONArray notices = s.table("notices");
        for (int i = 0; i < notices.length(); i++) {
            JSONObject n = notices.getJSONObject(i);
            String t = n.optString("type");
            if (!type.isEmpty() && !type.equals(t)) {
                continue;
            }
            if (t.equals("admin") || (t.equals("school") && shopId.equals(n.optString("shopId")))) {
                JSONObject school = s.find("schools", "shopId", n.optString("shopId"));
                rows.add(message(t, n.optString("title"), n.optString("content"), n.getLong("createTime"))
                        .put("author", school == null ? "系统通知" : school.getString("name")));
            } else if ((t.equals("member") || t.equals("friend")) && me.equals(n.optString("toUserId"))) {
                JSONObject m = from(s, message(t, n.optString("title"), n.optString("content"), n.getLong("createTime")),
                        n.getString("fromUserId"));
                rows.add(t.equals("friend") ? m.put("applyType", n.optInt("applyType")) : m);
            }
        }
        if (type.isEmpty() || type.equals("reply")) {
            for (JSONObject p : PostApi.topics(s, shopId)) {
                if (!p.getString("userId").equals(me)) {
                    continue;
                }
                for (JSONObject reply : PostApi.replies(s, p.getString("postId"))) {
                    if (!reply.getString("userId").equals(me)) {
                        rows.add(from(s, message("reply", p.optString("title"), reply.getString("content"),
                                reply.getLong("createTime")), reply.getString("userId"))
                                .put("topic", PostApi.json(s, p)));
                    }
                }
            }
        }
        return Reply.ok(Reply.page(r, VideoApi.newestFirst(rows)));
    }

    private static JSONObject message(String type, String title, String content, long time) throws Exception {
        return new JSONObject()
                .put("type", TYPES.indexOf(type))
                .put("title", title)
                .put("content", content)
                .put("createTime", time)
                .put("startTime", time);
    }

    /** The message with its sender, the user userId, as friend and author. */
    private static JSONObject from(Store s, JSONObject m, String userId) throws Exception {
        JSONObject u = s.find("users", "userId", userId);
        return m.put("friendId", userId)
                .put("friendName", u.optString("realName"))
                .put("friendAvatar", s.url(u.optString("avatar")))
                .put("author", u.optString("realName"));
    }
}
