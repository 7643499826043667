/*
 * Shows the user's offline-downloaded courses in an expandable list, one group per stored course,
 * and lets the user open an item or delete whole courses. On creation, a course passed in the
 * intent is saved for the current user on an IO thread, every stored course is queried, and the
 * list is refreshed on the main thread; any files of the passed course that are not yet on disk
 * are then queued for download. An edit mode, toggled from the menu, shows a bar with select-all
 * and delete. The selection lives in the adapter's group-selected set, and the labels of both
 * buttons are recomputed from it. Deleting removes database rows, downloaded files and extracted
 * folders off the main thread, then reloads the list and leaves edit mode.
 */
package com.branoro.course.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.course.R;
import com.branoro.course.adapter.ExpandableListAdapter;
import com.branoro.course.bean.DownloadBean;
import com.branoro.course.database.CourseDao;
import com.branoro.course.database.CourseEntityDao;
import com.branoro.course.model.CourseEntityInfo;
import com.branoro.course.model.CourseInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.reactivestreams.Subscription;

public class DownloadActivity extends BaseActivity {
    /**
     * Intent key for a serializable CourseInfo to save and download; when it is absent, courseInfo
     * stays null and the screen only lists what is stored.
     */
    public static final String COURSE_INFO_EXTRA = "courseInfo";
    TextView emptyTv;
    RelativeLayout emptyLayout;
    ExpandableListView listView;
    TextView checkTv;
    TextView deleteTv;
    LinearLayout editLayout;

    /**
     * Flipped only inside pressEditBtn; delete() forces it to true just before calling
     * pressEditBtn, so the screen always ends outside edit mode.
     */
    private boolean isEditMode = false;
    private ExpandableListAdapter listAdapter;
    /**
     * Course handed in through the intent, or null; it is used both when saving and when picking
     * which course to download.
     */
    private CourseInfo courseInfo;
    private UserInfo userInfo;
    private CourseDao courseDao;
    private CourseEntityDao courseEntityDao;
    private DownloadBean downloadBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_download);
        // Views must be bound before init, because init attaches the adapter and listeners to
        // them.
        bindView();
        init();
        getCustomActionBar().setTitle(getString(R.string.out_download));
        getCustomActionBar().getTitleView().setTextSize(20);
    }

    @Override
    protected void onStop() {
        if (listAdapter != null) {
            listAdapter.onDestroy();
        }

        // Leaving the screen while editing runs the normal toggle, which hides the edit bar and
        // turns off group selection in the adapter.
        if (isEditMode) {
            pressEditBtn();
        }
        // Tells the shared DownloadBean that this screen is no longer visible.
        downloadBean.setDownloadActivityShown(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.out_download, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The edit action is consumed only when at least one course group exists; otherwise it
        // falls through to the default handling.
        if (id == R.id.out_download_edit && listAdapter.getGroupCount() > 0) {
            pressEditBtn();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindView() {
        emptyTv = findViewById(R.id.empty_tv);
        emptyLayout = findViewById(R.id.empty_layout);
        listView = findViewById(R.id.course_listview);
        checkTv = findViewById(R.id.course_check_tv);
        deleteTv = findViewById(R.id.course_delete_tv);
        editLayout = findViewById(R.id.course_edit_layout);
    }

    private void init() {
        courseInfo = (CourseInfo) getIntent().getSerializableExtra(COURSE_INFO_EXTRA);
        userInfo = application.getMcUser();
        if (userInfo == null) {
            finish();
        }

        courseDao = CourseDao.getInstance(this);
        courseEntityDao = CourseEntityDao.getInstance(this);
        downloadBean = DownloadBean.getInstance(this);
        listAdapter = new ExpandableListAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // In edit mode, tapping a group header toggles its row checkbox and recomputes the
                // select-all label from the adapter's set; returning false lets the list still
                // expand or collapse the group.
                if (isEditMode) {
                    CheckBox cb = v.findViewById(R.id.checkbox);
                    cb.setChecked(!cb.isChecked());
                    listAdapter.notifyDataSetChanged();
                    boolean isEmpty = listAdapter.getGroupSelectedSet().isEmpty();
                    setCheckTextView(isEmpty);
                }
                return false;
            }
        });
        listAdapter.setCheckListener(new ExpandableListAdapter.CheckListener() {
            @Override
            public void onClick(boolean isChecked, int groupPosition) {
                if (isEditMode) {
                    // Keeps both labels in step with the selection: with one of three groups
                    // ticked, the check label reads cancel-all and the delete view is marked
                    // selected; with none ticked, both reset.
                    if (listAdapter.getGroupSelectedSet().size() > 0) {
                        setCheckTextView(false);
                        setDeleteTextView(false);
                    } else {
                        setCheckTextView(true);
                        setDeleteTextView(true);
                    }
                }
            }
        });
        listAdapter.setPlayListener(new ExpandableListAdapter.PlayListener() {
            @Override
            public void onClick(CourseEntityInfo item) {
                onItemClick(item);
            }
        });
        checkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCheckAll();
            }
        });
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        initListData();
    }

    private void initListData() {
        // The emitter runs on an IO thread and saves the passed course, stamped with the user's
        // uid, before querying, so that course shows up in the same query; a null query result
        // becomes an empty list, so refreshUI shows the empty layout. It emits once and then
        // completes.
        addDisposable(Flowable.create(new FlowableOnSubscribe<List<CourseInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<List<CourseInfo>> e) throws Exception {
                if (courseInfo != null) {
                    courseInfo.setUid(userInfo.getUid());
                    downloadBean.saveCourse(courseInfo);
                }
                List<CourseInfo> list = courseDao.queryAll();
                e.onNext(list == null ? new ArrayList<>() : list);
                e.onComplete();
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CourseInfo>>() {
                    @Override
                    public void accept(List<CourseInfo> list) throws Exception {
                        // Only this first load passes true, so downloads start when the screen
                        // opens and not after a deletion.
                        refreshUI(list, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                }));
    }

    /**
     * Swaps the empty layout and the list according to whether any course exists, hands the list
     * to the adapter and expands every group so each course's entries are visible; any exception
     * is logged instead of thrown.
     */
    private void refreshUI(List<CourseInfo> list, boolean downNow) {
        try {
            if (list == null || list.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            listAdapter.setCourseInfoList(list);
            listAdapter.notifyDataSetChanged();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    listView.expandGroup(i);
                }
            }

            if (downNow) {
                // Passes the intent course as the one whose files should be fetched; downCourse
                // returns at once when it is null.
                downCourse(list, courseInfo);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Finds the first stored course whose ID matches the requested one and queues each entry whose
     * local file is null or missing; for example, with three entries and one already on disk, two
     * downloads start. It stops after that first match.
     */
    private void downCourse(List<CourseInfo> list, CourseInfo downCourse) {
        if (downCourse == null || list == null) {
            return;
        }
        for (CourseInfo item : list) {
            if (item != null && TextUtils.equals(downCourse.getCourseID(), item.getCourseID()) && item.getList() != null) {
                for (CourseEntityInfo entityInfo : item.getList()) {
                    if (entityInfo != null) {
                        File file = downloadBean.getCourseFile(entityInfo.getFileID());
                        if (file == null || !file.exists()) {
                            downloadBean.download(entityInfo);
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Videos open in the player with the local file path when the file exists and the zip URL
     * otherwise; every other type opens in the web screen at a local URL derived from the file ID,
     * titled with the file name. Failures are logged.
     */
    private void onItemClick(CourseEntityInfo item) {
        if (item != null) {
            try {
                if (item.isVideoType()) {
                    Intent intent = new Intent(this, VideoPlayActivity.class);
                    intent.putExtra(VideoPlayActivity.EXTRA_URL, downloadBean.exitCourseFile(item.getFileID()) ?
                            downloadBean.getFilePath(item.getFileID()) : item.getZipurl());
                    startActivity(intent);
                } else {
                    WebHelper.intent(activity)
                            .from(From.WEB)
                            .url(downloadBean.getLocalUrl(item.getFileID()))
                            .title(item.getFilename())
                            .start();
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * Entering edit mode shows the bar and resets the labels to select-all with delete unmarked.
     * The flag is flipped before the menu text and the adapter's select mode are updated, so both
     * follow the new state.
     */
    void pressEditBtn() {
        if (!isEditMode) {
            editLayout.setVisibility(View.VISIBLE);
            setCheckTextView(true);
            setDeleteTextView(true);
        } else {
            editLayout.setVisibility(View.GONE);
        }
        isEditMode = !isEditMode;
        refreshEditOrCancel(isEditMode);
        listAdapter.setGroupSelectMode(isEditMode);
        listAdapter.notifyDataSetChanged();
    }

    void refreshEditOrCancel(boolean isEditMode) {
        // While editing, the edit menu item reads cancel; otherwise it reads edit.
        if (isEditMode) {
            getCustomActionBar().setMenuText(R.id.out_download_edit, android.R.string.cancel);
        } else {
            getCustomActionBar().setMenuText(R.id.out_download_edit, R.string.out_edit);
        }
    }

    void onClickCheckAll() {
        boolean isEmpty;
        // When every group is already selected, the selection is cleared; otherwise every index
        // from 0 to count-1 is added, and the set ignores duplicates. For example, with three
        // groups and index 1 selected, adding 0, 1 and 2 leaves the set at size 3 and shows
        // cancel-all.
        if (listAdapter.getGroupCount() == listAdapter.getGroupSelectedSet().size()) {
            listAdapter.getGroupSelectedSet().clear();
            isEmpty = true;
        } else {
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                listAdapter.getGroupSelectedSet().add(i);
            }
            isEmpty = false;
        }
        setCheckTextView(isEmpty);
        setDeleteTextView(isEmpty);
        listAdapter.notifyDataSetChanged();
    }

    void deleteSelected() {
        // Nothing happens when no group is selected; otherwise the deletion runs only after the
        // user confirms the dialog.
        if (!listAdapter.getGroupSelectedSet().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.warmprompt)
                    .setMessage(R.string.out_delete_selected_download)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delete();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * isEmpty means no group is selected: the label then offers select-all, and otherwise offers
     * to cancel the whole selection.
     */
    void setCheckTextView(boolean isEmpty) {
        if (isEmpty) {
            checkTv.setText(android.R.string.selectAll);
        } else {
            checkTv.setText(R.string.out_cancel_all);
        }
    }

    void setDeleteTextView(boolean isEmpty) {
        // The delete view is marked selected only while at least one group is selected.
        deleteTv.setSelected(!isEmpty);
    }

    void delete() {
        // The source emits the adapter's own selection set. The subscribeOn nearer the source
        // places the emission and the maps below on an IO thread, while the later subscribeOn
        // makes the subscription, and thus showLoading, run on the main thread.
        addDisposable(Flowable.just(listAdapter.getGroupSelectedSet())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        showLoading(false);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<Set<Integer>, Set<Integer>>() {

                    @Override
                    public Set<Integer> apply(Set<Integer> integers) throws Exception {
                        // Copying the set is needed because the next step removes positions from
                        // the adapter's set while iterating; iterating that same instance would
                        // throw a ConcurrentModificationException.
                        Set<Integer> deleteSet = new HashSet<>();
                        for (int i : integers) {
                            deleteSet.add(i);
                        }
                        return deleteSet;
                    }
                })
                .doOnNext(new Consumer<Set<Integer>>() {
                    @Override
                    public void accept(Set<Integer> deleteSet) throws Exception {
                        Iterator<Integer> di = deleteSet.iterator();
                        while (di.hasNext()) {
                            Integer pos = di.next();
                            if (pos != null) {
                                // Positions are group indexes in the adapter's current list, which
                                // is replaced only after every deletion finishes.
                                CourseInfo item = listAdapter.getGroup(pos);
                                if (item != null) {
                                    listAdapter.getGroupSelectedSet().remove(pos);
                                    // For each selected course, its row is deleted, then each
                                    // entry's row and downloaded file.
                                    courseDao.delete(item);
                                    if (item.getList() != null) {
                                        for (CourseEntityInfo entityItem : item.getList()) {
                                            if (entityItem != null) {
                                                courseEntityDao.delete(entityItem);
                                                File file = downloadBean.getCourseFile(entityItem.getFileID());
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                // Non-video entries also have an extracted output
                                                // folder, which is removed recursively.
                                                if (!entityItem.isVideoType()) {
                                                    File dir = new File(downloadBean.getZipOutputDir(entityItem.getFileID()));
                                                    if (dir != null && dir.exists()) {
                                                        deleteDir(dir);
                                                    }
                                                }
                                                // Drops the entry's download state from the shared
                                                // map, so no stale state remains for that file ID.
                                                downloadBean.getStateMap().remove(entityItem.getFileID());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
                .map(new Function<Set<Integer>, List<CourseInfo>>() {
                    @Override
                    public List<CourseInfo> apply(Set<Integer> integers) throws Exception {
                        // Reloads what is left in storage; a null result becomes an empty list,
                        // which refreshUI shows as the empty layout.
                        List<CourseInfo> list = courseDao.queryAll();
                        return list == null ? new ArrayList<>() : list;
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                        setCheckTextView(true);
                        setDeleteTextView(true);
                        isEditMode = true;
                        pressEditBtn();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CourseInfo>>() {
                    @Override
                    public void accept(List<CourseInfo> list) throws Exception {
                        // Refreshes without downloading, since the list now reflects the deletion.
                        refreshUI(list, false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                        // After a failure the list is cleared on screen and the empty layout is
                        // shown.
                        refreshUI(null, false);
                    }
                })
        );
    }

    /**
     * Deletes depth-first, so a folder is emptied before it is removed itself. It stops and
     * returns false at the first child that fails; a plain file is simply deleted and its result
     * returned.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
