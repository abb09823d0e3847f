/*
 * Login parameters: phone number, device id and SMS code, set through setters; this class defines
 * no getters.
 */
package com.pelmetro.uuapp.bean;

/**
 * 登录请求参数
 */
public class LoginBean extends ReqBean {

    private String phone;
    private String deviceid;
    private String smscode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }
}
