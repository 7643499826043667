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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the MAM (module and app management) REST server that MapRestClient talks to: the
 * password and automatic logins, logout, the current user, the login-page links and the module
 * catalogue with per-user favourites. Users, links, modules and categories come from
 * stubs/seed.json ("users", "loginHrefs", "modules", "categories", "appAccess"). Every answer is
 * the envelope {code, msg, data}; 200 is success, 60004 an unknown or expired accessToken.
 * Listens on 127.0.0.1 under BASE_PATH, the path of the build's setting_mam_base_url.
 * The latest app release ("appRelease"). Module screenshots ("moduleSnapshots"), comments and scores (held per module, added through the
 * app). Module packages: a module with a folder files/modules/<identifier> gets a bundle URL under
 * MODULES_PATH, which answers with that folder zipped.
 */
public class MamStandInServer {

    public static final String BASE_PATH = "/mam-api/";
    /** Where files are downloaded by id (URL.getDownloadUrl); they lie in "files" beside the seed. */
    public static final String FILES_PATH = "/mapservice/files/down/";
    /** Module packages by identifier: MODULES_PATH + identifier + ".zip". */
    public static final String MODULES_PATH = "/mapservice/modules/";
    /** The MUC server (MucServerListBean's base URL, setting_muc_host): face photos of face lock. */
    public static final String MUC_PATH = "/muc-api/";
    static final int OK = 200;
    static final int WRONG_PASSWORD = 10001;
    static final int SECRET_KEY_INVALID = 70008;
    static final int TOKEN_EXPIRED = 60004;
    static final int NO_SUCH_TASK = 40004;

    private final JsonObject seed;
    private final File filesDir;
    private final HttpServer server;
    private final Gson gson = new Gson();
    /** accessToken -> uid and secretKey -> uid of the open sessions. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> secretKeys = new ConcurrentHashMap<>();
    /** uid -> identifiers of the user's favourite modules, in order. */
    private final Map<String, Set<String>> favorites = new ConcurrentHashMap<>();
    /** identifier -> comments ({uid, name, content, createTime}, newest first) and scores. */
    private final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<>();
    private final Map<String, List<Integer>> scores = new ConcurrentHashMap<>();
    /** identifier -> {version, buildNo} published after the seed's. */
    private final Map<String, String[]> published = new ConcurrentHashMap<>();
    /** The feedback each user sent, in order. */
    private final Map<String, List<String>> feedback = new ConcurrentHashMap<>();
    /** Remote data erase tasks by id (seed "dataErase"): "waiting", "complete" or "error: reason". */
    private final Map<Integer, String> eraseStates = new ConcurrentHashMap<>();
    /** uid -> the messages the user kept (im/favorite/*), newest first. */
    private final Map<String, List<JsonObject>> messageFavorites = new ConcurrentHashMap<>();
    /** uid -> the face photo (base64 JPEG) uploaded by face lock. */
    private final Map<String, String> facePhotos = new ConcurrentHashMap<>();

    public MamStandInServer(String seedPath, int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        filesDir = new File(new File(seedPath).getAbsoluteFile().getParentFile(), "files");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // one thread per exchange: the other stand-ins ask this one about tokens while it answers
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext(BASE_PATH, this::handle);
        server.createContext(FILES_PATH, this::download);
        server.createContext(MODULES_PATH, this::modulePackage);
        server.createContext(MUC_PATH, this::muc);
        forgetDataErase();
    }

    /** Every erase task of the seed waits again. */
    public void forgetDataErase() {
        for (JsonElement e : seed.has("dataErase") ? seed.getAsJsonArray("dataErase") : new JsonArray()) {
            eraseStates.put(e.getAsJsonObject().get("id").getAsInt(), "waiting");
        }
    }

    /** Publishes a new version of a module: the catalogue lists it from now on. */
    public void publishModule(String identifier, String version, String buildNo) {
        published.put(identifier, new String[]{version, buildNo});
    }

    /** The state of a data erase task, e.g. "complete"; null for an unknown id. */
    public String dataEraseState(int id) {
        return eraseStates.get(id);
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
            case "dataErase/waitingExecute":
                answer = result(OK, null, waitingErase(first(params, "deviceId"), first(params, "appKey")));
                break;
            case "dataErase/complete":
            case "dataErase/error":
                answer = eraseDone(first(params, "id"), path.endsWith("complete") ? "complete" : "error: " + first(params, "reason"));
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

    /** Sends the module's folder as a zip (index.html at its root), or 404. */
    private void modulePackage(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File dir = new File(new File(filesDir, "modules"), name.replaceFirst("\\.zip$", ""));
        if (!name.endsWith(".zip") || !dir.isDirectory()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream os = exchange.getResponseBody()) {
            bytes.writeTo(os);
        }
    }

    /** The face photo (base64) the user uploaded, or null. */
    public String getFacePhoto(String uid) {
        return facePhotos.get(uid);
    }

    /**
     * MUC endpoints: api/user/uploadFacePhoto (form accessToken, facePhoto) keeps the photo of the
     * token's user and answers its URL; face/&lt;uid&gt; sends that photo back. Others: 404.
     */
    private void muc(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(MUC_PATH.length());
        if (path.startsWith("face/") && facePhotos.containsKey(path.substring(5))) {
            byte[] photo = java.util.Base64.getMimeDecoder().decode(facePhotos.get(path.substring(5)));
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, photo.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(photo);
            }
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !"api/user/uploadFacePhoto".equals(path)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Map<String, List<String>> params = parseForm(body.toString("UTF-8"));
        String uid = uidForToken(first(params, "accessToken"));
        String photo = first(params, "facePhoto");
        JsonObject answer;
        if (uid == null) {
            answer = result(TOKEN_EXPIRED, "accessToken expired", null);
        } else if (photo == null || photo.isEmpty()) {
            answer = result(400, "facePhoto missing", null);
        } else {
            facePhotos.put(uid, photo);
            JsonObject data = new JsonObject();
            data.addProperty("uid", uid);
            data.addProperty("url", "http://127.0.0.1:" + getPort() + MUC_PATH + "face/" + uid);
            answer = result(OK, null, data);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The feedback the user sent, oldest first. */
    public List<String> getFeedback(String uid) {
        return feedback.getOrDefault(uid, new ArrayList<>());
    }

    /** The messages uid keeps as favourites, newest first. */
    public List<JsonObject> messageFavorites(String uid) {
        return new ArrayList<>(messageFavorites.getOrDefault(uid, new ArrayList<>()));
    }

    /** Forgets the kept messages of every user (a new test starts with none). */
    public void forgetMessageFavorites() {
        messageFavorites.clear();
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
            case "app/checkupdate":
                return result(OK, null, checkUpdate());
            case "app/widget/snapshot":
                return result(OK, null, snapshots(first(params, "identifier")));
            case "widget/comment/list":
                return result(OK, null, commentPage(first(params, "identifier"), Integer.parseInt(first(params, "pageNum"))));
            case "widget/commet/add":
                return addComment(uid, first(params, "identifier"), Boolean.parseBoolean(first(params, "hidden_name")),
                        first(params, "content"));
            case "widget/score/add":
                scoresOf(first(params, "identifier")).add(Integer.parseInt(first(params, "score")));
                return result(OK, null, null);
            case "widget/comment/getCommentAndScore":
                return result(OK, null, commentAndScore(first(params, "identifier")));
            case "app/feedback/add":
                List<String> content = params.getOrDefault("content", new ArrayList<>());
                if (content.isEmpty() || content.get(0).trim().isEmpty()) {
                    return result(400, "content is empty", null);
                }
                feedback.computeIfAbsent(uid, k -> new ArrayList<>()).add(content.get(0));
                return result(OK, null, null);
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

    /** The erase tasks still waiting for this device and app. */
    private JsonArray waitingErase(String deviceId, String appKey) {
        JsonArray tasks = new JsonArray();
        for (JsonElement e : seed.has("dataErase") ? seed.getAsJsonArray("dataErase") : new JsonArray()) {
            JsonObject task = e.getAsJsonObject();
            if (task.get("deviceId").getAsString().equals(deviceId) && task.get("appKey").getAsString().equals(appKey)
                    && "waiting".equals(eraseStates.get(task.get("id").getAsInt()))) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /** A device reports a waiting task as done or failed; other ids are refused. */
    private JsonObject eraseDone(String id, String state) {
        Integer taskId = id == null || !id.matches("-?\\d+") ? null : Integer.valueOf(id);
        if (taskId == null || !"waiting".equals(eraseStates.get(taskId))) {
            return result(NO_SUCH_TASK, "No waiting erase task " + id, null);
        }
        eraseStates.put(taskId, state);
        return result(OK, null, null);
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

    /**
     * The latest app release of the seed ("appRelease": version, buildNo, releaseNote, forceUpdate and
     * the APK's file name under files/, served by the file server).
     */
    private JsonObject checkUpdate() {
        JsonObject data = new JsonObject();
        if (seed.has("appRelease")) {
            JsonObject release = seed.getAsJsonObject("appRelease").deepCopy();
            release.addProperty("bundle", "http://127.0.0.1:" + getPort() + FILES_PATH + release.remove("file").getAsString());
            data.add("latestVersion", release);
        }
        return data;
    }

    /** The seed's screenshots of a module ("moduleSnapshots": identifier -> file names) as file-server URLs. */
    private JsonArray snapshots(String identifier) {
        JsonArray list = new JsonArray();
        JsonObject all = seed.has("moduleSnapshots") ? seed.getAsJsonObject("moduleSnapshots") : new JsonObject();
        if (identifier != null && all.has(identifier)) {
            for (JsonElement name : all.getAsJsonArray(identifier)) {
                JsonObject snapshot = new JsonObject();
                snapshot.addProperty("url", "http://127.0.0.1:" + getPort() + FILES_PATH + name.getAsString());
                list.add(snapshot);
            }
        }
        return list;
    }

    private List<JsonObject> commentsOf(String identifier) {
        return comments.computeIfAbsent(identifier, k -> new ArrayList<>());
    }

    private List<Integer> scoresOf(String identifier) {
        return scores.computeIfAbsent(identifier, k -> new ArrayList<>());
    }

    private static final int COMMENT_PAGE_SIZE = 10;

    /** Page pageNum (from 1) of a module's comments, newest first. */
    private JsonObject commentPage(String identifier, int pageNum) {
        List<JsonObject> all = commentsOf(identifier);
        JsonArray list = new JsonArray();
        synchronized (all) {
            for (int i = (pageNum - 1) * COMMENT_PAGE_SIZE; i >= 0 && i < all.size() && i < pageNum * COMMENT_PAGE_SIZE; i++) {
                list.add(all.get(i));
            }
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", all.size());
        page.addProperty("pages", (all.size() + COMMENT_PAGE_SIZE - 1) / COMMENT_PAGE_SIZE);
        return page;
    }

    private JsonObject addComment(String uid, String identifier, boolean anonymous, String content) {
        if (identifier == null || content == null || content.trim().isEmpty()) {
            return result(400, "Empty comment", null);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("uid", anonymous ? "" : uid);
        comment.addProperty("name", anonymous ? "Anonymous" : user(uid).get("name").getAsString());
        comment.addProperty("content", content);
        comment.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date()));
        List<JsonObject> all = commentsOf(identifier);
        synchronized (all) {
            all.add(0, comment);
        }
        return result(OK, null, null);
    }

    /** The number of comments and the mean score (0 without scores). */
    private JsonObject commentAndScore(String identifier) {
        List<Integer> given = scoresOf(identifier);
        float mean = 0;
        synchronized (given) {
            for (int score : given) {
                mean += score;
            }
            mean = given.isEmpty() ? 0 : mean / given.size();
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", commentsOf(identifier).size());
        data.addProperty("score", mean);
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
            String identifier = module.get("identifier").getAsString();
            if (published.containsKey(identifier)) {
                module.addProperty("version", published.get(identifier)[0]);
                module.addProperty("buildNo", published.get(identifier)[1]);
            }
            if (new File(new File(filesDir, "modules"), identifier).isDirectory()) {
                module.addProperty("bundle", "http://127.0.0.1:" + getPort() + MODULES_PATH + identifier + ".zip");
            }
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
