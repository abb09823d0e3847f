/*
 * Logout parameters: device id and access token, set through setters only.
 */
package com.pelmetro.uuapp.bean;

/**
 * 退出登录请求参数
 */
public class LoginOutReqBean extends ReqBean {

    private String deviceid;
    private String access_token;

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
