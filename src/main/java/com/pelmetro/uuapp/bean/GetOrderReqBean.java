/*
 * Request parameters for a paged order list: device id, access token and page number p, plus
 * ReqBean's sys and device_tokens.
 */
package com.pelmetro.uuapp.bean;

public class GetOrderReqBean extends ReqBean {

    private String deviceid;
    private String access_token;
    /**
     * An int that defaults to 0 until setP is called, unlike the String page of
     * GetTradelistReqBean.
     */
    private int p;  // 列表请求分页参数

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }
    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
