/*
 * Request parameters for fetching a machine's details after a code scan: device id, access token
 * and the scanned machine_code, with ReqBean's sys and device_tokens.
 */
package com.pelmetro.uuapp.bean;

/**
 * 扫码获取机器信息请求参数
 */
public class GetMachineInfoReqBean extends ReqBean{

    private String deviceid;
    private String access_token;
    /**
     * The scanned code is kept as plain text; nothing here checks or parses it.
     */
    private String machine_code;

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

    public String getMachine_code() {
        return machine_code;
    }

    public void setMachine_code(String machine_code) {
        this.machine_code = machine_code;
    }
}
