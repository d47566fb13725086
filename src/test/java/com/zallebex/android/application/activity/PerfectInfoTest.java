/*
 * Takes a new user through the profile: picking an institution, entering a real name, then picking
 * a class. The final screen closes the earlier ones through a broadcast, and SelectClassActivity
 * must unregister its receiver when destroyed. Afterwards the same user logs in to MainActivity
 * with the name entered.
 */
package com.zallebex.android.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StubServer;

/** Completing the profile: a real name and an institution, then its classes, then the review. */
public class PerfectInfoTest extends AppTest {

    /** Opens the picker, taps the row and confirms it. */
    private static void pick(ListView list, int open, int row, int yes) {
        list.getRootView().findViewById(open).performClick();
        // Clicks by position with no view, passing the row as the id too.
        list.performItemClick(null, row, row);
        list.getRootView().findViewById(yes).performClick();
    }

    @Test
    public void nameInstitutionAndClassLeadToTheReviewThenLoginReachesMain() throws Exception {
        // An empty real name makes the screen demand one below.
        JSONObject user = addUser("13512340004", "");
        // A token issued by the store stands in for the one a login or sign-up would pass.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PerfectInfoActivity.class)
                .putExtra("token", StubServer.store().issueToken(user.getString("userId")));
        PerfectInfoActivity perfect = Robolectric.buildActivity(PerfectInfoActivity.class, start).setup().get();
        ListView schools = (ListView) perfect.findViewById(R.id.lv_perfect_selectors);
        // Row 1 of the two institutions is the one whose shopId, "2", reaches the class screen.
        idleUntil("the institutions", () -> schools.getAdapter().getCount() == 2);
        pick(schools, R.id.iv_perfect_normal_triangle, 1, R.id.tv_perfect_yes);
        // With no name entered, the form stays and gives its message.
        perfect.findViewById(R.id.tv_perfect_next).performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(perfect).getNextStartedActivity());

        ((EditText) perfect.findViewById(R.id.et_perfect_truename)).setText("陈晨");
        perfect.findViewById(R.id.tv_perfect_next).performClick();
        Intent classes = nextStarted(perfect);
        assertEquals("2", classes.getStringExtra("shopId"));
        // The name is saved by a request, and its toast confirms the reply arrived.
        idleUntil("the name saved", () -> "姓名添加成功".equals(ShadowToast.getTextOfLatestToast()));

        // The controller is kept so the activity can be destroyed later.
        ActivityController<SelectClassActivity> selectRun = Robolectric.buildActivity(SelectClassActivity.class, classes).setup();
        SelectClassActivity select = selectRun.get();
        ListView clazzes = (ListView) select.findViewById(R.id.lv_selectclass_selectors);
        idleUntil("the classes", () -> clazzes.getAdapter().getCount() == 2);
        // Next without a class picked gives a message and starts nothing.
        select.findViewById(R.id.tv_selectclass_next).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        pick(clazzes, R.id.iv_selectclass_normal_triangle, 0, R.id.tv_selectclass_yes);
        select.findViewById(R.id.tv_selectclass_next).performClick();
        assertEquals(AxaminationActivity.class.getName(), nextStarted(select).getComponent().getClassName());

        // Opening the review screen must close both earlier screens.
        Robolectric.buildActivity(AxaminationActivity.class).setup();
        idleUntil("the flow's screens to close", () -> perfect.isFinishing() && select.isFinishing());
        // The receiver is read before destruction so it can be looked for among the registered
        // ones.
        BroadcastReceiver closer = ReflectionHelpers.getField(select, "broadcastReceiver");
        selectRun.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver == closer));
        // The password used here is the one addUser set up, since this flow never changes it.
        assertEquals(MainActivity.class.getName(), logIn("13512340004", "abc123").getComponent().getClassName());
        assertEquals("陈晨", ((MyApplication) RuntimeEnvironment.getApplication()).getLoginUserInfo().getRealName());
    }
}
