/*
 * Drives the sign-up screen against StubServer. One case requests an SMS code, watches the resend
 * countdown, registers with the code and checks the token sent on. Another walks the field checks
 * in order, each shown in a popup. A third registers a known mobile, which is refused, then opens
 * the terms. fill overwrites all four fields, so each step states every value.
 */
package com.zallebex.android.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Sign-up: the SMS code, the checks of each field, REGISTER, and the terms page. */
public class RegisterTest extends AppTest {

    /**
     * Rebuilt by openRegister before each test.
     */
    private RegisterActivity register;

    @Before
    public void openRegister() {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void fill(String mobile, String password, String repassword, String code) {
        ((EditText) register.findViewById(R.id.et_register_activity_username)).setText(mobile);
        ((EditText) register.findViewById(R.id.et_register_activity_password)).setText(password);
        ((EditText) register.findViewById(R.id.et_register_activity_repassword)).setText(repassword);
        ((EditText) register.findViewById(R.id.et_register_activity_code)).setText(code);
    }

    /** The text of the error popup shown after tapping REGISTER. */
    private String popupAfterRegister() {
        register.findViewById(R.id.bt_register_activity_register).performClick();
        // Reads the message from the latest popup window opened in the application.
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_register_popupwindow)).getText().toString();
    }

    @Test
    public void theSmsCodeRegistersAndOpensPerfectInfoWithTheToken() throws Exception {
        String mobile = "17712340001";
        fill(mobile, "abc123", "abc123", "");
        TextView getCode = (TextView) register.findViewById(R.id.tv_register_activity_getverification);
        getCode.performClick();
        // The countdown starts at 60 at the tap, and the button stays disabled while it runs.
        assertEquals("重新获取验证码 60", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        idleUntil("the SMS code", () -> StubServer.lastSmsCode(mobile) != null);
        // One tick later the text reads 59, showing the countdown advances with the main looper.
        idleUntil("the countdown", () -> getCode.getText().toString().equals("重新获取验证码 59"));

        ((EditText) register.findViewById(R.id.et_register_activity_code)).setText(StubServer.lastSmsCode(mobile));
        register.findViewById(R.id.bt_register_activity_register).performClick();
        Intent next = nextStarted(register);
        assertEquals(PerfectInfoActivity.class.getName(), next.getComponent().getClassName());
        // The token passed on must belong to a user whose username is this mobile.
        assertEquals(mobile, StubServer.store().userByToken(next.getStringExtra("token")).getString("username"));
    }

    @Test
    public void eachFieldIsCheckedInTurnWithItsMessage() {
        // All fields empty: the mobile is checked first.
        assertEquals("请填写正确的手机号码", popupAfterRegister());
        // Eleven digits with this prefix still fail the mobile check.
        fill("12812345678", "abc123", "abc123", "123456");
        assertEquals("请填写正确的手机号码", popupAfterRegister());
        // Five characters fail; the next pair shows that an underscore fails as well.
        fill("13512340002", "abc12", "abc12", "123456");
        assertEquals("密码输入有误", popupAfterRegister());
        fill("13512340002", "abc_123", "abc_123", "123456");
        assertEquals("密码输入有误", popupAfterRegister());
        fill("13512340002", "abc123", "", "123456");
        assertEquals("确认密码不能为空", popupAfterRegister());
        fill("13512340002", "abc123", "abc124", "123456");
        assertEquals("两次密码不一致", popupAfterRegister());
        fill("13512340002", "abc123", "abc123", "");
        assertEquals("请填写验证码", popupAfterRegister());
        // Leaving the empty code field gives a toast rather than a popup.
        register.onFocusChange(register.findViewById(R.id.et_register_activity_code), false);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        fill("13512340002", "abc123", "abc123", "123456");
        // The terms box starts checked, so one tap unchecks it.
        register.findViewById(R.id.iv_register_activity_term).performClick();
        assertFalse(register.findViewById(R.id.iv_register_activity_term).isSelected());
        assertEquals("请同意用户服务条款", popupAfterRegister());
        // No failure starts a screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aRegisteredMobileIsRefusedAndTheTermsOpen() {
        // This mobile already has an account; the server's reply says so, and no screen opens.
        fill("13800138000", "abc123", "abc123", "123456");
        register.findViewById(R.id.bt_register_activity_register).performClick();
        idleUntil("the reply", () -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());

        // The terms link opens TermActivity.
        register.findViewById(R.id.tv_register_activity_agree).performClick();
        assertEquals(TermActivity.class.getName(), nextStarted(register).getComponent().getClassName());
    }
}
