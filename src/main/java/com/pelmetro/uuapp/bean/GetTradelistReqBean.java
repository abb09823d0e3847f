/*
 * Request parameters for a paged trade list: device id, access token and page, plus ReqBean's sys
 * and device_tokens.
 */
package com.pelmetro.uuapp.bean;

public class GetTradelistReqBean extends ReqBean {
    private String deviceid;
    private String access_token;
    /**
     * The page number is a String here, so callers turn the number into text before setting it,
     * unlike GetOrderReqBean's int p.
     */
    private String page;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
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
