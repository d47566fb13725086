// Stand-in for the institution's server: api/help.do (the users' feedback).
package stub.server;

import org.json.JSONObject;

public class HelpApi {

    static void routes() {
        StubServer.route("help.do", "addFeedback", HelpApi::addFeedback);
    }

    static JSONObject addFeedback(Req r) throws Exception {
        JSONObject u = r.user();
        if (r.p("content").trim().isEmpty()) {
            return Reply.fail(1, "content is empty");
        }
        r.store.table("feedback").put(new JSONObject()
                .put("feedbackId", r.store.nextId("feedback", "feedbackId"))
                .put("userId", u.getString("userId"))
                .put("content", r.p("content"))
                .put("createTime", System.currentTimeMillis()));
        return Reply.ok();
    }
}
