package com.evvivia.shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop's server, written for this project from the app's calls (Global): a small
 * HTTP server on 127.0.0.1 that keeps its state in memory, seeded from shop-data.json, and computes
 * every answer from that state and the request. Answers are JSON: {"result":1,"msg":..,"data":..};
 * a refused request is result 2 with resultcode 0 and a message, an invalid session result -2.
 */
public class ShopServer {

    /** One call: the form it was sent and the logged-in user it names (null if none). */
    public static class Req {
        public final Map<String, String> form;
        /** Uploaded files by form field (their file names are the field's form value). */
        public final Map<String, byte[]> files = new HashMap<>();
        public final JsonObject user;
        /** Fields a call answers beside "data", at the top of the answer. */
        public final JsonObject top = new JsonObject();

        Req(Map<String, String> form, JsonObject user) {
            this.form = form;
            this.user = user;
        }

        public String get(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        public int page() {
            String p = get("page");
            return p.isEmpty() ? 1 : Integer.parseInt(p);
        }
    }

    /** Thrown by a handler to refuse a request with a message. */
    public static class Refused extends RuntimeException {
        public Refused(String msg) {
            super(msg);
        }
    }

    public interface Route {
        JsonElement answer(Req req);
    }

    public final JsonObject db;
    /** Files the server serves under files/NAME (uploaded portraits). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> openRoutes = new HashMap<>();
    private HttpServer http;

    public ShopServer() {
        InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json");
        db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        Routes.register(this);
    }

    /** A call that needs a valid session; answers the call registered before under that path (or null). */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    /** A call that is answered without a session. */
    public void open(String path, Route route) {
        openRoutes.put(path, route);
    }

    public String newSession(String userId) {
        String guid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(guid, userId);
        return guid;
    }

    public ShopServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return this;
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized JsonObject call(String path, Map<String, String> form, Map<String, byte[]> uploads) {
        Route open = openRoutes.get(path);
        Route route = routes.get(path);
        JsonObject user = null;
        String userId = sessions.get(form.get("guid"));
        if (userId != null && userId.equals(form.get("userId"))) {
            user = Data.byField(db.getAsJsonArray("users"), "userId", userId);
        }
        JsonObject out = new JsonObject();
        try {
            if (open == null && route == null) {
                return refuse(out, "接口不存在：" + path);
            }
            if (open == null && user == null) {
                out.addProperty("result", -2);
                out.addProperty("msg", "登录已失效，请重新登录");
                return out;
            }
            Req req = new Req(form, user);
            req.files.putAll(uploads);
            JsonElement data = (open != null ? open : route).answer(req);
            out.addProperty("result", 1);
            out.addProperty("msg", "操作成功");
            out.add("data", data);
            req.top.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
            return out;
        } catch (Refused e) {
            return refuse(out, e.getMessage());
        }
    }

    private static JsonObject refuse(JsonObject out, String msg) {
        out.addProperty("result", 2);
        out.addProperty("resultcode", 0);
        out.addProperty("msg", msg);
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] file = path.startsWith("files/") ? files.get(path.substring(6)) : null;
        if (file != null) {
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> uploads = new HashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), form);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, uploads);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), form);
        }
        byte[] answer = call(path, form, uploads).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private static void parseQuery(String query, Map<String, String> form) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A multipart/form-data body: text parts go to form, file parts to uploads (their file name to form). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> uploads) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part.substring(0, Math.max(end, 0)));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(3) == null) {
                form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            } else {
                form.put(name.group(1), name.group(3));
                uploads.put(name.group(1), content);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server on 127.0.0.1 (port from the first argument, 8090 by default) until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        ShopServer server = new ShopServer().start(port);
        System.out.println("shop server at " + server.address());
    }

    /** Small helpers over the JSON tables. */
    public static class Data {
        public static JsonObject byField(JsonArray table, String field, String value) {
            for (JsonElement e : table) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(field) && o.get(field).getAsString().equals(value)) {
                    return o;
                }
            }
            return null;
        }

        public static List<JsonObject> where(JsonArray table, String field, String value) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : table) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(field) && o.get(field).getAsString().equals(value)) {
                    rows.add(o);
                }
            }
            return rows;
        }

        /** Page number page (from 1) of size rows. */
        public static JsonArray page(List<JsonObject> rows, int page, int size) {
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
                out.add(rows.get(i));
            }
            return out;
        }

        public static String str(JsonObject o, String field) {
            return o.has(field) ? o.get(field).getAsString() : "";
        }
    }
}
