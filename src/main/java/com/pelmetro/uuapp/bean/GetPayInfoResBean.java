/*
 * Response carrying the information for one recharge payment, inside a single DataBean. It holds
 * nid, title, body, the amount and the merchant number. For each of the two payment channels it
 * also holds a notify address and a timeout. Every value is a string stored as given, with no
 * parsing or checks.
 */
package com.pelmetro.uuapp.bean;

/**
 * 获取充值信息
 */
public class GetPayInfoResBean extends ResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All fields are null until set; the getters return them unchanged.
     */
    public static class DataBean {

        private String nid;
        private String title;
        private String money;   //  充值钱数
        private String wxnotify;  // 微信回调地址
        private String alinotify; // 支付宝回调地址
        private String wechatopenid;
        /**
         * wxtime and alitime are kept as the text received; this class fixes no unit or format for
         * them.
         */
        private String wxtime;    //  微信接口超时时间
        private String alitime;     //  支付宝 超时时间
        private String mchid;    // 商户号
        private String body;

        public String getWechatopenid() {
            return wechatopenid;
        }

        public void setWechatopenid(String wechatopenid) {
            this.wechatopenid = wechatopenid;
        }

        public String getMchid() {
            return mchid;
        }

        public void setMchid(String mchid) {
            this.mchid = mchid;
        }

        public String getNid() {
            return nid;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getWxtime() {
            return wxtime;
        }

        public void setWxtime(String wxtime) {
            this.wxtime = wxtime;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getWxnotify() {
            return wxnotify;
        }

        public void setWxnotify(String wxnotify) {
            this.wxnotify = wxnotify;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAlitime() {
            return alitime;
        }

        public void setAlitime(String alitime) {
            this.alitime = alitime;
        }

        public String getAlinotify() {
            return alinotify;
        }

        public void setAlinotify(String alinotify) {
            this.alinotify = alinotify;
        }
    }
}
