/*
 * Static helpers shared by screens: Gson conversion, opening signed server replies, toasts, the
 * return-to-login path, phone and ID card checks, distance formatting, and Alipay payment on a
 * worker thread. A reply that is malformed or fails verification yields null from jie or fastJie,
 * and parseJson passes that on as null.
 */
package com.pelmetro.uuapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmetro.uuapp.activity.LoginActivity;

public class AndroidUtils {

    private static final Gson gson = new Gson();
    /**
     * Per-digit weights for the first 17 ID card digits, used by checkID.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    public static <T> T parseJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * 解析服务器回复 {"data":..., "sign":...}：验签后解密，返回明文 JSON；格式不对或验签失败返回 null
     */
    public static String jie(String reply) {
        try {
            JsonObject o = JsonParser.parseString(reply).getAsJsonObject();
            return open(o.get("data").getAsString(), o.get("sign").getAsString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 同 jie，用 fastjson 读取回复
     */
    public static String fastJie(String reply) {
        try {
            JSONObject o = JSON.parseObject(reply);
            return open(o.getString("data"), o.getString("sign"));
        } catch (Exception e) {
            return null;
        }
    }

    private static String open(String data, String sign) {
        // Data is decrypted only after its signature verifies; a missing field also yields null.
        if (data == null || sign == null || !RSA.verifySignature(data, sign)) {
            return null;
        }
        return RSA.decryptData(data);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 登录失效(1005)：清除 token，重新登录
     */
    public static void ToLogin(Context context) {
        SharedPrefUtils.saveEntity("access_token", null);
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops the existing
        // task so Back cannot return to screens that held the expired token.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static boolean isMobileNO(String phone) {
        // Accepts eleven digits that start with 1 and have a second digit from 3 to 9; for
        // example, 13800000000 matches and 12800000000 does not.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 18位身份证号，按 GB 11643 校验最后一位
     */
    public static boolean checkID(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted sum mod 11 indexes the check-character string; for example, a remainder of
        // 2 requires a last character of X, and a lowercase x is also accepted.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * 距离：不足1000米显示米，否则显示公里(一位小数)
     */
    public static String m2km(int metres) {
        if (metres < 1000) {
            return metres + "m";
        }
        // For example, 999 gives 999m and 2345 gives 2.3km; the default locale is used, so the
        // decimal separator may be a comma.
        return String.format("%.1fkm", metres / 1000.0);
    }

    /**
     * 支付宝支付，结果(String)以 what = SDK_PAY_FLAG 发给 handler
     */
    public static void aliPay(final Activity activity, final String orderInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay runs on this worker thread, and the result is handed to the handler so it is
                // read on the handler's thread.
                String result = new PayTask(activity).pay(orderInfo, true);
                Message msg = new Message();
                msg.what = Constants.SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
