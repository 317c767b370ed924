/*
 * Stand-in for the app's backend, which can't be had: a small HTTP JSON server on 127.0.0.1 that
 * answers every endpoint of com.melreren.constant.HttpUrl (BASE_URL + path) with in-memory data
 * seeded from stubs/server/seed.json. Replies follow the app's conventions: always a JSON object,
 * failure = {"code": int, "error": String} with HTTP 200, lists wrapped in {"collections": [...]}.
 * Run alone: java -cp <classes>:gson-2.8.5.jar com.melreren.server.StubServer [port]
 */
package com.melreren.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An application error; becomes {"code": code, "error": message}. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A non-JSON reply (HTML pages, files). */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    /** One request: path, merged params (query, then form/JSON/multipart body), caller, uploaded file. */
    static class Req {
        String method, path;
        final Map<String, String> params = new HashMap<>();
        Integer user;
        byte[] body = new byte[0];
        byte[] file;
        String fileName;

        /** First present param among the names, or null. */
        String s(String... names) {
            for (String n : names) {
                if (params.containsKey(n)) {
                    return params.get(n);
                }
            }
            return null;
        }

        /** First present param, trimmed, or "". */
        String t(String... names) {
            String v = s(names);
            return v == null ? "" : v.trim();
        }

        /** A param that must be there and not blank. */
        String need(String... names) {
            String v = t(names);
            if (v.isEmpty()) {
                throw new ApiError(400, "缺少参数" + names[0]);
            }
            return v;
        }

        int i(String name, int def) {
            String v = t(name);
            if (v.isEmpty()) {
                return def;
            }
            try {
                return (int) Math.round(Double.parseDouble(v));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数" + name + "格式不正确");
            }
        }

        int needInt(String name) {
            need(name);
            return i(name, 0);
        }

        int user() {
            if (user == null) {
                throw new ApiError(401, "请先登录");
            }
            return user;
        }
    }

    private final int port;
    private HttpServer server;
    private ExecutorService executor;
    volatile Store store;
    final Map<String, Handler> routes = new HashMap<>();

    public StubServer(int port) {
        this.port = port;
        this.store = Store.load();
        Api.register(this, routes);
    }

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        store.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
        System.out.println("[stub] backend stand-in listening on " + store.base);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The port actually bound (useful with port 0). */
    public int getPort() {
        return server == null ? port : server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/". */
    public String baseUrl() {
        return store.base;
    }

    // ---------------------------------------------------------------- test hooks

    /** The last verification code sent to this mobile (register, reset, bind phone or bank card), or null. */
    public synchronized String lastCode(String mobile) {
        Store.Code c = store.codes.get(mobile);
        return c == null ? null : c.code;
    }

    /**
     * The payment provider's confirmation, which the app's stand-in never sends: an unpaid order
     * (state 0) becomes unconfirmed (state 1), and the keeper greets the guest in the house's thread.
     * Returns false when there is no such unpaid order.
     */
    public synchronized boolean markPaid(int orderId) {
        return Api.markPaid(store, orderId);
    }

    /** An order's state, or -1 when there is none. */
    public synchronized int orderState(int orderId) {
        Store.Order o = store.orders.get(orderId);
        return o == null ? -1 : o.state;
    }

    /** The last complaint stored about an order as "reason/remark", or null. */
    public synchronized String lastComplaint(int orderId) {
        String last = null;
        for (Store.Complaint c : store.complaints) {
            if (c.order == orderId) {
                last = c.reason + "/" + c.remark;
            }
        }
        return last;
    }

    /** Every login token runs out now, as if its life had passed. */
    public synchronized void expireTokens() {
        for (Store.Session ss : store.sessions.values()) {
            ss.expiresAt = System.currentTimeMillis();
        }
    }

    /** What the version endpoint answers: needUpdate 0 none / 1 optional / 2 forced, and the file (a files/ key or a URL). */
    public synchronized void setVersion(int needUpdate, String updateUrl) {
        store.version.addProperty("needUpdate", needUpdate);
        store.version.addProperty("updateUrl", updateUrl);
    }

    /** A user's keeper application as JSON {type, name, number, front, back, photo} (upload keys), or null. */
    public synchronized String keeperApplication(int userId) {
        Store.User u = store.users.get(userId);
        if (u == null || u.card == null) {
            return null;
        }
        JsonObject o = u.card.deepCopy();
        o.addProperty("photo", u.cardPhoto);
        return o.toString();
    }

    /** Back to the seed data (sessions, codes and uploads included). */
    public synchronized void reset() {
        String base = store.base;
        store = Store.load();
        store.base = base;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        Object reply;
        try {
            Req r = read(ex);
            synchronized (this) {
                r.user = Api.caller(store, ex.getRequestHeaders().getFirst("Authorization"));
                reply = dispatch(r);
            }
        } catch (ApiError e) {
            reply = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "服务器内部错误");
        }
        Raw raw = reply instanceof Raw ? (Raw) reply
                : new Raw(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private Object dispatch(Req r) {
        Handler h = routes.get(r.path);
        if (h == null && r.path.startsWith("files/")) {
            return Api.file(store, r.path.substring("files/".length()));
        }
        if (h == null) {
            throw new ApiError(404, "接口不存在");
        }
        return h.handle(r);
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("error", message);
        return o;
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        path = URLDecoder.decode(path, "UTF-8");
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        r.path = path;
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            r.body = buf.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            parseMultipart(r, type);
        } else if (lower.contains("json")) {
            String text = new String(r.body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (lower.contains("x-www-form-urlencoded") || (lower.isEmpty() && "POST".equals(r.method)
                && r.body.length > 0)) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** multipart/form-data: text parts become params, the part with a file name (or named "file") is the upload. */
    private static void parseMultipart(Req r, String type) {
        int at = type.toLowerCase().indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = type.substring(at + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] data = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                break;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(data, headEnd + 4, next);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null || "file".equals(name)) {
                r.file = content;
                r.fileName = fileName;
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) {
        int port = Integer.getInteger("melreren.port", 8765);
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        }
        final StubServer s = new StubServer(port);
        s.start();
        Runtime.getRuntime().addShutdownHook(new java.lang.Thread(s::stop));
    }
}
