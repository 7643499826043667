package com.branoro.stub.mam;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the MAM (module and app management) REST server that MapRestClient talks to: the
 * password and automatic logins, logout, the current user, the login-page links and the module
 * catalogue with per-user favourites. Users, links, modules and categories come from
 * stubs/seed.json ("users", "loginHrefs", "modules", "categories", "appAccess"). Every answer is
 * the envelope {code, msg, data}; 200 is success, 60004 an unknown or expired accessToken.
 * Listens on 127.0.0.1 under BASE_PATH, the path of the build's setting_mam_base_url.
 */
public class MamStandInServer {

    public static final String BASE_PATH = "/mam-api/";
    /** Where files are downloaded by id (URL.getDownloadUrl); they lie in "files" beside the seed. */
    public static final String FILES_PATH = "/mapservice/files/down/";
    static final int OK = 200;
    static final int WRONG_PASSWORD = 10001;
    static final int SECRET_KEY_INVALID = 70008;
    static final int TOKEN_EXPIRED = 60004;

    private final JsonObject seed;
    private final File filesDir;
    private final HttpServer server;
    private final Gson gson = new Gson();
    /** accessToken -> uid and secretKey -> uid of the open sessions. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> secretKeys = new ConcurrentHashMap<>();
    /** uid -> identifiers of the user's favourite modules, in order. */
    private final Map<String, Set<String>> favorites = new ConcurrentHashMap<>();
    /** uid -> the messages the user kept (im/favorite/*), newest first. */
    private final Map<String, List<JsonObject>> messageFavorites = new ConcurrentHashMap<>();

    public MamStandInServer(String seedPath, int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        filesDir = new File(new File(seedPath).getAbsoluteFile().getParentFile(), "files");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE_PATH, this::handle);
        server.createContext(FILES_PATH, this::download);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    /** Serves another backend's stand-in under path of this server (e.g. the ORG one). */
    public void addContext(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** The user of an open session, or null for an unknown accessToken. */
    public String uidForToken(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        Map<String, List<String>> params = parseForm(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            params.putAll(parseForm(body.toString("UTF-8")));
        }
        String uid = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("accessToken")));
        JsonObject answer;
        switch (path) {
            case "user/pwdlogin":
                answer = pwdLogin(first(params, "uid"), first(params, "password"));
                break;
            case "user/autologin":
                answer = autoLogin(first(params, "secretKey"));
                break;
            case "app/getLoginHref":
                answer = result(OK, null, loginHrefs(first(params, "locale")));
                break;
            case "app/appWidgets":
                answer = result(OK, null, widgets(null));
                break;
            default:
                answer = uid == null ? result(TOKEN_EXPIRED, "accessToken expired", null) : signedIn(exchange, path, uid, params);
        }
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

    /** Sends the file whose id ends the path, or 404. */
    private void download(HttpExchange exchange) throws IOException {
        File file = new File(filesDir, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream os = exchange.getResponseBody()) {
            Files.copy(file.toPath(), os);
        }
    }

    /** The messages uid keeps as favourites, newest first. */
    public List<JsonObject> messageFavorites(String uid) {
        return new ArrayList<>(messageFavorites.getOrDefault(uid, new ArrayList<>()));
    }

    /** The endpoints that need a valid accessToken. Null for an unknown path. */
    private JsonObject signedIn(HttpExchange exchange, String path, String uid, Map<String, List<String>> params) {
        Set<String> favs = favorites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        switch (path) {
            case "user/logout":
                tokens.remove(exchange.getRequestHeaders().getFirst("accessToken"));
                return result(OK, null, null);
            case "user/get":
                JsonObject data = new JsonObject();
                data.add("userInfo", userInfo(user(uid)));
                return result(OK, null, data);
            case "app/widgets":
                return result(OK, null, widgets(favs));
            case "app/getFindSetting":
                return result(OK, null, findSetting(uid));
            case "sysconfig/getEmailConfig":
                return result(OK, null, seed.has("mail") ? seed.getAsJsonObject("mail").get("config") : null);
            case "app/advert/startpage":
                return result(OK, null, seed.has("startPage") ? seed.get("startPage") : new JsonObject());
            case "im/favorite/add": {
                List<JsonObject> kept = messageFavorites.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
                JsonObject item = new JsonObject();
                item.addProperty("id", java.util.UUID.randomUUID().toString());
                for (String field : new String[]{"user_id", "user_name", "mid", "favorite_type", "source_name"}) {
                    if (params.containsKey(field)) item.addProperty(field, params.get(field).get(0));
                }
                item.addProperty("create_time", System.currentTimeMillis());
                if (params.containsKey("content")) item.add("content", new JsonParser().parse(params.get("content").get(0)));
                kept.add(0, item);
                return result(OK, null, null);
            }
            case "im/favorite/list": {
                JsonArray list = new JsonArray();
                for (JsonObject item : messageFavorites.getOrDefault(uid, new ArrayList<>())) list.add(item);
                return result(OK, null, list);
            }
            case "im/favorite/delete": {
                String id = params.containsKey("id") ? params.get("id").get(0) : "";
                List<JsonObject> kept = messageFavorites.getOrDefault(uid, new ArrayList<>());
                for (JsonObject item : kept) {
                    if (item.get("id").getAsString().equals(id)) {
                        kept.remove(item);
                        return result(OK, null, null);
                    }
                }
                return result(1, "no such favourite", null);
            }
            case "custom/favorite/add":
                favs.addAll(params.getOrDefault("modules", new ArrayList<>()));
                return result(OK, null, null);
            case "custom/favorite/remove":
                favs.removeAll(params.getOrDefault("modules", new ArrayList<>()));
                return result(OK, null, null);
            case "custom/favorite/sort":
                favs.clear();
                favs.addAll(params.getOrDefault("modules", new ArrayList<>()));
                return result(OK, null, null);
            default:
                return null;
        }
    }

    /** The discover menu: the seed's findMenuList entries open to this user (all users when an entry names none). */
    private JsonObject findSetting(String uid) {
        JsonArray menus = new JsonArray();
        JsonObject seedSetting = seed.has("findSetting") ? seed.getAsJsonObject("findSetting") : new JsonObject();
        for (JsonElement e : seedSetting.has("findMenuList") ? seedSetting.getAsJsonArray("findMenuList") : new JsonArray()) {
            JsonObject menu = e.getAsJsonObject();
            if (!menu.has("users") || menu.getAsJsonArray("users").contains(new com.google.gson.JsonPrimitive(uid))) {
                menus.add(menu);
            }
        }
        JsonObject data = new JsonObject();
        data.add("findMenuList", menus);
        return data;
    }

    private JsonObject pwdLogin(String uid, String password) {
        JsonObject user = user(uid);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return result(WRONG_PASSWORD, "Wrong account or password", null);
        }
        String secretKey = UUID.randomUUID().toString();
        secretKeys.put(secretKey, uid);
        return session(user, secretKey);
    }

    private JsonObject autoLogin(String secretKey) {
        String uid = secretKey == null ? null : secretKeys.get(secretKey);
        if (uid == null) {
            return result(SECRET_KEY_INVALID, "Secret key invalid", null);
        }
        return session(user(uid), secretKey);
    }

    /** Opens a session: a fresh accessToken and ssoToken, the user and the privileges. */
    private JsonObject session(JsonObject user, String secretKey) {
        String accessToken = UUID.randomUUID().toString();
        tokens.put(accessToken, user.get("uid").getAsString());
        JsonObject privileges = new JsonObject();
        privileges.add("roles", user.has("roles") ? user.get("roles") : new JsonArray());
        privileges.add("app_access", seed.has("appAccess") ? seed.get("appAccess") : new JsonObject());
        JsonObject data = new JsonObject();
        data.add("userInfo", userInfo(user));
        data.addProperty("accessToken", accessToken);
        data.addProperty("secretKey", secretKey);
        data.addProperty("ssoToken", UUID.randomUUID().toString());
        data.add("privileges", privileges);
        return result(OK, null, data);
    }

    private JsonObject user(String uid) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user without the password. */
    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        return info;
    }

    /** The links of one locale, e.g. "en_US"; a locale the seed lacks has none. */
    private JsonArray loginHrefs(String locale) {
        JsonArray hrefs = new JsonArray();
        if (seed.has("loginHrefs")) {
            for (JsonElement e : seed.getAsJsonArray("loginHrefs")) {
                if (e.getAsJsonObject().get("locale").getAsString().equals(locale)) {
                    hrefs.add(e);
                }
            }
        }
        return hrefs;
    }

    /**
     * The catalogue. With a user's favourites, those modules get displayType 2 and the others
     * (except fixed ones, displayType 1) displayType 3.
     */
    private JsonObject widgets(Set<String> favs) {
        JsonArray modules = new JsonArray();
        for (JsonElement e : seed.has("modules") ? seed.getAsJsonArray("modules") : new JsonArray()) {
            JsonObject module = e.getAsJsonObject().deepCopy();
            if (favs != null && (!module.has("displayType") || module.get("displayType").getAsInt() != 1)) {
                module.addProperty("displayType", favs.contains(module.get("identifier").getAsString()) ? 2 : 3);
            }
            modules.add(module);
        }
        JsonObject data = new JsonObject();
        data.add("modules", modules);
        data.add("categories", seed.has("categories") ? seed.get("categories") : new JsonArray());
        return data;
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return result;
    }

    private static String first(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Map<String, List<String>> parseForm(String form) throws IOException {
        Map<String, List<String>> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        return params;
    }
}
