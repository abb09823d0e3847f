/*
 * Plain data holder for an access token, machine code, random value and channel, each read and
 * written through its own getter and setter pair with no checks.
 */
package com.pelmetro.uuapp.bean.model;

public class QrBean {
    private String access_token;
    private String machine_code;
    private String random;
    /**
     * Channel starts at 1 in every new instance; the string fields start null.
     */
    private int channel = 1;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public void setMachine_code(String machine_code) {
        this.machine_code = machine_code;
    }
}
