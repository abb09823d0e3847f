/*
 * Logs at error level under one fixed tag; String.valueOf turns a null message into "null" instead
 * of failing.
 */
package com.pelmetro.uuapp.utils;

import android.util.Log;

public class L {

    private static final String TAG = "uuapp";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
