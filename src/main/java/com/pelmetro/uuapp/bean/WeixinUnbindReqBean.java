/*
 * WeChat unbind parameters: device id and access token only, set through setters.
 */
package com.pelmetro.uuapp.bean;

/**
 * 微信解绑请求参数
 */
public class WeixinUnbindReqBean extends ReqBean {

    private String deviceid;
    private String access_token;

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
