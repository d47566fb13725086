package com.zallebex.android.application.bean.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One carousel picture: its url (pic) and the link it stands for (href). Serializable, because
 * VideoMediaBean holds a list of these.
 */
public class HomeCarouselBean implements Serializable {
    private String pic;
    private String href;

    public HomeCarouselBean() {
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Reads [{pic, href}]. A null array (no "banners" in the reply) gives an empty list, never
     * null.
     */
    public static List<HomeCarouselBean> getJson(JSONArray ja) {
        List<HomeCarouselBean> list = new ArrayList<>();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                HomeCarouselBean homeCarouselBean = new HomeCarouselBean();
                homeCarouselBean.setPic(jo.optString("pic"));
                homeCarouselBean.setHref(jo.optString("href"));
                list.add(homeCarouselBean);
            }
        }
        return list;
    }

    /**
     * Reads data.banners of a whole reply, as HomeBean does, and data must be present. Malformed
     * JSON or no banners give an empty list.
     */
    public static List<HomeCarouselBean> parseJson(String str) {
        List<HomeCarouselBean> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(str);
            JSONArray ja = jo1.optJSONObject("data").optJSONArray("banners");
            list.addAll(getJson(ja));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
