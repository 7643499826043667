/*
 * Loads a person's head photo through the application's loader once the org sync has finished. It
 * checks that the photo reaches the view and is written under the head cache folder, named by uid.
 * The second test opens the big head viewer for a uid and checks the photo, the name and that a
 * tap closes it.
 */
package com.branoro.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branoro.ConnectApplication;
import com.branoro.StandIns;
import com.branoro.activity.MainActivity;
import com.branoro.activity.PicViewerActivity;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Head photos through the org loaders: the photo from the person's ext info, kept in the head folder; the big head. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    @Test
    public void headPhotoIsFetchedShownAndKept() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        // The photo is looked up for the synced person, so the sync must finish before loading
        // starts.
        assertTrue(StandIns.await(() -> !com.branoro.core.impl.Organization.getInstance(ConnectApplication.getInstance()).orgHasNew()));
        ImageView head = new ImageView(main);
        // Glide waits for a target size before it loads; with no layout pass in the test, the
        // layout params give it 96 by 96.
        head.setLayoutParams(new ViewGroup.LayoutParams(96, 96));
        // A one-element array lets the anonymous listener hand the loaded drawable back to the
        // test.
        final Drawable[] shown = new Drawable[1];
        ConnectApplication.getInstance().loadProfilePicture(head, "bob", new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                shown[0] = resource;
                // Returning false lets Glide still put the drawable into the view, which the next
                // assertion checks.
                return false;
            }
        });
        assertTrue(StandIns.await(() -> shown[0] != null));
        assertNotNull(head.getDrawable());
        // The kept copy is named by the uid alone.
        File kept = new File(Organization.getInstance(main).getHeadImageCacheFolder(), "bob");
        assertTrue(kept.isFile());
    }

    @Test
    public void bigHeadShowsThePhotoAndNameAndClosesOnTap() throws Exception {
        StandIns.loginToMain("alice", "alice123");
        assertTrue(StandIns.await(() -> !com.branoro.core.impl.Organization.getInstance(ConnectApplication.getInstance()).orgHasNew()));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PicViewerActivity.class)
                .putExtra("nav_uid", "bob").putExtra("show_vcard_nav", true).putExtra("noActionBar", true);
        PicViewerActivity viewer = Robolectric.buildActivity(PicViewerActivity.class, start).setup().get();
        ImageView picture = viewer.findViewById(R.id.pic_viewer_image);
        // The picture loads asynchronously, so the test waits for a drawable before checking the
        // name text.
        assertTrue(StandIns.await(() -> picture.getDrawable() != null));
        assertTrue(StandIns.visibleTexts(viewer).contains("Bob Li"));
        // A tap on the picture is what closes the viewer.
        picture.performClick();
        assertTrue(viewer.isFinishing());
    }
}
