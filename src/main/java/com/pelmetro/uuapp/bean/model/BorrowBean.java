/*
 * One borrow record: status, order number, borrow and return times, and money, all as strings with
 * getters only.
 */
package com.pelmetro.uuapp.bean.model;

/**
 * 借伞记录；status "1" 为未归还
 */
public class BorrowBean {

    private String status;
    private String order_num;
    private String borrow_time;
    private String return_time;
    private String money;

    public String getStatus() {
        return status;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getBorrow_time() {
        return borrow_time;
    }

    public String getReturn_time() {
        return return_time;
    }

    public String getMoney() {
        return money;
    }
}
