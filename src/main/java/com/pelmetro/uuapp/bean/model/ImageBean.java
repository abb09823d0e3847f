/*
 * Mutable pair of a MIME type string and encoded image data, with both getters and setters.
 */
package com.pelmetro.uuapp.bean.model;

/**
 * 上传的图片：suffix 如 "image/jpeg"，data 为 Base64
 */
public class ImageBean {

    private String suffix;
    private String data;

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
