/*
 * Request parameters for a recharge: access token, device id and the amount money as text, plus
 * fromcc and the inherited fields.
 */
package com.pelmetro.uuapp.bean;

public class RechargeReqBean extends ReqBean{

    /**
     * Starts as "Android" like ReqBean's sys, so both fields hold the same value unless setFromcc
     * changes it.
     */
    private String fromcc = "Android";
    private String access_token;
    private String deviceid;
    private String money;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFromcc() {
        return fromcc;
    }

    public void setFromcc(String fromcc) {
        this.fromcc = fromcc;
    }
}
