/*
 * Registration parameters with the same three fields as LoginBean (phone, device id and SMS code),
 * set through setters only.
 */
package com.pelmetro.uuapp.bean;

/**
 * 注册请求参数
 */
public class UserregisterBean extends ReqBean {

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
