/*
 * Request parameters for stopping the order named by order_num, with device id, access token and
 * ReqBean's sys and device_tokens.
 */
package com.pelmetro.uuapp.bean;

public class StopOrderBean extends ReqBean {

    private String deviceid;
    private String order_num;
    private String access_token;

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
