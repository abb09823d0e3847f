package com.pelmetro.uuapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmetro.uuapp.utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared set-up of the tests: a fresh server stand-in per test and ways to wait for its replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800138000";
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the seeded user in on the server and stores the token as the app does. */
    protected String login() {
        String token = server.login(PHONE);
        SharedPrefUtils.saveEntity("access_token", token);
        return token;
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text a row shows in a view: "" for a shown view without text, null when it or a parent in the row is hidden. */
    protected static String text(ListView list, int row, int id) {
        return text(list, row, null, id);
    }

    /** The same, with the row drawn into a recycled row view. */
    protected static String text(ListView list, int row, View recycled, int id) {
        View item = list.getAdapter().getView(row, recycled, list), v = item.findViewById(id);
        for (View p = v; p != item; p = (View) p.getParent()) {
            if (p.getVisibility() != View.VISIBLE) {
                return null;
            }
        }
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    protected static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, letting replies from the network arrive. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for a toast with the given text. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen to start another one and returns that one's intent. */
    protected static Intent waitForNext(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String nextScreen(Activity activity) {
        return waitForNext(activity).getComponent().getClassName();
    }
}
