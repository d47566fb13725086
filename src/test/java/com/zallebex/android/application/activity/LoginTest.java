/*
 * Drives the login screen against StubServer accounts, each with a known outcome. A fresh
 * LoginActivity is built before every case. tapLogin fills both fields and taps the button, and
 * toastAfter adds a wait for a fresh message. One case rebuilds MainActivity to check its tab
 * fragments survive recreation.
 */
package com.zallebex.android.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stub.server.StubServer;

/** LOGIN: the institutions are saved and MainActivity opens; other replies give their messages. */
public class LoginTest extends AppTest {

    /**
     * Rebuilt by openLogin before each test, so no state carries over between cases.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void tapLogin(String username, String password) {
        ((EditText) login.findViewById(R.id.login_username_text)).setText(username);
        ((EditText) login.findViewById(R.id.login_password_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /**
     * Resetting first keeps an earlier toast from satisfying the wait.
     */
    private String toastAfter(String username, String password) {
        ShadowToast.reset();
        tapLogin(username, password);
        idleUntil("a message", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginSavesTheInstitutionsAndOpensMain() {
        // This account has one institution, so the list size is 1 and index 0 holds shopId "1".
        tapLogin("13800138000", "abc123");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        SharedPreferences sp = login.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        assertEquals("abc123", sp.getString("password", null));
        assertEquals(1, sp.getInt("listSize", 0));
        assertEquals("1", sp.getString("perfectShopId0", null));
        assertEquals("李明", ((MyApplication) RuntimeEnvironment.getApplication()).getLoginUserInfo().getRealName());
    }

    @Test
    public void mainRecreatedKeepsItsTabsAndShowsOnlyHome() {
        // logIn returns the intent that opens MainActivity, which is built here.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, logIn("13800138000", "abc123")).setup();
        // Opening the second tab adds its fragment, so the container holds two before recreation.
        main.get().findViewById(R.id.mine_layout).performClick();
        // After recreation the restored fragments must not be added again: two in the container,
        // one not hidden.
        main.recreate();
        List<Fragment> tabs = main.get().getFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fl_main_content).collect(Collectors.toList());
        assertEquals(2, tabs.size());
        assertEquals(1, tabs.stream().filter(f -> !f.isHidden()).count());
    }

    @Test
    public void noInstitutionYetGoesToPerfectInfoWithTheToken() throws Exception {
        // An account with no institution goes to PerfectInfoActivity, and the token extra must map
        // back to that user in the store.
        tapLogin("13900139000", "abc123");
        Intent next = nextStarted(login);
        assertEquals(PerfectInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("王芳", StubServer.store().userByToken(next.getStringExtra("token")).getString("realName"));
        assertEquals("该账号还未审核...", ShadowToast.getTextOfLatestToast());
        // No login user is kept until the profile is complete.
        assertNull(((MyApplication) RuntimeEnvironment.getApplication()).getLoginUserInfo());
    }

    @Test
    public void emptyFieldsWrongPasswordUnknownUserAndTeacherGetTheirMessages() {
        // A blank username counts as empty; the message comes without waiting, so no request is
        // made.
        tapLogin(" ", "abc123");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("密码错误", toastAfter("13800138000", "wrong1"));
        assertEquals("该账户未注册", toastAfter("13012345678", "abc123"));
        // This account is of a type the app refuses, per the test name.
        assertEquals("错误的账户类型", toastAfter("18600186000", "abc123"));
        // None of the failures starts a screen or closes login.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
