/*
 * Drives VideoPlayerActivity and VideoUtil.encodeRx under Robolectric against a four-byte file in
 * the cache dir. setUp recreates that file and makes ShadowMediaPlayer report a 3000 ms duration
 * for any data source, so the bytes never have to be real video. The player only prepares once a
 * test calls surfaceCreated on each callback of the fake surface holder. The encode test registers
 * a 1280x720 frame for the source path. It expects one VideoBean and a byte-identical copy at the
 * target, and a VideoEncodeError for a missing source.
 */
package com.branoro.videorecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.branoro.videorecord.model.VideoBean;
import com.branoro.videorecord.record.VideoPlayerActivity;
import com.branoro.videorecord.util.VideoEncodeError;
import com.branoro.videorecord.util.VideoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The video player and the encoder path. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Rewritten by setUp before each test, so a test that touches it cannot affect the next one.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4});
        // MediaInfo(3000, 0) means a 3000 ms duration, shown as "00:03", and a preparation delay
        // of zero.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void playerPlaysPausesAndRefusesAMissingFile() {
        // A path with no file behind it: setup alone shows the invalid tips toast and finishes,
        // before any surface exists.
        VideoPlayerActivity missing = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra(VideoPlayerActivity.VIDEO_PATH, "/nowhere.mp4")).setup().get();
        assertEquals(missing.getString(R.string.video_record_invalid_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra(VideoPlayerActivity.VIDEO_PATH, video.getPath())).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.video_view)).getFakeSurfaceHolder();
        // The fake holder never reports a surface by itself, so each registered callback is called
        // by hand to make the activity attach its display and start preparing.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs the work posted to the main looper, such as the prepared callback and the duration
        // text, before the text is asserted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("00:03", ((TextView) player.findViewById(R.id.video_duration)).getText().toString());
        View centerPlay = player.findViewById(R.id.img_center_play);
        // The first tap on the control area leaves the centre play button VISIBLE, and tapping
        // that button sets it GONE again.
        player.findViewById(R.id.video_control_container).performClick();
        assertEquals(View.VISIBLE, centerPlay.getVisibility());
        centerPlay.performClick();
        assertEquals(View.GONE, centerPlay.getVisibility());
        player.findViewById(R.id.video_close).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerClosesOnAFileItCannotRead() {
        // Every file descriptor source maps to the key "unreadable", and the shadow throws an
        // IOException for that key. Setting the data source therefore fails, and the activity must
        // answer with the same toast and finish it uses for a missing file.
        org.robolectric.shadows.util.DataSource.setFileDescriptorTransform((fd, offset) -> "unreadable");
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource("unreadable"), new java.io.IOException("not a video"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra(VideoPlayerActivity.VIDEO_PATH, video.getPath())).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.video_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertEquals(player.getString(R.string.video_record_invalid_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void encodeWritesTheTargetOrReportsTheError() throws Exception {
        File target = new File(video.getParentFile(), "small.mp4");
        // Registers a 1280x720 frame at time 1 for the source path, so the metadata retriever
        // shadow has a frame to hand back for that file.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
        // toList().blockingGet() waits for completion and gathers every emission. Exactly one
        // VideoBean is expected, and the target must hold the source's four bytes.
        List<VideoBean> beans = VideoUtil.encodeRx(video.getPath(), target.getPath()).toList().blockingGet();
        assertEquals(1, beans.size());
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(target.toPath()));

        // On failure, onErrorReturn turns the error into the emitted value, so blockingGet returns
        // it instead of throwing.
        Throwable error = VideoUtil.encodeRx("/nowhere.mp4", target.getPath()).toList()
                .map(list -> (Throwable) null).onErrorReturn(e -> e).blockingGet();
        assertTrue(error instanceof VideoEncodeError);
    }
}
