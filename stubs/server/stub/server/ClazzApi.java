// Stand-in for the institution's server: api/clazz.do (an institution's classes, applying to them).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClazzApi {

    static void routes() {
        StubServer.route("clazz.do", "findBySchool", ClazzApi::findBySchool);
        StubServer.route("clazz.do", "apply", ClazzApi::apply);
    }

    /** {name, clazzId} of the classes of the institution schoolId. */
    static JSONObject findBySchool(Req r) throws Exception {
        JSONArray clazzes = r.store.table("clazzes");
        JSONArray list = new JSONArray();
        for (int i = 0; i < clazzes.length(); i++) {
            JSONObject c = clazzes.getJSONObject(i);
            if (c.getString("shopId").equals(r.p("schoolId"))) {
                list.put(new JSONObject().put("name", c.getString("name")).put("clazzId", c.getString("clazzId")));
            }
        }
        return Reply.ok(new JSONObject().put("list", list));
    }

    /** There is no institution staff here: the application to the classes clazzIds is approved at once. */
    static JSONObject apply(Req r) throws Exception {
        JSONObject u = r.user();
        String[] ids = r.p("clazzIds").split(",");
        for (String id : ids) {
            if (r.store.find("clazzes", "clazzId", id.trim()) == null) {
                return Reply.fail(1, "no such class: " + id);
            }
        }
        JSONArray mine = u.getJSONArray("clazzIds");
        for (String id : ids) {
            boolean member = false;
            for (int i = 0; i < mine.length(); i++) {
                member |= mine.getString(i).equals(id.trim());
            }
            if (!member) {
                mine.put(id.trim());
            }
        }
        return Reply.ok();
    }
}
