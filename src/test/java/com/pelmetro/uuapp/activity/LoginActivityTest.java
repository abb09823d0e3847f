package com.pelmetro.uuapp.activity;

import android.widget.EditText;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.SharedPrefUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void smsCodeLogsInAndOpensTheMap() {
        LoginActivity screen = start(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.phoneNum_et)).setText(PHONE);
        screen.findViewById(R.id.timeBtn).performClick();
        waitUntil(() -> server.lastCode(PHONE) != null);
        waitForToast("验证码发送成功");
        ((EditText) screen.findViewById(R.id.psw_et)).setText(server.lastCode(PHONE));
        assertTrue(screen.findViewById(R.id.submit).isEnabled());
        screen.findViewById(R.id.submit).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(screen));
        assertEquals(server.token(PHONE), SharedPrefUtils.getEntity("access_token"));
    }
}
