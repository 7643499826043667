/*
 * Keeps course downloads in one app-wide instance: saveCourse records a course and its files in
 * the database, and download hands a file to a two-thread pool where fetch streams it to disk,
 * resuming with an HTTP Range request from the length already there. The in-memory stateMap is how
 * download and pause signal a running fetch, which checks it after every chunk. The stored state
 * lives as JSON in each entity's extra, written by update and read back by state and storedSize.
 * Each progress step, pause and finish is posted on EventBus's default bus.
 */
package com.branoro.course.bean;

import android.content.Context;

import com.branoro.common.sdk.log.MLog;
import com.branoro.course.database.CourseDao;
import com.branoro.course.database.CourseEntityDao;
import com.branoro.course.event.CourseEvent;
import com.branoro.course.model.CourseEntityInfo;
import com.branoro.course.model.CourseInfo;
import com.branoro.course.model.DownloadStateType;
import com.branoro.course.util.OutUnZipTask;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Course downloads: keeps the user's courses and their files in the course database, downloads a
 * file (resuming where it stopped), keeps its state in the file's extra and posts CourseEvent as
 * it goes; a finished zip is unpacked beside it.
 */
public class DownloadBean {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DownloadBean instance;

    private final Context context;
    private final File root;
    /**
     * Keyed by file id. DOWNLOADING means a fetch is queued or running for that file. Any other
     * value written while it runs makes fetch stop after its next chunk. This class writes only
     * DOWNLOADING, PAUSE and DONE here.
     */
    private final Map<String, DownloadStateType> stateMap = new ConcurrentHashMap<>();
    /**
     * Two threads, so at most two files stream at once and later ones wait in the queue already
     * marked DOWNLOADING. A queued file that is paused before it starts still opens its connection
     * and writes up to one chunk before it stops.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Gson gson = new Gson();
    /**
     * Only stored and returned through the two accessors below; nothing in this class acts on it.
     */
    private boolean downloadActivityShown;

    private DownloadBean(Context context) {
        this.context = context;
        root = new File(context.getFilesDir(), "course");
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances. The application
     * context is kept rather than the caller's, and the context passed on later calls is ignored.
     */
    public static synchronized DownloadBean getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadBean(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isDownloadActivityShown() {
        return downloadActivityShown;
    }

    public void setDownloadActivityShown(boolean shown) {
        downloadActivityShown = shown;
    }

    /**
     * Returns the live map, not a copy, so entries written by callers change what download, pause
     * and fetch see.
     */
    public Map<String, DownloadStateType> getStateMap() {
        return stateMap;
    }

    /**
     * Downloads go to <filesDir>/course/files/<fileId>. For example, fileId "a1" gives
     * <filesDir>/course/files/a1.
     */
    public File getCourseFile(String fileId) {
        return new File(new File(root, "files"), fileId);
    }

    public String getFilePath(String fileId) {
        return getCourseFile(fileId).getAbsolutePath();
    }

    /**
     * Sibling of the download folder: "a1" gives <filesDir>/course/unzip/a1, which getLocalUrl
     * builds on.
     */
    public String getZipOutputDir(String fileId) {
        return new File(new File(root, "unzip"), fileId).getAbsolutePath();
    }

    /** The start page of an unpacked course zip. */
    public String getLocalUrl(String fileId) {
        return "file://" + getZipOutputDir(fileId) + "/index.html";
    }

    /** True when the file is downloaded in full. */
    public boolean exitCourseFile(String fileId) {
        // Needs all three: a database row, the file on disk, and DONE in the row's extra. A partly
        // written file therefore counts as absent. A database error also yields false.
        try {
            CourseEntityInfo entity = CourseEntityDao.getInstance(context).query(fileId);
            return entity != null && getCourseFile(fileId).exists() && state(entity) == DownloadStateType.DONE;
        } catch (Exception e) {
            return false;
        }
    }

    /** Saves the course for the current user with its files, unless it is kept already. */
    public void saveCourse(CourseInfo courseInfo) throws Exception {
        CourseDao courseDao = CourseDao.getInstance(context);
        CourseEntityDao entityDao = CourseEntityDao.getInstance(context);
        // An already stored course is reused and left unchanged, so new file rows point at the
        // stored course and the passed-in fields are not written.
        CourseInfo kept = courseDao.query(courseInfo.getCourseID());
        if (kept == null) {
            courseDao.save(courseInfo);
            kept = courseInfo;
        }
        if (courseInfo.getList() != null) {
            for (CourseEntityInfo entity : courseInfo.getList()) {
                // Null entries and files whose id is already stored are skipped, so a repeated
                // save keeps their extra and download progress.
                if (entity != null && entityDao.query(entity.getFileID()) == null) {
                    entity.setCourseInfo(kept);
                    // New rows start at size 0, 0 bytes done, state START.
                    entity.setExtra(extra(0, 0, DownloadStateType.START));
                    entityDao.getDao().create(entity);
                }
            }
        }
    }

    /** Downloads the file in the background from where it stopped. */
    public void download(final CourseEntityInfo entity) {
        // State is set before queueing, so a second call for the same file before the task starts
        // is refused instead of queueing a second fetch.
        if (entity == null || stateMap.get(entity.getFileID()) == DownloadStateType.DOWNLOADING) {
            return;
        }
        stateMap.put(entity.getFileID(), DownloadStateType.DOWNLOADING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(entity);
            }
        });
    }

    /** Stops the download of the file; what came so far is kept. */
    public void pause(CourseEntityInfo entity) {
        // Only a running download can be paused. The thread is not interrupted; fetch sees the new
        // state after its current chunk and records the pause itself.
        if (entity != null && stateMap.get(entity.getFileID()) == DownloadStateType.DOWNLOADING) {
            stateMap.put(entity.getFileID(), DownloadStateType.PAUSE);
        }
    }

    /**
     * Resumes from the bytes on disk. A 206 reply means the server honoured the Range, so data is
     * appended. A 200 reply sends the whole body, so the file is overwritten and done restarts at
     * 0.
     */
    private void fetch(CourseEntityInfo entity) {
        String fileId = entity.getFileID();
        File file = getCourseFile(fileId);
        file.getParentFile().mkdirs();
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        long size = -1;
        try {
            connection = (HttpURLConnection) new URL(entity.getZipurl()).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            // Any other status is thrown and ends in the catch, which marks the file paused so it
            // can be retried.
            if (code != 200 && code != 206) {
                throw new IllegalStateException("HTTP " + code + " for " + entity.getZipurl());
            }
            boolean append = code == 206;
            if (!append) {
                done = 0;
            }
            // Adds the bytes already on disk to the remaining length. For example, 4000 bytes on
            // disk and a 206 with Content-Length 6000 gives size 10000. An unknown length gives
            // -1, which update replaces with done.
            size = connection.getContentLength() < 0 ? -1 : connection.getContentLength() + done;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    // The check comes after the write, so the chunk just read is kept in the file
                    // and counted in done, and the next resume starts after it.
                    if (stateMap.get(fileId) != DownloadStateType.DOWNLOADING) {
                        update(entity, size, done, DownloadStateType.PAUSE);
                        EventBus.getDefault().post(new CourseEvent.DownPauseEvent(entity));
                        return;
                    }
                    update(entity, size, done, DownloadStateType.DOWNLOADING);
                    EventBus.getDefault().post(new CourseEvent.DownLoadingEvent(entity));
                }
            }
            // Unpacking runs before the DONE mark, so if it throws, the catch records the file as
            // paused instead of done.
            if (!entity.isVideoType()) {
                new OutUnZipTask(context, entity).unZipAndInstall();
            }
            stateMap.put(fileId, DownloadStateType.DONE);
            // On finish, size is set to the bytes actually written, so stored size and progress
            // match.
            update(entity, done, done, DownloadStateType.DONE);
            EventBus.getDefault().post(new CourseEvent.DownDoneEvent(entity));
        } catch (Exception e) {
            MLog.e(e);
            // If the failure came before the response gave a size, the size already stored in
            // extra is kept rather than written as -1.
            stateMap.put(fileId, DownloadStateType.PAUSE);
            update(entity, size < 0 ? storedSize(entity) : size, done, DownloadStateType.PAUSE);
            EventBus.getDefault().post(new CourseEvent.DownPauseEvent(entity));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Writes the state into the file's extra and the database. */
    private void update(CourseEntityInfo entity, long size, long done, DownloadStateType state) {
        // The whole extra is replaced each time, with the date refreshed. A negative size is
        // stored as done, so size is never saved negative.
        entity.setExtra(extra(size < 0 ? done : size, done, state));
        try {
            // Only extra is copied onto the freshly loaded row, so other fields changed on the
            // caller's object are not written. If no row exists, only the in-memory entity
            // changes. Database errors are only logged.
            CourseEntityInfo kept = CourseEntityDao.getInstance(context).query(entity.getFileID());
            if (kept != null) {
                kept.setExtra(entity.getExtra());
                CourseEntityDao.getInstance(context).getDao().update(kept);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Every value is stored as a string, and state as the enum ordinal, so reordering
     * DownloadStateType constants changes the meaning of rows already saved.
     */
    private String extra(long size, long done, DownloadStateType state) {
        Map<String, String> extra = new HashMap<>();
        extra.put("size", String.valueOf(size));
        extra.put("down_length", String.valueOf(done));
        extra.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        extra.put("state", String.valueOf(state.ordinal()));
        return gson.toJson(extra);
    }

    /**
     * Used only when fetch failed before learning the size. A missing or unreadable extra gives 0.
     */
    private long storedSize(CourseEntityInfo entity) {
        try {
            Map<?, ?> extra = gson.fromJson(entity.getExtra(), HashMap.class);
            return Long.parseLong(String.valueOf(extra.get("size")));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A missing or unreadable extra counts as START, so exitCourseFile treats such a file as not
     * downloaded.
     */
    private DownloadStateType state(CourseEntityInfo entity) {
        try {
            Map<?, ?> extra = gson.fromJson(entity.getExtra(), HashMap.class);
            return DownloadStateType.getType(Integer.parseInt(String.valueOf(extra.get("state"))));
        } catch (Exception e) {
            return DownloadStateType.START;
        }
    }
}
