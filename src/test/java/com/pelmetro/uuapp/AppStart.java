/*
 * Runs under Robolectric. It starts the stub server, grants location, camera, phone-state, call
 * and storage permissions, then builds StartActivity fully (create, start, resume). It advances
 * the main looper three seconds, builds whichever activity the splash started, and prints each
 * screen's class and visible texts. print and collect walk the view tree depth-first from the
 * window's decor view.
 */
package com.pelmetro.uuapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetro.uuapp.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The app's start (README), kept out of the test run: starts the server stand-in, launches the
 * launcher activity as a user would (permissions granted, splash waited out) and prints the screen
 * it reaches with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StubServer server = StubServer.start();
        System.out.println("server stand-in on " + server.url());
        // Granting these up front makes the app's permission checks pass without any dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(splash);
        // Three seconds of main-looper time lets delayed work posted by the splash run; the
        // started activity's intent is then read from the splash's shadow.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // Robolectric records started activities but does not launch them, so the target is built
        // from the recorded intent, extras included.
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        // One more second of looper time lets main-thread work posted during the new screen's
        // start-up run before printing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        print(screen);
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        // Prints the screen's simple class name, then each collected text as " [text]" on one
        // line.
        System.out.println("screen: " + activity.getClass().getSimpleName() + "\ntexts: " + texts);
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so the walk stops there; only TextViews with
        // non-empty text are recorded, in layout order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
