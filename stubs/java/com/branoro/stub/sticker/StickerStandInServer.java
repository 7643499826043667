package com.branoro.stub.sticker;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the sticker server StickerClient talks to: the sticker packages of an app key
 * (emoticon/packageList), a package's stickers (emoticon/showEmoticonList), and the pictures
 * (emoticon/showBigpicByEmotId and the pic/ URLs it hands out). Packages come from stubs/seed.json
 * "sticker" {"packages": [{"id", "appKey", "name", "stickers": [{"id", "name"}]}]}. Pictures are
 * plain placeholders: a small PNG of one colour per sticker. Listens on 127.0.0.1 under BASE_PATH,
 * the path of the build's setting_sticker_base_url.
 */
public class StickerStandInServer {

    public static final String BASE_PATH = "/sticker-api/";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final String base;
    private final List<JsonObject> packages = new ArrayList<>();
    /** Paths of the pictures served, in order. */
    private final List<String> served = new ArrayList<>();

    public StickerStandInServer(String seedPath, int port) throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        if (seed.has("sticker")) {
            for (JsonElement p : seed.getAsJsonObject("sticker").getAsJsonArray("packages")) {
                packages.add(p.getAsJsonObject());
            }
        }
        base = "http://127.0.0.1:" + port + BASE_PATH;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE_PATH, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The picture paths served so far (e.g. "emoticon/showBigpicByEmotId?id=101", "pic/small/101"). */
    public synchronized List<String> served() {
        return new ArrayList<>(served);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.equals("emoticon/packageList")) {
            JsonArray list = new JsonArray();
            for (JsonObject p : packages) {
                if (p.get("appKey").getAsString().equals(params.get("appKey"))) {
                    JsonObject row = new JsonObject();
                    row.add("id", p.get("id"));
                    row.add("name", p.get("name"));
                    row.addProperty("smallpicUrl", base + "pic/package/" + p.get("id").getAsInt());
                    list.add(row);
                }
            }
            json(exchange, answer(200, "ok", list));
        } else if (path.equals("emoticon/showEmoticonList")) {
            JsonObject p = find(params.get("id"));
            if (p == null) {
                json(exchange, answer(404, "no such package", null));
                return;
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("stickers")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("emotionId", s.get("id"));
                row.add("packageId", p.get("id"));
                row.add("content", s.get("name"));
                row.addProperty("smallpicUrl", base + "pic/small/" + s.get("id").getAsInt());
                row.addProperty("bigpicUrl", base + "pic/big/" + s.get("id").getAsInt());
                row.addProperty("width", 24);
                row.addProperty("height", 24);
                list.add(row);
            }
            json(exchange, answer(200, "ok", list));
        } else if (path.equals("emoticon/showBigpicByEmotId") && stickerExists(params.get("id"))) {
            picture(exchange, path + "?id=" + params.get("id"), Integer.parseInt(params.get("id")));
        } else if (path.matches("pic/(small|big|package)/\\d+")) {
            picture(exchange, path, Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private JsonObject find(String packageId) {
        for (JsonObject p : packages) {
            if (p.get("id").getAsString().equals(packageId)) {
                return p;
            }
        }
        return null;
    }

    private boolean stickerExists(String stickerId) {
        for (JsonObject p : packages) {
            for (JsonElement s : p.getAsJsonArray("stickers")) {
                if (s.getAsJsonObject().get("id").getAsString().equals(stickerId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private void json(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange, String path, int id) throws IOException {
        served.add(path);
        send(exchange, "image/png", png(24, 24, 0x3366CC ^ (id * 0x2F1D3B & 0xFFFFFF)));
    }

    private static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A PNG of one colour (RGB). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
