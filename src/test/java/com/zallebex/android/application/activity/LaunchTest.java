/*
 * Checks what the launcher screen, GuideActivity, starts next. A fresh install goes to the guide
 * pages and from there to sign-up. A later launch goes to sign-up, or to the main screen once a
 * login has stored a token. A second case raises the server's app version so the update dialog
 * appears, and follows both its buttons.
 */
package com.zallebex.android.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.StubServer;

/** The launcher: version check, the first-launch guide, then the login decides the next screen. */
public class LaunchTest extends AppTest {

    /**
     * Each call builds a new GuideActivity and returns the class name of the activity it starts.
     */
    private static String launch() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        return nextStarted(guide).getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheGuideLaterLaunchesFollowTheLogin() {
        assertEquals(NavigationActivity.class.getName(), launch());
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ((ViewPager) navigation.findViewById(R.id.vp_navigation)).setCurrentItem(2);
        navigation.findViewById(R.id.tv_navigation_register).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(navigation).getComponent().getClassName());

        // The second launch skips the guide, so the first launch must have recorded that it ran.
        assertEquals(RegisterActivity.class.getName(), launch());
        logIn("13800138000", "abc123");
        // After logIn the launcher goes straight to MainActivity, and the token must be in
        // USERINFO.
        assertEquals(MainActivity.class.getName(), launch());
        assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", Context.MODE_PRIVATE)
                .getString("token", null));
    }

    @Test
    public void aNewerVersionOffersTheUpdate() throws Exception {
        // Changes the server's shared record in place; finally puts 1 back so other tests see the
        // old version.
        JSONObject app = StubServer.store().db.getJSONObject("app");
        app.put("versionId", 2);
        try {
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            idleUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // Declining the update lets the launch continue to RegisterActivity.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertEquals(RegisterActivity.class.getName(), nextStarted(guide).getComponent().getClassName());

            // With storage mounted, accepting the update takes the download path checked below.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Clears earlier dialogs so the next lookup finds only the new guide's dialog.
            ShadowAlertDialog.reset();
            guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            idleUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本", shadowOf(update).getTitle());
            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the accepted click's posted work so the progress dialog exists before its title
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("正在更新...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            assertNotNull(GuideActivity.progressBar);
            // The download ends by asking the system to install the APK file.
            Intent installer = nextStarted(guide);
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertEquals("AndroidUpdateZalleBexStudent.apk", installer.getData().getLastPathSegment());
        } finally {
            app.put("versionId", 1);
        }
    }
}
