/*
 * Reply whose nested params object carries an access token alongside the status from ResBean.
 */
package com.pelmetro.uuapp.bean;

/**
 * 微信是否绑定返回("1" 已绑定, "2" 未绑定)
 */
public class WxIsLoginReBean extends ResBean {

    private ParamsBean params;

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {

        private String access_token;

        public String getAccess_token() {
            return access_token;
        }
    }
}
