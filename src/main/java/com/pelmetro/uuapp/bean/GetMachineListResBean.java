/*
 * Response for the machine list. The top level holds pricing text, a pledge amount and an unread
 * flag, and data holds the current order and the list of machines. Every value is stored as given
 * by its setter with no conversion, so amounts and day counts arrive as strings that callers must
 * parse. Object fields stay null and booleans false until set.
 */
package com.pelmetro.uuapp.bean;

import com.pelmetro.uuapp.bean.model.MachineBean;

import java.util.List;

/**
 * 机器列表返回参数
 */
public class GetMachineListResBean extends ResBean {

    /**
     * free_days and normal_money_day exist both here and in the nested OrderBean; they are
     * separate fields, and nothing here copies one into the other.
     */
    private String free_days;
    private String normal_money_day;
    private String pledge_money;  //押金
    /**
     * Defaults to false until setIs_unread is called.
     */
    private boolean is_unread;
    private DataBean data;

    public String getFree_days() {
        return free_days;
    }

    public void setFree_days(String free_days) {
        this.free_days = free_days;
    }

    public String getNormal_money_day() {
        return normal_money_day;
    }

    public void setNormal_money_day(String normal_money_day) {
        this.normal_money_day = normal_money_day;
    }

    public String getPledge_money() {
        return pledge_money;
    }

    public void setPledge_money(String pledge_money) {
        this.pledge_money = pledge_money;
    }

    /**
     * The is prefix is added to a field name that already starts with is_, which gives
     * isIs_unread.
     */
    public boolean isIs_unread() {
        return is_unread;
    }

    public void setIs_unread(boolean is_unread) {
        this.is_unread = is_unread;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the current order with the machine list; either one is null until its setter runs.
     */
    public static class DataBean {

        private OrderBean order;
        private List<MachineBean> machine;

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public List<MachineBean> getMachine() {
            return machine;
        }

        public void setMachine(List<MachineBean> machine) {
            this.machine = machine;
        }

        /**
         * Shares the simple name OrderBean with com.pelmetro.uuapp.bean.model.OrderBean used by
         * OrderRecordAdapter, but it is a different type with its own fields, so imports must pick
         * the right one.
         */
        public static class OrderBean {

            private String free_days;
            private String beyond_days;
            private String normal_money_day;
            private String beyond_money_day;
            /**
             * order_borrow_time and order_borrow_time_sec are set independently, and nothing in
             * this class keeps them consistent.
             */
            private String order_borrow_time;
            private String order_num;
            private String order_borrow_time_sec;  //借伞秒数
            private String order_umbrellacode;  //伞编号
            /**
             * An amount kept as text like the other money fields, and null until
             * setForce_order_money is called.
             */
            private String force_order_money;

            public String getFree_days() {
                return free_days;
            }

            public void setFree_days(String free_days) {
                this.free_days = free_days;
            }

            public String getBeyond_days() {
                return beyond_days;
            }

            public void setBeyond_days(String beyond_days) {
                this.beyond_days = beyond_days;
            }

            public String getNormal_money_day() {
                return normal_money_day;
            }

            public void setNormal_money_day(String normal_money_day) {
                this.normal_money_day = normal_money_day;
            }

            public String getBeyond_money_day() {
                return beyond_money_day;
            }

            public void setBeyond_money_day(String beyond_money_day) {
                this.beyond_money_day = beyond_money_day;
            }

            public String getForce_order_money() {
                return force_order_money;
            }
            public void setForce_order_money(String force_order_money) {
            	this.force_order_money  = force_order_money;
            }
            public String getOrder_borrow_time_sec() {
                return order_borrow_time_sec;
            }

            public void setOrder_borrow_time_sec(String order_borrow_time_sec) {
                this.order_borrow_time_sec = order_borrow_time_sec;
            }

            public String getOrder_umbrellacode() {
                return order_umbrellacode;
            }

            public void setOrder_umbrellacode(String order_umbrellacode) {
                this.order_umbrellacode = order_umbrellacode;
            }

            public String getOrder_num() {
                return order_num;
            }

            public void setOrder_num(String order_num) {
                this.order_num = order_num;
            }

            public String getOrder_borrow_time() {
                return order_borrow_time;
            }

            public void setOrder_borrow_time(String order_borrow_time) {
                this.order_borrow_time = order_borrow_time;
            }
        }


    }
}
