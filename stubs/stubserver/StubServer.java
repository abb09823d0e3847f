// 服务端替身（server stand-in）：供本机运行 App 时代替接口服务器。JDK HttpServer 监听 127.0.0.1，
// 状态保存在内存中，启动时从本目录的数据文件（cabinets/user/terms/qa/weather.json、agreement.html）载入。
// 接口与 App 同一套协议：请求 {"data","sign"} 用应用公钥验签、服务端私钥解密；应答用应用公钥加密、服务端私钥签名。
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.RSA;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private static final String SERVER_PRIVATE = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgCOCtRMVU97I+rYI79yEtd0Afm3AFLI/R8P1BCpgzASKoQKtcx+oELF9npbm6gswzm3Wsu8Eem7VwMO2PgQiDEi1yXF4Bcqrk9cXEcvtDba1fj+XlJdNRAvenNdrPLTDBvXpTSFJTiYuidvVNzII0UHhmC4Jv4beWCjIPReSQyPE5P79HPcGnQWQHORkUYBffYAHTRn7Ben8A6CDGlV8H80I8cPaRju6gZXV5ZPui3RjeIf4fKct9rHSqtWrjLIdeQXkbqtx8UD2df0beCLiXKNkKI2rHy4FSGZzHbJW2W2jB/zZpMWpumwI2T8NuZhDCHRd1VyJylf1OpNUKq5yIFN7LqthJz+6dumoR4TYXJLDNFuaf6WWY3kRge+rz5+2dt2MaJHtM7FD8T/XD7PNA2sT/R3/TsRE/cDLJsPG5WzUO1CZpY4qIqyaKY8qLEVuNnZNLV6dOdCN6jsGc7NtoO8V9HIjnTzV0zPTWSpN3Sy2mXPeZGhoUHv3ULJ8on9/OAb96YvEqUgdZeyHXPfO8MMgVG6VeGvgmx3kFlZbMyaY4SQmG4Kz4RtHGr1cKhVvdlK7U7zqWgCKr9PfnGp5pkjHsX/l79t8G1l+bBefpqkI3GQNGwjAyVT5MqdbByf4wPVqhKnMOBif54OMVknVh/ktBqggOYVXim+IvV6u3Um5slY4mKH7SgA547qzuFi7fm3fJsDikuvoZWLQDUyJ37KzmI/TeqVlmJ957+yVzQQHztaPFc4maqJ/QqlL9Dby5aHDge32SKVZ6S8FnC5vIvYXo3fYw8aXh8flI==";
    private static final String APP_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAPruGSBP2It++lZt3vltGm2nU3VQ6wmQE26EvLHIBxD4zQHcq0Pwvp3M11AeIFX97s8KEjQ6WWYjjj/7M24Q1MYWpfBBvF2NwZEwRe/cO9f9QwXV6JO3Xxmg3Td/KKKepyWVgbJQFasrq5nU7qiJ8RfM6d6EjFSpXHSgLwNFJnQIDAQAB";
    /** 分页大小：消息、账单、借伞记录 */
    private static final int PAGE = 5;
    private static final String API = "/index.php/App/UuApi/";
    /** 需要有效 access_token 的接口，令牌未知或已失效时答 1005 */
    private static final String AUTH = " getMachineList getMachineInfo stopNoworder getBorrowTemp usermessage savemessagestatus"
            + " getTradelist order getUserInfo memberInfo updateNickname checkAuthName wechatremove loginout refund"
            + " aliPay aliPayPledge wxPay wxPayPledge ";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** 上次的端口：再次 start() 时优先沿用，使已读入 Constants.BASE_URL 的地址仍然有效 */
    private static int lastPort;

    static class Cabinet { String machine_code, name, status; double latitude, longitude; int stock, max_stock; }
    static class Message { String id, title, content, status, time; }
    static class Trade { String type_msg, order_no, money, out_trade_no, time; boolean is_consume; }
    static class Borrow { String order_num, machine_code, umbrella, borrow_time, return_time, money, status; long start; }
    static class User {
        String phone, pledge, balance, nickname, photo, openid, username, idcard, token;
        /** 押金经微信支付缴纳：退押金时原路退回，需数日到账 */
        boolean pledgeWx;
        List<Message> messages = new ArrayList<>();
        List<Trade> trades = new ArrayList<>();
        List<Borrow> borrows = new ArrayList<>();
    }
    /** 一次出伞：state 为 borrow_status，"1" 出伞中，"3" 成功，"4" 失败 */
    static class Job { User user; Cabinet cabinet; int polls; String state = "1"; }
    static class Pay { User user; boolean pledge, wx; String amount; }

    private final PrivateKey serverKey = RSA.privateKey(SERVER_PRIVATE);
    private final PublicKey appKey = RSA.publicKey(APP_PUBLIC);
    private final JsonObject terms = seed("terms.json", JsonObject.class);
    private final List<Cabinet> cabinets = seed("cabinets.json", new TypeToken<List<Cabinet>>() { }.getType());
    private final JsonArray qa = seed("qa.json", JsonArray.class);
    private final JsonObject weather = seed("weather.json", JsonObject.class);
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> qrs = new HashSet<>();
    private final Map<String, Job> jobs = new HashMap<>();
    private final Map<String, Pay> pays = new HashMap<>();
    private final Map<String, byte[]> pics = new HashMap<>();
    /** 头像的图片类型：App 上传时声明的 suffix */
    private final Map<String, String> picTypes = new HashMap<>();
    private final Random random = new Random();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private final String base;
    private String lastPay;
    private int seq = 1000;

    private StubServer() throws IOException {
        users.add(seed("user.json", User.class));
        HttpServer h;
        try {
            h = HttpServer.create(new InetSocketAddress("127.0.0.1", lastPort), 0);
        } catch (IOException e) {
            h = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        http = h;
        lastPort = h.getAddress().getPort();
        base = "http://127.0.0.1:" + lastPort;
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        System.setProperty("uuapp.base_url", base);
        System.setProperty("uuapp.upload_url", base + "/index.php/App/Api/uploadPic");
        System.setProperty("uuapp.borrow_url", base + "/index.php/UmbrellaQrcode/borrowUmbrella");
        System.setProperty("uuapp.agreement_url", base + "/index.php/UmbrellaQrcode/agreement_use.html");
        System.out.println("[stubserver] " + base);
    }

    /** 在 127.0.0.1 的空闲端口（尽量沿用上次端口）启动，并把四个地址设置指向它 */
    public static synchronized StubServer start() {
        try {
            return new StubServer();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return base;
    }

    /** 伞柜屏幕上的二维码内容：为 App 加密、服务端签名的 QrBean，一码一用 */
    public synchronized String qrCode(String cabinetCode) {
        String r = Long.toHexString(random.nextLong());
        qrs.add(r);
        String data = RSA.encrypt(GSON.toJson(map("machine_code", cabinetCode, "random", r, "channel", 1)), appKey);
        return base + "/qr?data=" + enc(data) + "&sign=" + enc(RSA.sign(data, serverKey));
    }

    /** 最近发给该手机号的短信或语音验证码 */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** 让已注册用户直接登录（不走验证码），返回新的 access_token */
    public synchronized String login(String phone) {
        return newToken(find(phone));
    }

    public synchronized String token(String phone) {
        User u = find(phone);
        return u == null ? null : u.token;
    }

    public synchronized String balance(String phone) {
        User u = find(phone);
        return u == null ? null : u.balance;
    }

    public synchronized String deposit(String phone) {
        User u = find(phone);
        return u == null ? null : u.pledge;
    }

    /** 进行中订单的编号，没有时为 null */
    public synchronized String order(String phone) {
        Borrow b = active(find(phone));
        return b == null ? null : b.order_num;
    }

    public synchronized int stock(String cabinetCode) {
        return cabinet(cabinetCode).stock;
    }

    /** 最近一次下单的支付单号（aliPay/wxPay 系列） */
    public synchronized String lastPay() {
        return lastPay;
    }

    /** 支付平台的到账通知：押金单记为已缴押金，充值单加到余额，并记一条账单 */
    public synchronized boolean confirmPay(String payNo) {
        // No notice comes from Alipay or WeChat Pay to this server. A pending order stays in pays
        // until this is called, and because the entry is removed first, a repeat call for the same
        // number returns false.
        Pay p = pays.remove(payNo);
        if (p == null) {
            return false;
        }
        if (p.pledge) {
            p.user.pledge = p.amount;
            p.user.pledgeWx = p.wx;
        } else {
            p.user.balance = fmt(money(p.user.balance).add(money(p.amount)));
        }
        trade(p.user, p.pledge ? "押金" : "充值", "+" + p.amount, null, payNo);
        return true;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                Object reply = null;
                if (name.equals("uploadPic")) {
                    reply = GSON.toJson(upload(GSON.fromJson(body, JsonObject.class)));
                } else if (path.startsWith(API)) {
                    JsonObject q = GSON.fromJson(body, JsonObject.class);
                    reply = api(name, open(str(q, "data"), str(q, "sign")));
                } else if (path.equals("/index.php/UmbrellaQrcode/borrowUmbrella")) {
                    Map<String, String> form = form(body);
                    reply = borrow(open(form.get("data"), form.get("sign")), form.get("access_token"));
                } else if (path.equals("/index.php/UmbrellaQrcode/agreement_use.html")) {
                    type = "text/html; charset=utf-8";
                    reply = resource("agreement.html");
                } else if (path.startsWith("/pic/") && pics.containsKey(name)) {
                    type = picTypes.get(name);
                    reply = pics.get(name);
                }
                if (reply instanceof Map) {
                    reply = seal(reply);
                }
                if (reply == null) {
                    code = 404;
                    reply = "{\"status\":\"404\",\"message\":\"not found\"}";
                }
                out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 400;
            out = GSON.toJson(map("status", "400", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** 验签（应用公钥）并解密（服务端私钥） */
    private JsonObject open(String data, String sign) {
        if (data == null || sign == null || !RSA.verify(data, sign, appKey)) {
            throw new IllegalArgumentException("bad signature");
        }
        return GSON.fromJson(RSA.decrypt(data, serverKey), JsonObject.class);
    }

    /** 加密（应用公钥）并签名（服务端私钥） */
    private String seal(Object reply) {
        String data = RSA.encrypt(GSON.toJson(reply), appKey);
        return GSON.toJson(map("data", data, "sign", RSA.sign(data, serverKey)));
    }

    private Map<String, Object> api(String name, JsonObject q) {
        String phone = str(q, "phone"), smscode = str(q, "smscode");
        switch (name) {
            case "Sendsmscode":
            case "sendvoicecode": {
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return reply("100", "手机号码格式错误");
                }
                String action = str(q, "action");
                if ("1".equals(action) && find(phone) == null) {
                    return reply("101", "该手机号未注册，请先注册");
                }
                if ("2".equals(action) && find(phone) != null) {
                    return reply("103", "该手机号已注册，请直接登录");
                }
                // No SMS or voice call goes out here: the code is only printed and kept in codes,
                // where lastCode reads it.
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[stubserver] " + (name.equals("Sendsmscode") ? "短信" : "语音") + "验证码 " + phone + ": " + code);
                return reply("2000", "验证码发送成功");
            }
            case "userlogin": {
                User u = find(phone);
                if (u == null) {
                    return reply("101", "该手机号未注册，请先注册");
                }
                if (!codeOk(phone, smscode)) {
                    return reply("102", "验证码错误");
                }
                return reply("2000", "登录成功", "params", map("access_token", newToken(u)));
            }
            case "userregister": {
                if (find(phone) != null) {
                    return reply("103", "该手机号已注册，请直接登录");
                }
                if (!codeOk(phone, smscode)) {
                    return reply("102", "验证码错误");
                }
                User u = newUser(phone, null);
                return reply("2000", "注册成功", "access_token", newToken(u), "pledge_money", term("pledge_money"));
            }
            case "wechatexituser": {
                User u = byOpenid(str(q, "wechat_openid"));
                return u == null ? reply("2", "请绑定手机号") : reply("1", "登录成功", "params", map("access_token", newToken(u)));
            }
            case "wechatregister": {
                String openid = str(q, "wechat_openid");
                if (openid == null || openid.isEmpty()) {
                    return reply("104", "微信授权信息有误");
                }
                if (!codeOk(phone, smscode)) {
                    return reply("102", "验证码错误");
                }
                User u = find(phone), other = byOpenid(openid);
                if (other != null && other != u || u != null && u.openid != null && !u.openid.equals(openid)) {
                    return reply("105", "该手机号或微信已绑定其他账号");
                }
                if (u == null) {
                    u = newUser(phone, str(q, "wechat_nickname"));
                }
                u.openid = openid;
                if (u.photo == null) {
                    u.photo = str(q, "wechat_photo");
                }
                return reply("2000", "绑定成功", "exit", zero(u.pledge) ? 1 : 0, "params", map("access_token", newToken(u)));
            }
            case "answerQuestionsList":
                return reply("2000", "", "datas", qa);
            case "weather": {
                String city = str(q, "city");
                for (Map.Entry<String, JsonElement> e : weather.entrySet()) {
                    if (city != null && city.contains(e.getKey())) {
                        return reply("2000", "", "data", e.getValue());
                    }
                }
                return reply("3012", "暂无该城市天气");
            }
        }
        if (!AUTH.contains(" " + name + " ")) {
            return null;
        }
        User u = user(str(q, "access_token"));
        if (u == null) {
            return reply("1005", "登录已失效，请重新登录");
        }
        switch (name) {
            case "getMachineList": {
                Map<String, Object> order = map("free_days", term("free_days"), "normal_money_day", term("normal_money_day"),
                        "beyond_days", term("beyond_days"), "beyond_money_day", term("beyond_money_day"),
                        "force_order_money", term("force_order_money"));
                Borrow b = active(u);
                if (b != null) {
                    order.putAll(map("order_num", b.order_num, "order_borrow_time", b.borrow_time, "order_umbrellacode", b.umbrella,
                            "order_borrow_time_sec", String.valueOf((System.currentTimeMillis() - b.start) / 1000)));
                }
                List<Object> machines = new ArrayList<>();
                for (Cabinet c : cabinets) {
                    machines.add(machine(c));
                }
                return reply("2000", "", "pledge_money", term("pledge_money"), "free_days", term("free_days"),
                        "normal_money_day", term("normal_money_day"), "is_unread", unread(u),
                        "data", map("order", order, "machine", machines));
            }
            case "getMachineInfo": {
                Cabinet c = cabinet(str(q, "machine_code"));
                return c == null ? reply("3004", "设备不存在") : reply("2000", "", "data", machine(c));
            }
            case "stopNoworder": {
                Borrow b = active(u);
                if (b == null) {
                    return reply("3005", "没有进行中的订单");
                }
                String fee = term("force_order_money");
                u.balance = fmt(money(u.balance).subtract(money(fee)));
                b.status = "2";
                b.return_time = now("yyyy-MM-dd HH:mm:ss");
                b.money = fee;
                trade(u, "消费", "-" + fee, b.order_num, null);
                return reply("2000", "订单已取消，扣除" + fee + "元");
            }
            case "getBorrowTemp": {
                Job j = jobs.get(str(q, "borrowid"));
                if (j == null || j.user != u) {
                    return reply("2000", "", "data", map("borrow_status", "0", "borrow_msg", "没有借伞记录"));
                }
                // 第一次轮询时伞柜正在出伞，之后出伞结束：有伞且在用则成功，否则失败
                if (j.polls++ > 0 && j.state.equals("1")) {
                    Cabinet c = j.cabinet;
                    j.state = "1".equals(c.status) && c.stock > 0 ? "3" : "4";
                    if (j.state.equals("3")) {
                        Borrow b = new Borrow();
                        b.order_num = "UU" + now("yyyyMMddHHmmss") + (++seq);
                        b.machine_code = c.machine_code;
                        // The umbrella code is made up from the cabinet code and the stock before
                        // it drops, so stock 3 at cabinet M1 gives M1-3.
                        b.umbrella = c.machine_code + "-" + c.stock--;
                        b.borrow_time = now("yyyy-MM-dd HH:mm:ss");
                        b.start = System.currentTimeMillis();
                        b.status = "1";
                        u.borrows.add(0, b);
                    }
                }
                String msg = j.state.equals("1") ? "正在出伞，请稍候" : j.state.equals("3") ? "借伞成功，请取走雨伞" : "伞柜暂无可借的雨伞";
                return reply("2000", "", "data", map("borrow_status", j.state, "borrow_detail", msg, "borrow_msg", msg));
            }
            case "usermessage": {
                int n = u.messages.size(), pages = (n + PAGE - 1) / PAGE, p = page(str(q, "p"));
                if (p > pages) {
                    return reply("0", "暂无消息", "count", "" + n);
                }
                return reply("2000", "", "allPage", pages, "count", "" + n, "data", slice(u.messages, p));
            }
            case "savemessagestatus":
                for (Message m : u.messages) {
                    if (m.id.equals(str(q, "id"))) {
                        m.status = "1";
                        return reply("2000", "");
                    }
                }
                return reply("3007", "消息不存在");
            case "getTradelist":
            case "order": {
                List<?> list = name.equals("order") ? u.borrows : u.trades;
                int n = list.size(), pages = (n + PAGE - 1) / PAGE;
                return reply("2000", "", "all_page", "" + pages, "allPage", pages, "count", "" + n,
                        "data", slice(list, page(str(q, name.equals("order") ? "p" : "page"))));
            }
            case "getUserInfo":
                return reply("2000", "", "is_unread", unread(u), "data", map("phone", u.phone, "headerurl", u.photo,
                        "balance", u.balance, "is_name", u.username != null, "pledge", u.pledge));
            case "memberInfo":
                return reply("2000", "", "datalist", map("wechat_photo", u.photo, "wechat_nickname", u.nickname,
                        "status", u.username == null ? "未认证" : "已认证", "username", u.username,
                        "openid_exists", u.openid == null ? 0 : 1));
            case "updateNickname": {
                String nick = str(q, "wechat_nickname");
                if (nick == null || nick.trim().isEmpty()) {
                    return reply("3008", "昵称不能为空");
                }
                u.nickname = nick.trim();
                return reply("2000", "修改成功", "wechat_nickname", u.nickname);
            }
            case "checkAuthName": {
                String id = str(q, "idCard"), username = str(q, "username");
                if (u.username != null) {
                    return reply("3010", "已实名认证");
                }
                if (username == null || username.isEmpty() || !AndroidUtils.checkID(id)) {
                    return reply("3009", "姓名或身份证号码有误");
                }
                u.username = username;
                u.idcard = id;
                return reply("2000", "认证成功");
            }
            case "wechatremove":
                if (u.openid == null) {
                    return reply("3011", "未绑定微信");
                }
                u.openid = null;
                return reply("2000", "解绑成功");
            case "loginout":
                u.token = null;
                return reply("2000", "已退出登录");
            case "refund": {
                if (zero(u.pledge)) {
                    return reply("3013", "您未缴纳押金");
                }
                if (active(u) != null) {
                    return reply("3014", "请先归还雨伞再退押金");
                }
                // No money moves: the pledge is zeroed and logged at once, even when the reply
                // says it will reach WeChat within three working days.
                trade(u, "提现", "-" + u.pledge, null, null);
                u.pledge = "0.00";
                return u.pledgeWx ? reply("2205", "押金将在3个工作日内原路退回您的微信") : reply("2000", "押金已退还");
            }
            default: { // aliPay aliPayPledge wxPay wxPayPledge：生成待支付单，到账见 confirmPay
                Pay p = new Pay();
                p.user = u;
                p.pledge = name.endsWith("Pledge");
                p.wx = name.startsWith("wx");
                if (p.pledge && !zero(u.pledge)) {
                    return reply("3015", "您已缴纳押金");
                }
                BigDecimal amount;
                try {
                    amount = money(p.pledge ? term("pledge_money") : str(q, "money"));
                } catch (RuntimeException e) {
                    amount = BigDecimal.ZERO;
                }
                if (amount.signum() <= 0) {
                    return reply("3003", "请输入正确的金额");
                }
                p.amount = fmt(amount);
                // Only a local pending order is made, and no order is placed with Alipay or WeChat
                // Pay. lastPay lets a caller confirm the order by its number.
                lastPay = "P" + now("yyyyMMddHHmmss") + (++seq);
                pays.put(lastPay, p);
                if (name.startsWith("ali")) {
                    // This order string carries no sign or sign_type, which Alipay's app payment
                    // requires of a real one.
                    return reply("2000", "", "data", map("orderstring", "app_id=" + term("ali_appid") + "&out_trade_no=" + lastPay
                            + "&total_amount=" + p.amount + "&subject=" + enc(p.pledge ? "押金" : "余额充值")));
                }
                // prepayid is the local pay number rather than one issued by WeChat Pay's unified
                // order, so WeChat would not accept this payment request.
                Map<String, Object> d = new TreeMap<>(map("appid", term("wx_appid"), "partnerid", term("wx_partnerid"),
                        "prepayid", lastPay, "noncestr", Long.toHexString(random.nextLong()), "package", "Sign=WXPay",
                        "timestamp", "" + System.currentTimeMillis() / 1000));
                StringBuilder s = new StringBuilder();
                for (Map.Entry<String, Object> e : d.entrySet()) {
                    s.append(e.getKey()).append('=').append(e.getValue()).append('&');
                }
                d.put("sign", md5(s + "key=" + term("wx_key")));
                return reply("2000", "", "data", d);
            }
        }
    }

    /** 扫码借伞：表单里的 data/sign 是 App 加密签名后的 QrBean */
    private Map<String, Object> borrow(JsonObject q, String formToken) {
        String token = str(q, "access_token");
        User u = user(token != null ? token : formToken);
        if (u == null) {
            return reply("1005", "登录已失效，请重新登录");
        }
        Cabinet c = cabinet(str(q, "machine_code"));
        if (c == null || !qrs.remove(str(q, "random"))) {
            return reply("110", "二维码已失效，请刷新后重试");
        }
        if (zero(u.pledge)) {
            return reply("111", "请先缴纳押金");
        }
        boolean busy = active(u) != null;
        for (Job j : jobs.values()) {
            busy |= j.user == u && j.state.equals("1");
        }
        if (busy) {
            return reply("112", "您有未归还的雨伞");
        }
        Job j = new Job();
        j.user = u;
        j.cabinet = c;
        String id = "B" + (++seq);
        jobs.put(id, j);
        return reply("999", "正在出伞", "params", id);
    }

    /** 头像上传，答明文 JSON：{data:{data,sign}, imageData:{suffix,data}} */
    private Map<String, Object> upload(JsonObject body) {
        JsonObject d = obj(body.get("data")), img = obj(body.get("imageData"));
        User u = user(str(open(str(d, "data"), str(d, "sign")), "access_token"));
        if (u == null) {
            return reply("1005", "登录已失效，请重新登录");
        }
        String suffix = str(img, "suffix");
        byte[] pic;
        try {
            pic = Base64.getMimeDecoder().decode(str(img, "data"));
        } catch (RuntimeException e) {
            pic = new byte[0];
        }
        if (pic.length == 0) {
            return reply("1001", "图片数据有误");
        }
        String name = "u" + (++seq) + "." + (suffix == null ? "jpeg" : suffix.substring(suffix.lastIndexOf('/') + 1));
        // Pictures live only in this server's memory and are served back from its /pic/ path, so
        // they vanish when the process ends.
        pics.put(name, pic);
        picTypes.put(name, suffix == null ? "image/jpeg" : suffix);
        u.photo = base + "/pic/" + name;
        return reply("1000", "上传成功", "data", u.photo);
    }

    private User newUser(String phone, String nickname) {
        User u = new User();
        u.phone = phone;
        u.pledge = "0.00";
        u.balance = "0.00";
        u.nickname = nickname != null && !nickname.isEmpty() ? nickname : "用户" + phone.substring(7);
        users.add(u);
        return u;
    }

    private String newToken(User u) {
        u.token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        return u.token;
    }

    private boolean codeOk(String phone, String code) {
        return code != null && phone != null && code.equals(codes.get(phone));
    }

    private User find(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private User user(String token) {
        for (User u : users) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    private User byOpenid(String openid) {
        for (User u : users) {
            if (openid != null && openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    private Cabinet cabinet(String code) {
        for (Cabinet c : cabinets) {
            if (c.machine_code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    private static Borrow active(User u) {
        if (u != null) {
            for (Borrow b : u.borrows) {
                if ("1".equals(b.status)) {
                    return b;
                }
            }
        }
        return null;
    }

    private static boolean unread(User u) {
        for (Message m : u.messages) {
            if (!"1".equals(m.status)) {
                return true;
            }
        }
        return false;
    }

    private void trade(User u, String type, String amount, String orderNo, String tradeNo) {
        Trade t = new Trade();
        t.type_msg = type;
        t.money = amount;
        t.is_consume = orderNo != null;
        t.order_no = orderNo;
        t.out_trade_no = tradeNo != null ? tradeNo : "T" + now("yyyyMMddHHmmss") + (++seq);
        t.time = now("yyyy-MM-dd HH:mm:ss");
        u.trades.add(0, t);
    }

    private static Map<String, Object> machine(Cabinet c) {
        return map("machine_code", c.machine_code, "name", c.name, "status", c.status, "latitude", c.latitude,
                "longitude", c.longitude, "stock", "" + c.stock, "max_stock", "" + c.max_stock);
    }

    private String term(String key) {
        return terms.get(key).getAsString();
    }

    private static List<?> slice(List<?> list, int page) {
        int from = Math.min((page - 1) * PAGE, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + PAGE, list.size())));
    }

    private static int page(String p) {
        try {
            return Math.max(1, Integer.parseInt(p));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static Map<String, Object> reply(String status, String message, Object... kv) {
        Map<String, Object> m = map("status", status, "message", message);
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject obj(JsonElement e) {
        return e == null || e.isJsonObject() ? (JsonObject) e : GSON.fromJson(e.getAsString(), JsonObject.class);
    }

    private static boolean zero(String amount) {
        return amount == null || money(amount).signum() == 0;
    }

    private static BigDecimal money(String s) {
        return new BigDecimal(s.trim());
    }

    private static String fmt(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 表单值解码一次；App 已先 URL 编码过 data 与 sign，含 % 的值再解一次 */
    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                String v = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                m.put(kv.substring(0, i), v.contains("%") ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
            }
        }
        return m;
    }

    private static byte[] resource(String file) {
        try (InputStream in = StubServer.class.getResourceAsStream(file)) {
            return in.readAllBytes();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver/" + file + " is not on the class path", e);
        }
    }

    private static <T> T seed(String file, java.lang.reflect.Type type) {
        return GSON.fromJson(new String(resource(file), StandardCharsets.UTF_8), type);
    }
}
