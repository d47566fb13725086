// Stand-in for the institution's server: api/resource.do (a user's photos; the user's own album:
// listing, uploading, deleting).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ResourceApi {

    static void routes() {
        StubServer.route("resource.do", "findPhotoByUser", ResourceApi::findPhotoByUser);
        StubServer.route("resource.do", "myPhoto", ResourceApi::myPhoto);
        StubServer.route("resource.do", "uploadPhoto", ResourceApi::uploadPhoto);
        StubServer.route("resource.do", "deleteFile", ResourceApi::deleteFile);
    }

    /** {fileId, url} of the photos of the user userId, newest first, then those of the teacher whose account it is. */
    static JSONObject findPhotoByUser(Req r) throws Exception {
        r.user();
        Store s = r.store;
        List<JSONObject> mine = new ArrayList<>();
        JSONArray all = s.table("photos");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("userId").equals(r.p("userId"))) {
                mine.add(all.getJSONObject(i));
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : VideoApi.newestFirst(mine)) {
            rows.add(new JSONObject().put("fileId", p.getString("photoId")).put("url", s.url(p.getString("file"))));
        }
        JSONObject t = s.find("teachers", "userId", r.p("userId"));
        JSONArray photos = t == null ? null : t.optJSONArray("photos");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            rows.add(new JSONObject().put("fileId", photos.getString(i)).put("url", s.url(photos.getString(i))));
        }
        return Reply.ok(Reply.page(r, rows));
    }

    /** {fileId, url} of the user's photos, newest first. */
    static JSONObject myPhoto(Req r) throws Exception {
        String me = r.user().getString("userId");
        List<JSONObject> mine = new ArrayList<>();
        JSONArray all = r.store.table("photos");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("userId").equals(me)) {
                mine.add(all.getJSONObject(i));
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : VideoApi.newestFirst(mine)) {
            rows.add(new JSONObject().put("fileId", p.getString("photoId")).put("url", r.store.url(p.getString("file"))));
        }
        return Reply.ok(Reply.page(r, rows));
    }

    /** A new photo of the user: the file "userfile". */
    static JSONObject uploadPhoto(Req r) throws Exception {
        String me = r.user().getString("userId");
        Req.Upload f = r.files.get("userfile");
        if (f == null || f.bytes.length == 0) {
            return Reply.fail(1, "no file");
        }
        r.store.table("photos").put(new JSONObject()
                .put("photoId", r.store.nextId("photos", "photoId"))
                .put("userId", me)
                .put("file", r.store.saveUpload(f.fileName, f.bytes))
                .put("createTime", System.currentTimeMillis()));
        return Reply.ok();
    }

    /** Deletes the user's photo fileId. */
    static JSONObject deleteFile(Req r) throws Exception {
        String me = r.user().getString("userId");
        JSONArray all = r.store.table("photos");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("photoId").equals(r.p("fileId")) && p.getString("userId").equals(me)) {
                all.remove(i);
                return Reply.ok();
            }
        }
        return Reply.fail(1, "no such photo of yours: " + r.p("fileId"));
    }
}
