// Stand-in for the institution's server: api/school.do (the institutions).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolApi {

    static void routes() {
        StubServer.route("school.do", "listNames", SchoolApi::listNames);
    }

    /** {name, shopId} of every institution of the type asked for. */
    static JSONObject listNames(Req r) throws Exception {
        JSONArray schools = r.store.table("schools");
        JSONArray list = new JSONArray();
        for (int i = 0; i < schools.length(); i++) {
            JSONObject s = schools.getJSONObject(i);
            if (r.p("type").isEmpty() || r.p("type").equals(s.optString("type"))) {
                list.put(new JSONObject().put("name", s.getString("name")).put("shopId", s.getString("shopId")));
            }
        }
        return Reply.ok(new JSONObject().put("list", list));
    }
}
