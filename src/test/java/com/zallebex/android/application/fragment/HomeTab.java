package com.zallebex.android.application.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Steps of the Home tab's tests: the logged-in Home tab, the screens it opens, list rows, pulls. */
public final class HomeTab {

    private HomeTab() {
    }

    /** Logs the user in and shows MainActivity's Home tab once its data has arrived. */
    public static MainActivity openHome(String mobile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTest.logIn(mobile, "abc123")).setup().get();
        AppTest.idleUntil("the home data", () -> ((ViewPager) main.findViewById(R.id.vp_cycle_viewpager)).getAdapter() != null);
        return main;
    }

    /** Starts the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the activity starts next. */
    public static <T extends Activity> T next(Activity from) {
        return open(AppTest.nextStarted(from));
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text shown in a row of the list (header rows count). */
    public static String rowText(AdapterView<?> list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** The rows of the list's data (without header and footer rows). */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Pulls the list down (refresh) or up (next page) as the user's drag ends. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(PullToRefreshBase view, boolean up) {
        PullToRefreshBase.OnRefreshListener2 l = ReflectionHelpers.getField(view, "mOnRefreshListener2");
        if (up) {
            l.onPullUpToRefresh(view);
        } else {
            l.onPullDownToRefresh(view);
        }
    }

    /** Pulls the list while offline; the refresh must then stop. */
    @SuppressWarnings("rawtypes")
    public static boolean stopsOffline(PullToRefreshBase view, boolean up) {
        NetworkInfo online = AppTest.network(null);
        view.setRefreshing(false);
        pull(view, up);
        AppTest.network(online);
        return !view.isRefreshing();
    }

    /** The list of the drop-down that opened last. */
    public static ListView popupList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
