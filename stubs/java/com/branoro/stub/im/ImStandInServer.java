/*
 * Stand-in for the IM server of this app (the TCP server the IM SDK logs in to). It speaks the
 * SDK's wire protocol: frames of type byte, 4-byte big-endian payload length, payload and
 * CRC-16/MODBUS of the payload (high byte first); client JSON arrives as JSON_ENCRYPT (gzip, then
 * AES/CBC/NoPadding with a zero IV and zero fill, key = the build setting setting_im_key). It
 * checks auth/login against the users of stubs/seed.json, relays talk/msg between logged-in
 * users, keeps user/setCache, and sends HEARTBEAT_REQ every 30 s.
 */
package com.branoro.stub.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branoro.im.sdk.type.TransmissionType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ImStandInServer {
    private static final long HEARTBEAT_SECONDS = 30;
    private static final String ERR_LOGIN = "12002";

    private final File seedFile;
    private final byte[] key;
    private final int requestedPort;
    private final Map<String, Session> online = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> caches = new ConcurrentHashMap<>();
    private JsonArray users;
    private ServerSocket serverSocket;
    private ScheduledExecutorService heartbeat;

    /**
     * @param port 0 takes any free port; see getPort()
     */
    public ImStandInServer(String seedPath, String key, int port) {
        this.seedFile = new File(seedPath);
        this.key = key.getBytes(StandardCharsets.UTF_8);
        this.requestedPort = port;
    }

    public static void main(String[] args) throws IOException {
        ImStandInServer server = new ImStandInServer(args[0], args[1], Integer.parseInt(args[2]));
        server.start();
        System.out.println("IM stand-in server on port " + server.getPort());
    }

    public synchronized void start() throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            users = new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("users");
        }
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        heartbeat = Executors.newSingleThreadScheduledExecutor();
        heartbeat.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                for (Session session : online.values()) {
                    session.send(TransmissionType.HEARTBEAT_REQ.getByte(), new byte[0]);
                }
            }
        }, HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "im-stand-in-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The client settings the user last stored with user/setCache, or null. */
    public JsonElement getCache(String uid) {
        return caches.get(uid);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignore) {
        }
        if (heartbeat != null) heartbeat.shutdownNow();
        for (Session session : online.values()) {
            session.close();
        }
        online.clear();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Session session = new Session(serverSocket.accept());
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        session.read();
                    }
                }, "im-stand-in-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private JsonObject findUser(String uid) {
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("uid").getAsString().equals(uid)) return user;
        }
        return null;
    }

    private void handle(Session session, JsonObject request) {
        String sid = request.get("sid").getAsString();
        String cid = request.get("cid").getAsString();
        int sq = request.has("sq") ? request.get("sq").getAsInt() : 0;
        JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        String route = sid + "/" + cid;
        if (route.equals("auth/login")) {
            JsonObject login = data.getAsJsonObject("login");
            String account = login.has("account") ? login.get("account").getAsString() : "";
            String token = login.has("token") ? login.get("token").getAsString() : "";
            JsonObject user = findUser(account);
            if (user == null || !user.get("password").getAsString().equals(token)) {
                session.reply(sid, cid, sq, null, ERR_LOGIN, "wrong account or password");
                return;
            }
            session.uid = account;
            Session old = online.put(account, session);
            if (old != null && old != session) {
                old.push("auth", "kick", kickData());
                old.close();
            }
            JsonObject result = new JsonObject();
            result.addProperty("uid", account);
            result.addProperty("name", user.get("name").getAsString());
            session.reply(sid, cid, sq, result, null, null);
        } else if (session.uid == null) {
            session.reply(sid, cid, sq, null, "401", "not logged in");
        } else if (route.equals("talk/msg")) {
            if (data.has("msg")) {
                relay(session, sq, data.getAsJsonObject("msg"));
            }
        } else if (route.equals("user/setCache")) {
            caches.put(session.uid, data);
        } else if (route.equals("sync/syncDone")) {
            // the client has stored its offline messages; nothing is kept offline here
        } else if (route.equals("team/get_teams")) {
            JsonObject result = new JsonObject();
            result.add("teamlist", new JsonArray());
            session.reply(sid, cid, sq, result, null, null);
        } else if (sq != 0) {
            session.reply(sid, cid, sq, null, "404", "not supported by the stand-in server: " + route);
        }
    }

    private static JsonObject kickData() {
        JsonObject kick = new JsonObject();
        kick.addProperty("from", "server");
        kick.addProperty("reason", "logged in on another device");
        kick.addProperty("code", "10001");
        return kick;
    }

    /**
     * Gives the message a mid and time, acknowledges it to the sender and pushes it to the
     * receiver when online.
     */
    private void relay(Session sender, int sq, JsonObject msg) {
        String mid = msg.has("mid") && !msg.get("mid").getAsString().isEmpty() ? msg.get("mid").getAsString() : UUID.randomUUID().toString();
        msg.addProperty("mid", mid);
        msg.addProperty("timestamp", System.currentTimeMillis());
        msg.addProperty("fId", sender.uid);
        JsonObject ack = new JsonObject();
        ack.addProperty("mid", mid);
        ack.addProperty("timestamp", msg.get("timestamp").getAsLong());
        sender.reply("talk", "msg", sq, ack, null, null);
        Session receiver = msg.has("toId") ? online.get(msg.get("toId").getAsString()) : null;
        if (receiver != null) {
            JsonObject push = new JsonObject();
            JsonArray msgs = new JsonArray();
            msgs.add(msg);
            JsonArray tids = new JsonArray();
            tids.add(mid);
            push.add("msgs", msgs);
            push.add("tids", tids);
            receiver.push("talk", "msg", push);
        }
    }

    private class Session {
        private final Socket socket;
        private volatile String uid;

        Session(Socket socket) {
            this.socket = socket;
        }

        void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte type = in.readByte();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    int crc = in.readUnsignedShort();
                    if (type != TransmissionType.JSON_ENCRYPT.getByte() && type != TransmissionType.JSON.getByte()) {
                        continue;
                    }
                    if (crc != crc16Modbus(payload)) {
                        System.err.println("IM stand-in: CRC mismatch, frame dropped");
                        continue;
                    }
                    byte[] json = type == TransmissionType.JSON.getByte() ? payload : gunzip(aes(Cipher.DECRYPT_MODE, payload));
                    handle(this, new JsonParser().parse(new String(json, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            } catch (Exception e) {
                close();
            } finally {
                if (uid != null) online.remove(uid, this);
            }
        }

        void reply(String sid, String cid, int sq, JsonObject data, String errCode, String errMsg) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("sid", sid);
            envelope.addProperty("cid", cid);
            envelope.addProperty("sq", sq);
            if (errCode != null) {
                JsonObject err = new JsonObject();
                err.addProperty("code", errCode);
                err.addProperty("msg", errMsg);
                envelope.add("err", err);
            } else {
                envelope.add("data", data);
            }
            try {
                send(TransmissionType.JSON_ENCRYPT.getByte(), aes(Cipher.ENCRYPT_MODE, gzip(envelope.toString().getBytes(StandardCharsets.UTF_8))));
            } catch (Exception e) {
                close();
            }
        }

        void push(String sid, String cid, JsonObject data) {
            reply(sid, cid, 0, data, null, null);
        }

        synchronized void send(byte type, byte[] payload) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 7);
            frame.write(type);
            frame.write(payload.length >>> 24);
            frame.write(payload.length >>> 16);
            frame.write(payload.length >>> 8);
            frame.write(payload.length);
            frame.write(payload, 0, payload.length);
            int crc = crc16Modbus(payload);
            frame.write(crc >>> 8);
            frame.write(crc);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame.toByteArray());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    static int crc16Modbus(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private byte[] aes(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] filled = new byte[(data.length / 16 + 1) * 16];
            System.arraycopy(data, 0, filled, 0, data.length);
            data = filled;
        }
        return cipher.doFinal(data);
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    /**
     * The zero fill after the gzip stream is ignored.
     */
    private static byte[] gunzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
