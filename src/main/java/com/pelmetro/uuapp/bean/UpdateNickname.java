/*
 * Request parameters for changing the nickname: access token, device id and the new
 * wechat_nickname, plus ReqBean's sys and device_tokens.
 */
package com.pelmetro.uuapp.bean;

public class UpdateNickname extends ReqBean {
    private String access_token;
    private String deviceid;
    /**
     * Holds the new nickname exactly as set; no length or content check happens here.
     */
    private String wechat_nickname;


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

    public String getWechat_nickname() {
        return wechat_nickname;
    }

    public void setWechat_nickname(String wechat_nickname) {
        this.wechat_nickname = wechat_nickname;
    }
}
