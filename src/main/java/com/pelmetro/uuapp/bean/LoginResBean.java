/*
 * Login reply: exit is an int flag, and the new access token sits inside the nested params object.
 */
package com.pelmetro.uuapp.bean;

/**
 * 登录返回；exit 为 1 时需交押金
 */
public class LoginResBean extends ResBean {

    private int exit;
    private ParamsBean params;

    public int getExit() {
        return exit;
    }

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
