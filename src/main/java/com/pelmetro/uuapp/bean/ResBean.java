/*
 * Common reply fields: status is a string code compared with values such as "2000" and "1005", and
 * message is a string.
 */
package com.pelmetro.uuapp.bean;

/**
 * 返回基类；data/params 由子类按各自类型声明
 */
public class ResBean {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
