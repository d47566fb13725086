// Stand-in for the institution's server: the replies' shape, {"code":0,"message":..,"data":{...}},
// and the pageIndex/pageSize paging of lists under data.list.
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Reply {

    public static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "success").put("data", data);
    }

    public static JSONObject ok() throws JSONException {
        return ok(new JSONObject());
    }

    public static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("data", new JSONObject());
    }

    /** data {list, pageIndex, pageSize, totalCount}: the page the request names (pageIndex from 1). */
    public static JSONObject page(Req r, List<JSONObject> rows) throws JSONException {
        int index = r.p("pageIndex").isEmpty() ? 1 : Integer.parseInt(r.p("pageIndex"));
        int size = r.p("pageSize").isEmpty() ? 20 : Integer.parseInt(r.p("pageSize"));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
            list.put(rows.get(i));
        }
        return new JSONObject().put("list", list).put("pageIndex", index).put("pageSize", size)
                .put("totalCount", rows.size());
    }
}
