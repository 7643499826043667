/*
 * Defines the numeric message categories and, in the nested SubType, the (category, sub-value)
 * pairs that name each kind of message. Incoming numbers become constants through two lookups:
 * getType picks a category by array position, and SubType.getSubType finds a pair in a
 * string-keyed map filled once when SubType loads. getType returns MESSAGE_UNKNOW for numbers past
 * the last ordinal, and getSubType returns UNKNOW for unmatched pairs. isFileType groups the four
 * chat subtypes whose messages carry a file, image, audio or video.
 */
package com.branoro.im.sdk.type;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息类型
 */

public enum MessageType {
    /**
     * 未定义
     */
    MESSAGE_FREE(0),
    /**
     * 聊天消息
     */
    MESSAGE_CHAT(1),
    /**
     * 通知消息（群组）
     */
    MESSAGE_NOTIFICATION_GROUP(2),
    /**
     * 通知消息（一般）
     */
    MESSAGE_NOTIFICATION_NORMAL(3),
    /**
     * 邮箱消息
     */
    MESSAGE_MAIL(4),
    /**
     * 日程提醒
     */
    MESSAGE_UPCOMING(5),
    /**
     * APP专属消息
     */
    MESSAGE_APP(6),
    /**
     * 其他类消息, 移动导购, 日程
     */
    MESSAGE_OTHER(7),
    /**
     * 移动导购关注号推送
     */
    MESSAGE_SER_NO(8),
    /**
     * 远程控制消息
     */
    MESSAGE_REMOTE_CONTROL(9),
    /**
     * 未知
     */
    MESSAGE_UNKNOW(999),
    /**
     * Declaration order matters because getType returns values()[n]: the constants numbered 0 to 9
     * sit at ordinals equal to their numbers, and MESSAGE_UNKNOW sits at ordinal 10. Inserting or
     * reordering constants would make getType return the wrong category.
     */
    ;

    // ----------------------------------------------------------------------------------------------------------------
    // 以下是SubType
    // ----------------------------------------------------------------------------------------------------------------
    public enum SubType {
        /**
         * 未知
         */
        UNKNOW(-1, -1),

        /**
         * 聊天未知
         */
        MESSAGE_CHAT_UNKNOW(1, 0),
        /**
         * 聊天消息 - 普通消息
         */
        MESSAGE_CHAT_COMMON(1, 1),
        /**
         * 聊天消息 - 分享
         */
        MESSAGE_CHAT_SHARE(1, 2),
        /**
         * 聊天消息 - 普通红包
         */
        MESSAGE_CHAT_RED_PACKET(1, 3),
        /**
         * 聊天消息 - 云盘
         */
        MESSAGE_CHAT_CLOUD_DISK(1, 4),

        /**
         * 聊天消息 - 红包提示
         */
        MESSAGE_CHAT_RED_PACKET_TIP(1, 5),

        /**
         * 聊天消息 - 地理位置
         */
        MESSAGE_CHAT_LOCATION(1, 6),

        /**
         * 聊天消息 - 文件
         */
        MESSAGE_CHAT_FILE(1, 7),

        /**
         * 聊天消息 - 图片
         */
        MESSAGE_CHAT_IMAGE(1, 8),

        /**
         * 聊天消息 - 音频
         */
        MESSAGE_CHAT_AUDIO(1, 9),

        /**
         * 聊天消息 - toman
         */
        MESSAGE_CHAT_TOMAN(1, 10),

        /**
         * 聊天消息 - 富文本
         */
        MESSAGE_CHAT_RICHTEXT(1, 11),

        /**
         * 聊天消息 - 时间tag
         */
        MESSAGE_CHAT_TIMETAG(1, 12),

        /**
         * 聊天消息 - loading提示
         */
        MESSAGE_CHAT_LOADING(1, 13),

        /**
         * 聊天消息 - 标注
         */
        MESSAGE_CHAT_LABEL(1, 14),

        /**
         * 聊天消息 - 震动
         */
        MESSAGE_CHAT_VIBRATE(1, 15),

        /**
         * 聊天消息 - 任务管理
         */
        MESSAGE_CHAT_TASKMNG(1, 16),

        /**
         * 聊天消息 - 任务通知
         */
        MESSAGE_CHAT_TASK_NOTICE(1, 17),

        /**
         * 聊天消息 - 日程
         */
        MESSAGE_CHAT_SCHEDULE(1, 18),

        /**
         * 聊天消息 - 电话
         */
        MESSAGE_CHAT_TELEPHONE(1, 19),

        /**
         * 聊天消息 - 视频
         */
        MESSAGE_CHAT_VIDEO(1, 20),

        /**
         * 聊天消息 - 公告
         */
        MESSAGE_CHAT_BULLETIN(1, 22),

        /**
         * 聊天消息 - 视频会议
         */
        MESSAGE_CHAT_VIDEO_CONFERENCE(1, 23),
        /**
         * 聊天消息 - 贴纸
         */
        MESSAGE_CHAT_STICKER(1, 24),
        /**
         * 聊天消息 - 音视频（单聊 群聊）
         */
        MESSAGE_CHAT_AV_CHAT(1, 25),

        // ----------------------------------------------------------------------------------------------------------------
        /**
         * 通知消息 - 群创建通知
         */
        MESSAGE_NOTIFICATION_GROUP_CREATE(2, -1),
        /**
         * 通知消息 - 创建私密群
         */
        MESSAGE_NOTIFICATION_GROUP_CREATE_PRIVATE(2, -2),

        /**
         * 通知消息 - 未知
         */
        MESSAGE_NOTIFICATION_GROUP_UNKNOWN(2, 0),

        // 邀请入群通知 ----------------------------------------------------------------------------------------------------------------
        /**
         * 通知消息 - 群邀请通知
         */
        MESSAGE_NOTIFICATION_GROUP_INVITE_MEMBER(2, 1),
        /**
         * 通知消息 - 群邀请成员审批申请通知 （邀请方的管理员会收到）
         */
        MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE(2, 2),
        /**
         * 通知消息 - 群邀请被拒绝 （邀请方的收到）
         */
        MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE(2, 3),
        /**
         * 通知消息 - 群成员新增通知 （被邀请方），如果不需要审批，直接加入成功
         */
        MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED(2, 4),

        /**
         * 通知消息 - 群成员移除通知
         */
        MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED(2, 5),

        /**
         * 通知消息 - 群拥有者变更通知
         */
        MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED(2, 6),

        /**
         * 通知消息 - 群管理员添加通知
         */
        MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED(2, 7),

        /**
         * 通知消息 - 群管理员删除通知
         */
        MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED(2, 8),

        /**
         * 通知消息 - 群信息编辑通知
         */
        MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED(2, 9),

        /**
         * 通知消息 - 群成员信息编辑通知
         */
        MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED(2, 10),

        /**
         * 通知消息 - 群解散通知
         */
        MESSAGE_NOTIFICATION_GROUP_DISMISSED(2, 11),


        /**
         * 通知消息 - 拉取到的新群
         */
        MESSAGE_NOTIFICATION_GROUP_NEW(2, 12),

        /**
         * 通知消息 - 群公告新增
         */
        MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED(2, 13),

        /**
         * 通知消息 - 群公告移除
         */
        MESSAGE_NOTIFICATION_GROUP_BULLETIN_REMOVED(2, 14),

        /**
         * 通知消息 - 群文件新增
         */
        MESSAGE_NOTIFICATION_GROUP_FILE_ADDED(2, 15),

        /**
         * 通知消息 - 群文件移除
         */
        MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED(2, 16),


        /**
         * 通知消息 - 群成员加入（直接加入，无邀请，走p2p通道）
         */
        MESSAGE_NOTIFICATION_GROUP_P2P_JOINED(2, 17),

        /**
         * 通知消息 - 群成员离开（主动离开，走p2p通道）
         */
        MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED(2, 18),
        /**
         * 通知消息 - 邀请接受通知
         */
        MESSAGE_NOTIFICATION_GROUP_ACCEPT_INVITE(2, 19),

        /**
         * 通知消息 - 群设置为私密
         */
        MESSAGE_NOTIFICATION_GROUP_PRIVATE_GROUP(2, 20),

        /**
         * 通知消息 - 音视频
         */
        MESSAGE_NOTIFICATION_GROUP_AV_CHAT(2, 101),

        /**
         * 通知消息（一般）未知
         */
        MESSAGE_NOTIFICATION_NORMAL_UNKNOWN(3, 0),

        /**
         * 通知消息（一般）- P2p消息被阅读
         */
        MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ(3, 1),

        /**
         * 通知消息（一般）- p2p消息撤销
         */
        MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL(3, 2),
        MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ(3,3),

        /**
         * 通知消息（一般）- 辅助功能
         */
        MESSAGE_NOTIFICATION_NORMAL_P2P_SERVICE_HELPER(3, 4),

        /**
         * 通知消息 - 红包提示
         */
        MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP(3, 5),

        /**
         * 通知消息 - Mode:文件助手
         */
        MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP(3, 6),


        /**
         * 通知消息（一般）- 在线文件传输完成通知
         */
        MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_ONLINE_FINISHED(3, 100),
        /**
         * 通知消息 - 临时文件取消
         */
        MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_ONLINE_CANCEL(3, 101),
        // ----------------------------------------------------------------------------------------------------------------

        MESSAGE_NOTIFICATION_NORMAL_P2P_INPUTTING(3, 103),

        //远程求助
        /**
         * 远程控制消息
         */
        MESSAGE_REMOTE_CONTROL_UNKNOWN(9, 0),

        /**
         * 远控 - 请求控制
         */
        MESSAGE_REMOTE_CONTROL_REQUEST_CONTROL(9, 1),
        /**
         * 远控 - 邀请协助
         */
        MESSAGE_REMOTE_CONTROL_INVITE_ASSISTANCE(9, 2),
        /**
         * 远控 -收到控制请求 - 主叫方收
         */
        MESSAGE_REMOTE_CONTROL_RECEIVE_REQUEST(9, 3),
        /**
         * 远控 -取消控制请求 - 主叫方收
         */
        MESSAGE_REMOTE_CONTROL_REJECT_REQUEST(9, 4),
        /**
         * 远控 -收到协助邀请 - 被叫方收
         */
        MESSAGE_REMOTE_CONTROL_RECEIVE_INVITE(9, 5),
        /**
         * 远控 -取消协助邀请 - 被叫方收
         */
        MESSAGE_REMOTE_CONTROL_REJECT_INVITE(9, 6),

        /**
         * 远控 - 结束协助
         */
        MESSAGE_REMOTE_CONTROL_STOP_CONTROL(9, 7),

        /**
         * Each constant's pair must be unique, because the static block keys constants by
         * "type-subType" and a repeated pair would leave only the later constant reachable.
         * Sub-values repeat across categories (1 appears under 1, 2, 3 and 9), which is why the
         * key includes the category.
         */
        ;

        /**
         * For a negative sub-value the two minus signs run together, so (2, -1) becomes "2--1" and
         * UNKNOW becomes "-1--1".
         */
        private static final String TYPE_KEY = "%s-%s";
        /**
         * Written only by the static block below and only read afterwards, by getSubType.
         */
        private static final ConcurrentHashMap<String, SubType> map = new ConcurrentHashMap<>();

        static {
            // Runs once when SubType is initialised, after all constants exist, and registers each
            // constant under its own key.
            for (SubType s : SubType.values()) {
                map.put(String.format(TYPE_KEY, s.type, s.subType), s);
            }
        }

        /**
         * Builds the same key from the arguments and never returns null. For example, (1, 8) gives
         * "1-8" and MESSAGE_CHAT_IMAGE, while (1, 21) matches no constant and yields UNKNOW.
         */
        public static SubType getSubType(int typeValue, int subTypeValue) {
            String key = String.format(TYPE_KEY, typeValue, subTypeValue);
            SubType subType = map.get(key);
            if (subType == null) {
                subType = UNKNOW;
            }
            return subType;
        }

        /**
         * Category number of the pair: 1 for chat, 2 for group notices, 3 for general notices, 9
         * for remote control. UNKNOW carries -1 in both fields.
         */
        int type;
        int subType;

        SubType(int type, int subType) {
            this.type = type;
            this.subType = subType;
        }

        /**
         * Returns only the sub-value, so constants from different categories can report the same
         * number; MESSAGE_CHAT_COMMON and MESSAGE_NOTIFICATION_GROUP_INVITE_MEMBER both give 1.
         */
        public int getValue() {
            return this.subType;
        }
    }

    int type;

    MessageType(int type) {
        this.type = type;
    }

    /**
     * Returns the declared number rather than the ordinal; the two differ only for MESSAGE_UNKNOW,
     * which reports 999 at ordinal 10.
     */
    public int getTypeValue() {
        return this.type;
    }

    /**
     * getType(3) returns values()[3], which is MESSAGE_NOTIFICATION_NORMAL, and getType(10)
     * returns values()[10], which is MESSAGE_UNKNOW. getType(999) fails the length check, since 11
     * is not greater than 999, and falls back to MESSAGE_UNKNOW.
     */
    public static MessageType getType(int type) {
        return values().length > type ? values()[type] : MESSAGE_UNKNOW;
    }

    /**
     * The subtypes treated as file-bearing: chat file, video, image and audio.
     */
    private static final SubType[] fileTypes = {SubType.MESSAGE_CHAT_FILE, SubType.MESSAGE_CHAT_VIDEO, SubType.MESSAGE_CHAT_IMAGE, SubType.MESSAGE_CHAT_AUDIO};

    /**
     * Compares by identity, which is exact for enum constants. A null argument, or any subtype
     * outside fileTypes such as MESSAGE_CHAT_COMMON, returns false.
     */
    public static boolean isFileType(SubType subType) {
        boolean isFile = false;
        for (SubType item : fileTypes) {
            if (item == subType) {
                isFile = true;
                break;
            }
        }
        return isFile;
    }
}
