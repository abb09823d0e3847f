/*
 * Paged trade-record reply: all_page and count are strings, and data holds the OrderBean rows.
 */
package com.pelmetro.uuapp.bean;

import com.pelmetro.uuapp.bean.model.OrderBean;

import java.util.List;

/**
 * 交易记录返回
 */
public class GetTradelistResBean extends ResBean {

    private String all_page;
    private String count;
    private List<OrderBean> data;

    public String getAll_page() {
        return all_page;
    }

    public String getCount() {
        return count;
    }

    public List<OrderBean> getData() {
        return data;
    }
}
