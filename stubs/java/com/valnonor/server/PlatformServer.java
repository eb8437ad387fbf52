/*
 * STAND-IN: this class stands in for the channel platform's server (its sign-in and billing
 * service behind https://HETAO_API_DOMAIN/sdkapi/...), so it is a plain stand-in, not the real one.
 * It runs in-process (HTTPS on localhost:18443, self-signed key stubs/resources/platform-server.p12,
 * trusted by this JVM only) and computes every answer from the request: accounts in memory,
 * register / phone register with an SMS code it issued / one-key name / login, real-name,
 * sub-accounts, roles, pay (unpaid unless a test's own credit() call pays for it), news, trades and
 * vouchers from stubs/resources/platform-data.json paged by the page number sent, version info and
 * a file to download (GET /download/game.apk), and the personal centre page
 * (GET /appview/User/sdkuser), which opens only for a link signed with the game's app key.
 */
package com.valnonor.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.valnonor.sdk.util.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PlatformServer implements HttpHandler {
    public static final int PORT = 18443;
    private static final char[] STORE_PASS = "changeit".toCharArray();
    /** Server-side key in the sub-account login sign: md5(username + logintime + SIGN_KEY). */
    public static final String SIGN_KEY = "platform-standin-key";
    /** The game's app key, issued by the platform; the manifest's HETAO_APP_KEY holds the same. */
    public static final String APP_KEY = "platform-standin-appkey";
    private static final int PAGE_SIZE = 10;
    private static final byte[] APK = new byte[64 * 1024];
    private static PlatformServer instance;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private int nameCounter, orderCounter;
    private int version = 1;
    private boolean realNameRequired = true;

    private static class Account {
        String password, nrz = "0", serverId = "", role;
        BigDecimal credit = BigDecimal.ZERO;
        final List<String> subs = new ArrayList<>();
    }

    private PlatformServer() {
        InputStream in = PlatformServer.class.getClassLoader().getResourceAsStream("platform-data.json");
        data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
    }

    static {
        for (int k = 0; k < APK.length; k++) {
            APK[k] = (byte) k;
        }
    }

    /** Starts the server once per JVM (later calls return the same one) and makes this JVM trust it. */
    public static synchronized PlatformServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(PlatformServer.class.getClassLoader().getResourceAsStream("platform-server.p12"), STORE_PASS);
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("platform", keys.getCertificate("localhost"));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASS);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            // The first provider's TLS: Robolectric puts Conscrypt first, and the JDK's own TLS
            // fails to start beside it.
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            SSLContext.setDefault(ssl);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

            final PlatformServer platform = new PlatformServer();
            final HttpsServer server = bind();
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", platform);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "platform-server");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so that its dispatcher thread is a daemon too and never
            // keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.out.println("[platform] stand-in listening on https://localhost:" + PORT + " (" + ssl.getProvider().getName() + ")");
            instance = platform;
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("platform stand-in could not start on localhost:" + PORT, e);
        }
    }

    /** The port is fixed by the manifest; another JVM's test run may hold it for a while, so wait (up to 2 min). */
    private static HttpsServer bind() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                return HttpsServer.create(new InetSocketAddress("localhost", PORT), 0);
            } catch (java.net.BindException e) {
                if (tries >= 120) {
                    throw e;
                }
                if (tries == 0) {
                    System.out.println("[platform] localhost:" + PORT + " is busy, waiting for it");
                }
                Thread.sleep(1000);
            }
        }
    }

    /** Forgets accounts, SMS codes, sub-accounts, roles and credit; version back to 1, real-name required. */
    public synchronized void reset() {
        accounts.clear();
        smsCodes.clear();
        nameCounter = 0;
        version = 1;
        realNameRequired = true;
    }

    /** A test's own top-up: adds money to the account's platform coins (the only way pay succeeds). */
    public synchronized void credit(String username, double money) {
        Account a = accounts.get(username);
        if (a == null) {
            throw new IllegalArgumentException("no account " + username);
        }
        a.credit = a.credit.add(BigDecimal.valueOf(money));
    }

    public synchronized void setVersion(int versionCode) {
        version = versionCode;
    }

    public synchronized void setRealNameRequired(boolean required) {
        realNameRequired = required;
    }

    /** The role last reported for this account ("role <id> <name> Lv<level> on server <id> <name>"), or null. */
    public synchronized String lastRole(String username) {
        Account a = accounts.get(username);
        return a == null ? null : a.role;
    }

    /** The SMS code last issued to this phone (what the player reads on the phone), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String host = "https://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", APK);
                return;
            }
            if (path.equals("/appview/User/sdkuser")) {
                String user = signedByGame(ex.getRequestURI().getQuery());
                send(ex, user == null ? 403 : 200, "text/html; charset=utf-8",
                        ("<html><body>" + (user == null ? "sign error" : "用户中心 " + user) + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject req = gson.fromJson(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
            Object reply;
            synchronized (this) {
                reply = path.startsWith("/sdkapi/") ? answer(path.substring(7), req == null ? new JsonObject() : req, host) : null;
            }
            String json = reply == null ? "{\"code\":404,\"msg\":\"no such api\"}" : gson.toJson(reply);
            System.out.println("[platform] " + path + " -> " + json);
            send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("[platform] " + ex.getRequestURI() + " -> 500 " + e);
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    private Object answer(String api, JsonObject q, String host) {
        String i = s(q, "i");
        Account a = accounts.get(i);
        switch (api) {
            case "/login/register":
                if (i.isEmpty() || s(q, "p").isEmpty()) return map("code", 0, "msg", "参数错误");
                if (a != null) return map("code", -3, "msg", "用户名已存在");
                newAccount(i, s(q, "p"));
                return map("code", 1, "msg", "注册成功", "username", i, "password", s(q, "p"));
            case "/login/yzm": {
                String phone = s(q, "t");
                if (!phone.matches("\\d{11}")) return map("code", 0, "msg", "手机号码不正确");
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return map("code", 1, "msg", "验证码已发送");
            }
            case "/login/phoneRegister":
                if (a != null) return map("code", -7, "msg", "此手机号已经注册过");
                if (s(q, "c").isEmpty() || !s(q, "c").equals(smsCodes.get(i))) return map("code", -4, "msg", "验证码错误");
                if (s(q, "p").isEmpty()) return map("code", 0, "msg", "参数错误");
                smsCodes.remove(i);
                newAccount(i, s(q, "p"));
                return map("code", 1, "msg", "注册成功", "username", i, "password", s(q, "p"));
            case "/login/oneRegister": {
                String name;
                do {
                    name = "yx" + (100001 + nameCounter++);
                } while (accounts.containsKey(name));
                return map("code", 1, "username", name);
            }
            case "/login/dologin":
                if (a == null) return map("code", -1, "msg", "用户不存在");
                if (!a.password.equals(s(q, "p"))) return map("code", -2, "msg", "密码错误");
                return realName(map("code", 1, "msg", "登录成功", "username", i, "password", a.password,
                        "severid", a.serverId, "rz", realNameRequired && "0".equals(a.nrz) ? "1" : "0"), a);
            case "/Login/idcheck": {
                if (a == null) return map("code", 0, "data", "用户不存在");
                String nrz = idCheck(s(q, "id"));
                if (s(q, "r").isEmpty() || nrz == null) return map("code", 0, "data", "身份证号码不正确");
                a.nrz = nrz;
                return realName(map("code", 1, "data", "实名认证成功"), a);
            }
            case "/login/xiaohao": {
                if (a == null) return map("code", -1, "msg", "用户不存在");
                String x = s(q, "x");
                if (x.isEmpty()) return map("code", 1, "lists", a.subs);
                if (!a.subs.contains(x)) return map("code", -1, "msg", "小号不存在");
                long time = System.currentTimeMillis() / 1000;
                return map("code", 1, "username", x, "sign", Md5Util.md5(x + time + SIGN_KEY), "logintime", time, "nrz", a.nrz);
            }
            case "/login/addxiaohao":
                if (a == null) return map("code", -1, "msg", "用户不存在");
                a.subs.add(i + "_" + (a.subs.size() + 1));
                return map("code", 1, "msg", "添加成功", "username", a.subs.get(a.subs.size() - 1));
            case "/user/setRole":
                if (a == null) return map("code", -1, "msg", "用户不存在");
                a.serverId = s(q, "s");
                a.role = "role " + s(q, "r") + " " + s(q, "rn") + " Lv" + s(q, "rl") + " on server " + s(q, "s") + " " + s(q, "sn");
                return map("code", 1, "msg", "上报成功");
            case "/Ttbpay/ttbnew": {
                if (a == null) return map("code", -1, "msg", "用户不存在");
                BigDecimal money;
                try {
                    money = new BigDecimal(s(q, "m"));
                } catch (NumberFormatException e) {
                    money = BigDecimal.ZERO;
                }
                if (money.signum() <= 0) return map("code", 0, "msg", "金额错误");
                if (a.credit.compareTo(money) < 0) return map("code", -5, "msg", "余额不足，未支付");
                a.credit = a.credit.subtract(money);
                return map("code", 1, "msg", "支付成功", "data", "PO" + System.currentTimeMillis() + (++orderCounter));
            }
            case "/home/index":
                if (a == null) return map("a", "0", "msg", "用户不存在");
                return map("a", "1", "c", map("uinfo", map("nicename", i, "avatar", "",
                        "money", a.credit.stripTrailingZeros().toPlainString(), "id_card", "0".equals(a.nrz) ? "0" : "1")));
            case "/News/lists": {
                JsonArray news = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("news")) {
                    JsonObject n = e.getAsJsonObject();
                    news.add(gson.toJsonTree(map("url", host + n.get("path").getAsString(),
                            "post_title", n.get("post_title").getAsString(), "tag", n.get("tag").getAsString())));
                }
                return page(news, q, num(s(q, "limit"), PAGE_SIZE));
            }
            case "/Transaction/lists":
                return page(data.getAsJsonArray("trades"), q, PAGE_SIZE);
            case "/home/getCoupons":
                return page(data.getAsJsonArray("vouchers"), q, PAGE_SIZE);
            case "/home/getCouponsLog":
                return page(data.getAsJsonArray("claimed"), q, PAGE_SIZE);
            case "/Update/versionCode":
                return map("code", 1, "data", map("game_android_version", version, "gamesize", (APK.length / 1024) + "KB",
                        "text", "新版本 " + version + "：修复已知问题", "download_url", host + "/download/game.apk"));
            default:
                return null;
        }
    }

    /** The username of a link signed md5("username=U&appkey=APP_KEY&logintime=T"), or null. */
    private static String signedByGame(String query) {
        Map<String, String> p = new HashMap<>();
        for (String kv : String.valueOf(query).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) p.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        String sign = Md5Util.md5("username=" + p.get("username") + "&appkey=" + APP_KEY + "&logintime=" + p.get("logintime"));
        return sign.equals(p.get("sign")) ? p.get("username") : null;
    }

    private void newAccount(String name, String password) {
        Account a = new Account();
        a.password = password;
        a.subs.add(name + "_1");
        accounts.put(name, a);
    }

    /** Adds the real-name fields: nrz, frz (dialog type: "1" when real-name is required), lmit (minutes a minor may play). */
    private Map<String, Object> realName(Map<String, Object> reply, Account a) {
        reply.put("nrz", a.nrz);
        reply.put("frz", realNameRequired ? "1" : "0");
        reply.put("lmit", "2".equals(a.nrz) ? "90" : "0");
        return reply;
    }

    /** 18 characters (17 digits, then a digit or X) with a real birth date yyyyMMdd at 7..14: "1" adult, "2" minor, null bad. */
    static String idCheck(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return null;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            if (birth.isAfter(LocalDate.now()) || birth.getYear() < 1900) return null;
            return Period.between(birth, LocalDate.now()).getYears() >= 18 ? "1" : "2";
        } catch (Exception e) {
            return null;
        }
    }

    private Map<String, Object> page(JsonArray all, JsonObject q, int size) {
        int page = Math.max(1, num(s(q, "page"), 1));
        int total = Math.max(1, (all.size() + size - 1) / size);
        JsonArray lists = new JsonArray();
        for (int k = (page - 1) * size; k < Math.min(all.size(), page * size); k++) {
            lists.add(all.get(k));
        }
        return map("code", 1, "lists", lists, "now_page", page, "total_page", total);
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String s(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
