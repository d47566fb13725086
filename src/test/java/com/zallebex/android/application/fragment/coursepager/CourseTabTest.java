package com.zallebex.android.application.fragment.coursepager;

import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.Iterator;

import stub.server.StubServer;

/**
 * Support of the Course tab's tests: each test's changes to the stand-in's data are undone after
 * it, and a new student of the classes 101 and 102 (institution 1) opens MainActivity's Course tab.
 */
public abstract class CourseTabTest extends AppTest {

    private String kept;

    @Before
    public void keepData() {
        synchronized (StubServer.store()) {
            kept = StubServer.store().db.toString();
        }
    }

    @After
    public void restoreData() throws Exception {
        synchronized (StubServer.store()) {
            JSONObject db = new JSONObject(kept);
            for (Iterator<String> it = db.keys(); it.hasNext(); ) {
                String table = it.next();
                StubServer.store().db.put(table, db.get(table));
            }
        }
    }

    /** How many students the stand-in has in the class (other tests may have added some). */
    public static int students(String clazzId) {
        int n = 0;
        JSONArray users = StubServer.store().db.optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            n += "1".equals(u.optString("userType")) && u.optJSONArray("clazzIds").toString().contains("\"" + clazzId + "\"") ? 1 : 0;
        }
        return n;
    }

    /** Logs the new student 孙悦 in and taps the Course tab once the Home tab has its data. */
    public static MainActivity openCourseTab() throws Exception {
        addUser("13700137000", "孙悦", "101", "102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13700137000", "abc123")).setup().get();
        idleUntil("the home tab", () -> "1".equals(MyApplication.SHOPID) && !MyApplication.carouselBeanList.isEmpty());
        main.findViewById(R.id.course_layout).performClick();
        idleUntil("the course tab", () -> main.findViewById(R.id.gv_fragment_data_day) != null);
        return main;
    }
}
