// A plain stand-in of Umeng's UMShareAPI (WeChat sign-in) for running under Robolectric: the signed-in WeChat
// account is the one named by the system properties uuapp.wx.openid, uuapp.wx.name and uuapp.wx.iconurl;
// with no uuapp.wx.openid the user cancels. Callbacks come on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String openid = System.getProperty("uuapp.wx.openid");
        handler.post(() -> listener.onStart(platform));
        handler.post(() -> {
            if (openid == null || openid.isEmpty()) {
                listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
                return;
            }
            HashMap<String, String> data = new HashMap<>();
            data.put("openid", openid);
            data.put("name", System.getProperty("uuapp.wx.name", ""));
            data.put("iconurl", System.getProperty("uuapp.wx.iconurl", ""));
            listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        handler.post(() -> listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>()));
    }

    /** Nothing to hand on: this stand-in starts no WeChat screen. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
