package com.rentezo.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that keeps its state in
 * memory (see {@link State}) and answers the app's calls as the app expects them. This class is the core: HTTP
 * plumbing, sessions, the reply envelope and the API for tests; each area registers its endpoints from its own class.
 *
 * <p>Transport: POST with one form field {@code params} holding JSON text (multipart for the avatar upload, an empty
 * body for some calls); the reply is always HTTP 200 with {@code {errorCode, resultCode, resultData, resultMsg,
 * returnCode, returnMsg}}, resultCode "SUCCESS" on success and "FAIL" otherwise. The session rides on one cookie
 * {@code sid} with Path=/. errorCode -997 means no or an expired session, -996 that the same user logged in elsewhere.
 */
public final class StandInServer {

    /** An endpoint: returns the resultData (or a {@link Raw} body); throws {@link Fail} to refuse. */
    interface Api {
        Object handle(Call c) throws Exception;
    }

    /** A refusal: resultCode "FAIL" with this message and errorCode. */
    static final class Fail extends RuntimeException {
        final int errorCode;

        Fail(String msg) {
            this(1, msg);
        }

        Fail(int errorCode, String msg) {
            super(msg);
            this.errorCode = errorCode;
        }
    }

    /** A reply that is not the JSON envelope: an image, a web page or a file. */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A cookie session: anonymous (captcha) until a login binds it to a member. */
    static final class Session {
        final String sid = UUID.randomUUID().toString().replace("-", "");
        String memberId;
        String captcha;
        boolean replaced;
        boolean expired;
        boolean authChecked;
        long lastSeen = System.currentTimeMillis();
    }

    static final int TIME_OUT_SECONDS = 1800;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final State state = new State();
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final ServerSocket ws;

    private StandInServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Account.register(this);
        Auth.register(this);
        Home.register(this);
        Mine.register(this);
        Messages.register(this);
        Doors.register(this);
        Visitors.register(this);
        Parking.register(this);
        OneCard.register(this);
        BankCards.register(this);
        state.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        ws = Parking.websocket(this);
    }

    /** Starts a server on the given port of 127.0.0.1 (0 = any free port), seeded from stubs/server/seed.json. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /** "http://127.0.0.1:port", without a trailing slash, as BaseUrlManager.setBaseUrl takes it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The parking-fee websocket, in the form of the app's ws URL (its setting "KEY_WS_URL"). */
    public String wsUrl() {
        return "ws://127.0.0.1:" + ws.getLocalPort() + "?clientType=ANDROID";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            ws.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public State state() {
        return state;
    }

    /** The last SMS code the stand-in gateway "sent" to this phone (also written to stdout), or null. */
    public synchronized String lastSmsCode(String phone) {
        return state.lastSms.get(phone);
    }

    /** The text of the captcha picture served last, as the user would read it off the image. */
    public synchronized String lastCaptcha() {
        return state.lastCaptcha;
    }

    /** Marks an order paid, as the payment provider's notification would, and settles what it pays for. */
    public synchronized void markPaid(String orderId) {
        OneCard.settle(state, orderId);
    }

    /** Drops this user's sessions on the server side, so the next call with them gets -997. */
    public synchronized void expireSessions(String phone) {
        JsonObject user = state.userByPhone(phone);
        for (Session s : sessions.values()) {
            s.expired |= user != null && State.s(user, "member_id").equals(s.memberId);
        }
    }

    /** How many sessions this user's logins have opened, less those logged out. */
    public synchronized int logins(String phone) {
        JsonObject user = state.userByPhone(phone);
        int n = 0;
        for (Session s : sessions.values()) {
            n += user != null && State.s(user, "member_id").equals(s.memberId) ? 1 : 0;
        }
        return n;
    }

    void api(String path, Api api) {
        apis.put(path, api);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server listening at " + server.baseUrl() + ", parking-fee websocket at " + server.wsUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            Api api = apis.containsKey(path) ? apis.get(path) : apis.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
            Raw raw = new Raw("text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            if (api != null) {
                synchronized (this) {
                    Call call = new Call(this, ex, body);
                    Object reply = envelope(call, api);
                    raw = reply instanceof Raw ? (Raw) reply
                            : new Raw("application/json; charset=utf-8", GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
                    if (call.setCookie != null) {
                        ex.getResponseHeaders().add("Set-Cookie", "sid=" + call.setCookie + "; Path=/");
                    }
                }
            }
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(api == null ? 404 : 200, raw.bytes.length == 0 ? -1 : raw.bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.bytes);
            }
        } finally {
            ex.close();
        }
    }

    private Object envelope(Call call, Api api) {
        Object data;
        int errorCode = 0;
        boolean ok = false;
        String msg;
        try {
            data = api.handle(call);
            if (data instanceof Raw) {
                return data;
            }
            msg = call.msg;
            ok = true;
        } catch (Fail f) {
            data = null;
            errorCode = f.errorCode;
            msg = f.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
            errorCode = 1;
            msg = "请求参数有误";
        }
        JsonObject env = new JsonObject();
        env.addProperty("errorCode", errorCode);
        env.addProperty("resultCode", ok ? "SUCCESS" : "FAIL");
        env.add("resultData", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        env.addProperty("resultMsg", msg);
        env.addProperty("returnCode", ok ? "SUCCESS" : "FAIL");
        env.addProperty("returnMsg", msg);
        return env;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A small PNG with a solid background and a line of text (captcha, banners, guide images). */
    static Raw png(String text, Color background, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height / 2));
        g.drawString(text, 8, height * 2 / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Raw("image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- one request

    /** One request: its params, files, session and the helpers the endpoints use. */
    static final class Call {
        final StandInServer server;
        final State state;
        final HttpExchange ex;
        final JsonObject params;
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        String msg = "成功";
        String setCookie;
        private Session session;

        Call(StandInServer server, HttpExchange ex, byte[] body) throws UnsupportedEncodingException {
            this.server = server;
            this.state = server.state;
            this.ex = ex;
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = new HashMap<>();
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), form);
            } else {
                decode(new String(body, StandardCharsets.UTF_8), form);
            }
            decode(ex.getRequestURI().getRawQuery(), query);
            String json = form.get("params");
            JsonElement p = null;
            try {
                p = json == null ? null : JsonParser.parseString(json);
            } catch (JsonParseException e) {
                System.err.println("params is not JSON: " + json);
            }
            params = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("sid")) {
                        session = server.sessions.get(kv[1]);
                    }
                }
            }
            if (session != null) {
                session.expired |= session.memberId != null
                        && System.currentTimeMillis() - session.lastSeen > TIME_OUT_SECONDS * 1000L;
                session.lastSeen = System.currentTimeMillis();
            }
        }

        private static void decode(String text, Map<String, String> into) throws UnsupportedEncodingException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }

        private void multipart(byte[] body, String boundary, Map<String, String> form) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary.replace("\"", ""))) {
                int split = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (split < 0 || name < 0 || name > split) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                if (part.substring(0, split).contains("filename=")) {
                    files.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    form.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        /** A param as text ("" when absent or null; numbers as sent). */
        String p(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The first of these keys that was sent non-empty (the app spells the operator id several ways). */
        String any(String... keys) {
            for (String k : keys) {
                if (!p(k).isEmpty()) {
                    return p(k);
                }
            }
            return "";
        }

        int i(String key, int def) {
            String v = p(key);
            return v.isEmpty() ? def : (int) Double.parseDouble(v);
        }

        double d(String key) {
            String v = p(key);
            if (v.isEmpty()) {
                throw new Fail("请输入金额");
            }
            return Double.parseDouble(v);
        }

        /** Fails with msg when the param is empty. */
        String need(String key, String msg) {
            if (p(key).trim().isEmpty()) {
                throw new Fail(msg);
            }
            return p(key).trim();
        }

        /** The last segment of the path, for the served files. */
        String name() {
            String path = ex.getRequestURI().getPath();
            return path.substring(path.lastIndexOf('/') + 1);
        }

        /** "http://host:port" as the client addressed us, for URLs put into replies. */
        String base() {
            return "http://" + ex.getRequestHeaders().getFirst("Host");
        }

        Session session(boolean create) {
            if (session == null && create) {
                session = new Session();
                server.sessions.put(session.sid, session);
                setCookie = session.sid;
            }
            return session;
        }

        /** The logged-in user, or the -997 / -996 refusal. */
        JsonObject user() {
            if (session != null && session.replaced && !session.expired) {
                throw new Fail(-996, "您的账号已在别处登录");
            }
            JsonObject user = session == null || session.expired ? null : state.userById(session.memberId);
            if (user == null) {
                throw new Fail(-997, "登录超时,请重新登录");
            }
            return user;
        }

        /** For the calls the app makes whether logged in or not: null when there is no session at all. */
        JsonObject userOrNull() {
            return session == null || session.memberId == null ? null : user();
        }

        /** A new session for this user; the user's earlier sessions answer -996 from now on. */
        void login(JsonObject user) {
            String memberId = State.s(user, "member_id");
            for (Session s : server.sessions.values()) {
                if (memberId.equals(s.memberId)) {
                    s.replaced = true;
                }
            }
            session = null;
            session(true).memberId = memberId;
        }

        void logout() {
            if (session != null) {
                session.memberId = null;
            }
        }
    }
}
