/*
 * Checks the settings screen. The message switch flips its icon on each tap. Clearing the cache
 * asks through a popup, then empties the cache directory, subfolders included. The about entry
 * opens a screen whose version ends in " V1.0". Logout without a login only toasts; after login,
 * the confirm popup opens login, finishes the screen, and removes the saved token and the server's
 * token. clickInPopup() takes the latest popup shown and taps a view inside it.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestBase {

    /** Clicks a view of the popup the screen shows now. */
    private static PopupWindow clickInPopup(int id) {
        // Robolectric tracks popups on the application, so this is the most recently shown one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        return popup;
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchClearCacheAndAbout() throws Exception {
        SettingActivity screen = start(SettingActivity.class);
        ImageView msg = screen.findViewById(R.id.message_setting);
        msg.performClick();
        assertEquals(R.mipmap.close, icon(msg));
        msg.performClick();
        assertEquals(R.mipmap.open, icon(msg));

        // A nested folder with a file plus a top-level file make clearing remove both levels
        // before the directory list can be empty.
        File dir = new File(screen.getCacheDir(), "img");
        assertTrue(dir.mkdirs() && new File(dir, "a.jpg").createNewFile() && new File(screen.getCacheDir(), "b").createNewFile());
        screen.findViewById(R.id.clear_meg).performClick();
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A second tap on clear closes the first popup; the confirm is then tapped in the new one.
        screen.findViewById(R.id.clear_meg).performClick();
        assertFalse(first.isShowing());
        assertFalse(clickInPopup(R.id.clear_submit).isShowing());
        assertEquals(0, screen.getCacheDir().list().length);

        screen.findViewById(R.id.about_us).performClick();
        Intent next = waitForNext(screen);
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
        TextView version = start(AboutUsActivity.class, next).findViewById(R.id.version);
        assertTrue(version.getText().toString(), version.getText().toString().endsWith(" V1.0"));
    }

    @Test
    public void logoutEndsTheTokenAndOpensLogin() {
        SettingActivity screen = start(SettingActivity.class);
        screen.findViewById(R.id.cancel).performClick();
        assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
        login();
        screen.findViewById(R.id.cancel).performClick();
        assertFalse(clickInPopup(R.id.signOutSubmit).isShowing());
        assertEquals(LoginActivity.class.getName(), waitForNext(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertNull(SharedPrefUtils.getEntity("access_token"));
        // The server's token is waited for since the logout request finishes after the screen has
        // already moved on.
        waitUntil(() -> server.token(PHONE) == null);
    }
}
