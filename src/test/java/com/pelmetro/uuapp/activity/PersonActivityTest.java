/*
 * Covers the "me" screen: after login it loads balance, phone, deposit state, the unread mark, the
 * avatar address and the weather for the city saved in preferences. It also checks round trips
 * through child screens. The message list marks messages read, and the result handed back clears
 * the unread mark. A refund result for request 100 makes the screen reload with no deposit. A
 * stored token the server never issued sends the user to login, and a city with no weather hides
 * the weather fields.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.GetUserInfoReqBean;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.DialogAfferentUtil;
import com.pelmetro.uuapp.utils.RSA;
import com.pelmetro.uuapp.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PersonActivityTest extends AppTestBase {

    @Test
    public void meScreenShowsAccountAvatarAndWeather() throws Exception {
        // The avatar is uploaded first so the icon address the screen loads can be compared with
        // the one the server returned.
        String photo = upload(login());
        SharedPrefUtils.saveEntity("city", "上海");
        PersonActivity p = start(PersonActivity.class);
        // Waits on balance and weather together because they come from separate requests and
        // either may arrive last.
        waitUntil(() -> "35.50".equals(text(p, R.id.money)) && "21~26℃".equals(text(p, R.id.weather_temperature)));
        assertEquals(PHONE, text(p, R.id.phone));
        assertEquals("已交押金", text(p, R.id.yajin_text));
        assertEquals(View.VISIBLE, p.findViewById(R.id.hasMessage).getVisibility());
        assertEquals(photo, PersonActivity.iconUri);
        assertEquals("上海", text(p, R.id.weather_type)); // 天气类型处显示城市（原样如此）
        assertEquals(R.mipmap.rainy, shadowOf(((ImageView) p.findViewById(R.id.weather_icon)).getDrawable()).getCreatedFromResId());
        p.findViewById(R.id.yajin).performClick();
        Intent deposit = shadowOf(p).getNextStartedActivity();
        assertEquals(MyDepositActivity.class.getName(), deposit.getComponent().getClassName());
        assertEquals("20.00", deposit.getStringExtra("yajin"));

        // Reading the two unread messages, then coming back, takes the unread mark away.
        p.findViewById(R.id.my_message).performClick();
        Intent request = shadowOf(p).getNextStartedActivity();
        MyMessageActivity m = start(MyMessageActivity.class, request);
        ListView list = m.findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 5);
        for (int row = 0; row < 2; row++) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        waitUntil(() -> text(list, 0, R.id.message_dot) == null && text(list, 1, R.id.message_dot) == null);
        m.onBackPressed();
        // Robolectric does not pass results between activities on its own, so the message screen's
        // result code and intent are handed to the person screen by hand, which makes it reload.
        shadowOf(p).receiveResult(request, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        waitUntil(() -> p.findViewById(R.id.hasMessage).getVisibility() == View.GONE);
    }

    /** Back from a refund (result for request 100) the screen reloads: no deposit, so the deposit row leads to paying one. */
    @Test
    public void afterRefundTheDepositRowLeadsToPayment() {
        login();
        PersonActivity p = start(PersonActivity.class);
        waitUntil(() -> "已交押金".equals(text(p, R.id.yajin_text)));
        p.findViewById(R.id.yajin).performClick();
        Intent request = shadowOf(p).getNextStartedActivity();
        // Built from the request intent the person screen started, so the deposit screen gets the
        // "yajin" extra that screen set.
        MyDepositActivity d = Robolectric.buildActivity(MyDepositActivity.class, request).setup().get();
        d.findViewById(R.id.tui_yajin).performClick();
        DialogAfferentUtil.dialog.findViewById(R.id.out).performClick();
        waitUntil(() -> DialogAfferentUtil.dialog.findViewById(R.id.iKnow) != null);
        DialogAfferentUtil.dialog.findViewById(R.id.iKnow).performClick();
        // The same manual hand-off: the refund screen's result 100 goes back to the person screen,
        // which reloads and then shows "未交押金".
        shadowOf(p).receiveResult(request, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        waitUntil(() -> "未交押金".equals(text(p, R.id.yajin_text)));
        p.findViewById(R.id.yajin).performClick();
        assertEquals(YaJinRechargeActivity.class.getName(), nextScreen(p));
    }

    @Test
    public void expiredLoginAndUnknownCity() {
        // "expired" is a token the stub server never issued, so the screen's user request is
        // refused and it opens login.
        SharedPrefUtils.saveEntity("access_token", "expired");
        SharedPrefUtils.saveEntity("city", "拉萨");
        PersonActivity p = start(PersonActivity.class);
        assertEquals(LoginActivity.class.getName(), nextScreen(p));
        // The fields are checked only once the weather row is enabled again.
        waitUntil(() -> p.findViewById(R.id.layout_weather).isEnabled());
        assertEquals(View.GONE, p.findViewById(R.id.weather_type).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.weather_temperature).getVisibility());
    }

    /** Gives the user an avatar through the server's upload path; returns its address. */
    private String upload(String token) throws Exception {
        GetUserInfoReqBean bean = new GetUserInfoReqBean();
        bean.setAccess_token(token);
        // The token is wrapped the way the app's own requests are: the bean's JSON is
        // RSA-encrypted into "data" and signed into "sign", and this pair sits under "data" next
        // to the image.
        String data = RSA.encryptData(AndroidUtils.toJson(bean));
        Map<String, Object> body = new HashMap<>();
        Map<String, String> signed = new HashMap<>();
        signed.put("data", data);
        signed.put("sign", RSA.generateSignature(data));
        body.put("data", signed);
        body.put("imageData", Collections.singletonMap("data", "iVBORw0KGgo="));
        // The upload address comes from the system property uuapp.upload_url, and the "data" field
        // of the JSON reply is the avatar address returned.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("uuapp.upload_url"))
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body))).build()).execute().body().string();
        return new Gson().fromJson(reply, Map.class).get("data").toString();
    }

}
