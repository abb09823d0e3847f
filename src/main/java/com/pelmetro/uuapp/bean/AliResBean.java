/*
 * Reply holding one nested DataBean whose orderstring is its only payload; status and message come
 * from ResBean.
 */
package com.pelmetro.uuapp.bean;

/**
 * 支付宝下单返回
 */
public class AliResBean extends ResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderstring;

        public String getOrderstring() {
            return orderstring;
        }
    }
}
