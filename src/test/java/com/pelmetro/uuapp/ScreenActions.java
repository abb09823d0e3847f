package com.pelmetro.uuapp;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.RSA;

import org.robolectric.Shadows;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** A finger drag on a view, and a call of the server stand-in's api the way OkClient sends it. */
public final class ScreenActions {

    /** Scrolls the list to the given row, then drags a finger from fromY to toY on the view; replies wait for the caller. */
    private static void drag(View view, AbsListView list, int row, float fromY, float toY) {
        list.setSelection(row);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** Pulls up at the list's last row (load more). */
    public static void pullUp(View refreshView, AbsListView list) {
        drag(refreshView, list, list.getCount() - 1, 400, 100);
    }

    /**
     * Pulls down at the list's top: the spinner starts. (Its end animation, which calls the refresh
     * listener, does not run under Robolectric's legacy graphics.)
     */
    public static void pullDown(View refreshView, AbsListView list) {
        drag(refreshView, list, 0, 50, 900);
    }

    /** Posts a request sealed by the app's RSA to the server's api and returns the reply, opened by AndroidUtils.jie. */
    public static JsonObject api(StubServer server, String name, String json) {
        String data = RSA.encryptData(json);
        JsonObject body = new JsonObject();
        body.addProperty("data", data);
        body.addProperty("sign", RSA.generateSignature(data));
        String reply = post(server.url() + "/index.php/App/UuApi/" + name, body.toString());
        return new Gson().fromJson(AndroidUtils.jie(reply), JsonObject.class);
    }

    public static String post(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
