package com.zallebex.android.application;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.zallebex.android.application.activity.LoginActivity;
import com.zallebex.android.application.utils.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Shared test support: starts the stand-in server before any app class reads BaseURI.BASEURL,
 * runs the paused main looper until a reply has arrived, and logs a user in through LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        StubServer.start();
    }

    /** Idles the main looper until the condition holds; fails after 15 s. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Idles until no Volley request is in flight, so that no late reply lands on the next step. */
    public static void settle() {
        Set<?> inFlight = ReflectionHelpers.getField(VolleyRequest.getInstance().getRequestQueue(), "mCurrentRequests");
        idleUntil("no reply on its way", () -> {
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        });
    }

    /** Puts the device on the given network (null: offline) and returns the one it was on. */
    public static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(info);
        return was;
    }

    /** The next activity the given one starts, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        idleUntil("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Logs the user in as a user would: LoginActivity stores USERINFO and starts MainActivity (or
     * PerfectInfoActivity for a user without an institution). Returns that started intent.
     */
    public static Intent logIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_text)).setText(username);
        ((EditText) login.findViewById(R.id.login_password_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        Intent next = nextStarted(login);
        login.finish();
        return next;
    }

    /** Adds a student to the stand-in's data (password abc123) and returns its row. */
    public static JSONObject addUser(String mobile, String realName, String... clazzIds) throws Exception {
        JSONObject user = new JSONObject()
                .put("userId", StubServer.store().nextId("users", "userId"))
                .put("username", mobile).put("password", "abc123").put("userType", "1")
                .put("realName", realName).put("nickName", "").put("gender", "1").put("avatar", "")
                .put("schoolName", "").put("grade", "").put("signature", "").put("coins", 0)
                .put("clazzIds", new JSONArray(clazzIds));
        StubServer.store().table("users").put(user);
        return user;
    }
}
