/*
 * Request parameters for a login that combines phone and smscode with wechat_openid, wechat_photo
 * and wechat_nickname, together with the device id and ReqBean's sys and device_tokens. Each field
 * is a plain string with its own getter and setter, and nothing is checked here.
 */
package com.pelmetro.uuapp.bean;

public class WxLoginReqBean extends ReqBean {

    /**
     * wechat_photo is kept as a string, and nothing here loads or validates it.
     */
    private String wechat_photo;
    private String wechat_nickname;
    private String phone;
    private String deviceid;
    /**
     * Kept as a String, so a code with leading zeros keeps them.
     */
    private String smscode;
    /**
     * Uses the same field name, wechat_openid, as WxIsLoginReqBean.
     */
    private String wechat_openid;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getSmscode() {
        return smscode;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }

    public String getWechat_photo() {
        return wechat_photo;
    }

    public void setWechat_photo(String wechat_photo) {
        this.wechat_photo = wechat_photo;
    }

    public String getWechat_nickname() {
        return wechat_nickname;
    }

    public void setWechat_nickname(String wechat_nickname) {
        this.wechat_nickname = wechat_nickname;
    }
}
