/*
 * Works like SharedPrefUtils but uses the separate "uuapp_logo" file and has no clear method, so
 * SharedPrefUtils.clear() leaves these values in place; absent keys read as null.
 */
package com.pelmetro.uuapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmetro.uuapp.UuApplication;

/**
 * 退出登录后仍保留的数据(引导页标记、设备号等)
 */
public class SharedPrefUtilsLogo {

    private static SharedPreferences prefs() {
        return UuApplication.context().getSharedPreferences("uuapp_logo", Context.MODE_PRIVATE);
    }

    public static String getEntity(String key) {
        return prefs().getString(key, null);
    }

    public static void saveEntity(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
