/*
 * Tests the settings page, row 9 of a user's mine tab. It covers changing the password by SMS
 * code, leaving while the code is being requested, the privacy, help and about pages, sending
 * feedback, the hotline, clearing the cache and logging out. The field page holds the settings
 * page each test opens first. rows, open and confirm all act on it, so it must be set before any
 * of them is called. Some rows open a SettingActivity, built from the Intent they start. Others
 * show an AlertDialog whose button the test taps, after which the main looper is idled so the work
 * posted by the tap runs.
 */
package com.zallebex.android.application.fragment.minepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.LoginActivity;
import com.zallebex.android.application.activity.MainActivity;
import com.zallebex.android.application.activity.PasswordActivity;
import com.zallebex.android.application.activity.mine.SettingActivity;
import com.zallebex.android.application.activity.mine.UserListActivity;
import com.zallebex.android.application.fragment.minepager.settingfragments.help.FreindsSetActivity;
import com.zallebex.android.application.fragment.minepager.settingfragments.help.MessageSetActivity;
import com.zallebex.android.application.fragment.minepager.settingfragments.help.NumberSetActivity;
import com.zallebex.android.application.fragment.minepager.settingfragments.help.OtherSetActivity;
import com.zallebex.android.application.fragment.minepager.settingfragments.help.ShareSetActivity;
import com.zallebex.android.application.fragment.minepager.settingfragments.help.VedioSetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/** 设置: the password by SMS code, privacy, help and feedback, about, the hotline, the cache, logging out. */
public class SettingTest extends MineTab {

    private UserListActivity page;

    private ListView rows() {
        return (ListView) page.findViewById(R.id.lv_settingfragment_list);
    }

    /** Taps the settings row and returns the SettingActivity it opens. */
    private SettingActivity open(int row) {
        rows().performItemClick(null, row, row);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, nextStarted(page)).setup().get();
        // Idling lets the work the new activity posted during setup run before the caller looks up
        // its views.
        shadowOf(Looper.getMainLooper()).idle();
        return setting;
    }

    /** Taps the settings row and the button of the dialog it shows. */
    private void confirm(int row, String title, int button) {
        rows().performItemClick(null, row, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage(),
                (shadowOf(dialog).getTitle() + "" + shadowOf(dialog).getMessage()).contains(title));
        dialog.getButton(button).performClick();
        // Idling after the tap runs what the button posted, such as a started Intent or a request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePasswordChangesWithTheSmsCode() throws Exception {
        newStudent("13512340051", "冯凯", "11");
        // A new student is used because this test changes the password.
        page = openRow("13512340051", 9);
        // Row 0 asks to send a code to the user's own number; the positive button sends it and
        // opens PasswordActivity.
        confirm(0, "我们将发送验证码到13512340051", DialogInterface.BUTTON_POSITIVE);
        Intent next = nextStarted(page);
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());

        PasswordActivity code = Robolectric.buildActivity(PasswordActivity.class, next).setup().get();
        ((EditText) code.findViewById(R.id.et_password_code)).setText(StubServer.lastSmsCode("13512340051"));
        code.findViewById(R.id.bt_password_next).performClick();
        // A correct code leads to a SettingActivity that holds the new-password form.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, nextStarted(code)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) setting.findViewById(R.id.ev_update_password_input_one)).setText("new456");
        ((EditText) setting.findViewById(R.id.ev_update_password_input_two)).setText("new456");
        setting.findViewById(R.id.bt_update_password_ok).performClick();
        idleUntil("the password changed", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change also finishes the form.
        assertTrue(setting.isFinishing());
        // Logging in with the new password and reaching MainActivity proves the server stored it.
        assertEquals(MainActivity.class.getName(), logIn("13512340051", "new456").getComponent().getClassName());
    }

    @Test
    public void leavingWhileTheCodeIsAskedFor() {
        ActivityController<UserListActivity> settings = rowPage("13800138000", 9);
        page = settings.get();
        Dialog loading;
        synchronized (StubServer.store()) { // the stand-in answers once the page is gone
            confirm(0, "我们将发送验证码到13800138000", DialogInterface.BUTTON_POSITIVE);
            // The loading dialog is captured before the page is destroyed, so the wait below can
            // still check it.
            loading = ShadowDialog.getLatestDialog();
            // The page is paused, stopped and destroyed in lifecycle order.
            settings.pause().stop().destroy();
        }
        // A destroyed page must have left MyApplication.activities.
        assertFalse(MyApplication.activities.contains(page));
        // Once the synchronized block ends, the reply reaches a destroyed page and must still
        // close the loading dialog.
        idleUntil("the code's reply", () -> !loading.isShowing());
    }

    @Test
    public void privacyHelpAboutHotlineCacheAndLogout() throws Exception {
        page = openRow("13800138000", 9);
        // Row 1 is privacy; its texts are read from the root view of its back button.
        assertTrue(texts(open(1).findViewById(R.id.iv_private_set_back).getRootView()).contains("同班同学可以在你的个人主页"));
        // Row 3 is the about page, which shows the version.
        TextView version = (TextView) open(3).findViewById(R.id.tv_about_version);
        assertTrue(version.getText().toString().startsWith("版本号："));

        SettingActivity help = open(2);
        // The two lists pair by index: tv_help_others and tv_help_others2 both open
        // OtherSetActivity, so that class appears twice.
        List<Class<?>> pages = Arrays.asList(NumberSetActivity.class, FreindsSetActivity.class, MessageSetActivity.class,
                ShareSetActivity.class, VedioSetActivity.class, OtherSetActivity.class, OtherSetActivity.class);
        int[] topics = {R.id.tv_help_account_number, R.id.tv_help_friendsset, R.id.tv_help_message, R.id.tv_help_share,
                R.id.tv_help_video, R.id.tv_help_others, R.id.tv_help_others2};
        for (int i = 0; i < topics.length; i++) {
            help.findViewById(topics[i]).performClick();
            Intent topic = nextStarted(help);
            assertEquals(pages.get(i).getName(), topic.getComponent().getClassName());
            // asSubclass turns the Class<?> into the Class<? extends Activity> that buildActivity
            // accepts.
            Activity shown = Robolectric.buildActivity(pages.get(i).asSubclass(Activity.class), topic).setup().get();
            // Every topic page shows its title in the same view id, and that title must not be
            // empty.
            assertFalse(((TextView) shown.findViewById(R.id.tv_activity_other_set_back)).getText().toString().isEmpty());
        }
        ((EditText) help.findViewById(R.id.et_help_input)).setText("希望增加夜间模式");
        help.findViewById(R.id.bt_help_ok).performClick();
        idleUntil("the feedback sent", () -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        // The feedback text must have reached the store's feedback table.
        assertTrue(StubServer.store().table("feedback").toString().contains("希望增加夜间模式"));

        // Row 4 names the hotline; confirming starts an ACTION_CALL Intent for tel:400-000-0000.
        confirm(4, "400-000-0000", DialogInterface.BUTTON_POSITIVE);
        Intent call = nextStarted(page);
        assertEquals(Intent.ACTION_CALL + " tel:400-000-0000", call.getAction() + " " + call.getData());

        File cached = new File(page.getCacheDir(), "cached.bin");
        // A 4096-byte file in the cache directory gives the clear action something to delete.
        Files.write(cached.toPath(), new byte[4096]);
        // Row 5's text is kept so the test can check that clearing changes what the row shows.
        String before = rows(rows()).get(5);
        confirm(5, "请确认清除缓存", DialogInterface.BUTTON_POSITIVE);
        assertFalse(cached.exists());
        assertNotEquals(before, rows(rows()).get(5));

        page.findViewById(R.id.logout).performClick();
        // The logout button opens a popup, and the test taps its 退出登录 entry.
        tapPopup("退出登录");
        // Every activity the app still lists must be finishing.
        for (Activity screen : MyApplication.activities) {
            assertTrue(screen + " closed", screen.isFinishing());
        }
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        // Logout must empty the USERINFO preferences, where ReLoginTest finds the token.
        assertTrue(page.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
