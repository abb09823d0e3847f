/*
 * Response to user registration, adding the access_token and pledge_money strings to ResBean.
 */
package com.pelmetro.uuapp.bean;

public class UserregisterResBean extends ResBean{

private String access_token;
/**
 * The pledge amount is kept as text and is null when absent.
 */
private  String pledge_money;

    public String getPledge_money() {
        return pledge_money;
    }

    public void setPledge_money(String pledge_money) {
        this.pledge_money = pledge_money;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
