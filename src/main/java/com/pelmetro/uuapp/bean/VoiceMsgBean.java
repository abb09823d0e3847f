/*
 * Same fields as SendMsgBean: a phone number and an action string, with setters only.
 */
package com.pelmetro.uuapp.bean;

/**
 * 语音验证码请求参数
 */
public class VoiceMsgBean extends ReqBean {

    private String phone;
    private String action;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
