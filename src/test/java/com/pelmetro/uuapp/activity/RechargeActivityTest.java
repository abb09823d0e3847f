/*
 * Tests the recharge screen on both payment channels. pay() logs in, builds the screen, picks
 * Alipay or WeChat, types an amount and taps recharge. confirmSuccess() then expects the "支付成功"
 * dialog, whose button finishes the screen with result 100. The Alipay outcome is set through the
 * static PayTask.resultStatus and put back to "6001" afterward. WeChat answers arrive by starting
 * WXPayEntryActivity with a PayResp bundle, and they must reach the stopped recharge screen.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.DialogAfferentUtil;
import com.pelmetro.uuapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RechargeActivityTest extends AppTestBase {

    private ActivityController<RechargeActivity> pay(boolean wx, String amount) {
        login();
        // DialogAfferentUtil.dialog is a static shared by screens; clearing it means the wait in
        // confirmSuccess can only be met by a dialog this screen opens.
        DialogAfferentUtil.dialog = null;
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity screen = controller.get();
        screen.findViewById(wx ? R.id.wx_re : R.id.aliPay_re).performClick();
        ((EditText) screen.findViewById(R.id.pay_money)).setText(amount);
        screen.findViewById(R.id.chongzhi).performClick();
        return controller;
    }

    /** The success dialog ("支付成功") shows; its button closes the screen with result 100. */
    private static void confirmSuccess(RechargeActivity screen) {
        waitUntil(() -> DialogAfferentUtil.dialog != null && DialogAfferentUtil.dialog.isShowing());
        assertEquals("支付成功", ((TextView) ((ViewGroup) DialogAfferentUtil.dialog.findViewById(R.id.layout_dialog_content)).getChildAt(0)).getText().toString());
        DialogAfferentUtil.dialog.findViewById(R.id.iKnow).performClick();
        assertEquals(100, shadowOf(screen).getResultCode());
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void paidAlipayShowsSuccess() {
        PayTask.resultStatus = "9000";
        // The finally restores "6001" even when an assertion fails, so later tests still see
        // unpaid Alipay.
        try {
            confirmSuccess(pay(false, "10").get());
        } finally {
            PayTask.resultStatus = "6001";
        }
    }

    @Test
    public void emptyAmountSecondDotAndUnpaidAreRefused() {
        // A blank amount " " is refused with a toast before any payment starts.
        RechargeActivity screen = pay(false, " ").get();
        assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
        EditText money = screen.findViewById(R.id.pay_money);
        // The field's filter drops a second dot and toasts; paying the remaining 1.5 with the
        // default unpaid status then fails and the screen stays open.
        money.setText("1.5.");
        assertEquals("1.5", money.getText().toString());
        assertEquals("已经输入\".\"不能重复输入", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.chongzhi).performClick();
        waitForToast("支付失败");
        assertEquals(false, screen.isFinishing());
    }

    /** WeChat covers (stops) the recharge screen and answers through its callback screen, which hands the result on to it. */
    @Test
    public void weChatAnswerReachesTheScreen() throws Exception {
        // Pay screens of earlier tests were never destroyed, so they are still subscribed: start from a fresh default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ActivityController<RechargeActivity> controller = pay(true, "2");
        // Waits until the stub server has recorded the WeChat order, so the screen is waiting for
        // an answer.
        waitUntil(() -> server.lastPay() != null);
        // Pausing and stopping the screen mimics WeChat covering it; the answers below must still
        // reach it.
        controller.pause().stop();
        // errCode -2 gives the failure toast, then 0 gives success, both through the same stopped
        // screen.
        answer(-2);
        waitForToast("支付失败");
        answer(0);
        confirmSuccess(controller.get());
    }

    private static void answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The checksum extra is produced from the same content, version number and package passed
        // in the other extras, so all of them have to agree.
        String content = "weixin://pay", pkg = "com.tencent.mm";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000).putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", a.a(content, 0x28000000, pkg));
        // The callback screen finishes itself once it has passed the answer on.
        assertEquals(true, start(WXPayEntryActivity.class, intent).isFinishing());
    }
}
