package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.widget.TextView;

import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.DialogAfferentUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDepositActivityTest extends AppTestBase {

    @Test
    public void refundEmptiesTheDeposit() {
        login();
        MyDepositActivity d = start(MyDepositActivity.class, new Intent().putExtra("yajin", "20.00"));
        assertEquals("20.00", ((TextView) d.findViewById(R.id.yajin)).getText().toString());
        d.findViewById(R.id.tui_yajin).performClick();
        DialogAfferentUtil.dialog.findViewById(R.id.out).performClick();
        waitUntil(() -> DialogAfferentUtil.dialog.isShowing() && DialogAfferentUtil.dialog.findViewById(R.id.iKnow) != null);
        assertEquals("0.00", server.deposit(PHONE));
        DialogAfferentUtil.dialog.findViewById(R.id.iKnow).performClick();
        assertEquals(100, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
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
