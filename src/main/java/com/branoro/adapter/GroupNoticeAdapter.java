/*
 * Shows group notification messages in a RecyclerView, with one row for each IMMessage in the list
 * given to setData or addData. onBindViewHolder parses each message body as JSON and picks the
 * action text by message subtype. For join requests it reads a stored result from the message's
 * local extension and shows either a result label or the accept/reject buttons. Join-request rows
 * show the requesting user, looked up once per uid and kept in userMaps; every other row goes
 * through render, which shows the group avatar and name from teamMaps. The accept and reject
 * buttons pass the bound message to the listener set with setOnActionClickListener.
 */
package com.branoro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.ConnectApplication;
import com.branoro.adapter.holder.GroupNoticeHolder;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.connect.R;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNoticeAdapter extends RecyclerView.Adapter<GroupNoticeHolder> {

    private OnActionListener mOnActionListener;
    /**
     * Backing list, held by reference: clearData and addData change the caller's own list object.
     * It is null until setData is called, and getItemCount then reports 0.
     */
    private List<IMMessage> data;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    private HashMap<String, OrganizationUser> userMaps; // cache userinfo , key: uid
    /**
     * Team info keyed by the message timestamp joined with the message body. It is filled by
     * render and never evicted.
     */
    private HashMap<String, TeamInfo> teamMaps; //cache team info, key:timestamp+body


    public GroupNoticeAdapter(Context context) {
        this.context = context;
        this.userMaps = new HashMap<>();
        this.teamMaps = new HashMap<>();
    }

    @Override
    public GroupNoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_group_notice_item, parent, false);
        return new GroupNoticeHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final GroupNoticeHolder holder, int position) {
        final IMMessage message = getItem(position);
        if (message == null) return;

        // A 13-digit value is taken as milliseconds. Any other length is taken as seconds and
        // multiplied by 1000, so 1700000000 becomes 1700000000000. render applies the same rule
        // again for rows it completes.
        holder.tv_notice_time.setText(TimeUtil.formatDateMDHM(String.valueOf(message.getTimestamp()).length() == 13 ?
                message.getTimestamp() : message.getTimestamp()*1000L));
        // Only join requests show the buttons by default. The apply branch below hides them again
        // once a result is stored.
        holder.view_operation.setVisibility(message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE ? View.VISIBLE : View.GONE);
        try {
            JSONObject body = new JSONObject(message.getBody());

            switch (message.getMessageSubType()) {
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE:
                    String applyTeamResult = null;
                    // The local extension holds the handled result. When it is null or empty,
                    // applyTeamResult stays null and the accept/reject buttons stay visible.
                    if (message.getMsgLocalExt()!= null && !message.getMsgLocalExt().equals("")) {

                        JSONObject ext = new JSONObject(message.getMsgLocalExt());
                        // optString gives an empty string when the key is missing. An extension
                        // without it therefore still takes the result branch below, matches none
                        // of the four codes and sets no text.
                        applyTeamResult = ext.optString("applyTeamResult");
                    }

                    if (applyTeamResult != null) {
                        holder.tv_action.setVisibility(View.VISIBLE);
                        holder.view_operation.setVisibility(View.GONE);

                        // Codes "1" to "4" select mc_agree, mc_other_agree, mc_deny and
                        // mc_other_deny in that order.
                        if (applyTeamResult.equals("1")) {
                            holder.tv_action.setText(R.string.mc_agree);
                        } else if (applyTeamResult.equals("2")) {
                            holder.tv_action.setText(R.string.mc_other_agree);
                        } else if (applyTeamResult.equals("3")) {
                            holder.tv_action.setText(R.string.mc_deny);
                        } else if (applyTeamResult.equals("4")) {
                            holder.tv_action.setText(R.string.mc_other_deny);
                        }

                    } else {
                        holder.tv_action.setVisibility(View.GONE);
                        holder.view_operation.setVisibility(View.VISIBLE);
                    }

                    holder.tv_notice_action.setText(context.getString(R.string.mc_apply_join) + body.optString("teamname"));
                    String from = body.optString("from");
                    String fapp = body.optString("fapp");
                    // A null DAO result is cached as well, so an unknown uid is not queried again
                    // on later binds. The name then falls back to the raw uid.
                    if (!userMaps.containsKey(from)) {
                        OrganizationUser fromUser = OrganizationUserDao.getInstance().searchUserByUid(from, fapp);
                        userMaps.put(from, fromUser);

                    }
                    holder.tv_notice_position.setVisibility(View.VISIBLE);
                    GlideUtil.createContactHead(holder.img_notice_head, from);
                    if (userMaps.get(from) != null) {
                        holder.tv_notice_name.setText(userMaps.get(from).getCn());
                    }else  {
                        holder.tv_notice_name.setText(from);
                    }
                    OrgUtils.setShowSubtitle(holder.tv_notice_position, userMaps.get(from));
                    break;

                case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED:
                    String owner = body.optString("owner");
                    // The notice reads as "created" only when the group owner in the body is the
                    // current user's uid; otherwise it reads as "joined".
                    if (owner != null && owner.equals(ConnectApplication.getInstance().getLastUid())) {
                        holder.tv_notice_action.setText(R.string.message_you_have_create_group);
                    } else {
                        holder.tv_notice_action.setText(R.string.message_you_have_join_in_group);
                    }
                    render(holder, message);
                    break;

                case MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED:
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED:
                    // optInt returns 0 when reason is absent, so only an explicit 1 shows the
                    // removed text. Both subtypes otherwise show the leave text.
                    if (body.optInt("reason")==1) {
                        holder.tv_notice_action.setText(R.string.message_you_have_be_removed_group);
                    } else {
                        holder.tv_notice_action.setText(R.string.message_you_have_leave_group);
                    }
                    render(holder, message);
                    break;

                case MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE:
                    holder.tv_notice_action.setText(R.string.mc_admin_deny_join);
                    render(holder, message);
                    break;

                case MESSAGE_NOTIFICATION_GROUP_DISMISSED:
                    holder.tv_notice_action.setText(R.string.mc_the_gorup_has_been_released);
                    render(holder, message);
                    break;

                // Any other subtype shows a generic text but is still rendered as a group row.
                default:
                    holder.tv_notice_action.setText(R.string.mc_group_notice_unknow);
                    render(holder, message);
                    break;
            }

        } catch (JSONException e) {
            // A body that is not valid JSON leaves the row with only its time and button
            // visibility set. The click handlers below are still attached.
            e.printStackTrace();
        }

        // Handlers are attached again on every bind so they capture this row's message rather than
        // one from a recycled holder. With no listener set, a tap does nothing.
        holder.tv_notice_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null) {
                    mOnActionListener.onAccept(message);
                }
            }
        });

        holder.tv_notice_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null) {
                    mOnActionListener.onReject(message);
                }
            }
        });
    }

    /**
     * Completes a non-request row: it sets the time, the group avatar and the group name, and
     * hides the subtitle and result label that only join requests use. onBindViewHolder calls it
     * after setting the action text.
     */
    void render(GroupNoticeHolder holder, IMMessage message) {
        // 时间戳可能是秒，统一换算成毫秒
        long timestamp = String.valueOf(message.getTimestamp()).length() == 13 ?
                message.getTimestamp() : message.getTimestamp()*1000L;
        holder.tv_notice_time.setText(TimeUtil.formatDateMDHM(timestamp));

        // Local team info is looked up once per timestamp and body. When it is absent, a TeamInfo
        // built from the body is cached instead, so the lookup is not repeated.
        String teamKey = String.valueOf(message.getTimestamp()) + message.getBody();
        if (!teamMaps.containsKey(teamKey)) {
            try {
                JSONObject body = new JSONObject(message.getBody());
                TeamInfo team = null;
                try {
                    // A SQLException is printed and then handled like a missing local record, so a
                    // TeamInfo is built from the body instead.
                    team = MIMClient.getManager(GroupChatManager.class).getTeamInfoLocal(body.optString("team_id"));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (team == null) {
                    team = new TeamInfo();
                    team.setTeam_id(body.optString("team_id"));
                    // Join notices carry the group name under "name"; all other subtypes carry it
                    // under "teamname".
                    if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_P2P_JOINED) {
                        team.setName(body.optString("name"));
                    } else {
                        team.setName(body.optString("teamname"));
                    }
                }
                teamMaps.put(teamKey, team);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TeamInfo team = teamMaps.get(teamKey);
        GlideUtil.loadGroupHead(holder.img_notice_head, team, false);
        holder.tv_notice_name.setText(teamMaps.get(teamKey).getName());
        holder.tv_notice_position.setVisibility(View.GONE);
        holder.tv_action.setVisibility(View.GONE);
    }

    /**
     * Empties the list in place and does not notify the RecyclerView, so rows update only when the
     * caller notifies.
     */
    public void clearData() {
        if (data != null) {
            data.clear();
        }
    }

    public void setData(List<IMMessage> data) {
        this.data = data;
    }

    /**
     * Appends to the list given to setData; null or empty input is ignored. Like setData, it sends
     * no change notification.
     */
    public void addData(List<IMMessage> data) {
        if (data != null && data.size() > 0) {
            this.data.addAll(data);
        }
    }

    private IMMessage getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public List<IMMessage> getData() {
        // Returns the same list object the adapter uses, or null before setData.
        return data != null ? data : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnActionClickListener(OnActionListener listener) {
        this.mOnActionListener = listener;
    }

    // 点击列表监听
    public interface OnItemClickListener {
        void onItemClick(View view, String uid);
    }

    // 同意/拒绝操作监听
    public interface OnActionListener {

        /**
         * Receives the message whose accept button was tapped; onReject below receives it for the
         * reject button.
         */
        void onAccept(IMMessage message);

        void onReject(IMMessage messageBean);
    }
}
