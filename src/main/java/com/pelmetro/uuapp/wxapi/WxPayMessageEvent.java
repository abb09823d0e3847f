/*
 * Immutable event carrying a pay response's errCode from WXPayEntryActivity to EventBus
 * subscribers.
 */
package com.pelmetro.uuapp.wxapi;

/**
 * 微信支付结果(BaseResp.errCode)
 */
public class WxPayMessageEvent {

    private final int responseCode;

    public WxPayMessageEvent(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
