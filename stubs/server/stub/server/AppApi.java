// Stand-in for the institution's server: api/app.do (the latest Android version and its APK).
package stub.server;

import org.json.JSONObject;

public class AppApi {

    static void routes() {
        StubServer.route("app.do", "latestAndroid", AppApi::latestAndroid);
    }

    static JSONObject latestAndroid(Req r) throws Exception {
        JSONObject app = r.store.db.getJSONObject("app");
        return Reply.ok(new JSONObject()
                .put("versionId", app.getInt("versionId"))
                .put("versionName", app.getString("versionName"))
                .put("url", r.store.url(app.getString("apk")))
                .put("forceUpdate", app.getInt("forceUpdate"))
                .put("desc", app.getString("desc")));
    }
}
