/*
 * Response to a nickname change, adding the wechat_nickname string to what ResBean holds.
 */
package com.pelmetro.uuapp.bean;

/**
 *   昵称修改
 */

public class UpdataNickNameResBean extends ResBean {

    private String wechat_nickname;


    public String getWechat_nickname() {
        return wechat_nickname;
    }

    public void setWechat_nickname(String wechat_nickname) {
        this.wechat_nickname = wechat_nickname;
    }
}
