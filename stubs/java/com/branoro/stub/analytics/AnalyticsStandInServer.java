package com.branoro.stub.analytics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics server that Countly posts to (setting_countly_url): it takes the
 * form posts "msgJson=...&topic=..." at /actions/sendmsg, records each event with its topic, and
 * answers {"errorCode":"200"}; a post without msgJson gets errorCode 400.
 */
public class AnalyticsStandInServer {

    /** One recorded event: its topic and the event's JSON. */
    public static class Event {
        public final String topic;
        public final JSONObject json;

        Event(String topic, JSONObject json) {
            this.topic = topic;
            this.json = json;
        }
    }

    private final HttpServer server;
    private final List<Event> events = new CopyOnWriteArrayList<>();

    public AnalyticsStandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/actions/sendmsg", this::handle);
    }

    public void start() {
        server.start();
    }

    public List<Event> getEvents() {
        return events;
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String msgJson = null;
        String topic = null;
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (pair.startsWith("msgJson=")) {
                msgJson = value;
            } else if (pair.startsWith("topic=")) {
                topic = value;
            }
        }
        String code = "400";
        if (msgJson != null) {
            try {
                events.add(new Event(topic, new JSONObject(msgJson)));
                code = "200";
            } catch (Exception ignored) {
            }
        }
        byte[] answer = ("{\"errorCode\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
