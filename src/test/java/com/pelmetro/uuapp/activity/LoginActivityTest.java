/*
 * Drives the login screen and the WeChat binding screen against the stub server. The tests cover
 * phone checks, the SMS and voice code countdowns, the six-digit gate on submit, wrong codes,
 * unknown numbers and WeChat sign-in. A successful login shows up as the map being the next screen
 * and as the server's token being stored under access_token. The WeChat tests set uuapp.wx.openid
 * and uuapp.wx.name before the screen starts and clear them in finally. A test that runs without
 * them gets the authorisation failure.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.view.View;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void smsCodeLogsInAndOpensTheMap() {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.phoneNum_et, PHONE);
        click(screen, R.id.timeBtn);
        // The stub server records the code when the send request arrives; the success toast and
        // the countdown follow that.
        waitUntil(() -> server.lastCode(PHONE) != null);
        waitForToast("验证码发送成功");
        // The countdown starts at 60 seconds and keeps the button disabled while it runs.
        assertEquals("60秒", text(screen, R.id.timeBtn));
        assertFalse(screen.findViewById(R.id.timeBtn).isEnabled());
        type(screen, R.id.psw_et, server.lastCode(PHONE));
        assertTrue(screen.findViewById(R.id.submit).isEnabled());
        click(screen, R.id.submit);
        assertEquals(MainActivity.class.getName(), nextScreen(screen));
        assertEquals(server.token(PHONE), SharedPrefUtils.getEntity("access_token"));
    }

    @Test
    public void emptyOrBadPhoneIsRefusedWithoutSending() {
        LoginActivity screen = start(LoginActivity.class);
        click(screen, R.id.timeBtn);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused as a bad format, and no request is sent.
        type(screen, R.id.phoneNum_et, "1380013800");
        click(screen, R.id.timeBtn);
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        // Eleven digits starting with 12 are also refused, here through the voice-code button.
        type(screen, R.id.phoneNum_et, "12800138000");
        click(screen, R.id.voiceText);
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        // One second later, both buttons still show their idle text, so neither refusal started a
        // countdown.
        idle(1000);
        assertEquals("获取验证码", text(screen, R.id.timeBtn));
        assertEquals("收不到验证码，试试语音验证", text(screen, R.id.voiceText));
    }

    @Test
    public void voiceCodeIsOfferedWhenTheSmsCountdownEnds() {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.phoneNum_et, PHONE);
        click(screen, R.id.timeBtn);
        waitUntil(() -> server.lastCode(PHONE) != null);
        String sms = server.lastCode(PHONE);
        // The voice option stays hidden while the SMS countdown runs.
        assertEquals(View.GONE, screen.findViewById(R.id.voiceText).getVisibility());
        // Sixty seconds of looper time runs the whole SMS countdown out.
        idle(60000);
        assertEquals("获取验证码", text(screen, R.id.timeBtn));
        assertTrue(screen.findViewById(R.id.timeBtn).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.voiceText).getVisibility());
        click(screen, R.id.voiceText);
        // A code different from the SMS one shows that the voice request reached the server.
        waitUntil(() -> !sms.equals(server.lastCode(PHONE)));
        assertEquals("60s", text(screen, R.id.voiceText));
        // while the voice countdown runs the SMS button sends nothing
        click(screen, R.id.timeBtn);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        // One second later, the SMS button still shows its idle text, so it never started a
        // countdown of its own.
        idle(1000);
        assertEquals("获取验证码", text(screen, R.id.timeBtn));
    }

    @Test
    public void submitNeedsSixDigitsAndTheRightCode() {
        LoginActivity screen = start(LoginActivity.class);
        View submit = screen.findViewById(R.id.submit);
        assertFalse(submit.isEnabled());
        // Five digits keep submit disabled and six digits enable it, even before a phone number is
        // typed.
        type(screen, R.id.psw_et, "12345");
        assertFalse(submit.isEnabled());
        type(screen, R.id.psw_et, "123456");
        assertTrue(submit.isEnabled());
        // 123456 was never issued by the server, so the login is refused.
        type(screen, R.id.phoneNum_et, PHONE);
        click(screen, R.id.submit);
        waitForToast("验证码错误");
        // A refused code leaves no token stored and opens no screen.
        assertNull(SharedPrefUtils.getEntity("access_token"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void unknownPhoneIsRefusedAndTheButtonIsFreed() {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.phoneNum_et, "13900000000");
        click(screen, R.id.timeBtn);
        // The refusal restores the button's idle text and enables it again; the server records no
        // code for the number.
        waitForToast("该手机号未注册，请先注册");
        assertEquals("获取验证码", text(screen, R.id.timeBtn));
        assertTrue(screen.findViewById(R.id.timeBtn).isEnabled());
        assertNull(server.lastCode("13900000000"));
    }

    @Test
    public void weChatBindsOnceThenOpensTheMap() {
        // The first sign-in with this openid has no bound phone, so it leads to the binding
        // screen.
        System.setProperty("uuapp.wx.openid", "wx-open-1");
        System.setProperty("uuapp.wx.name", "微信用户");
        try {
            LoginActivity screen = start(LoginActivity.class);
            click(screen, R.id.wx_login);
            Intent bind = waitForNext(screen);
            assertEquals(WxLoginRegisterActivity.class.getName(), bind.getComponent().getClassName());
            WxLoginRegisterActivity reg = start(WxLoginRegisterActivity.class, bind);
            type(reg, R.id.phoneNum_et, PHONE);
            click(reg, R.id.timeBtn);
            waitUntil(() -> server.lastCode(PHONE) != null);
            type(reg, R.id.psw_et, server.lastCode(PHONE));
            click(reg, R.id.submit);
            assertEquals(MainActivity.class.getName(), nextScreen(reg));
            // Dropping the token logs out. The second sign-in then goes straight to the map,
            // because the openid is now bound to PHONE.
            SharedPrefUtils.saveEntity("access_token", null);
            LoginActivity again = start(LoginActivity.class);
            click(again, R.id.wx_login);
            assertEquals(MainActivity.class.getName(), nextScreen(again));
            assertEquals(server.token(PHONE), SharedPrefUtils.getEntity("access_token"));
        } finally {
            // The properties are cleared even on failure, so later tests run with no WeChat
            // identity.
            System.clearProperty("uuapp.wx.openid");
            System.clearProperty("uuapp.wx.name");
        }
    }

    @Test
    public void weChatNotAuthorisedShowsFailure() {
        // No WeChat properties are set here, so authorisation fails and no screen opens.
        LoginActivity screen = start(LoginActivity.class);
        click(screen, R.id.wx_login);
        waitForToast("授权失败");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
