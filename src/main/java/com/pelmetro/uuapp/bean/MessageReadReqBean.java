/*
 * Parameters for marking one message read: the message id plus the device id and access token, set
 * through setters only.
 */
package com.pelmetro.uuapp.bean;

/**
 * 消息已读请求参数
 */
public class MessageReadReqBean extends ReqBean {

    private String id;
    private String deviceid;
    private String access_token;

    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
