/*
 * Taps enter on the guide screen and checks that it opens login and finishes itself. The splash
 * run afterwards then routes straight to login instead of the guide.
 */
package com.pelmetro.uuapp.activity;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogoActivityTest extends AppTestBase {

    @Test
    public void enterOpensLoginAndLaterSplashSkipsTheGuide() {
        LogoActivity guide = start(LogoActivity.class);
        click(guide, R.id.enter);
        assertEquals(LoginActivity.class.getName(), nextScreen(guide));
        assertTrue(guide.isFinishing());
        assertEquals(LoginActivity.class.getName(), StartActivityTest.splash());
    }
}
