/*
 * Logs a user in, taps the Mine tab and idles the main looper so the tab can fill in. It then
 * checks the profile header's texts, sex mark and avatar, and the order of the list's ten labels.
 * Finally it clicks each row and reads the intent that row started, so the rows are covered by one
 * loop.
 */
package com.zallebex.android.application.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.MainActivity;
import com.zallebex.android.application.activity.mine.UserListActivity;
import com.zallebex.android.application.fragment.minepager.MineTab;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The Mine tab: the profile header and the ten rows, each opening its page. */
public class MineFragmentTest extends MineTab {

    @Test
    public void headerShowsTheProfileAndEachRowOpensItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800138000", "abc123")).setup().get();
        main.findViewById(R.id.mine_layout).performClick();
        // Idling the main looper runs the work the tab click queued; without it the header texts
        // could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李明|第一中学|初二|好好学习，天天向上", texts(main.findViewById(R.id.tv_mine_name)) + "|" + texts(main.findViewById(R.id.tv_mine_school)) + "|"
                + texts(main.findViewById(R.id.tv_mine_grade)) + "|" + texts(main.findViewById(R.id.tv_mine_signature)));
        assertFalse(main.findViewById(R.id.iv_mine_sex).isSelected());
        ImageView avatar = (ImageView) main.findViewById(R.id.iv_mine_head);
        // The avatar arrives later than the texts, so it is awaited instead of asserted at once.
        idleUntil("the avatar", () -> avatar.getDrawable() != null);

        ListView rows = (ListView) main.findViewById(R.id.lv_mine_list);
        assertEquals(Arrays.asList("我的课程", "我的测验", "我的评价", "我的文章", "我的答疑", "我的消息", "我的学习圈",
                "我的百育币", "我的相册", "设置"), rows(rows));
        for (int row = 0; row < 10; row++) {
            rows.performItemClick(null, row, row);
            // getNextStartedActivity takes the intent off the queue, so each pass reads only the
            // intent its own row started.
            Intent page = shadowOf(main).getNextStartedActivity();
            // Class name and extra are joined so one assert checks both; for example, row 3 must
            // give UserListActivity's name followed by "3", and the default of -1 makes a missing
            // extra fail.
            assertEquals(UserListActivity.class.getName() + row,
                    page.getComponent().getClassName() + page.getIntExtra("position", -1));
        }
    }
}
