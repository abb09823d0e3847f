/*
 * Weather request parameters; city is the only field with a getter, so callers can read back the
 * city they set.
 */
package com.pelmetro.uuapp.bean;

/**
 * 天气请求参数
 */
public class WeatherReqBean extends ReqBean {

    private String city;
    private String deviceid;
    private String access_token;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
