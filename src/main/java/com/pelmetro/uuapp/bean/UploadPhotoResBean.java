package com.pelmetro.uuapp.bean;

/**
 * 上传头像返回(成功为 "1000")
 */
public class UploadPhotoResBean extends ResBean {
}
