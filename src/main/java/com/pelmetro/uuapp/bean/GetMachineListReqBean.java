/*
 * Request parameters carrying only the device id and access token, set through write-only setters.
 */
package com.pelmetro.uuapp.bean;

/**
 * 机器列表请求参数
 */
public class GetMachineListReqBean extends ReqBean {

    private String deviceid;
    private String access_token;

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
