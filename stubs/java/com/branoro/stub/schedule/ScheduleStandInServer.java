package com.branoro.stub.schedule;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the schedule server that ScheduleRestClient talks to: the users' calendar entries
 * (with repeats unrolled when a range is asked for) and who shares a calendar with whom. Entries
 * and shares come from stubs/seed.json "schedule" {"calendars": [...], "shares": {uid: [uid]}},
 * user names from "users". Listens on 127.0.0.1 under BASE_PATH, the path of the build's
 * setting_schedule_base_url.
 */
public class ScheduleStandInServer {

    public static final String BASE_PATH = "/schedule-api/";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> users = new HashMap<>();
    /** ucalendarid -> entry, in id order. */
    private final Map<Integer, JsonObject> calendars = new TreeMap<>();
    /** uid -> the users that uid shares the calendar with. */
    private final Map<String, Set<String>> shares = new ConcurrentHashMap<>();
    private int nextId = 1;

    public ScheduleStandInServer(String seedPath, int port) throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("uid").getAsString(), u.getAsJsonObject());
        }
        JsonObject schedule = seed.has("schedule") ? seed.getAsJsonObject("schedule") : new JsonObject();
        if (schedule.has("calendars")) {
            for (JsonElement c : schedule.getAsJsonArray("calendars")) {
                JsonObject entry = c.getAsJsonObject().deepCopy();
                int id = entry.get("ucalendarid").getAsInt();
                calendars.put(id, entry);
                nextId = Math.max(nextId, id + 1);
            }
        }
        if (schedule.has("shares")) {
            for (Map.Entry<String, JsonElement> e : schedule.getAsJsonObject("shares").entrySet()) {
                Set<String> to = new LinkedHashSet<>();
                for (JsonElement uid : e.getValue().getAsJsonArray()) {
                    to.add(uid.getAsString());
                }
                shares.put(e.getKey(), to);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE_PATH, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The entry the server holds under that id, or null. */
    public synchronized JsonObject calendar(int ucalendarid) {
        return calendars.get(ucalendarid);
    }

    /** The users that uid shares the calendar with. */
    public synchronized Set<String> sharesOf(String uid) {
        return new LinkedHashSet<>(shares.getOrDefault(uid, new LinkedHashSet<>()));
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
        JsonObject answer;
        switch (path) {
            case "getMyShareUserList":
                answer = userList(shares.getOrDefault(params.get("uid"), new LinkedHashSet<>()));
                break;
            case "getShareMeUserList":
                Set<String> sharers = new LinkedHashSet<>();
                for (Map.Entry<String, Set<String>> e : shares.entrySet()) {
                    if (e.getValue().contains(params.get("uid"))) {
                        sharers.add(e.getKey());
                    }
                }
                answer = userList(sharers);
                break;
            case "shareUser":
                answer = share(params.get("uid"), params.get("shareUserIds"));
                break;
            case "cancelUserShare":
                Set<String> mine = shares.get(params.get("uid"));
                boolean removed = mine != null && mine.remove(params.get("shareUserId"));
                answer = result(removed, removed ? "Share cancelled" : "Not shared with this user");
                break;
            case "getUserCalendars":
                answer = range(params.get("uid"), params.get("viewer"), params.get("start"), params.get("end"));
                break;
            case "getCreatedCalendars":
                answer = created(params.get("uid"));
                break;
            case "getUserCalendar":
                answer = one(calendars.get(parseInt(params.get("ucalendarid"))));
                break;
            case "saveUserCalendar":
                answer = save(params);
                break;
            case "deleteUserCalendar":
                JsonObject gone = calendars.remove(parseInt(params.get("ucalendarid")));
                answer = new JsonObject();
                answer.addProperty("code", gone != null ? 0 : 1);
                answer.addProperty("msg", gone != null ? "Deleted" : "No such entry");
                break;
            default:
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

    private JsonObject share(String uid, String ids) {
        if (uid == null || ids == null || ids.isEmpty()) {
            return result(false, "Nobody chosen");
        }
        Set<String> to = shares.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        int added = 0;
        for (String id : ids.split(",")) {
            if (users.containsKey(id) && !id.equals(uid) && to.add(id)) {
                added++;
            }
        }
        return result(added > 0, added > 0 ? "Shared" : "Already shared or unknown user");
    }

    private JsonObject userList(Set<String> uids) {
        JsonArray list = new JsonArray();
        for (String uid : uids) {
            JsonObject user = users.get(uid);
            JsonObject u = new JsonObject();
            u.addProperty("userId", uid);
            u.addProperty("cn", user == null ? uid : user.get("name").getAsString());
            u.addProperty("positionname", user != null && user.has("position") ? user.get("position").getAsString() : "");
            list.add(u);
        }
        JsonObject data = new JsonObject();
        data.add("users", list);
        JsonObject answer = result(true, null);
        answer.add("data", data);
        return answer;
    }

    /** The entries of uid that viewer may see (own, or shared with viewer) unrolled into [start, end]. */
    private JsonObject range(String uid, String viewer, String start, String end) {
        boolean allowed = viewer == null || viewer.equals(uid) || shares.getOrDefault(uid, new LinkedHashSet<>()).contains(viewer);
        List<JsonObject> found = new ArrayList<>();
        Date from = parse(start);
        Date to = parse(end);
        if (allowed && from != null && to != null) {
            for (JsonObject entry : calendars.values()) {
                if (!uid.equals(entry.get("userid").getAsString()) && !participates(entry, uid)) {
                    continue;
                }
                unroll(entry, from, to, found);
            }
        }
        found.sort((a, b) -> a.get("starttime").getAsString().compareTo(b.get("starttime").getAsString()));
        return calendarList(found);
    }

    private JsonObject created(String uid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject entry : calendars.values()) {
            if (entry.get("userid").getAsString().equals(uid)) {
                found.add(row(entry, entry.get("starttime").getAsString(), entry.get("endtime").getAsString()));
            }
        }
        found.sort((a, b) -> a.get("starttime").getAsString().compareTo(b.get("starttime").getAsString()));
        return calendarList(found);
    }

    private static boolean participates(JsonObject entry, String uid) {
        if (entry.has("participants")) {
            for (JsonElement p : entry.getAsJsonArray("participants")) {
                if (p.getAsString().equals(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds each occurrence of the entry that starts within [from, to]; repeats by its rule. */
    private void unroll(JsonObject entry, Date from, Date to, List<JsonObject> found) {
        Date start = parse(entry.get("starttime").getAsString());
        Date end = parse(entry.get("endtime").getAsString());
        if (start == null || end == null) {
            return;
        }
        long length = end.getTime() - start.getTime();
        String rule = entry.has("recurringrule") ? entry.get("recurringrule").getAsString() : "";
        int field = rule.contains("DAILY") ? Calendar.DAY_OF_MONTH : rule.contains("WEEKLY") ? Calendar.WEEK_OF_YEAR
                : rule.contains("MONTHLY") ? Calendar.MONTH : -1;
        Calendar at = Calendar.getInstance();
        at.setTime(start);
        for (int i = 0; i < 100000 && !at.getTime().after(to); i++) {
            if (!at.getTime().before(from) || at.getTimeInMillis() + length >= from.getTime()) {
                found.add(row(entry, format(at.getTime()), format(new Date(at.getTimeInMillis() + length))));
            }
            if (field < 0) {
                break;
            }
            at.add(field, 1);
        }
    }

    private static JsonObject row(JsonObject entry, String starttime, String endtime) {
        JsonObject row = new JsonObject();
        row.addProperty("ucalendarid", entry.get("ucalendarid").getAsInt());
        row.addProperty("userid", entry.get("userid").getAsString());
        row.addProperty("starttime", starttime);
        row.addProperty("endtime", endtime);
        row.addProperty("isallday", entry.get("isalldayevent").getAsInt());
        row.addProperty("subject", entry.get("subject").getAsString());
        row.addProperty("instancetype", entry.has("participants") && entry.getAsJsonArray("participants").size() > 0 ? 1 : 0);
        return row;
    }

    private JsonObject calendarList(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("calendars", list);
        JsonObject answer = result(true, null);
        answer.add("data", data);
        return answer;
    }

    private JsonObject one(JsonObject entry) {
        JsonObject answer = result(entry != null, entry == null ? "No such entry" : null);
        if (entry != null) {
            answer.add("data", entry);
        }
        return answer;
    }

    /** Creates the entry (ucalendarid 0) or replaces the fields of the one held; times must parse. */
    private JsonObject save(Map<String, String> params) {
        int id = parseInt(params.get("ucalendarid"));
        JsonObject entry = id == 0 ? new JsonObject() : calendars.get(id);
        if (entry == null || params.get("uid") == null) {
            return result(false, "No such entry");
        }
        Date start = parse(params.get("starttime"));
        Date end = parse(params.get("endtime"));
        if (start == null || end == null || end.before(start)) {
            return result(false, "The end must not be before the start");
        }
        if (id == 0) {
            id = nextId++;
            entry.addProperty("ucalendarid", id);
            entry.addProperty("userid", params.get("uid"));
            calendars.put(id, entry);
        }
        entry.addProperty("subject", params.getOrDefault("subject", ""));
        entry.addProperty("description", params.getOrDefault("description", "{\"detailsStr\":\"\"}"));
        entry.addProperty("location", params.getOrDefault("location", ""));
        entry.addProperty("starttime", format(start));
        entry.addProperty("endtime", format(end));
        entry.addProperty("isalldayevent", parseInt(params.get("isalldayevent")));
        entry.addProperty("recurringrule", params.getOrDefault("recurringrule", ""));
        entry.addProperty("reminder", params.containsKey("reminder") ? parseInt(params.get("reminder")) : -1);
        JsonArray participants = new JsonArray();
        String ps = params.get("participants");
        if (ps != null) {
            for (String p : ps.split(",")) {
                if (!p.isEmpty()) {
                    participants.add(p);
                }
            }
        }
        entry.add("participants", participants);
        return one(entry);
    }

    private static JsonObject result(boolean success, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("msg", msg);
        return o;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(TIME).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat(TIME).format(date);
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
