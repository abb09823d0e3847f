/*
 * Checks AndroidUtils: isMobileNO, checkID, m2km, and the path taken when the server rejects a
 * saved token. In that path the token is cleared and the login screen opens as a new task.
 */
package com.pelmetro.uuapp.utils;

import android.content.Intent;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.activity.LoginActivity;
import com.pelmetro.uuapp.activity.RealNameActivity;

import org.junit.Test;

import static com.pelmetro.uuapp.utils.AndroidUtils.checkID;
import static com.pelmetro.uuapp.utils.AndroidUtils.isMobileNO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AndroidUtilsTest extends AppTestBase {

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        assertTrue(isMobileNO("13800138000"));
        assertTrue(isMobileNO("19912345678"));
        // The second digit must be 3 to 9, so a number starting "12" fails even with eleven
        // digits.
        assertFalse(isMobileNO("12800138000"));
        // Ten digits, twelve digits and a letter in the last place all fail.
        assertFalse(isMobileNO("1380013800"));
        assertFalse(isMobileNO("138001380001"));
        assertFalse(isMobileNO("1380013800a"));
    }

    @Test
    public void idNumbersNeedEighteenCharactersAndTheCheckDigit() {
        assertTrue(checkID("320106198512311238"));
        // Under the weighted mod-11 ID check, this number's first 17 digits sum to 167. 167 mod 11
        // is 2, which maps to X, so both cases of X pass.
        assertTrue(checkID("11010519491231002X"));
        assertTrue(checkID("11010519491231002x"));
        assertFalse(checkID("32010619851231123"));
        assertFalse(checkID("3201061985123112381"));
        assertFalse(checkID("320106198512311239"));
        // The same 17 digits with a final 1 instead of X fail, because only the check character
        // differs.
        assertFalse(checkID("110105194912310021"));
        assertFalse(checkID("32010619851231123X"));
    }

    @Test
    public void staleTokenIsClearedAndLoginOpens() {
        // An access token is saved without any login, so the server's reply to the certification
        // request drives the rejection path.
        SharedPrefUtils.saveEntity("access_token", "stale");
        RealNameActivity screen = start(RealNameActivity.class);
        type(screen, R.id.userName, "张三");
        type(screen, R.id.idCard, "320106198512311238");
        click(screen, R.id.renzheng);
        Intent next = waitForNext(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The clear-task flag means the login screen replaces the whole back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(SharedPrefUtils.getEntity("access_token"));
    }

    /** The walking distance of a tapped cabinet: metres below 1000, else kilometres with one decimal. */
    @Test
    public void distanceSwitchesToKilometresAt1000Metres() {
        assertEquals("0m", AndroidUtils.m2km(0));
        assertEquals("999m", AndroidUtils.m2km(999));
        assertEquals("1.0km", AndroidUtils.m2km(1000));
        // 1949 m shows as "1.9km", not "1.95km": exactly one decimal is kept.
        assertEquals("1.9km", AndroidUtils.m2km(1949));
        assertEquals("12.3km", AndroidUtils.m2km(12345));
    }
}
