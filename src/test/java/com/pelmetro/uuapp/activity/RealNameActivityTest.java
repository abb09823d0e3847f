/*
 * Exercises real-name verification. With flag "1", a valid name and ID are accepted, a toast
 * confirms it, and the screen moves to the main screen with the task cleared. Opened again without
 * the flag, the skip button is hidden and the server refuses a second verification. A missing
 * name, a missing ID and an ID that fails the check are each refused on the screen with a toast,
 * with no dialog shown and no screen started.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.view.View;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RealNameActivityTest extends AppTestBase {
    /**
     * The ID for the accepted case; the refused ID below differs only in its last character, and
     * the screen's own check rejects that one.
     */
    static final String ID = "320106198512311238";

    @Test
    public void validIdIsVerifiedOnTheServer() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealNameActivity.class).putExtra("flag", "1");
        RealNameActivity screen = start(RealNameActivity.class, intent);
        type(screen, R.id.userName, "张三");
        type(screen, R.id.idCard, ID);
        click(screen, R.id.renzheng);
        waitForToast("认证成功");
        Intent next = waitForNext(screen);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        RealNameActivity again = start(RealNameActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.next).getVisibility());
        type(again, R.id.userName, "张三");
        type(again, R.id.idCard, ID);
        click(again, R.id.renzheng);
        waitForToast("已实名认证");
    }

    @Test
    public void missingOrWrongEntriesAreRefused() {
        login();
        RealNameActivity screen = start(RealNameActivity.class);
        click(screen, R.id.renzheng);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.userName, "张三");
        click(screen, R.id.renzheng);
        assertEquals("请填写身份证", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.idCard, "320106198512311239");
        click(screen, R.id.renzheng);
        assertEquals("请输入正确的身份证", ShadowToast.getTextOfLatestToast());
        // With no dialog shown and no screen started, none of the three refusals got past the
        // screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
