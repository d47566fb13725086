/*
 * Drives the forgotten-password screen against StubServer. It reads the SMS code the server
 * recorded and first submits a code that is surely wrong. It then checks that no screen opens, and
 * retries with the real code. Success must open login and change the stored password.
 */
package com.zallebex.android.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Forgotten password: the SMS code is checked, then the new password is set and login opens. */
public class ForgetPassWordTest extends AppTest {

    @Test
    public void aWrongCodeCanBeCorrectedAndTheNewPasswordIsSet() throws Exception {
        String mobile = "17712340003";
        // The final assertion reads the password from this same object, so the test expects it to
        // be the record the server updates.
        JSONObject user = addUser(mobile, "陈晨");
        ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.et_forget_activity_username)).setText(mobile);
        forget.findViewById(R.id.tv_forget_activity_getverification).performClick();
        // Waits until the server has recorded a code for this mobile.
        idleUntil("the SMS code", () -> StubServer.lastSmsCode(mobile) != null);
        String code = StubServer.lastSmsCode(mobile);

        ((EditText) forget.findViewById(R.id.et_forget_activity_password)).setText("new456");
        ((EditText) forget.findViewById(R.id.et_forget_activity_repassword)).setText("new456");
        EditText codeField = (EditText) forget.findViewById(R.id.et_forget_activity_code);
        // Picks a code unequal to the real one: "000001" if the real code is "000000", otherwise
        // "000000".
        codeField.setText(code.equals("000000") ? "000001" : "000000");
        forget.findViewById(R.id.bt_forget_activity_register).performClick();
        // The progress dialog closing marks the server's reply as handled.
        idleUntil("the check", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        // A failed check must leave the user on this screen.
        assertNull(shadowOf(forget).getNextStartedActivity());

        // Only the code changes; the passwords typed above stay in their fields.
        codeField.setText(code);
        forget.findViewById(R.id.bt_forget_activity_register).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(forget).getComponent().getClassName());
        assertEquals("修改成功,请登录", ShadowToast.getTextOfLatestToast());
        assertEquals("new456", user.getString("password"));
    }
}
