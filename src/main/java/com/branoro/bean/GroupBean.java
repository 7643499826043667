/*
 * Handles group chores on one shared instance: naming and creating groups from their members,
 * caching team header URLs, and turning group members into display models from the organization
 * user table. Header URLs are looked up in a 200-entry in-memory LRU, then in the TeamHeaderInfo
 * table, and refreshTeamHeader writes changed server values to both. The constructor registers the
 * instance with EventBus; file-transfer events fill a task-to-state map that the sent-message
 * handler reads to give a shared group file its expiry days before passing it to GroupChatManager.
 */
package com.branoro.bean;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.WorkerThread;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.LruCache;

import com.j256.ormlite.dao.Dao;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.StringUtil;
import com.branoro.database.McDatabaseHelper;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.model.ShareFileInfo;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.model.request.AddTeamShareFileReq;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.BaseBean;
import com.branoro.model.GroupMemberSortModel;
import com.branoro.model.SortModel;
import com.branoro.model.TeamHeaderInfo;
import com.branoro.rest.result.GroupExtInfo;
import com.branoro.utils.ArrayUtil;
import com.branoro.utils.GroupUtil;
import com.tencent.wcdb.database.SQLiteDatabase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupBean extends BaseBean {

    private static GroupBean groupBean;
    private CompositeDisposable compositeDisposable;

    private Context context;
    /**
     * Static, so shared by all callers; keyed by group sid and holding up to 200 URLs, dropping
     * the least recently used first.
     */
    private static LruCache<String, String> teamHeaderCache = new LruCache<>(200);

    ContactBean contactBean;

    static final String[] MEMBER_MODEL_FIELDS = {"uid",
            "appkey",
            "cn",
            "positionname"
    };
    /**
     * The text ArrayUtil.toString makes from these columns is placed as-is between SELECT and FROM
     * in fillSortModelMap, whose cursor then reads the four columns by name.
     */
    static final String fields = ArrayUtil.toString(MEMBER_MODEL_FIELDS);

    /**
     * Created on the first call and kept; that first call's context is the one used, and because
     * the constructor registers with EventBus the instance receives events from then on.
     */
    public static GroupBean getInstance(Context context) {
        if (groupBean == null) {
            groupBean = new GroupBean(context);

        }
        return groupBean;
    }

    private GroupBean(Context context) {
        this.context = context;
        contactBean = ContactBean.getInstance(context);
        compositeDisposable = new CompositeDisposable();

        EventBus.getDefault().register(this);
    }

    /***
     * 创建群组
     *
     * @param items
     * @param uid    创建者账号
     * @param ownAcc 创建者名称
     */
    @WorkerThread
    public void createGroup(List<UserIdentifierInfo> items, String uid, String ownAcc) {
        // Without a callback the group is created directly through GroupChatManager and nothing is
        // returned to wait on or cancel.
        createGroup(items, uid, ownAcc, null);
    }

    /**
     * Names the group from its members: names found for the items' uids, plus ownAcc when the
     * creator is not among them, sorted by pinyin, joined with "、" and cut by StringUtil.sub to
     * 15. With a callback creation goes through SyncImBean and its Cancelable is returned;
     * otherwise null is returned. A SQLException leaves the name empty, so no group is created.
     */
    public SyncImBean.Cancelable createGroup(List<UserIdentifierInfo> items, String uid, String ownAcc, SyncImBean.Callback<TeamInfo> callback) {
        StringBuilder names_join = new StringBuilder();
        SyncImBean.Cancelable cancelable = null;
        try {
            String[] uids = UserIdentifierInfo.list2Uids(items);
            String[] array = OrganizationUserDao.getInstance().queryNamesForIds(uids);

            // 组添加创建者
            int oldLen = array.length;
            // Example: items with uids a and b and creator c give the names of a and b followed by
            // ownAcc.
            if (!ArrayUtil.contain(uids, uid)) {
                String[] temp_array = new String[oldLen + 1];
                System.arraycopy(array, 0, temp_array, 0, oldLen);
                temp_array[oldLen] = ownAcc;
                array = temp_array;
            }

            // Orders names by the pinyin of their first character only, concatenating all readings
            // of that character; pinyin4j gives no readings for a non-Chinese character, so such
            // names compare equal and keep their relative order in the stable sort.
            Comparator pinyinComparator = new Comparator<Object>() {

                @Override
                public int compare(Object o1, Object o2) {
                    char[] cs_o1 = new char[]{((String) o1).charAt(0)};
                    char[] cs_o2 = new char[]{((String) o2).charAt(0)};
                    String[] m_o1 = PinyinHelper.toHanyuPinyinStringArray(cs_o1[0]);
                    String[] m_o2 = PinyinHelper.toHanyuPinyinStringArray(cs_o2[0]);
                    String mstr_o1 = concatPinyinStringArray(m_o1);
                    String mstr_o2 = concatPinyinStringArray(m_o2);


                    return mstr_o1.compareTo(mstr_o2);
                }

                private String concatPinyinStringArray(String[] pinyinArray) {
                    StringBuffer pinyinSbf = new StringBuffer();
                    if ((pinyinArray != null) && (pinyinArray.length > 0)) {
                        for (int i = 0; i < pinyinArray.length; i++) {
                            pinyinSbf.append(pinyinArray[i]);
                        }
                    }
                    return pinyinSbf.toString();
                }
            };

            Arrays.sort(array, pinyinComparator);

            // Example: ["A", "B", "C"] becomes "A、B、C", with no separator after the last name.
            for (int i = 0; i < array.length; i++) {
                names_join.append(array[i]);
                if (i != array.length - 1)
                    names_join.append("、");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The random head picture and the creation call only happen when at least one name was
        // collected.
        if (names_join.length() > 0) {

            String headInfo = GroupUtil.randomHeadPic();
            if (callback != null) {
                cancelable = SyncImBean.createGroup(items, headInfo, uid, StringUtil.sub(names_join.toString(), 15), callback);
            } else {
                MIMClient.getManager(GroupChatManager.class).createGroup(items, headInfo, uid, StringUtil.sub(names_join.toString(), 15));
            }

        }
        return cancelable;

    }

    /**
     * Checks the LRU first and falls back to the first TeamHeaderInfo row for the sid, copying a
     * found URL into the cache; an empty cached URL counts as a miss, and a missing row or a SQL
     * error gives null.
     */
    public String getTeamHeaderUrl(String sid) {
        String url = teamHeaderCache.get(sid);
        if (TextUtils.isEmpty(url)) {
            try {
                Dao<TeamHeaderInfo, String> dao = McDatabaseHelper.getHelper().getDao(TeamHeaderInfo.class);
                TeamHeaderInfo headerInfo = dao.queryBuilder().where().eq("sid", sid).queryForFirst();
                if (headerInfo != null) {
                    teamHeaderCache.put(sid, headerInfo.getHeaderUrl());
                    return headerInfo.getHeaderUrl();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }
        return url;

    }

    /**
     * Fetches the group's extra info on the IO scheduler; storage is written only when the server
     * URL differs from the cached one, so after an LRU eviction the same URL is written again.
     */
    public void refreshTeamHeader(final String sid) {
        contactBean.getRxRestClient().getTeamExtInfo(MapSDK.getBaseAppKey(), sid).subscribeOn(Schedulers.io()).subscribe(new McObserver<Result<GroupExtInfo>>(context) {
            @Override
            public void onSuccess(Result<GroupExtInfo> result) throws Exception {
                String headUrl = result.getData().getHeadPhoto();
                String cachedUrl = teamHeaderCache.get(sid);
                if (!TextUtils.equals(cachedUrl, headUrl)) {
                    teamHeaderCache.put(sid, headUrl);
                    // Upsert: an existing row for the sid is updated, otherwise a new row is built
                    // with the sid before createOrUpdate.
                    Dao<TeamHeaderInfo, String> dao = McDatabaseHelper.getHelper().getDao(TeamHeaderInfo.class);
                    TeamHeaderInfo headerInfo = dao.queryBuilder().where().eq("sid", sid).queryForFirst();
                    if (headerInfo == null) {
                        headerInfo = new TeamHeaderInfo();
                        headerInfo.setSid(sid);
                    }
                    headerInfo.setHeaderUrl(headUrl);
                    dao.createOrUpdate(headerInfo);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void report(Context context, Throwable e) {

            }
        });
    }


    public List<Member> getMembersByTeamId(String teamId) throws SQLException {
        return MemberList.getMemberList(teamId);
    }

    /**
     * Loads at most length members from index start into orgMap in one query, binding each account
     * as a parameter. start must be below members.size(), since that member is read
     * unconditionally. Example: 650 members, start 400 and length 400 give len 250 and 250
     * placeholders.
     */
    private void fillSortModelMap(List<Member> members, int start, int length, SimpleArrayMap<String, SortModel> orgMap) {
        int len = Math.min(members.size() - start, length);
        // 账号作为绑定参数传入，避免拼接进SQL
        String[] args = new String[Math.max(len, 1)];
        StringBuilder insql = new StringBuilder();
        insql.append("?");
        args[0] = String.valueOf(members.get(start).getAccount());
        for (int i = start + 1; i < start + len; i++) {
            insql.append(",").append("?");
            args[i - start] = String.valueOf(members.get(i).getAccount());
        }

        String sql = "SELECT " + fields + " FROM OrganizationUserTable" + " where uid in (" + insql.toString() + ");";
        SQLiteDatabase db = OrgDatabaseHelper.getHelper(context).getReadableDatabase();
        Cursor cursor = null;
        try {

            cursor = db.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                int index_uid_id = cursor.getColumnIndex("uid");
                int index_appKey = cursor.getColumnIndex("appkey");
                int index_cn = cursor.getColumnIndex("cn");
                int index_position_name = cursor.getColumnIndex("positionname");
                do {
                    String uid = cursor.getString(index_uid_id);
                    String appkey = cursor.getString(index_appKey);
                    // Rows with no appkey take the client's app key, matching how listGroupMember
                    // builds its lookup keys.
                    appkey = TextUtils.isEmpty(appkey) ? MIMClient.getAppKey() : appkey;
                    String cn = cursor.getString(index_cn);
                    String positionName = cursor.getString(index_position_name);
                    SortModel sortModel = new SortModel();
                    sortModel.setName(TextUtils.isEmpty(cn) ? uid : cn);
                    sortModel.setPositionName(positionName);
                    // Keys join uid and appkey with no separator, e.g. uid "u1" and appkey "k"
                    // give "u1k"; a later row with the same key replaces the earlier one.
                    orgMap.put(uid + appkey, sortModel);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure is logged and leaves orgMap holding the rows read so far.
            MLog.e(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                MLog.e(e);
            }

        }
    }

    /**
     * Returns one model per member in input order; members missing from the organization table get
     * a SortModel named by their account, and a null or empty list gives an empty result.
     */
    public List<GroupMemberSortModel> listGroupMember(List<Member> members) {
        List<GroupMemberSortModel> groupMemberSortModels = new ArrayList<>();


        if (members != null && members.size() != 0) {
            int len = members.size();

            SimpleArrayMap<String, SortModel> orgMap = new SimpleArrayMap<>(len);

            // Caps how many bound parameters each query carries.
            int MAX_SIZE_PER_TIME = 400; //每次最多400条，
            // Rounds the batch count up: 850 members give 2 full batches plus 1, starting at 0,
            // 400 and 800.
            int counts = len / MAX_SIZE_PER_TIME;
            counts += len % MAX_SIZE_PER_TIME == 0 ? 0 : 1;
            for (int i = 0; i < counts; i++) {
                fillSortModelMap(members, i * MAX_SIZE_PER_TIME, MAX_SIZE_PER_TIME, orgMap);
            }


            for (int i = 0; i < len; i++) {
                Member member = members.get(i);

                GroupMemberSortModel groupMemberSortModel = new GroupMemberSortModel();
                groupMemberSortModel.setMember(member);
                // An empty accountApp takes the client's app key, the same substitution
                // fillSortModelMap makes, so the keys line up.
                String accountApp = TextUtils.isEmpty(member.getAccountApp()) ? MIMClient.getAppKey() : member.getAccountApp();
                SortModel sortModel = orgMap.get(member.getAccount() + accountApp);

                if (sortModel == null) {
                    sortModel = new SortModel();
                    sortModel.setName(member.getAccount());
                }
                groupMemberSortModel.setSortModel(sortModel);

                groupMemberSortModels.add(groupMemberSortModel);
            }

        }
        return groupMemberSortModels;

    }

    /**
     * Filled by the FileTransDoneEvent handler on a background thread and read by the
     * MessageSentEvent handler, keyed by task id.
     */
    private HashMap<String, IMFile.IMFileState> mFileStateCache = new HashMap<>();

    @Subscribe(priority = 3, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FileTransDoneEvent event) {
        // Events lacking a task id or a state are dropped, so this handler adds no null keys or
        // values.
        if (TextUtils.isEmpty(event.getTaskId()) || event.getImFileState() == null) {
            return;
        }
        mFileStateCache.put(event.getTaskId(), event.getImFileState());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageSentEvent event) {
        // Does nothing unless DifferentBean allows group share files.
        if (!DifferentBean.getInstance().supportGroupShareFile()) {
            return;
        }

        IMMessage message = event.getMessage();
        SidManager sidManager = MIMClient.getManager(SidManager.class);
        // Only file messages in group chats go on; other sid types and subtypes return early.
        if (sidManager.getType(message.getSId()) != SidType.GROUPCHAT) {
            return;
        }

        if (message.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_FILE) {//非文件 不处理
            return;
        }
        message.serial();
        // Expiry stays 0 when the message has no task id or no state was recorded for it; a
        // recorded state with 7 expired days gives 7.
        int expireTime = 0;
        if (!TextUtils.isEmpty(message.getTaskId())) {
            IMFile.IMFileState fileState = mFileStateCache.get(message.getTaskId());
            if (fileState != null)
                expireTime = fileState.getExpiredDay();
        }

        ShareFileInfo shareFileInfo = new ShareFileInfo.Builder().account(message.getFId()).accountApp(message.getfApp())
                .fileName(message.getElementFile().fName)
                .fileSize(message.getElementFile().fSize)
                .taskId(message.getTaskId())
                .teamId(message.getSId())
                .mid(message.getMid())
                .expireTime(expireTime)
                .build();
        AddTeamShareFileReq request = new AddTeamShareFileReq.Builder().from(message.getFId())
                .fApp(TextUtils.isEmpty(message.getfApp()) ? MapSDK.getBaseAppKey() : message.getfApp()) //为空时用自己的appKey
                .id(message.getSId())
                .teamShareFile(shareFileInfo)
                .build();
        // The request goes out through GroupChatManager; nothing here waits for or checks its
        // outcome.
        MIMClient.getManager(GroupChatManager.class).addTeamShareFile(request); //添加到远程
    }

}
