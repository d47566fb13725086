// Stand-in for the institution's server: api/userQuestion.do (asking a teacher a question, in
// words or as a photo; the user's questions, the replies under one, replying).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UserQuestionApi {

    static void routes() {
        StubServer.route("userQuestion.do", "ask", UserQuestionApi::ask);
        StubServer.route("userQuestion.do", "findByStudent", UserQuestionApi::findByStudent);
        StubServer.route("userQuestion.do", "findReply", UserQuestionApi::findReply);
        StubServer.route("userQuestion.do", "reply", UserQuestionApi::reply);
    }

    /** A new, unanswered question (answerTime 0) to the teacher teacherId: content, or the image "file". */
    static JSONObject ask(Req r) throws Exception {
        JSONObject u = r.user();
        if (r.store.find("teachers", "teacherId", r.p("teacherId")) == null) {
            return Reply.fail(1, "no such teacher: " + r.p("teacherId"));
        }
        Req.Upload f = r.files.get("file");
        String image = f == null || f.bytes.length == 0 ? "" : r.store.saveUpload(f.fileName, f.bytes);
        if (image.isEmpty() && r.p("content").trim().isEmpty()) {
            return Reply.fail(1, "no question");
        }
        String questionId = r.store.nextId("questions", "questionId");
        r.store.table("questions").put(new JSONObject()
                .put("questionId", questionId)
                .put("shopId", r.p("shopId"))
                .put("userId", u.getString("userId"))
                .put("teacherId", r.p("teacherId"))
                .put("title", r.p("title"))
                .put("content", r.p("content"))
                .put("image", image)
                .put("createTime", System.currentTimeMillis())
                .put("answerContent", "")
                .put("answerImage", "")
                .put("answerTime", 0));
        return Reply.ok(new JSONObject().put("questionId", questionId));
    }

    /**
     * The user's questions in the institution shopId, newest first: type 0 (or none) all,
     * 1 unanswered, 2 answered; with title, only those whose title has it in it.
     */
    static JSONObject findByStudent(Req r) throws Exception {
        String me = r.user().getString("userId");
        Store s = r.store;
        List<JSONObject> mine = new ArrayList<>();
        JSONArray all = s.table("questions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject q = all.getJSONObject(i);
            boolean answered = q.optLong("answerTime") != 0;
            if (q.getString("userId").equals(me) && q.optString("shopId").equals(r.p("shopId"))
                    && !("1".equals(r.p("type")) && answered) && !("2".equals(r.p("type")) && !answered)
                    && q.optString("title").contains(r.p("title"))) {
                mine.add(q);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : VideoApi.newestFirst(mine)) {
            JSONObject t = s.find("teachers", "teacherId", q.getString("teacherId"));
            rows.add(new JSONObject()
                    .put("questionId", q.getString("questionId"))
                    .put("teacherId", q.getString("teacherId"))
                    .put("teacherName", t.getString("name"))
                    .put("teacherAvatar", s.url(t.optString("avatar")))
                    .put("title", q.optString("title"))
                    .put("content", q.optString("content"))
                    .put("imageUrl", s.url(q.optString("image")))
                    .put("createTime", q.getLong("createTime"))
                    .put("answerContent", q.optString("answerContent"))
                    .put("answerImageUrl", s.url(q.optString("answerImage")))
                    .put("answerTime", String.valueOf(q.optLong("answerTime"))));
        }
        return Reply.ok(Reply.page(r, rows));
    }

    /** The replies under the user's question questionId after its answer, all, oldest first. */
    static JSONObject findReply(Req r) throws Exception {
        JSONObject u = r.user();
        Store s = r.store;
        JSONObject q = s.find("questions", "questionId", r.p("questionId"));
        if (q == null || !q.getString("userId").equals(u.getString("userId"))) {
            return Reply.fail(1, "no such question of yours: " + r.p("questionId"));
        }
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = s.table("questionReplies");
        for (int i = 0; i < all.length(); i++) {
            JSONObject reply = all.getJSONObject(i);
            if (reply.getString("questionId").equals(q.getString("questionId"))) {
                JSONObject author = s.find("users", "userId", reply.getString("userId"));
                rows.add(new JSONObject()
                        .put("content", reply.optString("content"))
                        .put("imageUrl", s.url(reply.optString("image")))
                        .put("userRealName", author.optString("realName"))
                        .put("userAvatar", s.url(author.optString("avatar")))
                        .put("createTime", reply.getLong("createTime")));
            }
        }
        rows.sort((a, b) -> Long.compare(a.optLong("createTime"), b.optLong("createTime")));
        return Reply.ok(new JSONObject().put("list", new JSONArray(rows)));
    }

    /** The user's reply under their question questionId: content, or the image "file" (with content). */
    static JSONObject reply(Req r) throws Exception {
        JSONObject u = r.user();
        JSONObject q = r.store.find("questions", "questionId", r.p("questionId"));
        if (q == null || !q.getString("userId").equals(u.getString("userId"))) {
            return Reply.fail(1, "no such question of yours: " + r.p("questionId"));
        }
        Req.Upload f = r.files.get("file");
        String image = f == null || f.bytes.length == 0 ? "" : r.store.saveUpload(f.fileName, f.bytes);
        if (image.isEmpty() && r.p("content").trim().isEmpty()) {
            return Reply.fail(1, "no reply");
        }
        r.store.table("questionReplies").put(new JSONObject()
                .put("replyId", r.store.nextId("questionReplies", "replyId"))
                .put("questionId", q.getString("questionId"))
                .put("userId", u.getString("userId"))
                .put("content", r.p("content"))
                .put("image", image)
                .put("createTime", System.currentTimeMillis()));
        return Reply.ok();
    }
}
