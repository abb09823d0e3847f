/*
 * Reply with one DataBean giving a machine's status, current stock and max_stock, all kept as
 * strings rather than numbers.
 */
package com.pelmetro.uuapp.bean;

/**
 * 机器详情返回
 */
public class GetMachineInfoResBean extends ResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String status;  // "1" 可借
        private String stock;
        private String max_stock;

        public String getStatus() {
            return status;
        }

        public String getStock() {
            return stock;
        }

        public String getMax_stock() {
            return max_stock;
        }
    }
}
