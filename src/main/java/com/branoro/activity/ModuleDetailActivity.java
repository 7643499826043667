/*
 * Shows one store module, passed as a parcelable under MODULE_EXTRA, and keeps a single action
 * button in step with its state. onCreate fills in the static fields and then refreshes the module
 * from ModuleDao. It then fetches screenshots, and the comment count with the score, from the map
 * REST client on an io thread, retried and bound until destroy. Clicks go to ModuleBean (add to
 * favourites, download or update) or to WebHelper (open). EventBus events about this module
 * re-read the stored state and redraw the button, and the comment screen's result updates the
 * count.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.branoro.adapter.holder.AppSnapshotHolder;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.ProgressButton;
import com.branoro.connect.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.CommentAndScore;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.map.sdk.rest.result.Snapshot;
import com.drarezo.http.result.Result;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A module's page in the store: name, version, release note, screenshots, score and number of
 * comments (a tap opens the comments), and one button that adds the module to the favourites,
 * downloads or updates it (with progress), or opens it.
 */
public class ModuleDetailActivity extends McBaseActivity {

    /**
     * Must hold a ModuleInfo, because onCreate dereferences it without a null check.
     */
    public static final String MODULE_EXTRA = "module";
    /**
     * Request code for AppCommentActivity; only results with this code update the comment count.
     */
    private static final int REQUEST_COMMENT = 1;

    /**
     * Starts as the intent's copy and is replaced by the stored row whenever reloadModule finds
     * one, so its fields can change while the screen is open.
     */
    private ModuleInfo module;
    private ProgressButton button;
    private TextView comments;
    /**
     * Backing list for SnapshotAdapter, cleared and refilled on each successful screenshot load.
     */
    private final List<Snapshot> snapshots = new ArrayList<>();

    public static void start(FragmentActivity context, ModuleInfo module) {
        Intent intent = new Intent(context, ModuleDetailActivity.class);
        intent.putExtra(MODULE_EXTRA, module);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_detail);
        // The module taken from the extra is used at once for the title, so a missing extra fails
        // here.
        module = getIntent().getParcelableExtra(MODULE_EXTRA);
        getCustomActionBar().setTitle(module.getName());
        ((TextView) findViewById(R.id.detail_name)).setText(module.getName());
        ((TextView) findViewById(R.id.detail_version)).setText(getString(R.string.module_detail_version, module.getVersion()));
        ((TextView) findViewById(R.id.detail_summary)).setText(module.getReleaseNote());
        // The button must be found before reloadModule runs below, because reloadModule ends in
        // updateButton.
        button = findViewById(R.id.detail_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButton();
            }
        });
        comments = findViewById(R.id.detail_comments);
        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCommentActivity.startForResult(ModuleDetailActivity.this, REQUEST_COMMENT, module.getIdentifier());
            }
        });
        RecyclerView shots = findViewById(R.id.detail_snapshots);
        shots.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shots.setAdapter(new SnapshotAdapter());
        reloadModule();
        loadSnapshots();
        loadCommentAndScore();
    }

    /** Takes the module's current state from the module database. */
    private void reloadModule() {
        try {
            // If no stored row is found, the intent's copy stays. A SQL error is only logged, and
            // the button is redrawn either way.
            ModuleInfo stored = ModuleDao.getInstance(this).queryForIdentifier(module.getIdentifier());
            if (stored != null) {
                module = stored;
            }
        } catch (SQLException e) {
            MLog.e(e);
        }
        updateButton();
    }

    /**
     * A display type below 3 counts as being in the favourites. For example, 2 gives true and 3
     * gives false.
     */
    private boolean isFavourite() {
        return module.getDisplayType() < 3;
    }

    /**
     * The checks run in priority order. Busy only changes the text and keeps the progress state.
     * Then not in favourites gives "add", updatable gives "update", present locally gives "open"
     * in finish state, and anything else gives "download".
     */
    private void updateButton() {
        if (module.isBusy()) {
            button.setCurrentText(com.branoro.wrap.R.string.downloading);
        } else if (!isFavourite()) {
            button.setState(ProgressButton.STATE_NORMAL);
            button.setCurrentText(R.string.add_app);
        } else if (module.isUpdatable()) {
            button.setState(ProgressButton.STATE_NORMAL);
            button.setCurrentText(R.string.to_update);
        } else if (ModuleBean.getInstance(this).isExits(module)) {
            button.setState(ProgressButton.STATE_FINISH);
            button.setCurrentText(R.string.open_app);
        } else {
            button.setState(ProgressButton.STATE_NORMAL);
            button.setCurrentText(com.branoro.wrap.R.string.download);
        }
    }

    /**
     * Follows the same order as updateButton. A click while busy is ignored, and an updatable
     * module and a module missing locally both go through ModuleBean.update.
     */
    void clickButton() {
        if (module.isBusy()) {
            return;
        }
        if (!isFavourite()) {
            ModuleBean.getInstance(this).addFavorite(module);
        } else if (module.isUpdatable() || !ModuleBean.getInstance(this).isExits(module)) {
            ModuleBean.getInstance(this).update(module);
        } else {
            WebHelper.intent(this).identifier(module.getIdentifier()).from(From.MAIN)
                    .userAgent(UserAgentType.AppStore).start();
        }
    }

    /**
     * The request is retried, then bound to destroy, and its result is delivered on the main
     * thread. A failure is only logged, so the strip keeps whatever it showed before.
     */
    private void loadSnapshots() {
        MapSDK.provideMapRestClient(this).getSnapshots(module.getIdentifier(), module.getVersion())
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result<List<Snapshot>>>())
                .compose(this.<Result<List<Snapshot>>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<List<Snapshot>>>() {
                    @Override
                    public void onSuccess(Result<List<Snapshot>> result) throws Exception {
                        // The list is cleared before refilling, so a result with null data empties
                        // the strip instead of keeping stale shots.
                        snapshots.clear();
                        if (result.getData() != null) {
                            snapshots.addAll(result.getData());
                        }
                        ((RecyclerView) findViewById(R.id.detail_snapshots)).getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /**
     * Same chain as loadSnapshots. When data is null or the call fails, the comment count and
     * score keep their layout text.
     */
    private void loadCommentAndScore() {
        MapSDK.provideMapRestClient(this).getCommentAndScore(module.getIdentifier())
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result<CommentAndScore>>())
                .compose(this.<Result<CommentAndScore>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<CommentAndScore>>() {
                    @Override
                    public void onSuccess(Result<CommentAndScore> result) throws Exception {
                        if (result.getData() != null) {
                            showComments(result.getData().getTotal());
                            ((TextView) findViewById(R.id.detail_score)).setText(
                                    getString(R.string.module_detail_score, result.getData().getScore()));
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    private void showComments(int count) {
        // count both picks the plural form and fills its placeholder. For example, 1 gives the
        // singular string with "1".
        comments.setText(getResources().getQuantityString(R.plurals.module_detail_comments, count, count));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment screen returns the new total under "count", and a missing extra shows 0.
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK && data != null) {
            showComments(data.getIntExtra("count", 0));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        // Progress events for other modules are ignored. The state is copied into module so that
        // updateButton and clickButton see it as busy.
        if (module.getIdentifier().equals(event.getModuleId())) {
            module.setState(event.getState());
            if (event.getState() == ModuleInfo.STATE_DOWNLOADING) {
                button.setState(ProgressButton.STATE_DOWNLOADING);
                // Progress is capped for display. For example, an event with progress 100 shows 95
                // while the state is still downloading.
                button.setProgress(Math.min(95, event.getProgress()));
            }
            // When the module is busy, updateButton only sets the text, so the downloading state
            // set above stays visible.
            updateButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleChangeEvent event) {
        // Events with no module, or for another module, are skipped.
        if (event.getModule() != null && module.getIdentifier().equals(event.getModule().getIdentifier())) {
            reloadModule();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        if (event.getModule() != null && module.getIdentifier().equals(event.getModule().getIdentifier())) {
            reloadModule();
        }
    }

    /**
     * The interruption carries no module to match, so every one re-reads this module's stored
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption event) {
        reloadModule();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        reloadModule();
    }

    /**
     * Reads the outer snapshots list, so notifyDataSetChanged after a load is enough to redraw it.
     */
    private class SnapshotAdapter extends RecyclerView.Adapter<AppSnapshotHolder> {

        @NonNull
        @Override
        public AppSnapshotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppSnapshotHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_snapshot, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AppSnapshotHolder holder, int position) {
            // Glide is tied to the activity, so pending image loads follow its lifecycle.
            Glide.with(ModuleDetailActivity.this).load(snapshots.get(position).getUrl()).into(holder.image_iv);
        }

        @Override
        public int getItemCount() {
            return snapshots.size();
        }
    }
}
