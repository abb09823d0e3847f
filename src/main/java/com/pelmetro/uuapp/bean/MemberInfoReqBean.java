/*
 * Request parameters for member info: the access token and device id, plus ReqBean's sys and
 * device_tokens.
 */
package com.pelmetro.uuapp.bean;

public class MemberInfoReqBean extends ReqBean{

    private String access_token;  //会员标识
    private String deviceid;  // 设备唯一标识

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }
}
