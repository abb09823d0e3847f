/*
 * The page count arrives as a string, and BorrowRecordActivity parses it with Integer.parseInt
 * into its page limit.
 */
package com.pelmetro.uuapp.bean;

import com.pelmetro.uuapp.bean.model.BorrowBean;

import java.util.List;

/**
 * 借伞记录返回：data 为当前页记录，all_page 为总页数
 */
public class GetOrderResBean extends ResBean {

    private String all_page;
    private List<BorrowBean> data;

    public String getAll_page() {
        return all_page;
    }

    public List<BorrowBean> getData() {
        return data;
    }
}
