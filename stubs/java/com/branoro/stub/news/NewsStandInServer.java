package com.branoro.stub.news;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the news CMS that NewsRestClient talks to: pages of news filtered by kind
 * (fdIsNews "Y" = recommended, else by type IC/EN), language and keyword, newest first; the
 * notices; an article's page; and the comments written on articles. Articles and notices come
 * from stubs/seed.json "news" {"articles": [...], "notices": [...]}, user names from "users".
 * Listens on 127.0.0.1 under BASE_PATH, the path of the build's new_base_url setting.
 */
public class NewsStandInServer {

    public static final String BASE_PATH = "/news-api/";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final List<JsonObject> articles = new ArrayList<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final Map<String, String> userNames = new HashMap<>();
    /** commentId (fdRelNews) -> comments, oldest first. */
    private final Map<String, JsonArray> comments = new HashMap<>();

    public NewsStandInServer(String seedPath, int port) throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            userNames.put(u.getAsJsonObject().get("uid").getAsString(), u.getAsJsonObject().get("name").getAsString());
        }
        JsonObject news = seed.has("news") ? seed.getAsJsonObject("news") : new JsonObject();
        if (news.has("articles")) {
            for (JsonElement a : news.getAsJsonArray("articles")) {
                articles.add(a.getAsJsonObject());
            }
        }
        if (news.has("notices")) {
            for (JsonElement n : news.getAsJsonArray("notices")) {
                notices.add(n.getAsJsonObject());
            }
        }
        articles.sort((a, b) -> b.get("fdContentPublicTime").getAsString().compareTo(a.get("fdContentPublicTime").getAsString()));
        notices.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE_PATH, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The comments held for an article's commentId. */
    public synchronized JsonArray commentsOf(String commentId) {
        return comments.getOrDefault(commentId, new JsonArray()).deepCopy();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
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
        Object answer;
        String type = "application/json; charset=utf-8";
        if (path.equals("mip-cms/rest/content/mxPortal")) {
            answer = newsPage(params);
        } else if (path.equals("sys/notice")) {
            answer = page(notices, parseInt(params.get("pageNo"), 1), parseInt(params.get("rowSize"), 10));
        } else if (path.equals("news/comments")) {
            answer = commentAnswer(true, null, params.get("commentId"));
        } else if (path.equals("news/comment")) {
            answer = addComment(params);
        } else if (path.startsWith("news/detail/")) {
            answer = detailPage(path.substring("news/detail/".length()));
            type = "text/html; charset=utf-8";
        } else {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Articles of the asked kind and language whose title holds the keyword, one page of them. */
    private JsonObject newsPage(Map<String, String> params) {
        String keyword = params.get("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles) {
            if (params.get("langType") != null && !params.get("langType").equals(a.get("fdLangType").getAsString())) {
                continue;
            }
            if (params.get("fdIsNews") != null && !params.get("fdIsNews").equals(a.get("fdIsNews").getAsString())) {
                continue;
            }
            if (params.get("type") != null && !params.get("type").equals(a.get("type").getAsString())) {
                continue;
            }
            if (keyword != null && !a.get("fdTitle").getAsString().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"fdRelId", "fdCoverPath", "fdRelNews", "fdLangType", "fdTitle", "fdContentPublicTime"}) {
                row.add(key, a.get(key));
            }
            found.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", page(found, parseInt(params.get("pageNo"), 1), parseInt(params.get("rowSize"), 10)));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return answer;
    }

    private static JsonArray page(List<JsonObject> all, int pageNo, int rowSize) {
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * rowSize; i >= 0 && i < all.size() && i < pageNo * rowSize; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    private String detailPage(String fdRelId) {
        for (JsonObject a : articles) {
            if (a.get("fdRelId").getAsString().equals(fdRelId)) {
                return "<html><body><h1>" + a.get("fdTitle").getAsString() + "</h1><p>"
                        + (a.has("content") ? a.get("content").getAsString() : "") + "</p></body></html>";
            }
        }
        for (JsonObject n : notices) {
            if (n.get("fdId").getAsString().equals(fdRelId)) {
                return "<html><body><h1>" + n.get("title").getAsString() + "</h1></body></html>";
            }
        }
        return null;
    }

    private JsonObject addComment(Map<String, String> params) {
        String commentId = params.get("commentId");
        String content = params.get("content");
        boolean known = false;
        for (JsonObject a : articles) {
            known |= a.get("fdRelNews").getAsString().equals(commentId);
        }
        if (!known || content == null || content.trim().isEmpty() || params.get("uid") == null) {
            return commentAnswer(false, "Comment not accepted", commentId);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("userName", userNames.getOrDefault(params.get("uid"), params.get("uid")));
        comment.addProperty("content", content.trim());
        comment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comments.computeIfAbsent(commentId, k -> new JsonArray()).add(comment);
        return commentAnswer(true, null, commentId);
    }

    private JsonObject commentAnswer(boolean success, String msg, String commentId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("msg", msg);
        answer.add("data", comments.getOrDefault(commentId, new JsonArray()));
        return answer;
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }
}
