/*
 * Sends HttpUtils' GET, form POST and JSON POST to a local server. The server records each request
 * in got and answers "好", a status JSON for /json, or a 500 for /missing. listener() clears the
 * shared result pair and fills it from whichever callback runs, and assertResult waits for it. The
 * label each call reports differs: GET gives the full URL with its query, the form post gives
 * "action", the JSON post gives its URL, and a failure gives "请求失败".
 */
package com.pelmetro.uuapp.volley;

import com.pelmetro.uuapp.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class HttpUtilsTest extends AppTestBase {

    private HttpServer http;
    private String base;
    /** What the server got last: "METHOD path?query content-type body". */
    private volatile String got;
    /**
     * Slot 0 holds the reply text or "fail". Slot 1 holds the request label or the failure
     * message.
     */
    private final Object[] result = new Object[2];

    @Before
    public void startHttp() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            got = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // UTF-8 bytes are used, so the declared length and the charset header match the
            // multi-byte "好".
            byte[] out = (ex.getRequestURI().getPath().equals("/json") ? "{\"status\":\"1000\"}" : "好").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            // Only /missing answers 500, which is what sends the request down the failure
            // callback.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 500 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @After
    public void stopHttp() {
        http.stop(0);
    }

    private <T> ResponseListeners<T> listener() {
        // Clearing first makes assertResult wait for this request's callback rather than pass on
        // the previous one.
        result[0] = result[1] = null;
        return new ResponseListeners<T>() {
            @Override
            public void onFails(String s) {
                result[0] = "fail";
                result[1] = s;
            }

            @Override
            public void onSuccess(T t, String requestAPI) {
                result[0] = t.toString();
                result[1] = requestAPI;
            }
        };
    }

    private void assertResult(String value, String api) {
        // Callbacks arrive asynchronously, so the test polls until one has filled the result.
        waitUntil(() -> result[0] != null);
        assertEquals(value, result[0]);
        assertEquals(api, result[1]);
    }

    @Test
    public void getWithQueryFormPostAndJsonPost() throws Exception {
        HttpUtils http = HttpUtils.getInstance(RuntimeEnvironment.getApplication());
        Map<String, String> query = new LinkedHashMap<>();
        query.put("name", "1");
        query.put("password", "x");
        http.sendStringRequest(base + "/get", query, listener());
        assertResult("好", base + "/get?name=1&password=x");
        // A GET sends no Content-Type, so the record shows "null", and the empty body leaves a
        // trailing space.
        assertEquals("GET /get?name=1&password=x null ", got);
        Map<String, String> text = new LinkedHashMap<>();
        text.put("q", "伞 a&b=c?");
        http.sendStringRequest(base + "/get", text, listener());
        // Values are percent-encoded and a space becomes %20, not "+", so "&", "=" and "?" cannot
        // split the query.
        assertResult("好", base + "/get?q=%E4%BC%9E%20a%26b%3Dc%3F");
        // Splitting on spaces works because the encoded URI holds none. getQuery decodes it, and
        // substring(2) drops "q=".
        assertEquals("伞 a&b=c?", new URI(got.split(" ")[1]).getQuery().substring(2));

        http.sendPostStringRequest(base + "/form", query, listener());
        assertResult("好", "action");
        assertEquals("POST /form application/x-www-form-urlencoded; charset=UTF-8 name=1&password=x&", got); // Volley ends each form field with &

        http.sendPostJsonRequest(base + "/json", new JSONObject("{\"k\":\"v\"}"), listener());
        assertResult("{\"status\":\"1000\"}", base + "/json");
        assertEquals("POST /json application/json; charset=utf-8 {\"k\":\"v\"}", got);

        http.sendStringRequest(base + "/missing", listener());
        // A 500 reply reaches onFails with "请求失败" as its message.
        assertResult("fail", "请求失败");
    }
}
