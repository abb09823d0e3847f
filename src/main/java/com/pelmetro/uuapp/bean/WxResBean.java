/*
 * WeChat order reply: DataBean holds appid, prepayid, partnerid, noncestr, package, timestamp and
 * sign, all as strings.
 */
package com.pelmetro.uuapp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信下单返回
 */
public class WxResBean extends ResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String appid;
        private String prepayid;
        private String partnerid;
        private String noncestr;
        @SerializedName("package")
        private String packageValue;  // Gson 按 @SerializedName("package") 对应 "package"
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        /**
         * The getter is named getPackage while the field is packageValue, because package is a
         * Java keyword and cannot be used as a field name.
         */
        public String getPackage() {
            return packageValue;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
