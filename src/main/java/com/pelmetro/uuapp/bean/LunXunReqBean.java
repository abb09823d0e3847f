/*
 * Request parameters for one borrow, named by borrowid, together with device id, access token and
 * ReqBean's sys and device_tokens.
 */
package com.pelmetro.uuapp.bean;

public class LunXunReqBean extends ReqBean{
    /**
     * Held as a string; no format is checked here.
     */
    private String borrowid;
    private String deviceid;
    private String access_token;

    public String getBorrowid() {
        return borrowid;
    }

    public void setBorrowid(String borrowid) {
        this.borrowid = borrowid;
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
