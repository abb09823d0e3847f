/*
 * Request parameters for the personal centre: device id, access token and p, plus ReqBean's sys
 * and device_tokens.
 */
package com.pelmetro.uuapp.bean;

/**
 * 个人中心请求参数
 */

public class GetUserInfoReqBean extends ReqBean{

    private String deviceid;
    private String access_token;
    /**
     * p is a String here, not an int as in GetOrderReqBean.
     */
    private String p;

	public String getP() {
		return p;
	}

	public void setP(String p) {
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
