/*
 * Sends encrypted, signed requests through the test server. A long nickname must come back from
 * updateNickname unchanged. weather() builds a request whose signature covers either its own data
 * or other data, and jie and fastJie must decrypt only replies whose signature matches their data.
 * They return null for swapped signatures, HTML pages and plain error JSON.
 */
package com.pelmetro.uuapp.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmetro.uuapp.AppTestBase;

import org.junit.Test;

import java.util.Collections;

import static com.pelmetro.uuapp.ScreenActions.api;
import static com.pelmetro.uuapp.ScreenActions.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RSATest extends AppTestBase {

    @Test
    public void longRequestAndReplyRoundTripThroughTheServer() {
        String token = login();
        // 150 characters that each take three bytes in UTF-8, 450 bytes in all, to push a long
        // payload through encryption both ways.
        String nickname = String.join("", Collections.nCopies(150, "雨"));
        JsonObject reply = api(server, "updateNickname", "{\"wechat_nickname\":\"" + nickname + "\",\"access_token\":\"" + token + "\"}");
        assertEquals("2000", reply.get("status").getAsString());
        assertEquals(nickname, reply.get("wechat_nickname").getAsString());
    }

    private String weather(String city, boolean signItsData) {
        String data = RSA.encryptData("{\"city\":\"" + city + "\"}");
        // When signItsData is false, the signature covers the encryption of "{}", so it does not
        // match the data sent and the server answers 400.
        String sign = RSA.generateSignature(signItsData ? data : RSA.encryptData("{}"));
        return post(server.url() + "/index.php/App/UuApi/weather", "{\"data\":\"" + data + "\",\"sign\":\"" + sign + "\"}");
    }

    @Test
    public void wrongSignaturesAndBadRepliesAreRefused() {
        assertTrue(weather("上海", false).contains("\"status\":\"400\""));
        JsonObject shanghai = JsonParser.parseString(weather("上海", true)).getAsJsonObject();
        JsonObject beijing = JsonParser.parseString(weather("北京", true)).getAsJsonObject();
        assertTrue(AndroidUtils.jie(shanghai.toString()).contains("\"type\":\"雨\""));
        assertTrue(AndroidUtils.fastJie(beijing.toString()).contains("\"type\":\"晴\""));
        // Beijing's signature is valid, but it belongs to other data, so it must not verify
        // Shanghai's payload.
        shanghai.add("sign", beijing.get("sign"));
        assertNull(AndroidUtils.jie(shanghai.toString()));
        assertNull(AndroidUtils.fastJie(shanghai.toString()));
        assertNull(AndroidUtils.jie("<html>502 Bad Gateway</html>"));
        assertNull(AndroidUtils.fastJie("<html>502 Bad Gateway</html>"));
        assertNull(AndroidUtils.jie("{\"status\":\"404\",\"message\":\"not found\"}"));
    }
}
