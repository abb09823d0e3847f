/*
 * Tests the deposit payment screen for a newly registered phone, with the static
 * PayTask.resultStatus deciding the Alipay outcome. With "6001", the value restored after each
 * test, payment fails and no next screen starts. With "9000" a success dialog shows. Both paths
 * end at the real-name screen with flag "1".
 */
package com.pelmetro.uuapp.activity;

import android.app.Dialog;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PayDepActivityTest extends AppTestBase {
    private static final String NEW = "13900002222";

    /**
     * Each test needs a user without a deposit, so a fresh phone is registered through the
     * register screen first.
     */
    @Before
    public void registerNewUser() {
        RegisterActivityTest.register(server, NEW);
    }

    /**
     * The status is static and shared, so it is put back to unpaid for whatever test runs next.
     */
    @After
    public void unpaid() {
        PayTask.resultStatus = "6001";
    }

    private static void assertRealName(Intent next) {
        assertEquals(RealNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("flag"));
    }

    @Test
    public void unpaidAlipayFailsAndSkipLeadsToRealName() {
        PayDepActivity screen = start(PayDepActivity.class);
        assertEquals("20.00元", text(screen, R.id.pledge));
        click(screen, R.id.chongzhi);
        waitForToast("支付失败");
        assertNull(shadowOf(screen).getNextStartedActivity());
        click(screen, R.id.next);
        assertRealName(waitForNext(screen));
    }

    @Test
    public void paidAlipayShowsSuccessThenRealName() {
        PayTask.resultStatus = "9000";
        PayDepActivity screen = start(PayDepActivity.class);
        click(screen, R.id.chongzhi);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.iKnow) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.iKnow).performClick();
        assertFalse(success.isShowing());
        assertRealName(waitForNext(screen));
    }
}
