/*
 * Drives the add-institution flow under Robolectric, starting from a logged-in user on the Mine
 * tab. The test picks the second institution, moves on to class selection and picks the second
 * class, then checks that the exam screen is started and that the user's class ids now hold both
 * classes. Robolectric only records started intents, so each next screen is built by hand from the
 * intent its predecessor started. Building AxaminationActivity is then expected to finish both
 * earlier screens. Destroying the first screen must drop exactly one registered broadcast
 * receiver.
 */
package com.zallebex.android.application.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.AxaminationActivity;
import com.zallebex.android.application.activity.MainActivity;
import com.zallebex.android.application.activity.SelectClassActivity;
import com.zallebex.android.application.fragment.minepager.MineTab;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Adding an institution from the Mine tab: pick it, then its classes, then apply. */
public class AddPerfectTest extends MineTab {

    @Test
    public void pickedInstitutionsClassIsAppliedFor() throws Exception {
        // The user starts with the single class "101". The returned record is read again at the
        // end, after the flow has appended the picked class.
        JSONObject user = addUser("13512340102", "吴迪", "101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13512340102", "abc123")).setup().get();
        main.findViewById(R.id.mine_layout).performClick();
        // Idling the main looper lets the Mine tab finish its posted work before its add icon is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_mine_addschool).performClick();
        ActivityController<AddPerfectActivity> flow = Robolectric.buildActivity(AddPerfectActivity.class, nextStarted(main)).setup();
        AddPerfectActivity add = flow.get();
        ListView schools = (ListView) add.findViewById(R.id.lv_addperfect_selectors);
        // The institution list fills later, and row 1, tapped below, only exists once the adapter
        // holds 2 rows.
        idleUntil("the institutions", () -> schools.getAdapter().getCount() == 2);

        // The order of taps matters: the triangle first, then row 1 (the second institution), then
        // yes. The prompt assertion shows that the choice took effect.
        add.findViewById(R.id.iv_addperfect_normal_triangle).performClick();
        schools.performItemClick(null, 1, 1);
        add.findViewById(R.id.tv_addperfect_yes).performClick();
        assertEquals("博学课外辅导学校", ((TextView) add.findViewById(R.id.tv_addperfect_selectschools_prompt)).getText());
        add.findViewById(R.id.iv_next_addperfect_selectors).performClick();

        SelectClassActivity select = Robolectric.buildActivity(SelectClassActivity.class, nextStarted(add)).setup().get();
        ListView clazzes = (ListView) select.findViewById(R.id.lv_selectclass_selectors);
        idleUntil("the classes", () -> clazzes.getAdapter().getCount() == 2);
        // The rows arrive in this order, so row 1 tapped below is the second class.
        assertEquals(Arrays.asList("高一物理强化班", "高一数学培优班"), rows(clazzes));
        select.findViewById(R.id.iv_selectclass_normal_triangle).performClick();
        clazzes.performItemClick(null, 1, 1);
        select.findViewById(R.id.tv_selectclass_yes).performClick();
        select.findViewById(R.id.tv_selectclass_next).performClick();
        // Confirming the class starts AxaminationActivity rather than just closing the flow.
        assertEquals(AxaminationActivity.class.getName(), nextStarted(select).getComponent().getClassName());
        // "101" is the seeded class and "202" the one just picked, so the pick was appended to the
        // record addUser returned.
        assertEquals("[\"101\",\"202\"]", user.getJSONArray("clazzIds").toString());

        // Only building the exam screen is expected to close the two earlier screens, and the wait
        // holds until both report isFinishing.
        Robolectric.buildActivity(AxaminationActivity.class).setup();
        idleUntil("the flow's screens to close", () -> add.isFinishing() && select.isFinishing());
        // The receiver count is taken before tearing down AddPerfectActivity. A drop of exactly
        // one shows that its destroy unregisters the receiver it registered.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        flow.pause().stop().destroy();
        assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }
}
