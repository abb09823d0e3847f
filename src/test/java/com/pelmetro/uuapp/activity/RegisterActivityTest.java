/*
 * Tests registration. register() types a phone, asks for a code, reads the code the stub server
 * recorded for it, submits, and returns the name of the next screen; PayDepActivityTest reuses it
 * to create users. A new phone ends on the deposit screen with its token and pledge amount saved.
 * The already registered PHONE is refused, the code button is restored and enabled, and no code is
 * stored. The agreement checkbox gates submit, and the terms link opens a web screen loading the
 * server's agreement page.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.ScreenActions;
import com.pelmetro.uuapp.utils.SharedPrefUtils;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {

    /** Registers the phone through the register screen and returns the screen it leads to. */
    static String register(StubServer server, String phone) {
        RegisterActivity screen = start(RegisterActivity.class);
        type(screen, R.id.phoneNum_et, phone);
        click(screen, R.id.timeBtn);
        // The code is read only after the success toast, because the server records it while
        // handling that request.
        waitForToast("验证码发送成功");
        type(screen, R.id.psw_et, server.lastCode(phone));
        click(screen, R.id.submit);
        return nextScreen(screen);
    }

    @Test
    public void newPhoneRegistersAndGoesToTheDeposit() {
        assertEquals(PayDepActivity.class.getName(), register(server, "13900003333"));
        assertEquals(server.token("13900003333"), SharedPrefUtils.getEntity("access_token"));
        assertEquals("20.00", SharedPrefUtils.getEntity("pledge_money"));
    }

    @Test
    public void knownPhoneIsRefusedAndTheButtonIsFreed() {
        RegisterActivity screen = start(RegisterActivity.class);
        type(screen, R.id.phoneNum_et, PHONE);
        click(screen, R.id.timeBtn);
        waitForToast("该手机号已注册，请直接登录");
        assertEquals("获取验证码", text(screen, R.id.timeBtn));
        assertTrue(screen.findViewById(R.id.timeBtn).isEnabled());
        // No code recorded for PHONE shows the refusal came before any code was sent.
        assertNull(server.lastCode(PHONE));
    }

    @Test
    public void agreementGatesSubmitAndOpensTheTerms() {
        RegisterActivity screen = start(RegisterActivity.class);
        View submit = screen.findViewById(R.id.submit);
        type(screen, R.id.psw_et, "123456");
        assertTrue(submit.isEnabled());
        // Unchecking the agreement disables submit, and typing a new code afterward must not
        // enable it again.
        click(screen, R.id.check);
        assertFalse(submit.isEnabled());
        type(screen, R.id.psw_et, "654321");
        assertFalse(submit.isEnabled());
        click(screen, R.id.check);
        assertTrue(submit.isEnabled());
        click(screen, R.id.xieyi);
        Intent terms = waitForNext(screen);
        assertEquals(SettingWebActivity.class.getName(), terms.getComponent().getClassName());
        SettingWebActivity web = start(SettingWebActivity.class, terms);
        String page = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.url() + "/index.php/UmbrellaQrcode/agreement_use.html", page);
        // The loaded page is fetched directly to check that the server really serves the agreement
        // text.
        assertTrue(ScreenActions.post(page, "").contains("共享雨伞用户协议"));
    }
}
