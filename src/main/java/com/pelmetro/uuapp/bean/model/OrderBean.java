/*
 * One trade record: type text, order and out-trade numbers, money and time as strings, plus the
 * boolean is_consume.
 */
package com.pelmetro.uuapp.bean.model;

/**
 * 交易记录
 */
public class OrderBean {

    private String type_msg;
    private boolean is_consume;
    private String order_no;
    private String money;
    private String out_trade_no;
    private String time;

    public String getType_msg() {
        return type_msg;
    }

    /**
     * The getter keeps the field's name is_consume rather than a bean-style isConsume.
     */
    public boolean is_consume() {
        return is_consume;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getMoney() {
        return money;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getTime() {
        return time;
    }
}
