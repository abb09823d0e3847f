/*
 * One umbrella machine: code, status and stock as strings, plus latitude and longitude as doubles;
 * it is Serializable, so it can be put in an Intent or Bundle.
 */
package com.pelmetro.uuapp.bean.model;

import java.io.Serializable;

/**
 * 伞柜
 */
public class MachineBean implements Serializable {

    private String machine_code;
    private String status;  // "1" 正常
    private String stock;
    private double latitude;
    private double longitude;

    public String getMachine_code() {
        return machine_code;
    }

    public String getStatus() {
        return status;
    }

    public String getStock() {
        return stock;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
