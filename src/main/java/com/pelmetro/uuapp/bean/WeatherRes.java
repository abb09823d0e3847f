/*
 * Weather reply: a list of DataBean entries, each with a type label and low and high values kept
 * as strings.
 */
package com.pelmetro.uuapp.bean;

import java.util.List;

/**
 * 天气返回
 */
public class WeatherRes extends ResBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String type;  // 如 "雨"、"云"、"晴"
        private String low;
        private String high;

        public String getType() {
            return type;
        }

        public String getLow() {
            return low;
        }

        public String getHigh() {
            return high;
        }
    }
}
