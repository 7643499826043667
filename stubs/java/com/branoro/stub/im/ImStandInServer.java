/*
 * Stand-in for the IM server of this app (the TCP server the IM SDK logs in to). It speaks the
 * SDK's wire protocol: frames of type byte, 4-byte big-endian payload length, payload and
 * CRC-16/MODBUS of the payload (high byte first); client JSON arrives as JSON_ENCRYPT (gzip, then
 * AES/CBC/NoPadding with a zero IV and zero fill, key = the build setting setting_im_key). It
 * checks auth/login against the users of stubs/seed.json, relays talk/msg between logged-in
 * users (chat messages and the read and recall notices alike; an unknown receiver is refused with
 * an err reply, a known one gets an ack with mid and a time later than the last message's), keeps user/setCache, and sends HEARTBEAT_REQ every 30 s. Teams: create, list, members, leave,
 * dismiss, get_team, and applications to join (apply_team, answered by the owner with
 * pass_team_apply or reject_team_apply, which reach the applicant).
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
import java.util.ArrayList;
import java.util.List;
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
    private static final String ERR_NO_RECEIVER = "14004";

    private final File seedFile;
    private final byte[] key;
    private final int requestedPort;
    private final Map<String, Session> online = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> caches = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> relayed = new ConcurrentHashMap<>();
    private long lastTimestamp;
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
            pushOffline(session);
        } else if (session.uid == null) {
            session.reply(sid, cid, sq, null, "401", "not logged in");
        } else if (route.equals("talk/msg")) {
            if (data.has("msg")) {
                relay(session, sq, data.getAsJsonObject("msg"));
            }
        } else if (route.equals("user/setCache")) {
            caches.put(session.uid, data);
        } else if (route.equals("sync/syncDone")) {
            syncDone(session);
        } else if (route.equals("team/get_teams")) {
            JsonObject result = new JsonObject();
            result.add("teamlist", teamListOf(session.uid));
            session.reply(sid, cid, sq, result, null, null);
        } else if (route.equals("team/create_team")) {
            createTeam(session, sq, data);
        } else if (route.equals("team/get_team_members")) {
            teamMembers(session, sq, data);
        } else if (route.equals("team/leave_team") || route.equals("team/dismiss_team")) {
            leaveOrDismissTeam(session, cid, sq, data);
        } else if (route.equals("team/get_team")) {
            getTeam(session, sq, data);
        } else if (route.equals("team/apply_team")) {
            applyTeam(session, sq, data);
        } else if (route.equals("team/pass_team_apply") || route.equals("team/reject_team_apply")) {
            answerApply(session, cid, sq, data);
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

    /** The clock's time, or one after the last message's time when that is not earlier. */
    private synchronized long nextTimestamp() {
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        return lastTimestamp;
    }

    /**
     * Gives the message a mid and time, acknowledges it to the sender and pushes it to the
     * receiver when online.
     */
    private void relay(Session sender, int sq, JsonObject msg) {
        String toId = msg.has("toId") ? msg.get("toId").getAsString() : "";
        if (!knownReceiver(toId)) {
            sender.reply("talk", "msg", sq, null, ERR_NO_RECEIVER, "no such receiver: " + toId);
            return;
        }
        String mid = msg.has("mid") && !msg.get("mid").getAsString().isEmpty() ? msg.get("mid").getAsString() : UUID.randomUUID().toString();
        msg.addProperty("mid", mid);
        msg.addProperty("timestamp", nextTimestamp());
        msg.addProperty("fId", sender.uid);
        JsonObject ack = new JsonObject();
        ack.addProperty("mid", mid);
        ack.addProperty("timestamp", msg.get("timestamp").getAsLong());
        sender.reply("talk", "msg", sq, ack, null, null);
        record(toId, msg);
        if (relayToTeam(sender.uid, msg)) {
            return;
        }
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
        } else if (msg.has("toId")) {
            storeOffline(msg.get("toId").getAsString(), msg);
        }
    }

    /** Teams by id: the team as created (TeamInfo fields) and its member accounts. */
    private final Map<String, JsonObject> teams = new ConcurrentHashMap<>();
    private final Map<String, java.util.Set<String>> teamMembers = new ConcurrentHashMap<>();

    /**
     * A team made for the owner by another server (the group REST server's createByDepart): as
     * team/create_team, with the members told; returns the team.
     */
    public JsonObject createTeamAs(String owner, String name, java.util.Collection<String> accounts) {
        Session creator = new Session(null);
        creator.uid = owner;
        JsonObject team = new JsonObject();
        team.addProperty("name", name);
        JsonObject data = new JsonObject();
        data.add("team", team);
        JsonArray list = new JsonArray();
        for (String account : accounts) {
            list.add(account);
        }
        data.add("accounts", list);
        return createTeam(creator, 0, data).deepCopy();
    }

    /** team/create_team: the team gets an id, the owner and the accounts become its members; the creator is sent the team. */
    private JsonObject createTeam(Session session, int sq, JsonObject data) {
        JsonObject team = data.has("team") ? new JsonParser().parse(data.get("team").toString()).getAsJsonObject() : new JsonObject();
        String teamId = "team-" + UUID.randomUUID().toString().substring(0, 8);
        team.addProperty("team_id", teamId);
        team.addProperty("owner", session.uid);
        team.addProperty("created_at", System.currentTimeMillis() / 1000);
        java.util.Set<String> members = new java.util.LinkedHashSet<>();
        members.add(session.uid);
        if (data.has("accounts")) {
            for (JsonElement account : data.getAsJsonArray("accounts")) {
                if (findUser(account.getAsString()) != null) members.add(account.getAsString());
            }
        }
        team.addProperty("member_count", members.size());
        teams.put(teamId, team);
        teamMembers.put(teamId, members);
        JsonObject result = new JsonObject();
        result.add("team", team);
        if (sq != 0) {
            session.reply("team", "create_team", sq, result, null, null);
        }
        for (String uid : members) {
            Session member = online.get(uid);
            if (member != null) {
                member.push("team", "create_team", result);
            }
        }
        return team;
    }

    private JsonArray teamsOf(String uid) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, java.util.Set<String>> entry : teamMembers.entrySet()) {
            if (entry.getValue().contains(uid)) list.add(teams.get(entry.getKey()));
        }
        return list;
    }

    /** The user's teams as get_teams lists them: valid, with the current member count. */
    private JsonArray teamListOf(String uid) {
        JsonArray list = new JsonArray();
        for (JsonElement element : teamsOf(uid)) {
            JsonObject team = element.getAsJsonObject().deepCopy();
            team.addProperty("valid", true);
            team.addProperty("member_num", teamMembers.get(team.get("team_id").getAsString()).size());
            list.add(team);
        }
        return list;
    }

    /**
     * team/leave_team: the sender stops being a member; team/dismiss_team: the owner removes the
     * team (anyone else is refused). The other members are told.
     */
    private void leaveOrDismissTeam(Session session, String cid, int sq, JsonObject data) {
        String teamId = data.has("id") ? data.get("id").getAsString() : "";
        JsonObject team = teams.get(teamId);
        java.util.Set<String> members = teamMembers.get(teamId);
        if (team == null || members == null || !members.contains(session.uid)) {
            if (sq != 0) session.reply("team", cid, sq, null, "404", "no such team");
            return;
        }
        boolean dismiss = cid.equals("dismiss_team");
        if (dismiss && !team.get("owner").getAsString().equals(session.uid)) {
            if (sq != 0) session.reply("team", cid, sq, null, "403", "only the owner dismisses the team");
            return;
        }
        java.util.Set<String> told = new java.util.LinkedHashSet<>(members);
        if (dismiss) {
            teams.remove(teamId);
            teamMembers.remove(teamId);
        } else {
            members.remove(session.uid);
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", teamId);
        result.addProperty("from", session.uid);
        if (sq != 0) session.reply("team", cid, sq, result, null, null);
        for (String uid : told) {
            Session member = online.get(uid);
            if (member != null && member != session) member.push("team", cid, result);
        }
    }

    private void teamMembers(Session session, int sq, JsonObject data) {
        String teamId = data.has("id") ? data.get("id").getAsString() : "";
        java.util.Set<String> members = teamMembers.get(teamId);
        if (members == null) {
            session.reply("team", "get_team_members", sq, null, "404", "no such team");
            return;
        }
        JsonArray list = new JsonArray();
        for (String uid : members) {
            JsonObject member = new JsonObject();
            member.addProperty("account", uid);
            // the stand-in's users all belong to the app of the one who asks
            member.addProperty("accountApp", data.has("fApp") ? data.get("fApp").getAsString() : "");
            member.addProperty("nick_in_team", findUser(uid).get("name").getAsString());
            list.add(member);
        }
        JsonObject result = new JsonObject();
        result.addProperty("team_id", teamId);
        result.add("memberlist", list);
        session.reply("team", "get_team_members", sq, result, null, null);
    }

    /** A message to a team goes to each other member, pushed or kept offline; false when toId names no team. */
    private boolean relayToTeam(String from, JsonObject msg) {
        String to = msg.has("toId") ? msg.get("toId").getAsString() : "";
        java.util.Set<String> members = teamMembers.get(to);
        if (members == null) {
            return false;
        }
        for (String uid : members) {
            if (uid.equals(from)) continue;
            Session receiver = online.get(uid);
            if (receiver != null) {
                JsonObject push = new JsonObject();
                JsonArray msgs = new JsonArray();
                msgs.add(msg);
                JsonArray tids = new JsonArray();
                tids.add(msg.get("mid").getAsString());
                push.add("msgs", msgs);
                push.add("tids", tids);
                receiver.push("talk", "msg", push);
            } else {
                storeOffline(uid, msg);
            }
        }
        return true;
    }

    /** Applications to join, by team id: the applicants' accounts. */
    private final Map<String, java.util.Set<String>> applications = new ConcurrentHashMap<>();

    /** The team as get_teams lists it, or null. */
    private JsonObject teamView(String teamId) {
        JsonObject team = teams.get(teamId);
        java.util.Set<String> members = teamMembers.get(teamId);
        if (team == null || members == null) return null;
        team = team.deepCopy();
        team.addProperty("valid", true);
        team.addProperty("member_num", members.size());
        return team;
    }

    /** team/get_team: the team with its member count. */
    private void getTeam(Session session, int sq, JsonObject data) {
        JsonObject team = teamView(data.has("id") ? data.get("id").getAsString() : "");
        if (team == null) {
            session.reply("team", "get_team", sq, null, "404", "no such team");
            return;
        }
        JsonObject result = new JsonObject();
        result.add("team", team);
        session.reply("team", "get_team", sq, result, null, null);
    }

    /**
     * team/apply_team: a team in join mode noVerify takes the applicant at once, one in rejectAll
     * refuses; otherwise the application waits for the owner, who is told.
     */
    private void applyTeam(Session session, int sq, JsonObject data) {
        String teamId = data.has("id") ? data.get("id").getAsString() : "";
        JsonObject team = teams.get(teamId);
        java.util.Set<String> members = teamMembers.get(teamId);
        if (team == null || members == null) {
            session.reply("team", "apply_team", sq, null, "404", "no such team");
            return;
        }
        if (members.contains(session.uid)) {
            session.reply("team", "apply_team", sq, null, "409", "already a member of the team");
            return;
        }
        String joinMode = team.has("join_mode") ? team.get("join_mode").getAsString() : "needVerify";
        if (joinMode.equals("rejectAll")) {
            session.reply("team", "apply_team", sq, null, "403", "the team takes no applications");
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", teamId);
        session.reply("team", "apply_team", sq, result, null, null);
        String owner = team.get("owner").getAsString();
        if (joinMode.equals("noVerify")) {
            members.add(session.uid);
            session.push("team", "pass_team_apply", applyAnswer(teamId, owner, session.uid, true, null));
            return;
        }
        java.util.Set<String> applicants = applications.get(teamId);
        if (applicants == null) applications.put(teamId, applicants = new java.util.LinkedHashSet<>());
        applicants.add(session.uid);
        Session ownerSession = online.get(owner);
        if (ownerSession != null) {
            JsonObject apply = data.deepCopy();
            apply.addProperty("from", session.uid);
            ownerSession.push("team", "apply_team", apply);
        }
    }

    /**
     * team/pass_team_apply and team/reject_team_apply from the owner: the application is settled,
     * a passed applicant becomes a member, and the applicant is told (with the team on a pass).
     */
    private void answerApply(Session session, String cid, int sq, JsonObject data) {
        String teamId = data.has("id") ? data.get("id").getAsString() : "";
        String applicant = data.has("to") ? data.get("to").getAsString() : "";
        JsonObject team = teams.get(teamId);
        java.util.Set<String> applicants = applications.get(teamId);
        if (team == null || !team.get("owner").getAsString().equals(session.uid)) {
            session.reply("team", cid, sq, null, "403", "only the owner answers applications");
            return;
        }
        if (applicants == null || !applicants.remove(applicant)) {
            session.reply("team", cid, sq, null, "404", "no such application");
            return;
        }
        boolean pass = cid.equals("pass_team_apply");
        if (pass) teamMembers.get(teamId).add(applicant);
        JsonObject answer = applyAnswer(teamId, session.uid, applicant, pass, data.has("ps") ? data.get("ps").getAsString() : null);
        session.reply("team", cid, sq, answer, null, null);
        Session applicantSession = online.get(applicant);
        if (applicantSession != null) applicantSession.push("team", cid, answer);
    }

    private JsonObject applyAnswer(String teamId, String owner, String applicant, boolean pass, String ps) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", teamId);
        answer.addProperty("from", owner);
        answer.addProperty("to", applicant);
        if (ps != null) answer.addProperty("ps", ps);
        if (pass) answer.add("team", teamView(teamId));
        return answer;
    }

    /** The accounts waiting for the owner of the team to answer their applications. */
    public java.util.Set<String> getApplicants(String teamId) {
        java.util.Set<String> applicants = applications.get(teamId);
        return applicants == null ? new java.util.HashSet<String>() : new java.util.HashSet<>(applicants);
    }

    /** The members of the team (for the start command and tests); null for no such team. */
    public java.util.Set<String> getTeamMembers(String teamId) {
        return teamMembers.get(teamId);
    }

    /** Messages kept for users that were offline, until their client answers sync/syncDone. */
    private final Map<String, JsonArray> offline = new ConcurrentHashMap<>();

    private void storeOffline(String uid, JsonObject msg) {
        synchronized (offline) {
            JsonArray msgs = offline.get(uid);
            if (msgs == null) {
                offline.put(uid, msgs = new JsonArray());
            }
            msgs.add(msg);
        }
    }

    /** After a login: the messages kept for the user, in one sync/msgs push. */
    /** The messages kept for a user who is offline, oldest first (for the start command and tests). */
    public JsonArray offlineFor(String uid) {
        synchronized (offline) {
            JsonArray msgs = offline.get(uid);
            return msgs == null ? new JsonArray() : msgs.deepCopy();
        }
    }

    private void pushOffline(Session session) {
        JsonArray msgs;
        synchronized (offline) {
            msgs = offline.get(session.uid);
            if (msgs == null || msgs.size() == 0) {
                return;
            }
            session.syncing = msgs.size();
        }
        JsonObject push = new JsonObject();
        push.add("msgs", msgs);
        session.push("sync", "msgs", push);
    }

    /** The client stored what it was sent: those messages are not kept any longer. */
    private void syncDone(Session session) {
        synchronized (offline) {
            JsonArray msgs = offline.get(session.uid);
            if (msgs != null && session.syncing > 0) {
                JsonArray rest = new JsonArray();
                for (int i = session.syncing; i < msgs.size(); i++) {
                    rest.add(msgs.get(i));
                }
                offline.put(session.uid, rest);
            }
            session.syncing = 0;
        }
    }

    /** Sends a message as a seed user would (for the start command and tests): relayed or kept offline. */
    public void sendAs(String fromUid, JsonObject msg) {
        Session sender = new Session(null);
        sender.uid = fromUid;
        JsonObject user = findUser(fromUid);
        if (user != null && !msg.has("fName")) {
            msg.addProperty("fName", user.get("name").getAsString());
        }
        relay(sender, 0, msg);
    }

    /** A message may go to a user of the seed (or a team, once teams are held here). */
    private boolean knownReceiver(String toId) {
        return findUser(toId) != null || teamMembers.containsKey(toId);
    }

    private void record(String uid, JsonObject msg) {
        List<JsonObject> list = relayed.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            relayed.put(uid, list);
        }
        synchronized (list) {
            list.add(msg.deepCopy());
        }
    }

    /**
     * The messages (chat, read and recall notices) relayed to the user so far, oldest first.
     */
    public List<JsonObject> relayedTo(String uid) {
        List<JsonObject> list = relayed.get(uid);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private class Session {
        private final Socket socket;
        private volatile String uid;
        private int syncing;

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
            if (socket == null) {
                return; // a message sent through sendAs has no client to answer
            }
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
