/*
 * Tests the splash screen. On start it requests six permissions. Once a result arrives or the
 * permissions are already granted, it waits two seconds, finishes and opens exactly one next
 * screen. splash() grants the permissions first and returns the screen that opens. asked() is for
 * runs where the request is still pending: it pulls the request intent off the started list so
 * later checks see only the next screen. The routing test calls splash() three times in a row, and
 * the saved guide flag and login carry over between the calls.
 */
package com.pelmetro.uuapp.activity;

import android.content.pm.PackageManager;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.utils.SharedPrefUtilsLogo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTestBase {
    /**
     * The order matters: the first test compares the requested list in this order, and the refusal
     * test denies indices 2 onward, so the two location permissions must stay first.
     */
    private static final String[] PERMS = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA, READ_PHONE_STATE,
            CALL_PHONE, WRITE_EXTERNAL_STORAGE};

    /** Runs the splash with the permissions granted and returns the screen it opens. */
    static String splash() {
        // These are granted before the activity starts, and the asserts below then expect the next
        // screen with no other started intent after it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        StartActivity screen = start(StartActivity.class);
        // 2000 ms matches the delay pinned by the first test, where 1999 ms opens nothing and 1 ms
        // more opens the next screen.
        idle(2000);
        assertTrue(screen.isFinishing());
        String next = nextScreen(screen);
        // A second started intent would mean the splash opened two screens.
        assertNull(shadowOf(screen).getNextStartedActivity());
        return next;
    }

    /** The permission request the splash made; its system screen is taken off the started list. */
    private static ShadowActivity.PermissionsRequest asked(StartActivity screen) {
        // getNextStartedActivity removes the intent it returns, so the permission request is
        // consumed here and is not mistaken for the next screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        return shadowOf(screen).getLastRequestedPermission();
    }

    @Test
    public void asksPermissionsThenShowsTheGuideAfterTwoSeconds() {
        StartActivity screen = start(StartActivity.class);
        ShadowActivity.PermissionsRequest asked = asked(screen);
        assertEquals(Arrays.asList(PERMS), Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // A fresh int array is all zeros, which equals PERMISSION_GRANTED, so every permission is
        // reported as granted.
        screen.onRequestPermissionsResult(asked.requestCode, PERMS, new int[PERMS.length]);
        // Idle time is counted from the result callback: at 1999 ms nothing has started yet.
        idle(1999);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // One more millisecond brings the total to 2000 ms, and the guide screen starts.
        idle(1);
        assertEquals(LogoActivity.class.getName(), nextScreen(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Both location permissions granted, the rest refused: both callbacks run, and one next screen opens. */
    @Test
    public void refusedPermissionsStillLeadOn() {
        StartActivity screen = start(StartActivity.class);
        ShadowActivity.PermissionsRequest asked = asked(screen);
        int[] denied = new int[PERMS.length];
        // Indices 2 to 5 become PERMISSION_DENIED. Indices 0 and 1, the two location permissions,
        // stay 0, which is granted.
        Arrays.fill(denied, 2, PERMS.length, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        idle(2000);
        assertEquals(LogoActivity.class.getName(), nextScreen(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Leaving the splash before the two seconds pass opens no next screen. */
    @Test
    public void leavingTheSplashOpensNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // setup() takes the activity through create, start and resume, so its two-second delay is
        // already scheduled.
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        splash.get().finish();
        // The activity is torn down before the clock advances, so the assertion after idle shows
        // that the pending delayed start does not fire.
        splash.pause().stop().destroy();
        idle(2000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void routesByGuideFlagAndToken() {
        // With no guide flag saved, the splash goes to the guide.
        assertEquals(LogoActivity.class.getName(), splash());
        // With the "logo" flag saved as "1" but no login, the splash goes to the login screen.
        SharedPrefUtilsLogo.saveEntity("logo", "1");
        assertEquals(LoginActivity.class.getName(), splash());
        login();
        assertEquals(MainActivity.class.getName(), splash());
    }
}
