/*
 * Message-list reply: allPage is camelCase and an int here, unlike the string all_page of the
 * other paged replies, while count stays a string.
 */
package com.pelmetro.uuapp.bean;

import com.pelmetro.uuapp.bean.model.MessageBean;

import java.util.List;

/**
 * 消息列表返回
 */
public class MessageResBean extends ResBean {

    private int allPage;
    private String count;
    private List<MessageBean> data;

    public int getAllPage() {
        return allPage;
    }

    public String getCount() {
        return count;
    }

    public List<MessageBean> getData() {
        return data;
    }
}
