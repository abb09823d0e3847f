/*
 * params here is a plain string, not a nested object.
 */
package com.pelmetro.uuapp.bean;

/**
 * 扫码借伞返回，params 为借伞 id
 */
public class ScanResBean extends ResBean {

    private String params;

    public String getParams() {
        return params;
    }
}
