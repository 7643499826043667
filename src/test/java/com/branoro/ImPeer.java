package com.branoro;

import com.branoro.connect.R;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.network.IMResponse;
import com.branoro.im.sdk.type.TransmissionType;
import com.branoro.im.sdk.utils.MsgUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support: the other user's client on the IM stand-in, speaking the wire protocol with the
 * SDK's own framing (MsgUtil, IMResponse). It logs in, sends talk/msg and keeps what is pushed.
 */
public final class ImPeer implements AutoCloseable {
    private final Socket socket;
    private final List<IMResponse> received = new CopyOnWriteArrayList<>();
    private final String uid;
    private final Thread reader;
    private int sq = 1000;

    public ImPeer(String uid, String password) throws Exception {
        this.uid = uid;
        socket = new Socket(InetAddress.getLoopbackAddress(),
                RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.setting_im_port));
        reader = new Thread(this::read, "im-peer-" + uid);
        reader.setDaemon(true);
        reader.start();
        Map<String, Object> login = new HashMap<>();
        login.put("account", uid);
        login.put("token", password);
        Map<String, Object> data = new HashMap<>();
        data.put("login", login);
        send("auth", "login", data);
    }

    private void send(String sid, String cid, Object data) throws Exception {
        BaseInfo<Object> info = new BaseInfo<>();
        info.setSid(sid);
        info.setCid(cid);
        info.setSq(++sq);
        info.setData(data);
        socket.getOutputStream().write(MsgUtil.assembleRequestBytes(info));
        socket.getOutputStream().flush();
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte type = in.readByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                byte[] crc = new byte[2];
                in.readFully(crc);
                if (type != TransmissionType.JSON_ENCRYPT.getByte() && type != TransmissionType.JSON.getByte()) {
                    continue;
                }
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(type);
                frame.write(new byte[]{(byte) (payload.length >>> 24), (byte) (payload.length >>> 16), (byte) (payload.length >>> 8), (byte) payload.length});
                frame.write(payload);
                frame.write(crc);
                received.add(new IMResponse(frame.toByteArray()));
            }
        } catch (Exception ignored) {
        }
    }

    /** Sends a chat message (type, subType, body) to the user toId in session sid. */
    public void sendMessage(String sid, String toId, int type, int subType, String body) throws Exception {
        sendMessage(sid, toId, type, subType, body, null);
    }

    /** The same, mentioning the users atIds (comma-separated). */
    public void sendMessage(String sid, String toId, int type, int subType, String body, String atIds) throws Exception {
        Map<String, Object> msg = new HashMap<>();
        if (atIds != null) {
            msg.put("atIds", atIds);
        }
        msg.put("mid", "peer-" + System.nanoTime());
        msg.put("sId", sid);
        msg.put("fId", uid);
        msg.put("fName", uid);
        msg.put("toId", toId);
        msg.put("type", type);
        msg.put("subType", subType);
        msg.put("body", body);
        Map<String, Object> data = new HashMap<>();
        data.put("msg", msg);
        send("talk", "msg", data);
    }

    /** The messages pushed to this client so far. */
    /** Creates a team owned by this user with the given members (team/create_team). */
    public void createTeam(String name, String... accounts) throws Exception {
        Map<String, Object> team = new HashMap<>();
        team.put("name", name);
        Map<String, Object> data = new HashMap<>();
        data.put("team", team);
        data.put("accounts", java.util.Arrays.asList(accounts));
        send("team", "create_team", data);
    }

    /** The id of the team named so that this user created, once the server has answered; else null. */
    public String teamId(String name) throws Exception {
        for (IMResponse response : received) {
            JSONObject data = response.getDataObject();
            if ("create_team".equals(response.getCid()) && data != null && data.has("team")
                    && name.equals(data.getJSONObject("team").optString("name"))) {
                return data.getJSONObject("team").getString("team_id");
            }
        }
        return null;
    }

    /** As the team's owner, dismisses the team (team/dismiss_team). */
    public void dismissTeam(String teamId) throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("id", teamId);
        data.put("from", uid);
        send("team", "dismiss_team", data);
    }

    /** As the team's owner, passes or rejects the application of the user applicant. */
    public void answerApply(String teamId, String applicant, boolean pass) throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("id", teamId);
        data.put("from", uid);
        data.put("to", applicant);
        send("team", pass ? "pass_team_apply" : "reject_team_apply", data);
    }

    public List<JSONObject> messages() throws Exception {
        List<JSONObject> list = new CopyOnWriteArrayList<>();
        for (IMResponse response : received) {
            if (response.getSq() == 0 && "talk".equals(response.getSid()) && response.getDataObject() != null) {
                JSONArray msgs = response.getDataObject().optJSONArray("msgs");
                for (int i = 0; msgs != null && i < msgs.length(); i++) {
                    // the typing notices the chat screen sends while text is entered are left out
                    if (msgs.getJSONObject(i).optInt("type") != 3 || msgs.getJSONObject(i).optInt("subType") != 103) {
                        list.add(msgs.getJSONObject(i));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Closes after the server has handled all that was sent: a close with its replies unread
     * resets the connection, and the server's unread requests would be dropped with it.
     */
    @Override
    public void close() throws Exception {
        socket.shutdownOutput();
        reader.join(10000);
        socket.close();
    }
}
