/*
 * Lets the user pick users or a group from a series of chooser fragments and returns the choice to
 * the caller, or forwards a chat message or shares a text card to it. onCreate reads the intent
 * extras and the preselected "jids" into uidList and originalUidList, then afterViews sets the
 * title and shows the home fragment. Fragments change the selection through addUid and removeUid
 * and then call refreshSelected, which redraws the bottom strip, the OK label and the current
 * fragment. Outside choose mode a single tap ends through setResult(String, String, boolean); in
 * choose mode OK ends through finishWithSelection. Both reach deliver, which builds the result
 * intent.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.bean.ChatBean;
import com.branoro.bean.ToastBean;
import com.branoro.commonui.actionbar.CustomActionBar;
import com.branoro.fragment.ContactCreateFragment;
import com.branoro.fragment.McBaseChooserFragment;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.type.OrganizationActionType;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Chooses users (or a group) from the organisation, groups, common contacts, recent sessions or a
 * search. In choose mode the chosen ones gather in the strip at the bottom and OK returns them as
 * "uids" and "uids_identifier_json"; otherwise the first tap returns (or sends the card to) the
 * tapped one.
 */
public class ContactChooserActivity extends McBaseActivity {

    RecyclerView selected;
    Button ok;
    View confirm_layout;
    /**
     * Action-bar titles; afterViews picks one by priority: QR-code share, then card forwarding,
     * then the action type, then the plain choose title.
     */
    String shareTitle;
    String addTitle;
    String chooseTitle;
    String share_qr_code;
    String contact_forwarding;

    /**
     * Read from the intent: isChoonse defaults to false, isSingle and cancelAble default to true,
     * canChooseOwn to false.
     */
    private boolean isChoonse;
    private boolean isSingle;
    private boolean cancelAble;
    private boolean canChooseOwn;
    private String from;
    private String vCardStr;
    /** The chat message to forward to the chosen ones (ChatMessageHelper's extra). */
    private IMMessage message;
    private String qrCodePath;
    private OrganizationActionType actionType;
    /**
     * The current selection. The linked set keeps insertion order, so the strip shows the newest
     * choice last, and duplicates are dropped according to UserIdentifierInfo's equals and
     * hashCode.
     */
    private final Set<UserIdentifierInfo> uidList = new LinkedHashSet<>();
    /**
     * The users preselected by the caller; removeUid keeps them selected when cancelAble is false.
     */
    private final Set<UserIdentifierInfo> originalUidList = new LinkedHashSet<>();
    private McBaseChooserFragment currentFragment;
    private SelectedAdapter adapter;

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /** Builds the start intent; extras isChoonse, isSingle, actionType, qrCodePath and vCardStr. */
    public static class IntentBuilder {
        private final Context context;
        private final Intent intent;

        IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, ContactChooserActivity.class);
        }

        public IntentBuilder isSingle(boolean isSingle) {
            intent.putExtra("isSingle", isSingle);
            return this;
        }

        public IntentBuilder isChoonse(boolean isChoonse) {
            intent.putExtra("isChoonse", isChoonse);
            return this;
        }

        public IntentBuilder actionType(OrganizationActionType actionType) {
            intent.putExtra("actionType", actionType);
            return this;
        }

        public IntentBuilder qrCodePath(String qrCodePath) {
            intent.putExtra("qrCodePath", qrCodePath);
            return this;
        }

        public IntentBuilder vCardStr(String vCardStr) {
            intent.putExtra("vCardStr", vCardStr);
            return this;
        }

        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public Intent get() {
            return intent;
        }

        public void start() {
            context.startActivity(intent);
        }
    }

    /** A chosen group: its team id, app key and name. */
    public static class GroupIdentifierInfo {
        private final String teamId;
        private final String appKey;
        private final String name;

        public GroupIdentifierInfo(String teamId, String appKey, String name) {
            this.teamId = teamId;
            this.appKey = appKey;
            this.name = name;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof GroupIdentifierInfo)) {
                return false;
            }
            GroupIdentifierInfo that = (GroupIdentifierInfo) o;
            return TextUtils.equals(teamId, that.teamId) && TextUtils.equals(appKey, that.appKey);
        }

        @Override
        public int hashCode() {
            // Matches equals by hashing the same two fields, a null counting as 0: hash =
            // teamId.hashCode() * 31 + appKey.hashCode().
            return (teamId == null ? 0 : teamId.hashCode()) * 31 + (appKey == null ? 0 : appKey.hashCode());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_contact_chooser);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        isChoonse = intent.getBooleanExtra("isChoonse", false);
        isSingle = intent.getBooleanExtra("isSingle", true);
        cancelAble = intent.getBooleanExtra("cancelAble", true);
        canChooseOwn = intent.getBooleanExtra("canChooseOwn", false);
        from = intent.getStringExtra("from");
        vCardStr = intent.getStringExtra("vCardStr");
        message = (IMMessage) intent.getSerializableExtra(ChatMessageHelper.EXTRA_MESSAGE);
        qrCodePath = intent.getStringExtra("qrCodePath");
        actionType = (OrganizationActionType) intent.getSerializableExtra("actionType");
        // The preselection is copied into both sets before afterViews, so the first refreshOk
        // already counts it.
        List<UserIdentifierInfo> jids = intent.getParcelableArrayListExtra("jids");
        if (jids != null) {
            originalUidList.addAll(jids);
            uidList.addAll(jids);
        }
        afterViews();
    }

    void afterViews() {
        if (!TextUtils.isEmpty(qrCodePath)) {
            getCustomActionBar().setTitle(share_qr_code);
        } else if (!TextUtils.isEmpty(vCardStr)) {
            getCustomActionBar().setTitle(contact_forwarding);
        } else if (actionType == OrganizationActionType.SHARE) {
            getCustomActionBar().setTitle(shareTitle);
        } else if (actionType == OrganizationActionType.CREATE_GROUP) {
            getCustomActionBar().setTitle(addTitle);
        } else {
            getCustomActionBar().setTitle(chooseTitle);
        }
        getCustomActionBar().setActionBarListener(new CustomActionBar.ActionBarClickListener() {
            @Override
            public void leftClick() {
                onBackPressed();
            }
        });
        // The strip and the OK button show only in choose mode; outside it the first tap ends the
        // chooser through setResult.
        confirm_layout.setVisibility(isChoonse ? View.VISIBLE : View.GONE);
        adapter = new SelectedAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selected.setLayoutManager(manager);
        selected.setAdapter(adapter);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        refreshOk();

        // The home page: organisation, groups, common contacts, recent chats, search.
        Bundle bundle = new Bundle();
        bundle.putSerializable("actionType", actionType);
        currentFragment = ContactCreateFragment.newInstance(bundle);
        // The home fragment is placed without a back-stack entry, so back from it reaches the
        // branch of onBackPressed that cancels and finishes.
        getSupportFragmentManager().beginTransaction()
                .replace(com.branoro.R.id.container, currentFragment).commitAllowingStateLoss();
    }

    /**
     * Each pushed fragment gets a back-stack entry that onBackPressed pops; currentFragment is
     * tracked so refreshSelected can refresh the visible page.
     */
    public void changeFragment(McBaseChooserFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(com.branoro.R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The immediate pop makes findFragmentById return the revealed fragment at once; it is
            // refreshed so choices made deeper in the stack show on it.
            getSupportFragmentManager().popBackStackImmediate();
            currentFragment = (McBaseChooserFragment) getSupportFragmentManager().findFragmentById(com.branoro.R.id.container);
            if (currentFragment != null) {
                currentFragment.refresh();
            }
        } else {
            // Leaving the home page returns RESULT_CANCELED and discards the selection.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * True while a text card or a QR code is being shared.
     */
    public boolean isForwarding() {
        return !TextUtils.isEmpty(vCardStr) || !TextUtils.isEmpty(qrCodePath);
    }

    public boolean supportMultiForward() {
        // Always false.
        return false;
    }

    public boolean getIsSingle() {
        return isSingle;
    }

    public boolean getIsChoonse() {
        return isChoonse;
    }

    public boolean getCancelAble() {
        return cancelAble;
    }

    public boolean isCanChooseOwn() {
        return canChooseOwn;
    }

    public String getFrom() {
        return from;
    }

    public Set<UserIdentifierInfo> getUidList() {
        return uidList;
    }

    public Set<UserIdentifierInfo> getOriginalUidList() {
        return originalUidList;
    }

    public void addUid(String uid, String appKey, String name) {
        addUid(uid, appKey, name, true);
    }

    /** Adds one user to the selection; single mode keeps only the last one. */
    public void addUid(String uid, String appKey, String name, boolean canDelete) {
        // The entry records whether the strip may remove it; addUid changes only the set, and the
        // caller must call refreshSelected to update the views.
        UserIdentifierInfo info = UserIdentifierInfo.ConstantPool.obtain(uid, appKey, name);
        info.setCanDelete(canDelete);
        // Single mode clears the set first, so the set never holds more than the last added user.
        if (isSingle) {
            uidList.clear();
        }
        uidList.add(info);
    }

    public void removeUid(String uid, String appKey, int mode) {
        removeUid(uid, appKey);
    }

    /** Removes one user; an original one stays unless the caller let them be cancelled. */
    public void removeUid(String uid, String appKey) {
        // Iterates over a copy because the set is changed inside the loop. The loop returns at the
        // first matching entry that is original while cancelAble is false, leaving it selected.
        for (UserIdentifierInfo info : new ArrayList<>(uidList)) {
            if (TextUtils.equals(info.getAccount(), uid) && TextUtils.equals(info.getAppKey(), appKey)) {
                if (originalUidList.contains(info) && !cancelAble) {
                    return;
                }
                uidList.remove(info);
            }
        }
    }

    public void refreshSelected() {
        adapter.notifyDataSetChanged();
        // Scrolls to the last item because the newest choice is appended at the end of the set's
        // order.
        if (adapter.getItemCount() > 0) {
            selected.scrollToPosition(adapter.getItemCount() - 1);
        }
        refreshOk();
        if (currentFragment != null) {
            currentFragment.refresh();
        }
    }

    void refreshOk() {
        ok.setEnabled(!uidList.isEmpty());
        // With an empty set OK is disabled and reads the plain confirm text; otherwise the count
        // is formatted into contact_chooser_ok, e.g. 3 for three chosen users.
        ok.setText(uidList.isEmpty() ? getString(com.branoro.connect.R.string.confirm)
                : getString(com.branoro.connect.R.string.contact_chooser_ok, uidList.size()));
    }

    /**
     * The single-tap result: a user (or a group when isTeam) was tapped outside choose mode. A card
     * to share goes into that chat; the caller gets the id back.
     */
    public void setResult(String uid, String appKey, boolean isTeam) {
        // An empty uid is ignored. A missing appKey falls back to the client's own app key before
        // the result is built.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = MIMClient.getAppKey();
        }
        // When sharing a card, the card text is sent into the chat and the method returns without
        // finishing; the MessageSentEvent handler closes the chooser once a message is sent.
        if (!TextUtils.isEmpty(vCardStr)) {
            // A group's id is its own session id; for a user the chat session is derived from the
            // signed-in uid and the target uid.
            String sid = isTeam ? uid : MIMClient.getManager(SidManager.class).getChatSid(MapSDK.getUid(), uid);
            ChatBean.getInstance().chatTextMessage(sid, uid, vCardStr,
                    MIMClient.getManager(SidManager.class).getCrossDomainAppkey(sid));
            return;
        }
        // A forwarded message is sent first, and the tapped one is then still returned to the
        // caller through deliver.
        if (message != null) {
            String sid = isTeam ? uid : MIMClient.getManager(SidManager.class).getChatSid(MapSDK.getUid(), uid);
            ChatBean.getInstance().forwardMessage(message, sid, uid, MIMClient.getManager(SidManager.class).getCrossDomainAppkey(sid));
        }
        List<UserIdentifierInfo> list = new ArrayList<>();
        list.add(UserIdentifierInfo.ConstantPool.obtain(uid, appKey));
        deliver(list);
    }

    void finishWithSelection() {
        if (message != null) {
            // Every chosen entry is forwarded to as a one-to-one chat, with the session derived
            // from the signed-in uid and that entry's account.
            for (UserIdentifierInfo info : uidList) {
                String sid = MIMClient.getManager(SidManager.class).getChatSid(MapSDK.getUid(), info.getAccount());
                ChatBean.getInstance().forwardMessage(message, sid, info.getAccount(),
                        MIMClient.getManager(SidManager.class).getCrossDomainAppkey(sid));
            }
        }
        deliver(new ArrayList<>(uidList));
    }

    private void deliver(List<UserIdentifierInfo> list) {
        // The same uid array goes under both "uids" and "mips"; the full list, with app keys and
        // names, goes as JSON under "uids_identifier_json".
        String[] uids = UserIdentifierInfo.list2Uids(list);
        Intent data = new Intent();
        data.putExtra("uids", uids);
        data.putExtra("mips", uids);
        data.putExtra("uids_identifier_json", new Gson().toJson(list));
        // the web user plug-in's callers read the choice from these
        data.putExtra("EXTRA_CHOOSE_RESULT", true);
        data.putExtra("EXTRA_CHOOSE_USER", new Gson().toJson(uids));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** A search opened from the chooser picked its result: the chooser closes with it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchActivity.FinishActivityEvent event) {
        finish();
    }

    /** The shared card has been sent: the chooser is done. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageSentEvent event) {
        // Handled only while a card is being shared; in other modes the event is ignored and the
        // chooser stays open.
        if (!TextUtils.isEmpty(vCardStr)) {
            ToastBean.getInstance().showToast(com.branoro.connect.R.string.contact_chooser_sent);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /** The chosen ones, in the strip above OK; a tap takes one out again. */
    class SelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(com.branoro.connect.R.layout.view_contact_chooser_selected, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The set has no index, so it is copied to a list to reach the entry at position; the
            // copy's order is the set's insertion order, which matches getItemCount and the scroll
            // in refreshSelected.
            final UserIdentifierInfo info = new ArrayList<>(uidList).get(position);
            ((TextView) holder.itemView).setText(TextUtils.isEmpty(info.getName()) ? info.getAccount() : info.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries added with canDelete false cannot be removed from the strip;
                    // removable ones go through removeUid, which can still keep an original entry,
                    // and refreshSelected then redraws the strip, the OK button and the current
                    // fragment.
                    if (info.isCanDelete()) {
                        removeUid(info.getAccount(), info.getAppKey());
                        refreshSelected();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return uidList.size();
        }
    }
}
