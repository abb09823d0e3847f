/*
 * Pays the deposit through PayTask, whose static resultStatus the test sets to pick each outcome.
 * The default gives "支付失败", "8000" gives "支付结果确认中" and "9000" shows the success dialog. Closing
 * that dialog finishes the screen with result code 100. First the logged-in account's deposit is
 * refunded through MyDepositActivity and its dialogs.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.DialogAfferentUtil;
import com.pelmetro.uuapp.utils.SharedPrefUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YaJinRechargeActivityTest extends AppTestBase {

    @Test
    public void alipayDepositPayment() {
        login();
        MyDepositActivity d = start(MyDepositActivity.class, new Intent().putExtra("yajin", "20.00"));
        d.findViewById(R.id.tui_yajin).performClick();
        DialogAfferentUtil.dialog.findViewById(R.id.out).performClick();
        waitUntil(() -> DialogAfferentUtil.dialog.findViewById(R.id.message) != null); // 先退押金：只有未交押金的用户能交
        DialogAfferentUtil.dialog.findViewById(R.id.iKnow).performClick();
        // The recharge screen shows this saved pledge_money value as its amount, "20.00元".
        SharedPrefUtils.saveEntity("pledge_money", "20.00");
        YaJinRechargeActivity y = start(YaJinRechargeActivity.class);
        assertEquals("20.00元", ((TextView) y.findViewById(R.id.pledge)).getText().toString());
        y.findViewById(R.id.chongzhi).performClick();
        // This first click runs with resultStatus at the value the finally block restores, "6001".
        waitForToast("支付失败");
        try {
            PayTask.resultStatus = "8000";
            y.findViewById(R.id.chongzhi).performClick();
            waitForToast("支付结果确认中");
            PayTask.resultStatus = "9000";
            y.findViewById(R.id.chongzhi).performClick();
            waitUntil(() -> DialogAfferentUtil.dialog.isShowing());
        } finally {
            // resultStatus is static, so it is reset even when an assertion fails, keeping later
            // tests on the failing default.
            PayTask.resultStatus = "6001";
        }
        DialogAfferentUtil.dialog.findViewById(R.id.iKnow).performClick();
        assertEquals(100, shadowOf(y).getResultCode());
        assertTrue(y.isFinishing());
    }
}
