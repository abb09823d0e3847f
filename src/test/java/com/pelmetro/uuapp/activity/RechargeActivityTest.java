package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.utils.DialogAfferentUtil;
import com.pelmetro.uuapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class RechargeActivityTest extends AppTestBase {

    private RechargeActivity pay(boolean wx, String amount) {
        login();
        DialogAfferentUtil.dialog = null;
        RechargeActivity screen = start(RechargeActivity.class);
        screen.findViewById(wx ? R.id.wx_re : R.id.aliPay_re).performClick();
        ((EditText) screen.findViewById(R.id.pay_money)).setText(amount);
        screen.findViewById(R.id.chongzhi).performClick();
        return screen;
    }

    /** The success dialog's button closes the screen with result 100. */
    private static void confirmSuccess(RechargeActivity screen) {
        waitUntil(() -> DialogAfferentUtil.dialog != null && DialogAfferentUtil.dialog.isShowing());
        DialogAfferentUtil.dialog.findViewById(R.id.iKnow).performClick();
        assertEquals(100, shadowOf(screen).getResultCode());
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void paidAlipayShowsSuccess() {
        PayTask.resultStatus = "9000";
        try {
            RechargeActivity screen = pay(false, "10");
            confirmSuccess(screen);
            assertNotNull(server.lastPay());
        } finally {
            PayTask.resultStatus = "6001";
        }
    }

    @Test
    public void emptyAmountSecondDotAndUnpaidAreRefused() {
        RechargeActivity screen = pay(false, " ");
        assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
        EditText money = screen.findViewById(R.id.pay_money);
        money.setText("1.5.");
        assertEquals("1.5", money.getText().toString());
        assertEquals("已经输入\".\"不能重复输入", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.chongzhi).performClick();
        waitForToast("支付失败");
        assertEquals(false, screen.isFinishing());
    }

    /** WeChat answers through its callback screen, which hands the result on to the resumed recharge screen. */
    @Test
    public void weChatAnswerReachesTheScreen() throws Exception {
        // Pay screens of earlier tests were never stopped, so they are still subscribed: start from a fresh default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        RechargeActivity screen = pay(true, "2");
        waitUntil(() -> server.lastPay() != null);
        answer(-2);
        waitForToast("支付失败");
        answer(0);
        confirmSuccess(screen);
    }

    private static void answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://pay", pkg = "com.tencent.mm";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000).putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", a.a(content, 0x28000000, pkg));
        assertEquals(true, start(WXPayEntryActivity.class, intent).isFinishing());
    }
}
