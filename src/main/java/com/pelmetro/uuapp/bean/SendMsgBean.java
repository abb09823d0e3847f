/*
 * The action code is sent as a string and is set, along with the phone number, through setters.
 */
package com.pelmetro.uuapp.bean;

/**
 * 短信验证码请求参数(action: 1 登录, 2 注册, 3 微信绑定)
 */
public class SendMsgBean extends ReqBean {

    private String phone;
    private String action;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
