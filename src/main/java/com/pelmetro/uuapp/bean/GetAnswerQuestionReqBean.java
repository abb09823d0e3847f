/*
 * Request parameters for the common-questions list: the access token and device id, plus the sys
 * and device_tokens every ReqBean carries.
 */
package com.pelmetro.uuapp.bean;

/**
 * 常见问题请求参数
 */
public class GetAnswerQuestionReqBean extends ReqBean{

    private String access_token;
    private String deviceid;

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
