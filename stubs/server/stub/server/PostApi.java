// Stand-in for the institution's server: api/post.do (the school circle: topics, recommended
// topics, the replies under a topic, writing a topic or a reply, the user's topics and replies).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PostApi {

    static void routes() {
        StubServer.route("post.do", "findTopic", PostApi::findTopic);
        StubServer.route("post.do", "findRecommend", PostApi::findRecommend);
        StubServer.route("post.do", "findReply", PostApi::findReply);
        StubServer.route("post.do", "add", PostApi::add);
        StubServer.route("post.do", "myTopic", PostApi::myTopic);
        StubServer.route("post.do", "myReply", PostApi::myReply);
    }

    /** Topics of the institution shopId (else of the user's institutions), by userId and title. */
    static JSONObject findTopic(Req r) throws Exception {
        JSONObject u = r.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : topics(r.store, shops(r, u))) {
            if ((r.p("userId").isEmpty() || r.p("userId").equals(p.getString("userId")))
                    && p.getString("title").contains(r.p("title"))) {
                rows.add(json(r.store, p));
            }
        }
        return Reply.ok(Reply.page(r, rows));
    }

    static JSONObject findRecommend(Req r) throws Exception {
        JSONObject u = r.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : topics(r.store, shops(r, u))) {
            if (p.optBoolean("recommend")) {
                rows.add(json(r.store, p));
            }
        }
        return Reply.ok(Reply.page(r, rows));
    }

    /** The replies under the topic topicId, newest first. */
    static JSONObject findReply(Req r) throws Exception {
        r.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject reply : replies(r.store, r.p("topicId"))) {
            JSONObject author = r.store.find("users", "userId", reply.getString("userId"));
            rows.add(new JSONObject()
                    .put("content", reply.getString("content"))
                    .put("createTime", reply.getLong("createTime"))
                    .put("userRealName", author.optString("realName"))
                    .put("userAvatar", r.store.url(author.optString("avatar"))));
        }
        return Reply.ok(Reply.page(r, rows));
    }

    /** A reply to the topic parentId, or (parentId empty or 0) a new topic in the institution shopId. */
    static JSONObject add(Req r) throws Exception {
        JSONObject u = r.user();
        if (r.p("content").trim().isEmpty()) {
            return Reply.fail(1, "content is empty");
        }
        String parentId = r.p("parentId");
        long now = System.currentTimeMillis();
        if (!parentId.isEmpty() && !parentId.equals("0")) {
            if (r.store.find("posts", "postId", parentId) == null) {
                return Reply.fail(1, "no such topic: " + parentId);
            }
            r.store.table("postReplies").put(new JSONObject()
                    .put("replyId", r.store.nextId("postReplies", "replyId"))
                    .put("postId", parentId)
                    .put("userId", u.getString("userId"))
                    .put("content", r.p("content"))
                    .put("createTime", now));
            return Reply.ok();
        }
        if (r.p("title").trim().isEmpty()) {
            return Reply.fail(1, "title is empty");
        }
        if (r.store.find("schools", "shopId", r.p("shopId")) == null) {
            return Reply.fail(1, "no such institution: " + r.p("shopId"));
        }
        String postId = r.store.nextId("posts", "postId");
        r.store.table("posts").put(new JSONObject()
                .put("postId", postId)
                .put("shopId", r.p("shopId"))
                .put("userId", u.getString("userId"))
                .put("type", r.p("type"))
                .put("title", r.p("title"))
                .put("content", r.p("content"))
                .put("images", new JSONArray())
                .put("recommend", false)
                .put("createTime", now));
        return Reply.ok(new JSONObject().put("postId", postId));
    }

    /** The institution shopId the request names, else those of the user's classes. */
    static List<String> shops(Req r, JSONObject u) throws Exception {
        List<String> shops = new ArrayList<>();
        if (!r.p("shopId").isEmpty()) {
            shops.add(r.p("shopId"));
        } else {
            JSONArray mine = UserApi.institutions(r.store, u);
            for (int i = 0; i < mine.length(); i++) {
                shops.add(mine.getJSONObject(i).getString("shopId"));
            }
        }
        return shops;
    }

    /** The topics of the institutions, newest first. */
    static List<JSONObject> topics(Store s, List<String> shopIds) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = s.table("posts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (shopIds.contains(p.getString("shopId"))) {
                rows.add(p);
            }
        }
        return VideoApi.newestFirst(rows);
    }

    static List<JSONObject> topics(Store s, String shopId) throws Exception {
        List<String> shopIds = new ArrayList<>();
        shopIds.add(shopId);
        return topics(s, shopIds);
    }

    /** The replies under the topic, newest first. */
    static List<JSONObject> replies(Store s, String postId) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = s.table("postReplies");
        for (int i = 0; i < all.length(); i++) {
            JSONObject reply = all.getJSONObject(i);
            if (reply.getString("postId").equals(postId)) {
                rows.add(reply);
            }
        }
        return VideoApi.newestFirst(rows);
    }

    /** A topic as the app reads it (PostBean). */
    static JSONObject json(Store s, JSONObject p) throws Exception {
        JSONObject author = s.find("users", "userId", p.getString("userId"));
        JSONArray images = new JSONArray();
        JSONArray files = p.optJSONArray("images");
        for (int i = 0; files != null && i < files.length(); i++) {
            images.put(new JSONObject().put("fileId", files.getString(i)).put("url", s.url(files.getString(i))));
        }
        return new JSONObject()
                .put("postId", Integer.parseInt(p.getString("postId")))
                .put("parentId", 0)
                .put("userId", Integer.parseInt(p.getString("userId")))
                .put("type", p.optString("type"))
                .put("title", p.optString("title"))
                .put("content", p.optString("content"))
                .put("createTime", p.getLong("createTime"))
                .put("replyCount", replies(s, p.getString("postId")).size())
                .put("userAvatar", s.url(author.optString("avatar")))
                .put("userRealName", author.optString("realName"))
                .put("imageList", images);
    }

    /** The user's own topics, in every institution, newest first. */
    static JSONObject myTopic(Req r) throws Exception {
        JSONObject u = r.user();
        List<JSONObject> mine = new ArrayList<>();
        JSONArray all = r.store.table("posts");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("userId").equals(u.getString("userId"))) {
                mine.add(all.getJSONObject(i));
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : VideoApi.newestFirst(mine)) {
            rows.add(json(r.store, p));
        }
        return Reply.ok(Reply.page(r, rows));
    }

    /** The user's replies, newest first, each with its topic. */
    static JSONObject myReply(Req r) throws Exception {
        JSONObject u = r.user();
        List<JSONObject> mine = new ArrayList<>();
        JSONArray all = r.store.table("postReplies");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("userId").equals(u.getString("userId"))) {
                mine.add(all.getJSONObject(i));
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject reply : VideoApi.newestFirst(mine)) {
            rows.add(new JSONObject()
                    .put("content", reply.getString("content"))
                    .put("createTime", reply.getLong("createTime"))
                    .put("topic", json(r.store, r.store.find("posts", "postId", reply.getString("postId")))));
        }
        return Reply.ok(Reply.page(r, rows));
    }
}
