// Working replacement of the OkGo library's StringCallback used by this app: the reply body as a
// String in onSuccess, failures (I/O or non-2xx status) in onError. Both run on the main thread.
package com.lzy.okgo.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public abstract void onSuccess(String s, Call call, Response response);

    /** response is null when no reply arrived. */
    public void onError(Call call, Response response, Exception e) {
        Log.e("OkGo", "request failed: " + call.request().url(), e);
    }
}
