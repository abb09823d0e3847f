// Working replacement of the OkGo library's request API used by this app: OkGo.post(url) with
// tag, upJson (JSON body) or params (form body), sent by execute(StringCallback) through one
// shared OkHttp client. Callbacks run on the Android main thread.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkGo {

    /**
     * One default OkHttpClient serves every request, so none of the timeouts, cookies or
     * interceptors that OkGo takes from its own configured client apply here.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static class PostRequest {
        private final Request.Builder builder;
        private RequestBody body = new FormBody.Builder().build();

        PostRequest(String url) {
            builder = new Request.Builder().url(url);
        }

        public PostRequest tag(Object tag) {
            // The tag only rides on the OkHttp request; there is no cancelTag here to cancel
            // requests by it, as the real OkGo offers.
            builder.tag(tag);
            return this;
        }

        public PostRequest upJson(String json) {
            body = RequestBody.create(JSON, json);
            return this;
        }

        /** Form body; each value is form-encoded once more on the wire. */
        public PostRequest params(Map<String, String> params) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
            return this;
        }

        /** Sends asynchronously; a 2xx body goes to onSuccess, anything else to onError. */
        public void execute(final StringCallback callback) {
            CLIENT.newCall(builder.post(body).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    error(call, null, e);
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    final String s;
                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        error(call, response, e);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        error(call, response, new IOException("HTTP " + response.code()));
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(s, call, response);
                        }
                    });
                }

                private void error(final Call call, final Response response, final Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                        }
                    });
                }
            });
        }
    }
}
