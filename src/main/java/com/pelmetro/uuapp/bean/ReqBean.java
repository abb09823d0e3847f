/*
 * Base class for every request bean. Each new object starts with sys set to "Android" and
 * device_tokens read from shared preferences.
 */
package com.pelmetro.uuapp.bean;

import com.pelmetro.uuapp.utils.SharedPrefUtilsLogo;

/**
 * 请求基类
 */
public class ReqBean {

    private String sys ="Android";
    /**
     * The value is read from SharedPrefUtilsLogo under the key "device_token" each time a request
     * object is built, so a token saved later reaches only objects created after that.
     */
    private String device_tokens = SharedPrefUtilsLogo.getEntity("device_token");

    public String getDevice_tokens() {
        return device_tokens;
    }

    public void setDevice_tokens(String device_tokens) {
        this.device_tokens = device_tokens;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }
}
