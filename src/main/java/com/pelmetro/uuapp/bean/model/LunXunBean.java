/*
 * Plain data holder for a borrow result with three string fields (status, message and detail),
 * each exposed through a getter and setter; nothing is validated, so fields left unset read back
 * as null.
 */
package com.pelmetro.uuapp.bean.model;

public class LunXunBean {

    private String borrow_detail;
    private String borrow_msg;
    private String borrow_status;

    public String getBorrow_status() {
        return borrow_status;
    }

    public void setBorrow_status(String borrow_status) {
        this.borrow_status = borrow_status;
    }

    public String getBorrow_msg() {
        return borrow_msg;
    }

    public void setBorrow_msg(String borrow_msg) {
        this.borrow_msg = borrow_msg;
    }

    public String getBorrow_detail() {
        return borrow_detail;
    }

    public void setBorrow_detail(String borrow_detail) {
        this.borrow_detail = borrow_detail;
    }
}
