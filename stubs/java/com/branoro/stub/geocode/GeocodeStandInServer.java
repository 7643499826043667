/*
 * Serves one result per request: the seeded place nearest to the point by squared difference in
 * degrees, carrying only formatted_address. Google's Geocoding API can instead return several
 * results, each with address components and geometry. This stub reads no key parameter, which
 * Google requires. For a malformed latlng it does not give Google's INVALID_REQUEST status.
 */
package com.branoro.stub.geocode;

import com.google.gson.JsonArray;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the map vendors' reverse-geocoding APIs that GoogleMapBean asks (GET "geocode/json"
 * under the base URLs of setting_geocode_base_url and setting_geocode_alt_base_url, query
 * latlng="lat,lng" and language). It holds the places of stubs/seed.json ("geocode"."places":
 * lat, lng and the address per language) and answers with the place nearest to the point:
 * {status:"OK", results:[{formatted_address}]} in the asked language (else English); with no
 * place or a bad point {status:"ZERO_RESULTS", results:[]}.
 */
public class GeocodeStandInServer {

    private final JsonArray places;
    private final HttpServer server;

    public GeocodeStandInServer(String seedPath, int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(reader).getAsJsonObject();
            places = seed.has("geocode") ? seed.getAsJsonObject("geocode").getAsJsonArray("places") : new JsonArray();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::geocode);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void geocode(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        JsonObject nearest = null;
        if (exchange.getRequestURI().getPath().endsWith("/geocode/json") && query.containsKey("latlng")) {
            try {
                String[] point = query.get("latlng").split(",");
                double lat = Double.parseDouble(point[0].trim());
                double lng = Double.parseDouble(point[1].trim());
                double best = Double.MAX_VALUE;
                for (JsonElement e : places) {
                    JsonObject place = e.getAsJsonObject();
                    double dLat = place.get("lat").getAsDouble() - lat;
                    double dLng = place.get("lng").getAsDouble() - lng;
                    if (dLat * dLat + dLng * dLng < best) {
                        best = dLat * dLat + dLng * dLng;
                        nearest = place;
                    }
                }
            } catch (RuntimeException badPoint) {
                nearest = null;
            }
        }
        if (nearest != null) {
            JsonObject address = nearest.getAsJsonObject("address");
            String language = query.get("language");
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", (language != null && address.has(language)
                    ? address.get(language) : address.get("en")).getAsString());
            results.add(result);
        }
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply.add("results", results);
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
