package com.zallebex.android.application.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored picture: its url and the fileId the server deletes it by. Serializable, since a
 * PostBean carries a list of these.
 */
public class ImageInfo implements Serializable {
    public String fileId;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Parses data.list {fileId, url} of a whole reply, and data must be present. A missing list
     * or malformed JSON gives an empty list.
     */
    public static List<ImageInfo> getJsonBeanList(String str) {
        List<ImageInfo> list = new ArrayList<>();
        try {
            JSONArray ja1 = new JSONObject(str).optJSONObject("data").optJSONArray("list");
            list.addAll(getTestImageList(ja1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses an array of {fileId, url}. A null array (an entry without "imageList") gives an
     * empty list, never null.
     */
    public static List<ImageInfo> getTestImageList(JSONArray ja) {
        List<ImageInfo> list = new ArrayList<>();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.fileId = jo.optString("fileId");
                imageInfo.setUrl(jo.optString("url"));
                list.add(imageInfo);
            }
        }
        return list;
    }
}
