// Stand-in for the institution's server: api/exam.do (the user's test results).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamApi {

    static void routes() {
        StubServer.route("exam.do", "findByStudent", ExamApi::findByStudent);
    }

    /** The exams the user has a result in, the latest first, with the class's figures and the marked papers. */
    static JSONObject findByStudent(Req r) throws Exception {
        JSONObject u = r.user();
        List<JSONObject> exams = new ArrayList<>();
        JSONArray all = r.store.table("exams");
        for (int i = 0; i < all.length(); i++) {
            exams.add(all.getJSONObject(i));
        }
        exams.sort((a, b) -> Long.compare(b.optLong("examTime"), a.optLong("examTime")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : exams) {
            JSONArray results = e.getJSONArray("results");
            for (int j = 0; j < results.length(); j++) {
                JSONObject res = results.getJSONObject(j);
                if (res.getString("userId").equals(u.getString("userId"))) {
                    JSONArray images = new JSONArray();
                    JSONArray files = res.getJSONArray("images");
                    for (int k = 0; k < files.length(); k++) {
                        images.put(new JSONObject()
                                .put("fileId", files.getString(k))
                                .put("url", r.store.url(files.getString(k))));
                    }
                    rows.add(new JSONObject()
                            .put("examId", e.getString("examId"))
                            .put("examName", e.getString("name"))
                            .put("examTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(e.getLong("examTime"))))
                            .put("examFullScore", e.getString("fullScore"))
                            .put("score", res.getString("score"))
                            .put("averageScore", e.getString("averageScore"))
                            .put("passRate", e.getString("passRate"))
                            .put("goodRate", e.getString("goodRate"))
                            .put("analysis", e.getString("analysis"))
                            .put("imageList", images));
                }
            }
        }
        return Reply.ok(Reply.page(r, rows));
    }
}
