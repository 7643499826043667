package com.branoro.stub.serviceno;

import com.google.gson.Gson;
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
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the service-number (public account) REST server that serviceno.rest.ServiceRestClient
 * talks to: the accounts, per-user subscriptions, menus, pushed history, keyword replies and welcome
 * texts of stubs/seed.json ("serviceno": {"accounts": [...], "subscriptions": {uid: [sid...]}}).
 * The caller is the user whose accessToken header the MAM server knows (asked through its user/get).
 * Every answer is the envelope {code, msg, data}; 200 is success, 60004 an unknown accessToken.
 * Listens on 127.0.0.1 under BASE_PATH, the path of the build's setting_sn_base_url.
 */
public class ServiceNoStandInServer {

    public static final String BASE_PATH = "/sn-api/";
    static final int OK = 200;
    static final int NOT_FOUND = 40004;
    static final int TOKEN_EXPIRED = 60004;
    /** Rows per page of the unsubscribed list and of the history. */
    static final int PAGE_SIZE = 10;
    private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    static {
        ISO.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private final JsonArray accounts;
    private final String mamBaseUrl;
    private final HttpServer server;
    private final Gson gson = new Gson();
    /** uid -> sids the user subscribed to, in order. */
    private final Map<String, Set<Integer>> subscriptions = new ConcurrentHashMap<>();
    /** accessToken -> uid, as the MAM server answered. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** Ids of the keyword replies, above the seed's push ids. */
    private final AtomicInteger pushIds = new AtomicInteger(10000);
    /** uid + sid -> the last push id the user confirmed. */
    private final Map<String, Integer> received = new ConcurrentHashMap<>();

    public ServiceNoStandInServer(String seedPath, int port, String mamBaseUrl) throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("serviceno");
        }
        accounts = seed.getAsJsonArray("accounts");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("subscriptions").entrySet()) {
            Set<Integer> sids = new LinkedHashSet<>();
            for (JsonElement sid : e.getValue().getAsJsonArray()) {
                sids.add(sid.getAsInt());
            }
            subscriptions.put(e.getKey(), sids);
        }
        this.mamBaseUrl = mamBaseUrl;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE_PATH, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The sids the user is subscribed to now. */
    public Set<Integer> subscriptionsOf(String uid) {
        return subscriptions.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            params.putAll(parseForm(body.toString("UTF-8")));
        }
        if (path.startsWith("pages/")) {
            page(exchange, path);
            return;
        }
        String uid = uidOf(exchange.getRequestHeaders().getFirst("accessToken"));
        JsonObject answer = uid == null ? result(TOKEN_EXPIRED, "accessToken expired", null) : answer(path, uid, params);
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The page of an image-text message: its title and summary, found by the message's jumpUrl. */
    private void page(HttpExchange exchange, String path) throws IOException {
        for (JsonElement a : accounts) {
            for (JsonElement push : a.getAsJsonObject().getAsJsonArray("history")) {
                if (push.getAsJsonObject().has("msgList")) {
                    for (JsonElement m : push.getAsJsonObject().getAsJsonArray("msgList")) {
                        JsonObject msg = m.getAsJsonObject();
                        if (msg.get("jumpUrl").getAsString().endsWith(BASE_PATH + path)) {
                            byte[] out = ("<html><body><h1>" + msg.get("title").getAsString() + "</h1><p>"
                                    + msg.get("summary").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                            exchange.sendResponseHeaders(200, out.length);
                            try (OutputStream os = exchange.getResponseBody()) {
                                os.write(out);
                            }
                            return;
                        }
                    }
                }
            }
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    /** Null for an unknown path. */
    private JsonObject answer(String path, String uid, Map<String, String> params) {
        Set<Integer> subs = subscriptionsOf(uid);
        JsonObject account = account(params.get("sid"));
        switch (path) {
            case "api/mx/get_user_subed_list": {
                JsonArray list = new JsonArray();
                for (Integer sid : subs) {
                    list.add(info(account(String.valueOf(sid))));
                }
                return result(OK, null, list);
            }
            case "api/mx/get_un_sub_sno_list": {
                List<JsonObject> rest = new ArrayList<>();
                for (JsonElement e : accounts) {
                    if (!subs.contains(e.getAsJsonObject().get("sid").getAsInt())) {
                        rest.add(e.getAsJsonObject());
                    }
                }
                int page = Math.max(1, Integer.parseInt(params.getOrDefault("pageNum", "1")));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rest.size(), page * PAGE_SIZE); i++) {
                    list.add(info(rest.get(i)));
                }
                JsonObject data = new JsonObject();
                data.addProperty("hasNextPage", page * PAGE_SIZE < rest.size());
                data.add("list", list);
                return result(OK, null, data);
            }
            case "api/mx/search_sno_by_keywords": {
                String key = params.getOrDefault("keywords", "").toLowerCase();
                JsonArray list = new JsonArray();
                for (JsonElement e : accounts) {
                    JsonObject a = e.getAsJsonObject();
                    if (!key.isEmpty() && (a.get("title").getAsString().toLowerCase().contains(key)
                            || a.get("summary").getAsString().toLowerCase().contains(key))) {
                        list.add(info(a));
                    }
                }
                return result(OK, null, list);
            }
            case "api/mx/get_sno_detail_by_sid":
                return account == null ? result(NOT_FOUND, "No such service number", null) : result(OK, null, info(account));
            case "api/mx/sub_sno":
                if (account == null) {
                    return result(NOT_FOUND, "No such service number", null);
                }
                subs.add(account.get("sid").getAsInt());
                return result(OK, null, null);
            case "api/mx/cancel_sub":
                if (account == null) {
                    return result(NOT_FOUND, "No such service number", null);
                }
                subs.remove(account.get("sid").getAsInt());
                return result(OK, null, null);
            case "api/mx/get_welcome_or_sys_reply":
                if (account == null) {
                    return result(NOT_FOUND, "No such service number", null);
                }
                return result(OK, null, account.get("2".equals(params.get("replyType")) ? "autoReply" : "welcome"));
            case "api/mx/get_menus_for_sno":
                if (account == null) {
                    return result(NOT_FOUND, "No such service number", null);
                }
                JsonObject menus = new JsonObject();
                menus.add("menus", account.get("menus"));
                return result(OK, null, menus);
            case "api/mx/get_keywords_reply": {
                if (account == null) {
                    return result(NOT_FOUND, "No such service number", null);
                }
                JsonObject replies = account.getAsJsonObject("keywords");
                String keyword = params.getOrDefault("keywords", "").trim();
                JsonElement reply = replies.has(keyword) ? replies.get(keyword) : account.get("autoReply");
                JsonObject push = new JsonObject();
                push.addProperty("pushId", pushIds.incrementAndGet());
                push.addProperty("sourceType", "2");
                push.addProperty("pushType", "text");
                push.add("content", reply);
                push.addProperty("pushTime", ISO.format(new Date()));
                return result(OK, null, push);
            }
            case "api/mx/get_sno_pushed_history_by_page": {
                if (account == null) {
                    return result(NOT_FOUND, "No such service number", null);
                }
                JsonArray history = account.getAsJsonArray("history");
                int page = Math.max(1, Integer.parseInt(params.getOrDefault("pageNum", "1")));
                JsonArray list = new JsonArray();
                // Newest first: page 1 holds the last PAGE_SIZE pushes.
                for (int i = history.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && i > history.size() - 1 - page * PAGE_SIZE; i--) {
                    list.add(history.get(i));
                }
                JsonObject data = new JsonObject();
                data.addProperty("hasNextPage", page * PAGE_SIZE < history.size());
                data.add("list", list);
                return result(OK, null, data);
            }
            case "api/mx/confirm_has_received":
                received.put(uid + "/" + params.get("sid"), Integer.parseInt(params.getOrDefault("lastId", "0")));
                return result(OK, null, null);
            case "api/mx/get_imgtext": {
                for (JsonElement a : accounts) {
                    for (JsonElement push : a.getAsJsonObject().getAsJsonArray("history")) {
                        if (push.getAsJsonObject().has("msgList")) {
                            for (JsonElement m : push.getAsJsonObject().getAsJsonArray("msgList")) {
                                if (String.valueOf(params.get("id")).equals(m.getAsJsonObject().get("msgId").getAsString())) {
                                    return result(OK, null, push.getAsJsonObject().get("msgList"));
                                }
                            }
                        }
                    }
                }
                return result(NOT_FOUND, "No such message", null);
            }
            default:
                return null;
        }
    }

    private JsonObject account(String sid) {
        for (JsonElement e : accounts) {
            if (e.getAsJsonObject().get("sid").getAsString().equals(sid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The public fields of an account (ServiceInfo's JSON). */
    private static JsonObject info(JsonObject account) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"sid", "title", "summary", "icon", "letter"}) {
            info.add(key, account.get(key));
        }
        info.addProperty("isBlock", 0);
        info.addProperty("isDeleted", 0);
        return info;
    }

    /** Asks the MAM server whose token this is; remembers the answer. */
    private String uidOf(String token) {
        if (token == null) {
            return null;
        }
        String uid = users.get(token);
        if (uid != null) {
            return uid;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(mamBaseUrl + "user/get").openConnection();
            c.setRequestProperty("accessToken", token);
            try (InputStream in = c.getInputStream()) {
                JsonObject answer = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (answer.get("code").getAsInt() != OK) {
                    return null;
                }
                uid = answer.getAsJsonObject("data").getAsJsonObject("userInfo").get("uid").getAsString();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        users.put(token, uid);
        return uid;
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return result;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
