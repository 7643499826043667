package com.branoro.stub.org;

import com.branoro.model.pb.PbOrganizationDept;
import com.branoro.model.pb.PbOrganizationUser;
import com.branoro.stub.im.ImStandInServer;
import com.branoro.stub.mam.MamStandInServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the organisation (ORG) REST server that OrgRestClient talks to: the org package
 * download (a zip of PbOrganizationDept.DeptList and PbOrganizationUser.UserList), people and
 * departments, the user's contact groups (starred contacts), remarks, signatures and head
 * photos (files of the MAM stand-in's file path, stubs/files). Departments, people, contact groups and signatures come from the "org" key of
 * stubs/seed.json; a person's name, mobile and mail come from the seed's "users". It is served
 * under BASE_PATH of the MAM stand-in's HTTP server (setting_org_base_url) and knows the user by
 * the MAM session's accessToken. Every JSON answer is the envelope {code, msg, data}. The group
 * REST path team/createByDepart (MIMClient's org URL is the same base) makes a team of the
 * departments' people on the IM stand-in (setIm).
 */
public class OrgStandInServer {

    public static final String BASE_PATH = "/org-api/";
    static final int OK = 200;
    static final int NOT_FOUND = 404;
    static final int FORBIDDEN = 403;
    static final int TOKEN_EXPIRED = 60004;

    private final MamStandInServer mam;
    private ImStandInServer im;
    private final Gson gson = new Gson();
    private final String appKey;
    private final JsonArray departments;
    /** uid -> the person as the org server sends it. */
    private final Map<String, JsonObject> people = new LinkedHashMap<>();
    /** uid -> the user's contact groups, each with "members" (uids). */
    private final Map<String, JsonArray> contactGroups = new HashMap<>();
    /** owner uid -> (contact uid -> remarks). */
    private final Map<String, Map<String, String>> memos = new HashMap<>();
    private final Map<String, String> signatures = new HashMap<>();
    private final Map<String, String> headPhotos = new HashMap<>();
    /** Head photos uploaded by the users (uid -> image), served under PHOTO_PATH. */
    private final Map<String, byte[]> uploadedPhotos = new HashMap<>();
    static final String PHOTO_PATH = "emp/photo/";
    /** The first 7 digits of a mobile -> its area {city, province} (the seed's "phoneAreas"). */
    private final Map<String, JsonObject> phoneAreas = new HashMap<>();

    public OrgStandInServer(String seedPath, MamStandInServer mam) throws IOException {
        this.mam = mam;
        JsonObject seed;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        JsonObject org = seed.getAsJsonObject("org");
        appKey = org.get("appKey").getAsString();
        departments = org.getAsJsonArray("departments");
        Map<String, JsonObject> accounts = new HashMap<>();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            accounts.put(user.getAsJsonObject().get("uid").getAsString(), user.getAsJsonObject());
        }
        for (JsonElement element : org.getAsJsonArray("people")) {
            JsonObject person = element.getAsJsonObject().deepCopy();
            String uid = person.get("uid").getAsString();
            JsonObject account = accounts.get(uid);
            if (account != null) {
                person.addProperty("cn", account.get("name").getAsString());
                person.addProperty("en", account.get("name").getAsString());
                person.addProperty("mobile", account.get("mobile").getAsString());
                person.addProperty("mail", account.get("email").getAsString());
            }
            JsonObject dept = department(person.get("departmentnumber").getAsString());
            if (dept != null) {
                person.addProperty("departmentname", dept.get("displayName").getAsString());
                person.addProperty("departmentnameEn", dept.get("displayNameEn").getAsString());
                person.addProperty("deptCode", dept.get("code").getAsString());
            }
            person.addProperty("toAppKey", appKey);
            person.addProperty("visible", true);
            people.put(uid, person);
        }
        for (Map.Entry<String, JsonElement> entry : org.getAsJsonObject("contactGroups").entrySet()) {
            contactGroups.put(entry.getKey(), entry.getValue().getAsJsonArray().deepCopy());
        }
        for (Map.Entry<String, JsonElement> entry : org.getAsJsonObject("signatures").entrySet()) {
            signatures.put(entry.getKey(), entry.getValue().getAsString());
        }
        if (seed.has("phoneAreas")) {
            for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("phoneAreas").entrySet()) {
                phoneAreas.put(entry.getKey(), entry.getValue().getAsJsonObject());
            }
        }
        // Head photos are files of the MAM stand-in's file server (stubs/files).
        for (Map.Entry<String, JsonElement> entry : org.getAsJsonObject("avatars").entrySet()) {
            headPhotos.put(entry.getKey(), "http://127.0.0.1:" + mam.getPort() + MamStandInServer.FILES_PATH
                    + entry.getValue().getAsString());
        }
    }

    /** Serves the ORG paths on the MAM stand-in's server. */
    public void start() {
        mam.addContext(BASE_PATH, this::handle);
    }

    /** The uids in the contact groups of the user. */
    public synchronized List<String> contactsOf(String uid) {
        List<String> uids = new ArrayList<>();
        JsonArray groups = contactGroups.get(uid);
        if (groups != null) {
            for (JsonElement group : groups) {
                for (JsonElement member : group.getAsJsonObject().getAsJsonArray("members")) {
                    uids.add(member.getAsString());
                }
            }
        }
        return uids;
    }

    /** The remarks the owner keeps on the user, or null. */
    public synchronized String memoOf(String owner, String uid) {
        Map<String, String> mine = memos.get(owner);
        return mine == null ? null : mine.get(uid);
    }

    /** The URL of the user's head photo, or null. */
    public synchronized String headPhotoOf(String uid) {
        return headPhotos.get(uid);
    }

    /**
     * emp/uploadPersonalPhoto: a multipart form with "appKey", "uid" (the user's own) and the image
     * as "file". The photo becomes the user's head photo; the answer names its URL.
     */
    private JsonObject uploadPhoto(String user, String contentType, byte[] body) {
        String boundary = contentType == null ? null : contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Map<String, byte[]> parts = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(String.valueOf(boundary)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]+)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        if (!parts.containsKey("file") || !parts.containsKey("uid")
                || !user.equals(new String(parts.get("uid"), StandardCharsets.UTF_8))) {
            return result(FORBIDDEN, "not your card", null);
        }
        uploadedPhotos.put(user, parts.get("file"));
        String url = "http://127.0.0.1:" + mam.getPort() + BASE_PATH + PHOTO_PATH + user;
        headPhotos.put(user, url);
        JsonObject info = new JsonObject();
        info.addProperty("attachment", url);
        return result(OK, null, info);
    }

    /** The IM stand-in, where the teams made by createByDepart live. */
    public synchronized void setIm(ImStandInServer im) {
        this.im = im;
    }

    /**
     * team/createByDepart (form appKey, uid, depts = department numbers joined by ",", groupName):
     * the IM stand-in makes a team owned by the user whose members are the people of those
     * departments and of the departments below them; its name is groupName, else the departments'
     * names. The user is the one of the accessToken when the request has one, else the form's uid
     * (the group client sends the token only when it holds one).
     */
    private JsonObject createByDepart(String tokenUid, Map<String, List<String>> params) {
        String uid = first(params, "uid");
        if (uid == null || !people.containsKey(uid) || tokenUid != null && !tokenUid.equals(uid)) {
            return result(FORBIDDEN, "unknown user", null);
        }
        List<String> members = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String number : String.valueOf(first(params, "depts")).split(",")) {
            JsonObject dept = department(number.trim());
            if (dept == null) {
                return result(NOT_FOUND, "no such department: " + number, null);
            }
            names.add(dept.get("displayName").getAsString());
            for (JsonObject person : people.values()) {
                String member = person.get("uid").getAsString();
                if (person.get("deptCode").getAsString().startsWith(dept.get("code").getAsString()) && !members.contains(member)) {
                    members.add(member);
                }
            }
        }
        if (im == null) {
            return result(NOT_FOUND, "no IM server", null);
        }
        String name = first(params, "groupName");
        return result(OK, null, im.createTeamAs(uid, name == null || name.isEmpty() ? String.join(",", names) : name, members));
    }

    public synchronized String signatureOf(String uid) {
        return signatures.get(uid);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        Map<String, List<String>> params = parseForm(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (!"GET".equals(exchange.getRequestMethod())) {
            byte[] buf = new byte[4096];
            for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(body.toString("UTF-8")));
            }
        }
        if (path.startsWith(PHOTO_PATH) && uploadedPhotos.containsKey(path.substring(PHOTO_PATH.length()))) {
            send(exchange, "image/png", uploadedPhotos.get(path.substring(PHOTO_PATH.length())));
            return;
        }
        String uid = mam.uidForToken(exchange.getRequestHeaders().getFirst("accessToken"));
        if ("team/createByDepart".equals(path)) {
            send(exchange, "application/json; charset=utf-8", gson.toJson(createByDepart(uid, params)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (uid != null && "emp/uploadPersonalPhoto".equals(path)) {
            send(exchange, "application/json; charset=utf-8", gson.toJson(uploadPhoto(uid,
                    exchange.getRequestHeaders().getFirst("Content-Type"), body.toByteArray())).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (uid != null && "organization/package".equals(path)) {
            send(exchange, "application/zip", orgPackage());
            return;
        }
        JsonObject answer = uid == null ? result(TOKEN_EXPIRED, "accessToken expired", null) : signedIn(path, uid, params);
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The endpoints of a signed-in user. Null for an unknown path. */
    private JsonObject signedIn(String path, String uid, Map<String, List<String>> params) {
        switch (path) {
            case "organization/emp": {
                JsonObject person = person(uid, first(params, "targetUid"));
                return person == null ? result(NOT_FOUND, "no such user", null) : result(OK, null, person);
            }
            case "organization/getEmps": {
                JsonArray list = new JsonArray();
                for (String target : String.valueOf(first(params, "targetUids")).split("[,;]")) {
                    JsonObject person = person(uid, target.trim());
                    if (person != null) {
                        list.add(person);
                    }
                }
                return result(OK, null, list);
            }
            case "organization/empsByDept":
            case "organization/empsForInit":
                return result(OK, null, peopleOf(uid, first(params, "deptNumber")));
            case "organization/depts": {
                JsonArray list = new JsonArray();
                for (JsonElement dept : departments) {
                    if (dept.getAsJsonObject().get("parentId").getAsString().equals(first(params, "deptNumber"))) {
                        list.add(withCounts(dept.getAsJsonObject()));
                    }
                }
                return result(OK, null, list);
            }
            case "organization/deptsForInit": {
                // The path from the root down to the department.
                JsonArray list = new JsonArray();
                for (JsonObject dept = department(first(params, "deptNumber")); dept != null;
                     dept = department(dept.get("parentId").getAsString())) {
                    list.add(withCounts(dept));
                }
                JsonArray rootFirst = new JsonArray();
                for (int i = list.size() - 1; i >= 0; i--) {
                    rootFirst.add(list.get(i));
                }
                return result(OK, null, rootFirst);
            }
            case "contacts/listContactsGroupByUid":
                return result(OK, null, groupsOf(uid));
            case "contacts/updateMemo": {
                String target = first(params, "uid");
                if (target == null || !people.containsKey(target)) {
                    return result(NOT_FOUND, "no such user", null);
                }
                memos.computeIfAbsent(uid, k -> new HashMap<>()).put(target, first(params, "memo"));
                return result(OK, null, null);
            }
            case "emp/updatePersonalSign":
                if (!uid.equals(first(params, "uid"))) {
                    return result(FORBIDDEN, "not your card", null);
                }
                signatures.put(uid, first(params, "sign"));
                return result(OK, null, new JsonPrimitive(first(params, "sign")));
            case "contacts/addContact":
            case "contacts/removeContact": {
                String target = first(params, "targetUid");
                if (!uid.equals(first(params, "uid")) || !people.containsKey(target)) {
                    return result(NOT_FOUND, "no such user", null);
                }
                JsonArray groups = contactGroups.computeIfAbsent(uid, k -> new JsonArray());
                if (path.endsWith("addContact") && groups.size() == 0) {
                    JsonObject starred = new JsonObject();
                    starred.addProperty("id", 100 + contactGroups.size());
                    starred.addProperty("name", "Starred");
                    starred.addProperty("type", 0);
                    starred.add("members", new JsonArray());
                    groups.add(starred);
                }
                for (JsonElement group : groups) {
                    JsonArray members = group.getAsJsonObject().getAsJsonArray("members");
                    members.remove(new JsonPrimitive(target));
                }
                if (path.endsWith("addContact")) {
                    groups.get(0).getAsJsonObject().getAsJsonArray("members").add(target);
                }
                return result(OK, null, null);
            }
            case "phone/getPhoneInfoByNumbers": {
                // The areas of the numbers starting with the given digits.
                JsonArray list = new JsonArray();
                String numbers = String.valueOf(first(params, "numbers"));
                for (Map.Entry<String, JsonObject> area : phoneAreas.entrySet()) {
                    if (numbers.startsWith(area.getKey())) {
                        list.add(area.getValue());
                    }
                }
                return result(OK, null, list);
            }
            case "emp/getExtInfoV2": {
                String target = first(params, "uidToGet");
                if (!people.containsKey(target)) {
                    return result(NOT_FOUND, "no such user", null);
                }
                JsonObject ext = new JsonObject();
                ext.addProperty("sign", signatures.get(target));
                ext.addProperty("headPhoto", headPhotos.get(target));
                return result(OK, null, ext);
            }
            default:
                return null;
        }
    }

    private JsonObject department(String number) {
        for (JsonElement dept : departments) {
            if (dept.getAsJsonObject().get("departmentNumber").getAsString().equals(number)) {
                return dept.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject withCounts(JsonObject dept) {
        JsonObject copy = dept.deepCopy();
        int subs = 0;
        for (JsonElement d : departments) {
            if (d.getAsJsonObject().get("parentId").getAsString().equals(dept.get("departmentNumber").getAsString())) {
                subs++;
            }
        }
        int count = 0;
        for (JsonObject person : people.values()) {
            if (person.get("deptCode").getAsString().startsWith(dept.get("code").getAsString())) {
                count++;
            }
        }
        copy.addProperty("hasSubs", subs);
        copy.addProperty("empCount", count);
        copy.addProperty("visible", true);
        return copy;
    }

    /** The person as the user sees them: with the user's remarks. */
    private JsonObject person(String viewer, String uid) {
        JsonObject person = people.get(uid);
        if (person == null) {
            return null;
        }
        person = person.deepCopy();
        Map<String, String> mine = memos.get(viewer);
        if (mine != null && mine.get(uid) != null) {
            person.addProperty("memo", mine.get(uid));
        }
        return person;
    }

    private JsonArray peopleOf(String viewer, String deptNumber) {
        JsonArray list = new JsonArray();
        for (JsonObject person : people.values()) {
            if (person.get("departmentnumber").getAsString().equals(deptNumber)) {
                list.add(person(viewer, person.get("uid").getAsString()));
            }
        }
        return list;
    }

    private JsonArray groupsOf(String uid) {
        JsonArray list = new JsonArray();
        JsonArray groups = contactGroups.get(uid);
        if (groups == null) {
            return list;
        }
        for (JsonElement element : groups) {
            JsonObject group = element.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", group.get("id"));
            out.add("name", group.get("name"));
            out.add("type", group.get("type"));
            out.addProperty("seq", group.get("id").getAsInt());
            JsonArray maps = new JsonArray();
            for (JsonElement member : group.getAsJsonArray("members")) {
                JsonObject map = new JsonObject();
                map.addProperty("uid", member.getAsString());
                map.addProperty("appKey", appKey);
                map.addProperty("groupId", group.get("id").getAsInt());
                map.add("user", person(uid, member.getAsString()));
                maps.add(map);
            }
            out.add("contactUserMaps", maps);
            list.add(out);
        }
        return list;
    }

    /** The whole organisation as the app's org package: a zip of the dept and user lists. */
    private byte[] orgPackage() throws IOException {
        PbOrganizationDept.DeptList.Builder depts = PbOrganizationDept.DeptList.newBuilder();
        for (JsonElement element : departments) {
            JsonObject dept = withCounts(element.getAsJsonObject());
            depts.addList(PbOrganizationDept.Dept.newBuilder()
                    .setDepartmentNumber(dept.get("departmentNumber").getAsString())
                    .setDepartmentName(dept.get("displayName").getAsString())
                    .setDisplayName(dept.get("displayName").getAsString())
                    .setDisplayNameEn(dept.get("displayNameEn").getAsString())
                    .setParentId(dept.get("parentId").getAsString())
                    .setIsRoot(dept.get("isRoot").getAsString())
                    .setDisplayId(dept.get("displayId").getAsString())
                    .setCode(dept.get("code").getAsString())
                    .setEmpCount(dept.get("empCount").getAsInt())
                    .setHasSubs(dept.get("hasSubs").getAsInt()));
        }
        PbOrganizationUser.UserList.Builder users = PbOrganizationUser.UserList.newBuilder();
        for (JsonObject person : people.values()) {
            users.addList(PbOrganizationUser.User.newBuilder()
                    .setUid(person.get("uid").getAsString())
                    .setCn(person.get("cn").getAsString())
                    .setEn(person.get("en").getAsString())
                    .setDepartmentnumber(person.get("departmentnumber").getAsString())
                    .setDepartmentname(person.get("departmentname").getAsString())
                    .setDepartmentnameEn(person.get("departmentnameEn").getAsString())
                    .setCodeDept(person.get("deptCode").getAsString())
                    .setPositionname(person.get("positionname").getAsString())
                    .setPy(person.get("py").getAsString())
                    .setMobile(person.get("mobile").getAsString())
                    .setMail(person.get("mail").getAsString())
                    .setTelephonenumber(person.get("telephonenumber").getAsString())
                    .setDisplayId(person.get("displayId").getAsInt())
                    .setToAppKey(appKey));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("dept.pb"));
            depts.build().writeTo(zip);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("user.pb"));
            users.build().writeTo(zip);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return result;
    }

    private static String first(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Map<String, List<String>> parseForm(String form) throws IOException {
        Map<String, List<String>> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        return params;
    }
}
