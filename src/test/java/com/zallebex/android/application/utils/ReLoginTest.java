/*
 * Tests that a request sent with a token the server no longer knows still succeeds. The user logs
 * in, the stored token is replaced by "expired", and SelectClassActivity is opened with that token
 * to apply to a class. The test then checks three things: the app moves on to AxaminationActivity,
 * the application reached the store, and USERINFO now holds a new token that the store maps to the
 * same user.
 */
package com.zallebex.android.application.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.AxaminationActivity;
import com.zallebex.android.application.activity.SelectClassActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** Automatic re-login: a token the server no longer knows is renewed and the request sent again. */
public class ReLoginTest extends AppTest {

    @Test
    public void theFailedRequestIsSentAgainWithTheNewTokenAndAnswersItsCaller() throws Exception {
        // The user starts in class 101.
        JSONObject user = addUser("13512340005", "周杰", "101");
        logIn("13512340005", "abc123");
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        // commit writes synchronously, so the app reads "expired" at once.
        sp.edit().putString("token", "expired").commit();

        // The expired token is also passed to the page as an extra.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectClassActivity.class)
                .putExtra("shopId", "2").putExtra("token", "expired");
        SelectClassActivity select = Robolectric.buildActivity(SelectClassActivity.class, start).setup().get();
        ListView clazzes = (ListView) select.findViewById(R.id.lv_selectclass_selectors);
        // Institution 2 lists two classes.
        idleUntil("the classes", () -> clazzes.getAdapter().getCount() == 2);
        select.findViewById(R.id.iv_selectclass_normal_triangle).performClick();
        // Item 0 is class 201, as the clazzIds check below shows.
        clazzes.performItemClick(null, 0, 0);
        select.findViewById(R.id.tv_selectclass_yes).performClick();
        select.findViewById(R.id.tv_selectclass_next).performClick();

        assertEquals(AxaminationActivity.class.getName(), nextStarted(select).getComponent().getClassName());
        // ClazzApi.apply appends only ids the user does not yet hold, so 101 plus the chosen 201
        // gives ["101","201"]. The change shows here because addUser returned the store's own row.
        assertEquals("[\"101\",\"201\"]", user.getJSONArray("clazzIds").toString());
        String token = sp.getString("token", null);
        assertNotEquals("expired", token);
        // JSONObject does not override equals, so this checks that the new token maps to this same
        // user object.
        assertEquals(user, StubServer.store().userByToken(token));
    }
}
