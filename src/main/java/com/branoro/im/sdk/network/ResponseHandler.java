package com.branoro.im.sdk.network;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.CacheInfoEvent;
import com.branoro.im.sdk.events.JsonHandlerEvent;
import com.branoro.im.sdk.events.MessageHasReadEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.manager.TidManager;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.TidInfo;
import com.branoro.im.sdk.service.PushService;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.ResultType;
import com.branoro.im.sdk.type.SidType;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dispatch of inbound JSON frames. A frame with a non-zero sq is the reply to one of our requests:
 * it goes to the request waiting for it (RequestWrapper) or to its callback (IMCallBackMap); the
 * auth/login reply decides the login. A frame with sq 0 is a server push: auth/kick, talk/msg
 * (messages with their tids), sync/msgs (offline messages, answered with sync/syncDone) and
 * user/setCache; the team replies get_team and apply_team and the push reject_team_apply become
 * team events; any other push is handed to the app as a JsonHandlerEvent.
 */
public class ResponseHandler {
    private static final String LOGIN_FAILED_CODE = "-3";

    private volatile String rejectApplyId;

    public void handleResult(IMResponse response, ChannelHandlerContext ctx) {
        String sid = response.getSid();
        String cid = response.getCid();
        if (response.getSq() != 0) {
            if (TextUtils.equals(sid, "auth") && TextUtils.equals(cid, "login")) {
                handleLogin(response);
            }
            if (TextUtils.equals(sid, "team")) {
                handleTeamReply(response);
            }
            RequestWrapper.addResponse(response.getSq(), response);
            IMCallBack callBack = IMCallBackMap.pop(response.getSq());
            if (callBack != null) {
                callBack.callback(response.isSuccess());
            }
            return;
        }
        EventManager eventManager = MIMClient.getManager(EventManager.class);
        if (TextUtils.equals(sid, "auth") && TextUtils.equals(cid, "kick")) {
            // The server kicks the old connection when a new login of the user comes in; on one
            // that this client already replaced, the kick must not end the new session.
            IMSocketClient client = MIMClient.getManager(IMSocketClient.class);
            if (client != null && !client.isChannel(ctx.channel())) {
                return;
            }
            JSONObject data = response.getDataObject();
            eventManager.postAuthKickedEvent(data == null ? "" : data.optString("from"),
                    data == null ? "" : data.optString("reason"), data == null ? "" : data.optString("code"));
        } else if (TextUtils.equals(sid, "talk") && TextUtils.equals(cid, "msg")) {
            List<IMMessage> messages = storeMessages(response);
            TidInfo tidInfo = new TidInfo(parseList(response, "tids", new TypeToken<List<String>>() {}));
            MIMClient.getManager(TidManager.class).add(tidInfo);
            eventManager.postMessageReceivedEvent(messages, tidInfo);
            tidInfo.setValid(true);
            MIMClient.getManager(TidManager.class).receipt();
        } else if (TextUtils.equals(sid, "sync") && TextUtils.equals(cid, "msgs")) {
            eventManager.postOffMessageReceivedEvent(storeMessages(response));
            ctx.writeAndFlush(IMRequest.prepareSyncDone());
        } else if (TextUtils.equals(sid, "user") && TextUtils.equals(cid, "setCache")) {
            eventManager.postCacheInfoEvent(new CacheInfoEvent(new Gson().fromJson(response.getData(), CacheInfo.class)));
        } else if (TextUtils.equals(sid, "team") && TextUtils.equals(cid, "reject_team_apply")) {
            JSONObject data = response.getDataObject();
            eventManager.postApplyTeamEvent(ResultType.FAILED, data == null ? "" : data.optString("id"),
                    cid, data == null ? "" : data.optString("ps"));
        } else {
            eventManager.postJsonHandlerEvent(new JsonHandlerEvent(sid, cid, response.getData()));
        }
    }

    private void handleLogin(IMResponse response) {
        if (MIMClient.getIMCommand().loginCode == 2) {
            response.testError(LOGIN_FAILED_CODE, "login failed by developer switch");
        }
        EventManager eventManager = MIMClient.getManager(EventManager.class);
        if (response.isSuccess()) {
            eventManager.postAuthSuccessEvent();
            try {
                MIMClient.getContext().startService(new Intent(MIMClient.getContext(), PushService.class));
            } catch (Exception e) {
                MLog.e(e);
            }
        } else {
            eventManager.postAuthFailedEvent(response.getErrorCode(), response.getErrorMsg());
        }
    }

    /**
     * The replies to get_team and apply_team become GetTeamInfoEvent and ApplyTeamEvent.
     */
    private void handleTeamReply(IMResponse response) {
        EventManager eventManager = MIMClient.getManager(EventManager.class);
        ResultType result = response.isSuccess() ? ResultType.SUCCESS : ResultType.FAILED;
        JSONObject data = response.getDataObject();
        if (TextUtils.equals(response.getCid(), "get_team")) {
            TeamInfo teamInfo = data == null || !data.has("team") ? null
                    : new Gson().fromJson(data.optJSONObject("team").toString(), TeamInfo.class);
            eventManager.postGetTeamInfoEvent(result, teamInfo, response.getErrorCode(), response.getErrorMsg());
        } else if (TextUtils.equals(response.getCid(), "apply_team")) {
            eventManager.postApplyTeamEvent(result, data == null ? null : data.optString("id"),
                    response.getErrorCode(), response.getErrorMsg());
        }
    }

    private List<IMMessage> storeMessages(IMResponse response) {
        List<IMMessage> messages = parseList(response, "msgs", new TypeToken<List<IMMessage>>() {});
        MessageManager messageManager = MIMClient.getManager(MessageManager.class);
        List<IMMessage> stored = new ArrayList<>();
        for (IMMessage message : messages) {
            if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ
                    || message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL) {
                handleNotice(message, messageManager);
                continue;
            }
            // an input notice is not kept: the open chat shows that the other side is typing
            if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_INPUTTING) {
                org.greenrobot.eventbus.EventBus.getDefault().post(
                        new com.branoro.im.sdk.events.MessageInputtingEvent(message.getSId(), message.getFId()));
                continue;
            }
            // The sender's local row id, state and sq travel with the message: they are ours here.
            IMMessage old = messageManager.queryByMid(message.getMid());
            message.setId(old == null ? 0 : old.getId());
            message.setMsgDeliveryState(old == null ? IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState() : old.getMsgDeliveryState());
            message.setIsLocalRead(old == null ? 0 : old.getIsLocalRead());
            message.setSq(0);
            message.setVisible(1);
            // A message that mentions this user marks his session with the @ sign.
            message.setIsAtMe(!message.isSender() && !TextUtils.isEmpty(message.getAtIds())
                    && MIMClient.getManager(SidManager.class).getType(message.getSId()) == SidType.GROUPCHAT
                    && Arrays.asList(message.getAtIds().split(",")).contains(MIMClient.getUsername()) ? 1 : 0);
            messageManager.createOrUpdate(message);
            stored.add(message);
        }
        return stored;
    }

    /**
     * A read notice (body {"mids":[...]}, from the reader) adds the reader to readIds of those
     * messages; a recall notice marks them recalled.
     */
    private void handleNotice(IMMessage notice, MessageManager messageManager) {
        EventManager eventManager = MIMClient.getManager(EventManager.class);
        boolean recall = notice.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL;
        JSONArray mids = null;
        try {
            mids = new JSONObject(notice.getBody()).optJSONArray("mids");
        } catch (Exception e) {
            MLog.e(e);
        }
        for (int i = 0; mids != null && i < mids.length(); i++) {
            IMMessage message = messageManager.queryByMid(mids.optString(i));
            if (message == null) {
                continue;
            }
            if (recall) {
                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_RECALL.getState());
            } else if (TextUtils.isEmpty(message.getReadIds())) {
                message.setReadIds(notice.getFId());
            } else if (!Arrays.asList(message.getReadIds().split(",")).contains(notice.getFId())) {
                message.setReadIds(message.getReadIds() + "," + notice.getFId());
            }
            messageManager.createOrUpdate(message);
            if (!recall) {
                eventManager.postMessageReadStatusChangeEvent(message);
            }
        }
        if (recall) {
            eventManager.postMessageReCallEvent(new MessageRecallEvent(notice.getBody()));
        } else {
            eventManager.postMessageReadEvent(new MessageHasReadEvent(notice.getBody()));
        }
    }

    private <T> List<T> parseList(IMResponse response, String key, TypeToken<List<T>> type) {
        JSONObject data = response.getDataObject();
        if (data == null || !data.has(key)) {
            return new ArrayList<>();
        }
        List<T> list = new Gson().fromJson(data.optJSONArray(key).toString(), type.getType());
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Remembers the apply the user just rejected.
     */
    public void setRejectApplyId(String rejectApplyId) {
        this.rejectApplyId = rejectApplyId;
    }
}
