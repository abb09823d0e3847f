/*
 * Profile reply: WeChat avatar and nickname, the user name, the verification status as text, and
 * openid_exists as an int flag.
 */
package com.pelmetro.uuapp.bean;

/**
 * 个人资料返回
 */
public class MemberInfoResBean extends ResBean {

    /**
     * Nested under datalist rather than data.
     */
    private DatalistBean datalist;

    public DatalistBean getDatalist() {
        return datalist;
    }

    public static class DatalistBean {

        private String wechat_photo;
        private String wechat_nickname;
        private String status;  // 实名状态，如 "未认证"
        private String username;
        private int openid_exists;  // 1 已绑定微信

        public String getWechat_photo() {
            return wechat_photo;
        }

        public String getWechat_nickname() {
            return wechat_nickname;
        }

        public String getStatus() {
            return status;
        }

        public String getUsername() {
            return username;
        }

        public int getOpenid_exists() {
            return openid_exists;
        }
    }
}
