// Stand-in for the app's backend, written from the app's calls. A small in-memory HTTP server on
// 127.0.0.1 that answers the app's paths with the envelope {code, msg, result} (100 = ok,
// 101 = empty list). Paths not implemented yet answer HTTP 404 with {code:-1, msg:"未实现"}.
// Catalogue data comes from seed.json next to this file.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** What a path does with one request. */
    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** Answers some requests of a path another handler owns; passes the rest on to that handler (may be null). */
    interface Extension {
        Reply handle(Call call, Handler others) throws Exception;
    }

    /** Thrown by {@link Call#userId()} when the access token is missing, wrong or expired: HTTP 401. */
    static final class Unauthorized extends RuntimeException {
        Unauthorized() {
            super("401");
        }
    }

    /** One request as the handlers see it. */
    final class Call {
        final String method;
        final String path;
        final Params params;
        final String authorization;

        Call(String method, String path, Params params, String authorization) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.authorization = authorization;
        }

        /** The rows that the request's page and pageSize (or page_size) ask for; 15 a page unless said. */
        JsonArray page(List<JsonObject> all) {
            int page = Math.max(1, params.getInt("page", 1));
            int size = Math.max(1, params.getInt("pageSize", params.getInt("page_size", 15))); // the app may send 2147483647
            long from = (long) (page - 1) * size;
            JsonArray out = new JsonArray();
            for (long i = from; i < all.size() && i < from + size; i++) out.add(all.get((int) i).deepCopy());
            return out;
        }

        String get(String... names) {
            return params.get(names);
        }

        /** The access token sent, with or without "Bearer " (uploads send it bare). */
        String token() {
            String a = authorization == null ? "" : authorization.trim();
            return a.regionMatches(true, 0, "Bearer", 0, 6) ? a.substring(6).trim() : a;
        }

        /** The user the access token belongs to; throws Unauthorized (HTTP 401) otherwise. */
        String userId() {
            String id = accounts.userOfAccessToken(token());
            if (id == null) throw new Unauthorized();
            return id;
        }
    }

    /** An answer: an envelope (JSON) or raw bytes. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply envelope(int status, int code, String msg, JsonElement result) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            if (result != null) o.add("result", result);
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Reply ok(String msg, JsonElement result) {
            return envelope(200, 100, msg, result);
        }

        /** A refusal the app shows as a toast (HTTP 200, code -1). */
        static Reply fail(String msg) {
            return envelope(200, -1, msg, null);
        }

        /** For list paths: 100 with the items, or 101 with an empty array. */
        static Reply list(JsonArray items) {
            return items.size() == 0 ? envelope(200, 101, "暂无数据", new JsonArray()) : envelope(200, 100, "获取成功", items);
        }

        static Reply raw(int status, String contentType, byte[] body) {
            return new Reply(status, contentType, body);
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Extension> extensions = new HashMap<>();
    final JsonObject seed;
    final Accounts accounts;
    final Uploads uploads;
    final Home home;
    public final Skills skills;
    final Messages messages;
    final Wallet wallet;
    final Social social;
    final Profile profile;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seed = Seed.load(url);
        accounts = new Accounts();
        uploads = new Uploads(this);
        home = new Home(this);
        social = new Social(this);
        accounts.register(this);
        uploads.register(this);
        home.register(this);
        (profile = new Profile(this)).register(this);
        (skills = new Skills(this)).register(this);
        (messages = new Messages(this)).register(this);
        wallet = new Wallet(this);
        wallet.register(this);
        social.register(this);
        new Room(this).register(this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;/" */
    public String getUrl() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        wallet.stop();
    }

    /** Makes every access token issued so far expired (the refresh tokens stay valid). */
    public void expireAccessTokens() {
        synchronized (this) {
            accounts.expireAccessTokens();
        }
    }

    /** The last verification code sent to phone for purpose (verify_code_type), or null. For tests. */
    public String lastCode(String phone, String purpose) {
        synchronized (this) {
            return accounts.lastCode(phone, purpose);
        }
    }

    /** Sets a user's voice-call switch, price (gold a minute) and gold balance. For tests. */
    public void setVoiceCall(String userId, boolean open, int price, int gold) {
        synchronized (this) {
            messages.setVoice(userId, open, price, gold);
        }
    }

    /** The call records written so far. For tests. */
    public List<JsonObject> callRecords() {
        synchronized (this) {
            return messages.callRecords();
        }
    }

    /** The feedback sent so far. For tests. */
    public List<JsonObject> feedbacks() {
        synchronized (this) {
            return new java.util.ArrayList<>(profile.feedbacks);
        }
    }

    /** A gift sent from one user to another (diamonds move as the room's gift path would); false if refused. For tests. */
    public boolean giveGift(String fromUserId, String toUserId, String giftId, int count) {
        synchronized (this) {
            return wallet.giveGift(fromUserId, toUserId, giftId, count);
        }
    }

    /** A red envelope of diamonds sent in a room and taken by receiver; false if refused. For tests. */
    public boolean redEnvelope(String senderId, String receiverId, String roomName, long diamonds) {
        synchronized (this) {
            return wallet.redEnvelope(senderId, receiverId, roomName, diamonds);
        }
    }

    /** The home-tab data (skills, rooms), for tests to put in what other areas create. */
    public Home home() {
        return home;
    }

    /** Records gift value given by a user in a room, daysAgo days back (room rankings). For tests. */
    public void addRoomGift(String roomId, String userId, long value, int daysAgo) {
        synchronized (this) {
            social.addTaking(roomId, userId, value, daysAgo);
        }
    }

    /** Records a user's sign-ins on each of the days days before today. For tests. */
    public void signedBefore(String userId, int days) {
        synchronized (this) {
            for (int i = 1; i <= days; i++) wallet.purse(userId).signDays.add(java.time.LocalDate.now().minusDays(i));
        }
    }

    /** The time now as the app shows times: yyyy-MM-dd HH:mm:ss. */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("Backend stand-in listening on " + server.getUrl());
        Thread.currentThread().join();
    }

    /** Registers a path (as the app sends it, without the leading "/"; surrounding spaces ignored). */
    void route(String path, Handler handler) {
        routes.put(path.trim(), handler);
    }

    /** Registers an extension of a path, whichever handler registers the path itself (and in any order). */
    void routeAlso(String path, Extension extension) {
        extensions.put(path.trim(), extension);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            // getPath() is already URL-decoded; the app sends some paths with a trailing space.
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            path = path.trim();
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Params params = Params.parse(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
            Call call = new Call(ex.getRequestMethod(), path, params, ex.getRequestHeaders().getFirst("Authorization"));
            reply = dispatch(call);
        } catch (Unauthorized e) {
            reply = Reply.envelope(401, -1, "登录已失效，请重新登录", null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.envelope(500, -1, "服务器错误: " + e, null);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(reply.body);
        }
    }

    private Reply dispatch(Call call) throws Exception {
        // Served pages and files (no token: image loaders and web views send none).
        if (call.path.startsWith("files/")) return uploads.serve(call.path.substring(6));
        if (call.path.startsWith("static/")) return home.staticImage(call);
        if (call.path.startsWith("explain/")) return home.explainPage(call.path.substring(8));
        Handler handler = routes.get(call.path);
        Extension extension = extensions.get(call.path);
        if (extension != null) {
            synchronized (this) {
                return extension.handle(call, handler);
            }
        }
        if (handler == null) return Reply.envelope(404, -1, "未实现", null);
        // Every method is accepted: the app retries a PUT as a POST after a 401.
        synchronized (this) {
            return handler.handle(call);
        }
    }
}
