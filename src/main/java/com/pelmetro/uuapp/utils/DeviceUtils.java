/*
 * Supplies a stable device identifier and the display size in pixels.
 */
package com.pelmetro.uuapp.utils;

import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

public class DeviceUtils {

    /**
     * ANDROID_ID；取不到时用生成并保存的 id
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // This fallback runs only when ANDROID_ID is empty. It creates a random 32-hex-digit id
        // once and keeps it in SharedPrefUtilsLogo under "deviceid", so later calls return the
        // same value and it survives logout.
        id = SharedPrefUtilsLogo.getEntity("deviceid");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPrefUtilsLogo.saveEntity("deviceid", id);
        }
        return id;
    }

    public static Point getScreenSize(Context context) {
        // Width and height come from the resources' display metrics, in pixels.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
