/*
 * Payment request parameters: amount, payment method and remark are all passed as strings,
 * together with the device id and access token, through setters with no getters.
 */
package com.pelmetro.uuapp.bean;

/**
 * 支付下单请求参数
 */
public class GetPayInfoReqBean extends ReqBean {

    private String money;
    private String payment;
    private String remark;
    private String deviceid;
    private String access_token;

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
