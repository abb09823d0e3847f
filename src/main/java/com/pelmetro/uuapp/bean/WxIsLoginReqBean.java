/*
 * Request parameters that pair a wechat_openid with the device id, plus ReqBean's sys and
 * device_tokens.
 */
package com.pelmetro.uuapp.bean;

public class WxIsLoginReqBean extends ReqBean {

    private String wechat_openid;
    private String deviceid;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }
}
