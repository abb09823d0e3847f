/*
 * One Serializable message with id, title, content and status; status is the only field with a
 * setter, so its read state can change after parsing.
 */
package com.pelmetro.uuapp.bean.model;

import java.io.Serializable;

/**
 * 消息；status "1" 为已读
 */
public class MessageBean implements Serializable {

    private String id;
    private String title;
    private String content;
    private String status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
