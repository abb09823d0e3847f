/*
 * Stores string values in the "uuapp" preferences file, which clear() empties as a whole. Every
 * call fetches the preferences through the application context, and an absent key reads as null.
 */
package com.pelmetro.uuapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmetro.uuapp.UuApplication;

/**
 * 用户数据(token 等)，退出登录时清空
 */
public class SharedPrefUtils {

    private static SharedPreferences prefs() {
        return UuApplication.context().getSharedPreferences("uuapp", Context.MODE_PRIVATE);
    }

    public static String getEntity(String key) {
        return prefs().getString(key, null);
    }

    public static void saveEntity(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getEntity already sees the value.
        prefs().edit().putString(key, value).apply();
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
