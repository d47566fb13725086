// Stand-in for the institution's server: api/friend.do (asking a student to be friends, the
// user's friends, accepting or ignoring an application). An
// application is a notice of type "friend" (fromUserId, toUserId, applyType "1" = pending); a
// friendship is a row {userId, friendId} of the table friends.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FriendApi {

    static void routes() {
        StubServer.route("friend.do", "apply", FriendApi::apply);
        StubServer.route("friend.do", "list", FriendApi::list);
        StubServer.route("friend.do", "accept", FriendApi::accept);
        StubServer.route("friend.do", "reject", FriendApi::reject);
    }

    static JSONObject apply(Req r) throws Exception {
        JSONObject u = r.user();
        String from = u.getString("userId");
        String to = r.p("friendId");
        if (to.equals(from) || r.store.find("users", "userId", to) == null) {
            return Reply.fail(1, "no such user: " + to);
        }
        if (friends(r.store, from, to)) {
            return Reply.fail(2, "already friends");
        }
        JSONArray notices = r.store.table("notices");
        for (int i = 0; i < notices.length(); i++) {
            JSONObject n = notices.getJSONObject(i);
            if ("friend".equals(n.optString("type")) && from.equals(n.optString("fromUserId"))
                    && to.equals(n.optString("toUserId")) && "1".equals(n.optString("applyType"))) {
                return Reply.fail(2, "already applied");
            }
        }
        notices.put(new JSONObject()
                .put("noticeId", r.store.nextId("notices", "noticeId"))
                .put("shopId", "")
                .put("type", "friend")
                .put("fromUserId", from)
                .put("toUserId", to)
                .put("title", "好友申请")
                .put("content", "我是" + u.optString("realName") + "，加个好友吧")
                .put("applyType", "1")
                .put("createTime", System.currentTimeMillis()));
        return Reply.ok();
    }

    /** Whether a friends row joins the two users (either way round). */
    static boolean friends(Store s, String a, String b) throws Exception {
        JSONArray all = s.table("friends");
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if ((a.equals(f.optString("userId")) && b.equals(f.optString("friendId")))
                    || (b.equals(f.optString("userId")) && a.equals(f.optString("friendId")))) {
                return true;
            }
        }
        return false;
    }

    /** {friendId, name, avatar, schoolName} of the user's friends whose name has name in it. */
    static JSONObject list(Req r) throws Exception {
        String me = r.user().getString("userId");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = r.store.table("friends");
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            String other = me.equals(f.optString("userId")) ? f.optString("friendId")
                    : me.equals(f.optString("friendId")) ? f.optString("userId") : null;
            JSONObject o = other == null ? null : r.store.find("users", "userId", other);
            if (o != null && o.optString("realName").contains(r.p("name"))) {
                rows.add(new JSONObject()
                        .put("friendId", other)
                        .put("name", o.optString("realName"))
                        .put("avatar", r.store.url(o.optString("avatar")))
                        .put("schoolName", o.optString("schoolName")));
            }
        }
        return Reply.ok(Reply.page(r, rows));
    }

    /** Accepts the pending application of the user friendId: the two become friends. */
    static JSONObject accept(Req r) throws Exception {
        return answer(r, "2");
    }

    /** Ignores the pending application of the user friendId. */
    static JSONObject reject(Req r) throws Exception {
        return answer(r, "3");
    }

    private static JSONObject answer(Req r, String applyType) throws Exception {
        String me = r.user().getString("userId");
        String from = r.p("friendId");
        JSONArray notices = r.store.table("notices");
        for (int i = 0; i < notices.length(); i++) {
            JSONObject n = notices.getJSONObject(i);
            if ("friend".equals(n.optString("type")) && from.equals(n.optString("fromUserId"))
                    && me.equals(n.optString("toUserId")) && "1".equals(n.optString("applyType"))) {
                n.put("applyType", applyType);
                if (applyType.equals("2") && !friends(r.store, me, from)) {
                    r.store.table("friends").put(new JSONObject()
                            .put("userId", from)
                            .put("friendId", me)
                            .put("createTime", System.currentTimeMillis()));
                }
                return Reply.ok();
            }
        }
        return Reply.fail(1, "no pending application from: " + from);
    }
}
