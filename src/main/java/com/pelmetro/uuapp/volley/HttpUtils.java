/*
 * Routes HTTP traffic through one process-wide Volley RequestQueue and loads images through an
 * ImageLoader backed by an in-memory bitmap cache. getInstance must be called first: it creates
 * the singleton, the queue and the loader together, and every other method relies on those static
 * fields. Each request method builds a string or JSON request, tags it with a shared tag, enqueues
 * it, and turns Volley's success and error callbacks into onSuccess and onFails on a
 * ResponseListeners. showPic hands an ImageView to the loader so it shows a placeholder, then the
 * downloaded bitmap or an error image.
 */
package com.pelmetro.uuapp.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 *http请求处理的统一接口类
 */
public class HttpUtils {

    /********************************请求分类*****************************/

    private Context context;

    private static ImageLoader imageLoader;

    private static RequestQueue requestQueue;

    private static HttpUtils httpUtils;

    /**
     * Every request gets this same tag, so all pending requests can be matched as one group, for
     * example by RequestQueue.cancelAll with this tag.
     */
    private final String DefaultTag = "default_tag";

    private HttpUtils(Context context) {
        this.context = context;
    }

    /**
     * The first call's context is kept and used to build the queue; contexts passed on later calls
     * are ignored. Locking the class makes concurrent first calls create just one queue.
     */
    public static HttpUtils getInstance(Context context) {
        synchronized (HttpUtils.class) {
            if (httpUtils == null) {
                httpUtils = new HttpUtils(context);
                requestQueue = Volley.newRequestQueue(context);
                imageLoader = new ImageLoader(requestQueue, new BitmapCache());
            }
            return httpUtils;
        }
    }

    /**
     * Set to the latest listener by the single-map-free GET; the callbacks below use the listener
     * captured from their own call instead.
     */
    private ResponseListeners<String> mListener;

    /**
     * 发送get请求get
     *
     * @param url
     * @param mListener
     */
    public void sendStringRequest(final String url, final ResponseListeners<String> mListener) {
        this.mListener = mListener;
        // The constructor without a method issues a GET. On success the response body and the URL,
        // including any query string, go to onSuccess; any Volley error is reported only as a
        // fixed failure message, without the error itself.
        StringRequest myReq = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mListener.onSuccess(s, url);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mListener.onFails("请求失败");
                    }
                });
        myReq.setTag(DefaultTag);
        requestQueue.add(myReq);
    }

    /**
     * 发送get请求get
     *
     * @param url
     * @param data      ?name=1&password=
     * @param mListener
     */
    public void sendStringRequest(String url, final Map<String, String> data, final ResponseListeners<String> mListener) {
        // data must be non-null. Example: {a=1, b=x y} becomes url?a=1&b=x%20y once the trailing
        // '&' is cut; pair order follows the map's iteration order, and an empty map leaves the
        // URL unchanged.
        Iterator<String> it = data.keySet().iterator();

        StringBuffer key = new StringBuffer();
        String k;
        if (!data.isEmpty()) {
            while (it.hasNext()) {
                k = it.next();
                key.append(Uri.encode(k) + "=" + Uri.encode(data.get(k)) + "&");
            }
            url = url + "?" + key.toString();
            // Removes the '&' appended after the last pair; this only runs when at least one pair
            // was added, so it never cuts part of the original URL.
            url = url.substring(0, url.length() - 1);
        }
        sendStringRequest(url, mListener);
    }

    /**
     * 发送post请求
     *
     * @param url
     * @param data      表单参数
     * @param mListener
     */
    public void sendPostStringRequest(final String url, final Map<String, String> data, final ResponseListeners<String> mListener) {
        // Volley sends the map returned by getParams as a form-encoded body; onSuccess receives
        // the fixed string "action" as its requestAPI, not the URL.
        StringRequest myReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mListener.onSuccess(s, "action");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mListener.onFails("请求失败");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return data;
            }
        };
        myReq.setTag(DefaultTag);
        requestQueue.add(myReq);
    }

    /**
     * 发送post请求json get
     *
     * @param url
     * @param data      json数据
     * @param mListener
     */
    public void sendPostJsonRequest(final String url, JSONObject data, final ResponseListeners<JSONObject> mListener) {
        // With this constructor Volley picks POST when data is non-null and GET when it is null,
        // sending data as the JSON body; a reply that does not parse as a JSON object goes to the
        // error listener.
        JsonObjectRequest jsonReq = new JsonObjectRequest(url,
                data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        mListener.onSuccess(jsonObject, url);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mListener.onFails("请求失败");
                    }
                });
        jsonReq.setTag(DefaultTag);
        requestQueue.add(jsonReq);
    }


/*****************************图片加载**************************************/

    public static class BitmapCache implements ImageLoader.ImageCache {
        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // The limit is in bytes because sizeOf returns each bitmap's byte count: 5 * 1024 *
            // 1024 = 5,242,880, so one 1000x1000 ARGB_8888 bitmap (4,000,000 bytes) fits, but
            // adding a second evicts the least recently used entry.
            int maxSize = 5 * 1024 * 1024;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            // LruCache rejects null values, so a null bitmap is simply not cached.
            if (bitmap != null) {
                mCache.put(url, bitmap);
            }
        }
    }


    private ImageLoader.ImageListener imageLoaderListener;

    /**
     * Requires getInstance to have run, since imageLoader is static and set there. The view shows
     * defPic while loading and errPic on failure; a 0 resource id skips that image.
     */
    public void showPic(String url, ImageView imageView, int defPic, int errPic) {
        // Uses Volley's own listener, not the tag-checking getImageListener below, so the bitmap
        // is set without looking at the view's tag.
        imageLoaderListener = ImageLoader.getImageListener(imageView, defPic, errPic);
        imageLoader.get(url, imageLoaderListener);
    }

    /**
     * Unlike Volley's listener, this applies a loaded bitmap only when the view's tag text equals
     * the request URL, so a view since pointed at another URL keeps its current image; the tag
     * must be set, since toString is called on it.
     */
    public static ImageLoader.ImageListener getImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId) {
        return new ImageLoader.ImageListener() {
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    if (view.getTag().toString().equals(response.getRequestUrl())) {
                        view.setImageBitmap(response.getBitmap());
                    }

                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

/*********************************** 图片加载结束 *************************************/


}
