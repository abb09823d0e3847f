package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.widget.TextView;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.DialogAfferentUtil;

import org.junit.Test;

import static com.pelmetro.uuapp.ScreenActions.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDepositActivityTest extends AppTestBase {

    /** A deposit paid through Alipay (the seeded one) comes back at once; one paid through WeChat Pay returns later (2205). */
    @Test
    public void refundEmptiesTheDeposit() {
        String token = login();
        assertEquals("押金退还申请已提交", refund());
        api(server, "wxPayPledge", "{\"access_token\":\"" + token + "\"}");
        server.confirmPay(server.lastPay());
        assertEquals("押金将在3个工作日内原路退回您的微信", refund());
    }

    /** Refunds through the screen; returns the result dialog's message once its button closed the screen with result 100. */
    private String refund() {
        MyDepositActivity d = start(MyDepositActivity.class, new Intent().putExtra("yajin", "20.00"));
        assertEquals("20.00", ((TextView) d.findViewById(R.id.yajin)).getText().toString());
        d.findViewById(R.id.tui_yajin).performClick();
        DialogAfferentUtil.dialog.findViewById(R.id.out).performClick();
        waitUntil(() -> DialogAfferentUtil.dialog.isShowing() && DialogAfferentUtil.dialog.findViewById(R.id.iKnow) != null);
        assertEquals("0.00", server.deposit(PHONE));
        String message = ((TextView) DialogAfferentUtil.dialog.findViewById(R.id.message)).getText().toString();
        DialogAfferentUtil.dialog.findViewById(R.id.iKnow).performClick();
        assertEquals(100, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
        return message;
    }

    /** "继续使用" keeps the deposit; a refund with no deposit left shows the server's refusal. */
    @Test
    public void keepingAndRefusedRefunds() {
        login();
        MyDepositActivity d = start(MyDepositActivity.class, new Intent().putExtra("yajin", "20.00"));
        d.findViewById(R.id.tui_yajin).performClick();
        DialogAfferentUtil.dialog.findViewById(R.id.still).performClick();
        assertFalse(DialogAfferentUtil.dialog.isShowing());
        d.findViewById(R.id.tui_yajin).performClick();
        DialogAfferentUtil.dialog.findViewById(R.id.out).performClick();
        waitUntil(() -> "0.00".equals(server.deposit(PHONE)));
        d.findViewById(R.id.tui_yajin).performClick();
        DialogAfferentUtil.dialog.findViewById(R.id.out).performClick();
        waitForToast("您未缴纳押金");
    }
}
