// Stand-in for the institution's server: api/clazz.do (an institution's classes, applying to them,
// a class's students).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ClazzApi {

    static void routes() {
        StubServer.route("clazz.do", "findBySchool", ClazzApi::findBySchool);
        StubServer.route("clazz.do", "apply", ClazzApi::apply);
        StubServer.route("clazz.do", "findStudent", ClazzApi::findStudent);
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

    /** {studentId, name, avatar, schoolName} of the students of the class clazzId. */
    static JSONObject findStudent(Req r) throws Exception {
        r.user();
        JSONArray list = new JSONArray();
        for (JSONObject u : students(r.store, r.p("clazzId"))) {
            list.put(new JSONObject()
                    .put("studentId", u.getString("userId"))
                    .put("name", u.optString("realName"))
                    .put("avatar", r.store.url(u.optString("avatar")))
                    .put("schoolName", u.optString("schoolName")));
        }
        return Reply.ok(new JSONObject().put("list", list));
    }

    /** The students (userType 1) whose classes include clazzId. */
    static List<JSONObject> students(Store store, String clazzId) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray users = store.table("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if ("1".equals(u.optString("userType")) && CourseApi.member(u, clazzId)) {
                rows.add(u);
            }
        }
        return rows;
    }
}
