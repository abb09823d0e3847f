/*
 * Write-only request parameters: setters fill an ID card number, user name, device id and access
 * token, and this class has no getters.
 */
package com.pelmetro.uuapp.bean;

/**
 * 实名认证请求参数
 */
public class CheckAuthNameBean extends ReqBean {

    private String idCard;
    private String username;
    private String deviceid;
    private String access_token;

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
