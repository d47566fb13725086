/*
 * Drives the learning-circle page opened from the Mine row at position 6, where three tabs
 * (friends, teachers, excellent teachers) each show a pull-to-refresh list with its own search.
 * shows polls a list until the first text of its rows matches the expected names, and search opens
 * the search box, types a fragment and confirms it. The first test uses the seeded data, and the
 * second seeds 22 friends and 22 teachers to check paging, a failed pull-up and a search that
 * spans two pages. Each test sets page first, because every helper looks its views up there.
 */
package com.zallebex.android.application.fragment.minepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.mine.UserListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 我的学习圈: my friends, my teachers and the institution's excellent teachers, each searchable. */
public class LearningCircleTest extends MineTab {

    /**
     * Set by openRow at the start of each test; shows, tap and search all read it, so calling them
     * before it is set throws NullPointerException.
     */
    private UserListActivity page;

    /** The names the list shows (each row's first text), once they are the names given (or include them). */
    private List<String> shows(int list, boolean only, String... names) {
        // Runs pending main-looper work first, so a tab switch or search posted just before has
        // taken effect before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView shown = (PullToRefreshListView) page.findViewById(list);
        List<String> expected = Arrays.asList(names);
        List<String> seen = new ArrayList<>();
        // With only true the names must match in order and number; otherwise extra rows are
        // allowed. With no names and only false, containsAll on an empty list is true at once, so
        // the call returns whatever rows are there.
        idleUntil(expected + " in the list", () -> {
            seen.clear();
            for (String row : rows(shown)) {
                // rows() joins a row's visible texts with "|", so this keeps the text before the
                // first bar, the name.
                seen.add(row.split("\\|")[0]);
            }
            return only ? seen.equals(expected) : seen.containsAll(expected);
        });
        // The last poll's names, which a caller can check further.
        return seen;
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
    }

    /**
     * The text must be set between the two taps: the icon opens the box and a separate button
     * confirms it.
     */
    private void search(String name) {
        tap(R.id.iv_friends_seach);
        ((EditText) page.findViewById(R.id.et_friends_seach)).setText(name);
        tap(R.id.iv_friends_seach_ok);
    }

    @Test
    public void friendsTeachersAndExcellentTeachersAreListedAndSearched() {
        page = openRow("13800138000", 6);
        shows(R.id.lv_fragment_myfriends, false, "王芳");
        tap(R.id.tv_fragmentfriends_myteachers);
        shows(R.id.lv_fragment_myteachers, true, "张伟", "陈静");
        search("陈");
        shows(R.id.lv_fragment_myteachers, true, "陈静");
        tap(R.id.tv_fragmentfriends_myperfectsteacher);
        shows(R.id.lv_fragment_perfectteachers, true, "张伟", "陈静");
        search("张");
        shows(R.id.lv_fragment_perfectteachers, true, "张伟");

        // Back on the friends tab a second time: one search is one request, its dialog closes.
        tap(R.id.tv_fragmentfriends_myfriends);
        shows(R.id.lv_fragment_myfriends, false, "王芳");
        // The same list is read again after the search, so only the entries from index before
        // onward are the search's dialogs.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        int before = dialogs.size();
        search("王");
        // Passes once at least one new dialog exists and none of the new ones still shows; an
        // empty range returns false, so the wait can't pass before the dialog has appeared.
        idleUntil("the search's loading dialog closed", () -> {
            for (Dialog dialog : dialogs.subList(before, dialogs.size())) {
                if (dialog.isShowing()) {
                    return false;
                }
            }
            return dialogs.size() > before;
        });
        // Exactly one new dialog, so one search made one loading dialog.
        assertEquals(before + 1, dialogs.size());
        for (String name : shows(R.id.lv_fragment_myfriends, false, "王芳")) {
            assertTrue(name, name.contains("王"));
        }
    }

    @Test
    public void aFailedPullUpLeavesItsPageToTheNextAndASearchPagesThroughItsResults() throws Exception {
        // newStudent puts the student in class 2701 of shop 27.
        String me = newStudent("13512342503", "钱进", "27").getString("userId");
        add("friends", "userId", me, "friendId", "2");
        // i runs from 0 to 21, 22 rounds: round 0 adds only the teacher named 周老师, and rounds 1 to
        // 21 add 21 friends and 21 teachers named 测试…, so each list has 22 entries.
        for (int i = 0; i <= 21; i++) {
            String id = String.valueOf(2700 + i);
            if (i > 0) {
                add("friends", "userId", me, "friendId", addUser("135123427" + (10 + i), "测试" + i).getString("userId"));
            }
            add("teachers", "teacherId", id, "shopId", "27", "name", i > 0 ? "测试老师" + i : "周老师");
            add("courses", "courseId", id, "shopId", "27", "teacherId", id);
            // Each teacher gets a course and a lesson in the student's class 2701, with date i
            // distinct per round.
            add("lessons", "clazzCourseId", id, "courseId", id, "clazzId", "2701", "date", i);
        }
        page = openRow("13512342503", 6);
        // Each list: 王芳 or 周老师, then the 21 named 测试.
        int[] tabs = {R.id.tv_fragmentfriends_myfriends, R.id.tv_fragmentfriends_myteachers};
        int[] lists = {R.id.lv_fragment_myfriends, R.id.lv_fragment_myteachers};
        String[] tables = {"friends", "lessons"};
        // The same steps for friends (t=0) and teachers (t=1); tables gives the store table that
        // is broken to make that tab's pull-up fail.
        for (int t = 0; t < 2; t++) {
            tap(tabs[t]);
            shadowOf(Looper.getMainLooper()).idle();
            PullToRefreshListView list = (PullToRefreshListView) page.findViewById(lists[t]);
            // A page is 20 rows, so 20 of the 22 show first.
            idleUntil("the first page", () -> count(list) == 20);
            // One failing call, then a pull-up that must still load page 2 and bring the list to
            // 22.
            pullUpAfterAFailedOne(list, tables[t], 1, 22);
            search("测试");
            // Only the 21 names starting with 测试 match, so the search gives 20 rows, then 21 after
            // one pull-up.
            idleUntil("the search's first page", () -> count(list) == 20);
            pull(list, false);
            idleUntil("the search's second page", () -> count(list) == 21);
            for (String name : shows(lists[t], false)) {
                assertTrue(name, name.startsWith("测试"));
            }
        }
    }
}
