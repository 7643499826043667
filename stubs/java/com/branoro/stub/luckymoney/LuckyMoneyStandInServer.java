/*
 * Reads the seed file's envelopes once in the constructor and then answers form-encoded POST
 * bodies on one HTTP context until stop is called. For each request, handle parses the body into
 * sorted parameters, resolves the accessToken header to a uid (the lookup is cached), and routes
 * on the path below BASE_PATH. Envelope reads and changes all run through the synchronized answer
 * method, which also guards openedAmount. Wallet tickets and tokens live in concurrent maps
 * outside that lock.
 */
package com.branoro.stub.luckymoney;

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
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the lucky-money (red envelope) server that luckymoney.rest.LMRxRestClient talks to.
 * It keeps the envelopes of stubs/seed.json ("luckymoney": {"envelopes": [...]}) and who robbed
 * (reserved) and split (opened) which share. The old API (redEnvelope/...) checks the request's
 * sign (MD5 of the sorted non-empty parameters, appKey and nonce, as LMBean makes it); the new API
 * (redpack/...) names the user by uid. The caller is the user whose accessToken the MAM server
 * knows. It also serves the new wallet API (wallet/req) and a plain wallet page. Codes: 1 ok, 4 bad request, 10 all shares gone, 11 robbed, 12 already robbed, 14 split,
 * 15 already split, 17 expired. Listens on 127.0.0.1 under BASE_PATH (setting_lm_base_url).
 */
public class LuckyMoneyStandInServer {

    public static final String BASE_PATH = "/lm-api/";
    static final int OK = 1;
    static final int BAD_REQUEST = 4;
    static final int GONE = 10;
    static final int ROBBED = 11;
    static final int ALREADY_ROBBED = 12;
    static final int SPLIT = 14;
    static final int ALREADY_SPLIT = 15;
    static final int EXPIRED = 17;

    private final Map<Integer, JsonObject> envelopes = new LinkedHashMap<>();
    /** rid -> uid -> the share: amount, and openTime once split. */
    private final Map<Integer, Map<String, JsonObject>> shares = new ConcurrentHashMap<>();
    private final String appKey;
    private final String mamBaseUrl;
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** Wallet token -> uid (token flow), and the key of the signing host's signatures. */
    private final Map<String, String> walletTokens = new ConcurrentHashMap<>();
    private final byte[] walletKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    /** Wallet page ticket -> uid, until the page is opened. */
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public LuckyMoneyStandInServer(String seedPath, int port, String appKey, String mamBaseUrl) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("luckymoney");
            for (JsonElement e : seed.getAsJsonArray("envelopes")) {
                envelopes.put(e.getAsJsonObject().get("rid").getAsInt(), e.getAsJsonObject());
                shares.put(e.getAsJsonObject().get("rid").getAsInt(), new LinkedHashMap<String, JsonObject>());
            }
        }
        this.appKey = appKey;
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

    /** The amount uid got from envelope rid once opened, else null. */
    public synchronized Double openedAmount(int rid, String uid) {
        JsonObject share = shares.get(rid).get(uid);
        return share != null && share.has("openTime") ? share.get("amount").getAsDouble() : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        TreeMap<String, String> params = parseForm(body.toString("UTF-8"));
        String uid = uidOf(exchange.getRequestHeaders().getFirst("accessToken"));
        JsonObject answer;
        if (path.startsWith("redEnvelope/")) {
            boolean signed = sign(params, exchange.getRequestHeaders().getFirst("nonce"))
                    .equals(exchange.getRequestHeaders().getFirst("sign"))
                    && appKey.equals(exchange.getRequestHeaders().getFirst("appKey"));
            answer = !signed || uid == null || !uid.equals(params.get("jid"))
                    ? result(BAD_REQUEST, "Bad signature or user", null) : answer(path.substring(12), uid, params);
        } else if (path.equals("wallet/page")) {
            walletPage(exchange, params);
            return;
        } else if (path.equals("wallet/req")) {
            answer = wallet(exchange, params);
        } else if (path.endsWith(".htm") && path.startsWith("wallet/")) {
            signedWalletPage(exchange, params);
            return;
        } else if (path.equals("wallet/rsa/sign")) {
            answer = new JsonObject();
            answer.addProperty("msg", walletSignature(params.get("data")));
        } else if (path.startsWith("wallet/auth/")) {
            answer = walletToken(params);
        } else if (path.startsWith("redpack/")) {
            answer = uid == null || !uid.equals(params.get("uid"))
                    ? result(BAD_REQUEST, "Unknown user", null) : answer(path.substring(8), uid, params);
        } else {
            answer = null;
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

    /**
     * The new wallet API's req: the wallet page of the user (uid) and a one-time ticket to post to
     * it. Payments are not stood in for: the page only ever shows the user's wallet as unpaid.
     */
    private JsonObject wallet(HttpExchange exchange, Map<String, String> params) {
        String uid = params.get("uid");
        if (uid == null || uid.isEmpty()) {
            return result(BAD_REQUEST, "No user", null);
        }
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, uid);
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE_PATH + "wallet/page");
        data.addProperty("param", "uid=" + uid + "&ticket=" + ticket);
        return result(OK, null, data);
    }

    /** The plain wallet page: the user of a valid ticket, and "unpaid". */
    private void walletPage(HttpExchange exchange, Map<String, String> params) throws IOException {
        String uid = tickets.remove(String.valueOf(params.get("ticket")));
        if (uid == null || !uid.equals(params.get("uid"))) {
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
            return;
        }
        byte[] out = ("<html><body><h1>Wallet of " + uid + "</h1><p>Unpaid</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The signing host's signature of a request digest (an HMAC under this server's key), which the
     * wallet API checks.
     */
    private String walletSignature(String digest) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(walletKey, "HmacSHA256"));
            byte[] out = mac.doFinal(String.valueOf(digest).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, out));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether sign is the signature of the digest of the other non-empty parameters (sorted). */
    private boolean walletSigned(TreeMap<String, String> params) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return walletSignature(md5(s.toString())).equals(params.get("sign"));
    }

    /** A wallet token for login_name when the request is signed. */
    private JsonObject walletToken(TreeMap<String, String> params) {
        JsonObject answer = new JsonObject();
        if (!walletSigned(params) || params.get("login_name") == null) {
            answer.addProperty("result_code", "1001");
            answer.addProperty("result_msg", "Bad signature");
            return answer;
        }
        String token = UUID.randomUUID().toString();
        walletTokens.put(token, params.get("login_name"));
        answer.addProperty("token", token);
        answer.addProperty("result_code", "0000");
        answer.addProperty("result_msg", "OK");
        return answer;
    }

    /**
     * The wallet's pages (charge, red-packet payment, login, e-card): signed parameters with a token
     * of the user. Payments are not stood in for: the page shows the request as unpaid.
     */
    private void signedWalletPage(HttpExchange exchange, TreeMap<String, String> params) throws IOException {
        String uid = walletTokens.get(String.valueOf(params.get("token")));
        if (uid == null || !walletSigned(params)) {
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
            return;
        }
        String amount = params.get("amount") == null ? "" : "<p>Amount " + params.get("amount") + "</p>";
        byte[] out = ("<html><body><h1>Wallet of " + uid + "</h1><p>" + params.get("service") + "</p>" + amount
                + "<p>Unpaid</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Whether the wallet page was opened with a ticket of uid and not yet. */
    public boolean hasOpenWalletTicket(String uid) {
        return tickets.containsValue(uid);
    }

    private synchronized JsonObject answer(String action, String uid, Map<String, String> params) {
        int rid;
        try {
            rid = Integer.parseInt(params.get("rid"));
        } catch (NumberFormatException e) {
            return result(BAD_REQUEST, "No envelope", null);
        }
        JsonObject envelope = envelopes.get(rid);
        if (envelope == null) {
            return result(BAD_REQUEST, "No envelope", null);
        }
        Map<String, JsonObject> taken = shares.get(rid);
        JsonObject mine = taken.get(uid);
        switch (action) {
            case "rob":
                if (expired(envelope)) {
                    return result(EXPIRED, "Expired", null);
                }
                if (mine != null) {
                    return result(ALREADY_ROBBED, "Already robbed", null);
                }
                return reserve(envelope, taken, uid) == null ? result(GONE, "All gone", null) : result(ROBBED, "Robbed", null);
            case "split": {
                if (expired(envelope)) {
                    return result(EXPIRED, "Expired", null);
                }
                if (mine != null && mine.has("openTime")) {
                    return result(ALREADY_SPLIT, "Already split", null);
                }
                if (mine == null && (mine = reserve(envelope, taken, uid)) == null) {
                    return result(GONE, "All gone", null);
                }
                mine.addProperty("openTime", time.format(new Date()));
                JsonObject data = new JsonObject();
                data.add("jid", envelope.get("jid"));
                return result(SPLIT, "Split", data);
            }
            case "get":
                return result(OK, null, details(envelope, taken));
            case "message":
                if (mine == null || !mine.has("openTime")) {
                    return result(BAD_REQUEST, "Nothing opened", null);
                }
                mine.addProperty("message", params.get("message"));
                return result(OK, null, null);
            default:
                return null;
        }
    }

    /**
     * Takes the next share for uid: an equal part (common) or a random part of what is left (lucky,
     * at least 0.01 for each share still to come); the last share gets the rest. Null when all
     * shares are taken.
     */
    private JsonObject reserve(JsonObject envelope, Map<String, JsonObject> taken, String uid) {
        int quantity = envelope.get("quantity").getAsInt();
        if (taken.size() >= quantity) {
            return null;
        }
        long total = Math.round(envelope.get("totalAmount").getAsDouble() * 100);
        long left = total;
        for (JsonObject share : taken.values()) {
            left -= Math.round(share.get("amount").getAsDouble() * 100);
        }
        int sharesLeft = quantity - taken.size();
        long cents;
        if (sharesLeft == 1) {
            cents = left;
        } else if (envelope.get("type").getAsInt() == 1) {
            long max = Math.max(1, left - (sharesLeft - 1));
            cents = 1 + (long) (random.nextDouble() * Math.min(max, 2 * left / sharesLeft));
            cents = Math.min(cents, max);
        } else {
            cents = total / quantity;
        }
        JsonObject share = new JsonObject();
        share.addProperty("jid", uid);
        share.addProperty("amount", cents / 100.0);
        taken.put(uid, share);
        return share;
    }

    private JsonObject details(JsonObject envelope, Map<String, JsonObject> taken) {
        JsonArray dtls = new JsonArray();
        double best = 0;
        for (JsonObject share : taken.values()) {
            best = Math.max(best, share.get("amount").getAsDouble());
        }
        boolean allOpened = taken.size() == envelope.get("quantity").getAsInt();
        for (JsonObject share : taken.values()) {
            if (share.has("openTime")) {
                JsonObject dtl = share.deepCopy();
                dtl.addProperty("bestLuck", allOpened && share.get("amount").getAsDouble() == best);
                dtls.add(dtl);
            }
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"jid", "type", "message", "createTime", "totalAmount", "quantity"}) {
            data.add(key, envelope.get(key));
        }
        data.addProperty("unitAmount", envelope.get("totalAmount").getAsDouble() / envelope.get("quantity").getAsInt());
        data.addProperty("receivedCount", dtls.size());
        data.add("dtlsList", dtls);
        return data;
    }

    private boolean expired(JsonObject envelope) {
        try {
            return time.parse(envelope.get("expireTime").getAsString()).before(new Date());
        } catch (ParseException e) {
            return true;
        }
    }

    /** MD5 (upper case hex) of "k=v&" over the sorted non-empty parameters, then appKey and nonce. */
    private String sign(TreeMap<String, String> params, String nonce) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                s.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        s.append("appKey=").append(appKey).append("&nonce=").append(nonce);
        return md5(s.toString());
    }

    /** MD5 in upper case hex. */
    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).toUpperCase(Locale.US);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
                if (answer.get("code").getAsInt() != 200) {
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

    private static TreeMap<String, String> parseForm(String form) throws IOException {
        TreeMap<String, String> params = new TreeMap<>();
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
