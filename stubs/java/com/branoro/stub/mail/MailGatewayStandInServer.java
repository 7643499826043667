/*
 * Loads the seed file's "mail" section once in the constructor, giving each seeded message an item
 * id drawn from one counter shared by all mailboxes, then answers HTTP requests through a single
 * synchronized handler. That handler issues a random token for the form login and resolves every
 * later request to a mailbox through the access_token query value. It then serves an attachment or
 * dispatches an API operation, which reads or changes the messages kept as JSON objects in memory.
 * Folder ids are positions in the shared folder list, and message views drop the folder field and
 * build attachment links from the request's Host header.
 */
package com.branoro.stub.mail;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the mail gateway ("Exchange" JSON store of com.melletix.k9.mail.store.exchange):
 * POST /token (password grant as a URL-encoded form) and POST /API/Email/* with ?access_token=, over the
 * mailboxes of stubs/seed.json key "mail" (accounts with their mail passwords, folder names and
 * messages). Sending delivers a copy to each known recipient's INBOX and one to the sender's
 * "Sent Items"; saveDraft keeps a draft in the mailbox's Drafts (replacing the draft of the given
 * itemId); delete moves to Trash (and from Trash removes); attachment links are served under
 * /attachments/. Listens on 127.0.0.1.
 */
public class MailGatewayStandInServer {

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    /** The plain "true" the gateway answers a change with. */
    private static final JsonElement DONE = new JsonPrimitive(true);

    private final HttpServer server;
    private final Gson gson = new Gson();
    /** email -> mail password. */
    private final Map<String, String> passwords = new LinkedHashMap<>();
    /** Folder display names; every mailbox has them all, folderId = position + 1. */
    private final List<String> folderNames = new ArrayList<>();
    /** email -> messages of that mailbox (each with "folder" = display name). */
    private final Map<String, List<JsonObject>> boxes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public MailGatewayStandInServer(String seedPath, int port) throws IOException {
        JsonObject mail;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            mail = new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("mail");
        }
        for (JsonElement e : mail.getAsJsonArray("folders")) {
            folderNames.add(e.getAsString());
        }
        for (JsonElement e : mail.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            passwords.put(account.get("email").getAsString(), account.get("password").getAsString());
            boxes.put(account.get("email").getAsString(), new ArrayList<>());
        }
        for (JsonElement e : mail.getAsJsonArray("messages")) {
            JsonObject message = e.getAsJsonObject().deepCopy();
            String owner = message.remove("owner").getAsString();
            message.addProperty("itemId", newItemId());
            boxes.get(owner).add(message);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The messages of a mailbox folder (by display name), newest first; for checks of what it holds. */
    public synchronized List<JsonObject> messages(String email, String folder) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : boxes.get(email)) {
            if (m.get("folder").getAsString().equals(folder)) {
                list.add(m);
            }
        }
        list.sort((a, b) -> b.get("dateTimeSent").getAsString().compareTo(a.get("dateTimeSent").getAsString()));
        return list;
    }

    private String newItemId() {
        return "item-" + nextId.getAndIncrement();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String email = tokens.get(String.valueOf(query(exchange, "access_token")));
        if (path.equals("/token")) {
            Map<String, String> form = form(body);
            String user = login(form.get("username"), form.get("password"));
            if (user == null) {
                send(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"The user name or password is incorrect.\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            send(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\"}");
            return;
        }
        if (email == null) {
            send(exchange, 401, "{\"message\":\"Authorization has been denied for this request.\"}");
            return;
        }
        if (path.startsWith("/attachments/")) {
            attachment(exchange, email, path.substring("/attachments/".length()).split("/"));
            return;
        }
        if (!path.startsWith("/API/Email/")) {
            send(exchange, 404, "{}");
            return;
        }
        JsonObject request = body.trim().startsWith("{") ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
        JsonElement answer = api(exchange, path.substring("/API/Email/".length()), email, request);
        if (answer == null) {
            send(exchange, 404, "{}");
        } else {
            send(exchange, 200, gson.toJson(answer));
        }
    }

    /** The mailbox of a user name (the address or its local part) with that password, else null. */
    private String login(String username, String password) {
        if (username == null) {
            return null;
        }
        for (Map.Entry<String, String> e : passwords.entrySet()) {
            if ((e.getKey().equalsIgnoreCase(username) || e.getKey().split("@")[0].equalsIgnoreCase(username))
                    && e.getValue().equals(password)) {
                return e.getKey();
            }
        }
        return null;
    }

    private JsonElement api(HttpExchange exchange, String op, String email, JsonObject request) {
        List<JsonObject> box = boxes.get(email);
        switch (op) {
            case "getFolderTree": {
                JsonArray folders = new JsonArray();
                for (int i = 0; i < folderNames.size(); i++) {
                    JsonObject folder = new JsonObject();
                    folder.addProperty("displayName", folderNames.get(i));
                    folder.addProperty("folderId", String.valueOf(i + 1));
                    folders.add(folder);
                }
                return folders;
            }
            case "getFolder": {
                List<JsonObject> list = messages(email, folderName(string(request, "folderId")));
                int unread = 0;
                for (JsonObject m : list) {
                    unread += m.get("isRead").getAsInt() == 0 ? 1 : 0;
                }
                JsonObject counts = new JsonObject();
                counts.addProperty("totalCount", list.size());
                counts.addProperty("unreadCount", unread);
                return counts;
            }
            case "searchMessage":
                return search(exchange, email, request);
            case "getMessage": {
                JsonObject m = find(box, string(request, "itemId"));
                return m == null ? new JsonObject() : view(exchange, m);
            }
            case "sendMail":
                deliver(email, string(request, "subject"), string(request, "body"), string(request, "toRecipients"),
                        string(request, "ccRecipients"), string(request, "bccRecipients"),
                        request.has("attachments") && request.get("attachments").isJsonArray()
                                ? request.getAsJsonArray("attachments") : new JsonArray());
                return DONE;
            case "saveDraft": {
                JsonObject draft = find(box, string(request, "itemId"));
                if (draft == null || !"Drafts".equals(string(draft, "folder"))) {
                    draft = new JsonObject();
                    draft.addProperty("itemId", newItemId());
                    draft.addProperty("folder", "Drafts");
                    draft.addProperty("isRead", 1);
                    draft.addProperty("flag", 0);
                    draft.add("attachments", new JsonArray());
                    box.add(draft);
                }
                draft.addProperty("subject", string(request, "subject"));
                draft.addProperty("sender", email);
                draft.addProperty("toRecipients", string(request, "toRecipients"));
                draft.addProperty("ccRecipients", string(request, "ccRecipients"));
                draft.addProperty("bccRecipients", string(request, "bccRecipients"));
                draft.addProperty("body", string(request, "body"));
                draft.addProperty("dateTimeSent", new SimpleDateFormat(DATE, Locale.US).format(new Date()));
                JsonObject saved = new JsonObject();
                saved.addProperty("itemId", draft.get("itemId").getAsString());
                return saved;
            }
            case "replyMail": {
                JsonObject original = find(box, string(request, "itemId"));
                if (original == null) {
                    return null;
                }
                List<String> to = new ArrayList<>(Arrays.asList(string(original, "sender")));
                String cc = null;
                if (request.has("replyAll") && request.get("replyAll").getAsInt() == 1) {
                    for (String a : split(string(original, "toRecipients"))) {
                        if (!a.equalsIgnoreCase(email) && !to.contains(a)) {
                            to.add(a);
                        }
                    }
                    cc = string(original, "ccRecipients");
                }
                deliver(email, "RE: " + string(original, "subject"), quote(request, original), String.join(";", to),
                        cc, null, new JsonArray());
                return DONE;
            }
            case "forwardMail": {
                JsonObject original = find(box, string(request, "itemId"));
                if (original == null) {
                    return null;
                }
                deliver(email, "FW: " + string(original, "subject"), quote(request, original),
                        string(request, "toRecipients"), string(request, "ccRecipients"), string(request, "bccRecipients"),
                        original.has("attachments") ? original.getAsJsonArray("attachments") : new JsonArray());
                return DONE;
            }
            case "setReadMarks":
            case "setFlags": {
                String field = op.equals("setReadMarks") ? "isRead" : "flag";
                int value = request.get(field).getAsInt();
                for (String id : ids(request)) {
                    JsonObject m = find(box, id);
                    if (m != null) {
                        m.addProperty(field, value);
                    }
                }
                return DONE;
            }
            case "deleteMessages":
                for (String id : ids(request)) {
                    JsonObject m = find(box, id);
                    if (m == null) {
                        continue;
                    }
                    if (m.get("folder").getAsString().equals("Trash")) {
                        box.remove(m);
                    } else {
                        m.addProperty("folder", "Trash");
                    }
                }
                return DONE;
            case "moveMessages":
            case "copyMessages": {
                String folderId = string(request, "folderId");
                String target = folderId == null ? "Sent Items" : folderName(folderId);
                if (target == null) {
                    return null;
                }
                for (String id : ids(request)) {
                    JsonObject m = find(box, id);
                    if (m == null) {
                        continue;
                    }
                    if (op.equals("copyMessages")) {
                        m = m.deepCopy();
                        m.addProperty("itemId", newItemId());
                        box.add(m);
                    }
                    m.addProperty("folder", target);
                }
                return DONE;
            }
            default:
                return null;
        }
    }

    /** A page of a folder, newest first, between start and end, optionally by read or flag mark. */
    private JsonArray search(HttpExchange exchange, String email, JsonObject request) {
        String start = string(request, "start");
        String end = string(request, "end");
        int offset = request.has("offset") ? request.get("offset").getAsInt() : 0;
        int pageSize = request.has("pageSize") ? request.get("pageSize").getAsInt() : 20;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject m : messages(email, folderName(string(request, "folderId")))) {
            String date = m.get("dateTimeSent").getAsString();
            if ((start != null && date.compareTo(start) < 0) || (end != null && date.compareTo(end) > 0)) {
                continue;
            }
            if (request.has("isRead") && m.get("isRead").getAsInt() != request.get("isRead").getAsInt()) {
                continue;
            }
            if (request.has("flag") && m.get("flag").getAsInt() != request.get("flag").getAsInt()) {
                continue;
            }
            hits.add(m);
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < hits.size() && i < offset + pageSize; i++) {
            page.add(view(exchange, hits.get(i)));
        }
        return page;
    }

    /** A message as the gateway sends it: attachments carry a link instead of their content. */
    private JsonObject view(HttpExchange exchange, JsonObject m) {
        JsonObject v = m.deepCopy();
        v.remove("folder");
        JsonArray attachments = new JsonArray();
        if (m.has("attachments")) {
            JsonArray list = m.getAsJsonArray("attachments");
            for (int i = 0; i < list.size(); i++) {
                JsonObject a = list.get(i).getAsJsonObject().deepCopy();
                String content = string(a, "content");
                a.remove("content");
                a.addProperty("size", content == null ? 0 : content.getBytes(StandardCharsets.UTF_8).length);
                a.addProperty("link", "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + "/attachments/" + m.get("itemId").getAsString() + "/" + i);
                if (!a.has("inline")) {
                    a.addProperty("inline", false);
                }
                attachments.add(a);
            }
        }
        v.add("attachments", attachments);
        return v;
    }

    private void attachment(HttpExchange exchange, String email, String[] parts) throws IOException {
        JsonObject m = parts.length == 2 ? find(boxes.get(email), parts[0]) : null;
        JsonArray list = m != null && m.has("attachments") ? m.getAsJsonArray("attachments") : new JsonArray();
        int index = parts.length == 2 && parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) : -1;
        if (index < 0 || index >= list.size()) {
            send(exchange, 404, "{}");
            return;
        }
        String content = string(list.get(index).getAsJsonObject(), "content");
        send(exchange, 200, content == null ? "" : content);
    }

    /** Files a sent mail in the sender's Sent Items and in the INBOX of each known recipient. */
    private void deliver(String from, String subject, String body, String to, String cc, String bcc, JsonArray attachments) {
        JsonObject m = new JsonObject();
        m.addProperty("subject", subject);
        m.addProperty("sender", from);
        m.addProperty("toRecipients", to);
        m.addProperty("ccRecipients", cc);
        m.addProperty("bccRecipients", bcc);
        m.addProperty("body", body);
        m.addProperty("dateTimeSent", new SimpleDateFormat(DATE, Locale.US).format(new Date()));
        m.addProperty("flag", 0);
        m.add("attachments", attachments.deepCopy());
        JsonObject sent = m.deepCopy();
        sent.addProperty("itemId", newItemId());
        sent.addProperty("folder", "Sent Items");
        sent.addProperty("isRead", 1);
        boxes.get(from).add(sent);
        List<String> recipients = new ArrayList<>();
        recipients.addAll(split(to));
        recipients.addAll(split(cc));
        recipients.addAll(split(bcc));
        for (String recipient : recipients) {
            List<JsonObject> box = boxes.get(recipient.toLowerCase(Locale.US));
            if (box != null) {
                JsonObject copy = m.deepCopy();
                copy.remove("bccRecipients");
                copy.addProperty("itemId", newItemId());
                copy.addProperty("folder", "INBOX");
                copy.addProperty("isRead", 0);
                box.add(copy);
            }
        }
    }

    private static String quote(JsonObject request, JsonObject original) {
        String body = string(request, "body");
        return (body == null ? "" : body) + "<hr>" + (string(original, "body") == null ? "" : string(original, "body"));
    }

    private String folderName(String folderId) {
        if (folderId == null || !folderId.matches("\\d+")) {
            return null;
        }
        int i = Integer.parseInt(folderId) - 1;
        return i >= 0 && i < folderNames.size() ? folderNames.get(i) : null;
    }

    private static JsonObject find(List<JsonObject> box, String itemId) {
        for (JsonObject m : box) {
            if (m.get("itemId").getAsString().equals(itemId)) {
                return m;
            }
        }
        return null;
    }

    private static List<String> ids(JsonObject request) {
        List<String> ids = new ArrayList<>();
        if (request.has("itemIds")) {
            for (JsonElement e : request.getAsJsonArray("itemIds")) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    private static List<String> split(String addresses) {
        List<String> list = new ArrayList<>();
        if (addresses != null) {
            for (String a : addresses.split("[;,]")) {
                if (!a.trim().isEmpty()) {
                    list.add(a.trim());
                }
            }
        }
        return list;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String query(HttpExchange exchange, String key) throws IOException {
        return form(exchange.getRequestURI().getRawQuery()).get(key);
    }

    /** "a=b&c=d", URL-encoded. */
    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String pair : text.trim().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
