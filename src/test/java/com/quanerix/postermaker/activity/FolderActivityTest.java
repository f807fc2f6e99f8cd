/*
 * Checks the creations list against real files. A first launch with no files shows the empty-state
 * text. A picture saved through AppUtils.saveToShareFile and a small .mp4 in the movies folder
 * then get fixed modification times, and a stray text file is added beside them. A fresh activity
 * lists the files, and each row's click is followed into the share screen's intent extras.
 */
package com.quanerix.postermaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.postermaker.R;
import com.quanerix.postermaker.utility.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * My Creations: the pictures saved for sharing and the exported videos, newest first; a tap opens
 * the file in the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    @Test
    public void savedPictureAndVideoAreListedNewestFirstAndOpenInTheShareScreen() throws Exception {
        // Built before any file exists, so the empty-state text is visible.
        FolderActivity empty = Robolectric.buildActivity(FolderActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_noCreations).getVisibility());

        Bitmap poster = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        poster.eraseColor(Color.RED);
        File picture = new File(AppUtils.saveToShareFile(poster));
        // Modification times set the order: the picture at 1,000,000 ms and the video at 2,000,000
        // ms, so the video is expected first.
        picture.setLastModified(1_000_000L);
        File video = new File(FolderActivity.getMoviesDir(), "Video_1.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // A few bytes give the file an existence and an .mp4 name; nothing in the test plays
            // it.
            out.write(new byte[]{0, 0, 0, 24});
        }
        video.setLastModified(2_000_000L);
        // A non-video file in the same folder must be left out, which the item count of 2 checks.
        new File(FolderActivity.getMoviesDir(), "notes.txt").createNewFile();

        // A second instance is built after the files exist rather than reusing the empty one.
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, folder.findViewById(R.id.txt_noCreations).getVisibility());
        RecyclerView list = folder.findViewById(R.id.rv_creations);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The first row is the newer video and shows the video label.
        assertEquals(View.VISIBLE, first.findViewById(R.id.txt_creationVideo).getVisibility());

        first.performClick();
        Intent opened = shadowOf(folder).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), opened.getStringExtra("frameLayout"));
        // A default of false makes a missing is_video extra fail this check.
        assertTrue(opened.getBooleanExtra("is_video", false));

        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, second.findViewById(R.id.txt_creationVideo).getVisibility());
        second.performClick();
        opened = shadowOf(folder).getNextStartedActivity();
        assertEquals(picture.getAbsolutePath(), opened.getStringExtra("frameLayout"));
        // A default of true makes a missing extra fail here too.
        assertFalse(opened.getBooleanExtra("is_video", true));

        // The share screen is built from the picture's intent to show that it displays the image
        // and stays open.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, share.findViewById(R.id.imageView).getVisibility());
        assertFalse(share.isFinishing());
    }
}
