/*
 * Covers the WeChat bind flow for a new phone. The profile map arrives as the "wx_info" extra.
 * Asking for a code toasts success and starts the button at "60秒". Submitting the code opens the
 * deposit payment screen, stores the server's token for that phone and leaves the account's
 * deposit at "0.00".
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class WxLoginRegisterActivityTest extends AppTestBase {

    @Test
    public void newPhoneIsBoundAndSentToTheDeposit() {
        String phone = "13900001111";
        HashMap<String, String> info = new HashMap<>();
        info.put("openid", "wx-new");
        info.put("name", "新用户");
        info.put("iconurl", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxLoginRegisterActivity.class);
        WxLoginRegisterActivity screen = start(WxLoginRegisterActivity.class, intent.putExtra("wx_info", info));
        type(screen, R.id.phoneNum_et, phone);
        click(screen, R.id.timeBtn);
        waitForToast("验证码发送成功");
        assertEquals("60秒", text(screen, R.id.timeBtn));
        // The value the test server reports for this phone is typed into the code field, so the
        // test needs no real message.
        type(screen, R.id.psw_et, server.lastCode(phone));
        click(screen, R.id.submit);
        assertEquals(PayDepActivity.class.getName(), nextScreen(screen));
        assertEquals(server.token(phone), SharedPrefUtils.getEntity("access_token"));
        assertEquals("0.00", server.deposit(phone));
    }
}
