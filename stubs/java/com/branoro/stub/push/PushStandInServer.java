package com.branoro.stub.push;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push server that the push beans bind accounts with (POST "bind" under
 * BASE_PATH, the path of the build's setting_push_base_url). The caller signs with Basic
 * "appkey:secret" of an app in stubs/seed.json ("push"."apps"); the body
 * {alias, android:{token, model}} binds the alias to the token, an empty token unbinds it; a body
 * with "tags" (the older client) registers the alias with its tags, whatever the token.
 * Reply {status, msg}: 0 is success, 1 a refused signature, 2 a body without alias.
 */
public class PushStandInServer {

    public static final String BASE_PATH = "/push-api/";

    private final JsonObject seed;
    private final HttpServer server;
    private final Gson gson = new Gson();
    /** alias -> the "android" part of its last bind (token, model) plus "appkey" and "tags". */
    private final Map<String, JsonObject> bindings = new ConcurrentHashMap<>();

    public PushStandInServer(String seedPath, int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE_PATH + "bind", this::bind);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every binding (as the seed starts: none). */
    public void forgetBindings() {
        bindings.clear();
    }

    /** The binding of an alias (token, model, appkey, tags), or null when it is not bound. */
    public JsonObject binding(String alias) {
        return bindings.get(alias);
    }

    private void bind(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        String appkey = appOf(exchange.getRequestHeaders().getFirst("Authorization"));
        JsonObject body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement parsed = new JsonParser().parse(reader);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        if (appkey == null) {
            reply.addProperty("status", 1);
            reply.addProperty("msg", "Authorization refused");
        } else if (!body.has("alias")) {
            reply.addProperty("status", 2);
            reply.addProperty("msg", "No alias");
        } else {
            String alias = body.get("alias").getAsString();
            JsonObject android = body.has("android") ? body.getAsJsonObject("android").deepCopy() : new JsonObject();
            String token = android.has("token") ? android.get("token").getAsString() : "";
            if (token.isEmpty() && !body.has("tags")) {
                bindings.remove(alias);
            } else {
                android.addProperty("appkey", appkey);
                if (body.has("tags")) {
                    android.add("tags", body.get("tags"));
                }
                bindings.put(alias, android);
            }
            reply.addProperty("status", 0);
            reply.addProperty("msg", token.isEmpty() ? "unbound" : "bound");
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The app key of a Basic header whose key and secret match a seed app, else null. */
    private String appOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        JsonObject push = seed.has("push") ? seed.getAsJsonObject("push") : new JsonObject();
        for (JsonElement e : push.has("apps") ? push.getAsJsonArray("apps") : new com.google.gson.JsonArray()) {
            JsonObject app = e.getAsJsonObject();
            if (pair.equals(app.get("appkey").getAsString() + ":" + app.get("secret").getAsString())) {
                return app.get("appkey").getAsString();
            }
        }
        return null;
    }
}
