package com.zallebex.android.application.fragment.minepager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.MainActivity;
import com.zallebex.android.application.activity.mine.UserListActivity;
import com.zallebex.android.application.utils.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.StubServer;

/** Support for the Mine pages' tests: a row of MainActivity's Mine tab, the rows a list shows, a pull. */
public abstract class MineTab extends AppTest {

    /** Logs the user in, opens MainActivity's Mine tab, taps the row and returns the page it opens. */
    public static UserListActivity openRow(String mobile, int row) {
        return rowPage(mobile, row).get();
    }

    /** As openRow, but the page's controller, to take it through its lifecycle. */
    public static ActivityController<UserListActivity> rowPage(String mobile, int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(mobile, "abc123")).setup().get();
        main.findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) main.findViewById(R.id.lv_mine_list);
        rows.performItemClick(null, row, row);
        return Robolectric.buildActivity(UserListActivity.class, nextStarted(main)).setup();
    }

    /**
     * A new student (password abc123) in a class of the institution shopId, which is made (of a
     * type no list shows) if missing, so that what a test adds there is its own.
     */
    public static JSONObject newStudent(String mobile, String realName, String shopId) throws Exception {
        if (StubServer.store().find("schools", "shopId", shopId) == null) {
            add("schools", "shopId", shopId, "type", "3", "name", "测试机构" + shopId);
            add("clazzes", "clazzId", shopId + "01", "shopId", shopId, "name", "测试班" + shopId);
        }
        return addUser(mobile, realName, shopId + "01");
    }

    /** Adds a row {key: value, ...} to the stand-in's table and returns it. */
    public static JSONObject add(String table, Object... keysAndValues) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        StubServer.store().table(table).put(row);
        return row;
    }

    /** What each row of the list shows: its visible texts joined by "|". */
    public static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    public static List<String> rows(PullToRefreshListView list) {
        return rows(list.getRefreshableView());
    }

    /** How many rows the list shows (cheaper than rows(list).size() while waiting). */
    public static int count(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** The visible texts under the view, joined by "|". */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = texts(((ViewGroup) view).getChildAt(i));
            if (!t.isEmpty()) {
                s.append(s.length() == 0 ? "" : "|").append(t);
            }
        }
        return s.toString();
    }

    /** Taps the option that reads text in the popup last shown (BottomPopupOption). */
    public static void tapPopup(String text) {
        View option = withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
        option.performClick();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list's pull down (or up) as the library reports it to the screen on release. */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshListView list, boolean down) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (down) {
            listener.onPullDownToRefresh(list);
        } else {
            listener.onPullUpToRefresh(list);
        }
    }

    /**
     * Pulls the list up while the stand-in's table holds a row it can't read, so that the page's
     * calls (calls of them) fail (HTTP 500); then, the table mended, pulls up again and waits for
     * the list to show rows rows.
     */
    public static void pullUpAfterAFailedOne(PullToRefreshListView list, String table, int calls, int rows) throws Exception {
        RequestQueue queue = VolleyRequest.getInstance().getRequestQueue();
        AtomicInteger finished = new AtomicInteger();
        RequestQueue.RequestFinishedListener<Object> counter = request -> finished.incrementAndGet();
        queue.addRequestFinishedListener(counter);
        JSONArray data = StubServer.store().table(table);
        data.put("broken");
        pull(list, false);
        idleUntil("the failed page", () -> finished.get() == calls);
        queue.removeRequestFinishedListener(counter);
        data.remove(data.length() - 1);
        pull(list, false);
        idleUntil(rows + " rows after the next page", () -> count(list) == rows);
    }
}
