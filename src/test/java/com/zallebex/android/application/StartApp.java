/*
 * Runs the app from its launcher activity through each screen it opens, as a phone would, and
 * records each screen. The static block starts StubServer once, before the single method runs.
 * That method builds each activity from the intent the previous one started. It then waits for the
 * next explicit start, saves the decor view as a PNG and prints its shown texts. collectTexts
 * walks the view tree for those texts.
 */
package com.zallebex.android.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

/**
 * The start command (see README): the stand-in server starts, then the app in its host, Robolectric,
 * as Android starts it on a phone: the manifest's launcher activity, then each screen that opens in
 * turn. Each screen is saved as target/screens/&lt;n&gt;-&lt;Activity&gt;.png and its visible texts are printed.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static {
        // Runs when the class loads, so the server is up before Robolectric creates any activity;
        // its start result is printed.
        System.out.println("server: " + StubServer.start());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent; if the package has none it is null and the loop never
        // runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // At most 20 screens; the chain also ends when a screen starts no explicit activity within
        // the wait.
        for (int n = 1; intent != null && n <= 20; n++) {
            // Class.forName needs an explicit component, which is why intents with no component
            // are never kept in the loop below.
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            // Cleared so the wait loop below runs until this screen starts its successor.
            intent = null;
            long end = System.currentTimeMillis() + 15000;
            while (intent == null && System.currentTimeMillis() < end) {
                // Idling runs tasks posted to the main looper, and the sleep gives background work
                // time to post its results before the next check.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                Intent next = shadowOf(app).getNextStartedActivity();
                // An implicit intent, such as a request for another app, is printed and skipped,
                // and waiting goes on for an explicit one.
                if (next != null && next.getComponent() == null) {
                    System.out.println("   asks the system for: " + next);
                } else {
                    intent = next;
                }
            }
            View root = activity.getWindow().getDecorView();
            String name = n + "-" + type.getSimpleName();
            // createBitmap rejects a zero size, so a view never laid out gives a 1×1 image instead
            // of failing.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            // One line per screen, such as the number, a dash, the class name, a colon, then each
            // text in brackets.
            System.out.println(name + ":" + texts);
        }
    }

    /**
     * Depth-first, in child order, so texts print top to bottom as the tree lists them; a hidden
     * view drops its whole subtree.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, which may be null, hence the null check.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append(" [").append(shown).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
